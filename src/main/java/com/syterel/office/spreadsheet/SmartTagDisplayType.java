/*
 * How smart tags are shown; SmartTagProperties defaults to ALL and omits it.
 */
package com.syterel.office.spreadsheet;

public enum SmartTagDisplayType
{
	ALL,
	NO_INDICATOR,
	NONE
}
