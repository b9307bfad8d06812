package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.xml.stream.XMLStreamException;

/**
 * One xf entry of cellXfs, the format a cell refers to by its s attribute. Besides what
 * MasterCellFormat holds, it keeps xfId, the cell style (cellStyleXfs entry) it is based on.
 */
public class CellFormat extends MasterCellFormat
{
	/**
	 * -1 means no xfId.
	 */
	private int styleFormatId = -1;

	public CellFormat()
	{

	}

	/**
	 * Expects the reader on the xf start element, whose xfId the caller has read, and leaves it
	 * on the xf end element.
	 */
	CellFormat(InternalXMLStreamReader reader, StyleSheet styleSheet, int styleFormatId) throws XMLStreamException
	{
		super(reader, styleSheet);
		this.styleFormatId = styleFormatId;
	}

	@Override
	public CellFormat clone()
	{
		CellFormat cellFormat = new CellFormat();
		cellFormat.styleFormatId = styleFormatId;
		cellFormat.setAlignment(getAlignment() != null ? getAlignment().clone() : null);
		cellFormat.setProtection(getProtection() != null ? getProtection().clone() : null);
		cellFormat.setApplyAlignment(isApplyAlignment());
		cellFormat.setApplyBorder(isApplyBorder());
		cellFormat.setApplyFill(isApplyFill());
		cellFormat.setApplyFont(isApplyFont());
		cellFormat.setApplyNumberFormat(isApplyNumberFormat());
		cellFormat.setApplyProtection(isApplyProtection());
		cellFormat.setPivotButton(hasPivotButton());
		cellFormat.setQuotePrefix(hasQuotePrefix());
		cellFormat.setBorder(getBorder() != null ? getBorder().clone() : null);
		cellFormat.setFill(getFill() != null ? getFill().clone() : null);
		cellFormat.setFont(getFont() != null ? getFont().clone() : null);
		cellFormat.setNumberFormat(getNumberFormat() != null ? getNumberFormat().clone() : null);
		// After setNumberFormat, which copies the format's own id.
		cellFormat.setNumberFormatID(getNumberFormatID());

		return cellFormat;
	}

	@Override
	public String toString()
	{
		String xml = super.toString();

		if (styleFormatId >= 0)
		{
			// "<xf" is followed by the attributes MasterCellFormat writes.
			xml = "<xf xfId=\"" + styleFormatId + "\"" + xml.substring(3);
		}

		return xml;
	}
}
