/*
 * Models one map entry of a spreadsheet's XML map information. The parsing constructor reads its
 * attributes and an optional DataBinding child from a shared stream reader, clone makes a deep
 * copy, and toString writes it back as a Map element. The reader must sit on the Map start tag
 * when parsing begins. Parsing leaves it on the matching Map end tag, so the caller's loop resumes
 * after the element. Attributes that are missing or empty keep the field defaults.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

public class Map
{
	private DataBinding dataBinding;

    private boolean append;
    private boolean autoFit;
    /**
     * -1 marks an unset ID; toString writes ID only for values of 0 or more.
     */
    private int id = -1;
    private String name;
    private boolean preserveFormat;
    private boolean preserveAutoFilterState;
    private String rootElementName;
    private String schemaID;
    private boolean showValidationErrors;
	
	public Map()
	{
		
	}
	
	Map(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseFromReader(reader);
	}
	
	private void parseFromReader(InternalXMLStreamReader reader) throws XMLStreamException
	{
		name = reader.get().getAttributeValue(null, "Name");
        rootElementName = reader.get().getAttributeValue(null, "RootElement");
        schemaID = reader.get().getAttributeValue(null, "SchemaID");
        
        String appendString = reader.get().getAttributeValue(null, "Append");
        String autoFitString = reader.get().getAttributeValue(null, "AutoFit");
        String idString = reader.get().getAttributeValue(null, "ID");
        String preserveFormatString = reader.get().getAttributeValue(null, "PreserveFormat");
        // The PreserveSortAFLayout attribute feeds the preserveAutoFilterState field, and toString
        // writes it back under the same attribute name.
        String preserveAutoFilterStateString = reader.get().getAttributeValue(null, "PreserveSortAFLayout");
        String showValidationErrorsString = reader.get().getAttributeValue(null, "ShowImportExportValidationErrors");

        if (appendString != null && appendString.length() > 0)
        {
        	// Only a non-empty value is parsed; otherwise the field keeps false, which toString
        	// writes as Append="false".
        	append = SpreadsheetEnumUtil.parseBoolean(appendString);
        }

        if (autoFitString != null && autoFitString.length() > 0)
        {
        	autoFit = SpreadsheetEnumUtil.parseBoolean(autoFitString);
        }

        if (idString != null && idString.length() > 0)
        {
        	// A non-numeric ID makes Integer.parseInt throw NumberFormatException, which is not
        	// caught here and ends the parse.
        	id = Integer.parseInt(idString);
        }

        if (preserveFormatString != null && preserveFormatString.length() > 0)
        {
        	preserveFormat = SpreadsheetEnumUtil.parseBoolean(preserveFormatString);
        }

        if (preserveAutoFilterStateString != null && preserveAutoFilterStateString.length() > 0)
        {
        	preserveAutoFilterState = SpreadsheetEnumUtil.parseBoolean(preserveAutoFilterStateString);
        }

        if (showValidationErrorsString != null && showValidationErrorsString.length() > 0)
        {
        	showValidationErrors = SpreadsheetEnumUtil.parseBoolean(showValidationErrorsString);
        }

        // The loop starts on the Map start tag itself and steps one event at a time until the Map
        // end tag in the same namespace. A DataBinding start tag met on the way is handed to
        // DataBinding, and if several appear the last one is kept.
        while (true)
        {	        
            if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("DataBinding") && reader.get().getNamespaceURI().equals(Util.S))
	        {
	        	dataBinding = new DataBinding(reader);
	        }
            
            // The end check runs after the DataBinding check on the same event, so the loop breaks
            // before calling next and leaves the reader on the Map end tag.
            if (reader.get().isEndElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("Map") && reader.get().getNamespaceURI().equals(Util.S))
	        {
                break;
	        }
            
            reader.get().next();
        }
	}
	
	/**
	 * The copy shares the immutable strings but gets its own DataBinding clone, so edits to the
	 * copy's binding do not reach this map.
	 */
	public Map clone()
	{
		Map tempMap = new Map();
		tempMap.append = append;
		tempMap.autoFit = autoFit;
		tempMap.id = id;
		tempMap.name = name;
		tempMap.preserveFormat = preserveFormat;
		tempMap.preserveAutoFilterState = preserveAutoFilterState;
		tempMap.rootElementName = rootElementName;
		tempMap.schemaID = schemaID;
		tempMap.showValidationErrors = showValidationErrors;
		
		if (dataBinding != null)
		{
			tempMap.dataBinding = dataBinding.clone();
		}

		return tempMap;
	}
	
	@Override
    public String toString()
    {
		// Attributes go out in a fixed order. ShowImportExportValidationErrors and Append are
		// always written as true or false, while AutoFit, PreserveSortAFLayout and PreserveFormat
		// appear only when true. For example, ID 1, name M and all flags false give <Map ID="1"
		// Name="M" ShowImportExportValidationErrors="false" Append="false"></Map>.
		String elementString = "";

	    if (id >= 0)
	    {
	        elementString = elementString + " ID=\"" + id + "\"";
	    }

	    if (name != null)
	    {
	        // Text values pass through Util.encodeEscapeCharacters before going into the quoted
	        // attribute; the numeric ID is written as is.
	        elementString = elementString + " Name=\"" + Util.encodeEscapeCharacters(name) + "\"";
	    }

	    if (rootElementName != null)
	    {
	        elementString = elementString + " RootElement=\"" + Util.encodeEscapeCharacters(rootElementName) + "\"";
	    }

	    if (schemaID != null)
	    {
	        elementString = elementString + " SchemaID=\"" + Util.encodeEscapeCharacters(schemaID) + "\"";
	    }

	    if (showValidationErrors)
	    {
	        elementString = elementString + " ShowImportExportValidationErrors=\"true\"";
	    }
	    else
	    {
	        elementString = elementString + " ShowImportExportValidationErrors=\"false\"";
	    }

	    if (autoFit)
	    {
	        elementString = elementString + " AutoFit=\"true\"";
	    }

	    if (append)
	    {
	        elementString = elementString + " Append=\"true\"";
	    }
	    else
	    {
	    	elementString = elementString + " Append=\"false\"";
	    }

	    if (preserveAutoFilterState)
	    {
	        elementString = elementString + " PreserveSortAFLayout=\"true\"";
	    }

	    if (preserveFormat)
	    {
	        elementString = elementString + " PreserveFormat=\"true\"";
	    }

	    // The opening tag is closed with > even with no DataBinding, so the output is always a
	    // start and end tag pair.
	    elementString = "<Map" + elementString + ">";

	    if (dataBinding != null)
	    {
	        elementString = elementString + dataBinding.toString();
	    }

	    elementString = elementString + "</Map>";

	    return elementString;
    }

	public DataBinding getDataBinding()
	{
		return dataBinding;
	}
	
	public void setDataBinding(DataBinding dataBinding)
	{
		this.dataBinding = dataBinding;
	}
	
	public boolean isAppend()
	{
		return append;
	}
	
	public void setAppend(boolean append)
	{
		this.append = append;
	}

	public boolean isAutoFit()
	{
		return autoFit;
	}
	
	public void setAutoFit(boolean autoFit)
	{
		this.autoFit = autoFit;
	}

	public int getID()
	{
		return id;
	}
	
	/**
	 * A negative value drops the ID attribute from toString output.
	 */
	public void setID(int id)
	{
		this.id = id;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isPreserveFormat()
	{
		return preserveFormat;
	}
	
	public void setPreserveFormat(boolean preserveFormat)
	{
		this.preserveFormat = preserveFormat;
	}
	
	public boolean isPreserveAutoFilterState()
	{
		return preserveAutoFilterState;
	}
	
	public void setPreserveAutoFilterState(boolean preserveAutoFilterState)
	{
		this.preserveAutoFilterState = preserveAutoFilterState;
	}
	
	public String getRootElementName()
	{
		return rootElementName;
	}

	public void setRootElementName(String rootElementName)
	{
		this.rootElementName = rootElementName;
	}
	
	public String getSchemaID()
	{
		return schemaID;
	}
	
	public void setSchemaID(String schemaID)
	{
		this.schemaID = schemaID;
	}

	public boolean isShowValidationErrors()
	{
		return showValidationErrors;
	}
	
	public void setShowValidationErrors(boolean showValidationErrors)
	{
		this.showValidationErrors = showValidationErrors;
	}	
}
