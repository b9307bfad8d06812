/*
 * Holds the alignment attributes of a cell format, read from XML and written back. The reader
 * constructor parses each attribute into an enum, a number or a flag, then advances the reader to
 * the alignment end element. toString writes only the attributes that differ from their absent
 * value, so an alignment read with none comes back as a bare alignment element. clone copies every
 * field into a new instance.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The alignment element of a cell format.
 */
public class CellAlignment
{
	private HorizontalAlignment horizontal = HorizontalAlignment.NONE;
	private VerticalAlignment vertical = VerticalAlignment.NONE;
	/**
	 * -1 means the attribute is absent, for the three numbers below.
	 */
	private int textRotation = -1;
	private int indent = -1;
	private int readingOrder = -1;
	/**
	 * 0 is the default and is not written.
	 */
	private int relativeIndent;
	private boolean wrapText;
	private boolean justifyLastLine;
	private boolean shrinkToFit;

	private CellAlignment()
	{

	}

	/**
	 * Expects the reader on the alignment start element and leaves it on the alignment end
	 * element.
	 */
	CellAlignment(InternalXMLStreamReader reader) throws XMLStreamException
	{
		horizontal = SpreadsheetEnumUtil.parseHorizontalAlignment(reader.get().getAttributeValue(null, "horizontal"));
		vertical = SpreadsheetEnumUtil.parseVerticalAlignment(reader.get().getAttributeValue(null, "vertical"));
		textRotation = parseNumber(reader.get().getAttributeValue(null, "textRotation"), -1);
		indent = parseNumber(reader.get().getAttributeValue(null, "indent"), -1);
		readingOrder = parseNumber(reader.get().getAttributeValue(null, "readingOrder"), -1);
		// relativeIndent takes 0 as its absent value, so an explicit 0 is read but never written
		// back.
		relativeIndent = parseNumber(reader.get().getAttributeValue(null, "relativeIndent"), 0);
		wrapText = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "wrapText"));
		justifyLastLine = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "justifyLastLine"));
		shrinkToFit = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "shrinkToFit"));

		// The end check comes before next, so the reader stops on the alignment end element, where
		// the caller expects it, rather than one event past it.
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("alignment") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * An absent or empty attribute yields the given default, and any other text goes to
	 * Integer.parseInt, so a non-numeric value throws NumberFormatException. Example:
	 * textRotation="90" gives 90, and no textRotation gives -1.
	 */
	private static int parseNumber(String value, int absent)
	{
		if (value != null && value.length() > 0)
		{
			return Integer.parseInt(value);
		}

		return absent;
	}

	@Override
	public CellAlignment clone()
	{
		CellAlignment alignment = new CellAlignment();
		alignment.horizontal = horizontal;
		alignment.vertical = vertical;
		alignment.textRotation = textRotation;
		alignment.indent = indent;
		alignment.readingOrder = readingOrder;
		alignment.relativeIndent = relativeIndent;
		alignment.wrapText = wrapText;
		alignment.justifyLastLine = justifyLastLine;
		alignment.shrinkToFit = shrinkToFit;

		return alignment;
	}

	@Override
	public String toString()
	{
		String val = "";

		if (horizontal != HorizontalAlignment.NONE)
		{
			// The enum overload of parseHorizontalAlignment turns the value back into attribute
			// text.
			val += " horizontal=\"" + SpreadsheetEnumUtil.parseHorizontalAlignment(horizontal) + "\"";
		}

		if (vertical != VerticalAlignment.NONE)
		{
			val += " vertical=\"" + SpreadsheetEnumUtil.parseVerticalAlignment(vertical) + "\"";
		}

		// A rotation of 0 is still written, since only -1 marks absence; indent and readingOrder
		// follow the same rule.
		if (textRotation >= 0)
		{
			val += " textRotation=\"" + textRotation + "\"";
		}

		if (wrapText)
		{
			val += " wrapText=\"1\"";
		}

		if (indent >= 0)
		{
			val += " indent=\"" + indent + "\"";
		}

		if (relativeIndent != 0)
		{
			val += " relativeIndent=\"" + relativeIndent + "\"";
		}

		if (justifyLastLine)
		{
			val += " justifyLastLine=\"1\"";
		}

		if (shrinkToFit)
		{
			val += " shrinkToFit=\"1\"";
		}

		if (readingOrder >= 0)
		{
			val += " readingOrder=\"" + readingOrder + "\"";
		}

		return "<alignment" + val + "/>";
	}
}
