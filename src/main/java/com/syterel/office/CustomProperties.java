/*
 * Keeps custom.xml as the text KeptXml decodes, for writing back. It also collects the name
 * attribute of each property element in the custom-properties namespace, in document order,
 * duplicates included.
 */
package com.syterel.office;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.syterel.xml.stream.XMLStreamException;

/**
 * docProps/custom.xml, kept as read and written back unchanged.
 */
public class CustomProperties
{
	private static final String NAMESPACE = "http://schemas.openxmlformats.org/officeDocument/2006/custom-properties";

	private String xml;
	private List<String> names = new ArrayList<String>();

	public CustomProperties(byte[] buffer) throws XMLStreamException
	{
		xml = new KeptXml(buffer).toString();

		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(buffer));

		while (reader.get().hasNext())
		{
			if (reader.get().next() <= 0)
			{
				break;
			}

			if (reader.get().isStartElement() && "property".equals(reader.get().getLocalName()) && NAMESPACE.equals(reader.get().getNamespaceURI()))
			{
				names.add(reader.get().getAttributeValue(null, "name"));
			}
		}
	}

	/**
	 * The names of the properties, in document order; read only.
	 */
	public List<String> getCustomProperties()
	{
		// A read-only view over the list, so callers see the names but cannot change them.
		return Collections.unmodifiableList(names);
	}

	@Override
	public String toString()
	{
		return xml;
	}
}
