package com.syterel.xml.stream;

import java.io.InputStream;
import java.util.NoSuchElementException;

import javax.xml.stream.XMLInputFactory;

/**
 * Pull reader over the JDK's StAX reader (javax.xml.stream), namespace-aware. An empty element
 * gives a start and an end event. Event codes are those of javax.xml.stream.XMLStreamConstants,
 * all positive. Element queries on an event that is not an element give null instead of failing,
 * so callers can test any event.
 */
public class XMLStreamReader
{
	private static final XMLInputFactory FACTORY = createFactory();

	private javax.xml.stream.XMLStreamReader reader;

	public XMLStreamReader(InputStream inputStream) throws XMLStreamException
	{
		try
		{
			reader = FACTORY.createXMLStreamReader(inputStream);
		}
		catch (javax.xml.stream.XMLStreamException e)
		{
			throw new XMLStreamException(e);
		}
	}

	private static XMLInputFactory createFactory()
	{
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);

		return factory;
	}

	public boolean hasNext() throws XMLStreamException
	{
		try
		{
			return reader.hasNext();
		}
		catch (javax.xml.stream.XMLStreamException e)
		{
			throw new XMLStreamException(e);
		}
	}

	/**
	 * Moves to the next event and returns its code. Past the end of the document this throws
	 * instead of returning, so a loop waiting for an end element that never comes stops.
	 */
	public int next() throws XMLStreamException
	{
		try
		{
			return reader.next();
		}
		catch (javax.xml.stream.XMLStreamException e)
		{
			throw new XMLStreamException(e);
		}
		catch (NoSuchElementException e)
		{
			throw new XMLStreamException("Unexpected end of document");
		}
		catch (IllegalStateException e)
		{
			throw new XMLStreamException("Unexpected end of document");
		}
	}

	public boolean isStartElement()
	{
		return reader.isStartElement();
	}

	public boolean isEndElement()
	{
		return reader.isEndElement();
	}

	public String getLocalName()
	{
		return reader.isStartElement() || reader.isEndElement() ? reader.getLocalName() : null;
	}

	public String getNamespaceURI()
	{
		return reader.isStartElement() || reader.isEndElement() ? reader.getNamespaceURI() : null;
	}

	/**
	 * A null namespace matches the first attribute with that local name in any namespace, so
	 * ("space") finds xml:space. Null when the attribute is absent or the event is no start element.
	 */
	public String getAttributeValue(String namespaceURI, String localName)
	{
		if (!reader.isStartElement())
		{
			return null;
		}

		for (int i = 0; i < reader.getAttributeCount(); i++)
		{
			if (reader.getAttributeLocalName(i).equals(localName))
			{
				String attributeNamespace = reader.getAttributeNamespace(i);

				if (namespaceURI == null || namespaceURI.equals(attributeNamespace == null ? "" : attributeNamespace))
				{
					return reader.getAttributeValue(i);
				}
			}
		}

		return null;
	}

	/**
	 * Reads the text of a text-only element; the reader is left on its end element.
	 */
	public String getElementText() throws XMLStreamException
	{
		try
		{
			return reader.getElementText();
		}
		catch (javax.xml.stream.XMLStreamException e)
		{
			throw new XMLStreamException(e);
		}
	}

	/**
	 * The text of a characters, CDATA, space or comment event.
	 */
	public String getText()
	{
		return reader.getText();
	}

	/**
	 * The prefix of the current element, or null or "" when it has none. The methods below tell
	 * the namespaces declared on a start element and its attributes, so that content no class
	 * models can be written again as it came (Schema).
	 */
	public String getPrefix()
	{
		return reader.getPrefix();
	}

	public int getNamespaceCount()
	{
		return reader.getNamespaceCount();
	}

	public String getNamespacePrefix(int index)
	{
		return reader.getNamespacePrefix(index);
	}

	public String getNamespaceURI(int index)
	{
		return reader.getNamespaceURI(index);
	}

	public int getAttributeCount()
	{
		return reader.getAttributeCount();
	}

	public String getAttributePrefix(int index)
	{
		return reader.getAttributePrefix(index);
	}

	public String getAttributeLocalName(int index)
	{
		return reader.getAttributeLocalName(index);
	}

	public String getAttributeValue(int index)
	{
		return reader.getAttributeValue(index);
	}
}
