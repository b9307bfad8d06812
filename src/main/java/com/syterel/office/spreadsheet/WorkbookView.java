package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * One workbookView element of workbook.xml's bookViews (window position and size, active
 * tab...). Nothing reads into its attributes: each is kept as the text that came and written
 * back when present, so an absent one keeps its schema default.
 */
public class WorkbookView
{
	/**
	 * The attributes of the element, in schema order.
	 */
	private static final String[] ATTRIBUTES = { "visibility", "minimized", "showHorizontalScroll", "showVerticalScroll", "showSheetTabs", "xWindow", "yWindow", "windowWidth", "windowHeight", "tabRatio", "firstSheet", "activeTab", "autoFilterDateGrouping" };

	private String[] values = new String[ATTRIBUTES.length];

	private WorkbookView()
	{

	}

	/**
	 * The reader is on the workbookView start element and is left on its end element.
	 */
	WorkbookView(InternalXMLStreamReader reader) throws XMLStreamException
	{
		for (int i = 0; i < ATTRIBUTES.length; i++)
		{
			values[i] = reader.get().getAttributeValue(null, ATTRIBUTES[i]);
		}

		while (!reader.get().isEndElement() || reader.get().getLocalName() == null || reader.get().getNamespaceURI() == null || !reader.get().getLocalName().equals("workbookView") || !reader.get().getNamespaceURI().equals(Util.S))
		{
			reader.get().next();
		}
	}

	public WorkbookView clone()
	{
		WorkbookView copy = new WorkbookView();
		copy.values = values.clone();

		return copy;
	}

	@Override
	public String toString()
	{
		String elementString = "<workbookView";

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
