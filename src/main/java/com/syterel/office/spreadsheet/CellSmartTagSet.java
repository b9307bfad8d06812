/*
 * Groups the smart tags on one cell: parseXml reads the r reference and builds a CellSmartTag for
 * each cellSmartTag child of a cellSmartTags element, and toString writes the group back with each
 * tag in list order.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

import java.util.ArrayList;
import java.util.List;

public class CellSmartTagSet 
{
	private String reference;

	private List<CellSmartTag> cellSmartTags = new ArrayList<CellSmartTag>();

	public CellSmartTagSet()
	{

	}

	CellSmartTagSet(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseXml(reader);
	}

	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException
	{
		reference = reader.get().getAttributeValue(null, "r");

		// Each CellSmartTag parser returns at its own end element, so this loop only stops at the
		// closing cellSmartTags, not at a child's end.
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null)
			{
				if(reader.get().getLocalName().equals("cellSmartTag") && reader.get().getNamespaceURI().equals(Util.S))
				{
					CellSmartTag smartTag = new CellSmartTag(reader);
					cellSmartTags.add(smartTag);
				}
			}
		
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null)
			{
				if(reader.get().getLocalName().equals("cellSmartTags") && reader.get().getNamespaceURI().equals(Util.S))
				{
					break;
				}
			}
		
			reader.get().next();
		}
	}

	public CellSmartTagSet clone()
	{
		CellSmartTagSet copy = new CellSmartTagSet();

		copy.reference = reference;

		for(CellSmartTag st : cellSmartTags)
		{
			// Tags are cloned one by one, so the copy shares no CellSmartTag objects with this
			// set.
			copy.cellSmartTags.add(st.clone());
		}

		return copy;
	}
	
	public String toString()
	{
		String value = "";

		value = value + "<cellSmartTags";

		if(reference != null)
		{
			value = value + " r=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}

		value = value + ">";

		for(int i = 0; i < cellSmartTags.size(); i++)
		{
			value = value + cellSmartTags.get(i).toString();
		}

		value = value + "</cellSmartTags>";

		return value;
	}

	/**
	 * Returns the live list, so tags added here appear in the next toString output.
	 */
	public List<CellSmartTag> getCellSmartTags()
	{
		return cellSmartTags;
	}

	public String getReference()
	{
		return reference;
	}

	public void setReference(String value)
	{
		this.reference = value;
	}

}
