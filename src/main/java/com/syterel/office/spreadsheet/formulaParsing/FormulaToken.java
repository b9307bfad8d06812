package com.syterel.office.spreadsheet.formulaParsing;

/**
 * One token of a formula. Operands keep their text as written, except text operands, whose value
 * is the string without its quotes and with doubled quotes made single.
 */
public class FormulaToken
{
	private String value;
	private FormulaTokenType type;
	private FormulaTokenSubtype subtype;

	FormulaToken(String value, FormulaTokenType type, FormulaTokenSubtype subtype)
	{
		this.value = value;
		this.type = type;
		this.subtype = subtype;
	}

	public String getValue()
	{
		return value;
	}

	public FormulaTokenType getType()
	{
		return type;
	}

	public FormulaTokenSubtype getSubtype()
	{
		return subtype;
	}
}
