package com.syterel.office.spreadsheet;

import com.syterel.office.Relationship;
import com.syterel.xml.stream.XMLStreamException;

import java.util.Arrays;
import java.util.List;

/**
 * A chart sheet (xl/chartsheets/sheetN.xml): a sheet showing one drawing with its chart. Page
 * margins, sheet properties and the drawings are read; other elements are kept as they came.
 */
public class ChartSheet extends Sheet
{
	private static final String FOLDER = "xl/chartsheets";

	private static final List<String> ELEMENT_ORDER = Arrays.asList("sheetPr", "sheetViews", "sheetProtection", "customSheetViews", "pageMargins", "pageSetup", "headerFooter", "drawing", "legacyDrawing", "legacyDrawingHF", "drawingHF", "picture", "webPublishItems", "extLst");

	private ChartSheet()
	{
		super(null);
	}

	/**
	 * Reads a chart sheet part of the workbook being opened, with its relationships; either may
	 * be null.
	 */
	ChartSheet(byte[] buffer, Relationship relationship) throws XMLStreamException
	{
		super(relationship);

		if (buffer != null)
		{
			read(buffer, FOLDER);
		}
	}

	@Override
	String getElementName()
	{
		return "chartsheet";
	}

	@Override
	List<String> getElementOrder()
	{
		return ELEMENT_ORDER;
	}

	@Override
	public ChartSheet clone()
	{
		ChartSheet copy = new ChartSheet();
		copyTo(copy);

		return copy;
	}
}
