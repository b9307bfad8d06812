package com.syterel.office.spreadsheet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CellReferenceTest
{
	private static String names(CellReference reference)
	{
		StringBuilder result = new StringBuilder();

		for (CellPosition position : reference.getPositions())
		{
			result.append(position).append(' ');
		}

		return result.toString().trim();
	}

	@Test
	public void referencesBecomePositionsAndBack()
	{
		CellPosition position = new CellPosition("AB12");
		assertEquals(28, position.getColumn());
		assertEquals(12, position.getRow());
		assertEquals("AB12", position.toString());
		assertEquals("AA3", new CellPosition("AA", 3).toString());

		assertEquals("A1 A2 B1 B2", names(new CellReference("$A$1:B2")));
		assertEquals("Z9", names(new CellReference("Z$9")));
	}

	@Test
	public void referencesWithoutAPosition()
	{
		assertEquals(-1, new CellPosition("AB").getRow());
		assertEquals("", new CellPosition("AB").toString());
		assertEquals(0, new CellReference("B2:A1").getPositions().length);
	}
}
