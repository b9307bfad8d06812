package com.syterel.office;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Builds the packages the tests read and finds the parts of those they save.
 */
public class ZipParts
{
	/**
	 * A zip of the parts given as path and text, in that order.
	 */
	public static byte[] zip(String... pathsAndContents) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);

		for (int i = 0; i < pathsAndContents.length; i += 2)
		{
			zip.putNextEntry(new ZipEntry(pathsAndContents[i]));
			zip.write(pathsAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}

		zip.close();

		return bytes.toByteArray();
	}

	/**
	 * The part's text, or null when the package has no such part.
	 */
	public static String part(byte[] packageBytes, String path) throws Exception
	{
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(packageBytes));
		ZipEntry entry;

		while ((entry = zip.getNextEntry()) != null)
		{
			if (entry.getName().equals(path))
			{
				return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
			}
		}

		return null;
	}
}
