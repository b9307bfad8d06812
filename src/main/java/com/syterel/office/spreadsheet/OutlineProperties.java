package com.syterel.office.spreadsheet;

/**
 * This class specifies the outline properties for the worksheet
 */ 
public class OutlineProperties
{
	/**
	 * Default false. The other three flags default to true.
	 */
	private boolean applyStyles;

	private boolean showOutlineSymbols = true;

	private boolean summaryBelow = true;

	private boolean summaryRight = true;

	/**
	 * Constructor for creating a new outline properties object.
	 */
	public OutlineProperties()
	{
		
	}
	
	/**
	 * All fields are primitives, so the copy is fully independent.
	 */
	public OutlineProperties clone()
	{
		OutlineProperties tempOutlineProperties = new OutlineProperties();
		tempOutlineProperties.applyStyles = applyStyles;
		tempOutlineProperties.showOutlineSymbols = showOutlineSymbols;
		tempOutlineProperties.summaryBelow = summaryBelow;
		tempOutlineProperties.summaryRight = summaryRight;

		return tempOutlineProperties;
	}
	
	@Override
    public String toString()
    {		
	    String elementString = "<outlinePr";

	    // applyStyles is written only when true. The other three flags are always written, as "1"
	    // or "0".
	    if (applyStyles)
	    {
	        elementString = elementString + " applyStyles=\"1\"";
	    }

	    if (showOutlineSymbols)
	    {
	        elementString = elementString + " showOutlineSymbols=\"1\"";
	    }
	    else
	    {
	    	elementString = elementString + " showOutlineSymbols=\"0\"";
	    }

	    if (summaryBelow)
	    {
	        elementString = elementString + " summaryBelow=\"1\"";
	    }
	    else
	    {
	    	elementString = elementString + " summaryBelow=\"0\"";
	    }

	    if (summaryRight)
	    {
	        elementString = elementString + " summaryRight=\"1\"";
	    }
	    else
	    {
	    	elementString = elementString + " summaryRight=\"0\"";
	    }

	    // The element is always self-closing.
	    elementString = elementString + "/>";

	    return elementString;
    }
	
	/**
	 * Exact, case-sensitive text match. Any whitespace or attribute in the element makes it false.
	 */
	static boolean isEmptyOutlineProperties(String elementString)
	{
		if (elementString.equals("<outlinePr/>"))
		{
			return true;
		}

		return false;
	}
	
	/**
	 *  Gets a value indicating whether to apply outline styles.
	 */
	public boolean isApplyStyles()
	{
		return applyStyles;
	}
	
	/**
	 * Sets a value indicating whether to apply outline styles.
	 * 
	 * @param applyStyles A value indicating whether apply outline styles.
	 */
	public void setApplyStyles(boolean applyStyles)
	{
		this.applyStyles = applyStyles;
	}
	
	/**
	 * Gets a value indicating if outline symbols are displayed.
	 */
	public boolean isShowOutlineSymbols()
	{
		return showOutlineSymbols;
	}
	
	/**
	 * Sets a value indicating if outline symbols are displayed.
	 * 
	 * @param showOutlineSymbols A value indicating if outline symbols are displayed.
	 */
	public void setShowOutlineSymbols(boolean showOutlineSymbols)
	{
		this.showOutlineSymbols = showOutlineSymbols;
	}
	
	/**
	 * Gets a value indicating if summary rows are below detail in an outline.
	 */
	public boolean isSummaryBelow()
	{
		return summaryBelow;
	}
	
	/**
	 * Sets a value indicating if summary rows are below detail in an outline.
	 * 
	 * @param summaryBelow A value indicating if summary rows are below detail in an outline.
	 */
	public void setSummaryBelow(boolean summaryBelow)
	{
		this.summaryBelow = summaryBelow;
	}
	
	/**
	 * Gets a value indicating if summary columns are to the right of detail.
	 */
	public boolean isSummaryRight()
	{
		return summaryRight;
	}
	
	/**
	 * Sets a value indicating if summary columns are to the right of detail.
	 * 
	 * @param summaryRight A value indicating if summary columns are to the right of detail.
	 */
	public void setSummaryRight(boolean summaryRight)
	{
		this.summaryRight = summaryRight;
	}
}
