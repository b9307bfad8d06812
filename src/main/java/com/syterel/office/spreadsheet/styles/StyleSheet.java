package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.KeptXml;
import com.syterel.office.Util;
import com.syterel.office.XmlText;
import com.syterel.office.spreadsheet.Font;
import com.syterel.xml.stream.XMLStreamException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The style sheet part (styles.xml). Number formats, fonts, fills, borders, cell formats and the
 * indexed colors are read into objects; cellStyles, dxfs, tableStyles, mruColors and extLst are
 * kept as the XML that came and written back as they were.
 */
public class StyleSheet
{
	/**
	 * What a new style sheet holds: the least a spreadsheet program accepts.
	 */
	private static final String DEFAULT_XML = "<styleSheet xmlns=\"" + Util.S + "\">"
			+ "<fonts count=\"1\"><font><sz val=\"11\"/><name val=\"Calibri\"/><family val=\"2\"/></font></fonts>"
			+ "<fills count=\"2\"><fill><patternFill patternType=\"none\"/></fill><fill><patternFill patternType=\"gray125\"/></fill></fills>"
			+ "<borders count=\"1\"><border><left/><right/><top/><bottom/><diagonal/></border></borders>"
			+ "<cellStyleXfs count=\"1\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/></cellStyleXfs>"
			+ "<cellXfs count=\"1\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\" xfId=\"0\"/></cellXfs>"
			+ "<cellStyles count=\"1\"><cellStyle name=\"Normal\" xfId=\"0\" builtinId=\"0\"/></cellStyles>"
			+ "</styleSheet>";

	/**
	 * Ids below this are the built-in number formats, which a style sheet uses without listing them.
	 */
	private static final int FIRST_CUSTOM_NUMBER_FORMAT_ID = 164;

	/**
	 * The codes of the built-in number formats by id; null where the code depends on the locale.
	 */
	private static final String[] BUILT_IN_NUMBER_FORMATS = new String[50];

	static
	{
		String[] codes = { "General", "0", "0.00", "#,##0", "#,##0.00" };
		System.arraycopy(codes, 0, BUILT_IN_NUMBER_FORMATS, 0, codes.length);
		codes = new String[] { "0%", "0.00%", "0.00E+00", "# ?/?", "# ??/??", "mm-dd-yy", "d-mmm-yy", "d-mmm", "mmm-yy", "h:mm AM/PM", "h:mm:ss AM/PM", "h:mm", "h:mm:ss", "m/d/yy h:mm" };
		System.arraycopy(codes, 0, BUILT_IN_NUMBER_FORMATS, 9, codes.length);
		codes = new String[] { "#,##0 ;(#,##0)", "#,##0 ;[Red](#,##0)", "#,##0.00;(#,##0.00)", "#,##0.00;[Red](#,##0.00)" };
		System.arraycopy(codes, 0, BUILT_IN_NUMBER_FORMATS, 37, codes.length);
		codes = new String[] { "mm:ss", "[h]:mm:ss", "mmss.0", "##0.0E+0", "@" };
		System.arraycopy(codes, 0, BUILT_IN_NUMBER_FORMATS, 45, codes.length);
	}

	/**
	 * The styleSheet start tag as read, with its namespace declarations, which the kept elements
	 * may use.
	 */
	private String startElement;

