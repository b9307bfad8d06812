package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The fileRecoveryPr element of workbook.xml. toString writes only the flags that differ from
 * the schema defaults, so a default instance gives "&lt;fileRecoveryPr/&gt;".
 */
public class FileRecoveryProperties
{
	private boolean autoRecovery = true;
	private boolean crashSave;
	private boolean dataExtractLoad;
	private boolean repairLoad;

	/**
	 * Constructor for creating new file recovery properties with the schema defaults.
	 */
	public FileRecoveryProperties()
	{

	}

	/**
	 * The reader is on the fileRecoveryPr start element and is left on its end element. An absent
	 * attribute keeps the default.
	 */
	FileRecoveryProperties(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String value = reader.get().getAttributeValue(null, "autoRecover");
		autoRecovery = value != null ? SpreadsheetEnumUtil.parseBoolean(value) : autoRecovery;
		crashSave = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "crashSave"));
		dataExtractLoad = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "dataExtractLoad"));
		repairLoad = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "repairLoad"));

		while (!reader.get().isEndElement() || reader.get().getLocalName() == null || reader.get().getNamespaceURI() == null || !reader.get().getLocalName().equals("fileRecoveryPr") || !reader.get().getNamespaceURI().equals(Util.S))
		{
			reader.get().next();
		}
	}

	public FileRecoveryProperties clone()
	{
		FileRecoveryProperties copy = new FileRecoveryProperties();
		copy.autoRecovery = autoRecovery;
		copy.crashSave = crashSave;
		copy.dataExtractLoad = dataExtractLoad;
		copy.repairLoad = repairLoad;

		return copy;
	}

	@Override
	public String toString()
	{
		String elementString = "<fileRecoveryPr";

		if (!autoRecovery)
		{
			elementString = elementString + " autoRecover=\"0\"";
		}

		if (crashSave)
		{
			elementString = elementString + " crashSave=\"1\"";
		}

		if (dataExtractLoad)
		{
			elementString = elementString + " dataExtractLoad=\"1\"";
		}

		if (repairLoad)
		{
			elementString = elementString + " repairLoad=\"1\"";
		}

		elementString = elementString + "/>";

		return elementString;
	}

	/**
	 * True when the XML is that of an instance holding only defaults.
	 */
	static boolean isDefault(String elementString)
	{
		return elementString.equals(new FileRecoveryProperties().toString());
	}

	public boolean isAutoRecovery()
	{
		return autoRecovery;
	}

	public void setAutoRecovery(boolean value)
	{
		autoRecovery = value;
	}

	public boolean isCrashSave()
	{
		return crashSave;
	}

	public void setCrashSave(boolean value)
	{
		crashSave = value;
	}

	public boolean isDataExtractLoad()
	{
		return dataExtractLoad;
	}

	public void setDataExtractLoad(boolean value)
	{
		dataExtractLoad = value;
	}

	public boolean isRepairLoad()
	{
		return repairLoad;
	}

	public void setRepairLoad(boolean value)
	{
		repairLoad = value;
	}
}
