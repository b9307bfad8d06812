package com.syterel.office.spreadsheet;

import com.syterel.office.Util;

/**
 * One functionGroup element of workbook.xml's functionGroups: a named group of custom functions.
 */
public class FunctionGroup
{
	private String name;

	/**
	 * Constructor for creating a new, unnamed function group.
	 */
	public FunctionGroup()
	{

	}

	public FunctionGroup clone()
	{
		FunctionGroup copy = new FunctionGroup();
		copy.name = name;

		return copy;
	}

	/**
	 * The name attribute is left out while the name is null.
	 */
	@Override
	public String toString()
	{
		String elementString = "<functionGroup";

		if (name != null)
		{
			elementString = elementString + " name=\"" + Util.encodeEscapeCharacters(name) + "\"";
		}

		elementString = elementString + "/>";

		return elementString;
	}

	public void setName(String value)
	{
		name = value;
	}
}
