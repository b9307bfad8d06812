package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.xml.stream.XMLStreamException;

/**
 * One workbookView element of workbook.xml's bookViews (window position and size, active
 * tab...). Nothing reads into its attributes: each is kept as the text that came and written
 * back when present, so an absent one keeps its schema default.
 */
public class WorkbookView extends KeptElement
{
	/**
	 * The attributes of the element, in schema order.
	 */
	private static final String[] ATTRIBUTES = { "visibility", "minimized", "showHorizontalScroll", "showVerticalScroll", "showSheetTabs", "xWindow", "yWindow", "windowWidth", "windowHeight", "tabRatio", "firstSheet", "activeTab", "autoFilterDateGrouping" };

	private WorkbookView(String[] values)
	{
		super("workbookView", ATTRIBUTES, values);
	}

	/**
	 * The reader is on the workbookView start element and is left on its end element.
	 */
	WorkbookView(InternalXMLStreamReader reader) throws XMLStreamException
	{
		super("workbookView", ATTRIBUTES, reader);
	}

	public WorkbookView clone()
	{
		return new WorkbookView(values.clone());
	}
}
