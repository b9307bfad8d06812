package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The fileSharing element of workbook.xml. toString writes only what differs from the schema
 * defaults, so a default instance gives "&lt;fileSharing/&gt;". The password is the hexadecimal
 * hash the file holds (reservationPassword), read and written as it is.
 */
public class FileSharing
{
	/**
	 * The hashed-password attributes of later versions have no accessors. They are kept as they
	 * came, in schema order, so the file keeps its write-reservation password.
	 */
	private static final String[] KEPT_ATTRIBUTES = { "algorithmName", "hashValue", "saltValue", "spinCount" };

	private boolean readOnlyRecommended;
	private String username;
	private String password;
	private String[] keptAttributes = new String[KEPT_ATTRIBUTES.length];

	/**
	 * Constructor for creating new file sharing settings with the schema defaults.
	 */
	public FileSharing()
	{

	}

	/**
	 * The reader is on the fileSharing start element and is left on its end element.
	 */
	FileSharing(InternalXMLStreamReader reader) throws XMLStreamException
	{
		readOnlyRecommended = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "readOnlyRecommended"));
		username = reader.get().getAttributeValue(null, "userName");
		password = reader.get().getAttributeValue(null, "reservationPassword");

		keptAttributes = KeptElement.readAttributes(reader, KEPT_ATTRIBUTES);

		while (!reader.get().isEndElement() || reader.get().getLocalName() == null || reader.get().getNamespaceURI() == null || !reader.get().getLocalName().equals("fileSharing") || !reader.get().getNamespaceURI().equals(Util.S))
		{
			reader.get().next();
		}
	}

	public FileSharing clone()
	{
		FileSharing copy = new FileSharing();
		copy.readOnlyRecommended = readOnlyRecommended;
		copy.username = username;
		copy.password = password;
		copy.keptAttributes = keptAttributes.clone();

		return copy;
	}

	@Override
	public String toString()
	{
		String elementString = "<fileSharing";

		if (readOnlyRecommended)
		{
			elementString = elementString + " readOnlyRecommended=\"1\"";
		}

		if (username != null)
		{
			elementString = elementString + " userName=\"" + Util.encodeEscapeCharacters(username) + "\"";
		}

		if (password != null)
		{
			elementString = elementString + " reservationPassword=\"" + Util.encodeEscapeCharacters(password) + "\"";
		}

		elementString = elementString + KeptElement.writeAttributes(KEPT_ATTRIBUTES, keptAttributes) + "/>";

		return elementString;
	}

	/**
	 * True when the XML is that of an instance holding only defaults.
	 */
	static boolean isDefault(String elementString)
	{
		return elementString.equals(new FileSharing().toString());
	}

	public boolean isReadOnlyRecommended()
	{
		return readOnlyRecommended;
	}

	public void setReadOnlyRecommended(boolean value)
	{
		readOnlyRecommended = value;
	}

	/**
	 * The hexadecimal hash of the write-reservation password, or null.
	 */
	public String getPassword()
	{
		return password;
	}

	public void setPassword(String value)
	{
		password = value;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String value)
	{
		username = value;
	}
}
