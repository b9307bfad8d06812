/*
 * Represents a pattern fill made of a pattern type and optional foreground and background colours,
 * read from a `patternFill` element and written back. Both constructors start the type at
 * NOT_DEFINED. The reading path replaces it only when a non-empty `patternType` attribute is
 * present. It then collects `bgColor` and `fgColor` children until the closing tag. toString
 * writes the type attribute only when it is defined, and writes the colour children in a fixed
 * order.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;
import com.syterel.xml.stream.XMLStreamException;

public class PatternFill 
{
	/**
	 * Either colour may be null, in which case no child element is written for it.
	 */
	private BackgroundColor backgroundColor;
	private ForegroundColor foregroundColor;
	private PatternType type;

	public PatternFill()
	{
		this.type = PatternType.NOT_DEFINED;
	}
	
	/**
	 * The type is reset before reading so that a missing `patternType` attribute still leaves it
	 * at NOT_DEFINED rather than null.
	 */
	PatternFill(InternalXMLStreamReader reader) throws XMLStreamException
    {
		this.type = PatternType.NOT_DEFINED;
		read(reader);
	}

	private void read(InternalXMLStreamReader reader) throws XMLStreamException
    {
		String patternTypeString = reader.get().getAttributeValue(null, "patternType");

		if (patternTypeString != null && patternTypeString.length() > 0)
		{
			// The same SpreadsheetEnumUtil name is used for both directions: here it turns text
			// into a PatternType, and toString uses it to turn a PatternType back into text.
			type = SpreadsheetEnumUtil.parsePatternType(patternTypeString);
		}

		while (true)
		{
			// The children are accepted in either order; a repeated child replaces the one read
			// before it.
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("bgColor") && reader.get().getNamespaceURI().equals(Util.S))
			{
				backgroundColor = new BackgroundColor(reader);
			}
			else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("fgColor") && reader.get().getNamespaceURI().equals(Util.S))
			{
				foregroundColor = new ForegroundColor(reader);
			}

			// Exits on the closing `patternFill`, so the caller resumes after the whole element.
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("patternFill") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public PatternFill clone()
	{
		PatternFill patternFill = new PatternFill();

		if (this.backgroundColor != null)
		{
			patternFill.backgroundColor = this.backgroundColor.clone();
		}

		if (this.foregroundColor != null)
		{
			patternFill.foregroundColor = this.foregroundColor.clone();
		}

		// Only the colour objects are copied; the enum value is shared as is.
		patternFill.type = this.type;
		return patternFill;
	}

	@Override
	public String toString()
	{
		String val = "<patternFill";

		// NOT_DEFINED stands for an absent attribute, so nothing is written for it.
		if (type != PatternType.NOT_DEFINED)
		{
			val += " patternType=\"" + SpreadsheetEnumUtil.parsePatternType(type) + "\"";
		}

		val += ">";

		// `fgColor` is always written before `bgColor`, whatever order they were read in.
		if (foregroundColor != null)
		{
			val += foregroundColor.toString();
		}

		if (backgroundColor != null)
		{
			val += backgroundColor.toString();
		}

		val += "</patternFill>";
		return val;
	}

	public BackgroundColor getBackgroundColor()
	{
		return backgroundColor;
	}
	public void setBackgroundColor(BackgroundColor backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	public ForegroundColor getForegroundColor()
	{
		return foregroundColor;
	}
	public void setForegroundColor(ForegroundColor foregroundColor)
	{
		this.foregroundColor = foregroundColor;
	}

	/**
	Defines the type of pattern to be applied to this cell.
	*/
	public PatternType getType() { return type; }
	public void setType(PatternType type) { this.type = type; }
}
