/*
 * Models one cell format record read from and written back to an `xf` element of a spreadsheet
 * style sheet. The package-private constructor takes the attributes of the current `xf` start
 * element. It resolves `borderId`, `fillId`, `fontId` and `numFmtId` against the StyleSheet's
 * lists, then reads child `alignment` and `protection` elements until the closing `xf`. toString
 * goes the other way. It looks up each referenced object's position in the current workbook's
 * style lists, obtained through the SharedSpreadsheet singleton, and writes those positions as
 * ids. The output therefore depends on which workbook is current when it is called.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.Font;
import com.syterel.office.spreadsheet.SharedSpreadsheet;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;
import com.syterel.xml.stream.XMLStreamException;

/**
 * Holds the apply flags, the quote-prefix and pivot-button flags, and object references, in place
 * of the raw ids kept in the markup (only the number format id is also kept as a number).
 */
public class MasterCellFormat 
{
	/**
	 * Optional child elements; when null, toString writes no `alignment` or `protection` child.
	 */
	private CellAlignment alignment;
	private Protection protection;
	
	private boolean applyAlignment;
	private boolean applyBorder;
	private boolean applyFill;
	private boolean applyFont;
	private boolean applyNumberFormat;
	private boolean applyProtection;
	private boolean pivotButton;
	private boolean quotePrefix;

	/**
	 * -1 means no number format id; toString leaves out `numFmtId` while this is negative and no
	 * number format object can be resolved.
	 */
	private int numberFormatId = -1;
	
	/**
	 * Set from entries of the StyleSheet lists during reading, so they are the same objects the
	 * style sheet holds until clone replaces them with copies.
	 */
	private CellBorder border;
	private Fill fill;
	private Font font;
	private NumberFormat numberFormat;
	
	public MasterCellFormat()
	{
		
	}
	
	/**
	 * Expects the reader to sit on the `xf` start element, because every attribute is read from
	 * the current event before the reader moves.
	 */
	MasterCellFormat(InternalXMLStreamReader reader, StyleSheet styleSheet) throws XMLStreamException
    {
		read(reader, styleSheet);
	}

