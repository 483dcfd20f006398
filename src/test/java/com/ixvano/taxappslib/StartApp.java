package com.ixvano.taxappslib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example, not a test: launches the app, starts its current tab's screen as the tab host
 * would on a device, and prints the tabs and that screen's buttons. -DactiveTab=N opens tab N, as
 * the "activeTab" extra does.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		TabWidgetActivity tabs = Robolectric.buildActivity(TabWidgetActivity.class,
				new Intent().putExtra("activeTab", Integer.getInteger("activeTab", 0))).setup().get();
		for (String tag : new String[] { "news", "about", "calculators" })
		{
			System.out.println("Tab: " + shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getIndicatorLabel());
		}
		Activity screen = AppTest.start(AppTest.currentTabIntent(tabs));
		System.out.println("Showing " + screen.getClass().getSimpleName());
		for (Button button : AppTest.buttons(screen.getWindow().getDecorView()))
		{
			System.out.println("Button: " + button.getText());
		}
	}
}
