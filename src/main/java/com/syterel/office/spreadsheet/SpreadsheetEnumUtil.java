/*
 * Converts between the text tokens found in spreadsheet markup and the library's enum constants,
 * plus one boolean reader. Apart from parseBoolean, the methods come in overloaded pairs. The
 * String overload compares its argument with fixed tokens using case-sensitive String.equals, down
 * an if-else chain, and returns the first matching constant. The enum overload compares by
 * identity and returns that constant's token. Null or unmatched input does not throw; it drops to
 * the final else, which in most readers yields NONE and in most writers yields "none". There are
 * no fields, and the private constructor blocks instantiation, so calls may come in any order
 * without shared state.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.spreadsheet.comments.CommentDisplayType;
import com.syterel.office.spreadsheet.connections.CommandType;
import com.syterel.office.spreadsheet.connections.CredentialsMethod;
import com.syterel.office.spreadsheet.connections.DatabaseSourceType;
import com.syterel.office.spreadsheet.connections.FileType;
import com.syterel.office.spreadsheet.connections.HtmlFormattingHandling;
import com.syterel.office.spreadsheet.connections.ParameterType;
import com.syterel.office.spreadsheet.connections.Qualifier;
import com.syterel.office.spreadsheet.connections.ReconnectionMethod;
import com.syterel.office.spreadsheet.connections.TextFieldDataType;
import com.syterel.office.spreadsheet.drawing.EditAs;
import com.syterel.office.spreadsheet.externalLinks.DdeValueType;
import com.syterel.office.spreadsheet.pivotTables.DisplayFormat;
import com.syterel.office.spreadsheet.pivotTables.FieldSortType;
import com.syterel.office.spreadsheet.pivotTables.PivotAreaType;
import com.syterel.office.spreadsheet.pivotTables.PivotItemType;
import com.syterel.office.spreadsheet.pivotTables.PivotTableAxis;
import com.syterel.office.spreadsheet.pivotTables.PivotTableFormatType;
import com.syterel.office.spreadsheet.pivotTables.SourceType;
import com.syterel.office.spreadsheet.queryTables.GrowShrinkType;
import com.syterel.office.spreadsheet.revisions.FormulaExpressionType;
import com.syterel.office.spreadsheet.revisions.RevisionAction;
import com.syterel.office.spreadsheet.revisions.RowColumnActionType;
import com.syterel.office.spreadsheet.styles.BorderStyle;
import com.syterel.office.spreadsheet.styles.GradientType;
import com.syterel.office.spreadsheet.styles.HorizontalAlignment;
import com.syterel.office.spreadsheet.styles.PatternType;
import com.syterel.office.spreadsheet.styles.TableStyleType;
import com.syterel.office.spreadsheet.styles.VerticalAlignment;
import com.syterel.office.spreadsheet.tables.TableType;
import com.syterel.office.spreadsheet.tables.TotalsRowFunction;
import com.syterel.office.spreadsheet.tables.XmlDataType;

public class SpreadsheetEnumUtil {
	
	private SpreadsheetEnumUtil() {
		
	}
	
	/**
	 * Only the exact tokens "1" and "true" give true. Everything else gives false, including
	 * "TRUE", "True", "yes", " 1" with a leading space, "0" and null, because equals compares
	 * whole strings with case.
	 */
	public static boolean parseBoolean(String booleanString) {

		// The null check comes first so that equals is never called on a null reference; with null
		// the && stops early and the method returns false.
		if (booleanString != null && (booleanString.equals("1") || booleanString.equals("true"))) {
			return true;
		}

		return false;
	}
	
	/**
	 * Reads a paper code held as decimal text. The text is matched as a string, not parsed as a
	 * number, so "9" reads as A4_PAPER while "09" and "9.0" read as NONE. Each code appears in one
	 * branch only, so the order of the branches does not change any result.
	 */
	public static PaperSize parsePaperSize(String size) {
        // Each branch repeats the null check because it is the left side of its own && expression;
        // a null size fails every branch and reaches the final else.
        if (size != null && size.equals("1")) {
            return PaperSize.LETTER_PAPER;
        } else if (size != null && size.equals("5")) {
            return PaperSize.LEGAL_PAPER;
        } else if (size != null && size.equals("45")) {
            return PaperSize.STANDARD_PAPER_10X11;
        } else if (size != null && size.equals("16")) {
            return PaperSize.STANDARD_PAPER_10X14;
        } else if (size != null && size.equals("17")) {
            return PaperSize.STANDARD_PAPER_11X17;
        } else if (size != null && size.equals("46")) {
            return PaperSize.STANDARD_PAPER_15X11;
        } else if (size != null && size.equals("44")) {
            return PaperSize.STANDARD_PAPER_9X11;
        } else if (size != null && size.equals("57")) {
            // Codes here are not in numeric order: "57" comes before "66", "8" and "63", so search
            // by code rather than by position when changing a mapping.
            return PaperSize.SUPER_A_PAPER;
        } else if (size != null && size.equals("66")) {
            return PaperSize.A2_PAPER;
        } else if (size != null && size.equals("8")) {
            return PaperSize.A3_PAPER;
        } else if (size != null && size.equals("63")) {
            return PaperSize.A3_EXTRA_PAPER;
        } else if (size != null && size.equals("68")) {
            return PaperSize.A3_EXTRA_TRANSVERSE_PAPER;
        } else if (size != null && size.equals("67")) {
            return PaperSize.A3_TRANSVERSE_PAPER;
        } else if (size != null && size.equals("9")) {
            return PaperSize.A4_PAPER;
        } else if (size != null && size.equals("53")) {
            return PaperSize.A4_EXTRA_PAPER;
        } else if (size != null && size.equals("60")) {
            return PaperSize.A4_PLUS_PAPER;
        } else if (size != null && size.equals("55")) {
            return PaperSize.A4_TRANSVERSE_PAPER;
        } else if (size != null && size.equals("10")) {
            return PaperSize.A4_SMALL_PAPER;
        } else if (size != null && size.equals("11")) {
            return PaperSize.A5_PAPER;
        } else if (size != null && size.equals("64")) {
            return PaperSize.A5_EXTRA_PAPER;
        } else if (size != null && size.equals("61")) {
            return PaperSize.A5_TRANSVERSE_PAPER;
        } else if (size != null && size.equals("58")) {
            return PaperSize.SUPER_B_PAPER;
        } else if (size != null && size.equals("12")) {
            // "12" reads as B4_PAPER, while "42" further down reads as the separate constant
            // ISO_B4, and "33" reads as B4_ENVELOPE.
            return PaperSize.B4_PAPER;
        } else if (size != null && size.equals("13")) {
            return PaperSize.B5_PAPER;
        } else if (size != null && size.equals("65")) {
            return PaperSize.ISO_B5_EXTRA_PAPER;
        } else if (size != null && size.equals("62")) {
            return PaperSize.JIS_B5_TRANSVERSE_PAPER;
        } else if (size != null && size.equals("24")) {
            return PaperSize.C_PAPER;
        } else if (size != null && size.equals("25")) {
            return PaperSize.D_PAPER;
        } else if (size != null && size.equals("20")) {
            // The POUND_*_ENVELOPE constants use codes "19" to "23": "19" is POUND_9_ENVELOPE and
            // "20" to "23" are POUND_10, 11, 12 and 14 in that order.
            return PaperSize.POUND_10_ENVELOPE;
        } else if (size != null && size.equals("21")) {
            return PaperSize.POUND_11_ENVELOPE;
        } else if (size != null && size.equals("22")) {
            return PaperSize.POUND_12_ENVELOPE;
        } else if (size != null && size.equals("23")) {
            return PaperSize.POUND_14_ENVELOPE;
        } else if (size != null && size.equals("19")) {
            return PaperSize.POUND_9_ENVELOPE;
        } else if (size != null && size.equals("33")) {
            return PaperSize.B4_ENVELOPE;
        } else if (size != null && size.equals("34")) {
            return PaperSize.B5_ENVELOPE;
        } else if (size != null && size.equals("35")) {
            return PaperSize.B6_ENVELOPE;
        } else if (size != null && size.equals("29")) {
            return PaperSize.C3_ENVELOPE;
        } else if (size != null && size.equals("30")) {
            return PaperSize.C4_ENVELOPE;
        } else if (size != null && size.equals("28")) {
            return PaperSize.C5_ENVELOPE;
        } else if (size != null && size.equals("31")) {
            return PaperSize.C6_ENVELOPE;
        } else if (size != null && size.equals("32")) {
            return PaperSize.C65_ENVELOPE;
        } else if (size != null && size.equals("27")) {
            return PaperSize.DL_ENVELOPE;
        } else if (size != null && size.equals("47")) {
            return PaperSize.INVITE_ENVELOPE;
        } else if (size != null && size.equals("36")) {
            return PaperSize.ITALY_ENVELOPE;
        } else if (size != null && size.equals("37")) {
            return PaperSize.MONARCH_ENVELOPE;
        } else if (size != null && size.equals("38")) {
            return PaperSize.ENVELOPE_634;
        } else if (size != null && size.equals("26")) {
            return PaperSize.E_PAPER;
        } else if (size != null && size.equals("7")) {
            return PaperSize.EXECUTIVE_PAPER;
        } else if (size != null && size.equals("41")) {
            return PaperSize.GERMAN_LEGAL_FANFOLD;
        } else if (size != null && size.equals("40")) {
            return PaperSize.GERMAN_STANDARD_FANFOLD;
        } else if (size != null && size.equals("39")) {
            return PaperSize.US_STANDARD_FANFOLD;
        } else if (size != null && size.equals("14")) {
            return PaperSize.FOLIO_PAPER;
        } else if (size != null && size.equals("42")) {
            return PaperSize.ISO_B4;
        } else if (size != null && size.equals("43")) {
            return PaperSize.JAPANESE_DOUBLE_POSTCARD;
        } else if (size != null && size.equals("4")) {
            return PaperSize.LEDGER_PAPER;
        } else if (size != null && size.equals("51")) {
            return PaperSize.LEGAL_EXTRA_PAPER;
        } else if (size != null && size.equals("50")) {
            return PaperSize.LETTER_EXTRA_PAPER;
        } else if (size != null && size.equals("56")) {
            return PaperSize.LETTER_EXTRA_TRANSVERSE_PAPER;
        } else if (size != null && size.equals("59")) {
            return PaperSize.LETTER_PLUS_PAPER;
        } else if (size != null && size.equals("54")) {
            return PaperSize.LETTER_TRANSVERSE_PAPER;
        } else if (size != null && size.equals("2")) {
            return PaperSize.LETTER_SMALL_PAPER;
        } else if (size != null && size.equals("18")) {
            return PaperSize.NOTE_PAPER;
        } else if (size != null && size.equals("15")) {
            return PaperSize.QUARTO_PAPER;
        } else if (size != null && size.equals("6")) {
            return PaperSize.STATEMENT_PAPER;
        } else if (size != null && size.equals("3")) {
            return PaperSize.TABLOID_PAPER;
        } else if (size != null && size.equals("52")) {
            return PaperSize.TABLOID_EXTRA_PAPER;
        } else {
            return PaperSize.NONE;
        }
    }

    /**
     * The reverse of the reader. Each constant writes the code it reads from, so reading "66"
     * gives A2_PAPER and writing A2_PAPER gives "66" again.
     */
    public static String parsePaperSize(PaperSize size) {
        if (size == PaperSize.LETTER_PAPER) {
            return "1";
        } else if (size == PaperSize.LEGAL_PAPER) {
            return "5";
        } else if (size == PaperSize.STANDARD_PAPER_10X11) {
            return "45";
        } else if (size == PaperSize.STANDARD_PAPER_10X14) {
            return "16";
        } else if (size == PaperSize.STANDARD_PAPER_11X17) {
            return "17";
        } else if (size == PaperSize.STANDARD_PAPER_15X11) {
            return "46";
        } else if (size == PaperSize.STANDARD_PAPER_9X11) {
            return "44";
        } else if (size == PaperSize.SUPER_A_PAPER) {
            return "57";
        } else if (size == PaperSize.A2_PAPER) {
            return "66";
        } else if (size == PaperSize.A3_PAPER) {
            return "8";
        } else if (size == PaperSize.A3_EXTRA_PAPER) {
            return "63";
        } else if (size == PaperSize.A3_EXTRA_TRANSVERSE_PAPER) {
            return "68";
        } else if (size == PaperSize.A3_TRANSVERSE_PAPER) {
            return "67";
        } else if (size == PaperSize.A4_PAPER) {
            return "9";
        } else if (size == PaperSize.A4_EXTRA_PAPER) {
            return "53";
        } else if (size == PaperSize.A4_PLUS_PAPER) {
            return "60";
        } else if (size == PaperSize.A4_TRANSVERSE_PAPER) {
            return "55";
        } else if (size == PaperSize.A4_SMALL_PAPER) {
            return "10";
        } else if (size == PaperSize.A5_PAPER) {
            return "11";
        } else if (size == PaperSize.A5_EXTRA_PAPER) {
            return "64";
        } else if (size == PaperSize.A5_TRANSVERSE_PAPER) {
            return "61";
        } else if (size == PaperSize.SUPER_B_PAPER) {
            return "58";
        } else if (size == PaperSize.B4_PAPER) {
            return "12";
        } else if (size == PaperSize.B5_PAPER) {
            return "13";
        } else if (size == PaperSize.ISO_B5_EXTRA_PAPER) {
            return "65";
        } else if (size == PaperSize.JIS_B5_TRANSVERSE_PAPER) {
            return "62";
        } else if (size == PaperSize.C_PAPER) {
            return "24";
        } else if (size == PaperSize.D_PAPER) {
            return "25";
        } else if (size == PaperSize.POUND_10_ENVELOPE) {
            return "20";
        } else if (size == PaperSize.POUND_11_ENVELOPE) {
            return "21";
        } else if (size == PaperSize.POUND_12_ENVELOPE) {
            return "22";
        } else if (size == PaperSize.POUND_14_ENVELOPE) {
            return "23";
        } else if (size == PaperSize.POUND_9_ENVELOPE) {
            return "19";
        } else if (size == PaperSize.B4_ENVELOPE) {
            return "33";
        } else if (size == PaperSize.B5_ENVELOPE) {
            return "34";
        } else if (size == PaperSize.B6_ENVELOPE) {
            return "35";
        } else if (size == PaperSize.C3_ENVELOPE) {
            return "29";
        } else if (size == PaperSize.C4_ENVELOPE) {
            return "30";
        } else if (size == PaperSize.C5_ENVELOPE) {
            return "28";
        } else if (size == PaperSize.C6_ENVELOPE) {
            return "31";
        } else if (size == PaperSize.C65_ENVELOPE) {
            return "32";
        } else if (size == PaperSize.DL_ENVELOPE) {
            return "27";
        } else if (size == PaperSize.INVITE_ENVELOPE) {
            return "47";
        } else if (size == PaperSize.ITALY_ENVELOPE) {
            return "36";
        } else if (size == PaperSize.MONARCH_ENVELOPE) {
            return "37";
        } else if (size == PaperSize.ENVELOPE_634) {
            return "38";
        } else if (size == PaperSize.E_PAPER) {
            return "26";
        } else if (size == PaperSize.EXECUTIVE_PAPER) {
            return "7";
        } else if (size == PaperSize.GERMAN_LEGAL_FANFOLD) {
            return "41";
        } else if (size == PaperSize.GERMAN_STANDARD_FANFOLD) {
            return "40";
        } else if (size == PaperSize.US_STANDARD_FANFOLD) {
            return "39";
        } else if (size == PaperSize.FOLIO_PAPER) {
            return "14";
        } else if (size == PaperSize.ISO_B4) {
            return "42";
        } else if (size == PaperSize.JAPANESE_DOUBLE_POSTCARD) {
            return "43";
        } else if (size == PaperSize.LEDGER_PAPER) {
            return "4";
        } else if (size == PaperSize.LEGAL_EXTRA_PAPER) {
            return "51";
        } else if (size == PaperSize.LETTER_EXTRA_PAPER) {
            return "50";
        } else if (size == PaperSize.LETTER_EXTRA_TRANSVERSE_PAPER) {
            return "56";
        } else if (size == PaperSize.LETTER_PLUS_PAPER) {
            return "59";
        } else if (size == PaperSize.LETTER_TRANSVERSE_PAPER) {
            return "54";
        } else if (size == PaperSize.LETTER_SMALL_PAPER) {
            return "2";
        } else if (size == PaperSize.NOTE_PAPER) {
            return "18";
        } else if (size == PaperSize.QUARTO_PAPER) {
            return "15";
        } else if (size == PaperSize.STATEMENT_PAPER) {
            return "6";
        } else if (size == PaperSize.TABLOID_PAPER) {
            return "3";
        } else if (size == PaperSize.TABLOID_EXTRA_PAPER) {
            return "52";
        } else {
            return "1";
        }
    }
    
    /**
     * Tokens and constant names differ in places: "count" reads as NON_EMPTY_CELL_COUNT and
     * "countNums" as COUNT_NUMBERS, so the two are separate functions. "custom" reads as
     * CUSTOM_FORMULA.
     */
    public static TotalsRowFunction parseTotalsRowFunction(String function) {
		
    	if (function != null && function.equals("average")) {
			return TotalsRowFunction.AVERAGE;
		} else if (function != null && function.equals("count")) {
			return TotalsRowFunction.NON_EMPTY_CELL_COUNT;
		} else if (function != null && function.equals("countNums")) {
			return TotalsRowFunction.COUNT_NUMBERS;
		} else if (function != null && function.equals("custom")) {
			return TotalsRowFunction.CUSTOM_FORMULA;
		} else if (function != null && function.equals("max")) {
			return TotalsRowFunction.MAXIMUM;
		} else if (function != null && function.equals("min")) {
			return TotalsRowFunction.MINIMUM;
		} else if (function != null && function.equals("stdDev")) {
			return TotalsRowFunction.STANDARD_DEVIATION;
		} else if (function != null && function.equals("sum")) {
			return TotalsRowFunction.SUM;
		} else if (function != null && function.equals("var")) {
			return TotalsRowFunction.VARIANCE;
		} else {
			return TotalsRowFunction.NONE;
		}
	}

    /**
     * Writes the same tokens the reader accepts, so each constant handled here survives a round
     * trip. For example, COUNT_NUMBERS writes "countNums", which reads back as COUNT_NUMBERS.
     */
    public static String parseTotalsRowFunction(TotalsRowFunction function) {
		
    	if (function == TotalsRowFunction.AVERAGE) {
			return "average";
		} else if (function == TotalsRowFunction.NON_EMPTY_CELL_COUNT) {
			return "count";
		} else if (function == TotalsRowFunction.COUNT_NUMBERS) {
			return "countNums";
		} else if (function == TotalsRowFunction.CUSTOM_FORMULA) {
			return "custom";
		} else if (function == TotalsRowFunction.MAXIMUM) {
			return "max";
		} else if (function == TotalsRowFunction.MINIMUM) {
			return "min";
		} else if (function == TotalsRowFunction.STANDARD_DEVIATION) {
			return "stdDev";
		} else if (function == TotalsRowFunction.SUM) {
			return "sum";
		} else if (function == TotalsRowFunction.VARIANCE) {
			return "var";
		} else {
			return "none";
		}
	}
    
    /**
     * Reads a palette index given as decimal text. Several indices are aliases for the same color:
     * for example, "0" and "8" both read as BLACK, and "4", "12" and "39" all read as BLUE.
     * Indices not listed, such as "66", and null read as NONE.
     */
    public static IndexedColor parseIndexedColor(String color) {
		
		// Both the null check and the alternatives sit inside one condition. The inner parentheses
		// make the || alternatives group together before the && with the null check.
		if (color != null && (color.equals("0") || color.equals("8"))) {
			return IndexedColor.BLACK;
		} else if (color != null && (color.equals("1") || color.equals("9"))) {
			return IndexedColor.WHITE;
		} else if (color != null && (color.equals("2") || color.equals("10"))) {
			return IndexedColor.RED;
		} else if  (color != null && (color.equals("3") || color.equals("11")))  {
			return IndexedColor.LIME;
		} else if  (color != null && (color.equals("4") || color.equals("12") || color.equals("39")))  {
			return IndexedColor.BLUE;
		} else if  (color != null && (color.equals("5") || color.equals("13") || color.equals("34")))  {
			return IndexedColor.YELLOW;
		} else if  (color != null && (color.equals("6") || color.equals("14") || color.equals("33")))  {
			return IndexedColor.MAGENTA;
		} else if  (color != null && (color.equals("7") || color.equals("15") || color.equals("35")))  {
			return IndexedColor.CYAN;
		} else if  (color != null && (color.equals("16") || color.equals("37")))  {
			return IndexedColor.MAROON;
		} else if  (color != null && color.equals("17"))  {
			return IndexedColor.GREEN;
		} else if  (color != null && (color.equals("18") || color.equals("32")))  {
			return IndexedColor.NAVY;
		} else if  (color != null && color.equals("19"))  {
			return IndexedColor.OLIVE;
		} else if  (color != null && (color.equals("20") || color.equals("36")))  {
			return IndexedColor.PURPLE;
		} else if  (color != null && (color.equals("21") || color.equals("38")))  {
			return IndexedColor.TEAL;
		} else if  (color != null && color.equals("22"))  {
			return IndexedColor.SILVER;
		} else if  (color != null && color.equals("23"))  {
			return IndexedColor.GRAY;
		} else if  (color != null && color.equals("24"))  {
			return IndexedColor.ARGB_009999FF;
		} else if  (color != null && (color.equals("25") || color.equals("61")))  {
			return IndexedColor.PLUM;
		} else if  (color != null && color.equals("26"))  {
			return IndexedColor.ANTIQUE_WHITE;
		} else if  (color != null && (color.equals("27") || color.equals("41")))  {
			return IndexedColor.LIGHT_TURQUOISE;
		} else if  (color != null && color.equals("28"))  {
			return IndexedColor.ARGB_00660066;
		} else if  (color != null && color.equals("29"))  {
			return IndexedColor.ARGB_00FF8080;
		} else if  (color != null && color.equals("30"))  {
			return IndexedColor.ARGB_000066CC;
		} else if  (color != null && color.equals("31"))  {
			return IndexedColor.POWDER_BLUE;
		} else if  (color != null && color.equals("40"))  {
			return IndexedColor.SKY_BLUE;
		} else if  (color != null && color.equals("42"))  {
			return IndexedColor.LIGHT_GREEN;
		} else if  (color != null && color.equals("43"))  {
			return IndexedColor.LIGHT_YELLOW;
		} else if  (color != null && color.equals("44"))  {
			return IndexedColor.PALE_BLUE;
		} else if  (color != null && color.equals("45"))  {
			return IndexedColor.ROSE;
		} else if  (color != null && color.equals("46"))  {
			return IndexedColor.LAVENDER;
		} else if  (color != null && color.equals("47"))  {
			return IndexedColor.TAN;
		} else if  (color != null && color.equals("48"))  {
			return IndexedColor.LIGHT_BLUE;
		} else if  (color != null && color.equals("49"))  {
			return IndexedColor.AQUA;
		} else if  (color != null && color.equals("50"))  {
			return IndexedColor.ARGB_0099CC00;
		} else if  (color != null && color.equals("51"))  {
			return IndexedColor.GOLD;
		} else if  (color != null && color.equals("52"))  {
			return IndexedColor.LIGHT_ORANGE;
		} else if  (color != null && color.equals("53"))  {
			return IndexedColor.ORANGE;
		} else if  (color != null && color.equals("54"))  {
			return IndexedColor.BLUE_GRAY;
		} else if  (color != null && color.equals("55"))  {
			return IndexedColor.GRAY_40;
		} else if  (color != null && color.equals("56"))  {
			return IndexedColor.DARK_TEAL;
		} else if  (color != null && color.equals("57"))  {
			return IndexedColor.SEA_GREEN;
		} else if  (color != null && color.equals("58"))  {
			return IndexedColor.DARK_GREEN;
		} else if  (color != null && color.equals("59"))  {
			return IndexedColor.OLIVE_GREEN;
		} else if  (color != null && color.equals("60"))  {
			return IndexedColor.BROWN;
		} else if  (color != null && color.equals("62"))  {
			return IndexedColor.INDIGO;
		} else if  (color != null && color.equals("63"))  {
			return IndexedColor.GRAY_80;
		} else if  (color != null && color.equals("64"))  {
			return IndexedColor.SYSTEM_FOREGROUND;
		} else if  (color != null && color.equals("65"))  {
			return IndexedColor.SYSTEM_BACKGROUND;
		} else {
			return IndexedColor.NONE;
		}
	}

	/**
	 * Writes a palette color as one index. Each color uses the lowest index listed for it in the
	 * reader, so aliased input does not survive a round trip as text. For example, "8" reads as
	 * BLACK and is written back as "0", and "39" reads as BLUE and is written back as "4".
	 */
	public static String parseIndexedColor(IndexedColor color) {
		
		if (color == IndexedColor.BLACK) {
			return "0";
		} else if (color == IndexedColor.WHITE) {
			return "1";
		} else if (color == IndexedColor.RED) {
			return "2";
		} else if (color == IndexedColor.LIME) {
			return "3";
		} else if (color == IndexedColor.BLUE) {
			return "4";
		} else if (color == IndexedColor.YELLOW) {
			return "5";
		} else if (color == IndexedColor.MAGENTA) {
			return "6";
		} else if (color == IndexedColor.CYAN) {
			return "7";
		} else if (color == IndexedColor.MAROON) {
			return "16";
		} else if (color == IndexedColor.GREEN) {
			return "17";
		} else if (color == IndexedColor.NAVY) {
			return "18";
		} else if (color == IndexedColor.OLIVE) {
			return "19";
		} else if (color == IndexedColor.PURPLE) {
			return "20";
		} else if (color == IndexedColor.TEAL) {
			return "21";
		} else if (color == IndexedColor.SILVER) {
			return "22";
		} else if (color == IndexedColor.GRAY) {
			return "23";
		} else if (color == IndexedColor.ARGB_009999FF) {
			return "24";
		} else if (color == IndexedColor.PLUM) {
			return "25";
		} else if (color == IndexedColor.ANTIQUE_WHITE) {
			return "26";
		} else if (color == IndexedColor.LIGHT_TURQUOISE) {
			return "27";
		} else if (color == IndexedColor.ARGB_00660066) {
			return "28";
		} else if (color == IndexedColor.ARGB_00FF8080) {
			return "29";
		} else if (color == IndexedColor.ARGB_000066CC) {
			return "30";
		} else if (color == IndexedColor.POWDER_BLUE) {
			return "31";
		} else if (color == IndexedColor.SKY_BLUE) {
			return "40";
		} else if (color == IndexedColor.LIGHT_GREEN) {
			return "42";
		} else if (color == IndexedColor.LIGHT_YELLOW) {
			return "43";
		} else if (color == IndexedColor.PALE_BLUE) {
			return "44";
		} else if (color == IndexedColor.ROSE) {
			return "45";
		} else if (color == IndexedColor.LAVENDER) {
			return "46";
		} else if (color == IndexedColor.TAN) {
			return "47";
		} else if (color == IndexedColor.LIGHT_BLUE) {
			return "48";
		} else if (color == IndexedColor.AQUA) {
			return "49";
		} else if (color == IndexedColor.ARGB_0099CC00) {
			return "50";
		} else if (color == IndexedColor.GOLD) {
			return "51";
		} else if (color == IndexedColor.LIGHT_ORANGE) {
			return "52";
		} else if (color == IndexedColor.ORANGE) {
			return "53";
		} else if (color == IndexedColor.BLUE_GRAY) {
			return "54";
		} else if (color == IndexedColor.GRAY_40) {
			return "55";
		} else if (color == IndexedColor.DARK_TEAL) {
			return "56";
		} else if (color == IndexedColor.SEA_GREEN) {
			return "57";
		} else if (color == IndexedColor.DARK_GREEN) {
			return "58";
		} else if (color == IndexedColor.OLIVE_GREEN) {
			return "59";
		} else if (color == IndexedColor.BROWN) {
			return "60";
		} else if (color == IndexedColor.INDIGO) {
			return "62";
		} else if (color == IndexedColor.GRAY_80) {
			return "63";
		} else if (color == IndexedColor.SYSTEM_FOREGROUND) {
			return "64";
		} else if (color == IndexedColor.SYSTEM_BACKGROUND) {
			return "65";
		} else {
			return "none";
		}
	}
	
	/**
	 * Reads the codes "1" to "3". "0", "4" and null read as NONE.
	 */
	public static ReconnectionMethod parseReconnectionMethod(String method) {
		
		if (method != null && method.equals("1")) {
			return ReconnectionMethod.AS_REQUIRED;
		} else if (method != null && method.equals("2")) {
			return ReconnectionMethod.ALWAYS;
		} else if (method != null && method.equals("3")) {
			return ReconnectionMethod.NEVER;
		} else {
			return ReconnectionMethod.NONE;
		}
	}
	
	/**
	 * AS_REQUIRED, ALWAYS and NEVER write the same codes their reader takes, "1" to "3".
	 */
	public static String parseReconnectionMethod(ReconnectionMethod method) {
		
		if (method == ReconnectionMethod.AS_REQUIRED) {
			return "1";
		} else if (method == ReconnectionMethod.ALWAYS) {
			return "2";
		} else if (method == ReconnectionMethod.NEVER) {
			return "3";
		} else {
			return "3";
		}
	}
	
	/**
	 * Recognises three lower-case tokens. "none" has no branch and reaches NONE through the else,
	 * which matches the writer's fallback.
	 */
	public static CredentialsMethod parseCredentialsMethod(String method) {
		
		if (method != null && method.equals("integrated")) {
			return CredentialsMethod.INTEGRATED_AUTHENTICATION;
		} else if (method != null && method.equals("prompt")) {
			return CredentialsMethod.PROMPT_CREDENTIALS;
		} else if (method != null && method.equals("stored")) {
			return CredentialsMethod.STORED_CREDENTIALS;
		} else {
			return CredentialsMethod.NONE;
		}
	}
	
	/**
	 * Output tokens match the reader's inputs one for one, and NONE writes "none". Reading then
	 * writing gives back the same text for each of the four values.
	 */
	public static String parseCredentialsMethod(CredentialsMethod method) {
		
		if (method == CredentialsMethod.INTEGRATED_AUTHENTICATION) {
			return "integrated";
		} else if (method == CredentialsMethod.PROMPT_CREDENTIALS) {
			return "prompt";
		} else if (method == CredentialsMethod.STORED_CREDENTIALS) {
			return "stored";
		} else {
			return "none";
		}
	}
	
	/**
	 * For example "cell" reads as CELL, while "Cell" or "cells" reads as NONE, because the match
	 * is exact.
	 */
	public static ParameterType parseParameterType(String type) {
		
		if (type != null && type.equals("cell")) {
			return ParameterType.CELL;
		} else if (type != null && type.equals("prompt")) {
			return ParameterType.PROMPT;
		} else if (type != null && type.equals("value")) {
			return ParameterType.VALUE;
		} else {
			return ParameterType.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens, so CELL, PROMPT and VALUE each survive a round trip; NONE and
	 * null write "none".
	 */
	public static String parseParameterType(ParameterType type) {
		
		if (type == ParameterType.CELL) {
			return "cell";
		} else if (type == ParameterType.PROMPT) {
			return "prompt";
		} else if (type == ParameterType.VALUE) {
			return "value";
		} else {
			return "none";
		}
	}

    /**
     * The token for RICH_TEXT is "rtf", not the constant name; "richText" reads as NONE.
     */
    public static HtmlFormattingHandling parseHtmlFormattingHandling(String handling) {
		
		if (handling != null && handling.equals("all")) {
			return HtmlFormattingHandling.ALL;
		} else if (handling != null && handling.equals("rtf")) {
			return HtmlFormattingHandling.RICH_TEXT;
		} else {
			return HtmlFormattingHandling.NONE;
		}
	}
	
	/**
	 * RICH_TEXT writes "rtf", which the reader maps back to RICH_TEXT.
	 */
	public static String parseHtmlFormattingHandling(HtmlFormattingHandling handling) {
		
		if (handling == HtmlFormattingHandling.ALL) {
			return "all";
		} else if (handling == HtmlFormattingHandling.RICH_TEXT) {
			return "rtf";
		} else {
			return "none";
		}
	}

    /**
     * Only "add" and "delete" are recognised; any other action word reads as NONE.
     */
    public static RevisionAction parseRevisionAction(String action) {
		
		if (action != null && action.equals("add")) {
			return RevisionAction.ADD;
		} else if (action != null && action.equals("delete")) {
			return RevisionAction.DELETE;
		} else {
			return RevisionAction.NONE;
		}
	}
	
	/**
	 * ADD and DELETE write the reader's tokens; NONE and null write "none".
	 */
	public static String parseRevisionAction(RevisionAction action) {
		
		if (action == RevisionAction.ADD) {
			return "add";
		} else if (action == RevisionAction.DELETE) {
			return "delete";
		} else {
			return "none";
		}
	}
	
	/**
	 * The token "twoCell" is singular while the constant is TWO_CELLS, so "twoCells" reads as
	 * NONE.
	 */
	public static EditAs parseEditAs(String edit) {
		
		if (edit != null && edit.equals("absolute")) {
			return EditAs.ABSOLUTE;
		} else if (edit != null && edit.equals("oneCell")) {
			return EditAs.ONE_CELL;
		} else if (edit != null && edit.equals("twoCell")) {
			return EditAs.TWO_CELLS;
		} else {
			return EditAs.NONE;
		}
	}
	
	/**
	 * TWO_CELLS writes "twoCell", the singular form the reader expects.
	 */
	public static String parseEditAs(EditAs edit) {
		
		if (edit == EditAs.ABSOLUTE) {
			return "absolute";
		} else if (edit == EditAs.ONE_CELL) {
			return "oneCell";
		} else if (edit == EditAs.TWO_CELLS) {
			return "twoCell";
		} else {
			return "none";
		}
	}
	
	/**
	 * Tokens are camel case: "doubleQuote" matches, but "doublequote" and "double" read as NONE.
	 */
	public static Qualifier parseQualifier(String qualifier) {
		
		if (qualifier != null && qualifier.equals("doubleQuote")) {
			return Qualifier.DOUBLE_QUOTE;
		} else if (qualifier != null && qualifier.equals("singleQuote")) {
			return Qualifier.SINGLE_QUOTE;
		} else {
			return Qualifier.NONE;
		}
	}
	
	/**
	 * Writes "doubleQuote" or "singleQuote"; NONE and null write "none".
	 */
	public static String parseQualifier(Qualifier qualifier) {
		
		if (qualifier == Qualifier.DOUBLE_QUOTE) {
			return "doubleQuote";
		} else if (qualifier == Qualifier.SINGLE_QUOTE) {
			return "singleQuote";
		} else {
			return "none";
		}
	}
	
	/**
	 * "refError" reads as REFERENCE_IS_ERROR and "ref" as REFERENCE. Because equals compares whole
	 * strings, the earlier "ref" test does not catch "refError", and "area" does not catch
	 * "areaError".
	 */
	public static FormulaExpressionType parseFormulaExpressionType(String type) {
		
		if (type != null && type.equals("area")) {
			return FormulaExpressionType.AREA;
		} else if (type != null && type.equals("areaError")) {
			return FormulaExpressionType.AREA_ERROR;
		} else if (type != null && type.equals("computedArea")) {
			return FormulaExpressionType.COMPUTED_AREA;
		} else if (type != null && type.equals("ref")) {
			return FormulaExpressionType.REFERENCE;
		} else if (type != null && type.equals("refError")) {
			return FormulaExpressionType.REFERENCE_IS_ERROR;
		} else {
			return FormulaExpressionType.NONE;
		}
	}
	
	/**
	 * Each constant writes the exact token its reader tests for, so AREA_ERROR gives "areaError".
	 */
	public static String parseFormulaExpressionType(FormulaExpressionType type) {
		
		if (type == FormulaExpressionType.AREA) {
			return "area";
		} else if (type == FormulaExpressionType.AREA_ERROR) {
			return "areaError";
		} else if (type == FormulaExpressionType.COMPUTED_AREA) {
			return "computedArea";
		} else if (type == FormulaExpressionType.REFERENCE) {
			return "ref";
		} else if (type == FormulaExpressionType.REFERENCE_IS_ERROR) {
			return "refError";
		} else {
			return "none";
		}
	}
	
	/**
	 * "mac" reads as MACINTOSH and "win" as WINDOWS; the text tokens are shortened forms, and the
	 * full words read as NONE.
	 */
	public static FileType parseFileType(String type) {
		
		if (type != null && type.equals("dos")) {
			return FileType.DOS;
		} else if (type != null && type.equals("mac")) {
			return FileType.MACINTOSH;
		} else if (type != null && type.equals("win")) {
			return FileType.WINDOWS;
		} else {
			return FileType.NONE;
		}
	}
	
	/**
	 * MACINTOSH writes "mac" and WINDOWS writes "win", the short forms the reader expects.
	 */
	public static String parseFileType(FileType type) {
		
		if (type == FileType.DOS) {
			return "dos";
		} else if (type == FileType.MACINTOSH) {
			return "mac";
		} else if (type == FileType.WINDOWS) {
			return "win";
		} else {
			return "none";
		}
	}
	
	/**
	 * Reads the codes "1" to "5". "4" reads as DEFAULT, a constant separate from NONE, which is
	 * kept for null and unmatched input such as "0" or "6".
	 */
	public static CommandType parseCommandType(String type) {
		
		if (type != null && type.equals("1")) {
			return CommandType.CUBE_NAME;
		} else if (type != null && type.equals("2")) {
			return CommandType.SQL_STATEMENT;
		} else if (type != null && type.equals("3")) {
			return CommandType.TABLE_NAME;
		} else if (type != null && type.equals("4")) {
			return CommandType.DEFAULT;
		} else if (type != null && type.equals("5")) {
			return CommandType.LIST_DATA_PROVIDER;
		} else {
			return CommandType.NONE;
		}
	}
	
	/**
	 * Codes "1" to "5" are written in the same order the reader tests them, so CUBE_NAME gives
	 * "1".
	 */
	public static String parseCommandType(CommandType type) {
		
		if (type == CommandType.CUBE_NAME) {
			return "1";
		} else if (type == CommandType.SQL_STATEMENT) {
			return "2";
		} else if (type == CommandType.TABLE_NAME) {
			return "3";
		} else if (type == CommandType.DEFAULT) {
			return "4";
		} else if (type == CommandType.LIST_DATA_PROVIDER) {
			return "5";
		} else {
			return "3";
		}
	}
	
	/**
	 * Date-order tokens are upper case ("DMY", "YMD"), while "general", "skip" and "text" are
	 * lower case. Each must match exactly, so "dmy" or "Text" reads as NONE.
	 */
	public static TextFieldDataType parseTextFieldDataType(String type) {
		
		if (type != null && type.equals("DMY")) {
			return TextFieldDataType.DAY_MONTH_YEAR;
		} else if (type != null && type.equals("DYM")) {
			return TextFieldDataType.DAY_YEAR_MONTH;
		} else if (type != null && type.equals("EMD")) {
			return TextFieldDataType.EAST_ASIAN_YEAR_MONTH_DAY;
		} else if (type != null && type.equals("general")) {
			return TextFieldDataType.GENERAL;
		} else if (type != null && type.equals("MDY")) {
			return TextFieldDataType.MONTH_DAY_YEAR;
		} else if (type != null && type.equals("MYD")) {
			return TextFieldDataType.MONTH_YEAR_DAY;
		} else if (type != null && type.equals("skip")) {
			return TextFieldDataType.SKIP;
		} else if (type != null && type.equals("text")) {
			return TextFieldDataType.TEXT;
		} else if (type != null && type.equals("YDM")) {
			return TextFieldDataType.YEAR_DAY_MONTH;
		} else if (type != null && type.equals("YMD")) {
			return TextFieldDataType.YEAR_MONTH_DAY;
		} else {
			return TextFieldDataType.NONE;
		}
	}
	
	/**
	 * Writes the same mixed-case tokens the reader accepts. EAST_ASIAN_YEAR_MONTH_DAY writes
	 * "EMD", for example.
	 */
	public static String parseTextFieldDataType(TextFieldDataType type) {
		
		if (type == TextFieldDataType.DAY_MONTH_YEAR) {
			return "DMY";
		} else if (type == TextFieldDataType.DAY_YEAR_MONTH) {
			return "DYM";
		} else if (type == TextFieldDataType.EAST_ASIAN_YEAR_MONTH_DAY) {
			return "EMD";
		} else if (type == TextFieldDataType.GENERAL) {
			return "general";
		} else if (type == TextFieldDataType.MONTH_DAY_YEAR) {
			return "MDY";
		} else if (type == TextFieldDataType.MONTH_YEAR_DAY) {
			return "MYD";
		} else if (type == TextFieldDataType.SKIP) {
			return "skip";
		} else if (type == TextFieldDataType.TEXT) {
			return "text";
		} else if (type == TextFieldDataType.YEAR_DAY_MONTH) {
			return "YDM";
		} else if (type == TextFieldDataType.YEAR_MONTH_DAY) {
			return "YMD";
		} else {
			return "none";
		}
	}
	
	/**
	 * Reads the codes "1" to "8"; the parentheses around each return value do not change it. "0"
	 * and "9" read as NONE.
	 */
	public static DatabaseSourceType parseDatabaseSourceType(String type) {
		
		if (type != null && type.equals("1")) {
			return (DatabaseSourceType.ODBC);
		} else if (type != null && type.equals("2")) {
			return (DatabaseSourceType.DAO);
		} else if (type != null && type.equals("3")) {
			return (DatabaseSourceType.FILE);
		} else if (type != null && type.equals("4")) {
			return (DatabaseSourceType.WEB_QUERY);
		} else if (type != null && type.equals("5")) {
			return (DatabaseSourceType.OLE_DB);
		} else if (type != null && type.equals("6")) {
			return (DatabaseSourceType.TEXT);
		} else if (type != null && type.equals("7")) {
			return (DatabaseSourceType.ADO);
		} else if (type != null && type.equals("8")) {
			return (DatabaseSourceType.DSP);
		} else {
			return (DatabaseSourceType.NONE);
		}
	}
	
	/**
	 * Writes "1" to "8" for the eight source types, in the reader's order.
	 */
	public static String parseDatabaseSourceType(DatabaseSourceType type) {
		
		if (type == DatabaseSourceType.ODBC) {
			return "1";
		} else if (type == DatabaseSourceType.DAO) {
			return "2";
		} else if (type == DatabaseSourceType.FILE) {
			return "3";
		} else if (type == DatabaseSourceType.WEB_QUERY) {
			return "4";
		} else if (type == DatabaseSourceType.OLE_DB) {
			return "5";
		} else if (type == DatabaseSourceType.TEXT) {
			return "6";
		} else if (type == DatabaseSourceType.ADO) {
			return "7";
		} else if (type == DatabaseSourceType.DSP) {
			return "8";
		} else {
			return "none";
		}
	}

	/**
	 * "s" reads as SHARED_STRING and "str" as STRING, which are separate constants. "inlineStr"
	 * needs its capital S; "inlinestr" reads as NONE.
	 */
	public static CellType parseCellType(String type) {

		if (type != null && type.equals("s")) {
			return CellType.SHARED_STRING;
		} else if (type != null && type.equals("str")) {
			return CellType.STRING;
		} else if (type != null && type.equals("n")) {
			return CellType.NUMBER;
		} else if (type != null && type.equals("b")) {
			return CellType.BOOLEAN;
		} else if (type != null && type.equals("e")) {
			return CellType.ERROR;
		} else if (type != null && type.equals("inlineStr")) {
			return CellType.INLINE_STRING;
		} else {
			return CellType.NONE;
		}
	}

	/**
	 * SHARED_STRING writes "s", not "str", so the two string kinds stay apart after a round trip.
	 */
	public static String parseCellType(CellType type) {

		if (type == CellType.SHARED_STRING) {
			return "s";
		} else if (type == CellType.STRING) {
			return "str";
		} else if (type == CellType.NUMBER) {
			return "n";
		} else if (type == CellType.BOOLEAN) {
			return "b";
		} else if (type == CellType.ERROR) {
			return "e";
		} else if (type == CellType.INLINE_STRING) {
			return "inlineStr";
		} else {
			return "none";
		}
	}
	
	/**
	 * Appears before its reader; the order of the overloads in the class does not matter, because
	 * Java picks the overload by the argument's type.
	 */
	public static String parseFieldSortType(FieldSortType type) {
		
		if (type == FieldSortType.ASCENDING) {
			return "ascending";
		} else if (type == FieldSortType.DESCENDING) {
			return "descending";
		} else if (type == FieldSortType.MANUAL) {
			return "manual";
		} else {
			return "none";
		}
	}

	/**
	 * Recognises "ascending", "descending" and "manual"; short forms such as "asc" read as NONE.
	 */
	public static FieldSortType parseFieldSortType(String type) {
		
		if (type != null && type.equals("ascending")) {
			return FieldSortType.ASCENDING;
		} else if (type != null && type.equals("descending")) {
			return FieldSortType.DESCENDING;
		} else if (type != null && type.equals("manual")) {
			return FieldSortType.MANUAL;
		} else {
			return FieldSortType.NONE;
		}
	}
	
	/**
	 * "blank", "drill", "formatting" and "formula" each read as their own constant; "format" reads
	 * as NONE, since equals compares whole strings.
	 */
	public static PivotTableFormatType parsePivotTableFormatType(String type) {
		
		if (type != null && type.equals("blank")) {
			return PivotTableFormatType.BLANK;
		} else if (type != null && type.equals("drill")) {
			return PivotTableFormatType.DRILL;
		} else if (type != null && type.equals("formatting")) {
			return PivotTableFormatType.FORMATTING;
		} else if (type != null && type.equals("formula")) {
			return PivotTableFormatType.FORMULA;
		} else {
			return PivotTableFormatType.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens; NONE and null write "none".
	 */
	public static String parsePivotTableFormatType(PivotTableFormatType type) {
		
		if (type == PivotTableFormatType.BLANK) {
			return "blank";
		} else if (type == PivotTableFormatType.DRILL) {
			return "drill";
		} else if (type == PivotTableFormatType.FORMATTING) {
			return "formatting";
		} else if (type == PivotTableFormatType.FORMULA) {
			return "formula";
		} else {
			return "none";
		}
	}
	
	/**
	 * Uses "avg" for AVERAGE, whereas parseTotalsRowFunction and parseDataConsolidateFunction use
	 * "average". "stdDevP" and "varP" end in an upper-case P here, so "varp" reads as NONE in this
	 * method.
	 */
	public static PivotItemType parsePivotItemType(String type) {
		
		if (type != null && type.equals("avg")) {
			return PivotItemType.AVERAGE;
		} else if (type != null && type.equals("blank")) {
			return PivotItemType.BLANK;
		} else if (type != null && type.equals("count")) {
			return PivotItemType.COUNT;
		} else if (type != null && type.equals("countA")) {
			return PivotItemType.COUNT_A;
		} else if (type != null && type.equals("data")) {
			return PivotItemType.DATA;
		} else if (type != null && type.equals("default")) {
			return PivotItemType.DEFAULT;
		} else if (type != null && type.equals("grand")) {
			return PivotItemType.GRAND_TOTAL;
		} else if (type != null && type.equals("max")) {
			return PivotItemType.MAXIMUM;
		} else if (type != null && type.equals("min")) {
			return PivotItemType.MINIMUM;
		} else if (type != null && type.equals("product")) {
			return PivotItemType.PRODUCT;
		} else if (type != null && type.equals("stdDev")) {
			return PivotItemType.STANDARD_DEVIATION;
		} else if (type != null && type.equals("stdDevP")) {
			return PivotItemType.STANDARD_DEVIATION_POPULATION;
		} else if (type != null && type.equals("sum")) {
			return PivotItemType.SUM;
		} else if (type != null && type.equals("var")) {
			return PivotItemType.VARIANCE;
		} else if (type != null && type.equals("varP")) {
			return PivotItemType.VARIANCE_POPULATION;
		} else {
			return PivotItemType.NONE;
		}
	}
    
    /**
     * AVERAGE writes "avg" and the population variants write "stdDevP" and "varP", matching this
     * class's pivot-item reader rather than the consolidate one.
     */
    public static String parsePivotItemType(PivotItemType type) {
		
		if (type == PivotItemType.AVERAGE) {
			return "avg";
		} else if (type == PivotItemType.BLANK) {
			return "blank";
		} else if (type == PivotItemType.COUNT) {
			return "count";
		} else if (type == PivotItemType.COUNT_A) {
			return "countA";
		} else if (type == PivotItemType.DATA) {
			return "data";
		} else if (type == PivotItemType.DEFAULT) {
			return "default";
		} else if (type == PivotItemType.GRAND_TOTAL) {
			return "grand";
		} else if (type == PivotItemType.MAXIMUM) {
			return "max";
		} else if (type == PivotItemType.MINIMUM) {
			return "min";
		} else if (type == PivotItemType.PRODUCT) {
			return "product";
		} else if (type == PivotItemType.STANDARD_DEVIATION) {
			return "stdDev";
		} else if (type == PivotItemType.STANDARD_DEVIATION_POPULATION) {
			return "stdDevP";
		} else if (type == PivotItemType.SUM) {
			return "sum";
		} else if (type == PivotItemType.VARIANCE) {
			return "var";
		} else if (type == PivotItemType.VARIANCE_POPULATION) {
			return "varP";
		} else {
			return "none";
		}
	}
    
    /**
     * Each axis token carries the "axis" prefix: COLUMN writes "axisCol" and VALUES writes
     * "axisValues".
     */
    public static String parsePivotTableAxis(PivotTableAxis axis) {

		if (axis == PivotTableAxis.COLUMN) {
			return "axisCol";
		} else if (axis == PivotTableAxis.PAGE) {
			return "axisPage";
		} else if (axis == PivotTableAxis.ROW) {
			return "axisRow";
		} else if (axis == PivotTableAxis.VALUES) {
			return "axisValues";
		} else {
			return "none";
		}
	}

    /**
     * The prefix is required: "axisRow" reads as ROW, while "row" reads as NONE.
     */
    public static PivotTableAxis parsePivotTableAxis(String axis) {

		if (axis != null && axis.equals("axisCol")) {
			return PivotTableAxis.COLUMN;
		} else if (axis != null && axis.equals("axisPage")) {
			return PivotTableAxis.PAGE;
		} else if (axis != null && axis.equals("axisRow")) {
			return PivotTableAxis.ROW;
		} else if (axis != null && axis.equals("axisValues")) {
			return PivotTableAxis.VALUES;
		} else {
			return PivotTableAxis.NONE;
		}
	}
    
    /**
     * Writes one lower-case token per alignment; NONE and null write "none".
     */
    public static String parseVerticalAlignment(VerticalAlignment alignment) {
		
		if (alignment == VerticalAlignment.TOP) {
			return "top";
		} else if (alignment == VerticalAlignment.CENTER) {
			return "center";
		} else if (alignment == VerticalAlignment.BOTTOM) {
			return "bottom";
		} else if (alignment == VerticalAlignment.JUSTIFY) {
			return "justify";
		} else if (alignment == VerticalAlignment.DISTRIBUTED) {
			return "distributed";
		} else {
			return "none";
		}
	}

	/**
	 * "center" reads as VerticalAlignment.CENTER here. parsePhoneticAlignment and
	 * parseHorizontalAlignment map the same token to CENTER in their own enums, so the method
	 * called decides the type.
	 */
	public static VerticalAlignment parseVerticalAlignment(String alignment) {
		
		if (alignment != null && alignment.equals("top")) {
			return VerticalAlignment.TOP;
		} else if (alignment != null && alignment.equals("center")) {
			return VerticalAlignment.CENTER;
		} else if (alignment != null && alignment.equals("bottom")) {
			return VerticalAlignment.BOTTOM;
		} else if (alignment != null && alignment.equals("justify")) {
			return VerticalAlignment.JUSTIFY;
		} else if (alignment != null && alignment.equals("distributed")) {
			return VerticalAlignment.DISTRIBUTED;
		} else {
			return VerticalAlignment.NONE;
		}
	}

	/**
	 * "Hiragana" starts with a capital H here, while parseDataValidationImeMode expects lower-case
	 * "hiragana". Passing one method's token to the other gives NONE.
	 */
	public static PhoneticType parsePhoneticType(String type) {
		
		if (type != null && type.equals("fullwidthKatakana")) {
			return PhoneticType.FULL_WIDTH_KATAKANA;
		} else if (type != null && type.equals("halfwidthKatakana")) {
			return PhoneticType.HALF_WIDTH_KATAKANA;
		} else if (type != null && type.equals("Hiragana")) {
			return PhoneticType.HIRAGANA;
		} else if (type != null && type.equals("noConversion")) {
			return PhoneticType.NO_CONVERSION;
		} else {
			return PhoneticType.NONE;
		}
	}
	
	/**
	 * HIRAGANA writes "Hiragana" with the capital, matching this reader.
	 */
	public static String parsePhoneticType(PhoneticType type) {
		
		if (type == PhoneticType.FULL_WIDTH_KATAKANA) {
			return "fullwidthKatakana";
		} else if (type == PhoneticType.HALF_WIDTH_KATAKANA) {
			return "halfwidthKatakana";
		} else if (type == PhoneticType.HIRAGANA) {
			return "Hiragana";
		} else if (type == PhoneticType.NO_CONVERSION) {
			return "noConversion";
		} else {
			return "none";
		}
	}
	
	/**
	 * Accepts "center", "distributed", "left" and "noControl"; "right" has no branch here and
	 * reads as NONE.
	 */
	public static PhoneticAlignment parsePhoneticAlignment(String alignment) {
		
		if (alignment != null && alignment.equals("center")) {
			return PhoneticAlignment.CENTER;
		} else if (alignment != null && alignment.equals("distributed")) {
			return PhoneticAlignment.DISTRIBUTED;
		} else if (alignment != null && alignment.equals("left")) {
			return PhoneticAlignment.LEFT;
		} else if (alignment != null && alignment.equals("noControl")) {
			return PhoneticAlignment.NO_CONTROL;
		} else {
			return PhoneticAlignment.NONE;
		}
	}
	
	/**
	 * NO_CONTROL writes "noControl", and NONE and null write "none".
	 */
	public static String parsePhoneticAlignment(PhoneticAlignment alignment) {
		
		if (alignment == PhoneticAlignment.CENTER) {
			return "center";
		} else if (alignment == PhoneticAlignment.DISTRIBUTED) {
			return "distributed";
		} else if (alignment == PhoneticAlignment.LEFT) {
			return "left";
		} else if (alignment == PhoneticAlignment.NO_CONTROL) {
			return "noControl";
		} else {
			return "none";
		}
	}
	
	/**
	 * Reads the codes "1" to "16" in rising order; "0" and "17" read as NONE. Codes are compared
	 * whole, so "1" does not catch "10" to "16".
	 */
	public static FunctionGroupCategory parseFunctionGroupCategory(String group) {
		
		if (group != null && group.equals("1")) {
			return FunctionGroupCategory.FINANCIAL;
		} else if (group != null && group.equals("2")) {
			return FunctionGroupCategory.DATE_TIME;
		} else if (group != null && group.equals("3")) {
			return FunctionGroupCategory.MATH;
		} else if (group != null && group.equals("4")) {
			return FunctionGroupCategory.STATISTICAL;
		} else if (group != null && group.equals("5")) {
			return FunctionGroupCategory.LOOKUP_REFERENCE;
		} else if (group != null && group.equals("6")) {
			return FunctionGroupCategory.DATABASE;
		} else if (group != null && group.equals("7")) {
			return FunctionGroupCategory.TEXT;
		} else if (group != null && group.equals("8")) {
			return FunctionGroupCategory.LOGICAL;
		} else if (group != null && group.equals("9")) {
			return FunctionGroupCategory.INFORMATION;
		} else if (group != null && group.equals("10")) {
			return FunctionGroupCategory.COMMANDS;
		} else if (group != null && group.equals("11")) {
			return FunctionGroupCategory.CUSTOMIZING;
		} else if (group != null && group.equals("12")) {
			return FunctionGroupCategory.MACRO_CONTROL;
		} else if (group != null && group.equals("13")) {
			return FunctionGroupCategory.EXTERNAL;
		} else if (group != null && group.equals("14")) {
			return FunctionGroupCategory.USER_DEFINED;
		} else if (group != null && group.equals("15")) {
			return FunctionGroupCategory.ENGINEERING;
		} else if (group != null && group.equals("16")) {
			return FunctionGroupCategory.CUBE;
		} else {
			return FunctionGroupCategory.NONE;
		}
	}
	
	/**
	 * Writes the numbers back, so FINANCIAL gives "1" and CUBE gives "16". NONE and null write
	 * "none", which is not a number.
	 */
	public static String parseFunctionGroupCategory(FunctionGroupCategory group) {
		
		if (group == FunctionGroupCategory.FINANCIAL) {
			return "1";
		} else if (group == FunctionGroupCategory.DATE_TIME) {
			return "2";
		} else if (group == FunctionGroupCategory.MATH) {
			return "3";
		} else if (group == FunctionGroupCategory.STATISTICAL) {
			return "4";
		} else if (group == FunctionGroupCategory.LOOKUP_REFERENCE) {
			return "5";
		} else if (group == FunctionGroupCategory.DATABASE) {
			return "6";
		} else if (group == FunctionGroupCategory.TEXT) {
			return "7";
		} else if (group == FunctionGroupCategory.LOGICAL) {
			return "8";
		} else if (group == FunctionGroupCategory.INFORMATION) {
			return "9";
		} else if (group == FunctionGroupCategory.COMMANDS) {
			return "10";
		} else if (group == FunctionGroupCategory.CUSTOMIZING) {
			return "11";
		} else if (group == FunctionGroupCategory.MACRO_CONTROL) {
			return "12";
		} else if (group == FunctionGroupCategory.EXTERNAL) {
			return "13";
		} else if (group == FunctionGroupCategory.USER_DEFINED) {
			return "14";
		} else if (group == FunctionGroupCategory.ENGINEERING) {
			return "15";
		} else if (group == FunctionGroupCategory.CUBE) {
			return "16";
		} else {
			return "none";
		}
	}

	/**
	 * Shares comparison tokens such as "greaterThan" with the filter and data-validation readers
	 * but returns its own enum. It also adds the text tests "beginsWith", "containsText",
	 * "endsWith" and "notContains".
	 */
	public static ConditionalFormatOperator parseConditionalFormatOperator(String formatOperator) {
		
		if (formatOperator != null && formatOperator.equals("beginsWith")) {
			return ConditionalFormatOperator.BEGINS_WITH;
		} else if (formatOperator != null && formatOperator.equals("between")) {
			return ConditionalFormatOperator.BETWEEN;
		} else if (formatOperator != null && formatOperator.equals("containsText")) {
			return ConditionalFormatOperator.CONTAINS_TEXT;
		} else if (formatOperator != null && formatOperator.equals("endsWith")) {
			return ConditionalFormatOperator.ENDS_WITH;
		} else if (formatOperator != null && formatOperator.equals("equal")) {
			return ConditionalFormatOperator.EQUAL;
		} else if (formatOperator != null && formatOperator.equals("greaterThan")) {
			return ConditionalFormatOperator.GREATER_THAN;
		} else if (formatOperator != null && formatOperator.equals("greaterThanOrEqual")) {
			return ConditionalFormatOperator.GREATER_THAN_OR_EQUAL;
		} else if (formatOperator != null && formatOperator.equals("lessThan")) {
			return ConditionalFormatOperator.LESS_THAN;
		} else if (formatOperator != null && formatOperator.equals("lessThanOrEqual")) {
			return ConditionalFormatOperator.LESS_THAN_OR_EQUAL;
		} else if (formatOperator != null && formatOperator.equals("notBetween")) {
			return ConditionalFormatOperator.NOT_BETWEEN;
		} else if (formatOperator != null && formatOperator.equals("notContains")) {
			return ConditionalFormatOperator.DOES_NOT_CONTAIN;
		} else if (formatOperator != null && formatOperator.equals("notEqual")) {
			return ConditionalFormatOperator.NOT_EQUAL;
		} else {
			return ConditionalFormatOperator.NONE;
		}
	}
	
	/**
	 * DOES_NOT_CONTAIN writes "notContains", the token its reader expects.
	 */
	public static String parseConditionalFormatOperator(ConditionalFormatOperator formatOperator) {
		
		if (formatOperator == ConditionalFormatOperator.BEGINS_WITH) {
			return "beginsWith";
		} else if (formatOperator == ConditionalFormatOperator.BETWEEN) {
			return "between";
		} else if (formatOperator == ConditionalFormatOperator.CONTAINS_TEXT) {
			return "containsText";
		} else if (formatOperator == ConditionalFormatOperator.ENDS_WITH) {
			return "endsWith";
		} else if (formatOperator == ConditionalFormatOperator.EQUAL) {
			return "equal";
		} else if (formatOperator == ConditionalFormatOperator.GREATER_THAN) {
			return "greaterThan";
		} else if (formatOperator == ConditionalFormatOperator.GREATER_THAN_OR_EQUAL) {
			return "greaterThanOrEqual";
		} else if (formatOperator == ConditionalFormatOperator.LESS_THAN) {
			return "lessThan";
		} else if (formatOperator == ConditionalFormatOperator.LESS_THAN_OR_EQUAL) {
			return "lessThanOrEqual";
		} else if (formatOperator == ConditionalFormatOperator.NOT_BETWEEN) {
			return "notBetween";
		} else if (formatOperator == ConditionalFormatOperator.DOES_NOT_CONTAIN) {
			return "notContains";
		} else if (formatOperator == ConditionalFormatOperator.NOT_EQUAL) {
			return "notEqual";
		} else {
			return "none";
		}
	}
	
	/**
	 * Recognises six comparison tokens. "between" and "notBetween", which the conditional-format
	 * and data-validation readers accept, read as NONE here.
	 */
	public static FilterOperator parseFilterOperator(String filterOperator) {
		
		if (filterOperator != null && filterOperator.equals("equal")) {
			return FilterOperator.EQUAL;
		} else if (filterOperator != null && filterOperator.equals("greaterThan")) {
			return FilterOperator.GREATER_THAN;
		} else if (filterOperator != null && filterOperator.equals("greaterThanOrEqual")) {
			return FilterOperator.GREATER_THAN_OR_EQUAL;
		} else if (filterOperator != null && filterOperator.equals("lessThan")) {
			return FilterOperator.LESS_THAN;
		} else if (filterOperator != null && filterOperator.equals("lessThanOrEqual")) {
			return FilterOperator.LESS_THAN_OR_EQUAL;
		} else if (filterOperator != null && filterOperator.equals("notEqual")) {
			return FilterOperator.NOT_EQUAL;
		} else {
			return FilterOperator.NONE;
		}
	}
	
	/**
	 * Writes the six comparison tokens; NONE and null write "none".
	 */
	public static String parseFilterOperator(FilterOperator filterOperator) {
		
		if (filterOperator == FilterOperator.EQUAL) {
			return "equal";
		} else if (filterOperator == FilterOperator.GREATER_THAN) {
			return "greaterThan";
		} else if (filterOperator == FilterOperator.GREATER_THAN_OR_EQUAL) {
			return "greaterThanOrEqual";
		} else if (filterOperator == FilterOperator.LESS_THAN) {
			return "lessThan";
		} else if (filterOperator == FilterOperator.LESS_THAN_OR_EQUAL) {
			return "lessThanOrEqual";
		} else if (filterOperator == FilterOperator.NOT_EQUAL) {
			return "notEqual";
		} else {
			return "none";
		}
	}
	
	/**
	 * "baseline", "subscript" and "superscript" each read as their own constant; short forms such
	 * as "sub" read as NONE.
	 */
	public static RunVerticalAlignment parseRunVerticalAlignment(String alignment) {
		
		if (alignment != null && alignment.equals("baseline")) {
			return RunVerticalAlignment.BASELINE;
		} else if (alignment != null && alignment.equals("subscript")) {
			return RunVerticalAlignment.SUBSCRIPT;
		} else if (alignment != null && alignment.equals("superscript")) {
			return RunVerticalAlignment.SUPERSCRIPT;
		} else {
			return RunVerticalAlignment.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens; NONE and null write "none".
	 */
	public static String parseRunVerticalAlignment(RunVerticalAlignment alignment) {
		
		if (alignment == RunVerticalAlignment.BASELINE) {
			return "baseline";
		} else if (alignment == RunVerticalAlignment.SUBSCRIPT) {
			return "subscript";
		} else if (alignment == RunVerticalAlignment.SUPERSCRIPT) {
			return "superscript";
		} else {
			return "none";
		}
	}

	/**
	 * PIN_YIN writes "pinYin" with its inner capital Y.
	 */
	public static String parseSortMethod(SortMethod method) {

		if (method == SortMethod.PIN_YIN) {
			return "pinYin";
		} else if (method == SortMethod.STROKE) {
			return "stroke";
		} else {
			return "none";
		}
	}

	/**
	 * "pinyin" in lower case reads as NONE, since only "pinYin" matches.
	 */
	public static SortMethod parseSortMethod(String method) {

		if (method != null && method.equals("pinYin")) {
			return SortMethod.PIN_YIN;
		} else if (method != null && method.equals("stroke")) {
			return SortMethod.STROKE;
		} else {
			return SortMethod.NONE;
		}
	}

	/**
	 * "autoNoTable" must match in full; "auto" does not catch it, because equals compares whole
	 * strings, not prefixes.
	 */
	public static CalculationMode parseCalculationMode(String mode) {

		if (mode != null && mode.equals("auto")) {
			return CalculationMode.AUTO;
		} else if (mode != null && mode.equals("autoNoTable")) {
			return CalculationMode.AUTO_NO_TABLE;
		} else if (mode != null && mode.equals("manual")) {
			return CalculationMode.MANUAL;
		} else {
			return CalculationMode.NONE;
		}
	}

	/**
	 * AUTO_NO_TABLE writes "autoNoTable"; NONE and null write "none".
	 */
	public static String parseCalculationMode(CalculationMode mode) {

		if (mode == CalculationMode.AUTO) {
			return "auto";
		} else if (mode == CalculationMode.AUTO_NO_TABLE) {
			return "autoNoTable";
		} else if (mode == CalculationMode.MANUAL) {
			return "manual";
		} else {
			return "none";
		}
	}

	/**
	 * "R1C1" reads as R1_C1; the underscore is only in the constant name, and "r1c1" reads as
	 * NONE.
	 */
	public static ReferenceMode parseReferenceMode(String mode) {

		if (mode != null && mode.equals("A1")) {
			return ReferenceMode.A1;
		} else if (mode != null && mode.equals("R1C1")) {
			return ReferenceMode.R1_C1;
		} else {
			return ReferenceMode.NONE;
		}
	}

	/**
	 * Writes "A1" or "R1C1" in upper case, matching the reader.
	 */
	public static String parseReferenceMode(ReferenceMode mode) {

		if (mode == ReferenceMode.A1) {
			return "A1";
		} else if (mode == ReferenceMode.R1_C1) {
			return "R1C1";
		} else {
			return "none";
		}
	}

	/**
	 * Writes one camel-case corner name per pane, such as "bottomLeft".
	 */
	public static String parsePaneType(PaneType type) {

		if (type == PaneType.BOTTOM_LEFT) {
			return "bottomLeft";
		} else if (type == PaneType.BOTTOM_RIGHT) {
			return "bottomRight";
		} else if (type == PaneType.TOP_LEFT) {
			return "topLeft";
		} else if (type == PaneType.TOP_RIGHT) {
			return "topRight";
		} else {
			return "none";
		}
	}

	/**
	 * "topRight" reads as PaneType.TOP_RIGHT here, while parsePivotAreaType maps the same token to
	 * its own TOP_RIGHT.
	 */
	public static PaneType parsePaneType(String type) {

		if (type != null && type.equals("bottomLeft")) {
			return PaneType.BOTTOM_LEFT;
		} else if (type != null && type.equals("bottomRight")) {
			return PaneType.BOTTOM_RIGHT;
		} else if (type != null && type.equals("topLeft")) {
			return PaneType.TOP_LEFT;
		} else if (type != null && type.equals("topRight")) {
			return PaneType.TOP_RIGHT;
		} else {
			return PaneType.NONE;
		}
	}

	/**
	 * Tokens are upper case with an underscore ("OLEUPDATE_ALWAYS"), unlike most tokens in this
	 * class; "always" reads as NONE here.
	 */
	public static OleUpdateType parseOleUpdateType(String type) {

		if (type != null && type.equals("OLEUPDATE_ALWAYS")) {
			return OleUpdateType.ALWAYS;
		} else if (type != null && type.equals("OLEUPDATE_ONCALL")) {
			return OleUpdateType.ON_CALL;
		} else {
			return OleUpdateType.NONE;
		}
	}

	/**
	 * ALWAYS writes "OLEUPDATE_ALWAYS", not the "always" that parseUpdateLinksType uses for its
	 * own ALWAYS.
	 */
	public static String parseOleUpdateType(OleUpdateType type) {

		if (type == OleUpdateType.ALWAYS) {
			return "OLEUPDATE_ALWAYS";
		} else if (type == OleUpdateType.ON_CALL) {
			return "OLEUPDATE_ONCALL";
		} else {
			return "none";
		}
	}

	/**
	 * Also upper case with an underscore: "DVASPECT_CONTENT" and "DVASPECT_ICON"; "content" reads
	 * as NONE.
	 */
	public static DataViewAspectType parseDataViewAspectType(String type) {

		if (type != null && type.equals("DVASPECT_CONTENT")) {
			return DataViewAspectType.CONTENT;
		} else if (type != null && type.equals("DVASPECT_ICON")) {
			return DataViewAspectType.ICON;
		} else {
			return DataViewAspectType.NONE;
		}
	}

	/**
	 * CONTENT and ICON write their prefixed upper-case tokens; NONE and null write "none".
	 */
	public static String parseDataViewAspectType(DataViewAspectType type) {

		if (type == DataViewAspectType.CONTENT) {
			return "DVASPECT_CONTENT";
		} else if (type == DataViewAspectType.ICON) {
			return "DVASPECT_ICON";
		} else {
			return "none";
		}
	}

	/**
	 * "userSet" reads as USER_SET; "always" and "never" are lower case here, unlike the OLE
	 * tokens.
	 */
	public static UpdateLinksType parseUpdateLinksType(String type) {

		if (type != null && type.equals("always")) {
			return UpdateLinksType.ALWAYS;
		} else if (type != null && type.equals("never")) {
			return UpdateLinksType.NEVER;
		} else if (type != null && type.equals("userSet")) {
			return UpdateLinksType.USER_SET;
		} else {
			return UpdateLinksType.NONE;
		}
	}

	/**
	 * Writes the reader's tokens; NONE and null write "none".
	 */
	public static String parseUpdateLinksType(UpdateLinksType type) {

		if (type == UpdateLinksType.ALWAYS) {
			return "always";
		} else if (type == UpdateLinksType.NEVER) {
			return "never";
		} else if (type == UpdateLinksType.USER_SET) {
			return "userSet";
		} else {
			return "none";
		}
	}

	/**
	 * Eleven modes, whose constant names do not follow one pattern. For example, "fullAlpha" is
	 * FULL_WIDTH_ALPHA_NUMERIC while "halfAlpha" is HALF_ALPHA, and "fullKatakana" is
	 * FULL_KATAKANA. Check this table rather than the name when adding a mode.
	 */
	public static String parseDataValidationImeMode(DataValidationImeMode mode) {

		if (mode == DataValidationImeMode.DISABLED) {
			return "disabled";
		} else if (mode == DataValidationImeMode.FULL_WIDTH_ALPHA_NUMERIC) {
			return "fullAlpha";
		} else if (mode == DataValidationImeMode.FULL_WIDTH_HANGUL) {
			return "fullHangul";
		} else if (mode == DataValidationImeMode.FULL_KATAKANA) {
			return "fullKatakana";
		} else if (mode == DataValidationImeMode.HALF_ALPHA) {
			return "halfAlpha";
		} else if (mode == DataValidationImeMode.HALF_WIDTH_HANGUL) {
			return "halfHangul";
		} else if (mode == DataValidationImeMode.HALF_WIDTH_KATAKANA) {
			return "halfKatakana";
		} else if (mode == DataValidationImeMode.HIRAGANA) {
			return "hiragana";
		} else if (mode == DataValidationImeMode.NO_CONTROL) {
			return "noControl";
		} else if (mode == DataValidationImeMode.OFF) {
			return "off";
		} else if (mode == DataValidationImeMode.ON) {
			return "on";
		} else {
			return "none";
		}
	}

	/**
	 * The reverse table of the writer above. "off" and "on" are separate from NONE, which only
	 * null and unmatched text such as "auto" reach.
	 */
	public static DataValidationImeMode parseDataValidationImeMode(String mode) {

		if (mode != null && mode.equals("disabled")) {
			return DataValidationImeMode.DISABLED;
		} else if (mode != null && mode.equals("fullAlpha")) {
			return DataValidationImeMode.FULL_WIDTH_ALPHA_NUMERIC;
		} else if (mode != null && mode.equals("fullHangul")) {
			return DataValidationImeMode.FULL_WIDTH_HANGUL;
		} else if (mode != null && mode.equals("fullKatakana")) {
			return DataValidationImeMode.FULL_KATAKANA;
		} else if (mode != null && mode.equals("halfAlpha")) {
			return DataValidationImeMode.HALF_ALPHA;
		} else if (mode != null && mode.equals("halfHangul")) {
			return DataValidationImeMode.HALF_WIDTH_HANGUL;
		} else if (mode != null && mode.equals("halfKatakana")) {
			return DataValidationImeMode.HALF_WIDTH_KATAKANA;
		} else if (mode != null && mode.equals("hiragana")) {
			return DataValidationImeMode.HIRAGANA;
		} else if (mode != null && mode.equals("noControl")) {
			return DataValidationImeMode.NO_CONTROL;
		} else if (mode != null && mode.equals("off")) {
			return DataValidationImeMode.OFF;
		} else if (mode != null && mode.equals("on")) {
			return DataValidationImeMode.ON;
		} else {
			return DataValidationImeMode.NONE;
		}
	}

	/**
	 * "whole" reads as WHOLE_NUMBER and "textLength" as TEXT_LENGTH. The writer for this enum sits
	 * further down, after the screen-size pair.
	 */
	public static DataValidationType parseDataValidationType(String type) {

		if (type != null && type.equals("custom")) {
			return DataValidationType.CUSTOM;
		} else if (type != null && type.equals("date")) {
			return DataValidationType.DATE;
		} else if (type != null && type.equals("decimal")) {
			return DataValidationType.DECIMAL;
		} else if (type != null && type.equals("list")) {
			return DataValidationType.LIST;
		} else if (type != null && type.equals("textLength")) {
			return DataValidationType.TEXT_LENGTH;
		} else if (type != null && type.equals("time")) {
			return DataValidationType.TIME;
		} else if (type != null && type.equals("whole")) {
			return DataValidationType.WHOLE_NUMBER;
		} else {
			return DataValidationType.NONE;
		}
	}

	/**
	 * Tokens are width, a lower-case "x", then height: SIZE_1024X768 writes "1024x768".
	 */
	public static String parseScreenSize(ScreenSize size) {

		if (size == ScreenSize.SIZE_1024X768) {
			return "1024x768";
		} else if (size == ScreenSize.SIZE_1152X882) {
			return "1152x882";
		} else if (size == ScreenSize.SIZE_1152X900) {
			return "1152x900";
		} else if (size == ScreenSize.SIZE_1280X1024) {
			return "1280x1024";
		} else if (size == ScreenSize.SIZE_1600X1200) {
			return "1600x1200";
		} else if (size == ScreenSize.SIZE_1800X1440) {
			return "1800x1440";
		} else if (size == ScreenSize.SIZE_1920X1200) {
			return "1920x1200";
		} else if (size == ScreenSize.SIZE_544X376) {
			return "544x376";
		} else if (size == ScreenSize.SIZE_640X480) {
			return "640x480";
		} else if (size == ScreenSize.SIZE_720X512) {
			return "720x512";
		} else if (size == ScreenSize.SIZE_800X600) {
			return "800x600";
		} else {
			return "none";
		}
	}

	/**
	 * An upper-case separator, as in "1024X768", reads as NONE, because the match is exact.
	 */
	public static ScreenSize parseScreenSize(String size) {

		if (size != null && size.equals("1024x768")) {
			return ScreenSize.SIZE_1024X768;
		} else if (size != null && size.equals("1152x882")) {
			return ScreenSize.SIZE_1152X882;
		} else if (size != null && size.equals("1152x900")) {
			return ScreenSize.SIZE_1152X900;
		} else if (size != null && size.equals("1280x1024")) {
			return ScreenSize.SIZE_1280X1024;
		} else if (size != null && size.equals("1600x1200")) {
			return ScreenSize.SIZE_1600X1200;
		} else if (size != null && size.equals("1800x1440")) {
			return ScreenSize.SIZE_1800X1440;
		} else if (size != null && size.equals("1920x1200")) {
			return ScreenSize.SIZE_1920X1200;
		} else if (size != null && size.equals("544x376")) {
			return ScreenSize.SIZE_544X376;
		} else if (size != null && size.equals("640x480")) {
			return ScreenSize.SIZE_640X480;
		} else if (size != null && size.equals("720x512")) {
			return ScreenSize.SIZE_720X512;
		} else if (size != null && size.equals("800x600")) {
			return ScreenSize.SIZE_800X600;
		} else {
			return ScreenSize.NONE;
		}
	}

	/**
	 * Writes the tokens parseDataValidationType reads, so WHOLE_NUMBER gives "whole".
	 */
	public static String parseDataValidationType(DataValidationType type) {

		if (type == DataValidationType.CUSTOM) {
			return "custom";
		} else if (type == DataValidationType.DATE) {
			return "date";
		} else if (type == DataValidationType.DECIMAL) {
			return "decimal";
		} else if (type == DataValidationType.LIST) {
			return "list";
		} else if (type == DataValidationType.TEXT_LENGTH) {
			return "textLength";
		} else if (type == DataValidationType.TIME) {
			return "time";
		} else if (type == DataValidationType.WHOLE_NUMBER) {
			return "whole";
		} else {
			return "none";
		}
	}

	/**
	 * Eight comparison tokens, including "between" and "notBetween", which parseFilterOperator
	 * lacks; "notContains" reads as NONE here.
	 */
	public static DataValidationOperator parseDataValidationOperator(String op) {
	    
		if (op != null && op.equals("between")) {
			return DataValidationOperator.BETWEEN;
		} else if (op != null && op.equals("equal")) {
			return DataValidationOperator.EQUAL;
		} else if (op != null && op.equals("greaterThan")) {
			return DataValidationOperator.GREATER_THAN;
		} else if (op != null && op.equals("greaterThanOrEqual")) {
			return DataValidationOperator.GREATER_THAN_OR_EQUAL;
		} else if (op != null && op.equals("lessThan")) {
			return DataValidationOperator.LESS_THAN;
		} else if (op != null && op.equals("lessThanOrEqual")) {
			return DataValidationOperator.LESS_THAN_OR_EQUAL;
		} else if (op != null && op.equals("notBetween")) {
			return DataValidationOperator.NOT_BETWEEN;
		} else if (op != null && op.equals("notEqual")) {
			return DataValidationOperator.NOT_EQUAL;
		} else {
			return DataValidationOperator.NONE;
		}
	}

	/**
	 * Writes the reader's eight tokens; NONE and null write "none".
	 */
	public static String parseDataValidationOperator(DataValidationOperator op) {

		if (op == DataValidationOperator.BETWEEN) {
			return "between";
		} else if (op == DataValidationOperator.EQUAL) {
			return "equal";
		} else if (op == DataValidationOperator.GREATER_THAN) {
			return "greaterThan";
		} else if (op == DataValidationOperator.GREATER_THAN_OR_EQUAL) {
			return "greaterThanOrEqual";
		} else if (op == DataValidationOperator.LESS_THAN) {
			return "lessThan";
		} else if (op == DataValidationOperator.LESS_THAN_OR_EQUAL) {
			return "lessThanOrEqual";
		} else if (op == DataValidationOperator.NOT_BETWEEN) {
			return "notBetween";
		} else if (op == DataValidationOperator.NOT_EQUAL) {
			return "notEqual";
		} else {
			return "none";
		}
	}

	/**
	 * "information", "stop" and "warning" each read as their own constant; "info" reads as NONE.
	 */
	public static DataValidationErrorStyle parseDataValidationErrorStyle(String style) {

		if (style != null && style.equals("information")) {
			return DataValidationErrorStyle.INFORMATION;
		} else if (style != null && style.equals("stop")) {
			return DataValidationErrorStyle.STOP;
		} else if (style != null && style.equals("warning")) {
			return DataValidationErrorStyle.WARNING;
		} else {
			return DataValidationErrorStyle.NONE;
		}
	}

	/**
	 * Writes the reader's tokens; NONE and null write "none".
	 */
	public static String parseDataValidationErrorStyle(DataValidationErrorStyle style) {

		if (style == DataValidationErrorStyle.INFORMATION) {
			return "information";
		} else if (style == DataValidationErrorStyle.STOP) {
			return "stop";
		} else if (style == DataValidationErrorStyle.WARNING) {
			return "warning";
		} else {
			return "none";
		}
	}

	/**
	 * Population variants end in a lower-case p here ("stdDevp", "varp"), unlike
	 * parsePivotItemType's "stdDevP". "count" reads as COUNT, while parseTotalsRowFunction maps
	 * the same token to NON_EMPTY_CELL_COUNT.
	 */
	public static DataConsolidateFunction parseDataConsolidateFunction(String function) {

		if (function != null && function.equals("average")) {
			return DataConsolidateFunction.AVERAGE;
		} else if (function != null && function.equals("count")) {
			return DataConsolidateFunction.COUNT;
		} else if (function != null && function.equals("countNums")) {
			return DataConsolidateFunction.COUNT_NUMBERS;
		} else if (function != null && function.equals("max")) {
			return DataConsolidateFunction.MAXIMUM;
		} else if (function != null && function.equals("min")) {
			return DataConsolidateFunction.MINIMUM;
		} else if (function != null && function.equals("product")) {
			return DataConsolidateFunction.PRODUCT;
		} else if (function != null && function.equals("stdDev")) {
			return DataConsolidateFunction.STANDARD_DEVIATION;
		} else if (function != null && function.equals("stdDevp")) {
			return DataConsolidateFunction.STANDARD_DEVIATION_POPULATION;
		} else if (function != null && function.equals("sum")) {
			return DataConsolidateFunction.SUM;
		} else if (function != null && function.equals("var")) {
			return DataConsolidateFunction.VARIANCE;
		} else if (function != null && function.equals("varp")) {
			return DataConsolidateFunction.VARIANCE_POPULATION;
		} else {
			return DataConsolidateFunction.NONE;
		}
	}

	/**
	 * STANDARD_DEVIATION_POPULATION writes "stdDevp" with the lower-case p this reader expects.
	 */
	public static String parseDataConsolidateFunction(DataConsolidateFunction function) {

		if (function == DataConsolidateFunction.AVERAGE) {
			return "average";
		} else if (function == DataConsolidateFunction.COUNT) {
			return "count";
		} else if (function == DataConsolidateFunction.COUNT_NUMBERS) {
			return "countNums";
		} else if (function == DataConsolidateFunction.MAXIMUM) {
			return "max";
		} else if (function == DataConsolidateFunction.MINIMUM) {
			return "min";
		} else if (function == DataConsolidateFunction.PRODUCT) {
			return "product";
		} else if (function == DataConsolidateFunction.STANDARD_DEVIATION) {
			return "stdDev";
		} else if (function == DataConsolidateFunction.STANDARD_DEVIATION_POPULATION) {
			return "stdDevp";
		} else if (function == DataConsolidateFunction.SUM) {
			return "sum";
		} else if (function == DataConsolidateFunction.VARIANCE) {
			return "var";
		} else if (function == DataConsolidateFunction.VARIANCE_POPULATION) {
			return "varp";
		} else {
			return "none";
		}
	}

	/**
	 * "num" reads as NUMBER and "max" or "min" as MAXIMUM or MINIMUM; "percent" and "percentile"
	 * are matched whole, so neither catches the other.
	 */
	public static ConditionalFormatValueObjectType parseConditionalFormatValueObjectType(String type) {

		if (type != null && type.equals("formula")) {
			return ConditionalFormatValueObjectType.FORMULA;
		} else if (type != null && type.equals("max")) {
			return ConditionalFormatValueObjectType.MAXIMUM;
		} else if (type != null && type.equals("min")) {
			return ConditionalFormatValueObjectType.MINIMUM;
		} else if (type != null && type.equals("num")) {
			return ConditionalFormatValueObjectType.NUMBER;
		} else if (type != null && type.equals("percent")) {
			return ConditionalFormatValueObjectType.PERCENT;
		} else if (type != null && type.equals("percentile")) {
			return ConditionalFormatValueObjectType.PERCENTILE;
		} else {
			return ConditionalFormatValueObjectType.NONE;
		}
	}

	/**
	 * Writes the reader's short tokens, so NUMBER gives "num".
	 */
	public static String parseConditionalFormatValueObjectType(ConditionalFormatValueObjectType type) {

		if (type == ConditionalFormatValueObjectType.FORMULA) {
			return "formula";
		} else if (type == ConditionalFormatValueObjectType.MAXIMUM) {
			return "max";
		} else if (type == ConditionalFormatValueObjectType.MINIMUM) {
			return "min";
		} else if (type == ConditionalFormatValueObjectType.NUMBER) {
			return "num";
		} else if (type == ConditionalFormatValueObjectType.PERCENT) {
			return "percent";
		} else if (type == ConditionalFormatValueObjectType.PERCENTILE) {
			return "percentile";
		} else {
			return "none";
		}
	}

	/**
	 * Era calendars use country words: "japan" reads as JAPANESE_EMPEROR_ERA, "korea" as
	 * KOREAN_TUNGUN_ERA and "taiwan" as TAIWAN_ERA. The "Xlit" tokens read as the TRANSLITERATED
	 * constants.
	 */
	public static CalendarType parseCalendarType(String type) {

		if (type != null && type.equals("gregorian")) {
			return CalendarType.GREGORIAN;
		} else if (type != null && type.equals("gregorianArabic")) {
			return CalendarType.GREGORIAN_ARABIC;
		} else if (type != null && type.equals("gregorianMeFrench")) {
			return CalendarType.GREGORIAN_MIDDLE_EAST_FRENCH;
		} else if (type != null && type.equals("gregorianUs")) {
			return CalendarType.GREGORIAN_US;
		} else if (type != null && type.equals("gregorianXlitEnglish")) {
			return CalendarType.GREGORIAN_TRANSLITERATED_ENGLISH;
		} else if (type != null && type.equals("gregorianXlitFrench")) {
			return CalendarType.GREGORIAN_TRANSLITERATED_FRENCH;
		} else if (type != null && type.equals("hebrew")) {
			return CalendarType.HEBREW;
		} else if (type != null && type.equals("hijri")) {
			return CalendarType.HIJRI;
		} else if (type != null && type.equals("japan")) {
			return CalendarType.JAPANESE_EMPEROR_ERA;
		} else if (type != null && type.equals("korea")) {
			return CalendarType.KOREAN_TUNGUN_ERA;
		} else if (type != null && type.equals("taiwan")) {
			return CalendarType.TAIWAN_ERA;
		} else if (type != null && type.equals("thai")) {
			return CalendarType.THAI;
		} else {
			return CalendarType.NONE;
		}
	}

	/**
	 * Writes the reader's tokens, so GREGORIAN_MIDDLE_EAST_FRENCH gives "gregorianMeFrench".
	 */
	public static String parseCalendarType(CalendarType type) {

		if (type == CalendarType.GREGORIAN) {
			return "gregorian";
		} else if (type == CalendarType.GREGORIAN_ARABIC) {
			return "gregorianArabic";
		} else if (type == CalendarType.GREGORIAN_MIDDLE_EAST_FRENCH) {
			return "gregorianMeFrench";
		} else if (type == CalendarType.GREGORIAN_US) {
			return "gregorianUs";
		} else if (type == CalendarType.GREGORIAN_TRANSLITERATED_ENGLISH) {
			return "gregorianXlitEnglish";
		} else if (type == CalendarType.GREGORIAN_TRANSLITERATED_FRENCH) {
			return "gregorianXlitFrench";
		} else if (type == CalendarType.HEBREW) {
			return "hebrew";
		} else if (type == CalendarType.HIJRI) {
			return "hijri";
		} else if (type == CalendarType.JAPANESE_EMPEROR_ERA) {
			return "japan";
		} else if (type == CalendarType.KOREAN_TUNGUN_ERA) {
			return "korea";
		} else if (type == CalendarType.TAIWAN_ERA) {
			return "taiwan";
		} else if (type == CalendarType.THAI) {
			return "thai";
		} else {
			return "none";
		}
	}

	/**
	 * "cellColor", "fontColor", "icon" and "value" each read as their own constant.
	 */
	public static SortBy parseSortBy(String sort) {

		if (sort != null && sort.equals("cellColor")) {
			return SortBy.CELL_COLOR;
		} else if (sort != null && sort.equals("fontColor")) {
			return SortBy.FONT_COLOR;
		} else if (sort != null && sort.equals("icon")) {
			return SortBy.ICON;
		} else if (sort != null && sort.equals("value")) {
			return SortBy.VALUE;
		} else {
			return SortBy.NONE;
		}
	}

	/**
	 * Writes the reader's tokens; NONE and null write "none".
	 */
	public static String parseSortBy(SortBy sort) {

		if (sort == SortBy.CELL_COLOR) {
			return "cellColor";
		} else if (sort == SortBy.FONT_COLOR) {
			return "fontColor";
		} else if (sort == SortBy.ICON) {
			return "icon";
		} else if (sort == SortBy.VALUE) {
			return "value";
		} else {
			return "none";
		}
	}

	/**
	 * Recognises "all" and "placeholders"; "none" reaches NONE through the else, the same value
	 * the writer uses as its fallback.
	 */
	public static ObjectDisplayType parseObjectDisplayType(String type) {

		if (type != null && type.equals("all")) {
			return ObjectDisplayType.ALL;
		} else if (type != null && type.equals("placeholders")) {
			return ObjectDisplayType.PLACEHOLDERS;
		} else {
			return ObjectDisplayType.NONE;
		}
	}

	/**
	 * Writes "all" or "placeholders"; NONE and null write "none".
	 */
	public static String parseObjectDisplayType(ObjectDisplayType type) {

		if (type == ObjectDisplayType.ALL) {
			return "all";
		} else if (type == ObjectDisplayType.PLACEHOLDERS) {
			return "placeholders";
		} else {
			return "none";
		}
	}

	/**
	 * "commNone" reads as NO_COMMENTS, a setting separate from NONE, which only null and unmatched
	 * text reach.
	 */
	public static CommentDisplayType parseCommentDisplayType(String type) {

		if (type != null && type.equals("commIndAndComment")) {
			return CommentDisplayType.INDICATOR_AND_COMMENT;
		} else if (type != null && type.equals("commIndicator")) {
			return CommentDisplayType.INDICATOR;
		} else if (type != null && type.equals("commNone")) {
			return CommentDisplayType.NO_COMMENTS;
		} else {
			return CommentDisplayType.NONE;
		}
	}

	/**
	 * NO_COMMENTS writes "commNone", while NONE writes "none", so the two stay apart after a round
	 * trip.
	 */
	public static String parseCommentDisplayType(CommentDisplayType type) {

		if (type == CommentDisplayType.INDICATOR_AND_COMMENT) {
			return "commIndAndComment";
		} else if (type == CommentDisplayType.INDICATOR) {
			return "commIndicator";
		} else if (type == CommentDisplayType.NO_COMMENTS) {
			return "commNone";
		} else {
			return "none";
		}
	}

	/**
	 * "data" here gives PivotAreaType.DATA, while parsePivotItemType maps the same token to its
	 * own DATA.
	 */
	public static PivotAreaType parsePivotAreaType(String type) {

		if (type != null && type.equals("all")) {
			return PivotAreaType.ALL;
		} else if (type != null && type.equals("button")) {
			return PivotAreaType.BUTTON;
		} else if (type != null && type.equals("data")) {
			return PivotAreaType.DATA;
		} else if (type != null && type.equals("normal")) {
			return PivotAreaType.NORMAL;
		} else if (type != null && type.equals("origin")) {
			return PivotAreaType.ORIGIN;
		} else if (type != null && type.equals("topRight")) {
			return PivotAreaType.TOP_RIGHT;
		} else {
			return PivotAreaType.NONE;
		}
	}

	/**
	 * Writes the reader's six tokens; NONE and null write "none".
	 */
	public static String parsePivotAreaType(PivotAreaType type) {

		if (type == PivotAreaType.ALL) {
			return "all";
		} else if (type == PivotAreaType.BUTTON) {
			return "button";
		} else if (type == PivotAreaType.DATA) {
			return "data";
		} else if (type == PivotAreaType.NORMAL) {
			return "normal";
		} else if (type == PivotAreaType.ORIGIN) {
			return "origin";
		} else if (type == PivotAreaType.TOP_RIGHT) {
			return "topRight";
		} else {
			return "none";
		}
	}

	/**
	 * "queryTable" reads as QUERY_TABLE, while parseWebSourceType uses "query" for its
	 * QUERY_TABLE.
	 */
	public static TableType parseTableType(String type) {

		if (type != null && type.equals("queryTable")) {
			return TableType.QUERY_TABLE;
		} else if (type != null && type.equals("worksheet")) {
			return TableType.WORKSHEET;
		} else if (type != null && type.equals("xml")) {
			return TableType.XML;
		} else {
			return TableType.NONE;
		}
	}

	/**
	 * QUERY_TABLE writes "queryTable", the token this reader expects.
	 */
	public static String parseTableType(TableType type) {

		if (type == TableType.QUERY_TABLE) {
			return "queryTable";
		} else if (type == TableType.WORKSHEET) {
			return "worksheet";
		} else if (type == TableType.XML) {
			return "xml";
		} else {
			return "none";
		}
	}

	/**
	 * Reads signed decimal codes, including negative ones such as "-1" for LONG_VARCHAR and "-22"
	 * for UNSIGNED_OFFSET. "0" is a real code here, UNKNOWN, so NONE is reached only by text
	 * matching no branch, such as "14" or null.
	 */
	public static SqlDataType parseSqlDataType(String type) {

		if (type != null && type.equals("0")) {
			return SqlDataType.UNKNOWN;
		} else if (type != null && type.equals("1")) {
			return SqlDataType.CHAR;
		} else if (type != null && type.equals("12")) {
			return SqlDataType.VARCHAR;
		} else if (type != null && type.equals("-1")) {
			return SqlDataType.LONG_VARCHAR;
		} else if (type != null && type.equals("-8")) {
			return SqlDataType.UNICODE_CHAR;
		} else if (type != null && type.equals("-9")) {
			return SqlDataType.UNICODE_VARCHAR;
		} else if (type != null && type.equals("-10")) {
			return SqlDataType.UNICODE_LONG_VARCHAR;
		} else if (type != null && type.equals("3")) {
			return SqlDataType.DECIMAL;
		} else if (type != null && type.equals("2")) {
			return SqlDataType.NUMERIC;
		} else if (type != null && type.equals("5")) {
			return SqlDataType.SMALL_INT;
		} else if (type != null && type.equals("4")) {
			return SqlDataType.INTEGER;
		} else if (type != null && type.equals("7")) {
			return SqlDataType.REAL;
		} else if (type != null && type.equals("6")) {
			return SqlDataType.FLOAT;
		} else if (type != null && type.equals("8")) {
			return SqlDataType.DOUBLE;
		} else if (type != null && type.equals("-7")) {
			return SqlDataType.BIT;
		} else if (type != null && type.equals("-6")) {
			return SqlDataType.TINY_INT;
		} else if (type != null && type.equals("-5")) {
			return SqlDataType.BIG_INT;
		} else if (type != null && type.equals("-2")) {
			return SqlDataType.BINARY;
		} else if (type != null && type.equals("-3")) {
			return SqlDataType.VAR_BINARY;
		} else if (type != null && type.equals("-4")) {
			return SqlDataType.LONG_VAR_BINARY;
		} else if (type != null && type.equals("9")) {
			return SqlDataType.DATE;
		} else if (type != null && type.equals("10")) {
			return SqlDataType.TIME;
		} else if (type != null && type.equals("11")) {
			return SqlDataType.TIMESTAMP;
		} else if (type != null && type.equals("102")) {
			return SqlDataType.INTERVAL_MONTH;
		} else if (type != null && type.equals("101")) {
			return SqlDataType.INTERVAL_YEAR;
		} else if (type != null && type.equals("107")) {
			return SqlDataType.INTERVAL_YEAR_TO_MONTH;
		} else if (type != null && type.equals("103")) {
			return SqlDataType.INTERVAL_DAY;
		} else if (type != null && type.equals("104")) {
			return SqlDataType.INTERVAL_HOUR;
		} else if (type != null && type.equals("105")) {
			return SqlDataType.INTERVAL_MINUTE;
		} else if (type != null && type.equals("106")) {
			return SqlDataType.INTERVAL_SECOND;
		} else if (type != null && type.equals("108")) {
			return SqlDataType.INTERVAL_DAY_TO_HOUR;
		} else if (type != null && type.equals("109")) {
			return SqlDataType.INTERVAL_DAY_TO_MINUTE;
		} else if (type != null && type.equals("110")) {
			return SqlDataType.INTERVAL_DAY_TO_SECOND;
		} else if (type != null && type.equals("111")) {
			return SqlDataType.INTERVAL_HOUR_TO_MINUTE;
		} else if (type != null && type.equals("112")) {
			return SqlDataType.INTERVAL_HOUR_TO_SECOND;
		} else if (type != null && type.equals("113")) {
			return SqlDataType.INTERVAL_MINUTE_TO_SECOND;
		} else if (type != null && type.equals("-11")) {
			return SqlDataType.GUID;
		} else if (type != null && type.equals("-20")) {
			return SqlDataType.SIGNED_OFFSET;
		} else if (type != null && type.equals("-22")) {
			return SqlDataType.UNSIGNED_OFFSET;
		} else {
			return SqlDataType.NONE;
		}
	}

	/**
	 * Writes each constant's signed code back as decimal text, so BIG_INT gives "-5".
	 */
	public static String parseSqlDataType(SqlDataType type) {

		if (type == SqlDataType.UNKNOWN) {
			return "0";
		} else if (type == SqlDataType.CHAR) {
			return "1";
		} else if (type == SqlDataType.VARCHAR) {
			return "12";
		} else if (type == SqlDataType.LONG_VARCHAR) {
			return "-1";
		} else if (type == SqlDataType.UNICODE_CHAR) {
			return "-8";
		} else if (type == SqlDataType.UNICODE_VARCHAR) {
			return "-9";
		} else if (type == SqlDataType.UNICODE_LONG_VARCHAR) {
			return "-10";
		} else if (type == SqlDataType.DECIMAL) {
			return "3";
		} else if (type == SqlDataType.NUMERIC) {
			return "2";
		} else if (type == SqlDataType.SMALL_INT) {
			return "5";
		} else if (type == SqlDataType.INTEGER) {
			return "4";
		} else if (type == SqlDataType.REAL) {
			return "7";
		} else if (type == SqlDataType.FLOAT) {
			return "6";
		} else if (type == SqlDataType.DOUBLE) {
			return "8";
		} else if (type == SqlDataType.BIT) {
			return "-7";
		} else if (type == SqlDataType.TINY_INT) {
			return "-6";
		} else if (type == SqlDataType.BIG_INT) {
			return "-5";
		} else if (type == SqlDataType.BINARY) {
			return "-2";
		} else if (type == SqlDataType.VAR_BINARY) {
			return "-3";
		} else if (type == SqlDataType.LONG_VAR_BINARY) {
			return "-4";
		} else if (type == SqlDataType.DATE) {
			return "9";
		} else if (type == SqlDataType.TIME) {
			return "10";
		} else if (type == SqlDataType.TIMESTAMP) {
			return "11";
		} else if (type == SqlDataType.INTERVAL_MONTH) {
			return "102";
		} else if (type == SqlDataType.INTERVAL_YEAR) {
			return "101";
		} else if (type == SqlDataType.INTERVAL_YEAR_TO_MONTH) {
			return "107";
		} else if (type == SqlDataType.INTERVAL_DAY) {
			return "103";
		} else if (type == SqlDataType.INTERVAL_HOUR) {
			return "104";
		} else if (type == SqlDataType.INTERVAL_MINUTE) {
			return "105";
		} else if (type == SqlDataType.INTERVAL_SECOND) {
			return "106";
		} else if (type == SqlDataType.INTERVAL_DAY_TO_HOUR) {
			return "108";
		} else if (type == SqlDataType.INTERVAL_DAY_TO_MINUTE) {
			return "109";
		} else if (type == SqlDataType.INTERVAL_DAY_TO_SECOND) {
			return "110";
		} else if (type == SqlDataType.INTERVAL_HOUR_TO_MINUTE) {
			return "111";
		} else if (type == SqlDataType.INTERVAL_HOUR_TO_SECOND) {
			return "112";
		} else if (type == SqlDataType.INTERVAL_MINUTE_TO_SECOND) {
			return "113";
		} else if (type == SqlDataType.GUID) {
			return "-11";
		} else if (type == SqlDataType.SIGNED_OFFSET) {
			return "-20";
		} else if (type == SqlDataType.UNSIGNED_OFFSET) {
			return "-22";
		} else {
			return "0";
		}
	}

	/**
	 * Three camel-case tokens; "insertClear" and "insertDelete" share a prefix but are compared
	 * whole.
	 */
	public static GrowShrinkType parseGrowShrinkType(String type) {
		
		if (type != null && type.equals("insertClear")) {
			return GrowShrinkType.INSERT_CLEAR;
		} else if (type != null && type.equals("insertDelete")) {
			return GrowShrinkType.INSERT_DELETE;
		} else if (type != null && type.equals("overwriteClear")) {
			return GrowShrinkType.OVERWRITE_CLEAR;
		} else {
			return GrowShrinkType.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens; NONE and null write "none".
	 */
	public static String parseGrowShrinkType(GrowShrinkType type) {
		
		if (type == GrowShrinkType.INSERT_CLEAR) {
			return "insertClear";
		} else if (type == GrowShrinkType.INSERT_DELETE) {
			return "insertDelete";
		} else if (type == GrowShrinkType.OVERWRITE_CLEAR) {
			return "overwriteClear";
		} else {
			return "none";
		}
	}
	
	/**
	 * Tokens shorten "Column" to "Col": "deleteCol" reads as DELETE_COLUMN, while "deleteColumn"
	 * reads as NONE.
	 */
	public static RowColumnActionType parseRowColumnActionType(String type) {
		
		if (type != null && type.equals("deleteCol")) {
			return RowColumnActionType.DELETE_COLUMN;
		} else if (type != null && type.equals("deleteRow")) {
			return RowColumnActionType.DELETE_ROW;
		} else if (type != null && type.equals("insertCol")) {
			return RowColumnActionType.INSERT_COLUMN;
		} else if (type != null && type.equals("insertRow")) {
			return RowColumnActionType.INSERT_ROW;
		} else {
			return RowColumnActionType.NONE;
		}
	}
	
	/**
	 * DELETE_COLUMN and INSERT_COLUMN write the shortened "Col" forms.
	 */
	public static String parseRowColumnActionType(RowColumnActionType type) {
		
		if (type == RowColumnActionType.DELETE_COLUMN) {
			return "deleteCol";
		} else if (type == RowColumnActionType.DELETE_ROW) {
			return "deleteRow";
		} else if (type == RowColumnActionType.INSERT_COLUMN) {
			return "insertCol";
		} else if (type == RowColumnActionType.INSERT_ROW) {
			return "insertRow";
		} else {
			return "none";
		}
	}
	
	/**
	 * "query" reads as QUERY_TABLE and "autoFilter" as AUTO_FILTER; the other six tokens are
	 * single words.
	 */
	public static WebSourceType parseWebSourceType(String type) {
		
		if (type != null && type.equals("autoFilter")) {
			return WebSourceType.AUTO_FILTER;
		} else if (type != null && type.equals("chart")) {
			return WebSourceType.CHART;
		} else if (type != null && type.equals("label")) {
			return WebSourceType.LABEL;
		} else if (type != null && type.equals("pivotTable")) {
			return WebSourceType.PIVOT_TABLE;
		} else if (type != null && type.equals("printArea")) {
			return WebSourceType.PRINT_AREA;
		} else if (type != null && type.equals("query")) {
			return WebSourceType.QUERY_TABLE;
		} else if (type != null && type.equals("range")) {
			return WebSourceType.RANGE;
		} else if (type != null && type.equals("sheet")) {
			return WebSourceType.SHEET;
		} else {
			return WebSourceType.NONE;
		}
	}
	
	/**
	 * QUERY_TABLE writes "query", not "queryTable".
	 */
	public static String parseWebSourceType(WebSourceType type) {
		
		if (type == WebSourceType.AUTO_FILTER) {
			return "autoFilter";
		} else if (type == WebSourceType.CHART) {
			return "chart";
		} else if (type == WebSourceType.LABEL) {
			return "label";
		} else if (type == WebSourceType.PIVOT_TABLE) {
			return "pivotTable";
		} else if (type == WebSourceType.PRINT_AREA) {
			return "printArea";
		} else if (type == WebSourceType.QUERY_TABLE) {
			return "query";
		} else if (type == WebSourceType.RANGE) {
			return "range";
		} else if (type == WebSourceType.SHEET) {
			return "sheet";
		} else {
			return "none";
		}
	}

	/**
	 * "consolidation" reads as CONSOLIDATION_RANGES and "scenario" as SCENARIO_SUMMARY_REPORT.
	 */
	public static SourceType parseSourceType(String type) {
		
		if (type != null && type.equals("consolidation")) {
			return SourceType.CONSOLIDATION_RANGES;
		} else if (type != null && type.equals("external")) {
			return SourceType.EXTERNAL;
		} else if (type != null && type.equals("scenario")) {
			return SourceType.SCENARIO_SUMMARY_REPORT;
		} else if (type != null && type.equals("worksheet")) {
			return SourceType.WORKSHEET;
		} else {
			return SourceType.NONE;
		}
	}
	
	/**
	 * Writes the reader's short tokens; NONE and null write "none".
	 */
	public static String parseSourceType(SourceType type) {
		
		if (type == SourceType.CONSOLIDATION_RANGES) {
			return "consolidation";
		} else if (type == SourceType.EXTERNAL) {
			return "external";
		} else if (type == SourceType.SCENARIO_SUMMARY_REPORT) {
			return "scenario";
		} else if (type == SourceType.WORKSHEET) {
			return "worksheet";
		} else {
			return "none";
		}
	}
	
	/**
	 * Shares "b", "e", "n" and "str" with parseCellType but adds "nil" and lacks "s" and
	 * "inlineStr", so "s" reads as NONE here. "n" reads as REAL_NUMBER.
	 */
	public static DdeValueType parseDdeValueType(String type) {
		
		if (type != null && type.equals("b")) {
			return DdeValueType.BOOLEAN;
		} else if (type != null && type.equals("e")) {
			return DdeValueType.ERROR;
		} else if (type != null && type.equals("n")) {
			return DdeValueType.REAL_NUMBER;
		} else if (type != null && type.equals("nil")) {
			return DdeValueType.NIL;
		} else if (type != null && type.equals("str")) {
			return DdeValueType.STRING;
		} else {
			return DdeValueType.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens; NIL gives "nil", and NONE and null give "none".
	 */
	public static String parseDdeValueType(DdeValueType type) {
		
		if (type == DdeValueType.BOOLEAN) {
			return "b";
		} else if (type == DdeValueType.ERROR) {
			return "e";
		} else if (type == DdeValueType.REAL_NUMBER) {
			return "n";
		} else if (type == DdeValueType.NIL) {
			return "nil";
		} else if (type == DdeValueType.STRING) {
			return "str";
		} else {
			return "none";
		}
	}
	
	/**
	 * Reads the codes "1" to "4"; "0" and "5" read as NONE.
	 */
	public static DataBindingLoadMode parseDataBindingLoadMode(String mode) {
		
		if (mode != null && mode.equals("1")) {
			return DataBindingLoadMode.NORMAL;
		} else if (mode != null && mode.equals("2")) {
			return DataBindingLoadMode.DELAY_LOAD;
		} else if (mode != null && mode.equals("3")) {
			return DataBindingLoadMode.ASYNCHRONOUS;
		} else if (mode != null && mode.equals("4")) {
			return DataBindingLoadMode.OBJECT_MODEL;
		} else {
			return DataBindingLoadMode.NONE;
		}
	}
	
	/**
	 * Writes "1" to "4" in the reader's order.
	 */
	public static String parseDataBindingLoadMode(DataBindingLoadMode mode) {
		
		if (mode == DataBindingLoadMode.NORMAL) {
			return "1";
		} else if (mode == DataBindingLoadMode.DELAY_LOAD) {
			return "2";
		} else if (mode == DataBindingLoadMode.ASYNCHRONOUS) {
			return "3";
		} else if (mode == DataBindingLoadMode.OBJECT_MODEL) {
			return "4";
		} else {
			return "0";
		}
	}
	
	/**
	 * "veryHidden" reads as VERY_HIDDEN and "hidden" as HIDDEN; each is compared whole.
	 */
	public static SheetVisibilityType parseSheetVisibilityType(String type) {
		
		if (type != null && type.equals("hidden")) {
			return SheetVisibilityType.HIDDEN;
		} else if (type != null && type.equals("veryHidden")) {
			return SheetVisibilityType.VERY_HIDDEN;
		} else if (type != null && type.equals("visible")) {
			return SheetVisibilityType.VISIBLE;
		} else {
			return SheetVisibilityType.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens; NONE and null write "none".
	 */
	public static String parseSheetVisibilityType(SheetVisibilityType type) {
		
		if (type == SheetVisibilityType.HIDDEN) {
			return "hidden";
		} else if (type == SheetVisibilityType.VERY_HIDDEN) {
			return "veryHidden";
		} else if (type == SheetVisibilityType.VISIBLE) {
			return "visible";
		} else {
			return "none";
		}
	}
	
	/**
	 * "percent" reads as PERCENTAGE and "runTotal" as RUNNING_TOTAL. The five "percent" tokens are
	 * compared whole, so "percent" does not catch "percentOfRow".
	 */
	public static DisplayFormat parseDisplayFormat(String format) {
		
		if (format != null && format.equals("difference")) {
            return DisplayFormat.DIFFERENCE;
        } else if (format != null && format.equals("index")) {
        	return DisplayFormat.INDEX;
        } else if (format != null && format.equals("normal")) {
        	return DisplayFormat.NORMAL;
        } else if (format != null && format.equals("percent")) {
        	return DisplayFormat.PERCENTAGE;
        } else if (format != null && format.equals("percentDiff")) {
        	return DisplayFormat.PERCENTAGE_DIFFERENCE;
        } else if (format != null && format.equals("percentOfCol")) {
        	return DisplayFormat.PERCENTAGE_OF_COLUMN;
        } else if (format != null && format.equals("percentOfRow")) {
        	return DisplayFormat.PERCENTAGE_OF_ROW;
        } else if (format != null && format.equals("percentOfTotal")) {
        	return DisplayFormat.PERCENTAGE_OF_TOTAL;
        } else if (format != null && format.equals("runTotal")) {
        	return DisplayFormat.RUNNING_TOTAL;
        } else {
        	return DisplayFormat.NONE;
        }
	}
	
	/**
	 * PERCENTAGE writes "percent", the short token its reader expects.
	 */
	public static String parseDisplayFormat(DisplayFormat format) {
		
		if (format == DisplayFormat.DIFFERENCE) {
            return "difference";
        } else if (format == DisplayFormat.INDEX) {
        	return "index";
        } else if (format == DisplayFormat.NORMAL) {
        	return "normal";
        } else if (format == DisplayFormat.PERCENTAGE) {
        	return "percent";
        } else if (format == DisplayFormat.PERCENTAGE_DIFFERENCE) {
        	return "percentDiff";
        } else if (format == DisplayFormat.PERCENTAGE_OF_COLUMN) {
        	return "percentOfCol";
        } else if (format == DisplayFormat.PERCENTAGE_OF_ROW) {
        	return "percentOfRow";
        } else if (format == DisplayFormat.PERCENTAGE_OF_TOTAL) {
        	return "percentOfTotal";
        } else if (format == DisplayFormat.RUNNING_TOTAL) {
        	return "runTotal";
        } else {
        	return "none";
        }
	}
	
	/**
	 * Unlike most readers, "none" is a recognised token mapped to NONE; null and unmatched text
	 * fall to NOT_DEFINED instead.
	 */
	public static UnderlineType parseUnderlineType(String type) {
		
		if (type != null && type.equals("single")) {
            return UnderlineType.SINGLE;
        } else if (type != null && type.equals("singleAccounting")) {
        	return UnderlineType.SINGLE_ACCOUNTING;
        } else if (type != null && type.equals("double")) {
        	return UnderlineType.DOUBLE;
        } else if (type != null && type.equals("doubleAccounting")) {
        	return UnderlineType.DOUBLE_ACCOUNTING;
        } else if (type != null && type.equals("none")) {
        	return UnderlineType.NONE;
        } else {
        	return UnderlineType.NOT_DEFINED;
        }
	}
	
	/**
	 * NONE writes "none" through its own branch, which reads back as NONE.
	 */
	public static String parseUnderlineType(UnderlineType type) {
		
		if (type == UnderlineType.SINGLE) {
            return "single";
        } else if (type == UnderlineType.SINGLE_ACCOUNTING) {
        	return "singleAccounting";
        } else if (type == UnderlineType.DOUBLE) {
        	return "double";
        } else if (type == UnderlineType.DOUBLE_ACCOUNTING) {
        	return "doubleAccounting";
        } else if (type == UnderlineType.NONE) {
        	return "none";
        } else {
        	return "notdefined";
        }
	}
	
	/**
	 * Writes "linear" or "path"; NONE and null write "none".
	 */
	public static String parseGradientType(GradientType type) {

		if (type == GradientType.LINEAR) {
			return "linear";
		} else if (type == GradientType.PATH) {
			return "path";
		} else {
			return "none";
		}
	}

	/**
	 * Only "linear" and "path" are recognised.
	 */
	public static GradientType parseGradientType(String type) {

		if (type != null && type.equals("linear")) {
			return GradientType.LINEAR;
		} else if (type != null && type.equals("path")) {
			return GradientType.PATH;
		} else {
			return GradientType.NONE;
		}
	}
    
    /**
     * Tokens keep the mixed case listed: "String" needs a capital S, as do "Name", "NCName" and
     * "QName", and "ENTITIES", "ID" and "NMTOKEN" are upper case. "int" and "integer" are separate
     * types.
     */
    public static XmlDataType parseXmlDataType(String type) {
		
		if (type != null && type.equals("anyType")) {
			return XmlDataType.ANY_TYPE;
		} else if (type != null && type.equals("anyURI")) {
			return XmlDataType.ANY_URI;
		} else if (type != null && type.equals("base64Binary")) {
			return XmlDataType.BASE_64_ENCODED_BINARY;
		} else if (type != null && type.equals("boolean")) {
			return XmlDataType.BOOLEAN;
		} else if (type != null && type.equals("byte")) {
			return XmlDataType.BYTE;
		} else if (type != null && type.equals("date")) {
			return XmlDataType.DATE;
		} else if (type != null && type.equals("dateTime")) {
			return XmlDataType.DATE_TIME;
		} else if (type != null && type.equals("decimal")) {
			return XmlDataType.DECIMAL;
		} else if (type != null && type.equals("double")) {
			return XmlDataType.DOUBLE;
		} else if (type != null && type.equals("duration")) {
			return XmlDataType.DURATION;
		} else if (type != null && type.equals("ENTITIES")) {
			return XmlDataType.ENTITIES;
		} else if (type != null && type.equals("ENTITY")) {
			return XmlDataType.ENTITY;
		} else if (type != null && type.equals("float")) {
			return XmlDataType.FLOAT;
		} else if (type != null && type.equals("gDay")) {
			return XmlDataType.GREGORIAN_DAY;
		} else if (type != null && type.equals("gMonth")) {
			return XmlDataType.GREGORIAN_MONTH;
		} else if (type != null && type.equals("gMonthDay")) {
			return XmlDataType.GREGORIAN_MONTH_DAY;
		} else if (type != null && type.equals("gYear")) {
			return XmlDataType.GREGORIAN_YEAR;
		} else if (type != null && type.equals("gYearMonth")) {
			return XmlDataType.GREGORIAN_YEAR_MONTH;
		} else if (type != null && type.equals("hexBinary")) {
			return XmlDataType.HEX_BINARY;
		} else if (type != null && type.equals("ID")) {
			return XmlDataType.ID;
		} else if (type != null && type.equals("IDREF")) {
			return XmlDataType.ID_REF;
		} else if (type != null && type.equals("IDREFS")) {
			return XmlDataType.ID_REFS;
		} else if (type != null && type.equals("int")) {
			return XmlDataType.INT;
		} else if (type != null && type.equals("integer")) {
			return XmlDataType.INTEGER;
		} else if (type != null && type.equals("language")) {
			return XmlDataType.LANGUAGE;
		} else if (type != null && type.equals("long")) {
			return XmlDataType.LONG;
		} else if (type != null && type.equals("Name")) {
			return XmlDataType.NAME;
		} else if (type != null && type.equals("NCName")) {
			return XmlDataType.NON_COLONIZED_NAME;
		} else if (type != null && type.equals("negativeInteger")) {
			return XmlDataType.NEGATIVE_INTEGER;
		} else if (type != null && type.equals("NMTOKEN")) {
			return XmlDataType.NM_TOKEN;
		} else if (type != null && type.equals("NMTOKENS")) {
			return XmlDataType.NM_TOKENS;
		} else if (type != null && type.equals("nonNegativeInteger")) {
			return XmlDataType.NON_NEGATIVE_INTEGER;
		} else if (type != null && type.equals("nonPositiveInteger")) {
			return XmlDataType.NON_POSITIVE_INTEGER;
		} else if (type != null && type.equals("normalizedString")) {
			return XmlDataType.NORMALIZED_STRING;
		} else if (type != null && type.equals("NOTATION")) {
			return XmlDataType.NOTATION;
		} else if (type != null && type.equals("positiveInteger")) {
			return XmlDataType.POSITIVE_INTEGER;
		} else if (type != null && type.equals("QName")) {
			return XmlDataType.QUALIFIED_NAME;
		} else if (type != null && type.equals("short")) {
			return XmlDataType.SHORT;
		} else if (type != null && type.equals("String")) {
			// "String" is compared with its capital S, so the lower-case "string" reads as NONE.
			return XmlDataType.STRING;
		} else if (type != null && type.equals("time")) {
			return XmlDataType.TIME;
		} else if (type != null && type.equals("token")) {
			return XmlDataType.TOKEN;
		} else if (type != null && type.equals("unsignedByte")) {
			return XmlDataType.UNSIGNED_BYTE;
		} else if (type != null && type.equals("unsignedInt")) {
			return XmlDataType.UNSIGNED_INTEGER;
		} else if (type != null && type.equals("unsignedLong")) {
			return XmlDataType.UNSIGNED_LONG;
		} else if (type != null && type.equals("unsignedShort")) {
			return XmlDataType.UNSIGNED_SHORT;
		} else {
			return XmlDataType.NONE;
		}
	}
    
    /**
     * Writes the same mixed-case tokens, so STRING writes "String" and NON_COLONIZED_NAME writes
     * "NCName".
     */
    public static String parseXmlDataType(XmlDataType type) {
		
		if (type == XmlDataType.ANY_TYPE) {
			return "anyType";
		} else if (type == XmlDataType.ANY_URI) {
			return "anyURI";
		} else if (type == XmlDataType.BASE_64_ENCODED_BINARY) {
			return "base64Binary";
		} else if (type == XmlDataType.BOOLEAN) {
			return "boolean";
		} else if (type == XmlDataType.BYTE) {
			return "byte";
		} else if (type == XmlDataType.DATE) {
			return "date";
		} else if (type == XmlDataType.DATE_TIME) {
			return "dateTime";
		} else if (type == XmlDataType.DECIMAL) {
			return "decimal";
		} else if (type == XmlDataType.DOUBLE) {
			return "double";
		} else if (type == XmlDataType.DURATION) {
			return "duration";
		} else if (type == XmlDataType.ENTITIES) {
			return "ENTITIES";
		} else if (type == XmlDataType.ENTITY) {
			return "ENTITY";
		} else if (type == XmlDataType.FLOAT) {
			return "float";
		} else if (type == XmlDataType.GREGORIAN_DAY) {
			return "gDay";
		} else if (type == XmlDataType.GREGORIAN_MONTH) {
			return "gMonth";
		} else if (type == XmlDataType.GREGORIAN_MONTH_DAY) {
			return "gMonthDay";
		} else if (type == XmlDataType.GREGORIAN_YEAR) {
			return "gYear";
		} else if (type == XmlDataType.GREGORIAN_YEAR_MONTH) {
			return "gYearMonth";
		} else if (type == XmlDataType.HEX_BINARY) {
			return "hexBinary";
		} else if (type == XmlDataType.ID) {
			return "ID";
		} else if (type == XmlDataType.ID_REF) {
			return "IDREF";
		} else if (type == XmlDataType.ID_REFS) {
			return "IDREFS";
		} else if (type == XmlDataType.INT) {
			return "int";
		} else if (type == XmlDataType.INTEGER) {
			return "integer";
		} else if (type == XmlDataType.LANGUAGE) {
			return "language";
		} else if (type == XmlDataType.LONG) {
			return "long";
		} else if (type == XmlDataType.NAME) {
			return "Name";
		} else if (type == XmlDataType.NON_COLONIZED_NAME) {
			return "NCName";
		} else if (type == XmlDataType.NEGATIVE_INTEGER) {
			return "negativeInteger";
		} else if (type == XmlDataType.NM_TOKEN) {
			return "NMTOKEN";
		} else if (type == XmlDataType.NM_TOKENS) {
			return "NMTOKENS";
		} else if (type == XmlDataType.NON_NEGATIVE_INTEGER) {
			return "nonNegativeInteger";
		} else if (type == XmlDataType.NON_POSITIVE_INTEGER) {
			return "nonPositiveInteger";
		} else if (type == XmlDataType.NORMALIZED_STRING) {
			return "normalizedString";
		} else if (type == XmlDataType.NOTATION) {
			return "NOTATION";
		} else if (type == XmlDataType.POSITIVE_INTEGER) {
			return "positiveInteger";
		} else if (type == XmlDataType.QUALIFIED_NAME) {
			return "QName";
		} else if (type == XmlDataType.SHORT) {
			return "short";
		} else if (type == XmlDataType.STRING) {
			return "String";
		} else if (type == XmlDataType.TIME) {
			return "time";
		} else if (type == XmlDataType.TOKEN) {
			return "token";
		} else if (type == XmlDataType.UNSIGNED_BYTE) {
			return "unsignedByte";
		} else if (type == XmlDataType.UNSIGNED_INTEGER) {
			return "unsignedInt";
		} else if (type == XmlDataType.UNSIGNED_LONG) {
			return "unsignedLong";
		} else if (type == XmlDataType.UNSIGNED_SHORT) {
			return "unsignedShort";
		} else {
			return "none";
		}
	}

    /**
     * "all" and "noIndicator" are recognised; "none" reaches NONE through the else.
     */
    public static SmartTagDisplayType parseSmartTagDisplayType(String type) {
		
		if (type != null && type.equals("all")) {
			return SmartTagDisplayType.ALL;
		} else if (type != null && type.equals("noIndicator")) {
			return SmartTagDisplayType.NO_INDICATOR;
		} else {
			return SmartTagDisplayType.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens; NONE and null write "none".
	 */
	public static String parseSmartTagDisplayType(SmartTagDisplayType type) {
		
		if (type == SmartTagDisplayType.ALL) {
			return "all";
		} else if (type == SmartTagDisplayType.NO_INDICATOR) {
			return "noIndicator";
		} else {
			return "none";
		}
	}
    
    /**
     * "downThenOver" and "overThenDown" each read as their own constant.
     */
    public static PageOrder parsePageOrder(String order) {
		
		if (order != null && order.equals("downThenOver")) {
			return PageOrder.DOWN_THEN_OVER;
		} else if (order != null && order.equals("overThenDown")) {
			return PageOrder.OVER_THEN_DOWN;
		} else {
			return PageOrder.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens; NONE and null write "none".
	 */
	public static String parsePageOrder(PageOrder order) {
		
		if (order == PageOrder.DOWN_THEN_OVER) {
			return "downThenOver";
		} else if (order == PageOrder.OVER_THEN_DOWN) {
			return "overThenDown";
		} else {
			return "none";
		}
	}
	
	/**
	 * "NA" is upper case while "blank", "dash" and "displayed" are lower case; "na" reads as NONE.
	 */
	public static PrintError parsePrintError(String error) {
		
		if (error != null && error.equals("blank")) {
			return PrintError.BLANK;
		} else if (error != null && error.equals("dash")) {
			return PrintError.DASH;
		} else if (error != null && error.equals("displayed")) {
			return PrintError.DISPLAYED;
		} else if (error != null && error.equals("NA")) {
			return PrintError.NA;
		} else {
			return PrintError.NONE;
		}
	}
	
	/**
	 * NA writes "NA" in upper case, matching its reader.
	 */
	public static String parsePrintError(PrintError error) {
		
		if (error == PrintError.BLANK) {
			return "blank";
		} else if (error == PrintError.DASH) {
			return "dash";
		} else if (error == PrintError.DISPLAYED) {
			return "displayed";
		} else if (error == PrintError.NA) {
			return "NA";
		} else {
			return "none";
		}
	}
	
    
    /**
     * "asDisplayed" reads as PRINT_COMMENTS_AS_DISPLAYED and "atEnd" as PRINT_AT_END.
     */
    public static CellComment parseCellComment(String comment) {
		
		if (comment != null && comment.equals("asDisplayed")) {
			return CellComment.PRINT_COMMENTS_AS_DISPLAYED;
		} else if (comment != null && comment.equals("atEnd")) {
			return CellComment.PRINT_AT_END;
		} else {
			return CellComment.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens; NONE and null write "none".
	 */
	public static String parseCellComment(CellComment comment) {
		
		if (comment == CellComment.PRINT_COMMENTS_AS_DISPLAYED) {
			return "asDisplayed";
		} else if (comment == CellComment.PRINT_AT_END) {
			return "atEnd";
		} else {
			return "none";
		}
	}
	
	/**
	 * "default" reads as DEFAULT, a constant separate from NONE, which only null and unmatched
	 * text reach.
	 */
	public static Orientation parseOrientation(String orientation) {
		
		if (orientation != null && orientation.equals("default")) {
			return Orientation.DEFAULT;
		} else if (orientation != null && orientation.equals("landscape")) {
			return Orientation.LANDSCAPE;
		} else if (orientation != null && orientation.equals("portrait")) {
			return Orientation.PORTRAIT;
		} else {
			return Orientation.NONE;
		}
	}
	
	/**
	 * DEFAULT writes "default" and NONE writes "none", so they stay apart after a round trip.
	 */
	public static String parseOrientation(Orientation orientation) {
		
		if (orientation == Orientation.DEFAULT) {
			return "default";
		} else if (orientation == Orientation.LANDSCAPE) {
			return "landscape";
		} else if (orientation == Orientation.PORTRAIT) {
			return "portrait";
		} else {
			return "none";
		}
	}
	
	/**
	 * "frozenSplit" reads as FROZEN_SPLIT and "frozen" as FROZEN; each is compared whole.
	 */
	public static PaneState parsePaneState(String state) {
		
		if (state != null && state.equals("frozen")) {
			return PaneState.FROZEN;
		} else if (state != null && state.equals("frozenSplit")) {
			return PaneState.FROZEN_SPLIT;
		} else if (state != null && state.equals("split")) {
			return PaneState.SPLIT;
		} else {
			return PaneState.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens; NONE and null write "none".
	 */
	public static String parsePaneState(PaneState state) {
		
		if (state == PaneState.FROZEN) {
			return "frozen";
		} else if (state == PaneState.FROZEN_SPLIT) {
			return "frozenSplit";
		} else if (state == PaneState.SPLIT) {
			return "split";
		} else {
			return "none";
		}
	}
    
    /**
     * Named parseWorksheetViewType but converts SheetViewType constants.
     */
    public static String parseWorksheetViewType(SheetViewType type) {
		
		if (type == SheetViewType.NORMAL) {
			return "normal";
		} else if (type == SheetViewType.PAGE_BREAK_PREVIEW) {
			return "pageBreakPreview";
		} else if (type == SheetViewType.PAGE_LAYOUT) {
			return "pageLayout";
		} else {
			return "none";
		}
	}
	
	/**
	 * "pageBreakPreview" and "pageLayout" each need exact camel case.
	 */
	public static SheetViewType parseWorksheetViewType(String type) {
		
		if (type != null && type.equals("normal")) {
			return SheetViewType.NORMAL;
		} else if (type != null && type.equals("pageBreakPreview")) {
			return SheetViewType.PAGE_BREAK_PREVIEW;
		} else if (type != null && type.equals("pageLayout")) {
			return SheetViewType.PAGE_LAYOUT;
		} else {
			return SheetViewType.NONE;
		}
	}
    
    /**
     * "dataTable" reads as DATA_TABLE; "normal" reads as FormulaType.NORMAL, separate from NONE.
     */
    public static FormulaType parseFormulaType(String type) {
		
		if (type != null && type.equals("array")) {
			return FormulaType.ARRAY;
		} else if (type != null && type.equals("dataTable")) {
			return FormulaType.DATA_TABLE;
		} else if (type != null && type.equals("normal")) {
			return FormulaType.NORMAL;
		} else if (type != null && type.equals("shared")) {
			return FormulaType.SHARED;
		} else {
			return FormulaType.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens; NONE and null write "none".
	 */
	public static String parseFormulaType(FormulaType type) {
		
		if (type == FormulaType.ARRAY) {
			return "array";
		} else if (type == FormulaType.DATA_TABLE) {
			return "dataTable";
		} else if (type == FormulaType.NORMAL) {
			return "normal";
		} else if (type == FormulaType.SHARED) {
			return "shared";
		} else {
			return "none";
		}
	}
	
	/**
	 * "last7Days" uses a digit, so "lastSevenDays" reads as NONE. Several tokens here also appear
	 * in parseDynamicFilterType, which maps them to its own enum.
	 */
	public static TimePeriod parseTimePeriod(String timePeriod) {
		
		if (timePeriod != null && timePeriod.equals("last7Days")) {
			return TimePeriod.LAST_SEVEN_DAYS;
		} else if (timePeriod != null && timePeriod.equals("lastMonth")) {
			return TimePeriod.LAST_MONTH;
		} else if (timePeriod != null && timePeriod.equals("lastWeek")) {
			return TimePeriod.LAST_WEEK;
		} else if (timePeriod != null && timePeriod.equals("nextMonth")) {
			return TimePeriod.NEXT_MONTH;
		} else if (timePeriod != null && timePeriod.equals("nextWeek")) {
			return TimePeriod.NEXT_WEEK;
		} else if (timePeriod != null && timePeriod.equals("thisMonth")) {
			return TimePeriod.THIS_MONTH;
		} else if (timePeriod != null && timePeriod.equals("thisWeek")) {
			return TimePeriod.THIS_WEEK;
		} else if (timePeriod != null && timePeriod.equals("today")) {
			return TimePeriod.TODAY;
		} else if (timePeriod != null && timePeriod.equals("tomorrow")) {
			return TimePeriod.TOMORROW;
		} else if (timePeriod != null && timePeriod.equals("yesterday")) {
			return TimePeriod.YESTERDAY;
		} else {
			return TimePeriod.NONE;
		}
	}
	
	/**
	 * LAST_SEVEN_DAYS writes "last7Days", the digit form its reader expects.
	 */
	public static String parseTimePeriod(TimePeriod timePeriod) {
		
		if (timePeriod == TimePeriod.LAST_SEVEN_DAYS) {
			return "last7Days";
		} else if (timePeriod == TimePeriod.LAST_MONTH) {
			return "lastMonth";
		} else if (timePeriod == TimePeriod.LAST_WEEK) {
			return "lastWeek";
		} else if (timePeriod == TimePeriod.NEXT_MONTH) {
			return "nextMonth";
		} else if (timePeriod == TimePeriod.NEXT_WEEK) {
			return "nextWeek";
		} else if (timePeriod == TimePeriod.THIS_MONTH) {
			return "thisMonth";
		} else if (timePeriod == TimePeriod.THIS_WEEK) {
			return "thisWeek";
		} else if (timePeriod == TimePeriod.TODAY) {
			return "today";
		} else if (timePeriod == TimePeriod.TOMORROW) {
			return "tomorrow";
		} else if (timePeriod == TimePeriod.YESTERDAY) {
			return "yesterday";
		} else {
			return "none";
		}
	}
	
	/**
	 * "top10" reads as TOP and "aboveAverage" as ABOVE_OR_BELOW_AVERAGE. The "not..." tokens read
	 * as the DOES_NOT_CONTAIN_* constants.
	 */
	public static ConditionalFormatType parseConditionalFormatType(String type) {
		
		if (type != null && type.equals("aboveAverage")) {
			return ConditionalFormatType.ABOVE_OR_BELOW_AVERAGE;
		} else if (type != null && type.equals("beginsWith")) {
			return ConditionalFormatType.BEGINS_WITH;
		} else if (type != null && type.equals("cellIs")) {
			return ConditionalFormatType.CELL_IS;
		} else if (type != null && type.equals("colorScale")) {
			return ConditionalFormatType.COLOR_SCALE;
		} else if (type != null && type.equals("containsBlanks")) {
			return ConditionalFormatType.CONTAINS_BLANKS;
		} else if (type != null && type.equals("containsErrors")) {
			return ConditionalFormatType.CONTAINS_ERRORS;
		} else if (type != null && type.equals("containsText")) {
			return ConditionalFormatType.CONTAINS_TEXT;
		} else if (type != null && type.equals("dataBar")) {
			return ConditionalFormatType.DATA_BAR;
		} else if (type != null && type.equals("duplicateValues")) {
			return ConditionalFormatType.DUPLICATE_VALUES;
		} else if (type != null && type.equals("endsWith")) {
			return ConditionalFormatType.ENDS_WITH;
		} else if (type != null && type.equals("expression")) {
			return ConditionalFormatType.EXPRESSION;
		} else if (type != null && type.equals("iconSet")) {
			return ConditionalFormatType.ICON_SET;
		} else if (type != null && type.equals("notContainsBlanks")) {
			return ConditionalFormatType.DOES_NOT_CONTAIN_BLANKS;
		} else if (type != null && type.equals("notContainsErrors")) {
			return ConditionalFormatType.DOES_NOT_CONTAIN_ERRORS;
		} else if (type != null && type.equals("notContainsText")) {
			return ConditionalFormatType.DOES_NOT_CONTAIN_TEXT;
		} else if (type != null && type.equals("timePeriod")) {
			return ConditionalFormatType.TIME_PERIOD;
		} else if (type != null && type.equals("top10")) {
			return ConditionalFormatType.TOP;
		} else if (type != null && type.equals("uniqueValues")) {
			return ConditionalFormatType.UNIQUE_VALUES;
		} else {
			return ConditionalFormatType.NONE;
		}
	}
	
	/**
	 * TOP writes "top10" and ABOVE_OR_BELOW_AVERAGE writes "aboveAverage", matching the reader.
	 */
	public static String parseConditionalFormatType(ConditionalFormatType type) {
		
		if (type == ConditionalFormatType.ABOVE_OR_BELOW_AVERAGE) {
			return "aboveAverage";
		} else if (type == ConditionalFormatType.BEGINS_WITH) {
			return "beginsWith";
		} else if (type == ConditionalFormatType.CELL_IS) {
			return "cellIs";
		} else if (type == ConditionalFormatType.COLOR_SCALE) {
			return "colorScale";
		} else if (type == ConditionalFormatType.CONTAINS_BLANKS) {
			return "containsBlanks";
		} else if (type == ConditionalFormatType.CONTAINS_ERRORS) {
			return "containsErrors";
		} else if (type == ConditionalFormatType.CONTAINS_TEXT) {
			return "containsText";
		} else if (type == ConditionalFormatType.DATA_BAR) {
			return "dataBar";
		} else if (type == ConditionalFormatType.DUPLICATE_VALUES) {
			return "duplicateValues";
		} else if (type == ConditionalFormatType.ENDS_WITH) {
			return "endsWith";
		} else if (type == ConditionalFormatType.EXPRESSION) {
			return "expression";
		} else if (type == ConditionalFormatType.ICON_SET) {
			return "iconSet";
		} else if (type == ConditionalFormatType.DOES_NOT_CONTAIN_BLANKS) {
			return "notContainsBlanks";
		} else if (type == ConditionalFormatType.DOES_NOT_CONTAIN_ERRORS) {
			return "notContainsErrors";
		} else if (type == ConditionalFormatType.DOES_NOT_CONTAIN_TEXT) {
			return "notContainsText";
		} else if (type == ConditionalFormatType.TIME_PERIOD) {
			return "timePeriod";
		} else if (type == ConditionalFormatType.TOP) {
			return "top10";
		} else if (type == ConditionalFormatType.UNIQUE_VALUES) {
			return "uniqueValues";
		} else {
			return "none";
		}
	}
	
	/**
	 * "major" and "minor" are recognised; "none" reaches NONE through the else.
	 */
	public static FontScheme parseFontScheme(String scheme) {
		
		if (scheme != null && scheme.equals("major")) {
			return FontScheme.MAJOR;
		} else if (scheme != null && scheme.equals("minor")) {
			return FontScheme.MINOR;
		} else {
			return FontScheme.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens; NONE and null write "none".
	 */
	public static String parseFontScheme(FontScheme scheme) {
		
		if (scheme == FontScheme.MAJOR) {
			return "major";
		} else if (scheme == FontScheme.MINOR) {
			return "minor";
		} else {
			return "none";
		}
	}
	
	/**
	 * Six lower-case unit names from "year" down to "second"; plurals such as "days" read as NONE.
	 */
	public static DateTimeGrouping parseDateTimeGrouping(String grouping) {
		
		if (grouping != null && grouping.equals("day")) {
			return DateTimeGrouping.DAY;
		} else if (grouping != null && grouping.equals("hour")) {
			return DateTimeGrouping.HOUR;
		} else if (grouping != null && grouping.equals("minute")) {
			return DateTimeGrouping.MINUTE;
		} else if (grouping != null && grouping.equals("month")) {
			return DateTimeGrouping.MONTH;
		} else if (grouping != null && grouping.equals("second")) {
			return DateTimeGrouping.SECOND;
		} else if (grouping != null && grouping.equals("year")) {
			return DateTimeGrouping.YEAR;
		} else {
			return DateTimeGrouping.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens; NONE and null write "none".
	 */
	public static String parseDateTimeGrouping(DateTimeGrouping grouping) {
		
		if (grouping == DateTimeGrouping.DAY) {
			return "day";
		} else if (grouping == DateTimeGrouping.HOUR) {
			return "hour";
		} else if (grouping == DateTimeGrouping.MINUTE) {
			return "minute";
		} else if (grouping == DateTimeGrouping.MONTH) {
			return "month";
		} else if (grouping == DateTimeGrouping.SECOND) {
			return "second";
		} else if (grouping == DateTimeGrouping.YEAR) {
			return "year";
		} else {
			return "none";
		}
	}
	
	/**
	 * Eight tokens; "centerContinuous" is compared whole, so "center" does not catch it.
	 */
	public static HorizontalAlignment parseHorizontalAlignment(String alignment) {
		
		if (alignment != null && alignment.equals("center")) {
			return HorizontalAlignment.CENTER;
		} else if (alignment != null && alignment.equals("centerContinuous")) {
			return HorizontalAlignment.CENTER_CONTINUOUS;
		} else if (alignment != null && alignment.equals("distributed")) {
			return HorizontalAlignment.DISTRIBUTED;
		} else if (alignment != null && alignment.equals("fill")) {
			return HorizontalAlignment.FILL;
		} else if (alignment != null && alignment.equals("general")) {
			return HorizontalAlignment.GENERAL;
		} else if (alignment != null && alignment.equals("justify")) {
			return HorizontalAlignment.JUSTIFY;
		} else if (alignment != null && alignment.equals("left")) {
			return HorizontalAlignment.LEFT;
		} else if (alignment != null && alignment.equals("right")) {
			return HorizontalAlignment.RIGHT;
		} else {
			return HorizontalAlignment.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens; NONE and null write "none".
	 */
	public static String parseHorizontalAlignment(HorizontalAlignment alignment) {
		
		if (alignment == HorizontalAlignment.CENTER) {
			return "center";
		} else if (alignment == HorizontalAlignment.CENTER_CONTINUOUS) {
			return "centerContinuous";
		} else if (alignment == HorizontalAlignment.DISTRIBUTED) {
			return "distributed";
		} else if (alignment == HorizontalAlignment.FILL) {
			return "fill";
		} else if (alignment == HorizontalAlignment.GENERAL) {
			return "general";
		} else if (alignment == HorizontalAlignment.JUSTIFY) {
			return "justify";
		} else if (alignment == HorizontalAlignment.LEFT) {
			return "left";
		} else if (alignment == HorizontalAlignment.RIGHT) {
			return "right";
		} else {
			return "none";
		}
	}
	
	/**
	 * Thirteen styles; "none" is not listed and reaches NONE through the else, like any unmatched
	 * text.
	 */
	public static BorderStyle parseBorderStyle(String style) {
		
		if (style != null && style.equals("dashDot")) {
			return BorderStyle.DASH_DOT;
		} else if (style != null && style.equals("dashDotDot")) {
			return BorderStyle.DASH_DOT_DOT;
		} else if (style != null && style.equals("dashed")) {
			return BorderStyle.DASHED;
		} else if (style != null && style.equals("dotted")) {
			return BorderStyle.DOTTED;
		} else if (style != null && style.equals("double")) {
			return BorderStyle.DOUBLE;
		} else if (style != null && style.equals("hair")) {
			return BorderStyle.HAIR;
		} else if (style != null && style.equals("medium")) {
			return BorderStyle.MEDIUM;
		} else if (style != null && style.equals("mediumDashDot")) {
			return BorderStyle.MEDIUM_DASH_DOT;
		} else if (style != null && style.equals("mediumDashDotDot")) {
			return BorderStyle.MEDIUM_DASH_DOT_DOT;
		} else if (style != null && style.equals("mediumDashed")) {
			return BorderStyle.MEDIUM_DASHED;
		} else if (style != null && style.equals("slantDashDot")) {
			return BorderStyle.SLANT_DASH_DOT;
		} else if (style != null && style.equals("thick")) {
			return BorderStyle.THICK;
		} else if (style != null && style.equals("thin")) {
			return BorderStyle.THIN;
		} else {
			return BorderStyle.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens, so MEDIUM_DASH_DOT_DOT gives "mediumDashDotDot".
	 */
	public static String parseBorderStyle(BorderStyle style) {
		
		if (style == BorderStyle.DASH_DOT) {
			return "dashDot";
		} else if (style == BorderStyle.DASH_DOT_DOT) {
			return "dashDotDot";
		} else if (style == BorderStyle.DASHED) {
			return "dashed";
		} else if (style == BorderStyle.DOTTED) {
			return "dotted";
		} else if (style == BorderStyle.DOUBLE) {
			return "double";
		} else if (style == BorderStyle.HAIR) {
			return "hair";
		} else if (style == BorderStyle.MEDIUM) {
			return "medium";
		} else if (style == BorderStyle.MEDIUM_DASH_DOT) {
			return "mediumDashDot";
		} else if (style == BorderStyle.MEDIUM_DASH_DOT_DOT) {
			return "mediumDashDotDot";
		} else if (style == BorderStyle.MEDIUM_DASHED) {
			return "mediumDashed";
		} else if (style == BorderStyle.SLANT_DASH_DOT) {
			return "slantDashDot";
		} else if (style == BorderStyle.THICK) {
			return "thick";
		} else if (style == BorderStyle.THIN) {
			return "thin";
		} else {
			return "none";
		}
	}
	
	/**
	 * NONE has its own branch writing "none". Any other unlisted constant, such as NOT_DEFINED,
	 * and null write "notdefined".
	 */
	public static String parsePatternType(PatternType type) {
		
		if (type == PatternType.DARK_DOWN) {
			return "darkDown";
		} else if (type == PatternType.DARK_GRAY) {
			return "darkGray";
		} else if (type == PatternType.DARK_GRID) {
			return "darkGrid";
		} else if (type == PatternType.DARK_HORIZONTAL) {
			return "darkHorizontal";
		} else if (type == PatternType.DARK_TRELLIS) {
			return "darkTrellis";
		} else if (type == PatternType.DARK_UP) {
			return "darkUp";
		} else if (type == PatternType.DARK_VERTICAL) {
			return "darkVertical";
		} else if (type == PatternType.GRAY_0625) {
			return "gray0625";
		} else if (type == PatternType.GRAY_125) {
			return "gray125";
		} else if (type == PatternType.LIGHT_DOWN) {
			return "lightDown";
		} else if (type == PatternType.LIGHT_GRAY) {
			return "lightGray";
		} else if (type == PatternType.LIGHT_GRID) {
			return "lightGrid";
		} else if (type == PatternType.LIGHT_HORIZONTAL) {
			return "lightHorizontal";
		} else if (type == PatternType.LIGHT_TRELLIS) {
			return "lightTrellis";
		} else if (type == PatternType.LIGHT_UP) {
			return "lightUp";
		} else if (type == PatternType.LIGHT_VERTICAL) {
			return "lightVertical";
		} else if (type == PatternType.MEDIUM_GRAY) {
			return "mediumGray";
		} else if (type == PatternType.SOLID) {
			return "solid";
		} else if (type == PatternType.NONE) {
			return "none";
		} else {
			return "notdefined";
		}
	}

	/**
	 * Like parseUnderlineType, "none" is recognised and gives NONE, while null and unmatched text
	 * give NOT_DEFINED.
	 */
	public static PatternType parsePatternType(String type) {
		
		if (type != null && type.equals("darkDown")) {
			return PatternType.DARK_DOWN;
		} else if (type != null && type.equals("darkGray")) {
			return PatternType.DARK_GRAY;
		} else if (type != null && type.equals("darkGrid")) {
			return PatternType.DARK_GRID;
		} else if (type != null && type.equals("darkHorizontal")) {
			return PatternType.DARK_HORIZONTAL;
		} else if (type != null && type.equals("darkTrellis")) {
			return PatternType.DARK_TRELLIS;
		} else if (type != null && type.equals("darkUp")) {
			return PatternType.DARK_UP;
		} else if (type != null && type.equals("darkVertical")) {
			return PatternType.DARK_VERTICAL;
		} else if (type != null && type.equals("gray0625")) {
			return PatternType.GRAY_0625;
		} else if (type != null && type.equals("gray125")) {
			return PatternType.GRAY_125;
		} else if (type != null && type.equals("lightDown")) {
			return PatternType.LIGHT_DOWN;
		} else if (type != null && type.equals("lightGray")) {
			return PatternType.LIGHT_GRAY;
		} else if (type != null && type.equals("lightGrid")) {
			return PatternType.LIGHT_GRID;
		} else if (type != null && type.equals("lightHorizontal")) {
			return PatternType.LIGHT_HORIZONTAL;
		} else if (type != null && type.equals("lightTrellis")) {
			return PatternType.LIGHT_TRELLIS;
		} else if (type != null && type.equals("lightUp")) {
			return PatternType.LIGHT_UP;
		} else if (type != null && type.equals("lightVertical")) {
			return PatternType.LIGHT_VERTICAL;
		} else if (type != null && type.equals("mediumGray")) {
			return PatternType.MEDIUM_GRAY;
		} else if (type != null && type.equals("solid")) {
			return PatternType.SOLID;
		} else if (type != null && type.equals("none")) {
			return PatternType.NONE;
		} else {
			return PatternType.NOT_DEFINED;
		}
	}
	
	/**
	 * Some tokens and constant names differ: "firstHeaderCell" reads as FIRST_HEADER_ROW,
	 * "firstTotalCell" as FIRST_TOTAL_ROW, "lastHeaderCell" as LAST_HEADER and "lastTotalCell" as
	 * LAST_TOTAL_ROW.
	 */
	public static TableStyleType parseTableStyleType(String type) {
		
		if (type != null && type.equals("blankRow")) {
			return TableStyleType.BLANK_ROW;
		} else if (type != null && type.equals("firstColumn")) {
			return TableStyleType.FIRST_COLUMN;
		} else if (type != null && type.equals("firstColumnStripe")) {
			return TableStyleType.FIRST_COLUMN_STRIPE;
		} else if (type != null && type.equals("firstColumnSubheading")) {
			return TableStyleType.FIRST_COLUMN_SUBHEADING;
		} else if (type != null && type.equals("firstHeaderCell")) {
			return TableStyleType.FIRST_HEADER_ROW;
		} else if (type != null && type.equals("firstRowStripe")) {
			return TableStyleType.FIRST_ROW_STRIPE;
		} else if (type != null && type.equals("firstRowSubheading")) {
			return TableStyleType.FIRST_ROW_SUBHEADING;
		} else if (type != null && type.equals("firstSubtotalColumn")) {
			return TableStyleType.FIRST_SUBTOTAL_COLUMN;
		} else if (type != null && type.equals("firstSubtotalRow")) {
			return TableStyleType.FIRST_SUBTOTAL_ROW;
		} else if (type != null && type.equals("firstTotalCell")) {
			return TableStyleType.FIRST_TOTAL_ROW;
		} else if (type != null && type.equals("headerRow")) {
			return TableStyleType.HEADER_ROW;
		} else if (type != null && type.equals("lastColumn")) {
			return TableStyleType.LAST_COLUMN;
		} else if (type != null && type.equals("lastHeaderCell")) {
			return TableStyleType.LAST_HEADER;
		} else if (type != null && type.equals("lastTotalCell")) {
			return TableStyleType.LAST_TOTAL_ROW;
		} else if (type != null && type.equals("pageFieldLabels")) {
			return TableStyleType.PAGE_FIELD_LABELS;
		} else if (type != null && type.equals("pageFieldValues")) {
			return TableStyleType.PAGE_FIELD_VALUES;
		} else if (type != null && type.equals("secondColumnStripe")) {
			return TableStyleType.SECOND_COLUMN_STRIPE;
		} else if (type != null && type.equals("secondColumnSubheading")) {
			return TableStyleType.SECOND_COLUMN_SUBHEADING;
		} else if (type != null && type.equals("secondRowStripe")) {
			return TableStyleType.SECOND_ROW_STRIPE;
		} else if (type != null && type.equals("secondRowSubheading")) {
			return TableStyleType.SECOND_ROW_SUBHEADING;
		} else if (type != null && type.equals("secondSubtotalColumn")) {
			return TableStyleType.SECOND_SUBTOTAL_COLUMN;
		} else if (type != null && type.equals("secondSubtotalRow")) {
			return TableStyleType.SECOND_SUBTOTAL_ROW;
		} else if (type != null && type.equals("thirdColumnSubheading")) {
			return TableStyleType.THIRD_COLUMN_SUBHEADING;
		} else if (type != null && type.equals("thirdRowSubheading")) {
			return TableStyleType.THIRD_ROW_SUBHEADING;
		} else if (type != null && type.equals("thirdSubtotalColumn")) {
			return TableStyleType.THIRD_SUBTOTAL_COLUMN;
		} else if (type != null && type.equals("thirdSubtotalRow")) {
			return TableStyleType.THIRD_SUBTOTAL_ROW;
		} else if (type != null && type.equals("totalRow")) {
			return TableStyleType.TOTAL_ROW;
		} else if (type != null && type.equals("wholeTable")) {
			return TableStyleType.WHOLE_TABLE;
		} else {
			return TableStyleType.NONE;
		}
	}
	
	/**
	 * The writer maps those constants back to the same "...Cell" tokens, so FIRST_HEADER_ROW
	 * writes "firstHeaderCell".
	 */
	public static String parseTableStyleType(TableStyleType type) {
		
		if (type == TableStyleType.BLANK_ROW) {
			return "blankRow";
		} else if (type == TableStyleType.FIRST_COLUMN) {
			return "firstColumn";
		} else if (type == TableStyleType.FIRST_COLUMN_STRIPE) {
			return "firstColumnStripe";
		} else if (type == TableStyleType.FIRST_COLUMN_SUBHEADING) {
			return "firstColumnSubheading";
		} else if (type == TableStyleType.FIRST_HEADER_ROW) {
			return "firstHeaderCell";
		} else if (type == TableStyleType.FIRST_ROW_STRIPE) {
			return "firstRowStripe";
		} else if (type == TableStyleType.FIRST_ROW_SUBHEADING) {
			return "firstRowSubheading";
		} else if (type == TableStyleType.FIRST_SUBTOTAL_COLUMN) {
			return "firstSubtotalColumn";
		} else if (type == TableStyleType.FIRST_SUBTOTAL_ROW) {
			return "firstSubtotalRow";
		} else if (type == TableStyleType.FIRST_TOTAL_ROW) {
			return "firstTotalCell";
		} else if (type == TableStyleType.HEADER_ROW) {
			return "headerRow";
		} else if (type == TableStyleType.LAST_COLUMN) {
			return "lastColumn";
		} else if (type == TableStyleType.LAST_HEADER) {
			return "lastHeaderCell";
		} else if (type == TableStyleType.LAST_TOTAL_ROW) {
			return "lastTotalCell";
		} else if (type == TableStyleType.PAGE_FIELD_LABELS) {
			return "pageFieldLabels";
		} else if (type == TableStyleType.PAGE_FIELD_VALUES) {
			return "pageFieldValues";
		} else if (type == TableStyleType.SECOND_COLUMN_STRIPE) {
			return "secondColumnStripe";
		} else if (type == TableStyleType.SECOND_COLUMN_SUBHEADING) {
			return "secondColumnSubheading";
		} else if (type == TableStyleType.SECOND_ROW_STRIPE) {
			return "secondRowStripe";
		} else if (type == TableStyleType.SECOND_ROW_SUBHEADING) {
			return "secondRowSubheading";
		} else if (type == TableStyleType.SECOND_SUBTOTAL_COLUMN) {
			return "secondSubtotalColumn";
		} else if (type == TableStyleType.SECOND_SUBTOTAL_ROW) {
			return "secondSubtotalRow";
		} else if (type == TableStyleType.THIRD_COLUMN_SUBHEADING) {
			return "thirdColumnSubheading";
		} else if (type == TableStyleType.THIRD_ROW_SUBHEADING) {
			return "thirdRowSubheading";
		} else if (type == TableStyleType.THIRD_SUBTOTAL_COLUMN) {
			return "thirdSubtotalColumn";
		} else if (type == TableStyleType.THIRD_SUBTOTAL_ROW) {
			return "thirdSubtotalRow";
		} else if (type == TableStyleType.TOTAL_ROW) {
			return "totalRow";
		} else if (type == TableStyleType.WHOLE_TABLE) {
			return "wholeTable";
		} else {
			return "none";
		}
	}
	
	/**
	 * Tokens start with a digit. "3TrafficLights1" reads as THREE_TRAFFIC_LIGHTS and
	 * "3TrafficLights2" as THREE_TRAFFIC_LIGHTS_BLACK, while "4TrafficLights" has no suffix.
	 */
	public static IconSetType parseIconSetType(String type) {
		
		if (type != null && type.equals("3Arrows")) {
			return IconSetType.THREE_ARROWS;
		} else if (type != null && type.equals("3ArrowsGray")) {
			return IconSetType.THREE_ARROWS_GRAY;
		} else if (type != null && type.equals("3Flags")) {
			return IconSetType.THREE_FLAGS;
		} else if (type != null && type.equals("3TrafficLights1")) {
			return IconSetType.THREE_TRAFFIC_LIGHTS;
		} else if (type != null && type.equals("3TrafficLights2")) {
			return IconSetType.THREE_TRAFFIC_LIGHTS_BLACK;
		} else if (type != null && type.equals("3Signs")) {
			return IconSetType.THREE_SIGNS;
		} else if (type != null && type.equals("3Symbols")) {
			return IconSetType.THREE_SYMBOLS;
		} else if (type != null && type.equals("3Symbols2")) {
			return IconSetType.THREE_SYMBOLS_2;
		} else if (type != null && type.equals("4Arrows")) {
			return IconSetType.FOUR_ARROWS;
		} else if (type != null && type.equals("4ArrowsGray")) {
			return IconSetType.FOUR_ARROWS_GRAY;
		} else if (type != null && type.equals("4RedToBlack")) {
			return IconSetType.FOUR_RED_TO_BLACK;
		} else if (type != null && type.equals("4Rating")) {
			return IconSetType.FOUR_RATINGS;
		} else if (type != null && type.equals("4TrafficLights")) {
			return IconSetType.FOUR_TRAFFIC_LIGHTS;
		} else if (type != null && type.equals("5Arrows")) {
			return IconSetType.FIVE_ARROWS;
		} else if (type != null && type.equals("5ArrowsGray")) {
			return IconSetType.FIVE_ARROWS_GRAY;
		} else if (type != null && type.equals("5Rating")) {
			return IconSetType.FIVE_RATINGS;
		} else if (type != null && type.equals("5Quarters")) {
			return IconSetType.FIVE_QUARTERS;
		} else {
			return IconSetType.NONE;
		}
	}
	
	/**
	 * THREE_TRAFFIC_LIGHTS writes "3TrafficLights1" with the suffix, matching the reader.
	 */
	public static String parseIconSetType(IconSetType type) {
		
		if (type == IconSetType.THREE_ARROWS) {
			return "3Arrows";
		} else if (type == IconSetType.THREE_ARROWS_GRAY) {
			return "3ArrowsGray";
		} else if (type == IconSetType.THREE_FLAGS) {
			return "3Flags";
		} else if (type == IconSetType.THREE_TRAFFIC_LIGHTS) {
			return "3TrafficLights1";
		} else if (type == IconSetType.THREE_TRAFFIC_LIGHTS_BLACK) {
			return "3TrafficLights2";
		} else if (type == IconSetType.THREE_SIGNS) {
			return "3Signs";
		} else if (type == IconSetType.THREE_SYMBOLS) {
			return "3Symbols";
		} else if (type == IconSetType.THREE_SYMBOLS_2) {
			return "3Symbols2";
		} else if (type == IconSetType.FOUR_ARROWS) {
			return "4Arrows";
		} else if (type == IconSetType.FOUR_ARROWS_GRAY) {
			return "4ArrowsGray";
		} else if (type == IconSetType.FOUR_RED_TO_BLACK) {
			return "4RedToBlack";
		} else if (type == IconSetType.FOUR_RATINGS) {
			return "4Rating";
		} else if (type == IconSetType.FOUR_TRAFFIC_LIGHTS) {
			return "4TrafficLights";
		} else if (type == IconSetType.FIVE_ARROWS) {
			return "5Arrows";
		} else if (type == IconSetType.FIVE_ARROWS_GRAY) {
			return "5ArrowsGray";
		} else if (type == IconSetType.FIVE_RATINGS) {
			return "5Rating";
		} else if (type == IconSetType.FIVE_QUARTERS) {
			return "5Quarters";
		} else {
			return "none";
		}
	}
	
	/**
	 * "M1" to "M12" map to JANUARY to DECEMBER, and "Q1" to "Q4" to FIRST_QUARTER to
	 * FOURTH_QUARTER. "M10" is compared whole, so it is not caught by "M1".
	 */
	public static DynamicFilterType parseDynamicFilterType(String type) {
		
		if (type != null && type.equals("aboveAverage")) {
			return DynamicFilterType.ABOVE_AVERAGE;
		} else if (type != null && type.equals("belowAverage")) {
			return DynamicFilterType.BELOW_AVERAGE;
		} else if (type != null && type.equals("lastMonth")) {
			return DynamicFilterType.LAST_MONTH;
		} else if (type != null && type.equals("lastQuarter")) {
			return DynamicFilterType.LAST_QUARTER;
		} else if (type != null && type.equals("lastWeek")) {
			return DynamicFilterType.LAST_WEEK;
		} else if (type != null && type.equals("lastYear")) {
			return DynamicFilterType.LAST_YEAR;
		} else if (type != null && type.equals("M1")) {
			return DynamicFilterType.JANUARY;
		} else if (type != null && type.equals("M2")) {
			return DynamicFilterType.FEBRUARY;
		} else if (type != null && type.equals("M3")) {
			return DynamicFilterType.MARCH;
		} else if (type != null && type.equals("M4")) {
			return DynamicFilterType.APRIL;
		} else if (type != null && type.equals("M5")) {
			return DynamicFilterType.MAY;
		} else if (type != null && type.equals("M6")) {
			return DynamicFilterType.JUNE;
		} else if (type != null && type.equals("M7")) {
			return DynamicFilterType.JULY;
		} else if (type != null && type.equals("M8")) {
			return DynamicFilterType.AUGUST;
		} else if (type != null && type.equals("M9")) {
			return DynamicFilterType.SEPTEMBER;
		} else if (type != null && type.equals("M10")) {
			return DynamicFilterType.OCTOBER;
		} else if (type != null && type.equals("M11")) {
			return DynamicFilterType.NOVEMBER;
		} else if (type != null && type.equals("M12")) {
			return DynamicFilterType.DECEMBER;
		} else if (type != null && type.equals("nextMonth")) {
			return DynamicFilterType.NEXT_MONTH;
		} else if (type != null && type.equals("nextQuarter")) {
			return DynamicFilterType.NEXT_QUARTER;
		} else if (type != null && type.equals("nextWeek")) {
			return DynamicFilterType.NEXT_WEEK;
		} else if (type != null && type.equals("nextYear")) {
			return DynamicFilterType.NEXT_YEAR;
		} else if (type != null && type.equals("Q1")) {
			return DynamicFilterType.FIRST_QUARTER;
		} else if (type != null && type.equals("Q2")) {
			return DynamicFilterType.SECOND_QUARTER;
		} else if (type != null && type.equals("Q3")) {
			return DynamicFilterType.THIRD_QUARTER;
		} else if (type != null && type.equals("Q4")) {
			return DynamicFilterType.FOURTH_QUARTER;
		} else if (type != null && type.equals("thisMonth")) {
			return DynamicFilterType.THIS_MONTH;
		} else if (type != null && type.equals("thisQuarter")) {
			return DynamicFilterType.THIS_QUARTER;
		} else if (type != null && type.equals("thisWeek")) {
			return DynamicFilterType.THIS_WEEK;
		} else if (type != null && type.equals("thisYear")) {
			return DynamicFilterType.THIS_YEAR;
		} else if (type != null && type.equals("today")) {
			return DynamicFilterType.TODAY;
		} else if (type != null && type.equals("tomorrow")) {
			return DynamicFilterType.TOMORROW;
		} else if (type != null && type.equals("yearToDate")) {
			return DynamicFilterType.YEAR_TO_DATE;
		} else if (type != null && type.equals("yesterday")) {
			return DynamicFilterType.YESTERDAY;
		} else {
			return DynamicFilterType.NONE;
		}
	}
	
	/**
	 * Writes the reader's tokens, so OCTOBER gives "M10" and FIRST_QUARTER gives "Q1".
	 */
	public static String parseDynamicFilterType(DynamicFilterType type) {
		
		if (type == DynamicFilterType.ABOVE_AVERAGE) {
			return "aboveAverage";
		} else if (type == DynamicFilterType.BELOW_AVERAGE) {
			return "belowAverage";
		} else if (type == DynamicFilterType.LAST_MONTH) {
			return "lastMonth";
		} else if (type == DynamicFilterType.LAST_QUARTER) {
			return "lastQuarter";
		} else if (type == DynamicFilterType.LAST_WEEK) {
			return "lastWeek";
		} else if (type == DynamicFilterType.LAST_YEAR) {
			return "lastYear";
		} else if (type == DynamicFilterType.JANUARY) {
			return "M1";
		} else if (type == DynamicFilterType.FEBRUARY) {
			return "M2";
		} else if (type == DynamicFilterType.MARCH) {
			return "M3";
		} else if (type == DynamicFilterType.APRIL) {
			return "M4";
		} else if (type == DynamicFilterType.MAY) {
			return "M5";
		} else if (type == DynamicFilterType.JUNE) {
			return "M6";
		} else if (type == DynamicFilterType.JULY) {
			return "M7";
		} else if (type == DynamicFilterType.AUGUST) {
			return "M8";
		} else if (type == DynamicFilterType.SEPTEMBER) {
			return "M9";
		} else if (type == DynamicFilterType.OCTOBER) {
			return "M10";
		} else if (type == DynamicFilterType.NOVEMBER) {
			return "M11";
		} else if (type == DynamicFilterType.DECEMBER) {
			return "M12";
		} else if (type == DynamicFilterType.NEXT_MONTH) {
			return "nextMonth";
		} else if (type == DynamicFilterType.NEXT_QUARTER) {
			return "nextQuarter";
		} else if (type == DynamicFilterType.NEXT_WEEK) {
			return "nextWeek";
		} else if (type == DynamicFilterType.NEXT_YEAR) {
			return "nextYear";
		} else if (type == DynamicFilterType.FIRST_QUARTER) {
			return "Q1";
		} else if (type == DynamicFilterType.SECOND_QUARTER) {
			return "Q2";
		} else if (type == DynamicFilterType.THIRD_QUARTER) {
			return "Q3";
		} else if (type == DynamicFilterType.FOURTH_QUARTER) {
			return "Q4";
		} else if (type == DynamicFilterType.THIS_MONTH) {
			return "thisMonth";
		} else if (type == DynamicFilterType.THIS_QUARTER) {
			return "thisQuarter";
		} else if (type == DynamicFilterType.THIS_WEEK) {
			return "thisWeek";
		} else if (type == DynamicFilterType.THIS_YEAR) {
			return "thisYear";
		} else if (type == DynamicFilterType.TODAY) {
			return "today";
		} else if (type == DynamicFilterType.TOMORROW) {
			return "tomorrow";
		} else if (type == DynamicFilterType.YEAR_TO_DATE) {
			return "yearToDate";
		} else if (type == DynamicFilterType.YESTERDAY) {
			return "yesterday";
		} else {
			return "null";
		}
	}
}
