/*
 * Constants for how cell comments print, one of them NONE.
 */
package com.syterel.office.spreadsheet;

public enum CellComment
{
	PRINT_COMMENTS_AS_DISPLAYED,
	PRINT_AT_END,
	NONE
}
