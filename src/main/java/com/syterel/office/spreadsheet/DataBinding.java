/*
 * Reads a DataBinding element's attributes into fields, skips anything inside it, and writes it
 * back as one self-closing element. The reading constructor, clone and toString all work on the
 * same five fields, so a clone writes the same XML as its source. Attributes that are absent or
 * false are left out on write, except the load mode, which is always written.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The DataBinding element of an XML map: where the map's XML data comes from and how it loads.
 */
public class DataBinding
{
	private String dataBindingName;
	private boolean fileBinding;
	/**
	 * -1 means no ConnectionID.
	 */
	private long connectionId = -1;
	private String fileBindingName;
	private DataBindingLoadMode loadMode = DataBindingLoadMode.NONE;

	private DataBinding()
	{

	}

	/**
	 * Expects the reader on the DataBinding start element and leaves it on its end element.
	 */
	DataBinding(InternalXMLStreamReader reader) throws XMLStreamException
	{
		// All attributes are read while the reader still sits on the start element, before the
		// loop below moves it.
		dataBindingName = reader.get().getAttributeValue(null, "DataBindingName");
		fileBinding = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "FileBinding"));
		fileBindingName = reader.get().getAttributeValue(null, "FileBindingName");
		loadMode = SpreadsheetEnumUtil.parseDataBindingLoadMode(reader.get().getAttributeValue(null, "DataBindingLoadMode"));

		String connectionIdString = reader.get().getAttributeValue(null, "ConnectionID");

		// An absent or empty ConnectionID keeps -1. A non-numeric value throws
		// NumberFormatException from Long.parseLong.
		if (connectionIdString != null && connectionIdString.length() > 0)
		{
			connectionId = Long.parseLong(connectionIdString);
		}

		// Each event is checked before the reader moves on. Child elements and text are passed
		// over until the DataBinding end element in the Util.S namespace is reached.
		while (true)
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("DataBinding") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	/**
	 * Every field is a primitive, a String or an enum, so assigning each one gives an independent
	 * copy.
	 */
	public DataBinding clone()
	{
		DataBinding dataBinding = new DataBinding();
		dataBinding.dataBindingName = dataBindingName;
		dataBinding.fileBinding = fileBinding;
		dataBinding.connectionId = connectionId;
		dataBinding.fileBindingName = fileBindingName;
		dataBinding.loadMode = loadMode;

		return dataBinding;
	}

	@Override
	public String toString()
	{
		String val = "";

		if (dataBindingName != null)
		{
			val += " DataBindingName=\"" + Util.encodeEscapeCharacters(dataBindingName) + "\"";
		}

		if (fileBinding)
		{
			val += " FileBinding=\"true\"";
		}

		// Zero is a real ID and is written; only the -1 marker is left out.
		if (connectionId >= 0)
		{
			val += " ConnectionID=\"" + connectionId + "\"";
		}

		if (fileBindingName != null)
		{
			val += " FileBindingName=\"" + Util.encodeEscapeCharacters(fileBindingName) + "\"";
		}

		// DataBindingLoadMode is required.
		val += " DataBindingLoadMode=\"" + SpreadsheetEnumUtil.parseDataBindingLoadMode(loadMode) + "\"";

		return "<DataBinding" + val + "/>";
	}
}
