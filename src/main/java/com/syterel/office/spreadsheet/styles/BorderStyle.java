/*
 * Line styles of a border side; NONE is the default and writes no style attribute.
 */
package com.syterel.office.spreadsheet.styles;

public enum BorderStyle
{
	DASH_DOT,
	DASH_DOT_DOT,
	DASHED,
	DOTTED,
	DOUBLE,
	HAIR,
	MEDIUM,
	MEDIUM_DASH_DOT,
	MEDIUM_DASH_DOT_DOT,
	MEDIUM_DASHED,
	SLANT_DASH_DOT,
	THICK,
	THIN,
	NONE
}
