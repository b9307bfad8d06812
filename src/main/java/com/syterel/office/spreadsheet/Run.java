package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * One run of rich text (an r element): its text and the font properties of its rPr element.
 */
public class Run
{
	/**
	 * Null when the run has no rPr element.
	 */
	private Font font;
	private Text text;

	private Run()
	{

	}

	/**
	 * Expects the reader on the r start element and leaves it on the r end element.
	 */
	Run(InternalXMLStreamReader reader) throws XMLStreamException
	{
		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rPr") && reader.get().getNamespaceURI().equals(Util.S))
			{
				font = new Font(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("t") && reader.get().getNamespaceURI().equals(Util.S))
			{
				text = new Text(reader);
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("r") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	public Run clone()
	{
		Run run = new Run();

		if (font != null)
		{
			run.font = font.clone();
		}

		if (text != null)
		{
			run.text = text.clone();
		}

		return run;
	}

	@Override
	public String toString()
	{
		String val = "<r>";

		if (font != null)
		{
			val += font.toString("rPr", "rFont");
		}

		// t is required in a run, so a run without text still writes an empty one.
		val += text != null ? text.toString() : "<t></t>";
		val += "</r>";

		return val;
	}

	public Text getText()
	{
		return text;
	}
}
