package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * One smartTagType element of workbook.xml's smartTagTypes. Nothing reads into its attributes:
 * each is kept as the text that came and written back when present, so an absent one keeps its
 * schema default.
 */
public class SmartTagType
{
	/**
	 * The attributes of the element, in schema order.
	 */
	private static final String[] ATTRIBUTES = { "namespaceUri", "name", "url" };

	private String[] values = new String[ATTRIBUTES.length];

	private SmartTagType()
	{

	}

	/**
	 * The reader is on the smartTagType start element and is left on its end element.
	 */
	SmartTagType(InternalXMLStreamReader reader) throws XMLStreamException
	{
		for (int i = 0; i < ATTRIBUTES.length; i++)
		{
			values[i] = reader.get().getAttributeValue(null, ATTRIBUTES[i]);
		}

		while (!reader.get().isEndElement() || reader.get().getLocalName() == null || reader.get().getNamespaceURI() == null || !reader.get().getLocalName().equals("smartTagType") || !reader.get().getNamespaceURI().equals(Util.S))
		{
			reader.get().next();
		}
	}

	public SmartTagType clone()
	{
		SmartTagType copy = new SmartTagType();
		copy.values = values.clone();

		return copy;
	}

	@Override
	public String toString()
	{
		String elementString = "<smartTagType";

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
