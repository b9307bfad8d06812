package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.xml.stream.XMLStreamException;

/**
 * One webPublishObject element of workbook.xml's webPublishObjects. Nothing reads into its
 * attributes: each is kept as the text that came and written back when present, so an absent
 * one keeps its schema default.
 */
public class WebPublishingObject extends KeptElement
{
	/**
	 * The attributes of the element, in schema order.
	 */
	private static final String[] ATTRIBUTES = { "id", "divId", "sourceObject", "destinationFile", "title", "autoRepublish" };

	private WebPublishingObject(String[] values)
	{
		super("webPublishObject", ATTRIBUTES, values);
	}

	/**
	 * The reader is on the webPublishObject start element and is left on its end element.
	 */
	WebPublishingObject(InternalXMLStreamReader reader) throws XMLStreamException
	{
		super("webPublishObject", ATTRIBUTES, reader);
	}

	public WebPublishingObject clone()
	{
		return new WebPublishingObject(values.clone());
	}
}
