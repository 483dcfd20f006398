package com.ixvano.taxappslib;

import android.app.TabActivity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.ixvano.taxappslib.utilities.TaxAppDataManager;

/**
 * The launcher: loads the client's data, then shows the News & Events, About and Calculators tabs
 * and opens the one that the "activeTab" extra names.
 */
public class TabWidgetActivity extends TabActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (TaxAppDataManager.INSTANCE.runNullCheck())
		{
			TaxAppDataManager.INSTANCE.initialise((ContextWrapper)getApplicationContext());
		}

		TabHost tabHost = getTabHost();
		Intent news = new Intent(this, GenericTableActivity.class);
		news.putExtra("title", getString(R.string.newsEvents));
		tabHost.addTab(tabHost.newTabSpec("news").setIndicator(getString(R.string.newsEvents)).setContent(news));
		tabHost.addTab(tabHost.newTabSpec("about").setIndicator("About")
				.setContent(new Intent(this, AboutTabActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("calculators").setIndicator("Calculators")
				.setContent(new Intent(this, CalculatorsActivity.class)));

		tabHost.setCurrentTab(getIntent().getIntExtra("activeTab", 0));
	}
}
