package com.syterel.office.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MasterSharedFormulaTest
{
	private static String shift(String formula, String cell)
	{
		return new MasterSharedFormula("C1", formula, "C1:C5").getFormula(cell);
	}

	@Test
	public void referencesShiftForAnotherCellOfTheRange()
	{
		assertEquals("A3*2+$B$1", shift("A1*2+$B$1", "C3"));
		assertEquals("SUM(A3:B4)", shift("SUM(A1:B2)", "C3"));
		assertEquals("Sheet1!A3+'My Sheet'!B3", shift("Sheet1!A1+'My Sheet'!B1", "C3"));
		assertEquals("IF(A2>0,\"B1\",LOG10(2))", shift("IF(A1>0,\"B1\",LOG10(2))", "C2"));
		assertNull(shift("A1", "D3"));

		// Each reference moves once, and a column or row marked with $ stays.
		assertEquals("A2+A3", shift("A1+A2", "C2"));
		assertEquals("$A2*C$1", new MasterSharedFormula("C1", "$A1*B$1", "C1:D3").getFormula("D2"));
	}
}
