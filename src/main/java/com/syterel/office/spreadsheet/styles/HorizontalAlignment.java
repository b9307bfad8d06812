/*
 * Horizontal cell alignments; NONE means no horizontal attribute, so none is written.
 */
package com.syterel.office.spreadsheet.styles;

public enum HorizontalAlignment
{
	CENTER,
	CENTER_CONTINUOUS,
	DISTRIBUTED,
	FILL,
	GENERAL,
	JUSTIFY,
	LEFT,
	RIGHT,
	NONE
}
