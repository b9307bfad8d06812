package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The workbookProtection element of workbook.xml. toString writes only what differs from the
 * schema defaults, so a default instance gives "&lt;workbookProtection/&gt;". The passwords are
 * the hexadecimal hashes the file holds (workbookPassword, revisionsPassword), read and written
 * as they are.
 */
public class WorkbookProtection
{
	/**
	 * The character sets and the hashed-password attributes of later versions (algorithm, hash,
	 * salt, spin count) have no accessors. They are kept as they came, in schema order, so a
	 * protected workbook keeps its password.
	 */
	private static final String[] KEPT_ATTRIBUTES = { "workbookPasswordCharacterSet", "revisionsPasswordCharacterSet", "revisionsAlgorithmName", "revisionsHashValue", "revisionsSaltValue", "revisionsSpinCount", "workbookAlgorithmName", "workbookHashValue", "workbookSaltValue", "workbookSpinCount" };

	private String password;
	private String revisionsPassword;
	private boolean lockStructure;
	private boolean lockWindows;
	private boolean lockRevisions;
	private String[] keptAttributes = new String[KEPT_ATTRIBUTES.length];

	/**
	 * Constructor for creating a new, unlocked workbook protection.
	 */
	public WorkbookProtection()
	{

	}

	/**
	 * The reader is on the workbookProtection start element and is left on its end element.
	 */
	WorkbookProtection(InternalXMLStreamReader reader) throws XMLStreamException
	{
		password = reader.get().getAttributeValue(null, "workbookPassword");
		revisionsPassword = reader.get().getAttributeValue(null, "revisionsPassword");
		lockStructure = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "lockStructure"));
		lockWindows = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "lockWindows"));
		lockRevisions = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "lockRevisions"));

		keptAttributes = KeptElement.readAttributes(reader, KEPT_ATTRIBUTES);

		while (!reader.get().isEndElement() || reader.get().getLocalName() == null || reader.get().getNamespaceURI() == null || !reader.get().getLocalName().equals("workbookProtection") || !reader.get().getNamespaceURI().equals(Util.S))
		{
			reader.get().next();
		}
	}

	public WorkbookProtection clone()
	{
		WorkbookProtection copy = new WorkbookProtection();
		copy.password = password;
		copy.revisionsPassword = revisionsPassword;
		copy.lockStructure = lockStructure;
		copy.lockWindows = lockWindows;
		copy.lockRevisions = lockRevisions;
		copy.keptAttributes = keptAttributes.clone();

		return copy;
	}

	@Override
	public String toString()
	{
		String elementString = "<workbookProtection";

		if (password != null)
		{
			elementString = elementString + " workbookPassword=\"" + Util.encodeEscapeCharacters(password) + "\"";
		}

		if (revisionsPassword != null)
		{
			elementString = elementString + " revisionsPassword=\"" + Util.encodeEscapeCharacters(revisionsPassword) + "\"";
		}

		if (lockStructure)
		{
			elementString = elementString + " lockStructure=\"1\"";
		}

		if (lockWindows)
		{
			elementString = elementString + " lockWindows=\"1\"";
		}

		if (lockRevisions)
		{
			elementString = elementString + " lockRevisions=\"1\"";
		}

		elementString = elementString + KeptElement.writeAttributes(KEPT_ATTRIBUTES, keptAttributes) + "/>";

		return elementString;
	}

	/**
	 * True when the XML is that of an instance holding only defaults.
	 */
	static boolean isDefault(String elementString)
	{
		return elementString.equals(new WorkbookProtection().toString());
	}

	public boolean isLockRevisions()
	{
		return lockRevisions;
	}

	public void setLockRevisions(boolean value)
	{
		lockRevisions = value;
	}

	public boolean isLockStructure()
	{
		return lockStructure;
	}

	public void setLockStructure(boolean value)
	{
		lockStructure = value;
	}

	public boolean isLockWindows()
	{
		return lockWindows;
	}

	public void setLockWindows(boolean value)
	{
		lockWindows = value;
	}

	/**
	 * The hexadecimal hash of the revisions password, or null.
	 */
	public String getRevisionsPassword()
	{
		return revisionsPassword;
	}

	public void setRevisionsPassword(String value)
	{
		revisionsPassword = value;
	}

	/**
	 * The hexadecimal hash of the workbook password, or null.
	 */
	public String getPassword()
	{
		return password;
	}

	public void setPassword(String value)
	{
		password = value;
	}
}
