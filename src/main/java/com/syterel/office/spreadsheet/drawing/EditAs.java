/*
 * A plain enum of four constants, with no fields or methods.
 */
package com.syterel.office.spreadsheet.drawing;

public enum EditAs
{
	ABSOLUTE,
	ONE_CELL,
	TWO_CELLS,
	NONE
}
