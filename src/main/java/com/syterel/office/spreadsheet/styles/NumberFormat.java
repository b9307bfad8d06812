/*
 * Represents one `numFmt` entry, a numeric id paired with a format code string, read from its
 * element and written back as a self-closing `numFmt` tag. Reading takes the two attributes and
 * then moves the reader to the element's end tag; toString writes back only the parts that are
 * set.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

public class NumberFormat 
{
	/**
	 * -1 marks an unset id; toString leaves out `numFmtId` while the id is negative.
	 */
	private int id = -1;
    private String code;
    
    public NumberFormat()
    {
    	
    }
    
    public NumberFormat(int id, String code)
    {
    	this.id = id;
    	this.code = code;
    }
    
    /**
     * Expects the reader on the `numFmt` start element, since both attributes are read from the
     * current event.
     */
    public NumberFormat(InternalXMLStreamReader reader) throws XMLStreamException
    {
    	read(reader);
    }
    
    private void read(InternalXMLStreamReader reader) throws XMLStreamException
    {
    	String formatCodeString = reader.get().getAttributeValue(null, "formatCode");
    	String numFmtIdString = reader.get().getAttributeValue(null, "numFmtId");

		// Only null is rejected here, so an empty `formatCode` is kept and written back as an
		// empty attribute.
		if(formatCodeString != null)
		{
			code = formatCodeString;
		}

		if (numFmtIdString != null && numFmtIdString.length() > 0)
		{
			id = Integer.parseInt(numFmtIdString);
		}
    	
		// Advances until the closing `numFmt`, leaving the reader on that end element.
		while (true) 
		{
			if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("numFmt") && reader.get().getNamespaceURI().equals(Util.S))
			{
				break;
			}

			reader.get().next();
		}
    }
    
    @Override
    public NumberFormat clone()
    {
    	NumberFormat numberFormat = new NumberFormat();
    	numberFormat.code = this.code;
    	numberFormat.id = this.id;
    	return numberFormat;
    }
    
    @Override
    public String toString()
    {
    	String val = "";

		if (id >= 0)
		{
			val += " numFmtId=\"" + id + "\"";
		}

		if (code != null)
		{
			// The code passes through Util.encodeEscapeCharacters before it is placed in the
			// quoted attribute.
			val += " formatCode=\"" + Util.encodeEscapeCharacters(code) + "\"";
		}
		
		val = "<numFmt" + val + "/>";
        return val;
    }

    public String getCode()
    {
    	return this.code;
    }
    
    public void setCode(String code)
    {
    	this.code = code;
    }
    
    public int getID()
    {
    	return this.id;
    }
    
    public void setID(int id)
    {
    	this.id = id;
    }
}
