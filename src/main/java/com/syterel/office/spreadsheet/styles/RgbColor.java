/*
 * Wraps one colour value taken from the `rgb` attribute of an `rgbColor` element and writes it
 * back as a self-closing tag. Reading stores the attribute exactly as given, null when it is
 * absent, and then moves the reader to the element's end tag. toString escapes the value with
 * Util.encodeEscapeCharacters and leaves out the attribute when the colour is null.
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

public class RgbColor 
{
    private String color;
    
    public RgbColor()
    {
    	
    }
    
    RgbColor(InternalXMLStreamReader reader) throws XMLStreamException
    {
    	read(reader);
    }
    
    private void read(InternalXMLStreamReader reader) throws XMLStreamException
    {
    	// Stored without a check, so an empty attribute is kept and written back as an empty
    	// `rgb`.
    	this.color = reader.get().getAttributeValue(null, "rgb");
    	
    	while (true)
		{
    		// Exits only on the closing `rgbColor`, leaving the reader on that end element for the
    		// caller.
    		if(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("rgbColor") && reader.get().getNamespaceURI().equals(Util.S))
    		{
    			break;
    		}

    		reader.get().next();
		}
    }
    
    @Override
    public RgbColor clone()
	{
    	RgbColor rgbColor = new RgbColor();
    	rgbColor.color = this.color;
    	
    	return rgbColor;
	}
    
    @Override
    public String toString()
    {
    	String val = "";
		if(this.color != null)
		{
			val += " rgb=\"" + Util.encodeEscapeCharacters(this.color) + "\"";
		}
		
		val = "<rgbColor" + val + "/>";
        return val;
    }

    public String getColor()
    {
    	return this.color;
    }
    
    public void setColor(String color)
    {
    	this.color = color;
    }
}
