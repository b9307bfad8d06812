/*
 * Enumerates the vertical alignments a style can take, plus NONE.
 */
package com.syterel.office.spreadsheet.styles;

public enum VerticalAlignment
{
	TOP,
	CENTER,
	BOTTOM,
	JUSTIFY,
	DISTRIBUTED,
	NONE
}
