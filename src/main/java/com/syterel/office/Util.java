package com.syterel.office;

/**
 * Helpers shared by the package layer and the part serialisers.
 */
public class Util
{
	/**
	 * SpreadsheetML main namespace.
	 */
	public static final String S = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";

	private Util()
	{

	}

	/**
	 * Escapes the XML-special characters for use in attribute values and text.
	 */
	public static String encodeEscapeCharacters(String value)
	{
		StringBuilder result = new StringBuilder(value.length());

		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);

			switch (c)
			{
				case '&':
					result.append("&amp;");
					break;
				case '<':
					result.append("&lt;");
					break;
				case '>':
					result.append("&gt;");
					break;
				case '"':
					result.append("&quot;");
					break;
				case '\'':
					result.append("&apos;");
					break;
				default:
					result.append(c);
			}
		}

		return result.toString();
	}

	/**
	 * Column letters to a one-based index: "A" gives 1, "Z" 26, "AA" 27. Lower case letters
	 * count as upper case.
	 */
	public static int convertColumnIndex(String columnName)
	{
		int index = 0;

		for (int i = 0; i < columnName.length(); i++)
		{
			index = index * 26 + (Character.toUpperCase(columnName.charAt(i)) - 'A' + 1);
		}

		return index;
	}

	/**
	 * One-based index to column letters: 1 gives "A", 27 "AA". The inverse of
	 * convertColumnIndex(String).
	 */
	public static String convertColumnIndex(int columnIndex)
	{
		StringBuilder result = new StringBuilder();

		while (columnIndex > 0)
		{
			int remainder = (columnIndex - 1) % 26;
			result.insert(0, (char)('A' + remainder));
			columnIndex = (columnIndex - 1) / 26;
		}

		return result.toString();
	}

	/**
	 * The path of a part's relationships: "xl/workbook.xml" gives "xl/_rels/workbook.xml.rels",
	 * "name.xml" gives "_rels/name.xml.rels".
	 */
	public static String getRelationshipFilePath(String partPath)
	{
		int index = partPath.lastIndexOf("/");

		return partPath.substring(0, index + 1) + "_rels/" + partPath.substring(index + 1) + ".rels";
	}

	/**
	 * Makes a file name usable as the last segment of a part name, in the zip and in a
	 * relationship target alike: characters outside letters, digits and "-._~" become '_'.
	 * Null stays null.
	 */
	public static String replaceFileNameEscapeCharacters(String fileName)
	{
		if (fileName == null)
		{
			return null;
		}

		StringBuilder result = new StringBuilder(fileName.length());

		for (int i = 0; i < fileName.length(); i++)
		{
			char c = fileName.charAt(i);

			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '.' || c == '_' || c == '~')
			{
				result.append(c);
			}
			else
			{
				result.append('_');
			}
		}

		return result.toString();
	}

	/**
	 * Strips every leading and trailing character found in trimChars: ("../embeddings/x.bin",
	 * ".") gives "/embeddings/x.bin".
	 */
	public static String trim(String value, String trimChars)
	{
		int start = 0;
		int end = value.length();

		while (start < end && trimChars.indexOf(value.charAt(start)) >= 0)
		{
			start++;
		}

		while (end > start && trimChars.indexOf(value.charAt(end - 1)) >= 0)
		{
			end--;
		}

		return value.substring(start, end);
	}
}
