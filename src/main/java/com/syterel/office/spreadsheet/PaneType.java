/*
 * Pane positions as four corner constants, with NONE as a fifth.
 */
package com.syterel.office.spreadsheet;

public enum PaneType
{
	BOTTOM_LEFT,
	BOTTOM_RIGHT,
	TOP_LEFT,
	TOP_RIGHT,
	NONE
}
