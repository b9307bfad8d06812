package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * A font: one font element of the style sheet, or the rPr element of a rich text run, which holds
 * the same properties with the font name in rFont instead of name.
 */
public class Font
{
	private boolean bold;
	private boolean italic;
	private boolean strike;
	private boolean condense;
	private boolean extend;
	private boolean outline;
	private boolean shadow;
	/**
	 * NOT_DEFINED means no u element.
	 */
	private UnderlineType underline = UnderlineType.NOT_DEFINED;
	private RunVerticalAlignment verticalAlignment = RunVerticalAlignment.NONE;
	/**
	 * -1 means no sz element.
	 */
	private double size = -1;
	/**
	 * The color element's attributes in the order of KeptElement.COLOR_ATTRIBUTES, each null when
	 * absent; the array is null when there is no color element.
	 */
	private String[] color;
	private String name;
	private int family = -1;
	private int charset = -1;
	private FontScheme scheme = FontScheme.NONE;

	private Font()
	{

	}

	/**
	 * Expects the reader on the font (or rPr) start element and leaves it on the matching end
	 * element.
	 */
	public Font(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String elementName = reader.get().getLocalName();

		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getNamespaceURI().equals(Util.S))
			{
				String localName = reader.get().getLocalName();
				String value = reader.get().getAttributeValue(null, "val");

				// A flag element without val, such as <b/>, is on.
				if (localName.equals("b"))
				{
					bold = value == null || SpreadsheetEnumUtil.parseBoolean(value);
				}
				else if (localName.equals("i"))
				{
					italic = value == null || SpreadsheetEnumUtil.parseBoolean(value);
				}
				else if (localName.equals("strike"))
				{
					strike = value == null || SpreadsheetEnumUtil.parseBoolean(value);
				}
				else if (localName.equals("condense"))
				{
					condense = value == null || SpreadsheetEnumUtil.parseBoolean(value);
				}
				else if (localName.equals("extend"))
				{
					extend = value == null || SpreadsheetEnumUtil.parseBoolean(value);
				}
				else if (localName.equals("outline"))
				{
					outline = value == null || SpreadsheetEnumUtil.parseBoolean(value);
				}
				else if (localName.equals("shadow"))
				{
					shadow = value == null || SpreadsheetEnumUtil.parseBoolean(value);
				}
				else if (localName.equals("u"))
				{
					// <u/> without val is a single underline.
					underline = value == null ? UnderlineType.SINGLE : SpreadsheetEnumUtil.parseUnderlineType(value);
				}
				else if (localName.equals("vertAlign"))
				{
					verticalAlignment = SpreadsheetEnumUtil.parseRunVerticalAlignment(value);
				}
				else if (localName.equals("sz") && value != null && value.length() > 0)
				{
					size = Double.parseDouble(value);
				}
				else if (localName.equals("color"))
				{
					color = KeptElement.readAttributes(reader, KeptElement.COLOR_ATTRIBUTES);
				}
				else if (localName.equals("name") || localName.equals("rFont"))
				{
					name = value;
				}
				else if (localName.equals("family") && value != null && value.length() > 0)
				{
					family = Integer.parseInt(value);
				}
				else if (localName.equals("charset") && value != null && value.length() > 0)
				{
					charset = Integer.parseInt(value);
				}
				else if (localName.equals("scheme"))
				{
					scheme = SpreadsheetEnumUtil.parseFontScheme(value);
				}
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals(elementName) && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	public Font clone()
	{
		Font font = new Font();
		font.bold = bold;
		font.italic = italic;
		font.strike = strike;
		font.condense = condense;
		font.extend = extend;
		font.outline = outline;
		font.shadow = shadow;
		font.underline = underline;
		font.verticalAlignment = verticalAlignment;
		font.size = size;
		font.color = color != null ? color.clone() : null;
		font.name = name;
		font.family = family;
		font.charset = charset;
		font.scheme = scheme;

		return font;
	}

	/**
	 * Equal when written alike. A cloned cell format (MasterCellFormat.clone) holds a clone of its
	 * font, which the style sheet's list must still find by indexOf.
	 */
	@Override
	public boolean equals(Object value)
	{
		return value instanceof Font && value.toString().equals(toString());
	}

	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}

	@Override
	public String toString()
	{
		return toString("font", "name");
	}

	/**
	 * Writes the properties inside elementName, naming the font in a nameElement element ("name"
	 * in a font, "rFont" in a run's rPr).
	 */
	String toString(String elementName, String nameElement)
	{
		String val = "<" + elementName + ">";

		if (bold)
		{
			val += "<b/>";
		}

		if (italic)
		{
			val += "<i/>";
		}

		if (strike)
		{
			val += "<strike/>";
		}

		if (condense)
		{
			val += "<condense/>";
		}

		if (extend)
		{
			val += "<extend/>";
		}

		if (outline)
		{
			val += "<outline/>";
		}

		if (shadow)
		{
			val += "<shadow/>";
		}

		if (underline == UnderlineType.SINGLE)
		{
			val += "<u/>";
		}
		else if (underline != UnderlineType.NOT_DEFINED)
		{
			val += "<u val=\"" + SpreadsheetEnumUtil.parseUnderlineType(underline) + "\"/>";
		}

		if (verticalAlignment != RunVerticalAlignment.NONE)
		{
			val += "<vertAlign val=\"" + SpreadsheetEnumUtil.parseRunVerticalAlignment(verticalAlignment) + "\"/>";
		}

		if (size >= 0)
		{
			// 11.0 is written as 11.
			String sizeString = Double.toString(size);

			if (sizeString.endsWith(".0"))
			{
				sizeString = sizeString.substring(0, sizeString.length() - 2);
			}

			val += "<sz val=\"" + sizeString + "\"/>";
		}

		if (color != null)
		{
			val += "<color" + KeptElement.writeAttributes(KeptElement.COLOR_ATTRIBUTES, color) + "/>";
		}

		if (name != null)
		{
			val += "<" + nameElement + " val=\"" + Util.encodeEscapeCharacters(name) + "\"/>";
		}

		if (family >= 0)
		{
			val += "<family val=\"" + family + "\"/>";
		}

		if (charset >= 0)
		{
			val += "<charset val=\"" + charset + "\"/>";
		}

		if (scheme != FontScheme.NONE)
		{
			val += "<scheme val=\"" + SpreadsheetEnumUtil.parseFontScheme(scheme) + "\"/>";
		}

		val += "</" + elementName + ">";

		return val;
	}
}
