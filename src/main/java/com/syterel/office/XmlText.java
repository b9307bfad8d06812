package com.syterel.office;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the pieces of the text of an XML part that is kept as it came: the root element, the end
 * of a tag, the children of an element, the name in a start tag; and splits a part at the children
 * of its root.
 */
public class XmlText
{
	/**
	 * Comments, CDATA sections and declarations (group 1 null), then start, end and empty tags,
	 * whose attribute values may hold '>'.
	 */
	private static final Pattern MARKUP = Pattern.compile("<!--.*?-->|<!\\[CDATA\\[.*?\\]\\]>|<[?!][^>]*>|<(/?)[^>\"']*(?:(?:\"[^\"]*\"|'[^']*')[^>\"']*)*>", Pattern.DOTALL);

	/**
	 * Where the first element of the document starts, after the prolog.
	 */
	public static int getRootStart(String xml)
	{
		int index = xml.indexOf('<');

		while (index >= 0 && (xml.startsWith("<?", index) || xml.startsWith("<!", index)))
		{
			index = xml.indexOf('<', getMarkupEnd(xml, index));
		}

		return index;
	}

	/**
	 * The end (exclusive) of the tag, comment, CDATA section, processing instruction or
	 * declaration starting at start.
	 */
	public static int getMarkupEnd(String xml, int start)
	{
		if (xml.startsWith("<!--", start))
		{
			return xml.indexOf("-->", start + 4) + 3;
		}

		if (xml.startsWith("<![CDATA[", start))
		{
			return xml.indexOf("]]>", start + 9) + 3;
		}

		if (xml.startsWith("<?", start))
		{
			return xml.indexOf("?>", start + 2) + 2;
		}

		char quote = 0;
		int brackets = 0;

		for (int i = start + 1; i < xml.length(); i++)
		{
			char c = xml.charAt(i);

			if (quote != 0)
			{
				if (c == quote)
				{
					quote = 0;
				}
			}
			else if (c == '"' || c == '\'')
			{
				quote = c;
			}
			else if (c == '[')
			{
				brackets++;
			}
			else if (c == ']')
			{
				brackets--;
			}
			else if (c == '>' && brackets == 0)
			{
				return i + 1;
			}
		}

		return xml.length();
	}

	/**
	 * The bounds [start, end) of the child elements of the element starting at start, in order.
	 */
	public static List<int[]> getChildren(String xml, int start)
	{
		List<int[]> children = new ArrayList<int[]>();
		int index = getMarkupEnd(xml, start);

		if (xml.charAt(index - 2) == '/')
		{
			return children;
		}

		int depth = 0;
		int childStart = -1;

		while (true)
		{
			int tagStart = xml.indexOf('<', index);

			if (tagStart < 0)
			{
				break;
			}

			index = getMarkupEnd(xml, tagStart);
			char c = xml.charAt(tagStart + 1);

			if (c == '/')
			{
				if (depth == 0)
				{
					break;
				}

				depth--;

				if (depth == 0)
				{
					children.add(new int[] {childStart, index});
				}
			}
			else if (c != '!' && c != '?')
			{
				if (depth == 0)
				{
					childStart = tagStart;
				}

				if (xml.charAt(index - 2) != '/')
				{
					depth++;
				}
				else if (depth == 0)
				{
					children.add(new int[] {tagStart, index});
				}
			}
		}

		return children;
	}

	/**
	 * The index in a start tag where its name ends.
	 */
	public static int getNameEnd(String startTag)
	{
		int index = 1;

		while (index < startTag.length() && !Character.isWhitespace(startTag.charAt(index)) && startTag.charAt(index) != '/' && startTag.charAt(index) != '>')
		{
			index++;
		}

		return index;
	}

	public static String getLocalName(String fragment)
	{
		String name = fragment.substring(1, getNameEnd(fragment));

		return name.substring(name.indexOf(':') + 1);
	}

	/**
	 * Splits a part at the children of its root element: the first string runs up to and with
	 * the root start tag, the last from the root end tag on (empty for an empty root), and those
	 * between are the children, from start tag to end tag. Text between children is dropped.
	 */
	public static List<String> split(String xml)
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
}
