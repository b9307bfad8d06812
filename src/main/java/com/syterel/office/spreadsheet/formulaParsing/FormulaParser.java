package com.syterel.office.spreadsheet.formulaParsing;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Splits an A1-style formula, with or without its leading '=', into tokens. A function or a
 * parenthesised subexpression gives a START token and a STOP token. A comma directly inside a
 * function separates arguments; anywhere else it is the union operator. A sheet-qualified or
 * bracketed reference stays one operand. Unbalanced parentheses or an unclosed quote throw
 * IllegalArgumentException.
 */
public class FormulaParser
{
	private static final String OPERATORS = "+-*/^&=<>%";
	private static final String[] ERRORS = {"#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A", "#GETTING_DATA"};
	private static final Pattern NUMBER = Pattern.compile("(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
	private static final Pattern NUMBER_BEFORE_EXPONENT_SIGN = Pattern.compile("(\\d+\\.?\\d*|\\.\\d+)[eE]");

	private List<FormulaToken> tokens = new ArrayList<FormulaToken>();

	public FormulaParser(String formula)
	{
		parse(formula);
	}

	public List<FormulaToken> getTokens()
	{
		return tokens;
	}

	private void parse(String formula)
	{
		// Open functions and subexpressions, innermost last.
		List<FormulaTokenType> openings = new ArrayList<FormulaTokenType>();
		StringBuilder operand = new StringBuilder();
		int i = formula.startsWith("=") ? 1 : 0;

		while (i < formula.length())
		{
			char c = formula.charAt(i);

			if (c == '"')
			{
				addOperand(operand);
				StringBuilder text = new StringBuilder();
				i = readQuoted(formula, i, text);
				tokens.add(new FormulaToken(text.toString(), FormulaTokenType.OPERAND, FormulaTokenSubtype.TEXT));
			}
			else if (c == '\'')
			{
				// A quoted sheet name is kept with its quotes as part of the reference.
				int end = readQuoted(formula, i, new StringBuilder());
				operand.append(formula, i, end);
				i = end;
			}
			else if (c == '[')
			{
				// Workbook indexes and structured references may hold any character, nested brackets too.
				int depth = 0;
				do
				{
					if (i >= formula.length())
					{
						throw new IllegalArgumentException("Unclosed bracket in formula: " + formula);
					}
					char d = formula.charAt(i++);
					depth += d == '[' ? 1 : d == ']' ? -1 : 0;
					operand.append(d);
				}
				while (depth > 0);
			}
			else if (c == '#' && errorAt(formula, i) != null)
			{
				String error = errorAt(formula, i);
				if (operand.length() == 0)
				{
					tokens.add(new FormulaToken(error, FormulaTokenType.OPERAND, FormulaTokenSubtype.ERROR));
				}
				else
				{
					// For example Sheet1!#REF!, a reference whose target was deleted.
					operand.append(error);
				}
				i += error.length();
			}
			else if ((c == '+' || c == '-') && NUMBER_BEFORE_EXPONENT_SIGN.matcher(operand).matches())
			{
				operand.append(c);
				i++;
			}
			else if (c == '(' && operand.length() > 0)
			{
				tokens.add(new FormulaToken(operand.toString(), FormulaTokenType.FUNCTION, FormulaTokenSubtype.START));
				operand.setLength(0);
				openings.add(FormulaTokenType.FUNCTION);
				i++;
			}
			else if (c == '(' || c == ')' || c == ',' || Character.isWhitespace(c) || OPERATORS.indexOf(c) >= 0)
			{
				addOperand(operand);
				i = addDelimiter(formula, i, openings);
			}
			else
			{
				operand.append(c);
				i++;
			}
		}

		addOperand(operand);

		if (!openings.isEmpty())
		{
			throw new IllegalArgumentException("Missing closing parenthesis in formula: " + formula);
		}
	}

	/**
	 * Adds the token of the delimiter at index i and returns the index after it.
	 */
	private int addDelimiter(String formula, int i, List<FormulaTokenType> openings)
	{
		char c = formula.charAt(i);
		String next = i + 1 < formula.length() ? formula.substring(i + 1, i + 2) : "";

		if (c == '(')
		{
			tokens.add(new FormulaToken("(", FormulaTokenType.SUBEXPRESSION, FormulaTokenSubtype.START));
			openings.add(FormulaTokenType.SUBEXPRESSION);
		}
		else if (c == ')')
		{
			if (openings.isEmpty())
			{
				throw new IllegalArgumentException("Unmatched closing parenthesis in formula: " + formula);
			}
			tokens.add(new FormulaToken(")", openings.remove(openings.size() - 1), FormulaTokenSubtype.STOP));
		}
		else if (c == ',')
		{
			boolean inFunction = !openings.isEmpty() && openings.get(openings.size() - 1) == FormulaTokenType.FUNCTION;
			tokens.add(new FormulaToken(",", inFunction ? FormulaTokenType.ARGUMENT : FormulaTokenType.OPERATOR_INFIX, FormulaTokenSubtype.NOTHING));
		}
		else if (Character.isWhitespace(c))
		{
			int end = i;
			while (end < formula.length() && Character.isWhitespace(formula.charAt(end)))
			{
				end++;
			}
			tokens.add(new FormulaToken(formula.substring(i, end), FormulaTokenType.WHITESPACE, FormulaTokenSubtype.NOTHING));
			return end;
		}
		else if (c == '%')
		{
			tokens.add(new FormulaToken("%", FormulaTokenType.OPERATOR_POSTFIX, FormulaTokenSubtype.NOTHING));
		}
		else if ((c == '<' && (next.equals("=") || next.equals(">"))) || (c == '>' && next.equals("=")))
		{
			tokens.add(new FormulaToken(c + next, FormulaTokenType.OPERATOR_INFIX, FormulaTokenSubtype.NOTHING));
			return i + 2;
		}
		else if ((c == '+' || c == '-') && isPrefixPosition())
		{
			tokens.add(new FormulaToken(String.valueOf(c), FormulaTokenType.OPERATOR_PREFIX, FormulaTokenSubtype.NOTHING));
		}
		else
		{
			tokens.add(new FormulaToken(String.valueOf(c), FormulaTokenType.OPERATOR_INFIX, FormulaTokenSubtype.NOTHING));
		}

		return i + 1;
	}

	/**
	 * A sign is a prefix operator when nothing but whitespace, an operator, an argument separator
	 * or an opening parenthesis comes before it.
	 */
	private boolean isPrefixPosition()
	{
		for (int k = tokens.size() - 1; k >= 0; k--)
		{
			FormulaToken token = tokens.get(k);

			if (token.getType() != FormulaTokenType.WHITESPACE)
			{
				return token.getType() == FormulaTokenType.OPERATOR_INFIX || token.getType() == FormulaTokenType.OPERATOR_PREFIX
						|| token.getType() == FormulaTokenType.ARGUMENT || token.getSubtype() == FormulaTokenSubtype.START;
			}
		}

		return true;
	}

	private void addOperand(StringBuilder operand)
	{
		if (operand.length() == 0)
		{
			return;
		}

		String value = operand.toString();
		FormulaTokenSubtype subtype = FormulaTokenSubtype.RANGE;

		if (value.equalsIgnoreCase("TRUE") || value.equalsIgnoreCase("FALSE"))
		{
			subtype = FormulaTokenSubtype.LOGICAL;
		}
		else if (NUMBER.matcher(value).matches())
		{
			subtype = FormulaTokenSubtype.NUMBER;
		}

		tokens.add(new FormulaToken(value, FormulaTokenType.OPERAND, subtype));
		operand.setLength(0);
	}

	private static String errorAt(String formula, int i)
	{
		for (String error : ERRORS)
		{
			if (formula.startsWith(error, i))
			{
				return error;
			}
		}

		return null;
	}

	/**
	 * Reads the text quoted at index start, where a doubled quote stands for one, into content and
	 * returns the index after the closing quote.
	 */
	private static int readQuoted(String formula, int start, StringBuilder content)
	{
		char quote = formula.charAt(start);
		int i = start + 1;

		while (true)
		{
			if (i >= formula.length())
			{
				throw new IllegalArgumentException("Unclosed quote in formula: " + formula);
			}

			char c = formula.charAt(i);

			if (c != quote)
			{
				content.append(c);
				i++;
			}
			else if (i + 1 < formula.length() && formula.charAt(i + 1) == quote)
			{
				content.append(quote);
				i += 2;
			}
			else
			{
				return i + 1;
			}
		}
	}
}
