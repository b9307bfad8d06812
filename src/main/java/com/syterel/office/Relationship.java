/*
 * Reads a .rels part into RelationshipItems. Each item is built from a Relationship element in the
 * package relationships namespace, taking its Type, Target and TargetMode, with the Id set
 * afterwards. toString writes the items back in their iteration order. clone copies each item, so
 * changing an item in the copy leaves this set unchanged.
 */
package com.syterel.office;

import java.io.ByteArrayInputStream;

import com.syterel.xml.stream.XMLStreamException;

/**
 * One .rels part: the relationships of a part, or of the package itself.
 */
public class Relationship
{
	static final String NAMESPACE = "http://schemas.openxmlformats.org/package/2006/relationships";

	private RelationshipItems items = new RelationshipItems();

	public Relationship()
	{

	}

	/**
	 * Reads a .rels part. Null bytes give an empty set.
	 */
	public Relationship(byte[] buffer) throws XMLStreamException
	{
		// Missing parts come here as null: RelatedParts.getRelationship and OfficeDocument pass
		// whatever the file table returns.
		if (buffer == null)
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

			if (reader.get().isStartElement() && "Relationship".equals(reader.get().getLocalName()) && NAMESPACE.equals(reader.get().getNamespaceURI()))
			{
				RelationshipItem item = new RelationshipItem(reader.get().getAttributeValue(null, "Type"), reader.get().getAttributeValue(null, "Target"), reader.get().getAttributeValue(null, "TargetMode"));
				// The constructor takes no id, so it is set on the built item.
				item.setID(reader.get().getAttributeValue(null, "Id"));

				items.add(item);
			}
		}
	}

	public RelationshipItems getItems()
	{
		return items;
	}

	public Relationship clone()
	{
		Relationship tempRelationship = new Relationship();

		for (RelationshipItem item : items)
		{
			// Each item is cloned, so the new set holds separate objects.
			tempRelationship.items.add(item.clone());
		}

		return tempRelationship;
	}

	@Override
	public String toString()
	{
		StringBuilder strXML = new StringBuilder();

		strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		strXML.append("<Relationships xmlns=\"" + NAMESPACE + "\">");

		for (RelationshipItem item : items)
		{
			strXML.append("<Relationship Id=\"" + Util.encodeEscapeCharacters(item.getID()) + "\"");
			strXML.append(" Type=\"" + Util.encodeEscapeCharacters(item.getType()) + "\"");
			strXML.append(" Target=\"" + Util.encodeEscapeCharacters(item.getTarget()) + "\"");

			// TargetMode is written only when set. Items read without it stay internal for
			// RelatedParts.isInternal.
			if (item.targetMode != null)
			{
				strXML.append(" TargetMode=\"" + Util.encodeEscapeCharacters(item.targetMode) + "\"");
			}

			strXML.append("/>");
		}

		strXML.append("</Relationships>");

		return strXML.toString();
	}
}
