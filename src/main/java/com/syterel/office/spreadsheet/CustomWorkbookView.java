package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * One customWorkbookView element of workbook.xml's customWorkbookViews. Nothing reads into its
 * attributes: each is kept as the text that came and written back when present, so an absent
 * one keeps its schema default.
 */
public class CustomWorkbookView
{
	/**
	 * The attributes of the element, in schema order.
	 */
	private static final String[] ATTRIBUTES = { "name", "guid", "autoUpdate", "mergeInterval", "changesSavedWin", "onlySync", "personalView", "includePrintSettings", "includeHiddenRowCol", "maximized", "minimized", "showHorizontalScroll", "showVerticalScroll", "showSheetTabs", "xWindow", "yWindow", "windowWidth", "windowHeight", "tabRatio", "activeSheetId", "showFormulaBar", "showStatusbar", "showComments", "showObjects" };

	private String[] values = new String[ATTRIBUTES.length];

	private CustomWorkbookView()
	{

	}

	/**
	 * The reader is on the customWorkbookView start element and is left on its end element.
	 */
	CustomWorkbookView(InternalXMLStreamReader reader) throws XMLStreamException
	{
		for (int i = 0; i < ATTRIBUTES.length; i++)
		{
			values[i] = reader.get().getAttributeValue(null, ATTRIBUTES[i]);
		}

		while (!reader.get().isEndElement() || reader.get().getLocalName() == null || reader.get().getNamespaceURI() == null || !reader.get().getLocalName().equals("customWorkbookView") || !reader.get().getNamespaceURI().equals(Util.S))
		{
			reader.get().next();
		}
	}

	public CustomWorkbookView clone()
	{
		CustomWorkbookView copy = new CustomWorkbookView();
		copy.values = values.clone();

		return copy;
	}

	@Override
	public String toString()
	{
		String elementString = "<customWorkbookView";

		for (int i = 0; i < ATTRIBUTES.length; i++)
		{
			if (values[i] != null)
			{
				elementString = elementString + " " + ATTRIBUTES[i] + "=\"" + Util.encodeEscapeCharacters(values[i]) + "\"";
			}
		}

		elementString = elementString + "/>";

		return elementString;
	}
}
