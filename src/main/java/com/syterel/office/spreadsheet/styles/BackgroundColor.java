package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.spreadsheet.KeptElement;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The background color of a pattern fill (bgColor). Its attributes (auto, indexed, rgb, theme,
 * tint) are kept as the text read.
 */
public class BackgroundColor extends KeptElement
{
	private BackgroundColor(String[] values)
	{
		super("bgColor", COLOR_ATTRIBUTES, values);
	}

	/**
	 * Expects the reader on the bgColor start element and leaves it on the bgColor end element.
	 */
	BackgroundColor(InternalXMLStreamReader reader) throws XMLStreamException
	{
		super("bgColor", COLOR_ATTRIBUTES, reader);
	}

	@Override
	public BackgroundColor clone()
	{
		return new BackgroundColor(values.clone());
	}
}
