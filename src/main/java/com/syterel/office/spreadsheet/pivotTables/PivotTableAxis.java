/*
 * A plain enum of five axes, NONE last, with no fields or methods.
 */
package com.syterel.office.spreadsheet.pivotTables;

public enum PivotTableAxis
{
	COLUMN,
	PAGE,
	ROW,
	VALUES,
	NONE
}
