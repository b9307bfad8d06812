package com.syterel.office.spreadsheet;

import com.syterel.office.Relationship;
import com.syterel.xml.stream.XMLStreamException;

import java.util.Arrays;
import java.util.List;

/**
 * A dialog sheet (xl/dialogsheets/sheetN.xml), the dialog of an old macro. Page margins, sheet
 * properties and the drawings are read; other elements are kept as they came.
 */
public class DialogSheet extends Sheet
{
	private static final String FOLDER = "xl/dialogsheets";

	private static final List<String> ELEMENT_ORDER = Arrays.asList("sheetPr", "sheetViews", "sheetFormatPr", "sheetProtection", "customSheetViews", "printOptions", "pageMargins", "pageSetup", "headerFooter", "drawing", "legacyDrawing", "legacyDrawingHF", "drawingHF", "picture", "oleObjects", "controls", "extLst");

	private DialogSheet()
	{
		super(null);
	}

	/**
	 * Reads a dialog sheet part of the workbook being opened, with its relationships; either may
	 * be null.
	 */
	DialogSheet(byte[] buffer, Relationship relationship) throws XMLStreamException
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
		return "dialogsheet";
	}

	@Override
	List<String> getElementOrder()
	{
		return ELEMENT_ORDER;
	}

	@Override
	public DialogSheet clone()
	{
		DialogSheet copy = new DialogSheet();
		copyTo(copy);

		return copy;
	}
}
