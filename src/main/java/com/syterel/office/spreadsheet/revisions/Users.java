/*
 * Reads the userNames.xml part into SharedUser objects and writes it back. The byte constructor
 * streams the whole part and turns each userInfo start element in the spreadsheet namespace into a
 * SharedUser, which leaves the reader on that element's end. clone copies each user into a new
 * instance, and toString writes the list with a count taken from its current size.
 */
package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The user names part of a shared workbook (userNames.xml): the users who have it open.
 */
public class Users
{
	private List<SharedUser> sharedUsers = new ArrayList<SharedUser>();

	/**
	 * Constructor for creating a new part without users.
	 */
	public Users()
	{

	}

	public Users(byte[] buffer) throws XMLStreamException
	{
		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(buffer));

		while (reader.get().hasNext())
		{
			// A non-positive event code ends reading even while hasNext still holds.
			if (reader.get().next() <= 0)
			{
				break;
			}

			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("userInfo") && reader.get().getNamespaceURI().equals(Util.S))
			{
				sharedUsers.add(new SharedUser(reader));
			}
		}
	}

	public Users clone()
	{
		Users copy = new Users();

		for (SharedUser sharedUser : sharedUsers)
		{
			copy.sharedUsers.add(sharedUser.clone());
		}

		return copy;
	}

	/**
	 * Writes userNames.xml; count is the number of users listed.
	 */
	@Override
	public String toString()
	{
		StringBuilder strXML = new StringBuilder();
		strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
		strXML.append("<users xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" count=\"" + sharedUsers.size() + "\">");

		for (SharedUser sharedUser : sharedUsers)
		{
			strXML.append(sharedUser.toString());
		}

		strXML.append("</users>");

		return strXML.toString();
	}

	/**
	 * The live list is returned, so users added or removed through it change both what toString
	 * writes and the count it gives.
	 */
	public List<SharedUser> getSharedUsers()
	{
		return sharedUsers;
	}
}
