package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.xml.stream.XMLStreamException;

/**
 * One customWorkbookView element of workbook.xml's customWorkbookViews. Nothing reads into its
 * attributes: each is kept as the text that came and written back when present, so an absent
 * one keeps its schema default.
 */
public class CustomWorkbookView extends KeptElement
{
	/**
	 * The attributes of the element, in schema order.
	 */
	private static final String[] ATTRIBUTES = { "name", "guid", "autoUpdate", "mergeInterval", "changesSavedWin", "onlySync", "personalView", "includePrintSettings", "includeHiddenRowCol", "maximized", "minimized", "showHorizontalScroll", "showVerticalScroll", "showSheetTabs", "xWindow", "yWindow", "windowWidth", "windowHeight", "tabRatio", "activeSheetId", "showFormulaBar", "showStatusbar", "showComments", "showObjects" };

	private CustomWorkbookView(String[] values)
	{
		super("customWorkbookView", ATTRIBUTES, values);
	}

	/**
	 * The reader is on the customWorkbookView start element and is left on its end element.
	 */
	CustomWorkbookView(InternalXMLStreamReader reader) throws XMLStreamException
	{
		super("customWorkbookView", ATTRIBUTES, reader);
	}

	public CustomWorkbookView clone()
	{
		return new CustomWorkbookView(values.clone());
	}
}
