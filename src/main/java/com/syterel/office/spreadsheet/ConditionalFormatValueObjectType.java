/*
 * Kinds of value object for a conditional format, with NONE.
 */
package com.syterel.office.spreadsheet;

public enum ConditionalFormatValueObjectType
{
	FORMULA,
	MAXIMUM,
	MINIMUM,
	NUMBER,
	PERCENT,
	PERCENTILE,
	NONE
}
