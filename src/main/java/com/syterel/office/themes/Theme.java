package com.syterel.office.themes;

import java.util.Map;

import com.syterel.office.KeptXml;
import com.syterel.office.RelatedParts;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;

/**
 * The theme part (xl/theme/theme1.xml), kept as the XML that came. Images it shows are written
 * again through the save in progress, and its references to them take the new ids.
 */
public class Theme
{
	private KeptXml xml;
	private RelatedParts images;

	private Theme()
	{

	}

	/**
	 * The relationships may be null. References to parts other than images are dropped.
	 */
	public Theme(byte[] buffer, Relationship relationship)
	{
		images = new RelatedParts(relationship, "xl/theme");
		xml = new KeptXml(RelatedParts.removeRelationshipIds(new KeptXml(buffer).toString(), images.getIDs()));
	}

	public Theme clone()
	{
		Theme tempTheme = new Theme();
		tempTheme.xml = xml.clone();
		tempTheme.images = images.clone();

		return tempTheme;
	}

	@Override
	public String toString()
	{
		KeptXml tempXml = xml.clone();

		for (Map.Entry<String, RelationshipItem> entry : images.register().entrySet())
		{
			tempXml.setRelationshipId(entry.getKey(), entry.getValue().getID());
		}

		return tempXml.toString();
	}
}
