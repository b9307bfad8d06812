package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * An element that nothing reads into: each of its attributes is kept as the text that came and
 * written back when present, so an absent one keeps its schema default. Whatever the element
 * holds is skipped. The static methods read and write kept attributes for elements that also
 * hold values of their own.
 */
public abstract class KeptElement
{
	/**
	 * The attributes of a color element (bgColor, fgColor, color), in schema order. Not to be
	 * changed.
	 */
	public static final String[] COLOR_ATTRIBUTES = { "auto", "indexed", "rgb", "theme", "tint" };

	private final String name;
	private final String[] attributes;

	/**
	 * In the order of the attribute names, each null when absent.
	 */
	protected final String[] values;

	protected KeptElement(String name, String[] attributes, String[] values)
	{
		this.name = name;
		this.attributes = attributes;
		this.values = values;
	}

	/**
	 * The reader is on the element's start element and is left on its end element.
	 */
	protected KeptElement(String name, String[] attributes, InternalXMLStreamReader reader) throws XMLStreamException
	{
		this(name, attributes, readAttributes(reader, attributes));

		while (!reader.get().isEndElement() || reader.get().getLocalName() == null || reader.get().getNamespaceURI() == null || !reader.get().getLocalName().equals(name) || !reader.get().getNamespaceURI().equals(Util.S))
		{
			reader.get().next();
		}
	}

	/**
	 * The values of the named attributes of the element the reader is on, each null when absent.
	 */
	public static String[] readAttributes(InternalXMLStreamReader reader, String[] attributes)
	{
		String[] values = new String[attributes.length];

		for (int i = 0; i < attributes.length; i++)
		{
			values[i] = reader.get().getAttributeValue(null, attributes[i]);
		}

		return values;
	}

	/**
	 * The attributes whose values are not null, each after a space; "" when values is null.
	 */
	public static String writeAttributes(String[] attributes, String[] values)
	{
		String val = "";

		for (int i = 0; values != null && i < attributes.length; i++)
		{
			if (values[i] != null)
			{
				val += " " + attributes[i] + "=\"" + Util.encodeEscapeCharacters(values[i]) + "\"";
			}
		}

		return val;
	}

	@Override
	public String toString()
	{
		return "<" + name + writeAttributes(attributes, values) + "/>";
	}
}
