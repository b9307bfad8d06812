/*
 * Object display choices as enum constants: ALL, PLACEHOLDERS or NONE.
 */
package com.syterel.office.spreadsheet;

public enum ObjectDisplayType
{
	ALL,
	PLACEHOLDERS,
	NONE
}
