package com.syterel.office.charts;

import java.util.HashSet;

import com.syterel.office.KeptXml;
import com.syterel.office.RelatedParts;

/**
 * The shapes drawn over a chart (a chartDrawing part), kept as the XML that came. The save
 * writes no relationships for it, so its references to other parts are dropped.
 */
public class UserShapes
{
	private KeptXml xml;

	private UserShapes()
	{

	}

	public UserShapes(byte[] buffer)
	{
		xml = new KeptXml(RelatedParts.removeRelationshipIds(new KeptXml(buffer).toString(), new HashSet<String>()));
	}

	public UserShapes clone()
	{
		UserShapes tempUserShapes = new UserShapes();
		tempUserShapes.xml = xml.clone();

		return tempUserShapes;
	}

	@Override
	public String toString()
	{
		return xml.toString();
	}
}
