package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.xml.stream.XMLStreamException;

/**
 * One smartTagType element of workbook.xml's smartTagTypes. Nothing reads into its attributes:
 * each is kept as the text that came and written back when present, so an absent one keeps its
 * schema default.
 */
public class SmartTagType extends KeptElement
{
	/**
	 * The attributes of the element, in schema order.
	 */
	private static final String[] ATTRIBUTES = { "namespaceUri", "name", "url" };

	private SmartTagType(String[] values)
	{
		super("smartTagType", ATTRIBUTES, values);
	}

	/**
	 * The reader is on the smartTagType start element and is left on its end element.
	 */
	SmartTagType(InternalXMLStreamReader reader) throws XMLStreamException
	{
		super("smartTagType", ATTRIBUTES, reader);
	}

	public SmartTagType clone()
	{
		return new SmartTagType(values.clone());
	}
}
