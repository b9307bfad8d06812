/*
 * Date and time grouping levels, with a NONE constant.
 */
package com.syterel.office.spreadsheet;

public enum DateTimeGrouping
{
	DAY,
	HOUR,
	MINUTE,
	MONTH,
	SECOND,
	YEAR,
	NONE
}
