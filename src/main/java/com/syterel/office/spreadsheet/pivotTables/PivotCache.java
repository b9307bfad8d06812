package com.syterel.office.spreadsheet.pivotTables;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.KeptXml;
import com.syterel.office.RelatedParts;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

import java.io.ByteArrayInputStream;
import java.util.HashSet;

/**
 * A pivot cache definition part (pivotCacheDefinitionN.xml), kept as the XML that came, with its
 * records. The workbook refers to it by cacheId, and so do the pivot tables that use it.
 */
public class PivotCache
{
	/**
	 * Source of the cacheIds of caches whose pivot tables set none.
	 */
	private static int lastCacheID;

	private KeptXml xml;
	private String internalPath;
	private PivotCacheRecords records = new PivotCacheRecords();

	/**
	 * The id the definition gave its records (its r:id), or null when it had none.
	 */
	private String recordsRelationshipId;
	private int cacheID;

	private PivotCache()
	{

	}

	/**
	 * Reads the definition at internalPath ("xl/pivotCache/pivotCacheDefinition1.xml") and the
	 * records its relationships name. The relationships may be null.
	 */
	public PivotCache(byte[] buffer, Relationship relationship, String internalPath) throws XMLStreamException
	{
		this.internalPath = internalPath;
		xml = new KeptXml(buffer);
		cacheID = createCacheID();

		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(buffer));

		while (reader.get().hasNext())
		{
			if (reader.get().next() <= 0)
			{
				break;
			}

			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("pivotCacheDefinition") && reader.get().getNamespaceURI().equals(Util.S))
			{
				recordsRelationshipId = reader.get().getAttributeValue(RelatedParts.RELATIONSHIPS, "id");
				break;
			}
		}

		RelationshipItem item = relationship != null ? relationship.getItems().get(recordsRelationshipId) : null;

		if (item != null)
		{
			byte[] recordsBuffer = RelatedParts.getFile(RelatedParts.getPath(RelatedParts.getFolder(internalPath), item.getTarget()));

			if (recordsBuffer != null)
			{
				records = new PivotCacheRecords(recordsBuffer);
			}
		}
	}

	private static synchronized int createCacheID()
	{
		return ++lastCacheID;
	}

	/**
	 * The copy keeps the cacheId; its records are copies.
	 */
	public PivotCache clone()
	{
		PivotCache copy = new PivotCache();
		copy.xml = xml.clone();
		copy.internalPath = internalPath;
		copy.records = records.clone();
		copy.recordsRelationshipId = recordsRelationshipId;
		copy.cacheID = cacheID;

		return copy;
	}

	/**
	 * Writes the definition. Its r:id becomes "rId" + the records' hashCode, the id the workbook
	 * gives the records relationship. With no records the workbook writes no records part, and
	 * the r:id is left out.
	 */
	@Override
	public String toString()
	{
		KeptXml tempXml = xml.clone();

		if (recordsRelationshipId == null)
		{
			return tempXml.toString();
		}

		if (records.getRecords().size() == 0)
		{
			return RelatedParts.removeRelationshipIds(tempXml.toString(), new HashSet<String>());
		}

		tempXml.setRelationshipId(recordsRelationshipId, "rId" + records.hashCode());

		return tempXml.toString();
	}

	/**
	 * Never null; empty when the definition has no records.
	 */
	public PivotCacheRecords getPivotCacheRecords()
	{
		return records;
	}

	/**
	 * The cacheId written in workbook.xml. Each cache read gets a new one; a pivot table that uses
	 * the cache sets the id its own part carries, so both parts keep agreeing.
	 */
	public int getCacheID()
	{
		return cacheID;
	}

	public void setCacheID(int value)
	{
		cacheID = value;
	}

	/**
	 * The path the definition was read from, by which the pivot tables that use it find it.
	 */
	public String getInternalPath()
	{
		return internalPath;
	}
}
