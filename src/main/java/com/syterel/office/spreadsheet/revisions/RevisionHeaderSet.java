package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.KeptXml;
import com.syterel.office.RelatedParts;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The revision headers part of a shared workbook (revisionHeaders.xml), kept as the XML that
 * came, with the revision log of each header. The workbook writes each log's relationship with
 * the id "rId" + the log's hashCode, and toString writes the same id in the header.
 */
public class RevisionHeaderSet
{
	private KeptXml xml;
	private List<RevisionHeader> headers = new ArrayList<RevisionHeader>();

	private RevisionHeaderSet()
	{

	}

	/**
	 * basePart is the folder of the part ("xl/revisions"), from which the logs' targets are
	 * resolved. The relationships may be null; the headers then have no logs.
	 */
	public RevisionHeaderSet(byte[] buffer, Relationship relationship, String basePart) throws XMLStreamException
	{
		xml = new KeptXml(buffer);

		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(buffer));

		while (reader.get().hasNext())
		{
			if (reader.get().next() <= 0)
			{
				break;
			}

			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("header") && reader.get().getNamespaceURI().equals(Util.S))
			{
				String id = reader.get().getAttributeValue(RelatedParts.RELATIONSHIPS, "id");
				RelationshipItem item = relationship != null ? relationship.getItems().get(id) : null;
				byte[] logBuffer = item != null ? RelatedParts.getFile(RelatedParts.getPath(basePart, item.getTarget())) : null;

				headers.add(new RevisionHeader(id, logBuffer != null ? new RevisionSet(logBuffer) : null));
			}
		}
	}

	public RevisionHeaderSet clone()
	{
		RevisionHeaderSet copy = new RevisionHeaderSet();
		copy.xml = xml.clone();

		for (RevisionHeader header : headers)
		{
			copy.headers.add(header.clone());
		}

		return copy;
	}

	@Override
	public String toString()
	{
		KeptXml tempXml = xml.clone();

		for (RevisionHeader header : headers)
		{
			if (header.relationshipId != null && header.getRevisionSet() != null)
			{
				tempXml.setRelationshipId(header.relationshipId, "rId" + header.getRevisionSet().hashCode());
			}
		}

		return tempXml.toString();
	}

	/**
	 * The headers in part order. The part is written as it came, so the list cannot be changed.
	 */
	public List<RevisionHeader> getHeaders()
	{
		return Collections.unmodifiableList(headers);
	}
}
