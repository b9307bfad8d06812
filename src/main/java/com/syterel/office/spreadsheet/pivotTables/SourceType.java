/*
 * A plain enum of five source kinds, NONE last, with no fields or methods.
 */
package com.syterel.office.spreadsheet.pivotTables;

public enum SourceType
{
	CONSOLIDATION_RANGES,
	EXTERNAL,
	SCENARIO_SUMMARY_REPORT,
	WORKSHEET,
	NONE
}
