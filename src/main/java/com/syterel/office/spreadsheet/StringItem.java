package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

import java.util.ArrayList;
import java.util.List;

/**
 * One string of the shared string table (si), which is plain text or a list of runs. The same
 * content makes up an inline string (is), so RichTextInline holds one of these too. Phonetic
 * runs (rPh) and phoneticPr are passed over.
 */
public class StringItem
{
	/**
	 * Null when the item is made of runs.
	 */
	private Text text;
	private List<Run> runs = new ArrayList<Run>();

	StringItem()
	{

	}

	StringItem(String value)
	{
		text = new Text(value);
	}

	/**
	 * Expects the reader on the si (or is) start element and leaves it on the matching end
	 * element.
	 */
	StringItem(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String elementName = reader.get().getLocalName();

		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getNamespaceURI().equals(Util.S))
			{
				if (reader.get().getLocalName().equals("t"))
				{
					text = new Text(reader);
				}
				else if (reader.get().getLocalName().equals("r"))
				{
					runs.add(new Run(reader));
				}
				else if (reader.get().getLocalName().equals("rPh"))
				{
					// An rPh holds a t of its own, which must not be taken for the item's text.
					while (!(reader.get().isEndElement() && reader.get().getLocalName().equals("rPh") && Util.S.equals(reader.get().getNamespaceURI())))
					{
						reader.get().next();
					}
				}
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals(elementName) && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	public StringItem clone()
	{
		StringItem item = new StringItem();

		if (text != null)
		{
			item.text = text.clone();
		}

		for (Run run : runs)
		{
			item.runs.add(run.clone());
		}

		return item;
	}

	@Override
	public String toString()
	{
		return toString("si");
	}

	String toString(String elementName)
	{
		String val = "<" + elementName + ">";

		if (text != null)
		{
			val += text.toString();
		}

		for (Run run : runs)
		{
			val += run.toString();
		}

		val += "</" + elementName + ">";

		return val;
	}

	/**
	 * The plain text, or null when the item is made of runs.
	 */
	public Text getText()
	{
		return text;
	}

	public List<Run> getRuns()
	{
		return runs;
	}
}
