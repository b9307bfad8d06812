package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.styles.CellFormat;
import com.syterel.xml.stream.XMLStreamException;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * An object representing a cell in a workbook.
 */
public class Cell 
{
    private String value;
    private String reference;
    /**
     * -1 means not set, and toString writes the cm attribute only when the value is above -1.
     */
    private long metaDataIndex = -1;
    private boolean showPhonetic;
    private CellFormat format;
    private CellType type = CellType.NONE;
    private long valueMetaDataIndex = -1;
    private Formula formula;
    private RichTextInline richTextInline;
    private Hyperlink hyperlink;
    /**
     * Defaults to true, so a new cell's <v> gets xml:space="preserve". Parsing resets it from each
     * <v> element.
     */
    private boolean preserveSpace = true;

    /**
     * Default constructor.
     */
	public Cell()
	{

	}
	
    /**
     * Constructor with a specified double value.
     *
     * @param value Double value
     */
	public Cell(double value)
	{
		// Double.toString can give forms such as "1.0" or "1.0E10", and that text is written as
		// is.
		this.value = Double.toString(value);
        this.type = CellType.NUMBER;
	}
	
    /**
     * Constructor with a specified float value.
     *
     * @param value Float value
     */
	public Cell(float value)
	{
		this.value = Float.toString(value);
        this.type = CellType.NUMBER;
	}
	
    /**
     * Constructor with a specified integer value.
     *
     * @param value Integer value
     */
	public Cell(int value)
	{
		this.value = Integer.toString(value);
        this.type = CellType.NUMBER;
	}
	
    /**
     * Constructor with a specified xml stream reader. Stream reader must be
     * positioned at the start element of c XML node.
     *
     * @param reader The xml stream reader.
     *
     * @throws XMLStreamException If an error occurs while reading from the xml stream reader.
     */
	Cell(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseXml(reader);
	}

	 /**
     * Constructor with a specified string value.
     *
     * @param value String value
     */
	public Cell(String value)
	{
		this.value = value;
        this.type = CellType.STRING;
	}
	
    /**
     * Constructor with a specified date value. Date is converted to OLE Automation date.
     *
     * @param date Date value
     */
	public Cell(Date date)
	{
		// The base is 1 January 1900, serial 1, at midnight to the millisecond.
		Calendar baseDate = Calendar.getInstance(TimeZone.getTimeZone("GMT")); 
		baseDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0); 
		baseDate.set(Calendar.MILLISECOND, 0);

		Calendar currentDate = Calendar.getInstance(TimeZone.getTimeZone("GMT")); 
		currentDate.setTime(date);

		// Both operands are long, so the division truncates to whole days before widening to
		// double. Any time of day is dropped.
		double dateValue = (currentDate.getTimeInMillis() - baseDate.getTimeInMillis()) / (24 * 60 * 60 * 1000);
		value = Double.toString(dateValue);

		if(dateValue < 59)
		{
			++dateValue; // days from 1 March 1900 (serial 61) on are shifted by one more day
		}
		else
		{
			dateValue = dateValue + 2;
		}

		value = Double.toString(dateValue);
        
