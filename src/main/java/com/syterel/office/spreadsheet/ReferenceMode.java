/*
 * Reference mode choices as enum constants: A1, R1_C1 or NONE.
 */
package com.syterel.office.spreadsheet;

public enum ReferenceMode
{
	A1,
	R1_C1,
	NONE
}
