/*
 * Values for how formatting from web query HTML is handled.
 */
package com.syterel.office.spreadsheet.connections;

public enum HtmlFormattingHandling
{
	ALL,
	RICH_TEXT,
	NONE
}
