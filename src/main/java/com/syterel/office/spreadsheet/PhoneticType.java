/*
 * Phonetic type choices as enum constants, where NONE is separate from NO_CONVERSION.
 */
package com.syterel.office.spreadsheet;

public enum PhoneticType
{
	FULL_WIDTH_KATAKANA,
	HALF_WIDTH_KATAKANA,
	HIRAGANA,
	NO_CONVERSION,
	NONE
}
