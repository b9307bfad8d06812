/*
 * Page order choices as enum constants, with NONE as a third.
 */
package com.syterel.office.spreadsheet;

public enum PageOrder
{
	DOWN_THEN_OVER,
	OVER_THEN_DOWN,
	NONE
}