	private void read(InternalXMLStreamReader reader, StyleSheet styleSheet) throws XMLStreamException
    {
		// All attributes are taken up front; once the loop below calls next(), the current event
		// is no longer the `xf` start element and these values could not be read.
		String applyAlignmentString = reader.get().getAttributeValue(null, "applyAlignment");
		String applyBorderString = reader.get().getAttributeValue(null, "applyBorder");
		String applyFillString = reader.get().getAttributeValue(null, "applyFill");
		String applyFontString = reader.get().getAttributeValue(null, "applyFont");
		String applyNumberFormatString = reader.get().getAttributeValue(null, "applyNumberFormat");
		String applyProtectionString = reader.get().getAttributeValue(null, "applyProtection");

		String borderIdString = reader.get().getAttributeValue(null, "borderId");
		String fillIdString = reader.get().getAttributeValue(null, "fillId");
		String fontIdString = reader.get().getAttributeValue(null, "fontId");
		
		String numberFormatIdString = reader.get().getAttributeValue(null, "numFmtId");
		String pivotButtonString = reader.get().getAttributeValue(null, "pivotButton");
		String quotePrefixString = reader.get().getAttributeValue(null, "quotePrefix");

		// An absent or empty attribute leaves the field at its default (false, null or -1), so
		// such attributes never reach the parser.
		if (applyAlignmentString != null && applyAlignmentString.length() > 0)
		{
			applyAlignment = SpreadsheetEnumUtil.parseBoolean(applyAlignmentString);
		}

		if (applyBorderString != null && applyBorderString.length() > 0)
		{
			applyBorder = SpreadsheetEnumUtil.parseBoolean(applyBorderString);
		}

		if (applyFillString != null && applyFillString.length() > 0)
		{
			applyFill = SpreadsheetEnumUtil.parseBoolean(applyFillString);
		}

		if (applyFontString != null && applyFontString.length() > 0)
		{
			applyFont = SpreadsheetEnumUtil.parseBoolean(applyFontString);
		}

		if (applyNumberFormatString != null && applyNumberFormatString.length() > 0)
		{
			applyNumberFormat = SpreadsheetEnumUtil.parseBoolean(applyNumberFormatString);
		}

		if (applyProtectionString != null && applyProtectionString.length() > 0)
		{
			applyProtection = SpreadsheetEnumUtil.parseBoolean(applyProtectionString);
		}

		// The id is a position in the style sheet's border list; an id at or past the list size
		// leaves border null, so with two borders, borderId="2" gives no border. A non-numeric id
		// makes Integer.parseInt throw NumberFormatException.
		if (borderIdString != null && borderIdString.length() > 0)
		{
			int borderId = Integer.parseInt(borderIdString);
			if (borderId < styleSheet.getCellBorders().size())
			{
				border = styleSheet.getCellBorders().get(borderId);
			}
		}

		if (fillIdString != null && fillIdString.length() > 0)
		{
			int fillId = Integer.parseInt(fillIdString);
			if (fillId < styleSheet.getFills().size())
			{
				fill = styleSheet.getFills().get(fillId);
			}
		}

		if (fontIdString != null && fontIdString.length() > 0)
		{
			int fontId = Integer.parseInt(fontIdString);
			if (fontId < styleSheet.getFonts().size())
			{
				font = styleSheet.getFonts().get(fontId);
			}
		}

		// The raw id is kept even when no list entry matches. With numFmtId="3" and two number
		// formats, numberFormatId is 3 and numberFormat stays null, so toString later writes
		// numFmtId="3" through its fallback branch.
		if (numberFormatIdString != null && numberFormatIdString.length() > 0)
		{
			numberFormatId = Integer.parseInt(numberFormatIdString);
			if (numberFormatId < styleSheet.getNumberFormats().size())
			{
				numberFormat = styleSheet.getNumberFormats().get(numberFormatId);
			}
		}

		if (pivotButtonString != null && pivotButtonString.length() > 0)
		{
			pivotButton = SpreadsheetEnumUtil.parseBoolean(pivotButtonString);
		}

		if (quotePrefixString != null && quotePrefixString.length() > 0)
		{
			quotePrefix = SpreadsheetEnumUtil.parseBoolean(quotePrefixString);
		}

		// Scans events until the closing `xf`, so the reader ends on that end element and the
		// caller continues after it.
		while (true)
		{
			// The nested constructors read their own child element; if the same child appears
			// twice, the later one replaces the earlier.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("alignment") && reader.get().getNamespaceURI().equals(Util.S))
			{
				alignment = new CellAlignment(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("protection") && reader.get().getNamespaceURI().equals(Util.S))
			{
				protection = new Protection(reader);
			}

			// Checked on the same pass as the child tests, so an `xf` with no children ends on the
			// first event that is its end tag.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("xf") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			// Moves forward one event; any other element or text inside `xf` is stepped over
			// without being kept.
			reader.get().next();
		}
	}

	@Override
	public MasterCellFormat clone()
	{
		// Flags and the numeric id are copied by value, and each non-null child object is copied
		// through its own clone.
		MasterCellFormat cellFormat = new MasterCellFormat();

		if (this.alignment != null)
		{
			cellFormat.alignment = this.alignment.clone();
		}

		if (this.protection != null)
		{
			cellFormat.protection = this.protection.clone();
		}

		cellFormat.applyAlignment = this.applyAlignment;
		cellFormat.applyBorder = this.applyBorder;
		cellFormat.applyFill = this.applyFill;
		cellFormat.applyFont = this.applyFont;
		cellFormat.applyNumberFormat = this.applyNumberFormat;
		cellFormat.applyProtection = this.applyProtection;
		cellFormat.pivotButton = this.pivotButton;
		cellFormat.quotePrefix = this.quotePrefix;
		cellFormat.numberFormatId = this.numberFormatId;

		// The copies are new objects, so toString writes `borderId`, `fillId`, `fontId` or
		// `numFmtId` for the copy only if indexOf finds that object in the current workbook's
		// lists.
		if (this.border != null)
		{
			cellFormat.border = this.border.clone();
		}

		if (this.fill != null)
		{
			cellFormat.fill = this.fill.clone();
		}

		if (this.font != null)
		{
			cellFormat.font = this.font.clone();
		}

		if (this.numberFormat != null)
		{
			cellFormat.numberFormat = this.numberFormat.clone();
		}

		return cellFormat;
	}

	@Override
	public String toString()
	{
		// Ids are not stored for border, fill and font; they are recomputed from the workbook held
		// by the shared singleton at the time of the call.
		SharedSpreadsheet current = SharedSpreadsheet.getInstance();
		String val = "";

		if (numberFormat != null && current.getWorkbook() != null)
		{
			// This also overwrites numberFormatId with the found position, or with -1 when the
			// object is absent from the list; a later getNumberFormatID sees that value.
			numberFormatId = current.getWorkbook().getStyles().getNumberFormats().indexOf(numberFormat);
			if (numberFormatId >= 0)
			{
				val += " numFmtId=\"" + numberFormatId + "\"";
			}
		}
		else if (numberFormatId >= 0)
		{
			val += " numFmtId=\"" + numberFormatId + "\"";
		}

		// With no current workbook, or when the font is not in the workbook's list, `fontId` is
		// left out; fill and border below follow the same rule.
		if (font != null && current.getWorkbook() != null)
		{
			int ind = current.getWorkbook().getStyles().getFonts().indexOf(font);
			if (ind >= 0)
			{
				val += " fontId=\"" + ind + "\"";
			}
		}

		if (fill != null && current.getWorkbook() != null)
		{
			int ind = current.getWorkbook().getStyles().getFills().indexOf(fill);
			if (ind >= 0)
			{
				val += " fillId=\"" + ind + "\"";
			}
		}

		if (border != null && current.getWorkbook() != null)
		{
			int ind = current.getWorkbook().getStyles().getCellBorders().indexOf(border);
			if (ind >= 0)
			{
				val += " borderId=\"" + ind + "\"";
			}
		}

		// Flags are written only when true, and always as "1"; false flags produce no attribute at
		// all.
		if (quotePrefix)
		{
			val += " quotePrefix=\"1\"";
		}

		if (pivotButton)
		{
			val += " pivotButton=\"1\"";
		}

		if (applyNumberFormat)
		{
			val += " applyNumberFormat=\"1\"";
		}

		if (applyFont)
		{
			val += " applyFont=\"1\"";
		}

		if (applyFill)
		{
			val += " applyFill=\"1\"";
		}

		if (applyBorder)
		{
			val += " applyBorder=\"1\"";
		}

		if (applyAlignment)
		{
			val += " applyAlignment=\"1\"";
		}

		if (applyProtection)
		{
			val += " applyProtection=\"1\"";
		}

		// Attributes are gathered first so they can be placed inside the opening tag; the children
		// follow it, `alignment` before `protection`.
		val = "<xf" + val + ">";

		if (alignment != null)
		{
			val += alignment.toString();
		}

		if (protection != null)
		{
			val += protection.toString();
		}

		val += "</xf>";
		return val;
	}

	/**
	The alignment settings of this cell.
	 */
	public CellAlignment getAlignment() { return alignment; }
	public void setAlignment(CellAlignment alignment) { this.alignment = alignment; }

	/**
	Various attributes which describe the protection on this cell.
	 */
	public Protection getProtection() { return protection; }
	public void setProtection(Protection protection) { this.protection = protection; }

	/**
	Flag indicating if the alignment attribute should be applied
	 */
	public boolean isApplyAlignment() { return applyAlignment; }
	public void setApplyAlignment(boolean applyAlignment) { this.applyAlignment = applyAlignment; }

	/**
	Flag indicating if the border attribute should be applied
	 */
	public boolean isApplyBorder() { return applyBorder; }
	public void setApplyBorder(boolean applyBorder) { this.applyBorder = applyBorder; }

	/**
	Flag indicating if the fill attribute should be applied
	 */
	public boolean isApplyFill() { return applyFill; }
	public void setApplyFill(boolean applyFill) { this.applyFill = applyFill; }

	/**
	Flag indicating if the font attribute should be applied
	 */
	public boolean isApplyFont() { return applyFont; }
	public void setApplyFont(boolean applyFont) { this.applyFont = applyFont; }

	/**
	Flag indicating if the number format attribute should be applied
	 */
	public boolean isApplyNumberFormat() { return applyNumberFormat; }
	public void setApplyNumberFormat(boolean applyNumberFormat) { this.applyNumberFormat = applyNumberFormat; }

	/**
	Flag indicating if the protection attribute should be applied
	 */
	public boolean isApplyProtection() { return applyProtection; }
	public void setApplyProtection(boolean applyProtection) { this.applyProtection = applyProtection; }

	/**
	Flag indicating if the cell shows a pivot button
	 */
	public boolean hasPivotButton() { return pivotButton; }
	public void setPivotButton(boolean pivotButton) { this.pivotButton = pivotButton; }

	/**
	Flag indicating if the cell has a quote prefix
	 */
	public boolean hasQuotePrefix() { return quotePrefix; }
	public void setQuotePrefix(boolean quotePrefix) { this.quotePrefix = quotePrefix; }

	/**
	 * Holds the raw `numFmtId` read from the markup, the value passed to a setter, or the position
	 * last found by toString, so it need not equal getNumberFormat().getID().
	 */
	public int getNumberFormatID()
	{
		return numberFormatId;
	}
	public void setNumberFormatID(int numberFormatId)
	{
		this.numberFormatId = numberFormatId;
	}

	public CellBorder getBorder()
	{
		return border;
	}
	public void setBorder(CellBorder border)
	{
		this.border = border;
	}

	public Fill getFill()
	{
		return fill;
	}
	public void setFill(Fill fill)
	{
		this.fill = fill;
	}

	public Font getFont()
	{
		return font;
	}
	public void setFont(Font font)
	{
		this.font = font;
	}

	public NumberFormat getNumberFormat()
	{
		return numberFormat;
	}
	public void setNumberFormat(NumberFormat numberFormat)
	{
		// A non-null format also sets numberFormatId from its own id, for example 14 for a format
		// whose getID returns 14; passing null clears the object but keeps the previous id.
		if (numberFormat != null)
		{
			this.numberFormatId = numberFormat.getID();
		}

		this.numberFormat = numberFormat;
	}
}
