/*
 * Holds one key and value pair read from the key and val attributes of a cellSmartTagPr element
 * and written back as that empty element by toString.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

public class CellSmartTagProperty 
{
	private String key;
	private String value;

	public CellSmartTagProperty()
	{

	}

	CellSmartTagProperty(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseXml(reader);
	}

	private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException
	{
		key = reader.get().getAttributeValue(null, "key");
		value = reader.get().getAttributeValue(null, "val");

		// Any child content is skipped; the loop ends with the reader on the matching
		// cellSmartTagPr end element, which the caller's loop then steps past.
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null)
			{
				if(reader.get().getLocalName().equals("cellSmartTagPr") && reader.get().getNamespaceURI().equals(Util.S))
				{
					break;
				}
			}
			
			reader.get().next();
		}
	}

	public CellSmartTagProperty clone()
	{
		CellSmartTagProperty copy = new CellSmartTagProperty();

		// Strings are immutable, so copying the references gives an independent copy.
		copy.key = key;
		copy.value = value;

		return copy;
	}

    public String toString()
    {
        String startElement = "";

        // A null key or value leaves its attribute out; both are escaped through
        // Util.encodeEscapeCharacters before writing.
        if (key != null)
        {
            startElement = startElement + " key=\"" + Util.encodeEscapeCharacters(key) + "\"";
        }

        if (value != null)
        {
            startElement = startElement + " val=\"" + Util.encodeEscapeCharacters(value) + "\"";
        }

        startElement = "<cellSmartTagPr" + startElement;

        startElement = startElement + "/>";

        return startElement;
    }

    public String getKey()
	{
		return key;
	}

	public void setKey(String value)
	{
		this.key = value;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
