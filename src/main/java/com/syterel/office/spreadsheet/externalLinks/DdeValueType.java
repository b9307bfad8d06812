/*
 * A plain enum of six value kinds, NONE among them, with no fields or methods.
 */
package com.syterel.office.spreadsheet.externalLinks;

public enum DdeValueType
{
	BOOLEAN,
	ERROR,
	REAL_NUMBER,
	NIL,
	STRING,
	NONE
}
