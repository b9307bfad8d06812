/*
 * Print error display choices as enum constants, with NONE among them.
 */
package com.syterel.office.spreadsheet;

public enum PrintError
{
	BLANK,
	DASH,
	DISPLAYED,
	NA,
	NONE
}
