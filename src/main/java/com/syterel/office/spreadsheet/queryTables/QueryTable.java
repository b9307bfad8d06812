package com.syterel.office.spreadsheet.queryTables;

import com.syterel.office.KeptXml;

/**
 * A query table part (queryTableN.xml), kept as the XML that came. A table of a sheet finds its
 * query table by the path it was read from.
 */
public class QueryTable
{
	private KeptXml xml;
	private String internalPath;

	private QueryTable()
	{

	}

	public QueryTable(byte[] buffer)
	{
		xml = new KeptXml(buffer);
	}

	public QueryTable clone()
	{
		QueryTable copy = new QueryTable();
		copy.xml = xml.clone();
		copy.internalPath = internalPath;

		return copy;
	}

	@Override
	public String toString()
	{
		return xml.toString();
	}

	/**
	 * The path the part was read from ("xl/queryTables/queryTable1.xml"), or null.
	 */
	public String getInternalPath()
	{
		return internalPath;
	}

	public void setInternalPath(String value)
	{
		internalPath = value;
	}
}
