/*
 * A plain enum of four sort kinds, NONE last, with no fields or methods.
 */
package com.syterel.office.spreadsheet.pivotTables;

public enum FieldSortType
{
	ASCENDING,
	DESCENDING,
	MANUAL,
	NONE
}
