package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.RelatedParts;

/**
 * One <sheet> of workbook.xml: the name, id, visibility and relationship id of a sheet, from
 * which the workbook loads the sheet part once the whole workbook part is read.
 */
class SheetEntry
{
	private String name;
	private int id;
	private SheetVisibilityType visibilityState;
	private String relationshipId;

	/**
	 * Reads the attributes of the <sheet> element the reader is on, which it does not move.
	 */
	SheetEntry(InternalXMLStreamReader reader)
	{
		name = reader.get().getAttributeValue(null, "name");
		relationshipId = reader.get().getAttributeValue(RelatedParts.RELATIONSHIPS, "id");
		visibilityState = SpreadsheetEnumUtil.parseSheetVisibilityType(reader.get().getAttributeValue(null, "state"));

		String sheetId = reader.get().getAttributeValue(null, "sheetId");

		if (sheetId != null && sheetId.length() > 0)
		{
			id = Integer.parseInt(sheetId);
		}
	}

	String getName()
	{
		return name;
	}

	int getId()
	{
		return id;
	}

	SheetVisibilityType getVisibilityState()
	{
		return visibilityState;
	}

	String getRelationshipId()
	{
		return relationshipId;
	}
}
