package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * One userInfo element of userNames.xml: a user who has the shared workbook open. Its attributes
 * are kept as the text that came and written back when present.
 */
public class SharedUser
{
	/**
	 * The attributes of the element, in schema order.
	 */
	private static final String[] ATTRIBUTES = { "guid", "name", "id", "dateTime" };

	private String[] values = new String[ATTRIBUTES.length];

	private SharedUser()
	{

	}

	/**
	 * The reader is on the userInfo start element and is left on its end element.
	 */
	SharedUser(InternalXMLStreamReader reader) throws XMLStreamException
	{
		for (int i = 0; i < ATTRIBUTES.length; i++)
		{
			values[i] = reader.get().getAttributeValue(null, ATTRIBUTES[i]);
		}

		while (!reader.get().isEndElement() || reader.get().getLocalName() == null || reader.get().getNamespaceURI() == null || !reader.get().getLocalName().equals("userInfo") || !reader.get().getNamespaceURI().equals(Util.S))
		{
			reader.get().next();
		}
	}

	public SharedUser clone()
	{
		SharedUser copy = new SharedUser();
		copy.values = values.clone();

		return copy;
	}

	@Override
	public String toString()
	{
		String elementString = "<userInfo";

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
