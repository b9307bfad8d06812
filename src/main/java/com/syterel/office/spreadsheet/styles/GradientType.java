/*
 * Gradient fill types; NONE stands for a missing type attribute, which is not written.
 */
package com.syterel.office.spreadsheet.styles;

public enum GradientType
{
	LINEAR,
	PATH,
	NONE
}
