/*
 * Pane state choices as enum constants: FROZEN, FROZEN_SPLIT, SPLIT or NONE.
 */
package com.syterel.office.spreadsheet;

public enum PaneState
{
	FROZEN,
	FROZEN_SPLIT,
	SPLIT,
	NONE
}
