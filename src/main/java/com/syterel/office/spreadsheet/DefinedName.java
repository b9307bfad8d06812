package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

/**
 * One definedName element of workbook.xml's definedNames: a name and the formula it stands for,
 * which is the element's text. Nothing reads into its attributes: each is kept as the text that
 * came and written back when present, so an absent one keeps its schema default.
 */
public class DefinedName
{
	/**
	 * The attributes of the element, in schema order.
	 */
	private static final String[] ATTRIBUTES = { "name", "comment", "customMenu", "description", "help", "statusBar", "localSheetId", "hidden", "function", "vbProcedure", "xlm", "functionGroupId", "shortcutKey", "publishToServer", "workbookParameter" };

	private String[] values = new String[ATTRIBUTES.length];
	private String formula = "";

	private DefinedName()
	{

	}

	/**
	 * The reader is on the definedName start element. Reading the text leaves it on the end
	 * element.
	 */
	DefinedName(InternalXMLStreamReader reader) throws XMLStreamException
	{
		values = KeptElement.readAttributes(reader, ATTRIBUTES);

		formula = reader.get().getElementText();
	}

	public DefinedName clone()
	{
		DefinedName copy = new DefinedName();
		copy.values = values.clone();
		copy.formula = formula;

		return copy;
	}

	@Override
	public String toString()
	{
		String elementString = "<definedName";

		elementString = elementString + KeptElement.writeAttributes(ATTRIBUTES, values) + ">" + Util.encodeEscapeCharacters(formula) + "</definedName>";

		return elementString;
	}
}
