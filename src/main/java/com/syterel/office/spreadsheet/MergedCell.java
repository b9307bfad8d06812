package com.syterel.office.spreadsheet;

/**
 * MergedCell class represents a range of cells in a worksheet that are merged as a single cell.
 */
public class MergedCell
{
	private String reference;
	
	/**
	 * Constructor for creating a new merged cell object.
	 */
	public MergedCell()
	{
		
	}
	
	/**
	 * Constructor for creating a new merged cell object.
	 * 
	 * @param reference A4:B7
	 */
	public MergedCell(String reference)
	{
		this.reference = reference;
	}

	/**
	 * The copy shares the reference string, which is immutable.
	 */
	public MergedCell clone()
	{
		MergedCell tempMergedCell = new MergedCell();
		tempMergedCell.reference = reference;

		return tempMergedCell;
	}
	
	@Override
    public String toString()
    {
		// The reference is written without escaping. A null reference produces "<mergeCell/>".
		String elementString = "<mergeCell";
		
		if(reference != null)
		{
			elementString = elementString + " ref=\"" + reference + "\"";
		}
			    
	    elementString = elementString + "/>";
	    
	    return elementString;
    }
	
	/**
	 * Gets the range of cells that is merged as a single cell.
	 * 
	 * @return A4:B7
	 */
	public String getReference()
	{
		return reference;
	}
	
	/**
	 * Sets the range of cells that is merged as a single cell.
	 * 
	 * @param reference A4:B7
	 */
	public void setReference(String reference)
	{
		this.reference = reference;
	}
}
