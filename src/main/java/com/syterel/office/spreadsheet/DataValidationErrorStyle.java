/*
 * Error alert styles for data validation, including NONE.
 */
package com.syterel.office.spreadsheet;

public enum DataValidationErrorStyle
{
	INFORMATION,
	STOP,
	WARNING,
	NONE
}
