/*
 * Stand-in for the outside httptools library: a GET run off the main thread whose response body
 * is handed to the listener on the main thread. A request that fails or is not answered 200 calls
 * nothing.
 */
package httptools;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HTTPRequest
{
	public interface HTTPRequestListener
	{
		void onRequestSucceeded(String response);
	}

	public static void get(final String url, final HTTPRequestListener listener)
	{
		final Handler mainThread = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					{
						Log.w("HTTPRequest", url + " answered " + connection.getResponseCode());
						return;
					}
					try (InputStream stream = connection.getInputStream())
					{
						final String body = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
						mainThread.post(new Runnable()
						{
							public void run()
							{
								listener.onRequestSucceeded(body);
							}
						});
					}
				}
				catch (Exception e)
				{
					Log.w("HTTPRequest", url + " failed", e);
				}
			}
		}).start();
	}
}
