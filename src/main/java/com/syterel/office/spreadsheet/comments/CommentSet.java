package com.syterel.office.spreadsheet.comments;

import com.syterel.office.KeptXml;

/**
 * The comments part of a sheet (commentsN.xml), kept as the XML that came.
 */
public class CommentSet
{
	private KeptXml xml;

	private CommentSet()
	{

	}

	public CommentSet(byte[] buffer)
	{
		xml = new KeptXml(buffer);
	}

	public CommentSet clone()
	{
		CommentSet tempCommentSet = new CommentSet();
		tempCommentSet.xml = xml.clone();

		return tempCommentSet;
	}

	@Override
	public String toString()
	{
		return xml.toString();
	}
}
