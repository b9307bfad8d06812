/*
 * Visibility of a sheet, which SheetEntry parses from a sheet's state attribute.
 */
package com.syterel.office.spreadsheet;

public enum SheetVisibilityType
{
	HIDDEN,
	VERY_HIDDEN,
	VISIBLE,
	NONE
}
