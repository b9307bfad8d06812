/*
 * A comma directly inside a function is ARGUMENT; anywhere else FormulaParser makes it
 * OPERATOR_INFIX.
 */
package com.syterel.office.spreadsheet.formulaParsing;

public enum FormulaTokenType
{
	OPERAND,
	FUNCTION,
	SUBEXPRESSION,
	ARGUMENT,
	OPERATOR_PREFIX,
	OPERATOR_INFIX,
	OPERATOR_POSTFIX,
	WHITESPACE
}
