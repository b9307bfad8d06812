/*
 * Reads [Content_Types].xml into two insertion-ordered maps: Default elements keyed by Extension
 * and Override elements keyed by PartName, each giving its ContentType. Only elements in the
 * content-types namespace are counted. A repeated key keeps its first position but takes the last
 * value read. The maps are returned live, so callers such as OfficeDocument.writePackage add
 * entries to them directly. toString writes the part again from the two maps alone, defaults first
 * and then overrides, so nothing else from the original text is kept.
 */
package com.syterel.office;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.syterel.xml.stream.XMLStreamException;

/**
 * The package's [Content_Types].xml: default types by file extension and override types by part
 * name ("/xl/workbook.xml", with the leading '/').
 */
public class ContentTypeTable
{
	private static final String NAMESPACE = "http://schemas.openxmlformats.org/package/2006/content-types";

	private Map<String, String> defaultContentTypes = new LinkedHashMap<String, String>();
	private Map<String, String> overrideContentTypes = new LinkedHashMap<String, String>();

	public ContentTypeTable()
	{

	}

	public ContentTypeTable(byte[] buffer) throws XMLStreamException
	{
		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(buffer));

		while (reader.get().hasNext())
		{
			if (reader.get().next() <= 0)
			{
				break;
			}

			if (reader.get().isStartElement() && NAMESPACE.equals(reader.get().getNamespaceURI()))
			{
				if ("Default".equals(reader.get().getLocalName()))
				{
					// Values pass through as read; they are escaped only when toString writes
					// them.
					defaultContentTypes.put(reader.get().getAttributeValue(null, "Extension"), reader.get().getAttributeValue(null, "ContentType"));
				}
				else if ("Override".equals(reader.get().getLocalName()))
				{
					overrideContentTypes.put(reader.get().getAttributeValue(null, "PartName"), reader.get().getAttributeValue(null, "ContentType"));
				}
			}
		}
	}

	/**
	 * The first part overridden with this type, without the leading '/' ("xl/workbook.xml"), or
	 * null.
	 */
	public String getPartName(String contentType)
	{
		String[] partNames = getPartNames(contentType);

		return partNames.length > 0 ? partNames[0] : null;
	}

	/**
	 * Every part overridden with this type, in table order, without the leading '/'.
	 */
	public String[] getPartNames(String contentType)
	{
		List<String> partNames = new ArrayList<String>();

		for (Map.Entry<String, String> entry : overrideContentTypes.entrySet())
		{
			// Entries with a null type are skipped, so a null contentType matches nothing and
			// gives an empty array.
			if (entry.getValue() != null && entry.getValue().equals(contentType))
			{
				String partName = entry.getKey();
				// "/xl/workbook.xml" becomes "xl/workbook.xml", the form FileTable paths take.
				partNames.add(partName.startsWith("/") ? partName.substring(1) : partName);
			}
		}

		// Never null: no match gives an empty array, which getPartName relies on.
		return partNames.toArray(new String[partNames.size()]);
	}

	public Map<String, String> getDefaultContentTypes()
	{
		return defaultContentTypes;
	}

	public Map<String, String> getOverrideContentTypes()
	{
		return overrideContentTypes;
	}

	public ContentTypeTable clone()
	{
		ContentTypeTable tempContentTypeTable = new ContentTypeTable();
		// New maps holding the same strings, so adding to or removing from the copy leaves this
		// table unchanged.
		tempContentTypeTable.defaultContentTypes.putAll(defaultContentTypes);
		tempContentTypeTable.overrideContentTypes.putAll(overrideContentTypes);

		return tempContentTypeTable;
	}

	@Override
	public String toString()
	{
		StringBuilder strXML = new StringBuilder();

		strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		strXML.append("<Types xmlns=\"" + NAMESPACE + "\">");

		for (Map.Entry<String, String> entry : defaultContentTypes.entrySet())
		{
			// Keys and values go through Util.encodeEscapeCharacters before they are placed inside
			// the double-quoted attributes.
			strXML.append("<Default Extension=\"" + Util.encodeEscapeCharacters(entry.getKey()) + "\" ContentType=\"" + Util.encodeEscapeCharacters(entry.getValue()) + "\"/>");
		}

		for (Map.Entry<String, String> entry : overrideContentTypes.entrySet())
		{
			strXML.append("<Override PartName=\"" + Util.encodeEscapeCharacters(entry.getKey()) + "\" ContentType=\"" + Util.encodeEscapeCharacters(entry.getValue()) + "\"/>");
		}

		strXML.append("</Types>");

		return strXML.toString();
	}
}
