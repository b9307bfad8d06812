/*
 * Values for the kind of command a data connection runs.
 */
package com.syterel.office.spreadsheet.connections;

public enum CommandType
{
	CUBE_NAME,
	SQL_STATEMENT,
	TABLE_NAME,
	DEFAULT,
	LIST_DATA_PROVIDER,
	NONE
}
