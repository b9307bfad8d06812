package com.syterel.office.spreadsheet.formulaParsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FormulaParserTest
{
	private static String tokens(String formula)
	{
		StringBuilder result = new StringBuilder();

		for (FormulaToken token : new FormulaParser(formula).getTokens())
		{
			result.append(token.getType()).append('/').append(token.getSubtype()).append('[').append(token.getValue()).append("] ");
		}

		return result.toString().trim();
	}

	@Test
	public void tokensOfEachKind()
	{
		assertEquals("OPERATOR_PREFIX/NOTHING[-] FUNCTION/START[SUM] OPERAND/RANGE[A1:C3] ARGUMENT/NOTHING[,] "
				+ "WHITESPACE/NOTHING[ ] OPERAND/RANGE[$B$2] FUNCTION/STOP[)] OPERATOR_INFIX/NOTHING[*] "
				+ "OPERAND/NUMBER[10] OPERATOR_POSTFIX/NOTHING[%] OPERATOR_INFIX/NOTHING[>=] OPERAND/NUMBER[1.5E+3]",
				tokens("=-SUM(A1:C3, $B$2)*10%>=1.5E+3"));

		assertEquals("FUNCTION/START[IF] OPERAND/RANGE['My Sheet'!A1] OPERATOR_INFIX/NOTHING[<>] OPERAND/ERROR[#N/A] "
				+ "ARGUMENT/NOTHING[,] OPERAND/TEXT[say \"hi\", (A1)] ARGUMENT/NOTHING[,] SUBEXPRESSION/START[(] "
				+ "OPERAND/RANGE[Sheet1!B1] OPERATOR_INFIX/NOTHING[,] OPERAND/RANGE[C1] SUBEXPRESSION/STOP[)] "
				+ "OPERATOR_INFIX/NOTHING[&] OPERAND/LOGICAL[TRUE] OPERATOR_INFIX/NOTHING[/] OPERAND/ERROR[#DIV/0!] FUNCTION/STOP[)]",
				tokens("IF('My Sheet'!A1<>#N/A,\"say \"\"hi\"\", (A1)\",(Sheet1!B1,C1)&TRUE/#DIV/0!)"));

		assertEquals("FUNCTION/START[LOG10] OPERAND/RANGE[Table1[[#This Row],[Net, €]]] FUNCTION/STOP[)] "
				+ "OPERATOR_INFIX/NOTHING[-] OPERAND/RANGE[Sheet2!#REF!]",
				tokens("LOG10(Table1[[#This Row],[Net, €]])-Sheet2!#REF!"));

		for (String broken : new String[] { "SUM(A1", "A1)", "\"open" })
		{
			try
			{
				new FormulaParser(broken);
				fail(broken);
			}
			catch (IllegalArgumentException expected)
			{
			}
		}
	}
}
