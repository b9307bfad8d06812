/*
 * Values for the text qualifier character in text imports.
 */
package com.syterel.office.spreadsheet.connections;

public enum Qualifier
{
	DOUBLE_QUOTE,
	SINGLE_QUOTE,
	NONE
}
