package com.syterel.office.spreadsheet.revisions;

import com.syterel.office.KeptXml;

/**
 * A revision log part (revisionLogN.xml): the changes of one revision, kept as the XML that came.
 */
public class RevisionSet
{
	private KeptXml xml;

	RevisionSet(byte[] buffer)
	{
		xml = new KeptXml(buffer);
	}

	private RevisionSet(KeptXml xml)
	{
		this.xml = xml;
	}

	public RevisionSet clone()
	{
		return new RevisionSet(xml.clone());
	}

	@Override
	public String toString()
	{
		return xml.toString();
	}
}
