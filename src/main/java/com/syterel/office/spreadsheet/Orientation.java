/*
 * Orientation choices, where DEFAULT and NONE are constants distinct from LANDSCAPE and PORTRAIT.
 */
package com.syterel.office.spreadsheet;

public enum Orientation
{
	DEFAULT,
	LANDSCAPE,
	PORTRAIT,
	NONE
}
