/*
 * A plain enum of three actions, NONE last, with no fields or methods.
 */
package com.syterel.office.spreadsheet.revisions;

public enum RevisionAction
{
	ADD,
	DELETE,
	NONE
}
