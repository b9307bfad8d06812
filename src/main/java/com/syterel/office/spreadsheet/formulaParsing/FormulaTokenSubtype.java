/*
 * FormulaParser gives operands RANGE unless they read as TRUE/FALSE or a number.
 */
package com.syterel.office.spreadsheet.formulaParsing;

public enum FormulaTokenSubtype
{
	NOTHING,
	START,
	STOP,
	TEXT,
	NUMBER,
	LOGICAL,
	ERROR,
	RANGE
}
