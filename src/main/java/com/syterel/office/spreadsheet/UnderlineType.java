/*
 * Lists underline styles; NONE and NOT_DEFINED are separate members.
 */
package com.syterel.office.spreadsheet;

public enum UnderlineType
{
	SINGLE,
	SINGLE_ACCOUNTING,
	DOUBLE,
	DOUBLE_ACCOUNTING,
	NONE,
	NOT_DEFINED
}
