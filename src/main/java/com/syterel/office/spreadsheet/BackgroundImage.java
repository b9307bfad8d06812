package com.syterel.office.spreadsheet;

/**
 * The picture shown behind a worksheet's cells, written again under xl/media.
 */
public class BackgroundImage
{
	private String extension;
	private byte[] buffer;

	/**
	 * extension is that of the image read, with its dot (".png"), or "".
	 */
	BackgroundImage(String extension, byte[] buffer)
	{
		this.extension = extension;
		this.buffer = buffer;
	}

	/**
	 * The copy shares the bytes, which are never changed in place.
	 */
	public BackgroundImage clone()
	{
		return new BackgroundImage(extension, buffer);
	}

	/**
	 * "background" + hashCode() + the extension: unique to this image, so neither two sheets
	 * showing the same picture nor the images of drawings ("imageN") write the same part twice.
	 */
	public String getFileName()
	{
		return "background" + hashCode() + extension;
	}

	public byte[] getBuffer()
	{
		return buffer;
	}
}
