package com.syterel.office.spreadsheet.externalLinks;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.KeptXml;
import com.syterel.office.RelatedParts;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

import java.io.ByteArrayInputStream;

/**
 * An external link part (externalLinkN.xml), kept as the XML that came. The workbook or OLE
 * object it refers to is a relationship of the part; the workbook writes that relationship again
 * with the id "rId" + the link's hashCode, and toString writes the same id.
 */
public class ExternalLink
{
	private KeptXml xml;
	private ExternalWorkbook externalWorkbook;
	private OleLink oleLink;

	private ExternalLink()
	{

	}

	/**
	 * The relationships may be null; the links are then null.
	 */
	public ExternalLink(byte[] buffer, Relationship relationship) throws XMLStreamException
	{
		xml = new KeptXml(buffer);

		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(buffer));

		while (reader.get().hasNext())
		{
			if (reader.get().next() <= 0)
			{
				break;
			}

			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getNamespaceURI().equals(Util.S))
			{
				if (reader.get().getLocalName().equals("externalBook"))
				{
					String id = reader.get().getAttributeValue(RelatedParts.RELATIONSHIPS, "id");
					externalWorkbook = new ExternalWorkbook(id, getTarget(relationship, id));
				}
				else if (reader.get().getLocalName().equals("oleLink"))
				{
					String id = reader.get().getAttributeValue(RelatedParts.RELATIONSHIPS, "id");
					oleLink = new OleLink(id, getTarget(relationship, id));
				}
			}
		}
	}

	private static String getTarget(Relationship relationship, String id)
	{
		RelationshipItem item = relationship != null ? relationship.getItems().get(id) : null;

		return item != null ? item.getTarget() : null;
	}

	/**
	 * The links hold no state that changes, so the copy shares them.
	 */
	public ExternalLink clone()
	{
		ExternalLink copy = new ExternalLink();
		copy.xml = xml.clone();
		copy.externalWorkbook = externalWorkbook;
		copy.oleLink = oleLink;

		return copy;
	}

	@Override
	public String toString()
	{
		KeptXml tempXml = xml.clone();

		if (externalWorkbook != null && externalWorkbook.relationshipId != null && externalWorkbook.getLink() != null)
		{
			tempXml.setRelationshipId(externalWorkbook.relationshipId, "rId" + externalWorkbook.getLink().hashCode());
		}

		if (oleLink != null && oleLink.relationshipId != null && oleLink.getLink() != null)
		{
			tempXml.setRelationshipId(oleLink.relationshipId, "rId" + oleLink.getLink().hashCode());
		}

		return tempXml.toString();
	}

	/**
	 * The workbook this part links to, or null for an OLE or DDE link.
	 */
	public ExternalWorkbook getExternalWorkbook()
	{
		return externalWorkbook;
	}

	/**
	 * The OLE object this part links to, or null for a workbook or DDE link.
	 */
	public OleLink getOleLink()
	{
		return oleLink;
	}
}
