package com.ixvano.taxappslib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvano.taxappslib.utilities.TaxAppDataManager;
import com.ixvano.taxappslib.xmlparser.XMLObject;

import java.util.ArrayList;

/**
 * Shows the "title" extra as a heading and, below it, the client data's page of that title: its
 * text, or one row per item.
 */
public class GenericTextActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic);

		String title = getIntent().getStringExtra("title");
		((TextView)findViewById(R.id.heading)).setText(title);

		XMLObject page = TaxAppDataManager.INSTANCE.getPage(title);
		if (page == null)
		{
			return;
		}
		LinearLayout rows = (LinearLayout)findViewById(R.id.rows);
		ArrayList<Object> values = page.getValues();
		// The page's Title comes first and is already the heading.
		for (int i = 1; i < values.size(); i++)
		{
			TextView row = new TextView(this);
			row.setText(values.get(i).toString());
			row.setPadding(0, 10, 0, 10);
			rows.addView(row);
		}
	}
}
