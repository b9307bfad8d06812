/*
 * Reads a spreadsheet's XML map information from raw bytes into a list of Schema objects, a list
 * of Map objects and the SelectionNamespaces text, and writes it back as a MapInfo element.
 * Parsing walks the stream once and hands each Schema and Map start tag to that type's constructor
 * with the same reader. clone copies both lists element by element.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class MapInfo
{
	private List<Map> maps;
	private List<Schema> schemas;

    /**
     * Holds the SelectionNamespaces text as read; toString does not use it and rebuilds that
     * attribute from the schemas' namespaces.
     */
    private String namespaces;
	
	/**
	 * Constructor for creating a new map information object.
	 */
	public MapInfo()
	{
		maps = new ArrayList<Map>();
		schemas = new ArrayList<Schema>();
	}
	
	public MapInfo(byte[] bytes) throws XMLStreamException
	{
		maps = new ArrayList<Map>();
		schemas = new ArrayList<Schema>();
		parseBytes(bytes);
	}
	
	private void parseBytes(byte[] bytes) throws XMLStreamException
	{
		ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
		InternalXMLStreamReader reader = new InternalXMLStreamReader(inputStream);
		
        // The loop ends when hasNext is false or next returns a non-positive event code.
        while (reader.get().hasNext())
        {
            if (reader.get().next() <= 0)
            {
                break;
            }
            
            if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("MapInfo") && reader.get().getNamespaceURI().equals(Util.S))
            {
            	namespaces = reader.get().getAttributeValue(null, "SelectionNamespaces");
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("Map") && reader.get().getNamespaceURI().equals(Util.S))
            {
            	// Map leaves the reader on its own end tag, so the next call to next moves past
            	// the element.
            	Map tempMap = new Map(reader);
				maps.add(tempMap);
            }
            else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("Schema") && reader.get().getNamespaceURI().equals(Util.S))
            {
            	Schema tempSchema = new Schema(reader);
				schemas.add(tempSchema);
            }       
        }
	}

	/**
	 * The copy's lists hold clones, so changes to its maps or schemas do not reach this object.
	 */
	public MapInfo clone()
	{
		MapInfo tempMapInfo = new MapInfo();
		tempMapInfo.namespaces = namespaces;
		
		for (Map next : maps)
		{
			tempMapInfo.maps.add(next.clone());
		}

		for (Schema next : schemas)
		{
			tempMapInfo.schemas.add(next.clone());
		}

		return tempMapInfo;
	}
	
	@Override
    public String toString()
    {
		// Only schemas with a namespace get a prefix, and index grows only for them, so the
		// prefixes run ns1, ns2 with no gaps. For example, schemas with namespaces a, none and b
		// give SelectionNamespaces="xmlns:ns1='a' xmlns:ns2='b'". With no namespaces the attribute
		// is still written, as an empty string.
		String selectionNamespacesAttribute = "";
        int index = 1;

        for (int i = 0; i < schemas.size(); i++)
        {
            if (schemas.get(i).getNamespace() != null)
            {
                selectionNamespacesAttribute = selectionNamespacesAttribute + " xmlns:ns" + index + "='" + schemas.get(i).getNamespace() + "'";
                index++;
            }
        }

        selectionNamespacesAttribute = " SelectionNamespaces=\"" + selectionNamespacesAttribute.trim() + "\"";
        
        String elementString = "<MapInfo xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"" + selectionNamespacesAttribute + ">";
        
        // Schemas are written before maps.
        for (int i = 0; i < schemas.size(); i++)
        {
        	elementString = elementString + schemas.get(i).toString();
        }
	    
        for (int i = 0; i < maps.size(); i++)
        {
        	elementString = elementString + maps.get(i).toString();
        }

        elementString = elementString + "</MapInfo>";
        
	    return elementString;
    }

	/**
	 * Returns the live list, so callers add or remove maps directly.
	 */
	public List<Map> getMaps()
	{
		return maps;
	}
	
	public List<Schema> getSchemas()
	{
		return schemas;
	}
	
	public String getNamespaces()
	{
		return namespaces;
	}
	
	public void setNamespaces(String namespaces)
	{
		this.namespaces = namespaces;
	}
}