	/**
	 * Position i holds the format with id i, because cell formats refer to number formats by
	 * position. Built-in formats fill the positions no numFmt gives; they are not written. A format
	 * is found by its id and code, because a cloned cell format holds a clone of it.
	 */
	private List<NumberFormat> numberFormats = new ArrayList<NumberFormat>()
	{
		private static final long serialVersionUID = 1L;

		@Override
		public int indexOf(Object value)
		{
			for (int i = 0; value instanceof NumberFormat && i < size(); i++)
			{
				NumberFormat numberFormat = (NumberFormat)value;

				if (get(i).getID() == numberFormat.getID() && Objects.equals(get(i).getCode(), numberFormat.getCode()))
				{
					return i;
				}
			}

			return -1;
		}
	};
	private Set<NumberFormat> builtInNumberFormats = Collections.newSetFromMap(new IdentityHashMap<NumberFormat, Boolean>());
	private List<Font> fonts = new ArrayList<Font>();
	private List<Fill> fills = new ArrayList<Fill>();
	private List<CellBorder> cellBorders = new ArrayList<CellBorder>();
	private List<MasterCellFormat> cellStyleFormats = new ArrayList<MasterCellFormat>();
	private List<CellFormat> cellFormats = new ArrayList<CellFormat>();
	private List<RgbColor> indexedColors = new ArrayList<RgbColor>();

	private KeptXml cellStyles;
	private KeptXml differentialFormats;
	private KeptXml tableStyles;
	private KeptXml recentColors;
	private KeptXml extensions;

	public StyleSheet()
	{
		try
		{
			read(DEFAULT_XML.getBytes(StandardCharsets.UTF_8));
		}
		catch (XMLStreamException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public StyleSheet(byte[] bytes) throws XMLStreamException
	{
		read(bytes);
	}

	private StyleSheet(boolean empty)
	{

	}

	private void read(byte[] bytes) throws XMLStreamException
	{
		while (numberFormats.size() < FIRST_CUSTOM_NUMBER_FORMAT_ID)
		{
			addBuiltInNumberFormat();
		}

		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(bytes));

		// The styleSheet child being read, so that the font, fill, border and numFmt elements of
		// dxfs are not taken for those of fonts, fills, borders and numFmts.
		String section = null;

		while (reader.get().hasNext())
		{
			if (reader.get().next() <= 0)
			{
				break;
			}

			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getNamespaceURI().equals(Util.S))
			{
				String localName = reader.get().getLocalName();

				if (section == null)
				{
					if (!localName.equals("styleSheet"))
					{
						section = localName;
					}
				}
				else if (section.equals("numFmts") && localName.equals("numFmt"))
				{
					NumberFormat numberFormat = new NumberFormat(reader);
					int id = numberFormat.getID();

					if (id >= 0)
					{
						while (numberFormats.size() <= id)
						{
							addBuiltInNumberFormat();
						}

						builtInNumberFormats.remove(numberFormats.get(id));
						numberFormats.set(id, numberFormat);
					}
				}
				else if (section.equals("fonts") && localName.equals("font"))
				{
					fonts.add(new Font(reader));
				}
				else if (section.equals("fills") && localName.equals("fill"))
				{
					fills.add(new Fill(reader));
				}
				else if (section.equals("borders") && localName.equals("border"))
				{
					cellBorders.add(new CellBorder(reader));
				}
				else if (section.equals("cellStyleXfs") && localName.equals("xf"))
				{
					cellStyleFormats.add(new MasterCellFormat(reader, this));
				}
				else if (section.equals("cellXfs") && localName.equals("xf"))
				{
					String styleFormatId = reader.get().getAttributeValue(null, "xfId");
					cellFormats.add(new CellFormat(reader, this, styleFormatId != null && styleFormatId.length() > 0 ? Integer.parseInt(styleFormatId) : -1));
				}
				else if (section.equals("colors") && localName.equals("rgbColor"))
				{
					indexedColors.add(new RgbColor(reader));
				}
			}
			else if (reader.get().isEndElement() && section != null && section.equals(reader.get().getLocalName()) && Util.S.equals(reader.get().getNamespaceURI()))
			{
				section = null;
			}
		}

		keepUnreadElements(new KeptXml(bytes).toString());
	}

	private void addBuiltInNumberFormat()
	{
		int id = numberFormats.size();
		NumberFormat numberFormat = new NumberFormat(id, id < BUILT_IN_NUMBER_FORMATS.length ? BUILT_IN_NUMBER_FORMATS[id] : null);

		numberFormats.add(numberFormat);
		builtInNumberFormats.add(numberFormat);
	}

