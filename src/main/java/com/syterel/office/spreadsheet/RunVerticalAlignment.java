/*
 * Run vertical alignment choices: BASELINE, SUBSCRIPT, SUPERSCRIPT or NONE.
 */
package com.syterel.office.spreadsheet;

public enum RunVerticalAlignment
{
	BASELINE,
	SUBSCRIPT,
	SUPERSCRIPT,
	NONE
}
