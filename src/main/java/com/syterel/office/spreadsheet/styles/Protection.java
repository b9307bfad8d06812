/*
 * Keeps a cell's hidden and locked settings as three-state strings: null when the attribute was
 * absent, otherwise "1" or "0". The reading path normalises each attribute through
 * SpreadsheetEnumUtil.parseBoolean and then skips to the closing `protection` tag. toString writes
 * only the attributes that are non-null. Once a setter runs, that attribute is always written,
 * even when it is "0".
 */
package com.syterel.office.spreadsheet.styles;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.office.spreadsheet.SpreadsheetEnumUtil;
import com.syterel.xml.stream.XMLStreamException;

public class Protection 
{
	/**
	 * Null means the attribute was never set; it is not the same as "0", which toString writes out
	 * explicitly.
	 */
	private String hidden = null;
    private String locked = null;
    
    public Protection()
    {
    	
    }
    
    public Protection(InternalXMLStreamReader reader) throws XMLStreamException
    {
    	read(reader);
    }
    
    private void read(InternalXMLStreamReader reader) throws XMLStreamException
    {
    	String hiddenString = reader.get().getAttributeValue(null, "hidden");
    	String lockedString = reader.get().getAttributeValue(null, "locked");
    	
    	// Whatever form the boolean text takes, it is stored as "1" or "0", so output always uses
    	// the digit form.
    	if(hiddenString != null && hiddenString.length() > 0)
    	{
    		this.hidden = SpreadsheetEnumUtil.parseBoolean(hiddenString) ? "1" : "0";
    	}
    	
    	if(lockedString != null && lockedString.length() > 0)
    	{
    		this.locked = SpreadsheetEnumUtil.parseBoolean(lockedString) ? "1" : "0";
    	}
    	
    	// Moves the reader to the closing `protection`; this element carries no children that are
    	// kept.
    	while (true)
		{
    		if(reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("protection") && reader.get().getNamespaceURI().equals(Util.S))
    		{
    			break;
    		}

    		reader.get().next();
		}
    }
    
    @Override
    public Protection clone()
    {
    	Protection protection = new Protection();
    	protection.hidden = this.hidden;
        protection.locked = this.locked;
        return protection;
    }
    
    @Override
    public String toString() 
    { 
    	String val = "";

		if (this.hidden != null)
		{
			val += " hidden=\"" + this.hidden + "\"";
		}

		if (this.locked != null)
		{
			val += " locked=\"" + this.locked + "\"";
		}
		
		val = "<protection" + val + "/>";
        return val;
    }

    /** True if the cell is hidden, false otherwise. **/
    public boolean isHidden()
    {
    	// Both null and "0" read as false, so the getter cannot tell an absent attribute from an
    	// explicit false.
    	return (this.hidden != null && this.hidden.equals("1"));
    }
    public void setHidden(boolean hidden)
    {
    	// Either branch makes the field non-null, so toString writes `hidden` from then on;
    	// setLocked below behaves the same way.
    	if(hidden)
    	{
    		this.hidden = "1";
    	}
    	else
    	{
    		this.hidden = "0";
    	}
    }

    /** True if the cell is locked, false otherwise. **/
    public boolean isLocked()
    { return (this.locked != null && this.locked.equals("1")); }
    public void setLocked(boolean locked)
    {
    	if(locked)
    	{
    		this.locked = "1";
    	}
    	else
    	{
    		this.locked = "0";
    	}
    }
}
