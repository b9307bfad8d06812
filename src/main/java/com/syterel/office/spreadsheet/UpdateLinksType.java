/*
 * How external links update; WorkbookProperties defaults to USER_SET and never writes NONE.
 */
package com.syterel.office.spreadsheet;

public enum UpdateLinksType
{
	ALWAYS,
	NEVER,
	USER_SET,
	NONE
}
