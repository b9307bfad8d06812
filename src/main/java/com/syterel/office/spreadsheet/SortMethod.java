/*
 * Lists two sort methods for text, with NONE as a further value.
 */
package com.syterel.office.spreadsheet;

public enum SortMethod
{
	PIN_YIN,
	STROKE,
	NONE
}
