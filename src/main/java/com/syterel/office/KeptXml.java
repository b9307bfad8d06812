package com.syterel.office;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A part or element that nothing reads into (theme, chart, drawing, VML, pivot table, comments,
 * external link, revision log...), kept as the XML that came and written back as it came. Only
 * the values of attributes in the officeDocument relationships namespace (r:id, r:embed, r:link,
 * r:pict...) are rewritten, for the relationship ids that the save renumbers.
 */
public class KeptXml
{
	private static final String RELATIONSHIPS_NAMESPACE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	private static final Pattern PREFIX_PATTERN = Pattern.compile("xmlns:([^\\s=]+)\\s*=\\s*([\"'])" + Pattern.quote(RELATIONSHIPS_NAMESPACE) + "\\2");
	private static final Pattern TAG_PATTERN = Pattern.compile("<[A-Za-z_][^>\"']*(?:(?:\"[^\"]*\"|'[^']*')[^>\"']*)*>");

	private String xml;

	/**
	 * Ids as they stand in the kept XML, each mapped to the id it is written with now.
	 */
	private LinkedHashMap<String, String> relationshipIds = new LinkedHashMap<String, String>();

	public KeptXml(byte[] xml)
	{
		if (xml.length >= 2 && (xml[0] & 0xFF) == 0xFE && (xml[1] & 0xFF) == 0xFF)
		{
			this.xml = new String(xml, 2, xml.length - 2, StandardCharsets.UTF_16BE);
		}
		else if (xml.length >= 2 && (xml[0] & 0xFF) == 0xFF && (xml[1] & 0xFF) == 0xFE)
		{
			this.xml = new String(xml, 2, xml.length - 2, StandardCharsets.UTF_16LE);
		}
		else if (xml.length >= 3 && (xml[0] & 0xFF) == 0xEF && (xml[1] & 0xFF) == 0xBB && (xml[2] & 0xFF) == 0xBF)
		{
			this.xml = new String(xml, 3, xml.length - 3, StandardCharsets.UTF_8);
		}
		else
		{
			this.xml = new String(xml, StandardCharsets.UTF_8);
		}
	}

	public KeptXml(String xml)
	{
		this.xml = xml;
	}

	/**
	 * The relationship now known as oldId is written as newId. Calls chain: after ("rId1", "rId7")
	 * a later ("rId7", "rId9") writes the kept rId1 as rId9.
	 */
	public void setRelationshipId(String oldId, String newId)
	{
		boolean found = false;

		for (Map.Entry<String, String> entry : relationshipIds.entrySet())
		{
			if (entry.getValue().equals(oldId))
			{
				entry.setValue(newId);
				found = true;
			}
		}

		if (!found && !relationshipIds.containsKey(oldId))
		{
			relationshipIds.put(oldId, newId);
		}
	}

	public KeptXml clone()
	{
		KeptXml tempKeptXml = new KeptXml(xml);
		tempKeptXml.relationshipIds.putAll(relationshipIds);

		return tempKeptXml;
	}

	@Override
	public String toString()
	{
		if (relationshipIds.size() == 0)
		{
			return xml;
		}

		StringBuilder prefixes = new StringBuilder();
		Matcher prefixMatcher = PREFIX_PATTERN.matcher(xml);

		while (prefixMatcher.find())
		{
			prefixes.append(prefixes.length() > 0 ? "|" : "").append(Pattern.quote(prefixMatcher.group(1)));
		}

		if (prefixes.length() == 0)
		{
			return xml;
		}

		Pattern attributePattern = Pattern.compile("(\\s(?:" + prefixes + "):[^\\s=]+\\s*=\\s*)([\"'])([^\"']*)\\2");
		StringBuffer result = new StringBuffer();
		Matcher tagMatcher = TAG_PATTERN.matcher(xml);

		while (tagMatcher.find())
		{
			Matcher attributeMatcher = attributePattern.matcher(tagMatcher.group());
			StringBuffer tag = new StringBuffer();

			while (attributeMatcher.find())
			{
				String newId = relationshipIds.get(attributeMatcher.group(3));
				String value = newId != null ? newId : attributeMatcher.group(3);
				attributeMatcher.appendReplacement(tag, Matcher.quoteReplacement(attributeMatcher.group(1) + attributeMatcher.group(2) + value + attributeMatcher.group(2)));
			}

			attributeMatcher.appendTail(tag);
			tagMatcher.appendReplacement(result, Matcher.quoteReplacement(tag.toString()));
		}

		tagMatcher.appendTail(result);

		return result.toString();
	}
}
