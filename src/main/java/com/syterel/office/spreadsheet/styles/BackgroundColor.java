package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The background color of a pattern fill (bgColor). Its attributes (auto, indexed, rgb, theme,
 * tint) are kept as the text read.
 */
public class BackgroundColor
{
	private static final String[] ATTRIBUTES = { "auto", "indexed", "rgb", "theme", "tint" };

	/**
	 * In the order of ATTRIBUTES, each null when absent.
	 */
	private String[] values = new String[ATTRIBUTES.length];

	private BackgroundColor()
	{

	}

	/**
	 * Expects the reader on the bgColor start element and leaves it on the bgColor end element.
	 */
	BackgroundColor(InternalXMLStreamReader reader) throws XMLStreamException
	{
		for (int i = 0; i < ATTRIBUTES.length; i++)
		{
			values[i] = reader.get().getAttributeValue(null, ATTRIBUTES[i]);
		}

		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("bgColor") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public BackgroundColor clone()
	{
		BackgroundColor color = new BackgroundColor();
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

		return "<bgColor" + val + "/>";
	}
}
