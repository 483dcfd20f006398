/*
 * Stand-in for the outside httptools library: a GET run off the main thread whose response body
 * is handed to the listener on the main thread. A request that fails or is not answered 200 tells
 * the listener so, also on the main thread.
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

		default void onRequestFailed()
		{
		}
	}

	public static void get(final String url, final HTTPRequestListener listener)
	{
		final Handler mainThread = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			public void run()
			{
				String body = null;
				try
				{
					HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					{
						Log.w("HTTPRequest", url + " answered " + connection.getResponseCode());
					}
					else
					{
						try (InputStream stream = connection.getInputStream())
						{
							body = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
						}
					}
				}
				catch (Exception e)
				{
					Log.w("HTTPRequest", url + " failed", e);
				}
				final String response = body;
				mainThread.post(new Runnable()
				{
					public void run()
					{
						if (response != null)
						{
							listener.onRequestSucceeded(response);
						}
						else
						{
							listener.onRequestFailed();
						}
					}
				});
			}
		}).start();
	}
}
