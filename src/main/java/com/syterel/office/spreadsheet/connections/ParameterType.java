/*
 * Values for where a connection parameter gets its value.
 */
package com.syterel.office.spreadsheet.connections;

public enum ParameterType
{
	CELL,
	PROMPT,
	VALUE,
	NONE
}
