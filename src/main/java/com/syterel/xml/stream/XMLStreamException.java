package com.syterel.xml.stream;

/**
 * Raised when a part cannot be read as XML.
 */
public class XMLStreamException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XMLStreamException(String message)
	{
		super(message);
	}

	public XMLStreamException(Throwable cause)
	{
		super(cause.getMessage(), cause);
	}
}