        // The type is left NONE, so toString writes no t attribute and the serial is stored as a
        // plain number shown through this format.
        CellFormat cellFormat = new CellFormat();
        cellFormat.setNumberFormatID(14);
        setFormat(cellFormat);
	}
	
   /**
     * Constructor with a specified date value. Date is converted to OLE Automation date.
     *
     * @param date cell date value
     * @param use1904DateSystem true to count days from the 1904 base date instead of the 1900 base date
     */
	public Cell(Date date, boolean use1904DateSystem)
	{
		Calendar baseDate = Calendar.getInstance(TimeZone.getTimeZone("GMT")); 
		baseDate.set(1904, Calendar.JANUARY, 1, 0, 0, 0);
		baseDate.set(Calendar.MILLISECOND, 0);

		// The 1904 base, 1 January 1904 as serial 0, is only overwritten when the 1900 system is requested.
		if(!use1904DateSystem)
		{
			baseDate.set(1900, Calendar.JANUARY, 0, 0, 0, 0);
		}

		Calendar currentDate = Calendar.getInstance(TimeZone.getTimeZone("GMT")); 
		currentDate.setTime(date);

		// Same whole-day truncation as Cell(Date). In the 1900 system, as there, days from
		// 1 March 1900 (serial 61) on are shifted by one more day.
		double dateValue = (currentDate.getTimeInMillis() - baseDate.getTimeInMillis()) / (24 * 60 * 60 * 1000);

		if(!use1904DateSystem && dateValue >= 60)
		{
			++dateValue;
		}

		value = Double.toString(dateValue);
        
		CellFormat cellFormat = new CellFormat();
        cellFormat.setNumberFormatID(14);
        setFormat(cellFormat);
	}
	
    /**
     * Constructor with a specified boolean value.
     *
     * @param value Boolean value
     */
	public Cell(boolean value)
	{
		if(value)
		{
			this.value = "1";
		}
		else
		{
			this.value = "0";
		}

        this.type = CellType.BOOLEAN;
	}
	
    /**
     * Returns Java date value of this cell.
     *
     * @return Date value
     */
	public Date getDateValue()
	{
		return getDateValue(false);
	}
	
    /**
     * Returns Java date value of this cell.
     *
     * @param use1904DateSystem true to count days from the 1904 base date instead of the 1900 base date
     * @return Date value
     */
	public Date getDateValue(boolean use1904DateSystem)
	{
		// Returns null when the value is null, empty or not numeric. It also returns null for
		// serials below 1 in the 1900 system or below 0 in the 1904 system.
		Date date = null;

		if(value != null && value.length() > 0)
		{
			// -1 survives a failed parse and falls below both thresholds, so the method returns
			// null instead of throwing.
			double number = -1;
			
			try
			{
				number = Double.parseDouble(value);

			}
			catch(Exception ex)
			{

			}

			if(number >= 1 && !use1904DateSystem)
			{
				Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT")); 
				calendar.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
				calendar.set(Calendar.MILLISECOND, 0);

				if(number < 61)
				{
					--number; // serial numbers from 61 on are shifted by one more day
				}
				else
				{
					number = number - 2;
				}

				// The cast truncates the fraction, so a time of day in the serial is lost.
				calendar.add(Calendar.DATE, (int)number);

				date = calendar.getTime();
			}
			else if(number >= 0 && use1904DateSystem)
			{
				Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT")); 

				calendar.set(1904, Calendar.JANUARY, 1, 0, 0, 0);
				calendar.set(Calendar.MILLISECOND, 0);

				calendar.add(Calendar.DATE, (int)number);

				date = calendar.getTime();
			}
		}

		return date;
	}
	
    private void parseXml(InternalXMLStreamReader reader) throws XMLStreamException
	{
        // Style and shared-string indexes are looked up in the workbook held by the
        // SharedSpreadsheet singleton. An index outside those lists is left unresolved.
        SharedSpreadsheet sharedObject = SharedSpreadsheet.getInstance();
		reference = reader.get().getAttributeValue(null, "r");

		String cm = reader.get().getAttributeValue(null, "cm");
		String ph = reader.get().getAttributeValue(null, "ph");
		String styleIndex = reader.get().getAttributeValue(null, "s");
		String valueType = reader.get().getAttributeValue(null, "t");
		String vm = reader.get().getAttributeValue(null, "vm");

		if(cm != null && cm.length() > 0)
		{
			// Long.parseLong throws NumberFormatException on non-numeric text, and that exception
			// leaves this method unchecked.
			metaDataIndex = Long.parseLong(cm);
		}

		if(ph != null && ph.length() > 0)
		{
			showPhonetic = SpreadsheetEnumUtil.parseBoolean(ph);
		}

		if(styleIndex != null && styleIndex.length() > 0)
		{
            int index = Integer.parseInt(styleIndex);

            // A style index at or beyond the number of loaded cell formats leaves format null.
            if(index < sharedObject.getWorkbook().getStyles().getCellFormats().size())
            {
                format = sharedObject.getWorkbook().getStyles().getCellFormats().get(index);
            }
		}

		if(valueType != null && valueType.length() > 0)
		{
			type = SpreadsheetEnumUtil.parseCellType(valueType);
		}

		if(vm != null && vm.length() > 0)
		{
			valueMetaDataIndex = Long.parseLong(vm);
		}

		// Loops until the </c> end element in the S namespace and stops with the reader on it.
		// Children outside that namespace are passed over.
		while (true)
		{
			if (reader.get().isStartElement())
			{
				if(reader.get().getNamespaceURI() != null && reader.get().getNamespaceURI().equals(Util.S))
				{
					if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getLocalName().equals("v"))
					{
						String space = reader.get().getAttributeValue(null, "space");

						if(space != null && space.equals("preserve"))
						{
							preserveSpace = true;
						}
						else
						{
							preserveSpace = false;
						}

						value = reader.get().getElementText();

                        // The t attribute has already been read, so the type is known when <v>
                        // arrives. A shared-string index is resolved at load time. Plain text
                        // turns the cell into a STRING cell. Runs turn it into an INLINE_STRING
                        // cell with the value cleared. An index outside the table keeps the raw
                        // index as the value and the type SHARED_STRING. Non-numeric text throws
                        // NumberFormatException.
                        if (type == CellType.SHARED_STRING)
						{
							int index = Integer.parseInt(value);
							
							if(index >= 0 && index < sharedObject.getWorkbook().getSharedStrings().getItems().size())
							{
								StringItem item = sharedObject.getWorkbook().getSharedStrings().getItems().get(index);
								
								if(item != null && item.getText() != null)
								{
									preserveSpace = item.getText().isPreserveSpace();
									value = item.getText().getValue();
									type = CellType.STRING;
								}
								else if(item != null && item.getRuns().size() > 0)
								{
                                    richTextInline = new RichTextInline();
                                    // addAll copies references, so the runs are the same objects
                                    // as in the shared-string item.
                                    richTextInline.getRuns().addAll(item.getRuns());
									value = null;
									type = CellType.INLINE_STRING;
								}
							}
						}
					}
					else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getLocalName().equals("f"))
					{
						formula = new Formula(reader);
					}
					else if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getLocalName().equals("is"))
					{
						richTextInline = new RichTextInline(reader);
					}
				}
			}

			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null)
			{
				if(reader.get().getLocalName().equals("c") && reader.get().getNamespaceURI().equals(Util.S))
				{
					break;
				}
			}

			reader.get().next();
		}

	}

    /**
     * Creates a deep copy of this cell.
     *
     * @return Cell instance
     */
	public Cell clone()
	{
		Cell copy = new Cell();

		copy.value = value;
		copy.preserveSpace = preserveSpace;
		copy.reference = reference;
		copy.metaDataIndex = metaDataIndex;
		copy.showPhonetic = showPhonetic;

		if(format != null)
		{
			// The format is shared, not copied, so both cells point at the same CellFormat.
			copy.format = format;
		}

		copy.type = type;
		copy.valueMetaDataIndex = valueMetaDataIndex;

		if(formula != null)
		{
			copy.formula = formula.clone();
		}

		if(richTextInline != null)
		{
			copy.richTextInline = richTextInline.clone();
		}
        
        if(hyperlink != null)
		{
			copy.hyperlink = hyperlink.clone();
		}

		return copy;
	}

    /**
     * Converts this cell to string.
     *
     * @return String value
     */
    public String toString()
    {
        // Serialises as a <c> element with attributes in the order r, cm, ph, s, t, vm. This call
        // can change state: it may append the format to the workbook's cell formats, and it may
        // retype the cell.
        SharedSpreadsheet sharedObject = SharedSpreadsheet.getInstance();
        String startElement = "";

        if (reference != null)
        {
            startElement += " r=\"" + Util.encodeEscapeCharacters(reference) + "\"";
        }

        if (metaDataIndex > -1)
        {
            startElement += " cm=\"" + metaDataIndex + "\"";
        }

        if (showPhonetic)
        {
            startElement += " ph=\"1\"";
        }
        
        if (format != null)
        {
            if(sharedObject.getWorkbook() != null)
            {
                int index = sharedObject.getWorkbook().getStyles().getCellFormats().indexOf(format);
                
                if(index >= 0)
                {
                    startElement += " s=\"" + index + "\"";
                }
                else
                {
                    // A format that is not found is appended, and the cell refers to its new last
                    // position.
                    sharedObject.getWorkbook().getStyles().getCellFormats().add(format);
                    startElement += " s=\"" + (sharedObject.getWorkbook().getStyles().getCellFormats().size() - 1) + "\"";
                }
            }
        }
        	
		String body = "";
		boolean sharedString = false;

		if (formula != null)
        {
            body += formula.toString();
        }

		// The value takes precedence, so a cell with both a value and inline rich text writes only
		// <v>.
		if (value != null)
        {
            if(sharedObject.getWorkbook() != null && sharedObject.getWorkbook().useSharedStrings() && type == CellType.STRING)
            {
                // With shared strings in use, a STRING cell's <v> holds the result of
                // getSharedStrings().add and is written with t="s". The cell keeps its text and
                // type, since each save starts a new table.
                body += "<v>" + sharedObject.getWorkbook().getSharedStrings().add(value) + "</v>";

                sharedString = true;
            }
            else
            {
                String space = "";

                if(preserveSpace)
                {
                    space += " xml:space=\"preserve\"";
                }

                body += "<v" + space + ">" + Util.encodeEscapeCharacters(value) + "</v>";
            }
        }
		else if (richTextInline != null)
        {
            body += richTextInline.toString();
            type = CellType.INLINE_STRING;
        }
		else
        {
            // A cell with no value and no rich text is forced to NONE, so no t attribute is
            // written.
            type = CellType.NONE;
        }

		 if (type != CellType.NONE)
        {
            startElement = startElement + " t=\"" + SpreadsheetEnumUtil.parseCellType(sharedString ? CellType.SHARED_STRING : type) + "\"";
        }

		if (valueMetaDataIndex > -1)
        {
            startElement = startElement + " vm=\"" + valueMetaDataIndex + "\"";
        }

		// An empty body gives a self-closing <c/>.
		if (body.length() == 0)
        {
            startElement = "<c" + startElement + "/>";
        }
		else
		{
            startElement = "<c" + startElement + ">";
            startElement = startElement + body;
            startElement += "</c>";
		}

		return startElement;
    }

    /**
     * The string value of the cell if the cell type is Object, String or Error. The numeric, Date or Boolean value if
     * the cell type is Number, Date and Boolean. The index to the shared string table if the cell type is SharedString.
     *
     * @return The cell value
     */
	public String getValue()
	{
		return value;
	}
	
    /**
     * The string value of the cell if the cell type is Object, String or Error. The numeric, Date or Boolean value if
     * the cell type is Number, Date and Boolean. The index to the shared string table if the cell type is SharedString.
     *
     * @param value The cell value
     */
	public void setValue(String value)
	{
		this.value = value;
	}
	
    /**
     * Indicates if spaces in the cell value are preserved. The xml:space attribute of the cell default value is preserve.
     *
     * @return Preserve spaces flag
     */
	public boolean isPreserveSpace()
	{
		return preserveSpace;
	}
	
    /**
     * Indicates if spaces in the cell value are preserved. The xml:space attribute of the cell default value is preserve.
     *
     * @param preserveSpace Preserve spaces flag
     */
	public void setPreserveSpace(boolean preserveSpace)
	{
		this.preserveSpace = preserveSpace;
	}
	
    /**
     * Returns reference of the cell (for example A1).
     *
     * @return reference of the cell
     */
	public String getReference()
	{
		return reference;
	}
	
    /**
     * Sets reference of the cell (for example A1).
     *
     * @param reference reference of the cell
     */
	public void setReference(String reference)
	{
		this.reference = reference;
	}
	
    /**
     * Returns zero based index to a record in the metadata part.
     *
     * @return zero based index to a record in the metadata part
     */
	public long getMataDataIndex()
	{
		return metaDataIndex;
	}
	
    /**
     * Sets zero based index to a record in the metadata part.
     *
     * @param index zero based index to a record in the metadata part
     */
	public void setMataDataIndex(long index)
	{
		this.metaDataIndex = index;
	}
	
    /**
     * Indicates if Asian phonetic guide is displayed. The default value for this property is false.
     *
     * @return true if Asian phonetic guide is displayed; otherwise, false
     */
	public boolean isShowPhonetic()
	{
		return showPhonetic;
	}
	
    /**
     * Indicates if Asian phonetic guide is displayed. The default value for this property is false.
     *
     * @param isShowPhonetic true if Asian phonetic guide is displayed; otherwise, false
     */
	public void setShowPhonetic(boolean isShowPhonetic)
	{
		this.showPhonetic = isShowPhonetic;
	}
	
    /**
     * Cell format.
     *
     * @return cell format
     */
	public CellFormat getFormat()
	{
		return format;
	}
	
    /**
     * Cell format.
     *
     * @param cellFormat cell format
     */
	public void setFormat(CellFormat cellFormat)
	{
		this.format = cellFormat;
	}

    /**
     * The cell type.
     *
     * @return cell type
     */
	public CellType getType()
	{
		return type;
	}
	
    /**
     * The cell type.
     *
     * @param cellType cell type
     */
	public void setType(CellType cellType)
	{
		this.type = cellType;
	}
	
    /**
     * Returns the value metadata for a cell.
     *
     * @return zero based index to a record in the metadata part
     */
	public long getValueMetaDataIndex()
	{
		return valueMetaDataIndex;
	}
	
    /**
     * Sets the value metadata for a cell.
     *
     * @param index zero based index to a record in the metadata part
     */
	public void setValueMetaDataIndex(long index)
	{
		this.valueMetaDataIndex = index;
	}
	
    /**
     * Formula for the cell.
     *
     * @return cell formula
     */
	public Formula getFormula()
	{
		return formula;
	}
	
    /**
     * Formula for the cell.
     *
     * @param cellFormula cell formula
     */
	public void setFormula(Formula cellFormula)
	{
		this.formula = cellFormula;
	}

    /**
     * Returns inline rich text.
     *
     * @return inline rich text
    */
    public RichTextInline getRichTextInline()
	{
		return richTextInline;
	}
	
    /**
     * Sets inline rich text.
     *
     * @param value inline rich text
     */
	public void setRichTextInline(RichTextInline value)
	{
		this.richTextInline = value;
	}

    /**
     * Hyperlink defined on the cell.
     *
     * @return cell hyperlink
     */
    public Hyperlink getHyperlink()
    {
        return hyperlink;
    }

    /**
     * Hyperlink defined on the cell.
     *
     * @param hyperlink cell hyperlink
     */
    public void setHyperlink(Hyperlink hyperlink)
    {
        this.hyperlink = hyperlink;
    }
    
    /**
     * Returns the index to the shared string table if the cell type is SharedString. 
     *
     * @return zero based index of shared string table record
     */
	public int getValueSharedStringIndex()
	{
        // Non-numeric text throws NumberFormatException. Any other type gives -1.
        if(type == CellType.SHARED_STRING && value != null)
        {
            return Integer.parseInt(value);
        }
        
		return -1;
	}

    /**
     * Sets the index to the shared string table and the cell type to SharedString.
     *
     * @param index zero based index of shared string table record
     */
	public void setValueSharedStringIndex(int index)
	{
		// No range check is made against the shared-string table.
		type = CellType.SHARED_STRING;
		value = Integer.toString(index);
	}
}
