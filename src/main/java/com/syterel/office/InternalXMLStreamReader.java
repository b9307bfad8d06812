package com.syterel.office;

import java.io.InputStream;

import com.syterel.xml.stream.XMLStreamException;
import com.syterel.xml.stream.XMLStreamReader;

/**
 * The reader every part parser and element constructor shares: a parser hands this object to the
 * child constructors, which read from it and leave it on their own end element.
 */
public class InternalXMLStreamReader
{
	private XMLStreamReader reader;

	public InternalXMLStreamReader(InputStream inputStream) throws XMLStreamException
	{
		reader = new XMLStreamReader(inputStream);
	}

	public XMLStreamReader get()
	{
		return reader;
	}
}
