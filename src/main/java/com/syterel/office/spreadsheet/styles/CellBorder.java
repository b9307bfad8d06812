package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.KeptElement;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;
import com.syterel.xml.stream.XMLStreamException;

import java.util.ArrayList;
import java.util.List;

/**
 * One border element of the style sheet: its sides (left, right, top, bottom, diagonal...), each
 * with a line style and a color, in the order read.
 */
public class CellBorder
{
	private static final String[] SIDES = { "start", "end", "left", "right", "top", "bottom", "diagonal", "vertical", "horizontal" };

	/**
	 * "1", "0" or null when absent, like the attributes of Protection.
	 */
	private String diagonalUp;
	private String diagonalDown;
	private String outline;

	private List<Side> sides = new ArrayList<Side>();

	private static class Side
	{
		private String name;
		private BorderStyle style = BorderStyle.NONE;
		/**
		 * The color element's attributes in the order of KeptElement.COLOR_ATTRIBUTES; null when
		 * there is no color element.
		 */
		private String[] color;
	}

	private CellBorder()
	{

	}

	/**
	 * Expects the reader on the border start element and leaves it on the border end element.
	 */
	CellBorder(InternalXMLStreamReader reader) throws XMLStreamException
	{
		diagonalUp = readFlag(reader.get().getAttributeValue(null, "diagonalUp"));
		diagonalDown = readFlag(reader.get().getAttributeValue(null, "diagonalDown"));
		outline = readFlag(reader.get().getAttributeValue(null, "outline"));

		Side side = null;

		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getNamespaceURI().equals(Util.S))
			{
				if (reader.get().getLocalName().equals("color") && side != null)
				{
					side.color = KeptElement.readAttributes(reader, KeptElement.COLOR_ATTRIBUTES);
				}
				else
				{
					for (String name : SIDES)
					{
						if (reader.get().getLocalName().equals(name))
						{
							side = new Side();
							side.name = name;
							side.style = SpreadsheetEnumUtil.parseBorderStyle(reader.get().getAttributeValue(null, "style"));
							sides.add(side);
						}
					}
				}
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("border") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	private static String readFlag(String value)
	{
		if (value != null && value.length() > 0)
		{
			return SpreadsheetEnumUtil.parseBoolean(value) ? "1" : "0";
		}

		return null;
	}

	@Override
	public CellBorder clone()
	{
		CellBorder border = new CellBorder();
		border.diagonalUp = diagonalUp;
		border.diagonalDown = diagonalDown;
		border.outline = outline;

		for (Side side : sides)
		{
			Side copy = new Side();
			copy.name = side.name;
			copy.style = side.style;
			copy.color = side.color != null ? side.color.clone() : null;
			border.sides.add(copy);
		}

		return border;
	}

	/**
	 * Equal when written alike. A cloned cell format (MasterCellFormat.clone) holds a clone of its
	 * border, which the style sheet's list must still find by indexOf.
	 */
	@Override
	public boolean equals(Object value)
	{
		return value instanceof CellBorder && value.toString().equals(toString());
	}

	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}

	@Override
	public String toString()
	{
		String val = "<border";

		if (diagonalUp != null)
		{
			val += " diagonalUp=\"" + diagonalUp + "\"";
		}

		if (diagonalDown != null)
		{
			val += " diagonalDown=\"" + diagonalDown + "\"";
		}

		if (outline != null)
		{
			val += " outline=\"" + outline + "\"";
		}

		val += ">";

		for (Side side : sides)
		{
			val += "<" + side.name;

			if (side.style != BorderStyle.NONE)
			{
				val += " style=\"" + SpreadsheetEnumUtil.parseBorderStyle(side.style) + "\"";
			}

			if (side.color == null)
			{
				val += "/>";
				continue;
			}

			val += "><color" + KeptElement.writeAttributes(KeptElement.COLOR_ATTRIBUTES, side.color) + "/></" + side.name + ">";
		}

		val += "</border>";

		return val;
	}
}
