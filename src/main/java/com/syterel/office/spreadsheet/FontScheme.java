/*
 * Font schemes; Font leaves out its scheme element when the value is NONE.
 */
package com.syterel.office.spreadsheet;

public enum FontScheme
{
	MAJOR,
	MINOR,
	NONE
}
