/*
 * Phonetic alignment choices as enum constants, where NONE is distinct from NO_CONTROL.
 */
package com.syterel.office.spreadsheet;

public enum PhoneticAlignment
{
	CENTER,
	DISTRIBUTED,
	LEFT,
	NO_CONTROL,
	NONE
}
