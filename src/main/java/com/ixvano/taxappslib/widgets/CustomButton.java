package com.ixvano.taxappslib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.ixvano.taxappslib.utilities.TaxAppDataManager;

/**
 * A Button that keeps a String ID and colours itself with a gradient of its primary and darkened
 * colours, until another background is set.
 */
public class CustomButton extends Button
{
	private String m_ButtonID;
	private int m_PrimaryColour;
	private int m_DarkenedColour;

	public CustomButton(Context context)
	{
		super(context);
	}

	public CustomButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setButtonID(String buttonID)
	{
		m_ButtonID = buttonID;
	}

	public String getButtonID()
	{
		return m_ButtonID;
	}

	public void setPrimaryColour(int colour)
	{
		m_PrimaryColour = colour;
		applyColours();
	}

	public void setDarkenedColour(int colour)
	{
		m_DarkenedColour = colour;
		applyColours();
	}

	private void applyColours()
	{
		setBackgroundDrawable(TaxAppDataManager.INSTANCE.applyLayoutEffects(15, null, m_PrimaryColour, m_DarkenedColour, 0, 0));
	}
}
