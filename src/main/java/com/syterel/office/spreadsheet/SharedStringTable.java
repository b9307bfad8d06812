package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The shared string table (sharedStrings.xml). The table read at open resolves the cells' string
 * indexes; on save a new table is filled by the cells as they are written.
 */
public class SharedStringTable
{
	private List<StringItem> items = new ArrayList<StringItem>();

	/**
	 * With optimize set, a string already in the table gives the index it has instead of a new
	 * item.
	 */
	private boolean optimize;
	private HashMap<String, Integer> indexes = new HashMap<String, Integer>();

	/**
	 * The number of cells referring to the table, written as count. Read from the part, or
	 * counted by add(String).
	 */
	private int referenceCount;

	public SharedStringTable()
	{

	}

	public SharedStringTable(boolean optimize)
	{
		this.optimize = optimize;
	}

	public SharedStringTable(byte[] bytes) throws XMLStreamException
	{
		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(bytes));
		String countString = null;

		while (reader.get().hasNext())
		{
			if (reader.get().next() <= 0)
			{
				break;
			}

			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("sst") && reader.get().getNamespaceURI().equals(Util.S))
			{
				countString = reader.get().getAttributeValue(null, "count");
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("si") && reader.get().getNamespaceURI().equals(Util.S))
			{
				items.add(new StringItem(reader));
			}
		}

		referenceCount = items.size();

		if (countString != null && countString.length() > 0)
		{
			referenceCount = Integer.parseInt(countString);
		}
	}

	/**
	 * Adds a string for a cell being written and returns the index the cell refers to.
	 */
	public int add(String value)
	{
		referenceCount++;

		if (optimize)
		{
			Integer index = indexes.get(value);

			if (index != null)
			{
				return index;
			}

			indexes.put(value, items.size());
		}

		items.add(new StringItem(value));

		return items.size() - 1;
	}

	public SharedStringTable clone()
	{
		SharedStringTable table = new SharedStringTable(optimize);
		table.referenceCount = referenceCount;
		table.indexes.putAll(indexes);

		for (StringItem item : items)
		{
			table.items.add(item.clone());
		}

		return table;
	}

	@Override
	public String toString()
	{
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		xml.append("<sst xmlns=\"" + Util.S + "\" count=\"" + Math.max(referenceCount, items.size()) + "\" uniqueCount=\"" + items.size() + "\">");

		for (StringItem item : items)
		{
			xml.append(item.toString());
		}

		xml.append("</sst>");

		return xml.toString();
	}

	public List<StringItem> getItems()
	{
		return items;
	}
}
