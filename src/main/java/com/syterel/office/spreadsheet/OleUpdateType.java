/*
 * OLE update choices as enum constants: ALWAYS, ON_CALL or NONE.
 */
package com.syterel.office.spreadsheet;

public enum OleUpdateType
{
	ALWAYS,
	ON_CALL,
	NONE
}
