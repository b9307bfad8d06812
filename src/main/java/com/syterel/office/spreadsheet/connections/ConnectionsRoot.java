package com.syterel.office.spreadsheet.connections;

import com.syterel.office.KeptXml;
import com.syterel.office.XmlText;

import java.util.ArrayList;
import java.util.List;

/**
 * The connections part (connections.xml): its connection elements, each kept as the XML that
 * came, between the part's own start and end as they came.
 */
public class ConnectionsRoot
{
	private String start = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?><connections xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">";
	private String end = "</connections>";
	private List<Connection> connections = new ArrayList<Connection>();

	/**
	 * Constructor for creating a new part without connections.
	 */
	public ConnectionsRoot()
	{

	}

	public ConnectionsRoot(byte[] buffer)
	{
		List<String> parts = XmlText.split(new KeptXml(buffer).toString());
		start = parts.get(0);
		end = parts.size() > 1 ? parts.get(parts.size() - 1) : "";

		for (int i = 1; i < parts.size() - 1; i++)
		{
			connections.add(new Connection(parts.get(i)));
		}
	}

	public ConnectionsRoot clone()
	{
		ConnectionsRoot copy = new ConnectionsRoot();
		copy.start = start;
		copy.end = end;

		for (Connection connection : connections)
		{
			copy.connections.add(connection.clone());
		}

		return copy;
	}

	/**
	 * Writes connections.xml: the part's start, the connections in list order, its end.
	 */
	@Override
	public String toString()
	{
		StringBuilder strXML = new StringBuilder(start);

		for (Connection connection : connections)
		{
			strXML.append(connection.toString());
		}

		strXML.append(end);

		return strXML.toString();
	}

	/**
	 * Live list; the part is written only while it holds a connection.
	 */
	public List<Connection> getConnections()
	{
		return connections;
	}
}
