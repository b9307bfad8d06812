package com.syterel.office.spreadsheet;

/**
 * An OLE object embedded in a worksheet: the part's file name and bytes, written again under
 * xl/embeddings.
 */
public class EmbeddedObject
{
	private String fileName;
	private byte[] buffer;

	EmbeddedObject(String fileName, byte[] buffer)
	{
		this.fileName = fileName;
		this.buffer = buffer;
	}

	/**
	 * The copy shares the bytes, which are never changed in place.
	 */
	public EmbeddedObject clone()
	{
		return new EmbeddedObject(fileName, buffer);
	}

	/**
	 * The part's file name ("oleObject1.bin").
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
