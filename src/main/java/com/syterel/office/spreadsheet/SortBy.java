/*
 * Lists what a sort may key on, with NONE as a further value.
 */
package com.syterel.office.spreadsheet;

public enum SortBy
{
	CELL_COLOR,
	FONT_COLOR,
	ICON,
	VALUE,
	NONE
}
