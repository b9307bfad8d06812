package com.syterel.office.spreadsheet;

/**
 * Publishes the workbook being opened or saved, so cells and cell formats can resolve their style
 * and shared-string indexes against it. Null outside open and save.
 */
public class SharedSpreadsheet
{
	private static final SharedSpreadsheet instance = new SharedSpreadsheet();

	private Workbook workbook;

	private SharedSpreadsheet()
	{

	}

	public static SharedSpreadsheet getInstance()
	{
		return instance;
	}

	public Workbook getWorkbook()
	{
		return workbook;
	}

	void setWorkbook(Workbook workbook)
	{
		this.workbook = workbook;
	}
}
