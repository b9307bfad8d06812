package com.syterel.office;

import java.util.LinkedHashMap;

/**
 * Package parts by path ("xl/workbook.xml", no leading '/'), in the order they were added.
 */
public class FileTable
{
	private LinkedHashMap<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	/**
	 * The part's bytes, or null when the path is absent.
	 */
	public byte[] get(String path)
	{
		return files.get(path);
	}

	void put(String path, byte[] content)
	{
		files.put(path, content);
	}

	public Iterable<String> getPaths()
	{
		return files.keySet();
	}

	/**
	 * The byte arrays are shared: parts are replaced, never changed in place.
	 */
	public FileTable clone()
	{
		FileTable tempFileTable = new FileTable();
		tempFileTable.files.putAll(files);

		return tempFileTable;
	}
}
