package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The text of a shared string item, of an inline string or of a run: one t element.
 */
public class Text
{
	private String value;
	private boolean preserveSpace;

	/**
	 * Spaces are marked as preserved when the value starts or ends with white space, which XML
	 * readers would otherwise be free to drop.
	 */
	Text(String value)
	{
		this.value = value;
		this.preserveSpace = value.length() > 0 && (Character.isWhitespace(value.charAt(0)) || Character.isWhitespace(value.charAt(value.length() - 1)));
	}

	/**
	 * Expects the reader on the t start element and leaves it on the t end element.
	 */
	Text(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String space = reader.get().getAttributeValue(null, "space");

		preserveSpace = space != null && space.equals("preserve");
		value = reader.get().getElementText();
	}

	private Text()
	{

	}

	public Text clone()
	{
		Text text = new Text();
		text.value = value;
		text.preserveSpace = preserveSpace;

		return text;
	}

	@Override
	public String toString()
	{
		String space = "";

		if (preserveSpace)
		{
			space = " xml:space=\"preserve\"";
		}

		return "<t" + space + ">" + Util.encodeEscapeCharacters(value != null ? value : "") + "</t>";
	}

	public String getValue()
	{
		return value;
	}

	public boolean isPreserveSpace()
	{
		return preserveSpace;
	}
}
