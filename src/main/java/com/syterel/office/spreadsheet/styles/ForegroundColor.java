package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.spreadsheet.KeptElement;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The foreground color of a pattern fill (fgColor). Its attributes (auto, indexed, rgb, theme,
 * tint) are kept as the text read.
 */
public class ForegroundColor extends KeptElement
{
	private ForegroundColor(String[] values)
	{
		super("fgColor", COLOR_ATTRIBUTES, values);
	}

	/**
	 * Expects the reader on the fgColor start element and leaves it on the fgColor end element.
	 */
	ForegroundColor(InternalXMLStreamReader reader) throws XMLStreamException
	{
		super("fgColor", COLOR_ATTRIBUTES, reader);
	}

	@Override
	public ForegroundColor clone()
	{
		return new ForegroundColor(values.clone());
	}
}
