/*
 * Reads and writes one cellSmartTag element: parseXml takes its deleted, type and xmlBased
 * attributes and collects each cellSmartTagPr child as a CellSmartTagProperty, and toString writes
 * the same element back from those fields. The reader must be at the cellSmartTag start element;
 * each child parser leaves it at the child's end element, and this loop moves on from there until
 * the closing cellSmartTag.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

import java.util.ArrayList;
import java.util.List;

public class CellSmartTag 
{
	private boolean deleted;
	/**
	 * -1 means no type; toString leaves the attribute out while it stays negative.
	 */
	private int smartTagTypeIndex = -1;
	private boolean xmlBased;

	private List<CellSmartTagProperty> properties = new ArrayList<CellSmartTagProperty>();

	public CellSmartTag()
	{

	}

	CellSmartTag(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseXml(reader);
	}

	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String deletedString = reader.get().getAttributeValue(null, "deleted");
		String typeString = reader.get().getAttributeValue(null, "type");
		String xmlBasedString = reader.get().getAttributeValue(null, "xmlBased");

		if(deletedString != null && deletedString.length() > 0)
		{
			deleted = SpreadsheetEnumUtil.parseBoolean(deletedString);
		}

		if(typeString != null && typeString.length() > 0)
		{
			// A type value that is not a whole number makes parseInt throw NumberFormatException.
			smartTagTypeIndex = Integer.parseInt(typeString);
		}

		if(xmlBasedString != null && xmlBasedString.length() > 0)
		{
			xmlBased = SpreadsheetEnumUtil.parseBoolean(xmlBasedString);
		}

		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null)
			{
				if(reader.get().getLocalName().equals("cellSmartTagPr") && reader.get().getNamespaceURI().equals(Util.S))
				{
					CellSmartTagProperty property = new CellSmartTagProperty(reader);
					properties.add(property);
				}
			}
			
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null)
			{
				if(reader.get().getLocalName().equals("cellSmartTag") && reader.get().getNamespaceURI().equals(Util.S))
				{
					break;
				}
			}
			
			// Advances after both checks, so the start element it was called on is stepped past
			// and children that are not cellSmartTagPr are skipped.
			reader.get().next();
		}
	}

	public CellSmartTag clone()
	{
		CellSmartTag copy = new CellSmartTag();

		copy.deleted = deleted;
		copy.smartTagTypeIndex = smartTagTypeIndex;
		copy.xmlBased = xmlBased;

		for(CellSmartTagProperty p : properties)
		{
			// Each property is cloned, so editing the copy leaves this tag's properties untouched.
			copy.properties.add(p.clone());
		}

		return copy;
	}
	
	public String toString()
	{
        String startElement = "";

		// Attributes are written in the order type, deleted, xmlBased; the flags appear only when
		// true, as "1".
		if(smartTagTypeIndex >= 0)
		{
			startElement = startElement + " type=\"" +  smartTagTypeIndex + "\"";

		}

		if(deleted)
		{
			startElement = startElement + " deleted=\"1\"";
		}

		if(xmlBased)
		{
			startElement = startElement + " xmlBased=\"1\"";
		}

        // The element is always written with open and close tags, even with no properties.
        startElement = "<cellSmartTag" + startElement;
		startElement = startElement + ">";

		for(int i = 0; i < properties.size(); i++)
		{
			startElement = startElement + properties.get(i).toString();
		}

		startElement = startElement + "</cellSmartTag>";

		return startElement;
	}

	public boolean isDeleted()
	{
		return deleted;
	}

	public void setDeleted(boolean isDeleted)
	{
		this.deleted = isDeleted;
	}
	
	public int getSmartTagTypeIndex()
	{
		return smartTagTypeIndex;
	}

	public void setSmartTagTypeIndex(int smartTagTypeIndex)
	{
		this.smartTagTypeIndex = smartTagTypeIndex;
	}

	public boolean isXmlBased()
	{
		return xmlBased;
	}

	public void setXmlBased(boolean isXmlBased)
	{
		this.xmlBased = isXmlBased;
	}
}
