package com.syterel.office.spreadsheet.externalLinks;

/**
 * The object an OLE link refers to (its oleLink element): the target of the relationship the
 * element names.
 */
public class OleLink
{
	/**
	 * The id the element carries in the part as it came.
	 */
	String relationshipId;
	private String link;

	OleLink(String relationshipId, String link)
	{
		this.relationshipId = relationshipId;
		this.link = link;
	}

	/**
	 * The path of the linked file, or null when the part's relationships do not name it.
	 */
	public String getLink()
	{
		return link;
	}
}
