/*
 * Expands a shared formula, written once on a master cell, into the formula each cell of the
 * shared range should hold. The constructor records, for each cell reference in the master
 * formula, how far the master cell lies from it in columns and rows. getFormula(String) reapplies
 * those distances from the target cell and rebuilds the formula from its tokens, giving null for a
 * cell outside the range.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.Util;
import com.syterel.office.spreadsheet.formulaParsing.FormulaParser;
import com.syterel.office.spreadsheet.formulaParsing.FormulaToken;
import com.syterel.office.spreadsheet.formulaParsing.FormulaTokenSubtype;
import com.syterel.office.spreadsheet.formulaParsing.FormulaTokenType;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MasterSharedFormula
{
	/**
	 * Matches one whole cell name: optional $, column letters, optional $, row digits; lowercase
	 * letters or a bare column do not match.
	 */
	private static final Pattern CELL_NAME = Pattern.compile("(\\$?)([A-Z]+)(\\$?)(\\d+)");

	/**
	 * Values are the master cell's column or row minus the referenced one. getFormula looks keys
	 * up as letters plus digits with any $ dropped.
	 */
	private HashMap<String, Integer> columnOffsets = new HashMap<String, Integer>();
	private HashMap<String, Integer> rowOffsets = new HashMap<String, Integer>();
	private String formula;
	private CellReference sharedRange;
	
	MasterSharedFormula(String cellReference, String formula, String sharedRange)
	{
		this.formula = formula;
		
		// Any exception empties the shared range, so getFormula gives null for every cell and the
		// cells keep the formula they were read with.
		try
		{
			CellPosition cellPosition = new CellPosition(cellReference);
			this.sharedRange = new CellReference(sharedRange);
			
			FormulaParser tempFormulaParser = new FormulaParser(formula);
            for (int i = 0; i < tempFormulaParser.getTokens().size(); i++)
            {
                if (tempFormulaParser.getTokens().get(i).getType() == FormulaTokenType.OPERAND && tempFormulaParser.getTokens().get(i).getSubtype() == FormulaTokenSubtype.RANGE)
                {
                	String token = tempFormulaParser.getTokens().get(i).getValue();

                    // Any sheet prefix up to the last ! is cut off; with no !, lastIndexOf gives
                    // -1 and the whole token is kept.
                    CellReference tempCellReference = new CellReference(token.substring(token.lastIndexOf('!') + 1));

                    // References whose first position lacks a positive column or row are not
                    // recorded, so getFormula leaves them as written.
                    if (tempCellReference.getPositions().length > 0 && tempCellReference.getPositions()[0].getColumn() > 0 && tempCellReference.getPositions()[0].getRow() > 0)
                    {
                        for (int k = 0; k < tempCellReference.getPositions().length; k++)
                        {
                            // For example, a master cell at column 3, row 3 that refers to column
                            // 1, row 1 stores offsets 2 and 2.
                            int columnOffset = cellPosition.getColumn() - tempCellReference.getPositions()[k].getColumn();
                            int rowOffset = cellPosition.getRow() - tempCellReference.getPositions()[k].getRow();

                            String cellName = tempCellReference.getPositions()[k].toString();
                            // A repeated reference gives the same offsets, so the first entry is
                            // kept.
                            if (!columnOffsets.containsKey(cellName))
                            {   
                            	columnOffsets.put(cellName, columnOffset);
                            	rowOffsets.put(cellName, rowOffset);
                            }
                        }
                    }
                }
            }
		}
		catch(Exception e)
		{
			this.sharedRange = new CellReference();
		}
	}
	
	public String getFormula(String cellReference)
	{
		boolean isFound = false;
		
		String calculatedFormula = null;
		
		CellPosition cellPosition = new CellPosition(cellReference);
		
		for (int i = 0; i < sharedRange.getPositions().length; i++)
		{
			if (cellPosition.getColumn() == sharedRange.getPositions()[i].getColumn() && cellPosition.getRow() == sharedRange.getPositions()[i].getRow())
			{
				isFound = true;
				break;
			}
		}
		
		if (isFound)
		{
			// A leading = on the master formula is carried over before the tokens are appended.
			StringBuilder shiftedFormula = new StringBuilder(formula.startsWith("=") ? "=" : "");

			// The formula is rebuilt token by token, so each reference is shifted once and text,
			// function names and sheet names stay as written.
			for (FormulaToken token : new FormulaParser(formula).getTokens())
			{
				String value = token.getValue();

				if (token.getType() == FormulaTokenType.OPERAND && token.getSubtype() == FormulaTokenSubtype.RANGE)
				{
					// split with limit -1 keeps empty parts, so no colon is lost. The sheet
					// prefix, including !, stays in value and the parts are added back after it.
					String[] parts = value.substring(value.lastIndexOf('!') + 1).split(":", -1);
					value = value.substring(0, value.lastIndexOf('!') + 1);

					for (int k = 0; k < parts.length; k++)
					{
						Matcher matcher = CELL_NAME.matcher(parts[k]);
						// A part that does not match gives a null name, which finds no offsets, so
						// the part is copied unchanged.
						String name = matcher.matches() ? matcher.group(2) + matcher.group(4) : null;

						// Continuing the example, a cell at column 4, row 5 maps the reference to
						// column 2, row 3. A column or row marked with $ stays.
						if (columnOffsets.containsKey(name))
						{
							parts[k] = matcher.group(1) + (matcher.group(1).isEmpty() ? Util.convertColumnIndex(cellPosition.getColumn() - columnOffsets.get(name)) : matcher.group(2))
									+ matcher.group(3) + (matcher.group(3).isEmpty() ? String.valueOf(cellPosition.getRow() - rowOffsets.get(name)) : matcher.group(4));
						}

						value += (k > 0 ? ":" : "") + parts[k];
					}
				}
				else if (token.getSubtype() == FormulaTokenSubtype.TEXT)
				{
					// Text tokens are written back in double quotes, with inner quotes doubled.
					value = "\"" + value.replace("\"", "\"\"") + "\"";
				}
				else if (token.getType() == FormulaTokenType.FUNCTION && token.getSubtype() == FormulaTokenSubtype.START)
				{
					// A function start token is written with an opening parenthesis after its
					// name.
					value += "(";
				}

				shiftedFormula.append(value);
			}

			calculatedFormula = shiftedFormula.toString();
		}

		return calculatedFormula;
	}
	
	public String getFormula()
	{
		 return formula;
	}
}
