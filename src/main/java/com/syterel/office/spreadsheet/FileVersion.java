/*
 * Holds the five fileVersion attributes as plain text, read from the element and written back
 * unchanged. The reading constructor, clone and toString share these fields. isDefault lets a
 * caller tell whether written XML carries no value, by comparing it with what a new, empty
 * instance writes.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The fileVersion element of workbook.xml. The attributes have no schema defaults: a null value
 * is left out, so a new instance gives "&lt;fileVersion/&gt;".
 */
public class FileVersion
{
	/**
	 * Each field holds the attribute text exactly as read, or null when the attribute was absent;
	 * nothing is parsed or checked.
	 */
	private String applicationName;
	private String lastEditedVersion;
	private String lowestEditedVersion;
	private String buildVersion;
	private String codeName;

	/**
	 * Constructor for creating a new, empty file version.
	 */
	public FileVersion()
	{

	}

	/**
	 * The reader is on the fileVersion start element and is left on its end element.
	 */
	FileVersion(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// Attributes are read first, while the reader is still on the start element.
		applicationName = reader.get().getAttributeValue(null, "appName");
		lastEditedVersion = reader.get().getAttributeValue(null, "lastEdited");
		lowestEditedVersion = reader.get().getAttributeValue(null, "lowestEdited");
		buildVersion = reader.get().getAttributeValue(null, "rupBuild");
		codeName = reader.get().getAttributeValue(null, "codeName");

		// The reader moves forward, passing over any children, until it reaches the fileVersion
		// end element in the Util.S namespace. A self-closing element reaches its end event after
		// one next().
		while (!reader.get().isEndElement() || reader.get().getLocalName() == null || reader.get().getNamespaceURI() == null || !reader.get().getLocalName().equals("fileVersion") || !reader.get().getNamespaceURI().equals(Util.S))
		{
			reader.get().next();
		}
	}

	/**
	 * Strings are immutable, so sharing them gives an independent copy.
	 */
	public FileVersion clone()
	{
		FileVersion copy = new FileVersion();
		copy.applicationName = applicationName;
		copy.lastEditedVersion = lastEditedVersion;
		copy.lowestEditedVersion = lowestEditedVersion;
		copy.buildVersion = buildVersion;
		copy.codeName = codeName;

		return copy;
	}

	@Override
	public String toString()
	{
		// Attributes are written in the fixed order appName, lastEdited, lowestEdited, rupBuild,
		// codeName, each escaped. For example, applicationName "xl" alone gives <fileVersion
		// appName="xl"/>.
		String elementString = "<fileVersion";

		if (applicationName != null)
		{
			elementString = elementString + " appName=\"" + Util.encodeEscapeCharacters(applicationName) + "\"";
		}

		if (lastEditedVersion != null)
		{
			elementString = elementString + " lastEdited=\"" + Util.encodeEscapeCharacters(lastEditedVersion) + "\"";
		}

		if (lowestEditedVersion != null)
		{
			elementString = elementString + " lowestEdited=\"" + Util.encodeEscapeCharacters(lowestEditedVersion) + "\"";
		}

		if (buildVersion != null)
		{
			elementString = elementString + " rupBuild=\"" + Util.encodeEscapeCharacters(buildVersion) + "\"";
		}

		if (codeName != null)
		{
			elementString = elementString + " codeName=\"" + Util.encodeEscapeCharacters(codeName) + "\"";
		}

		elementString = elementString + "/>";

		return elementString;
	}

	/**
	 * True when the XML is that of an instance holding no value.
	 */
	static boolean isDefault(String elementString)
	{
		// Only "<fileVersion/>" matches. An attribute present but empty, such as appName="", is
		// still written, so it is not default.
		return elementString.equals(new FileVersion().toString());
	}

	public String getApplicationName()
	{
		return applicationName;
	}

	/**
	 * Setting null drops the attribute from the next toString. The other setters work the same
	 * way.
	 */
	public void setApplicationName(String value)
	{
		applicationName = value;
	}

	public String getCodeName()
	{
		return codeName;
	}

	public void setCodeName(String value)
	{
		codeName = value;
	}

	public String getLastEditedVersion()
	{
		return lastEditedVersion;
	}

	public void setLastEditedVersion(String value)
	{
		lastEditedVersion = value;
	}

	public String getLowestEditedVersion()
	{
		return lowestEditedVersion;
	}

	public void setLowestEditedVersion(String value)
	{
		lowestEditedVersion = value;
	}

	public String getBuildVersion()
	{
		return buildVersion;
	}

	public void setBuildVersion(String value)
	{
		buildVersion = value;
	}
}
