/*
 * Values naming the platform of a text file being imported.
 */
package com.syterel.office.spreadsheet.connections;

public enum FileType
{
	DOS,
	MACINTOSH,
	WINDOWS,
	NONE
}
