/*
 * Lists source kinds, from AUTO_FILTER to SHEET, with NONE as a further value.
 */
package com.syterel.office.spreadsheet;

public enum WebSourceType
{
	AUTO_FILTER,
	CHART,
	LABEL,
	PIVOT_TABLE,
	PRINT_AREA,
	QUERY_TABLE,
	RANGE,
	SHEET,
	NONE
}
