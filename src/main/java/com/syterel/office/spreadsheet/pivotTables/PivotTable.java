package com.syterel.office.spreadsheet.pivotTables;

import java.io.ByteArrayInputStream;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.KeptXml;
import com.syterel.office.RelatedParts;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SharedSpreadsheet;
import com.syterel.office.spreadsheet.Workbook;
import com.syterel.xml.stream.XMLStreamException;

/**
 * A pivot table part of a sheet (pivotTableN.xml), kept as the XML that came, with the pivot
 * cache it uses. On save the workbook writes the caches of the pivot tables it meets.
 */
public class PivotTable
{
	private static final String PIVOT_CACHE_TYPE = RelatedParts.RELATIONSHIPS + "/pivotCacheDefinition";

	private KeptXml xml;
	private PivotCache pivotCache;

	private PivotTable()
	{

	}

	/**
	 * Reads the pivot table at path ("xl/pivotTables/pivotTable1.xml") with its relationships,
	 * which may be null. Its cache is the one with the same path among the caches of the workbook
	 * being opened, which are read before the sheets; the cache takes the cacheId this part
	 * carries, so the two keep agreeing when the workbook writes it.
	 */
	public PivotTable(byte[] buffer, Relationship relationship, String path) throws XMLStreamException
	{
		xml = new KeptXml(buffer);

		RelationshipItem item = relationship != null ? relationship.getItems().getByType(PIVOT_CACHE_TYPE) : null;
		Workbook workbook = SharedSpreadsheet.getInstance().getWorkbook();

		if (item == null || workbook == null)
		{
			return;
		}

		String cachePath = RelatedParts.getPath(RelatedParts.getFolder(path), item.getTarget());

		for (PivotCache next : workbook.getPivotCaches())
		{
			if (next.getInternalPath() != null && cachePath.equals(RelatedParts.getPath("", next.getInternalPath())))
			{
				pivotCache = next;
				break;
			}
		}

		if (pivotCache == null)
		{
			return;
		}

		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(buffer));

		while (reader.get().hasNext())
		{
			if (reader.get().next() <= 0)
			{
				break;
			}

			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotTableDefinition") && reader.get().getNamespaceURI().equals(Util.S))
			{
				String cacheId = reader.get().getAttributeValue(null, "cacheId");

				if (cacheId != null && cacheId.length() > 0)
				{
					pivotCache.setCacheID(Integer.parseInt(cacheId));
				}

				break;
			}
		}
	}

	/**
	 * The copy uses the same cache, as pivot tables sharing a cache must keep sharing it.
	 */
	public PivotTable clone()
	{
		PivotTable tempPivotTable = new PivotTable();
		tempPivotTable.xml = xml.clone();
		tempPivotTable.pivotCache = pivotCache;

		return tempPivotTable;
	}

	@Override
	public String toString()
	{
		return xml.toString();
	}

	/**
	 * The cache this pivot table uses, or null.
	 */
	public PivotCache getPivotCache()
	{
		return pivotCache;
	}
}
