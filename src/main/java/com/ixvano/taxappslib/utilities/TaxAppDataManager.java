/*
 * Keeps the client data for the whole app in the enum's single instance. initialise must run
 * first: it sets the context that getServer and getLogo use and fills m_Data from the bundled
 * asset. synchronize may later swap m_Data for the server's reply. Every getter reads m_Data by a
 * path under "ClientData", so after a sync all later calls read the new data.
 */
package com.ixvano.taxappslib.utilities;

import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.ixvano.taxappslib.R;
import com.ixvano.taxappslib.xmlparser.XMLDictionary;
import com.ixvano.taxappslib.xmlparser.XMLObject;

import httptools.HTTPRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Holds the client's data: loaded from the bundled file, then replaced by the server's copy when a
 * sync answers.
 */
public enum TaxAppDataManager
{
	INSTANCE;

	private static final String DATA_FILE = "ClientData.xml";

	private ContextWrapper m_Context;
	private XMLDictionary m_Data;

	public void initialise(ContextWrapper context)
	{
		m_Context = context;
		// An unreadable asset stops start-up with IllegalStateException instead of leaving m_Data
		// null; a file that isn't XML fails in the XMLDictionary constructor instead.
		try (InputStream stream = context.getAssets().open(DATA_FILE))
		{
			m_Data = new XMLDictionary(stream);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("The bundled client data can't be read", e);
		}
	}

	public boolean runNullCheck()
	{
		// True until initialise fills m_Data; a sync never sets it back to null.
		return m_Data == null;
	}

	/**
	 * When connected, asks the server for this client's current data and uses it in place of what is
	 * loaded, then tells the listener, if any.
	 */
	public void synchronize(final HTTPRequest.HTTPRequestListener listener, boolean connected)
	{
		// Offline, no request is made and the listener is never called.
		if (!connected)
		{
			return;
		}
		TaxAppsRequests.getClientData(getClientID(), new HTTPRequest.HTTPRequestListener()
		{
			@Override
			public void onRequestSucceeded(String response)
			{
				// The whole dictionary is replaced, and only after the body parses, so a reply
				// that isn't XML leaves the old data. The caller's listener runs after the swap,
				// so it reads the new data. A failed request reaches this listener's default
				// onRequestFailed, which does nothing.
				m_Data = new XMLDictionary(new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8)));
				if (listener != null)
				{
					listener.onRequestSucceeded(response);
				}
			}
		});
	}

	/**
	 * Needs initialise first, since only that sets m_Context.
	 */
	String getServer()
	{
		return m_Context.getString(R.string.server);
	}

	private String get(String path)
	{
		// Gives null where the path leads nowhere and throws ClassCastException where it leads to
		// an element with children or to a repeated name.
		return (String)m_Data.getObjectAtPath("ClientData." + path);
	}

	private ArrayList<Object> getList(String path)
	{
		// XMLObject.get gives a lone child by itself and a list only for a repeated name, so one
		// Calculator comes back as a new list of one and none as an empty list.
		Object found = m_Data.getObjectAtPath("ClientData." + path);
		if (found instanceof ArrayList)
		{
			return (ArrayList<Object>)found;
		}
		ArrayList<Object> list = new ArrayList<Object>();
		if (found != null)
		{
			list.add(found);
		}
		return list;
	}

	public int getClientID()
	{
		// A missing ClientID reaches parseInt as null and throws NumberFormatException.
		return Integer.parseInt(get("ClientID"));
	}

	public boolean isIrish()
	{
		// Only "true", in any case, gives true; a missing value reads as false.
		return Boolean.parseBoolean(get("Irish"));
	}

	public ArrayList<Object> getCalculatorNames()
	{
		return getList("Calculators.Calculator");
	}

	/**
	 * The About entries in order: an XMLObject for a link, a String for a section's name.
	 */
	public ArrayList<Object> getAboutEntries()
	{
		// This is the About object's own values list, so changing it changes the loaded data.
		return ((XMLObject)m_Data.getObjectAtPath("ClientData.About")).getValues();
	}

	public String getLinkTitle(XMLObject link)
	{
		return (String)link.get("Title");
	}

	public String getLinkTarget(XMLObject link)
	{
		return (String)link.get("Target");
	}

	public String getAboutAboutUs()
	{
		return get("About.AboutUs");
	}

	public String getAboutServices()
	{
		return get("About.Services");
	}

	public String getAboutNews()
	{
		return get("About.News");
	}

	public String getAboutTestimonials()
	{
		return get("About.Testimonials");
	}

	public String getAboutDisclaimer()
	{
		return get("About.Disclaimer");
	}

	/**
	 * The page of that title: its Title first, then its text or one value per row; null if none.
	 */
	public XMLObject getPage(String title)
	{
		for (Object page : getList("Pages.Page"))
		{
			// The first page whose Title matches wins; a page with no Title, or with two, never
			// matches.
			if (title.equals(((XMLObject)page).get("Title")))
			{
				return (XMLObject)page;
			}
		}
		return null;
	}

	public int getColourForPage(String key)
	{
		// For example, "AboutButton_color" reads ClientData.Colours.AboutButton_color.
		return Color.parseColor(get("Colours." + key));
	}

	public int getDarkenedColourForPage(String key)
	{
		return darken(getColourForPage(key));
	}

	public int getAboutButtonColour()
	{
		return getColourForPage("AboutButton_color");
	}

	public int getDarkenedAboutButtonColour()
	{
		return darken(getAboutButtonColour());
	}

	public int getServicesButtonColour()
	{
		return getColourForPage("ServicesButton_color");
	}

	public int getDarkenedServicesButtonColour()
	{
		return darken(getServicesButtonColour());
	}

	public int getNewsButtonColour()
	{
		return getColourForPage("NewsButton_color");
	}

	public int getDarkenedNewsButtonColour()
	{
		return darken(getNewsButtonColour());
	}

	public int getTestimonialsButtonColour()
	{
		return getColourForPage("TestimonialsButton_color");
	}

	public int getDarkenedTestimonialsButtonColour()
	{
		return darken(getTestimonialsButtonColour());
	}

	public int getDisclaimerButtonColour()
	{
		return getColourForPage("DisclaimerButton_color");
	}

	public int getDarkenedDisclaimerButtonColour()
	{
		return darken(getDisclaimerButtonColour());
	}

	private static int darken(int colour)
	{
		// Each channel falls to 70% with integer division and alpha is kept. For #1565C0, red 21
		// becomes 14, green 101 becomes 70 and blue 192 becomes 134.
		return Color.argb(Color.alpha(colour), Color.red(colour) * 7 / 10, Color.green(colour) * 7 / 10,
				Color.blue(colour) * 7 / 10);
	}

	public Drawable getLogo()
	{
		return m_Context.getDrawable(R.drawable.logo);
	}

	/**
	 * A primary-to-darkened gradient with the given corner radius, or the eight per-corner radii when
	 * given, and the given stroke.
	 */
	public GradientDrawable applyLayoutEffects(float cornerRadius, float[] cornerRadii, int primaryColour,
			int darkenedColour, int strokeWidth, int strokeColour)
	{
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { primaryColour, darkenedColour });
		// A non-null cornerRadii wins and cornerRadius is ignored.
		if (cornerRadii != null)
		{
			drawable.setCornerRadii(cornerRadii);
		}
		else
		{
			drawable.setCornerRadius(cornerRadius);
		}
		drawable.setStroke(strokeWidth, strokeColour);
		return drawable;
	}
}
