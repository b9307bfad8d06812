/*
 * Holds a cell's column index and row number, built from text such as "B12", a column name and
 * row, or two ints; toString turns it back into text.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.Util;

public class CellPosition 
{
	private int column = -1;
	private int row = -1;

	public CellPosition()
	{

	}

	public CellPosition(String columnName, int row)
	{
		this.column = Util.convertColumnIndex(columnName);
		this.row = row;
	}

	public CellPosition(int column, int row)
	{
		this.column = column;
		this.row = row;
	}

	public CellPosition(String position)
	{
		parsePosition(position);
	}

    private void parsePosition(String position)
	{

		// Starts at 1 so the first character stays in the column part; "B12" splits at the first
		// digit into "B" and 12. With no digit, both fields stay -1.
		for(int i = 1; i < position.length(); i++)
		{
			if(Character.isDigit(position.charAt(i)))
			{
				String columnName = position.substring(0, i);
				String rowNumber = position.substring(i);

				column = Util.convertColumnIndex(columnName);
				row = Integer.parseInt(rowNumber);
				break;
			}
		}
	}
	
	public CellPosition clone()
	{
		CellPosition copy = new CellPosition();

		copy.column = column;
		copy.row = row;

		return copy;
	}

	public String toString()
	{
		String position = "";

		// An unset column or row yields an empty string.
		if(column == -1 || row == -1)
		{
            return position;
		}

		position += Util.convertColumnIndex(column);
		position += row;

		return position;
	}

	public int getColumn()
	{
		return column;
	}

	public void setColumn(int column)
	{
		this.column = column;
	}

	public int getRow()
	{
		return row;
	}

	public void setRow(int row)
	{
		this.row = row;
	}

}
