/*
 * A plain enum of four constants, NONE last, with no fields or methods.
 */
package com.syterel.office.spreadsheet.queryTables;

public enum GrowShrinkType
{
	INSERT_CLEAR,
	INSERT_DELETE,
	OVERWRITE_CLEAR,
	NONE
}
