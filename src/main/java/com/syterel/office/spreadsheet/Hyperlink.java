package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * A hyperlink of a worksheet (hyperlinks/hyperlink). A link to a place in the workbook has a
 * location; a link outside has an address, kept as an External relationship of the sheet.
 */
public class Hyperlink
{
	private static final String RELATIONSHIPS_NAMESPACE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

	private String reference;
	/**
	 * The r:id as read; the sheet resolves it to the address.
	 */
	private String relationshipId;
	private String address;
	private String location;
	private String toolTip;
	private String display;

	public Hyperlink()
	{

	}

	/**
	 * Expects the reader on the hyperlink start element and leaves it on the hyperlink end
	 * element.
	 */
	Hyperlink(InternalXMLStreamReader reader) throws XMLStreamException
	{
		reference = reader.get().getAttributeValue(null, "ref");
		relationshipId = reader.get().getAttributeValue(RELATIONSHIPS_NAMESPACE, "id");
		location = reader.get().getAttributeValue(null, "location");
		toolTip = reader.get().getAttributeValue(null, "tooltip");
		display = reader.get().getAttributeValue(null, "display");

		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("hyperlink") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	public Hyperlink clone()
	{
		Hyperlink hyperlink = new Hyperlink();
		hyperlink.reference = reference;
		hyperlink.relationshipId = relationshipId;
		hyperlink.address = address;
		hyperlink.location = location;
		hyperlink.toolTip = toolTip;
		hyperlink.display = display;

		return hyperlink;
	}

	/**
	 * Writes the hyperlink element. A link with an address refers to the relationship "rId" +
	 * hashCode(), which the sheet adds with the address as its External target.
	 */
	@Override
	public String toString()
	{
		String val = "";

		if (reference != null)
		{
			val += " ref=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}

		if (address != null)
		{
			val += " r:id=\"rId" + hashCode() + "\"";
		}

		if (location != null)
		{
			val += " location=\"" + Util.encodeEscapeCharacters(location) + "\"";
		}

		if (toolTip != null)
		{
			val += " tooltip=\"" + Util.encodeEscapeCharacters(toolTip) + "\"";
		}

		if (display != null)
		{
			val += " display=\"" + Util.encodeEscapeCharacters(display) + "\"";
		}

		return "<hyperlink" + val + "/>";
	}

	/**
	 * The cell or range the link sits on, for example A1.
	 */
	public String getReference()
	{
		return reference;
	}

	public String getRelationshipId()
	{
		return relationshipId;
	}

	/**
	 * The target outside the workbook, for example a URL; null for a link inside the workbook.
	 */
	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	/**
	 * The place inside the workbook, for example Sheet2!A1.
	 */
	public String getLocation()
	{
		return location;
	}
}
