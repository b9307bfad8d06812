/*
 * Constants for the kinds of cell value, one of them NONE.
 */
package com.syterel.office.spreadsheet;

public enum CellType
{
	SHARED_STRING,
	STRING,
	NUMBER,
	BOOLEAN,
	ERROR,
	INLINE_STRING,
	NONE
}
