package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.KeptXml;
import com.syterel.office.XmlText;

import java.util.ArrayList;
import java.util.List;

/**
 * The records part of a pivot cache (pivotCacheRecordsN.xml): its r elements, each kept as the
 * XML that came, between the part's own start and end as they came.
 */
public class PivotCacheRecords
{
	private String start = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?><pivotCacheRecords xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">";
	private String end = "</pivotCacheRecords>";
	private List<KeptXml> records = new ArrayList<KeptXml>();

	/**
	 * Constructor for creating a new part without records.
	 */
	public PivotCacheRecords()
	{

	}

	public PivotCacheRecords(byte[] buffer)
	{
		List<String> parts = XmlText.split(new KeptXml(buffer).toString());
		start = parts.get(0);
		end = parts.size() > 1 ? parts.get(parts.size() - 1) : "";

		for (int i = 1; i < parts.size() - 1; i++)
		{
			records.add(new KeptXml(parts.get(i)));
		}
	}

	public PivotCacheRecords clone()
	{
		PivotCacheRecords copy = new PivotCacheRecords();
		copy.start = start;
		copy.end = end;

		for (KeptXml record : records)
		{
			copy.records.add(record.clone());
		}

		return copy;
	}

	/**
	 * Writes the part: its start, the records in list order, its end. The count attribute of the
	 * start is written as it came.
	 */
	@Override
	public String toString()
	{
		StringBuilder strXML = new StringBuilder(start);

		for (KeptXml record : records)
		{
			strXML.append(record.toString());
		}

		strXML.append(end);

		return strXML.toString();
	}

	/**
	 * The r elements, one per source row; the part is written only while it holds one.
	 */
	public List<KeptXml> getRecords()
	{
		return records;
	}
}
