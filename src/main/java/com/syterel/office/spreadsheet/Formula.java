package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * The formula of a cell (f): its text and the attributes of array, shared and data table formulas.
 */
public class Formula
{
	private String value;
	private FormulaType type = FormulaType.NONE;
	/**
	 * The range of an array or data table formula, or of a shared formula on its master cell.
	 */
	private String reference;
	/**
	 * -1 means no si attribute.
	 */
	private int sharedIndex = -1;
	private boolean alwaysCalculateArray;
	private boolean calculateCell;
	private boolean dataTable2D;
	private boolean dataTableRow;
	private boolean input1Deleted;
	private boolean input2Deleted;
	private String input1;
	private String input2;
	private boolean assignsToName;

	public Formula()
	{

	}

	/**
	 * Expects the reader on the f start element and leaves it on the f end element.
	 */
	Formula(InternalXMLStreamReader reader) throws XMLStreamException
	{
		type = SpreadsheetEnumUtil.parseFormulaType(reader.get().getAttributeValue(null, "t"));
		reference = reader.get().getAttributeValue(null, "ref");
		input1 = reader.get().getAttributeValue(null, "r1");
		input2 = reader.get().getAttributeValue(null, "r2");
		alwaysCalculateArray = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "aca"));
		calculateCell = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "ca"));
		dataTable2D = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "dt2D"));
		dataTableRow = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "dtr"));
		input1Deleted = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "del1"));
		input2Deleted = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "del2"));
		assignsToName = SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "bx"));

		String sharedIndexString = reader.get().getAttributeValue(null, "si");

		if (sharedIndexString != null && sharedIndexString.length() > 0)
		{
			sharedIndex = Integer.parseInt(sharedIndexString);
		}

		value = reader.get().getElementText();
	}

	public Formula clone()
	{
		Formula formula = new Formula();
		formula.value = value;
		formula.type = type;
		formula.reference = reference;
		formula.sharedIndex = sharedIndex;
		formula.alwaysCalculateArray = alwaysCalculateArray;
		formula.calculateCell = calculateCell;
		formula.dataTable2D = dataTable2D;
		formula.dataTableRow = dataTableRow;
		formula.input1Deleted = input1Deleted;
		formula.input2Deleted = input2Deleted;
		formula.input1 = input1;
		formula.input2 = input2;
		formula.assignsToName = assignsToName;

		return formula;
	}

	@Override
	public String toString()
	{
		String val = "";

		if (type != FormulaType.NONE)
		{
			val += " t=\"" + SpreadsheetEnumUtil.parseFormulaType(type) + "\"";
		}

		if (alwaysCalculateArray)
		{
			val += " aca=\"1\"";
		}

		if (reference != null)
		{
			val += " ref=\"" + Util.encodeEscapeCharacters(reference) + "\"";
		}

		if (dataTable2D)
		{
			val += " dt2D=\"1\"";
		}

		if (dataTableRow)
		{
			val += " dtr=\"1\"";
		}

		if (input1Deleted)
		{
			val += " del1=\"1\"";
		}

		if (input2Deleted)
		{
			val += " del2=\"1\"";
		}

		if (input1 != null)
		{
			val += " r1=\"" + Util.encodeEscapeCharacters(input1) + "\"";
		}

		if (input2 != null)
		{
			val += " r2=\"" + Util.encodeEscapeCharacters(input2) + "\"";
		}

		if (calculateCell)
		{
			val += " ca=\"1\"";
		}

		if (sharedIndex >= 0)
		{
			val += " si=\"" + sharedIndex + "\"";
		}

		if (assignsToName)
		{
			val += " bx=\"1\"";
		}

		// The other cells of a shared formula carry only t and si; their text comes from the
		// master cell, the one holding the range.
		if (value == null || value.length() == 0 || (type == FormulaType.SHARED && reference == null))
		{
			return "<f" + val + "/>";
		}

		return "<f" + val + ">" + Util.encodeEscapeCharacters(value) + "</f>";
	}

	/**
	 * The formula text, without the leading '='.
	 */
	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public FormulaType getType()
	{
		return type;
	}

	public String getReference()
	{
		return reference;
	}

	/**
	 * The index that ties the cells of a shared formula together, or -1.
	 */
	public int getSharedIndex()
	{
		return sharedIndex;
	}
}
