/*
 * Row and column insert and delete actions, with NONE for no action.
 */
package com.syterel.office.spreadsheet.revisions;

public enum RowColumnActionType
{
	DELETE_COLUMN,
	DELETE_ROW,
	INSERT_COLUMN,
	INSERT_ROW,
	NONE
}
