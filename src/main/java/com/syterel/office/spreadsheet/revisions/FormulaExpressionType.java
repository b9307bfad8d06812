/*
 * A plain enum of six expression kinds, NONE last, with no fields or methods.
 */
package com.syterel.office.spreadsheet.revisions;

public enum FormulaExpressionType
{
	AREA,
	AREA_ERROR,
	COMPUTED_AREA,
	REFERENCE,
	REFERENCE_IS_ERROR,
	NONE
}
