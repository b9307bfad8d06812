package com.syterel.office;

import java.io.IOException;

/**
 * The input is not a package of the expected kind.
 */
public class FileFormatException extends IOException
{
	private static final long serialVersionUID = 1L;

	public FileFormatException(String message)
	{
		super(message);
	}
}
