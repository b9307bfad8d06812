package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The foreground color of a pattern fill (fgColor). Its attributes (auto, indexed, rgb, theme,
 * tint) are kept as the text read.
 */
public class ForegroundColor
{
	private static final String[] ATTRIBUTES = { "auto", "indexed", "rgb", "theme", "tint" };

	/**
	 * In the order of ATTRIBUTES, each null when absent.
	 */
	private String[] values = new String[ATTRIBUTES.length];

	private ForegroundColor()
	{

	}

	/**
	 * Expects the reader on the fgColor start element and leaves it on the fgColor end element.
	 */
	ForegroundColor(InternalXMLStreamReader reader) throws XMLStreamException
	{
		for (int i = 0; i < ATTRIBUTES.length; i++)
		{
			values[i] = reader.get().getAttributeValue(null, ATTRIBUTES[i]);
		}

		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("fgColor") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public ForegroundColor clone()
	{
		ForegroundColor color = new ForegroundColor();
		color.values = values.clone();

		return color;
	}

	@Override
	public String toString()
	{
		String val = "";

		for (int i = 0; i < ATTRIBUTES.length; i++)
		{
			if (values[i] != null)
			{
				val += " " + ATTRIBUTES[i] + "=\"" + Util.encodeEscapeCharacters(values[i]) + "\"";
			}
		}

		return "<fgColor" + val + "/>";
	}
}
