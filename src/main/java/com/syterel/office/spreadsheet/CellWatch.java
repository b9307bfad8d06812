/*
 * Holds the reference of one watched cell and writes it as an empty cellWatch element, leaving out
 * r when the reference is null.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.Util;

public class CellWatch 
{
	private String reference;

	public CellWatch()
	{

	}

	public CellWatch clone()
	{
		CellWatch copy = new CellWatch();

		copy.reference = reference;

		return copy;
	}
	
	public String toString()
	{
		String value = "";

		value = value + "<cellWatch";

		if(reference != null)
		{
			value = value + " r=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}

		value = value + "/>";

		return value;
	}

	public String getReference()
	{
		return reference;
	}

	public void setReference(String value)
	{
		this.reference = value;
	}

}
