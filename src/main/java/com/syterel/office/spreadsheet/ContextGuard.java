package com.syterel.office.spreadsheet;

/**
 * Entered at the start of every open and save of a workbook. Nothing has to be set up there: the
 * workbook itself publishes what the part readers and writers share (SharedSpreadsheet,
 * SharedOfficeDocument, SharedObjects).
 */
class ContextGuard
{
	private ContextGuard()
	{

	}

	static void enter()
	{

	}
}
