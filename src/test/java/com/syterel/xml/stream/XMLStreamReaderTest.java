package com.syterel.xml.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class XMLStreamReaderTest
{
	@Test
	public void readsElementsAttributesAndText() throws Exception
	{
		XMLStreamReader reader = new XMLStreamReader(new ByteArrayInputStream(("<c xmlns=\"urn:main\" xmlns:r=\"urn:rel\" r:id=\"rId1\" id=\"plain\">"
			+ "<e/> <v xml:space=\"preserve\"> x </v></c>").getBytes(StandardCharsets.UTF_8)));

		reader.next();
		assertEquals("urn:main", reader.getNamespaceURI());
		assertEquals("rId1", reader.getAttributeValue("urn:rel", "id"));
		assertEquals("plain", reader.getAttributeValue("", "id"));

		reader.next();
		assertTrue(reader.isStartElement());
		reader.next();
		assertTrue(reader.isEndElement());
		assertEquals("e", reader.getLocalName());

		reader.next();
		assertNull(reader.getLocalName());
		assertNull(reader.getAttributeValue(null, "space"));

		reader.next();
		assertEquals("preserve", reader.getAttributeValue(null, "space"));
		assertEquals(" x ", reader.getElementText());
		assertTrue(reader.isEndElement());

		while (reader.hasNext())
		{
			assertTrue(reader.next() > 0);
		}

		try
		{
			reader.next();
			fail();
		}
		catch (XMLStreamException e)
		{
			// past the end of the document
		}
	}
}
