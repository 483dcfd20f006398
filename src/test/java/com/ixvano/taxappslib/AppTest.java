/*
 * Robolectric tests that start the launcher, take the Intent of its current tab and build that
 * screen themselves. They then click buttons found by their text and check the Intents and dialogs
 * that follow. The static helpers here are also used by ServerJobsTest and StartApp.
 */
package com.ixvano.taxappslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvano.taxappslib.utilities.TaxAppDataManager;
import com.ixvano.taxappslib.widgets.CustomButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's screens as the launcher joins them, on the bundled client data. */
@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	@Before
	public void loadBundledData()
	{
		// Reloads the bundled file before each test, so no test reads data that another one
		// synced. With m_Data filled, the launcher's runNullCheck is false and it doesn't load
		// again.
		TaxAppDataManager.INSTANCE.initialise(RuntimeEnvironment.getApplication());
	}

	static Intent currentTabIntent(TabWidgetActivity tabs)
	{
		// The shadowed tab host keeps each tab's content only as an Intent, which start then
		// builds.
		return shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
	}

	/** Launches the app on that tab and starts the tab's screen, as the tab host does on a device. */
	static Activity openTab(int tab) throws Exception
	{
		// setup runs create, start and resume. activeTab picks tabs in the order they are added: 0
		// news, 1 about, 2 calculators.
		TabWidgetActivity tabs = Robolectric.buildActivity(TabWidgetActivity.class,
				new Intent().putExtra("activeTab", tab)).setup().get();
		return start(currentTabIntent(tabs));
	}

	static Activity start(Intent intent) throws Exception
	{
		// Passes on the same Intent, so extras such as "title" and "irish" reach the screen. An
		// Intent with no component, such as a link's ACTION_VIEW, can't be started this way.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static List<Button> buttons(View view)
	{
		List<Button> found = new ArrayList<Button>();
		// Walks depth first, a parent before its children and the children in order, so index 0 is
		// the first button in layout order; CustomButton counts as a Button.
		if (view instanceof Button)
		{
			found.add((Button)view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
		{
			found.addAll(buttons(((ViewGroup)view).getChildAt(i)));
		}
		return found;
	}

	static Button button(Activity screen, String text)
	{
		// Only buttons under R.id.linearLayout1 are searched, and the first with exactly that text
		// wins.
		for (Button button : buttons(screen.findViewById(R.id.linearLayout1)))
		{
			if (button.getText().toString().equals(text))
			{
				return button;
			}
		}
		throw new AssertionError("No button " + text);
	}

	static Intent click(Activity screen, String text)
	{
		button(screen, text).performClick();
		// Returns and removes the next Intent the screen started, or null when the click started
		// none.
		return shadowOf(screen).getNextStartedActivity();
	}

	static ConnectivityManager network()
	{
		// Its shadow lets a test set the active network to null to act as offline.
		return (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void launcherHasThreeTabsAndOpensTheActiveOne() throws Exception
	{
		TabWidgetActivity tabs = Robolectric.buildActivity(TabWidgetActivity.class).setup().get();
		assertEquals("News & Events", shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("news")).getIndicatorLabel());
		assertEquals("About", shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("about")).getIndicatorLabel());
		assertEquals("Calculators", shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("calculators")).getIndicatorLabel());

		// With no extra, activeTab defaults to 0, so this is the News & Events page.
		Activity news = start(currentTabIntent(tabs));
		assertTrue(news instanceof GenericTableActivity);
		assertEquals("News & Events", ((TextView)news.findViewById(R.id.heading)).getText().toString());
		assertEquals(3, ((LinearLayout)news.findViewById(R.id.rows)).getChildCount());

		assertTrue(openTab(1) instanceof AboutTabActivity);
		assertTrue(openTab(2) instanceof CalculatorsActivity);
	}

	@Test
	public void calculatorsMenuOpensEachNamesScreen() throws Exception
	{
		Activity menu = openTab(2);
		List<Button> buttons = buttons(menu.findViewById(R.id.linearLayout1));
		// One button per Calculator name in the data.
		assertEquals(TaxAppDataManager.INSTANCE.getCalculatorNames().size(), buttons.size());
		assertEquals("UK VAT", buttons.get(0).getText().toString());

		Intent vat = click(menu, "UK VAT");
		assertEquals(VatCalculatorActivity.class.getName(), vat.getComponent().getClassName());
		assertFalse(vat.getBooleanExtra("irish", true));
		assertEquals(IncorporateCalculatorActivity.class.getName(),
				click(menu, "Should I Incorporate?").getComponent().getClassName());

		// A name that maps to no calculator, as an old data file may hold
		((CustomButton)button(menu, "Company Car")).setButtonID("Tax Rebate");
		// Only the ID changed, so the button is still found by its "Company Car" text. The menu no
		// longer knows the name, so nothing starts and the outdated-link dialog shows.
		assertNull(click(menu, "Company Car"));
		assertEquals("You have followed an outdated link",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aboutOpensLinksAndSectionPages() throws Exception
	{
		Activity about = openTab(1);
		List<Button> buttons = buttons(about.findViewById(R.id.linearLayout1));
		assertEquals(6, buttons.size());
		// On the bundled data the first two buttons are expected to share one background object;
		// ServerJobsTest expects client 1008's to differ.
		assertSame(buttons.get(0).getBackground(), buttons.get(1).getBackground());

		Intent link = click(about, "Visit our website");
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// A link button opens its target with ACTION_VIEW, not a screen of the app.
		assertEquals("https://www.example.com/", link.getDataString());

		Intent services = click(about, "Services");
		// The button's text becomes the "title" extra that GenericTextActivity looks up with
		// getPage.
		assertEquals(GenericTableActivity.class.getName(), services.getComponent().getClassName());
		assertEquals("Services", services.getStringExtra("title"));
		LinearLayout rows = (LinearLayout)start(services).findViewById(R.id.rows);
		assertEquals(5, rows.getChildCount());
		assertEquals("Annual accounts", ((TextView)rows.getChildAt(1)).getText().toString());

		Intent disclaimer = click(about, "Disclaimer");
		// Disclaimer opens the text form of the page, not the table form; the expected row is read
		// from the data.
		assertEquals(GenericTextActivity.class.getName(), disclaimer.getComponent().getClassName());
		rows = (LinearLayout)start(disclaimer).findViewById(R.id.rows);
		assertEquals(TaxAppDataManager.INSTANCE.getPage("Disclaimer").getValues().get(1),
				((TextView)rows.getChildAt(1)).getText().toString());
	}

	@Test
	public void incorporateWithoutServerOrNetworkAsksNothingAndBackReturnsToCalculators() throws Exception
	{
		Activity screen = start(click(openTab(2), "Should I Incorporate?"));
		// A network but no server: the failed request brings the overlay down
		ServerJobsTest.calculate(screen, "", "");
		// When the request fails, the overlay drops back to GONE and the fields are enabled again.
		assertEquals(View.GONE, screen.findViewById(R.id.blackFade).getVisibility());
		assertTrue(screen.findViewById(R.id.profitEditText).isEnabled());

		shadowOf(network()).setActiveNetworkInfo(null);
		buttons(screen.findViewById(R.id.calculateButtonLayout)).get(0).performClick();
		assertEquals("No internet connection detected",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Offline, the click shows the dialog and never raises the overlay.
		assertEquals(View.GONE, screen.findViewById(R.id.blackFade).getVisibility());

		screen.findViewById(R.id.backButton).performClick();
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(TabWidgetActivity.class.getName(), back.getComponent().getClassName());
		// Back restarts the launcher with CLEAR_TOP instead of only finishing this screen.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The launcher picks its tab only from the activeTab extra, so this passes only when the
		// back Intent carries 2.
		assertEquals(CalculatorsActivity.class.getName(), currentTabIntent(
				Robolectric.buildActivity(TabWidgetActivity.class, back).setup().get()).getComponent().getClassName());
	}
}
