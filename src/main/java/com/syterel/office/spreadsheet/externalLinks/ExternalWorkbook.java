package com.syterel.office.spreadsheet.externalLinks;

/**
 * The workbook an external link refers to (its externalBook element): the target of the
 * relationship the element names.
 */
public class ExternalWorkbook
{
	/**
	 * The id the element carries in the part as it came.
	 */
	String relationshipId;
	private String link;

	ExternalWorkbook(String relationshipId, String link)
	{
		this.relationshipId = relationshipId;
		this.link = link;
	}

	/**
	 * The path or URL of the other workbook, or null when the part's relationships do not name it.
	 */
	public String getLink()
	{
		return link;
	}
}
