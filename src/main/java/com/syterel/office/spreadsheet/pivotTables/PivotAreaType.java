/*
 * A plain enum of seven area kinds, NONE last, with no fields or methods.
 */
package com.syterel.office.spreadsheet.pivotTables;

public enum PivotAreaType
{
	ALL,
	BUTTON,
	DATA,
	NORMAL,
	ORIGIN,
	TOP_RIGHT,
	NONE
}
