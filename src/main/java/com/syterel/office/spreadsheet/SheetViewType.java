/*
 * Lists sheet view kinds, with NONE as an extra value beside them.
 */
package com.syterel.office.spreadsheet;

public enum SheetViewType
{
	NORMAL,
	PAGE_BREAK_PREVIEW,
	PAGE_LAYOUT,
	NONE
}
