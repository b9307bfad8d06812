package com.syterel.office.spreadsheet.tables;

import com.syterel.office.KeptXml;
import com.syterel.office.RelatedParts;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.spreadsheet.SharedSpreadsheet;
import com.syterel.office.spreadsheet.Workbook;
import com.syterel.office.spreadsheet.queryTables.QueryTable;

/**
 * A table part of a sheet (tableN.xml), kept as the XML that came. A table filled by a query
 * names its query table through its relationships; the workbook writes that relationship.
 */
public class Table
{
	private static final String QUERY_TABLE_TYPE = RelatedParts.RELATIONSHIPS + "/queryTable";

	private KeptXml xml;

	/**
	 * The path of the query table part the table was read with, or null.
	 */
	private String queryTablePath;
	private QueryTable queryTable;

	private Table()
	{

	}

	/**
	 * Reads the table at path ("xl/tables/table1.xml") with its relationships, which may be null.
	 * The query table is looked up by its path among the query tables of the workbook being
	 * opened, which are read before the sheets.
	 */
	public Table(byte[] buffer, Relationship relationship, String path)
	{
		xml = new KeptXml(buffer);

		RelationshipItem item = relationship != null ? relationship.getItems().getByType(QUERY_TABLE_TYPE) : null;

		if (item != null)
		{
			queryTablePath = RelatedParts.getPath(RelatedParts.getFolder(path), item.getTarget());
			queryTable = findQueryTable();
		}
	}

	public Table clone()
	{
		Table tempTable = new Table();
		tempTable.xml = xml.clone();
		tempTable.queryTablePath = queryTablePath;
		tempTable.queryTable = queryTable;

		return tempTable;
	}

	@Override
	public String toString()
	{
		return xml.toString();
	}

	/**
	 * The query table that fills this table, or null. While a workbook is opened or saved, this
	 * is the instance with the same path in its getQueryTables(), so a copy of the workbook finds
	 * its own copy; otherwise the one found when the table was read.
	 */
	public QueryTable getQueryTable()
	{
		QueryTable tempQueryTable = findQueryTable();

		return tempQueryTable != null ? tempQueryTable : queryTable;
	}

	private QueryTable findQueryTable()
	{
		Workbook workbook = SharedSpreadsheet.getInstance().getWorkbook();

		if (workbook == null || queryTablePath == null)
		{
			return null;
		}

		for (QueryTable next : workbook.getQueryTables())
		{
			if (queryTablePath.equals(next.getInternalPath()))
			{
				return next;
			}
		}

		return null;
	}
}
