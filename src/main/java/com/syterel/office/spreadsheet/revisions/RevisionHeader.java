package com.syterel.office.spreadsheet.revisions;

/**
 * One header element of revisionHeaders.xml, with the revision log its r:id names.
 */
public class RevisionHeader
{
	/**
	 * The id the element carries in the part as it came.
	 */
	String relationshipId;
	private RevisionSet revisionSet;

	RevisionHeader(String relationshipId, RevisionSet revisionSet)
	{
		this.relationshipId = relationshipId;
		this.revisionSet = revisionSet;
	}

	public RevisionHeader clone()
	{
		return new RevisionHeader(relationshipId, revisionSet != null ? revisionSet.clone() : null);
	}

	/**
	 * The revision log, or null when the package holds none for this header.
	 */
	public RevisionSet getRevisionSet()
	{
		return revisionSet;
	}
}
