/*
 * A plain enum of five format kinds, NONE last, with no fields or methods.
 */
package com.syterel.office.spreadsheet.pivotTables;

public enum PivotTableFormatType
{
	BLANK,
	DRILL,
	FORMATTING,
	FORMULA,
	NONE
}
