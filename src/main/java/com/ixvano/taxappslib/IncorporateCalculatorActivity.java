/*
 * Compares limited and non-limited outcomes for a profit and partner count by sending both to a
 * remote service and showing the reply. onCreate binds the layout views, paints rounded grey
 * borders on the results table and a gradient top bar in the page colour, builds a Calculate
 * button in code, and wires it and the back button. A click hides the keyboard, checks for a
 * network, raises a loading overlay that disables the background, and fills four amounts and a
 * summary from the XML reply before lowering the overlay. onResume locks portrait, initialises the
 * shared data manager when its null check returns true, and synchronises it.
 */
package com.ixvano.taxappslib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvano.taxappslib.utilities.TaxAppDataManager;
import com.ixvano.taxappslib.utilities.TaxAppsRequests;
import com.ixvano.taxappslib.widgets.CustomButton;
import com.ixvano.taxappslib.xmlparser.XMLDictionary;

import httptools.HTTPRequest;

import java.io.ByteArrayInputStream;

import uihelpers.UIHelper;

public class IncorporateCalculatorActivity extends Activity
{
	
	/**
	 * Table cells; m_Table1 and m_Table2 get the top-left and top-right rounded borders, while the
	 * other four share one square white border.
	 */
	private RelativeLayout m_Table1, m_Table2, m_Table3, m_Table4, m_Table5, m_Table6;
	
	private RelativeLayout m_TaxAndNiLayout, m_NetTakingsLayout;

	private LinearLayout m_CalculateLayout;
	private EditText m_ProfitEditText, m_PartnersEditText;
	private CustomButton m_BackButton;
	
	int width, height;
	Display display;
	
	private FrameLayout m_TopBar;
	/**
	 * Parsed reply from the latest successful request, replaced on each success.
	 */
	XMLDictionary m_IncOrNot;
	private RelativeLayout m_LoadingScreen, m_Background;
	
	private TextView m_NonLtdTaxAndNiTextView, m_LtdTaxAndNiTextView, m_NonLtdNetTakingsTextView, m_LtdNetTakingsTextView,
	m_SummaryTextView;
	
