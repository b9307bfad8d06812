package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * One webPublishObject element of workbook.xml's webPublishObjects. Nothing reads into its
 * attributes: each is kept as the text that came and written back when present, so an absent
 * one keeps its schema default.
 */
public class WebPublishingObject
{
	/**
	 * The attributes of the element, in schema order.
	 */
	private static final String[] ATTRIBUTES = { "id", "divId", "sourceObject", "destinationFile", "title", "autoRepublish" };

	private String[] values = new String[ATTRIBUTES.length];

	private WebPublishingObject()
	{

	}

	/**
	 * The reader is on the webPublishObject start element and is left on its end element.
	 */
	WebPublishingObject(InternalXMLStreamReader reader) throws XMLStreamException
	{
		for (int i = 0; i < ATTRIBUTES.length; i++)
		{
			values[i] = reader.get().getAttributeValue(null, ATTRIBUTES[i]);
		}

		while (!reader.get().isEndElement() || reader.get().getLocalName() == null || reader.get().getNamespaceURI() == null || !reader.get().getLocalName().equals("webPublishObject") || !reader.get().getNamespaceURI().equals(Util.S))
		{
			reader.get().next();
		}
	}

	public WebPublishingObject clone()
	{
		WebPublishingObject copy = new WebPublishingObject();
		copy.values = values.clone();

		return copy;
	}

	@Override
	public String toString()
	{
		String elementString = "<webPublishObject";

		for (int i = 0; i < ATTRIBUTES.length; i++)
		{
			if (values[i] != null)
			{
				elementString = elementString + " " + ATTRIBUTES[i] + "=\"" + Util.encodeEscapeCharacters(values[i]) + "\"";
			}
		}

		elementString = elementString + "/>";

		return elementString;
	}
}
