package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The smartTagPr element of workbook.xml. toString writes only what differs from the schema
 * defaults, so a default instance gives "&lt;smartTagPr/&gt;".
 */
public class SmartTagProperties
{
	private boolean embedSmartTags;
	/**
	 * NONE is the schema's "none" (smart tags not shown), which differs from the default ALL.
	 */
	private SmartTagDisplayType smartTagDisplayType = SmartTagDisplayType.ALL;

	/**
	 * Constructor for creating new smart tag properties with the schema defaults.
	 */
	public SmartTagProperties()
	{

	}

	/**
	 * The reader is on the smartTagPr start element and is left on its end element. An absent
	 * attribute keeps the default.
	 */
	SmartTagProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		embedSmartTags = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "embed"));
		String value = reader.get().getAttributeValue(null, "show");
		smartTagDisplayType = value != null ? SpreadsheetEnumUtil.parseSmartTagDisplayType(value) : smartTagDisplayType;

		while (!reader.get().isEndElement() || reader.get().getLocalName() == null || reader.get().getNamespaceURI() == null || !reader.get().getLocalName().equals("smartTagPr") || !reader.get().getNamespaceURI().equals(Util.S))
		{
			reader.get().next();
		}
	}

	public SmartTagProperties clone()
	{
		SmartTagProperties copy = new SmartTagProperties();
		copy.embedSmartTags = embedSmartTags;
		copy.smartTagDisplayType = smartTagDisplayType;

		return copy;
	}

	@Override
	public String toString()
	{
		String elementString = "<smartTagPr";

		if (embedSmartTags)
		{
			elementString = elementString + " embed=\"1\"";
		}

		if (smartTagDisplayType != SmartTagDisplayType.ALL)
		{
			elementString = elementString + " show=\"" + SpreadsheetEnumUtil.parseSmartTagDisplayType(smartTagDisplayType) + "\"";
		}

		elementString = elementString + "/>";

		return elementString;
	}

	/**
	 * True when the XML is that of an instance holding only defaults.
	 */
	static boolean isDefault(String elementString)
	{
		return elementString.equals(new SmartTagProperties().toString());
	}

	public boolean isEmbedSmartTags()
	{
		return embedSmartTags;
	}

	public void setEmbedSmartTags(boolean value)
	{
		embedSmartTags = value;
	}

	public SmartTagDisplayType getSmartTagDisplayType()
	{
		return smartTagDisplayType;
	}

	public void setSmartTagDisplayType(SmartTagDisplayType value)
	{
		smartTagDisplayType = value;
	}
}
