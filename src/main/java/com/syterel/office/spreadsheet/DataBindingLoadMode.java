/*
 * Load modes of a data binding; DataBinding starts with NONE.
 */
package com.syterel.office.spreadsheet;

public enum DataBindingLoadMode
{
	NORMAL,
	DELAY_LOAD,
	ASYNCHRONOUS,
	OBJECT_MODEL,
	NONE
}
