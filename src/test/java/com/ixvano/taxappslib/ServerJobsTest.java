/*
 * Tests the work that goes through the server. A separate Java process on port 8089 answers
 * /IncOrNot with sums and /ClientData with files from a temporary folder. startServer waits until
 * the port accepts. Each test empties the folder and reloads the bundled data. syncTo then serves
 * one file as client 1001's and idles the main looper until the app has taken it. The Incorporate
 * screen's results, and what a sync does to the menu and the About colours, are checked through
 * the AppTest helpers.
 */
package com.ixvano.taxappslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvano.taxappslib.utilities.TaxAppDataManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs that go through the Tax Apps server: the stand-in runs on this machine for them. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest
{
	/**
	 * Started once for the class and destroyed after its last test.
	 */
	private static Process s_Server;
	/**
	 * The server answers /ClientData from this folder, by a file named after the client ID, as
	 * syncTo's 1001.xml shows.
	 */
	private static Path s_Clients;

	@BeforeClass
	public static void startServer() throws Exception
	{
		s_Clients = Files.createTempDirectory("clients");
		// Runs the server's source file with this JVM's own java, passing the port and the folder.
		// inheritIO sends its output to the test console.
		s_Server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/TaxAppsServer.java",
				"8089", s_Clients.toString()).inheritIO().start();
		// Tries every 100 ms, up to 300 times, so about 30 seconds. The first socket that opens
		// means the server is listening.
		for (int i = 0; i < 300; i++)
		{
			try (Socket socket = new Socket("127.0.0.1", 8089))
			{
				return;
			}
			catch (IOException notYet)
			{
				Thread.sleep(100);
			}
		}
		throw new AssertionError("The server did not start");
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		s_Server.destroy();
		// Waits until the process has really ended before the class finishes.
		s_Server.waitFor();
	}

	@Before
	public void loadBundledData() throws Exception
	{
		// With the folder empty, /ClientData answers 404, so a sync started in this test fails and
		// the bundled data stays.
		for (File file : s_Clients.toFile().listFiles())
		{
			file.delete();
		}
		TaxAppDataManager.INSTANCE.initialise(RuntimeEnvironment.getApplication());
	}

	/** Lets the main thread take the server's answers until done, for ten seconds at most. */
	private static void idleUntil(BooleanSupplier done) throws Exception
	{
		// HTTPRequest posts its answer to the main looper, and Robolectric runs posted work only
		// when the test idles it. So each round sleeps 50 ms and then idles. On timeout it returns
		// quietly, and the test's own assertions fail.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Serves that client data file as the bundled client's and resumes a screen; with a network,
	 * waits until done and serves it no more, so that no later sync is still under way.
	 */
	private static void syncTo(String file, BooleanSupplier done) throws Exception
	{
		Path served = s_Clients.resolve("1001.xml");
		// This becomes what the bundled client's next sync gets, replacing any earlier file.
		Files.copy(Path.of("src/test/resources/clients", file), served, StandardCopyOption.REPLACE_EXISTING);
		// Setting up this screen is what starts the sync.
		Robolectric.buildActivity(CalculatorsActivity.class).setup();
		if (done == null)
		{
			// Offline, no answer can come, so a one-second wait and an idle stand in for waiting
			// on a reply.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			return;
		}
		idleUntil(done);
		// Later syncs then get 404, which leaves the data just loaded.
		Files.delete(served);
	}

	private static String text(Activity screen, int id)
	{
		return ((TextView)screen.findViewById(id)).getText().toString();
	}

	static void calculate(Activity screen, String profit, String partners) throws Exception
	{
		((EditText)screen.findViewById(R.id.profitEditText)).setText(profit);
		((EditText)screen.findViewById(R.id.partnersEditText)).setText(partners);
		AppTest.buttons(screen.findViewById(R.id.calculateButtonLayout)).get(0).performClick();
		final View overlay = screen.findViewById(R.id.blackFade);
		// The overlay must show at once, because the answer arrives only when the looper is idled.
		assertEquals(View.VISIBLE, overlay.getVisibility());
		idleUntil(() -> overlay.getVisibility() == View.GONE);
	}

	@Test
	public void incorporateShowsTheServersSums() throws Exception
	{
		Activity screen = AppTest.start(AppTest.click(AppTest.openTab(2), "Should I Incorporate?"));

		calculate(screen, "120000", "2");
		// Tax and net add up to the profit: 27777.20 + 92222.80 = 120000. The summary gives the
		// gap: 29407.39 - 27777.20 = 1630.19.
		assertEquals("£27777.20", text(screen, R.id.nonLtdTaxAndNiTextView));
		assertEquals("£92222.80", text(screen, R.id.nonLtdNetTakingsTextView));
		assertEquals("£29407.39", text(screen, R.id.ltdTaxAndNiTextView));
		assertEquals("£90592.61", text(screen, R.id.ltdNetTakingsTextView));
		assertEquals("Staying unincorporated leaves you £1,630.19 more a year.", text(screen, R.id.summaryText));

		// Empty fields send their hints, 50000 and 1
		calculate(screen, "", "");
		assertEquals("£9731.80", text(screen, R.id.nonLtdTaxAndNiTextView));
		// The same gap for the hint values: 10322.41 - 9731.80 = 590.61.
		assertEquals("£10322.41", text(screen, R.id.ltdTaxAndNiTextView));
		assertEquals("Staying unincorporated leaves you £590.61 more a year.", text(screen, R.id.summaryText));
	}

	private static String ask(String path) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection)new URL("http://127.0.0.1:8089" + path).openConnection();
		// Asks the server directly, without the app; a non-200 answer comes back as its status
		// code, such as "400".
		return connection.getResponseCode() == 200 ? new String(connection.getInputStream().readAllBytes(), "UTF-8")
				: String.valueOf(connection.getResponseCode());
	}

	@Test
	public void serverTaxesTheTopBandsAndRefusesBadInput() throws Exception
	{
		String answer = ask("/IncOrNot?cid=1001&profit=300000&partners=1");
		assertTrue(answer, answer.contains("<NonLtdTaxNI>123431.60</NonLtdTaxNI>"));
		assertTrue(answer, answer.contains("<LtdTaxNI>141438.75</LtdTaxNI>"));
		// At 300000 the gap is 141438.75 - 123431.60 = 18007.15.
		assertTrue(answer, answer.contains("Staying unincorporated leaves you £18,007.15 more a year."));

		assertEquals("400", ask("/IncOrNot?cid=1001&profit=lots&partners=1"));
		assertEquals("400", ask("/IncOrNot?cid=1001&profit=1000&partners=0"));
		// Returns 404 because loadBundledData emptied the folder.
		assertEquals("404", ask("/ClientData?cid=1001"));
	}

	@Test
	public void syncUsesTheServersDataOnlyWithANetwork() throws Exception
	{
		// Kept so the connection can be restored after the offline run.
		NetworkInfo connected = AppTest.network().getActiveNetworkInfo();
		shadowOf(AppTest.network()).setActiveNetworkInfo(null);
		syncTo("irish.xml", null);
		// Offline, the file is served but never asked for, so the bundled, non-Irish data stays.
		assertFalse(TaxAppDataManager.INSTANCE.isIrish());

		shadowOf(AppTest.network()).setActiveNetworkInfo(connected);
		// isIrish turns true only once the sync has swapped in irish.xml.
		syncTo("irish.xml", TaxAppDataManager.INSTANCE::isIrish);
		assertTrue(TaxAppDataManager.INSTANCE.isIrish());

		Activity menu = AppTest.openTab(2);
		// The Irish data names its calculators differently, and the menu passes the irish flag to
		// the screen it opens.
		Intent vat = AppTest.click(menu, "VAT Calculation");
		assertEquals(VatCalculatorActivity.class.getName(), vat.getComponent().getClassName());
		assertTrue(vat.getBooleanExtra("irish", false));
		Intent inheritance = AppTest.click(menu, "Capital Aquisitions");
		assertEquals(InheritanceCalculatorActivity.class.getName(), inheritance.getComponent().getClassName());
		assertTrue(inheritance.getBooleanExtra("irish", false));
	}

	@Test
	public void client1008sAboutButtonsTakeTheirOwnColours() throws Exception
	{
		// The wait ends when the data reads client 1008. Later syncs ask for 1008, for which no
		// file is served.
		syncTo("client1008.xml", () -> TaxAppDataManager.INSTANCE.getClientID() == 1008);
		Activity about = AppTest.openTab(1);
		List<Button> buttons = AppTest.buttons(about.findViewById(R.id.linearLayout1));
		assertEquals(5, buttons.size());
		assertNotSame(buttons.get(0).getBackground(), buttons.get(1).getBackground());
		// getColors()[0] is the gradient's top, primary colour; client 1008's first button is
		// expected to start from #1565C0.
		assertEquals(Color.parseColor("#1565C0"), ((GradientDrawable)buttons.get(0).getBackground()).getColors()[0]);

		Intent testimonials = AppTest.click(about, "Sectors");
		// A button's label and the page title it opens can differ.
		assertEquals("Testimonials", testimonials.getStringExtra("title"));
	}
}
