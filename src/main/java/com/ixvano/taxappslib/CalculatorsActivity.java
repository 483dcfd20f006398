/*
 * Lists the app's calculators as a column of equally sized buttons and routes each tap to the
 * matching calculator screen. onCreate reads the calculator names from TaxAppDataManager and
 * stores each trimmed name as the button's ID. For Irish data it shows a shorter label on the
 * button. The click listener maps the ID to an activity class and an Irish flag held in the shared
 * bIsIrish field, and an unknown ID shows an error dialog instead. onResume clears that flag,
 * hides the loading overlay, and re-initialises and synchronises the manager.
 */
package com.ixvano.taxappslib;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvano.taxappslib.utilities.TaxAppDataManager;
import com.ixvano.taxappslib.widgets.CustomButton;

import uihelpers.UIHelper;

public class CalculatorsActivity extends Activity 
{
	private ImageView m_Logo;
	private LinearLayout m_LinearLayout;
	private RelativeLayout m_LoadingScreen;
	private RelativeLayout m_Background;
	Display display;
	int height;
	int width;
	private FrameLayout m_TopBar;
	/**
	 * Set true by the click listener for Irish-specific IDs and sent as the "irish" extra; it
	 * stays true until the next onResume resets it, so a later non-Irish pick depends on that
	 * reset.
	 */
	private boolean bIsIrish = false;
	private int BORDER_COLOR = 0xFF4A4A4A;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculators);
		m_TopBar = (FrameLayout)findViewById(R.id.frameLayout1);
		
        		
		m_Logo = (ImageView) findViewById(R.id.logo);
		
		// Show and hide progress bar
		m_LoadingScreen = (RelativeLayout)findViewById(R.id.blackFade);
		// Used to disable all touch events across the whole screen occasionally
        m_Background = (RelativeLayout)findViewById(R.id.background);
        
        // Get LinearLayout used to contain all other objects
        m_LinearLayout = (LinearLayout)findViewById(R.id.linearLayout1);
        
        display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();  // deprecated
		height = display.getHeight();  // deprecated
		
		m_Logo.setImageDrawable(TaxAppDataManager.INSTANCE.getLogo());
		
		int mPrimaryColour = TaxAppDataManager.INSTANCE.getColourForPage("CalculatorsMenu_color");
	    int mDarkenedColour = TaxAppDataManager.INSTANCE.getDarkenedColourForPage("CalculatorsMenu_color");
	    
	    m_TopBar.setBackgroundDrawable(TaxAppDataManager.INSTANCE.applyLayoutEffects(0, null,mPrimaryColour,mDarkenedColour,0, 0));
	    
		
		// Buttons are 75% of the screen width and 8.75% of its height, for example 810 by 168
		// pixels on a 1080 by 1920 display.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int)(width*0.75),(int)( height*0.0875));
		GradientDrawable menuButton = TaxAppDataManager.INSTANCE.applyLayoutEffects(15, null,mPrimaryColour,mDarkenedColour,2, BORDER_COLOR);
		
		// Spacer rows have wrap-content width and a fixed height of 10 pixels, and one is placed
		// after each button to separate them.
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 10);
		
		// getCalculatorNames() is called again on every pass, and each of its entries is cast to
		// String, so every entry must be a String.
		for(int i = 0; i < TaxAppDataManager.INSTANCE.getCalculatorNames().size(); i++)
		{
			String name = ((String)TaxAppDataManager.INSTANCE.getCalculatorNames().get(i)).trim();
			
			
		    RelativeLayout rl = new RelativeLayout(this);
		    rl.setLayoutParams(layoutParams2);
		    
		    final CustomButton button = new CustomButton(this);
		    
		    button.setPrimaryColour(mPrimaryColour);
		    button.setDarkenedColour(mDarkenedColour);
			button.setTextColor(Color.WHITE);
			button.setLayoutParams(layoutParams);
			button.setBackgroundDrawable(menuButton);
			button.setGravity(Gravity.CENTER);
			// The name is trimmed before it is stored because the listener compares IDs with exact
			// contentEquals, and stray spaces would fall through to the error dialog.
			button.setButtonID(name);
			// Both "Irish VAT" and "VAT" become "VAT Calculation"; names with no mapping keep
			// their text.
			if(TaxAppDataManager.INSTANCE.isIrish())
			{
				// Show the plain calculator name on the button; the ID keeps the full one
				if(name.contentEquals("Irish VAT"))
				{
					name = "VAT Calculation";
				}
				else if(name.contentEquals("VAT"))
				{
					name = "VAT Calculation";
				}
				else if(name.contentEquals("Irish Mortgage"))
				{
					name = "Mortgage Payments";
				}
				else if(name.contentEquals("Irish Capital Gains Tax"))
				{
					name = "Capital Gains Tax";
				}
				else if(name.contentEquals("Irish Corporation Tax"))
				{
					name = "Corporation Tax";
				}
			}
			button.setText(name);
			
			// Assign Listener
		    button.setOnClickListener(new View.OnClickListener() 
			{
		        public void onClick( View view) {
		        	

		        	// Matching is exact and case-sensitive, so each spelling here, including
		        	// "Capital Aquisitions" and "Inheritence Tax", must match the manager's names
		        	// character for character.
		        	Class<?> intentClass = null;
		        	// Get the string
        			String id = button.getButtonID();
        			
        			// Irish variants set bIsIrish. For example, "Irish Mortgage" opens the
        			// mortgage calculator with irish true, while "Mortgage Payments" opens it with
        			// whatever bIsIrish currently holds, which is false after a resume.
        			if(id.contentEquals("Capital Aquisitions"))
		        	{
        				intentClass = InheritanceCalculatorActivity.class;
		        		bIsIrish = true;
		        	}
		        	else if(id.contentEquals("Irish VAT"))
		        	{
		        		intentClass = VatCalculatorActivity.class;
		        		bIsIrish = true;
		        	}	
		        	else if(id.contentEquals("VAT"))
		        	{
		        		intentClass = VatCalculatorActivity.class;
		        	}
		        	else if(id.contentEquals("UK VAT"))
		        	{
		        		intentClass = VatCalculatorActivity.class;
		        	}
		        	else if(id.contentEquals("Mortgage Payments"))
		        	{
		        		intentClass = MortgagePaymentCalculatorActivity.class;
		        	}
		        	else if(id.contentEquals("Irish Mortgage"))
		        	{
		        		intentClass = MortgagePaymentCalculatorActivity.class;
		        		bIsIrish = true;
		        	}
		        	else if(id.contentEquals("Irish Capital Gains Tax"))
		        	{
		        		intentClass = CapitalGainsTaxCalculatorActivity.class;
		        		bIsIrish = true;
		        	}
		        	else if(id.contentEquals("Capital Gains Tax"))
		        	{
		        		intentClass = CapitalGainsTaxCalculatorActivity.class;
		        	}
		        	else if(id.contentEquals("Irish Corporation Tax"))
		        	{
		        		intentClass = CorporationTaxCalculatorActivity.class;
		        		bIsIrish = true;
		        	}
		        	else if(id.contentEquals("Corporation Tax"))
		        	{
		        		intentClass = CorporationTaxCalculatorActivity.class;
		        	}
		        	else if(id.contentEquals("PAYE Tax"))
		        	{
		        		intentClass = IrePAYECalculatorActivity.class;
		        	}
		        	else if(id.contentEquals("Should I Incorporate?"))
		        	{
		        		intentClass = IncorporateCalculatorActivity.class;
		        	}
		        	else if(id.contentEquals("Company Car"))
		        	{
		        		intentClass = CompanyCarCalculatorActivity.class;
		        	}
		        	else if(id.contentEquals("Payslip Calculator"))
		        	{
		        		intentClass = PaySlipCalculatorActivity.class;
		        	}
		        	else if(id.contentEquals("Inheritence Tax"))
		        	{
		        		intentClass = InheritanceCalculatorActivity.class;
		        	}
		        	else if(id.contentEquals("Self Employed Tax"))
		        	{
		        		intentClass = SelfEmployedCalculatorActivity.class;
		        	}
		        	
		        	
		        	// A null class means the ID matched none of the names above.
		        	if(intentClass != null)
		        	{
		        		Intent i = new Intent(view.getContext(), intentClass);
		        		i.putExtra("irish",bIsIrish);
		            	startActivityForResult(i, 0);
		        	}
		        	else
		        	{
		        		UIHelper.initialiseDialog(view.getContext(),
								"Error", 
								"You have followed an outdated link", 
								"Ok", 
								null).show();
		        	}
		    	}
			 }
		    );
			
			// LinearLayout
			m_LinearLayout.addView(button);
			// The button and its spacer are added straight to the container, alternating, so a
			// spacer follows each button.
			m_LinearLayout.addView(rl);
		}
		}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Prevent activity's sideways rotation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Ensure loading screen is not shown
		hideLoadingScreen();
		
		if(TaxAppDataManager.INSTANCE.runNullCheck())
		{
			TaxAppDataManager.INSTANCE.initialise((ContextWrapper)getApplicationContext());
		}
		TaxAppDataManager.INSTANCE.synchronize(null,isConnectedToNetwork());
		
		
		// Clearing the flag here, when returning from a calculator, keeps the Irish flag from one
		// tap out of the next one.
		bIsIrish = false;
	}
	
	/**
	 * Shows the dark overlay and disables the background view so that touches are blocked while
	 * loading.
	 */
	private void showLoadingScreen()
	{
		m_LoadingScreen.setVisibility(View.VISIBLE);
		UIHelper.enableDisableView(m_Background, false); 
	}
	
	/**
	 * Hides the overlay and re-enables touches on the whole background view.
	 */
	private void hideLoadingScreen()
	{
		m_LoadingScreen.setVisibility(View.GONE);
		UIHelper.enableDisableView(m_Background, true);
	}
	
	private boolean isConnectedToNetwork()
	{
		ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // True when any network is reported active, whether or not it can reach the internet.
        return (manager.getActiveNetworkInfo() != null);
	}
}
