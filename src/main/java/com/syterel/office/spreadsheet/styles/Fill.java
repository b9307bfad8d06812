package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.KeptElement;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;
import com.syterel.xml.stream.XMLStreamException;

import java.util.ArrayList;
import java.util.List;

/**
 * One fill element of the style sheet: a pattern fill or a gradient fill.
 */
public class Fill
{
	private static final String[] GRADIENT_ATTRIBUTES = { "degree", "left", "right", "top", "bottom" };

	private PatternFill patternFill;

	/**
	 * Set when the fill is a gradient fill. NONE means no type attribute.
	 */
	private boolean gradient;
	private GradientType gradientType = GradientType.NONE;
	/**
	 * The gradientFill attributes in the order of GRADIENT_ATTRIBUTES, each null when absent.
	 */
	private String[] gradientValues = new String[GRADIENT_ATTRIBUTES.length];
	private List<GradientStop> stops = new ArrayList<GradientStop>();

	private static class GradientStop
	{
		private String position;
		/**
		 * The color element's attributes in the order of KeptElement.COLOR_ATTRIBUTES.
		 */
		private String[] color;
	}

	private Fill()
	{

	}

	/**
	 * Expects the reader on the fill start element and leaves it on the fill end element.
	 */
	Fill(InternalXMLStreamReader reader) throws XMLStreamException
	{
		GradientStop stop = null;

		while (true)
		{
			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getNamespaceURI().equals(Util.S))
			{
				if (reader.get().getLocalName().equals("patternFill"))
				{
					patternFill = new PatternFill(reader);
				}
				else if (reader.get().getLocalName().equals("gradientFill"))
				{
					gradient = true;
					gradientType = SpreadsheetEnumUtil.parseGradientType(reader.get().getAttributeValue(null, "type"));

					gradientValues = KeptElement.readAttributes(reader, GRADIENT_ATTRIBUTES);
				}
				else if (reader.get().getLocalName().equals("stop"))
				{
					stop = new GradientStop();
					stop.position = reader.get().getAttributeValue(null, "position");
					stops.add(stop);
				}
				else if (reader.get().getLocalName().equals("color") && stop != null)
				{
					stop.color = KeptElement.readAttributes(reader, KeptElement.COLOR_ATTRIBUTES);
				}
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("fill") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
	}

	@Override
	public Fill clone()
	{
		Fill fill = new Fill();

		if (patternFill != null)
		{
			fill.patternFill = patternFill.clone();
		}

		fill.gradient = gradient;
		fill.gradientType = gradientType;
		fill.gradientValues = gradientValues.clone();

		for (GradientStop stop : stops)
		{
			GradientStop copy = new GradientStop();
			copy.position = stop.position;
			copy.color = stop.color != null ? stop.color.clone() : null;
			fill.stops.add(copy);
		}

		return fill;
	}

	/**
	 * Equal when written alike. A cloned cell format (MasterCellFormat.clone) holds a clone of its
	 * fill, which the style sheet's list must still find by indexOf.
	 */
	@Override
	public boolean equals(Object value)
	{
		return value instanceof Fill && value.toString().equals(toString());
	}

	@Override
	public int hashCode()
	{
		return toString().hashCode();
	}

	@Override
	public String toString()
	{
		String val = "<fill>";

		if (patternFill != null)
		{
			val += patternFill.toString();
		}
		else if (gradient)
		{
			val += "<gradientFill";

			if (gradientType != GradientType.NONE)
			{
				val += " type=\"" + SpreadsheetEnumUtil.parseGradientType(gradientType) + "\"";
			}

			val += KeptElement.writeAttributes(GRADIENT_ATTRIBUTES, gradientValues) + ">";

			for (GradientStop stop : stops)
			{
				val += "<stop position=\"" + Util.encodeEscapeCharacters(stop.position != null ? stop.position : "0") + "\"><color" + KeptElement.writeAttributes(KeptElement.COLOR_ATTRIBUTES, stop.color) + "/></stop>";
			}

			val += "</gradientFill>";
		}

		val += "</fill>";

		return val;
	}
}
