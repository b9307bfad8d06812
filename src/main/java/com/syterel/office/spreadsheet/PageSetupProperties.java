package com.syterel.office.spreadsheet;

/**
 *  This class defines the optional page setup properties class
 */ 
public class PageSetupProperties
{
	/**
	 * showAutoPageBreaks defaults to true and is written only when false, as "0"; fitToPage
	 * defaults to false and is written only when true, as "1".
	 */
	private boolean showAutoPageBreaks = true;
	private boolean fitToPage;
	
	/**
	 * Constructor for creating a new page setup properties object.
	 */
	public PageSetupProperties()
	{
		
	}
	
	public PageSetupProperties clone()
	{
		PageSetupProperties tempPageSetupProperties = new PageSetupProperties();
		tempPageSetupProperties.showAutoPageBreaks = showAutoPageBreaks;
		tempPageSetupProperties.fitToPage = fitToPage;
		
		return tempPageSetupProperties;
	}
	
	@Override
    public String toString()
    {
	    // The element name is spelled pageSetUpPr with a capital U. isEmptyPageSetupProperties
	    // compares against this exact spelling, so the two must change together.
	    String elementString = "<pageSetUpPr";
	    
	    if(!showAutoPageBreaks)
	    {
	    	elementString = elementString + " " + "autoPageBreaks=\"0\"";
	    }
	    
	    if(fitToPage)
	    {
	    	elementString = elementString + " " + "fitToPage=\"1\"";
	    }
	    
	    elementString = elementString + "/>";
	    
	    return elementString;
    }
	
	/**
	 * For toString output this is true exactly when both flags are at their defaults. The
	 * comparison is an exact text match.
	 */
	static boolean isEmptyPageSetupProperties(String elementString)
	{
		if (elementString.equals("<pageSetUpPr/>"))
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Gets a value indicating whether to show auto page breaks.
	 */
	public boolean isShowAutoPageBreaks()
	{
		return showAutoPageBreaks;
	}
	
	/**
	 * Sets a value indicating whether to show auto page breaks.
	 * 
	 * @param showAutoPageBreaks A value indicating whether to show auto page breaks.
	 */
	public void setShowAutoPageBreaks(boolean showAutoPageBreaks)
	{
		this.showAutoPageBreaks = showAutoPageBreaks;
	}
	
	/**
	 * Gets a value indicating whether to fit to page.
	 */
	public boolean isFitToPage()
	{
		return fitToPage;
	}
	
	/**
	 * Sets a value indicating whether to fit to page.
	 * 
	 * @param fitToPage A value indicating whether to fit to page.
	 */
	public void setFitToPage(boolean fitToPage)
	{
		this.fitToPage = fitToPage;
	}
}
