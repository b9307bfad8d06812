package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.spreadsheet.KeptElement;
import com.syterel.xml.stream.XMLStreamException;

/**
 * One userInfo element of userNames.xml: a user who has the shared workbook open. Its attributes
 * are kept as the text that came and written back when present.
 */
public class SharedUser extends KeptElement
{
	/**
	 * The attributes of the element, in schema order.
	 */
	private static final String[] ATTRIBUTES = { "guid", "name", "id", "dateTime" };

	private SharedUser(String[] values)
	{
		super("userInfo", ATTRIBUTES, values);
	}

	/**
	 * The reader is on the userInfo start element and is left on its end element.
	 */
	SharedUser(InternalXMLStreamReader reader) throws XMLStreamException
	{
		super("userInfo", ATTRIBUTES, reader);
	}

	public SharedUser clone()
	{
		return new SharedUser(values.clone());
	}
}
