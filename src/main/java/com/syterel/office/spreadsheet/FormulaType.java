/*
 * Kinds of formula as enum constants, with NONE as a fifth, separate choice.
 */
package com.syterel.office.spreadsheet;

public enum FormulaType
{
	ARRAY,
	DATA_TABLE,
	NORMAL,
	SHARED,
	NONE
}
