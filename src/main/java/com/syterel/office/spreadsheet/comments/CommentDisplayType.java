/*
 * Values for how a sheet's comments and indicators display.
 */
package com.syterel.office.spreadsheet.comments;

public enum CommentDisplayType
{
	INDICATOR_AND_COMMENT,
	INDICATOR,
	NO_COMMENTS,
	NONE
}
