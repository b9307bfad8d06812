/*
 * Expands a reference such as "A1" or "$A$1:$B$2" into the CellPosition of each cell it covers,
 * which getPositions exposes as an array.
 */
package com.syterel.office.spreadsheet;

import java.util.ArrayList;
import java.util.List;

public class CellReference 
{
	private CellPosition[] positions = new CellPosition[0];

	public CellReference()
	{

	}

	public CellReference(String reference)
	{
		parseReference(reference);
	}
	
	private void parseReference(String reference)
	{
		if(reference == null)
		{
			throw new NullPointerException("Reference cannot be null.");
		}

		// Dollar signs are dropped, so absolute and relative forms parse alike.
		reference = reference.replace("$", "");

		int startIndex = reference.indexOf(":");

		if(startIndex >= 0)
		{
			CellPosition upperLeft = new CellPosition(reference.substring(0, startIndex));
			CellPosition lowerRight = new CellPosition(reference.substring(startIndex + 1));

			List<CellPosition> tempList = new ArrayList<CellPosition>();

			// Fills column by column: "A1:B2" gives A1, A2, B1, B2. If the first corner lies right
			// of or below the second, the range adds nothing and the array stays empty.
			for(int i = upperLeft.getColumn(); i <= lowerRight.getColumn(); i++)
			{
				for(int j = upperLeft.getRow(); j <= lowerRight.getRow(); j++)
				{
					tempList.add(new CellPosition(i, j));
				}
			}

			positions = tempList.toArray(positions);
		}
		else
		{
			positions = new CellPosition[1];
			positions[0] = new CellPosition(reference);
		}
	}

	public CellReference clone()
	{
		CellReference copy = new CellReference();

		if(positions != null)
		{
			copy.positions = new CellPosition[positions.length];
            System.arraycopy(positions, 0, copy.positions, 0, positions.length);
		}

		return copy;
	}

	public CellPosition[] getPositions()
	{
		return positions;
	}
}
