/*
 * Fills the About tab with a column of coloured buttons built from TaxAppDataManager's about
 * entries, and refreshes the manager's data on every resume. onCreate first sizes the buttons from
 * the screen and picks padding from the screen density, then walks the entries. Link entries get
 * an inline button that opens a URL. Section entries go through CreateLayoutForButton, which wraps
 * the button in a padded RelativeLayout and appends it to the scroll container. Buttons use the
 * page colours, except when the client ID is 1008, where per-section colours replace the shared
 * gradient background.
 */
package com.ixvano.taxappslib;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvano.taxappslib.utilities.TaxAppDataManager;
import com.ixvano.taxappslib.widgets.CustomButton;
import com.ixvano.taxappslib.xmlparser.XMLObject;

import java.util.ArrayList;

/**
 * Builds one button per entry of getAboutEntries(), in list order. XMLObject entries become external link
 * buttons. Every other entry is matched by its text against the about section names and opens an
 * in-app screen. Entries that match no section add no button.
 */
public class AboutTabActivity extends Activity 
{
	/**
	 * Primary and darkened colours for the "AboutMenu_color" page, read once in onCreate and
	 * reused by the top bar, the shared gradient and every button.
	 */
	private int mPrimaryColour;
	private int mDarkenedColour;
	private ImageView m_Logo;
	/**
	 * ARGB colour passed to applyLayoutEffects for the shared button gradient.
	 */
	private int BORDER_COLOR = 0xFF4A4A4A;
	private LinearLayout m_ScrollViewContainer;
	private FrameLayout m_TopBar;
	Display display;
	int height;
	int width;
	/**
	 * Padding in pixels on every side of each button wrapper; the density switch in onCreate sets
	 * it before any button is built, so CreateLayoutForButton relies on that step having run
	 * first.
	 */
	private int buttonPadding = 0;

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abouttablayout);
		m_Logo = (ImageView)findViewById(R.id.logo);
		m_TopBar = (FrameLayout)findViewById(R.id.frameLayout1);
		m_ScrollViewContainer = ( LinearLayout )findViewById( R.id.linearLayout1 );
		
		mPrimaryColour = TaxAppDataManager.INSTANCE.getColourForPage("AboutMenu_color");
		mDarkenedColour = TaxAppDataManager.INSTANCE.getDarkenedColourForPage("AboutMenu_color");
		
		display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();  // deprecated
		height = display.getHeight();  // deprecated
		
		m_Logo.setImageDrawable(TaxAppDataManager.INSTANCE.getLogo());
		m_TopBar.setBackgroundDrawable(TaxAppDataManager.INSTANCE.applyLayoutEffects(0, null,mPrimaryColour,mDarkenedColour,0, 0));
		
		// Every button is 75% of the screen width and 8.75% of its height; on a 1080 by 1920
		// display that is 810 by 168 pixels. This one LayoutParams object is shared by all
		// buttons.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int)(width*0.75),(int)( height*0.0875));
		// Gradient built from the page colours and BORDER_COLOR; this single instance becomes the
		// background of every button unless the client ID is 1008.
		GradientDrawable menuButton = TaxAppDataManager.INSTANCE.applyLayoutEffects(15, null,mPrimaryColour,mDarkenedColour,2, BORDER_COLOR);
		// Wrappers fill the parent width and wrap their height, so with centred gravity each
		// button sits in the middle of a full-width row.
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		 
		// Padding around each button, scaled by screen density
		switch(displayMetrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			buttonPadding = 6;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			buttonPadding = 4;
			break;
		case DisplayMetrics.DENSITY_LOW:
			buttonPadding = 3;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			buttonPadding = 12;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			buttonPadding = 8;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			buttonPadding = 16;
			break;
		default:
			buttonPadding = 4;
		} 
		
		// Buttons are built only here, so they reflect the entries as they stand when the activity
		// is created; the synchronize call in onResume does not rebuild them.
		final ArrayList<Object> objects = TaxAppDataManager.INSTANCE.getAboutEntries();
		for(int i = 0; i < objects.size(); i ++)
		{
			//have object
			if(objects.get(i) instanceof XMLObject)
			{
				
				final XMLObject xmlObject = (XMLObject)objects.get(i);
				final CustomButton btn = new CustomButton(this);
				btn.setPrimaryColour(mPrimaryColour);
				btn.setDarkenedColour(mDarkenedColour);
				btn.setText(TaxAppDataManager.INSTANCE.getLinkTitle(xmlObject));
				btn.setTextColor(Color.WHITE);
				btn.setLayoutParams(layoutParams);
				// For client 1008, link buttons take the disclaimer colours and keep
				// CustomButton's own background; every other client gets the shared gradient.
				if(TaxAppDataManager.INSTANCE.getClientID() == 1008)
				{
					btn.setPrimaryColour(TaxAppDataManager.INSTANCE.getDisclaimerButtonColour());
					btn.setDarkenedColour(TaxAppDataManager.INSTANCE.getDarkenedDisclaimerButtonColour());
				}
				else
				{
					btn.setBackgroundDrawable(menuButton);
				}
				
			    RelativeLayout rl = new RelativeLayout(this);
			    rl.setGravity(Gravity.CENTER_HORIZONTAL);
			    rl.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			    rl.setLayoutParams(layoutParams2);
			    rl.addView(btn);
			    // The wrapper, not the button, is added to the container so that the padding
			    // surrounds each button.
			    m_ScrollViewContainer.addView(rl);
			    
			    btn.setOnClickListener(new OnClickListener() 
			    {
					@Override
					public void onClick(View v) 
					{
						// The link target is read from the captured XMLObject at click time and
						// handed to whichever app handles ACTION_VIEW for that URI.
						Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(TaxAppDataManager.INSTANCE.getLinkTarget(xmlObject)));
						startActivity(newIntent);
					}
			    });
			    
			}
			//else have body
			else
			{
				
				// Non-link entries are compared by their toString() text against each section name
				// in turn, using exact case-sensitive matching; the first match wins.
				String entryName = objects.get(i).toString();
				Log.i("TAG",entryName);
				
				//if 'About' is THIS
				if(entryName.contentEquals(TaxAppDataManager.INSTANCE.getAboutAboutUs()))
				{
					CreateLayoutForButton(layoutParams,layoutParams2,menuButton,TaxAppDataManager.INSTANCE.getAboutAboutUs(), TaxAppDataManager.INSTANCE.getAboutButtonColour(), TaxAppDataManager.INSTANCE.getDarkenedAboutButtonColour(), GenericTextActivity.class, getString(R.string.aboutUs));
				}
				//if 'About' is THIS
				else if(entryName.contentEquals(TaxAppDataManager.INSTANCE.getAboutServices()))
				{
					CreateLayoutForButton(layoutParams,layoutParams2,menuButton,TaxAppDataManager.INSTANCE.getAboutServices(), TaxAppDataManager.INSTANCE.getServicesButtonColour(), TaxAppDataManager.INSTANCE.getDarkenedServicesButtonColour(), GenericTableActivity.class, getString(R.string.services));
				}
				//if 'About' is THIS
				else if(entryName.contentEquals(TaxAppDataManager.INSTANCE.getAboutNews()))
				{
					CreateLayoutForButton(layoutParams,layoutParams2,menuButton,TaxAppDataManager.INSTANCE.getAboutNews(), TaxAppDataManager.INSTANCE.getNewsButtonColour(), TaxAppDataManager.INSTANCE.getDarkenedNewsButtonColour(), GenericTableActivity.class, getString(R.string.newsEvents));		
				}
				//if 'About' is THIS
				else if(entryName.contentEquals(TaxAppDataManager.INSTANCE.getAboutTestimonials()))
				{
					String buttonTitle;
					
					// For client 1008 the button reads the sectors string, but the title extra
					// passed to the screen is still the testimonials string.
					if(TaxAppDataManager.INSTANCE.getClientID() == 1008)
					{
						buttonTitle = getString(R.string.sectors);
					}
					else
					{
						buttonTitle = getString(R.string.testimonials);
					}
					
					CreateLayoutForButton(layoutParams,layoutParams2,menuButton,buttonTitle, 
							TaxAppDataManager.INSTANCE.getTestimonialsButtonColour(), 
							TaxAppDataManager.INSTANCE.getDarkenedTestimonialsButtonColour(),
							GenericTextActivity.class, getString(R.string.testimonials));	
				}
				//if 'About' is THIS
				else if(entryName.contentEquals(TaxAppDataManager.INSTANCE.getAboutDisclaimer()))
				{
					CreateLayoutForButton(layoutParams,layoutParams2,menuButton,TaxAppDataManager.INSTANCE.getAboutDisclaimer(), TaxAppDataManager.INSTANCE.getDisclaimerButtonColour(), TaxAppDataManager.INSTANCE.getDarkenedDisclaimerButtonColour(),GenericTextActivity.class,getString(R.string.disclaimerAbout));
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Portrait is requested again on each resume, not only when the activity is created.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// If the manager reports missing data, it is re-initialised with the application context
		// before syncing.
		if(TaxAppDataManager.INSTANCE.runNullCheck())
		{
			TaxAppDataManager.INSTANCE.initialise((ContextWrapper)getApplicationContext());
		}
		// Synchronisation runs on every resume and is told whether a network is currently active.
		TaxAppDataManager.INSTANCE.synchronize(null,isConnectedToNetwork());
	}
	
	// This method is used to create all the buttons associated with
	// Each list item submenu
	private void CreateLayoutForButton(ViewGroup.LayoutParams layoutParams,RelativeLayout.LayoutParams layoutParams2,GradientDrawable gradientDrawable, String buttonText,int altPrimaryColour, int altDarkenedColour,final Class<?> intentTarget,final String intentTitleString)
	{
		// Each section button starts with the page colours; the alternate colours are applied only
		// for client 1008, and every other client gets the shared gradient instead.
		final CustomButton btn = new CustomButton(this);
		btn.setPrimaryColour(mPrimaryColour);
		btn.setDarkenedColour(mDarkenedColour);
		btn.setText(buttonText);
		btn.setTextColor(Color.WHITE);
		btn.setLayoutParams(layoutParams);
		
	    RelativeLayout rl = new RelativeLayout(this);
	    rl.setGravity(Gravity.CENTER_HORIZONTAL);
	    rl.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
	    rl.setLayoutParams(layoutParams2);
	    
	    if(TaxAppDataManager.INSTANCE.getClientID() == 1008)
	    {
	    	btn.setPrimaryColour(altPrimaryColour);
	    	btn.setDarkenedColour(altDarkenedColour);
	    }
	    else
	    {
	    	btn.setBackgroundDrawable(gradientDrawable);
	    }
	    rl.addView(btn);
	
	    // Assign Listener
	    btn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view) 
			{
	        	// Request code 0 is used for every section screen, so results cannot tell the
	        	// screens apart by code.
	        	Intent i = new Intent(view.getContext(), intentTarget);
	        	i.putExtra("title", intentTitleString);
	        	startActivityForResult(i, 0);
	    	}
		}
	    );
		// Appending at the end means buttons appear in the order in which CreateLayoutForButton is
		// called.
		m_ScrollViewContainer.addView(rl);
	}
	
	private boolean isConnectedToNetwork()
	{
		ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // True when the system reports any active network, whether or not that network can reach
        // the internet.
        return (manager.getActiveNetworkInfo() != null);
	}
	
	
}
