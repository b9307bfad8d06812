package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * <p> 
 * <b>Java example:</b>
 * </p>
 * This code example changes the page setup margins. 
 * <pre>
 * Worksheet tempWorksheet = workbook.getWorksheets().get(0); 
 * tempWorksheet.getPageSetup().getMargins().setBottom(1.1); 
 * tempWorksheet.getPageSetup().getMargins().setFooter(1.2); 
 * tempWorksheet.getPageSetup().getMargins().setHeader(1.3); 
 * tempWorksheet.getPageSetup().getMargins().setLeft(1.4); 
 * tempWorksheet.getPageSetup().getMargins().setRight(1.5); 
 * tempWorksheet.getPageSetup().getMargins().setTop(1.6);
 * </pre> 
 */
public class PageMargins
{
	/**
	 * -1 marks a margin as unset. toString writes a margin only when it is above -1, so any value
	 * at or below -1 is left out, whether parsed or set.
	 */
	private double bottom = -1;
	private double footer = -1;
	private double header = -1;
	private double left = -1;
	private double right = -1;
	private double top = -1;
	
	/**
	 * Constructor for creating a new page margins object.
	 */
	public PageMargins()
	{
		
	}
	
	PageMargins(InternalXMLStreamReader reader) throws XMLStreamException
	{
		parseFromReader(reader);
	}
	
	/**
	 * Attributes are read first, while the reader is still on the start element.
	 */
	private void parseFromReader(InternalXMLStreamReader reader) throws XMLStreamException
	{
		String bottomString = reader.get().getAttributeValue(null, "bottom");
        String footerString = reader.get().getAttributeValue(null, "footer");
        String headerString = reader.get().getAttributeValue(null, "header");
        String leftString = reader.get().getAttributeValue(null, "left");
        String rightString = reader.get().getAttributeValue(null, "right");
        String topString = reader.get().getAttributeValue(null, "top");

        if (bottomString != null && bottomString.length() > 0)
        {
            // A non-numeric value makes Double.parseDouble throw NumberFormatException, which
            // propagates out of the constructor.
            bottom = Double.parseDouble(bottomString);
        }

        if (footerString != null && footerString.length() > 0)
        {
            footer = Double.parseDouble(footerString);
        }

        if (headerString != null && headerString.length() > 0)
        {
            header = Double.parseDouble(headerString);
        }

        if (leftString != null && leftString.length() > 0)
        {
            left = Double.parseDouble(leftString);
        }

        if (rightString != null && rightString.length() > 0)
        {
            right = Double.parseDouble(rightString);
        }

        if (topString != null && topString.length() > 0)
        {
            top = Double.parseDouble(topString);
        }

        // Advances until the pageMargins end element in namespace Util.S. For a self-closing
        // element that is the next event.
        while (!reader.get().isEndElement() || reader.get().getLocalName() == null || reader.get().getNamespaceURI() == null || !reader.get().getLocalName().equals("pageMargins") || !reader.get().getNamespaceURI().equals(Util.S))
        {
            reader.get().next();
        }
	}
	
	/**
	 * All fields are primitives, so the copy is fully independent.
	 */
	public PageMargins clone()
	{
		PageMargins tempPageMargins = new PageMargins();
		tempPageMargins.bottom = bottom;
		tempPageMargins.footer = footer;
		tempPageMargins.header = header;
		tempPageMargins.left = left;
		tempPageMargins.right = right;
		tempPageMargins.top = top;

		return tempPageMargins;
	}
	
	@Override
    public String toString()
    {
        // Attribute order is fixed: bottom, footer, header, left, right, top. The element is
        // always self-closing.
        String elementString = "<pageMargins";

	    if (bottom > -1)
	    {
	        // Double.toString gives "0.75" for 0.75, but uses exponent form for small values, e.g.
	        // "1.0E-4" for 0.0001.
	        elementString = elementString + " bottom=\"" + Double.toString(bottom) + "\"";
	    }

	    if (footer > -1)
	    {
	        elementString = elementString + " footer=\"" + Double.toString(footer) + "\"";
	    }

	    if (header > -1)
	    {
	        elementString = elementString + " header=\"" + Double.toString(header) + "\"";
	    }

	    if (left > -1)
	    {
	        elementString = elementString + " left=\"" + Double.toString(left) + "\"";
	    }

	    if (right > -1)
	    {
	        elementString = elementString + " right=\"" + Double.toString(right) + "\"";
	    }

	    if (top > -1)
	    {
	        elementString = elementString + " top=\"" + Double.toString(top) + "\"";
	    }

	    elementString = elementString + "/>";

	    return elementString; 
    }
	
	/**
	 * Gets the bottom margin.
	 */
	public double getBottom()
	{
		return bottom;
	}
	
	/**
	 * Sets the bottom margin.
	 * 
	 * @param bottom The bottom margin.
	 */
	public void setBottom(double bottom)
	{
		this.bottom = bottom;
	}
	
	/**
	 * Gets the footer margin.
	 */
	public double getFooter()
	{
		return footer;
	}
	
	/**
	 * Sets the footer margin.
	 * 
	 * @param footer The footer margin.
	 */
	public void setFooter(double footer)
	{
		this.footer = footer;
	}
	
	/**
	 * Gets the header margin.
	 */
	public double getHeader()
	{
		return header;
	}
	
	/**
	 * Sets the header margin.
	 * 
	 * @param header The header margin.
	 */
	public void setHeader(double header)
	{
		this.header = header;
	}
	
	/**
	 * Gets the left margin.
	 */
	public double getLeft()
	{
		return left;
	}
	
	/**
	 * Sets the left margin.
	 * 
	 * @param left The left margin.
	 */
	public void setLeft(double left)
	{
		this.left = left;
	}
	
	/**
	 * Gets the right margin.
	 */
	public double getRight()
	{
		return right;
	}
	
	/**
	 * Sets the right margin.
	 * 
	 * @param right The right margin.
	 */
	public void setRight(double right)
	{
		this.right = right;
	}
	
	/**
	 * Gets the top margin.
	 */
	public double getTop()
	{
		return top;
	}
	
	/**
	 * Sets the top margin.
	 * 
	 * @param top The top margin.
	 */
	public void setTop(double top)
	{
		this.top = top;
	}
}
