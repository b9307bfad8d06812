/*
 * Holds one Schema element of the XML maps part. The reading constructor takes four attributes
 * from the start tag, then steps the reader through the content. Along the way it writes each
 * start tag with its namespace declarations and attributes, each end tag, text and comment back
 * into a string, which it keeps as KeptXml. toString writes the attributes that are present and
 * places the kept content between Schema tags, and clone copies all five fields.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.KeptXml;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

import javax.xml.stream.XMLStreamConstants;

/**
 * A Schema element of the XML maps part: its attributes and the XML schema it holds, which is
 * kept as the XML that came.
 */
public class Schema
{
	private String id;
	private String schemaReference;
	private String namespace;
	private String schemaLanguage;
	private KeptXml content;

	private Schema()
	{

	}

	/**
	 * Expects the reader on the Schema start element and leaves it on the Schema end element.
	 */
	Schema(InternalXMLStreamReader reader) throws XMLStreamException
	{
		id = reader.get().getAttributeValue(null, "ID");
		schemaReference = reader.get().getAttributeValue(null, "SchemaRef");
		namespace = reader.get().getAttributeValue(null, "Namespace");
		schemaLanguage = reader.get().getAttributeValue(null, "SchemaLanguage");

		// The content is written again from the reader's events.
		StringBuilder xml = new StringBuilder();
		// Counts the inner start tags that are not yet closed.
		int depth = 0;

		while (true)
		{
			int event = reader.get().next();

			if (reader.get().isStartElement())
			{
				xml.append("<").append(qualifiedName(reader.get().getPrefix(), reader.get().getLocalName()));

				// Declarations made on this element are written again as xmlns attributes; a null
				// or empty prefix gives the default declaration, and a null URI gives an empty
				// value.
				for (int i = 0; i < reader.get().getNamespaceCount(); i++)
				{
					String prefix = reader.get().getNamespacePrefix(i);
					String uri = reader.get().getNamespaceURI(i);
					xml.append(prefix == null || prefix.length() == 0 ? " xmlns" : " xmlns:" + prefix);
					xml.append("=\"").append(uri != null ? Util.encodeEscapeCharacters(uri) : "").append("\"");
				}

				for (int i = 0; i < reader.get().getAttributeCount(); i++)
				{
					xml.append(" ").append(qualifiedName(reader.get().getAttributePrefix(i), reader.get().getAttributeLocalName(i)));
					xml.append("=\"").append(Util.encodeEscapeCharacters(reader.get().getAttributeValue(i))).append("\"");
				}

				xml.append(">");
				depth++;
			}
			else if (reader.get().isEndElement())
			{
				// At depth zero the end tag is Schema's own, so the loop stops with the reader on
				// it and that tag is not copied.
				if (depth == 0)
				{
					break;
				}

				xml.append("</").append(qualifiedName(reader.get().getPrefix(), reader.get().getLocalName())).append(">");
				depth--;
			}
			else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA || event == XMLStreamConstants.SPACE)
			{
				// CDATA and whitespace go through the same escaping as text, so no CDATA markers
				// are written back.
				xml.append(Util.encodeEscapeCharacters(reader.get().getText()));
			}
			else if (event == XMLStreamConstants.COMMENT)
			{
				// Comment text goes in unescaped; any other event, such as a processing
				// instruction, adds nothing.
				xml.append("<!--").append(reader.get().getText()).append("-->");
			}
		}

		content = new KeptXml(xml.toString());
	}

	private static String qualifiedName(String prefix, String localName)
	{
		// For example, a null prefix with element gives element, and xs with element gives
		// xs:element.
		return prefix == null || prefix.length() == 0 ? localName : prefix + ":" + localName;
	}

	public Schema clone()
	{
		Schema schema = new Schema();
		schema.id = id;
		schema.schemaReference = schemaReference;
		schema.namespace = namespace;
		schema.schemaLanguage = schemaLanguage;
		schema.content = content != null ? content.clone() : null;

		return schema;
	}

	@Override
	public String toString()
	{
		String val = "";

		if (id != null)
		{
			val += " ID=\"" + Util.encodeEscapeCharacters(id) + "\"";
		}

		if (schemaReference != null)
		{
			val += " SchemaRef=\"" + Util.encodeEscapeCharacters(schemaReference) + "\"";
		}

		if (namespace != null)
		{
			val += " Namespace=\"" + Util.encodeEscapeCharacters(namespace) + "\"";
		}

		if (schemaLanguage != null)
		{
			val += " SchemaLanguage=\"" + Util.encodeEscapeCharacters(schemaLanguage) + "\"";
		}

		// A null content leaves the element empty between its start and end tags.
		return "<Schema" + val + ">" + (content != null ? content.toString() : "") + "</Schema>";
	}

	/**
	 * The target namespace of the schema, or null.
	 */
	public String getNamespace()
	{
		return namespace;
	}
}
