package com.syterel.office.spreadsheet;

/**
 * The ActiveX part of a control: its file name and bytes, written again under xl/activeX.
 */
public class ActiveX
{
	private String fileName;
	private byte[] buffer;

	ActiveX(String fileName, byte[] buffer)
	{
		this.fileName = fileName;
		this.buffer = buffer;
	}

	/**
	 * The copy shares the bytes, which are never changed in place.
	 */
	public ActiveX clone()
	{
		return new ActiveX(fileName, buffer);
	}

	/**
	 * The part's file name ("activeX1.xml").
	 */
	public String getFileName()
	{
		return fileName;
	}

	public byte[] getBuffer()
	{
		return buffer;
	}
}