	/**
	 * Takes the styleSheet start tag and the elements no object is read into from the text of the
	 * part, which the reader has already found well formed.
	 */
	private void keepUnreadElements(String xml)
	{
		int root = XmlText.getRootStart(xml);
		startElement = xml.substring(root, XmlText.getMarkupEnd(xml, root));

		if (startElement.endsWith("/>"))
		{
			startElement = startElement.substring(0, startElement.length() - 2) + ">";
		}

		// The elements written are unprefixed, so a prefixed root gets the namespace as default.
		String rootName = startElement.substring(1, XmlText.getNameEnd(startElement));

		if (rootName.indexOf(':') >= 0)
		{
			startElement = "<styleSheet xmlns=\"" + Util.S + "\"" + startElement.substring(1 + rootName.length());
		}

		for (int[] child : XmlText.getChildren(xml, root))
		{
			String text = xml.substring(child[0], child[1]);
			String name = XmlText.getLocalName(text);
			KeptXml element = new KeptXml(text);

			if (name.equals("cellStyles"))
			{
				cellStyles = element;
			}
			else if (name.equals("dxfs"))
			{
				differentialFormats = element;
			}
			else if (name.equals("tableStyles"))
			{
				tableStyles = element;
			}
			else if (name.equals("extLst"))
			{
				extensions = element;
			}
			else if (name.equals("colors"))
			{
				for (int[] colorsChild : XmlText.getChildren(text, 0))
				{
					String colorsText = text.substring(colorsChild[0], colorsChild[1]);

					if (XmlText.getLocalName(colorsText).equals("mruColors"))
					{
						recentColors = new KeptXml(colorsText);
					}
				}
			}
		}
	}

	/**
	 * Cell formats are cloned together with the fonts, fills, borders and number formats they
	 * refer to, and refer to those copies.
	 */
	public StyleSheet clone()
	{
		StyleSheet copy = new StyleSheet(true);
		copy.startElement = startElement;

		for (NumberFormat numberFormat : numberFormats)
		{
			NumberFormat numberFormatCopy = numberFormat.clone();
			copy.numberFormats.add(numberFormatCopy);

			if (builtInNumberFormats.contains(numberFormat))
			{
				copy.builtInNumberFormats.add(numberFormatCopy);
			}
		}

		for (Font font : fonts)
		{
			copy.fonts.add(font.clone());
		}

		for (Fill fill : fills)
		{
			copy.fills.add(fill.clone());
		}

		for (CellBorder border : cellBorders)
		{
			copy.cellBorders.add(border.clone());
		}

		for (MasterCellFormat cellStyleFormat : cellStyleFormats)
		{
			copy.cellStyleFormats.add(copyFormat(cellStyleFormat, cellStyleFormat.clone(), copy));
		}

		for (CellFormat cellFormat : cellFormats)
		{
			copy.cellFormats.add(copyFormat(cellFormat, cellFormat.clone(), copy));
		}

		for (RgbColor color : indexedColors)
		{
			copy.indexedColors.add(color.clone());
		}

		copy.cellStyles = cellStyles != null ? cellStyles.clone() : null;
		copy.differentialFormats = differentialFormats != null ? differentialFormats.clone() : null;
		copy.tableStyles = tableStyles != null ? tableStyles.clone() : null;
		copy.recentColors = recentColors != null ? recentColors.clone() : null;
		copy.extensions = extensions != null ? extensions.clone() : null;

		return copy;
	}

