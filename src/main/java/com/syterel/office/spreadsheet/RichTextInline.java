package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.xml.stream.XMLStreamException;

import java.util.List;

/**
 * The inline string of a cell (is): plain text or runs, held the same way as a shared string item.
 */
public class RichTextInline
{
	private StringItem content;

	public RichTextInline()
	{
		content = new StringItem();
	}

	/**
	 * Expects the reader on the is start element and leaves it on the is end element.
	 */
	RichTextInline(InternalXMLStreamReader reader) throws XMLStreamException
	{
		content = new StringItem(reader);
	}

	public RichTextInline clone()
	{
		RichTextInline richTextInline = new RichTextInline();
		richTextInline.content = content.clone();

		return richTextInline;
	}

	@Override
	public String toString()
	{
		return content.toString("is");
	}

	/**
	 * The plain text, or null when the string is made of runs.
	 */
	public Text getText()
	{
		return content.getText();
	}

	public List<Run> getRuns()
	{
		return content.getRuns();
	}
}
