/*
 * Kinds of data validation, with a NONE constant.
 */
package com.syterel.office.spreadsheet;

public enum DataValidationType
{
	CUSTOM,
	DATE,
	DECIMAL,
	LIST,
	TEXT_LENGTH,
	TIME,
	WHOLE_NUMBER,
	NONE
}
