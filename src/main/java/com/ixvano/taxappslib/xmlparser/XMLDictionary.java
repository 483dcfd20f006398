package com.ixvano.taxappslib.xmlparser;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A parsed XML document, read by dotted paths of element names from the root, e.g.
 * "ClientData.Colours.AboutMenu_color".
 */
public class XMLDictionary
{
	private final XMLObject m_Document = new XMLObject();

	public XMLDictionary(InputStream stream)
	{
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
			m_Document.add(root.getNodeName(), read(root));
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Not a readable XML document", e);
		}
	}

	private static Object read(Element element)
	{
		XMLObject object = new XMLObject();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child instanceof Element)
			{
				object.add(child.getNodeName(), read((Element)child));
			}
		}
		return object.getValues().isEmpty() ? element.getTextContent() : object;
	}

	/**
	 * A text-only element's String, an element with children as an XMLObject, the list of them
	 * where a name is repeated under one parent, or null where the path leads nowhere.
	 */
	public Object getObjectAtPath(String path)
	{
		Object current = m_Document;
		for (String name : path.split("\\."))
		{
			if (!(current instanceof XMLObject))
			{
				return null;
			}
			current = ((XMLObject)current).get(name);
		}
		return current;
	}
}
