/*
 * Aspect kinds for a data view, with NONE.
 */
package com.syterel.office.spreadsheet;

public enum DataViewAspectType
{
	CONTENT,
	ICON,
	NONE
}
