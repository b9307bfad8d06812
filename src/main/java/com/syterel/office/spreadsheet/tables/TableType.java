/*
 * Enumerates the types a spreadsheet table can have, plus NONE.
 */
package com.syterel.office.spreadsheet.tables;

public enum TableType
{
	QUERY_TABLE,
	WORKSHEET,
	XML,
	NONE
}
