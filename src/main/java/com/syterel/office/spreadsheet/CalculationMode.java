/*
 * Calculation modes of calcPr; CalculationProperties.toString writes neither AUTO nor NONE.
 */
package com.syterel.office.spreadsheet;

public enum CalculationMode
{
	AUTO,
	AUTO_NO_TABLE,
	MANUAL,
	NONE
}
