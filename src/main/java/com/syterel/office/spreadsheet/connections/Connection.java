package com.syterel.office.spreadsheet.connections;

import com.syterel.office.KeptXml;

/**
 * One connection element of connections.xml, kept as the XML that came.
 */
public class Connection
{
	private KeptXml xml;

	Connection(String xml)
	{
		this.xml = new KeptXml(xml);
	}

	public Connection clone()
	{
		return new Connection(xml.toString());
	}

	@Override
	public String toString()
	{
		return xml.toString();
	}
}
