package com.syterel.office.spreadsheet.connections;

import com.syterel.office.KeptXml;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The connections part (connections.xml): its connection elements, each kept as the XML that
 * came, between the part's own start and end as they came.
 */
public class ConnectionsRoot
{
	/**
	 * Comments, CDATA sections and declarations (group 1 null), then start, end and empty tags,
	 * whose attribute values may hold '>'.
	 */
	private static final Pattern MARKUP = Pattern.compile("<!--.*?-->|<!\\[CDATA\\[.*?\\]\\]>|<[?!][^>]*>|<(/?)[^>\"']*(?:(?:\"[^\"]*\"|'[^']*')[^>\"']*)*>", Pattern.DOTALL);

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
		List<String> parts = split(new KeptXml(buffer).toString());
		start = parts.get(0);
		end = parts.size() > 1 ? parts.get(parts.size() - 1) : "";

		for (int i = 1; i < parts.size() - 1; i++)
		{
			connections.add(new Connection(parts.get(i)));
		}
	}

	/**
	 * Splits a part at the children of its root element: the first string runs up to and with
	 * the root start tag, the last from the root end tag on (empty for an empty root), and those
	 * between are the children, from start tag to end tag. Text between children is dropped.
	 */
	static List<String> split(String xml)
	{
		List<String> parts = new ArrayList<String>();
		Matcher matcher = MARKUP.matcher(xml);
		int depth = 0;
		int childStart = 0;

		while (matcher.find())
		{
			if (matcher.group(1) == null)
			{
				continue;
			}

			boolean endTag = matcher.group(1).length() > 0;
			boolean emptyTag = !endTag && matcher.group().endsWith("/>");

			if (endTag)
			{
				depth--;
			}

			if (depth == 0)
			{
				// The root's start or end tag.
				if (endTag)
				{
					parts.add(xml.substring(matcher.start()));
					break;
				}

				parts.add(xml.substring(0, matcher.end()));

				if (emptyTag)
				{
					parts.add("");
					break;
				}
			}
			else if (depth == 1 && !endTag)
			{
				childStart = matcher.start();
			}

			if (depth == 1 && (endTag || emptyTag))
			{
				parts.add(xml.substring(childStart, matcher.end()));
			}

			if (!endTag && !emptyTag)
			{
				depth++;
			}
		}

		if (parts.size() == 0)
		{
			parts.add(xml);
		}

		return parts;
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
