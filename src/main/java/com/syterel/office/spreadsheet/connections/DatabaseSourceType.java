/*
 * Values naming the kind of source a data connection reads.
 */
package com.syterel.office.spreadsheet.connections;

public enum DatabaseSourceType
{
	ODBC,
	DAO,
	FILE,
	WEB_QUERY,
	OLE_DB,
	TEXT,
	ADO,
	DSP,
	NONE
}
