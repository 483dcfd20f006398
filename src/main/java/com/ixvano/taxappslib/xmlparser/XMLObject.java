package com.ixvano.taxappslib.xmlparser;

import java.util.ArrayList;

/**
 * An element's children in document order: a String for a text-only child, an XMLObject for one
 * with children of its own.
 */
public class XMLObject
{
	private final ArrayList<String> m_Names = new ArrayList<String>();
	private final ArrayList<Object> m_Values = new ArrayList<Object>();

	void add(String name, Object value)
	{
		m_Names.add(name);
		m_Values.add(value);
	}

	public ArrayList<Object> getValues()
	{
		return m_Values;
	}

	/**
	 * The child of that name, the list of them where the name is repeated, or null.
	 */
	public Object get(String name)
	{
		ArrayList<Object> found = new ArrayList<Object>();
		for (int i = 0; i < m_Names.size(); i++)
		{
			if (m_Names.get(i).equals(name))
			{
				found.add(m_Values.get(i));
			}
		}
		return found.isEmpty() ? null : found.size() == 1 ? found.get(0) : found;
	}
}