	/**
	 * Radius given to the single rounded corner in each of the three corner-radii helpers.
	 */
	private float mCornerRadius = 15;
	private int BORDER_COLOR = 0xFF4A4A4A;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.incorporatecalculator);
		
		m_CalculateLayout = (LinearLayout)findViewById(R.id.calculateButtonLayout);
		m_TopBar = (FrameLayout)findViewById(R.id.frameLayout1);
		
		m_ProfitEditText = (EditText)findViewById(R.id.profitEditText);
		m_PartnersEditText = (EditText)findViewById(R.id.partnersEditText);
		
		m_TaxAndNiLayout = (RelativeLayout)findViewById(R.id.taxAndNiLayout);
		m_NetTakingsLayout = (RelativeLayout)findViewById(R.id.netTakingsLayout);
		
		m_NonLtdTaxAndNiTextView = (TextView)findViewById(R.id.nonLtdTaxAndNiTextView);
		m_LtdTaxAndNiTextView = (TextView)findViewById(R.id.ltdTaxAndNiTextView);
		m_NonLtdNetTakingsTextView = (TextView)findViewById(R.id.nonLtdNetTakingsTextView);
		m_LtdNetTakingsTextView = (TextView)findViewById(R.id.ltdNetTakingsTextView);
		m_SummaryTextView = (TextView)findViewById(R.id.summaryText);
		
		m_LoadingScreen = (RelativeLayout)findViewById(R.id.blackFade);
		m_Background = (RelativeLayout)findViewById(R.id.background);
		m_BackButton = (CustomButton)findViewById(R.id.backButton);
		
		m_Table1 = (RelativeLayout)findViewById(R.id.relativeLayout2);
		m_Table2 = (RelativeLayout)findViewById(R.id.relativeLayout3);
		m_Table3 = (RelativeLayout)findViewById(R.id.relativeLayout5);
		m_Table4 = (RelativeLayout)findViewById(R.id.relativeLayout6);
		m_Table5 = (RelativeLayout)findViewById(R.id.relativeLayout7);
		m_Table6 = (RelativeLayout)findViewById(R.id.relativeLayout8);

		// Both colours come from the same page key and feed the top bar gradient and the Calculate
		// button.
		int primaryColour = TaxAppDataManager.INSTANCE.getColourForPage("shouldIIncorporateCalculator_color");
		int darkenedColour = TaxAppDataManager.INSTANCE.getDarkenedColourForPage("shouldIIncorporateCalculator_color");

		m_BackButton.setBackgroundDrawable(null);

		// The button exists only in code; it is sized below by screen class and added, centred, to
		// m_CalculateLayout.
		CustomButton mCalculateButton = new CustomButton(this);
		mCalculateButton.setPrimaryColour(primaryColour);
		mCalculateButton.setDarkenedColour(darkenedColour);

		// Display size is read once here and used only to size the Calculate button.
		display = getWindowManager().getDefaultDisplay();
	    width = display.getWidth();
	    height = display.getHeight();
	    
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    
	    m_TopBar.setBackgroundDrawable(TaxAppDataManager.INSTANCE.applyLayoutEffects(0, null, primaryColour, darkenedColour, 0, 0));

	    // The drawables are final so the click listener and its callback can reapply them;
	    // mNonLtdBorder is shared by m_Table1 and m_TaxAndNiLayout.
	    final GradientDrawable mNonLtdBorder = TaxAppDataManager.INSTANCE.applyLayoutEffects(0, topLeftCornerRadii(), Color.GRAY, Color.GRAY, 1, Color.GRAY);
	    final GradientDrawable mLtdBorder = TaxAppDataManager.INSTANCE.applyLayoutEffects(0, topRightCornerRadii(), Color.GRAY, Color.GRAY, 1, Color.GRAY);
	    final GradientDrawable mNetTakingsBorder = TaxAppDataManager.INSTANCE.applyLayoutEffects(0, bottomLeftCornerRadii(), Color.GRAY, Color.GRAY, 1, Color.GRAY);
	    final GradientDrawable mTableBorder = TaxAppDataManager.INSTANCE.applyLayoutEffects(0, null, Color.WHITE, Color.WHITE, 1, Color.GRAY);
	    m_Table1.setBackgroundDrawable(mNonLtdBorder);
	    m_Table2.setBackgroundDrawable(mLtdBorder);
	    
	    m_Table3.setBackgroundDrawable(mTableBorder);
	    m_Table4.setBackgroundDrawable(mTableBorder);
	    m_Table5.setBackgroundDrawable(mTableBorder);
	    m_Table6.setBackgroundDrawable(mTableBorder);
	    
	    m_TaxAndNiLayout.setBackgroundDrawable(mNonLtdBorder);
	    m_NetTakingsLayout.setBackgroundDrawable(mNetTakingsBorder);

	    // Phone sizing as fractions of the screen: a 480x800 display gives a 360x70 pixel button.
	    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)(width * 0.75), (int)(height * 0.0875));

	    GradientDrawable drawable = TaxAppDataManager.INSTANCE.applyLayoutEffects(15, null, primaryColour, darkenedColour, 2, BORDER_COLOR);

	    mCalculateButton.setText(getString(R.string.calculate));

	    mCalculateButton.setTextColor(Color.WHITE);
	    
	    // Large and extra-large screens get a narrower, shorter button
	    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE &&
			   (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE)
	    {
	    	mCalculateButton.setLayoutParams(params);
	    }
	    else
	    {
	    	// Tablet sizing: a 1280x800 display gives a 512x40 pixel button.
	    	ViewGroup.LayoutParams tabletParams = new ViewGroup.LayoutParams((int)(width * 0.4), (int)(height * 0.05));
	    	mCalculateButton.setLayoutParams(tabletParams);
	    }
		
	    mCalculateButton.setBackgroundDrawable(drawable);
	    
	    m_CalculateLayout.addView(mCalculateButton);
	    m_CalculateLayout.setGravity(Gravity.CENTER);
	    
	    mCalculateButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideSoftKeyboard();
				
				// Connectivity is checked before the overlay goes up, so an offline tap only shows
				// a dialog and leaves the screen enabled.
				if (isConnectedToNetwork())
				{
					m_Table1.setBackgroundDrawable(mNonLtdBorder);
					m_TaxAndNiLayout.setBackgroundDrawable(mNonLtdBorder);
					
					// The overlay goes up before the request and comes down in the success
					// callback, after every result field has been filled, or when the request fails.
					showLoadingScreen();

					String profit, partners;

					// An empty field falls back to its hint text, so an untouched form sends the
					// hint values as the input.
					if (m_ProfitEditText.getText().length() == 0)
					{
						profit = m_ProfitEditText.getHint().toString();
					}
					else
					{
						profit = m_ProfitEditText.getText().toString();
					}

					if (m_PartnersEditText.getText().length() == 0)
					{
						partners = m_PartnersEditText.getHint().toString();
					}
					else
					{
						partners = m_PartnersEditText.getText().toString();
					}

					// The strings are sent as typed, with the client ID from the data manager; the
					// result arrives through one of the two listener callbacks.
					TaxAppsRequests.getIncorporateCalculatorResults(TaxAppDataManager.INSTANCE.getClientID(), profit, partners, new HTTPRequest.HTTPRequestListener()
					{
						@Override
						public void onRequestSucceeded(String response)
						{

							// The reply is turned into bytes with the platform default charset
							// before being parsed.
							m_IncOrNot = new XMLDictionary(
									new ByteArrayInputStream(response.getBytes()));
							
							// Each value is read by a dotted path under the IncOrNot root and cast
							// to String.
							String ltdNetTakings = (String) m_IncOrNot.getObjectAtPath("IncOrNot.LtdNetTakings");
							String ltdTaxNi = (String) m_IncOrNot.getObjectAtPath("IncOrNot.LtdTaxNI");
							String nonLtdNetTakings = (String) m_IncOrNot.getObjectAtPath("IncOrNot.NonLtdNetTakings");
							String nonLtdTaxNi = (String) m_IncOrNot.getObjectAtPath("IncOrNot.NonLtdTaxNI");
							String summary = (String) m_IncOrNot.getObjectAtPath("IncOrNot.Summary");
							
							// Amounts are prefixed with the pound string resource; the summary is
							// shown as received.
							m_LtdNetTakingsTextView.setText(getString(R.string.pound) + ltdNetTakings);
							m_LtdTaxAndNiTextView.setText(getString(R.string.pound) + ltdTaxNi);
							m_NonLtdNetTakingsTextView.setText(getString(R.string.pound) + nonLtdNetTakings);
							m_NonLtdTaxAndNiTextView.setText(getString(R.string.pound) + nonLtdTaxNi);
							m_SummaryTextView.setText(summary);
							
							hideLoadingScreen();
							
							m_Table1.setBackgroundDrawable(mNonLtdBorder);
							m_TaxAndNiLayout.setBackgroundDrawable(mNonLtdBorder);
						}

						@Override
						public void onRequestFailed()
						{
							// On failure only the overlay is removed, so the result views keep
							// whatever they showed before.
							hideLoadingScreen();
						}
					});
				}
				else
				{
					UIHelper.initialiseDialog(IncorporateCalculatorActivity.this, "Error", "No internet connection detected",
							"Ok", null).show();
				}
			}
		});
	    
	    m_BackButton.setOnClickListener(new OnClickListener()
	    {

			@Override
			public void onClick(View v)
			{
				// CLEAR_TOP makes Android close activities above an existing TabWidgetActivity in
				// the task and bring it forward; the activeTab extra of 2 is passed for it to
				// read.
				Intent i = new Intent(v.getContext(), TabWidgetActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("activeTab", 2);

				IncorporateCalculatorActivity.this.startActivity(i);
			}
	    	
	    });
	}
	
	
	/**
	 * Makes the overlay visible and disables the background views so the form cannot be used while
	 * a request is pending.
	 */
	private void showLoadingScreen()
	{
		m_LoadingScreen.setVisibility(View.VISIBLE);
		UIHelper.enableDisableView(m_Background, false);
	}

	/**
	 * Reverse of showLoadingScreen; both request callbacks call it.
	 */
	private void hideLoadingScreen()
	{
		m_LoadingScreen.setVisibility(View.GONE);
		UIHelper.enableDisableView(m_Background, true);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Portrait is requested again on every resume.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (TaxAppDataManager.INSTANCE.runNullCheck())
		{
			// The application context, not this activity, is handed to the shared manager so it
			// does not hold this screen.
			TaxAppDataManager.INSTANCE.initialise((ContextWrapper)getApplicationContext());
		}

		// The current connectivity result is passed along so the manager knows whether it can
		// reach the network.
		TaxAppDataManager.INSTANCE.synchronize(null, isConnectedToNetwork());
	}

	/**
	 * True when any active network exists; this does not test whether the service itself is
	 * reachable.
	 */
	private boolean isConnectedToNetwork()
	{
		ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

		return (connManager.getActiveNetworkInfo() != null);
	}

	/**
	 * Asks the input method to hide for each field's window token, so the keyboard is closed
	 * whichever field had focus.
	 */
	private void hideSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(m_ProfitEditText.getApplicationWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
		imm.hideSoftInputFromWindow(m_PartnersEditText.getApplicationWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}
	
	/**
	 * Radii are eight values as x/y pairs in GradientDrawable order: top-left, top-right,
	 * bottom-right, bottom-left; this one rounds only the first pair.
	 */
	private float[] topLeftCornerRadii()
	{
		return new float[] { mCornerRadius, mCornerRadius, 0, 0, 0, 0, 0, 0 };
	}

	private float[] topRightCornerRadii()
	{
		// Rounds only the second pair, the top-right corner.
		return new float[] { 0, 0, mCornerRadius, mCornerRadius, 0, 0, 0, 0 };
	}
	
	private float[] bottomLeftCornerRadii()
	{
		// Rounds only the last pair, the bottom-left corner.
		return new float[] { 0, 0, 0, 0, 0, 0, mCornerRadius, mCornerRadius };
	}
}