	/**
	 * Points the cloned format at the copy's entries in the positions the source format's entries
	 * have here. Entries not in this style sheet stay the format's own clones.
	 */
	private <T extends MasterCellFormat> T copyFormat(MasterCellFormat source, T format, StyleSheet copy)
	{
		int index = fonts.indexOf(source.getFont());

		if (index >= 0)
		{
			format.setFont(copy.fonts.get(index));
		}

		index = fills.indexOf(source.getFill());

		if (index >= 0)
		{
			format.setFill(copy.fills.get(index));
		}

		index = cellBorders.indexOf(source.getBorder());

		if (index >= 0)
		{
			format.setBorder(copy.cellBorders.get(index));
		}

		index = numberFormats.indexOf(source.getNumberFormat());

		if (index >= 0)
		{
			format.setNumberFormat(copy.numberFormats.get(index));
			format.setNumberFormatID(source.getNumberFormatID());
		}

		return format;
	}

	/**
	 * Writes styles.xml. The cell formats write their font, fill, border and number format as
	 * positions in the lists of the workbook being saved (SharedSpreadsheet).
	 */
	@Override
	public String toString()
	{
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		xml.append(startElement);

		// A number format set on a cell format in code joins the list, so that it is written and
		// the cell format finds its position.
		for (CellFormat cellFormat : cellFormats)
		{
			if (cellFormat.getNumberFormat() != null && numberFormats.indexOf(cellFormat.getNumberFormat()) < 0)
			{
				numberFormats.add(cellFormat.getNumberFormat());
			}
		}

		StringBuilder numberFormatsXml = new StringBuilder();
		int numberFormatCount = 0;

		for (int i = 0; i < numberFormats.size(); i++)
		{
			NumberFormat numberFormat = numberFormats.get(i);

			if (numberFormat != null && !builtInNumberFormats.contains(numberFormat))
			{
				// The position is the id the cell formats write.
				if (numberFormat.getID() != i)
				{
					numberFormat = numberFormat.clone();
					numberFormat.setID(i);
				}

				numberFormatsXml.append(numberFormat.toString());
				numberFormatCount++;
			}
		}

		if (numberFormatCount > 0)
		{
			xml.append("<numFmts count=\"" + numberFormatCount + "\">").append(numberFormatsXml).append("</numFmts>");
		}

		xml.append("<fonts count=\"" + fonts.size() + "\">");

		for (Font font : fonts)
		{
			xml.append(font.toString());
		}

		xml.append("</fonts><fills count=\"" + fills.size() + "\">");

		for (Fill fill : fills)
		{
			xml.append(fill.toString());
		}

		xml.append("</fills><borders count=\"" + cellBorders.size() + "\">");

		for (CellBorder border : cellBorders)
		{
			xml.append(border.toString());
		}

		xml.append("</borders><cellStyleXfs count=\"" + cellStyleFormats.size() + "\">");

		for (MasterCellFormat cellStyleFormat : cellStyleFormats)
		{
			xml.append(cellStyleFormat.toString());
		}

		xml.append("</cellStyleXfs><cellXfs count=\"" + cellFormats.size() + "\">");

		for (CellFormat cellFormat : cellFormats)
		{
			xml.append(cellFormat.toString());
		}

		xml.append("</cellXfs>");

		for (KeptXml element : new KeptXml[] { cellStyles, differentialFormats, tableStyles })
		{
			if (element != null)
			{
				xml.append(element.toString());
			}
		}

		if (indexedColors.size() > 0 || recentColors != null)
		{
			xml.append("<colors>");

			if (indexedColors.size() > 0)
			{
				xml.append("<indexedColors>");

				for (RgbColor color : indexedColors)
				{
					xml.append(color.toString());
				}

				xml.append("</indexedColors>");
			}

			if (recentColors != null)
			{
				xml.append(recentColors.toString());
			}

			xml.append("</colors>");
		}

		if (extensions != null)
		{
			xml.append(extensions.toString());
		}

		xml.append("</styleSheet>");

		return xml.toString();
	}

	public List<CellFormat> getCellFormats()
	{
		return cellFormats;
	}

	List<NumberFormat> getNumberFormats()
	{
		return numberFormats;
	}

	List<Font> getFonts()
	{
		return fonts;
	}

	List<Fill> getFills()
	{
		return fills;
	}

	List<CellBorder> getCellBorders()
	{
		return cellBorders;
	}
}
