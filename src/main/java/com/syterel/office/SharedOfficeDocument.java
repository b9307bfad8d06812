package com.syterel.office;

/**
 * Publishes the document being opened or saved, so part parsers and serialisers can reach it
 * (getOfficeDocument().getFile(path) loads a related part).
 */
public class SharedOfficeDocument
{
	private static final SharedOfficeDocument instance = new SharedOfficeDocument();

	private OfficeDocument officeDocument;

	private SharedOfficeDocument()
	{

	}

	public static SharedOfficeDocument getInstance()
	{
		return instance;
	}

	/**
	 * The document being opened or saved, or null.
	 */
	public OfficeDocument getOfficeDocument()
	{
		return officeDocument;
	}

	public void setOfficeDocument(OfficeDocument officeDocument)
	{
		this.officeDocument = officeDocument;
	}
}
