package com.syterel.office;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.syterel.office.themes.Theme;
import com.syterel.xml.stream.XMLStreamException;

/**
 * An Open Packaging Conventions package (.xlsx and its kin). open reads every part into
 * inputFileTable, then [Content_Types].xml, the package relationships and the document
 * properties. Subclasses read their main part from there and write the whole package on save;
 * this class itself saves the package as it was read, with the content types, package
 * relationships and properties written from their objects.
 */
public class OfficeDocument
{
	static final String CORE_PROPERTIES_TYPE = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
	static final String APPLICATION_PROPERTIES_TYPE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties";
	static final String CUSTOM_PROPERTIES_TYPE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties";

	protected ContentTypeTable contentTypeTable = new ContentTypeTable();
	protected FileTable inputFileTable = new FileTable();
	protected FileTable customFileTable = new FileTable();
	protected Relationship packageRelationship = new Relationship();
	protected Relationship documentRelationship = new Relationship();
	protected String mainDocumentFolderName = "";
	protected String mainDocumentFileName;
	protected byte[] macro;
	protected Theme theme;
	protected CoreProperties coreProperty;
	protected ApplicationProperties applicationProperty;
	protected CustomProperties customProperties;

	/**
	 * The archive being written during a save; addFile writes into it.
	 */
	protected ZipOutputStream outputStream;

	public OfficeDocument()
	{

	}

	public void open(String fileName) throws IOException, XMLStreamException
	{
		FileInputStream inputStream = new FileInputStream(new File(fileName));

		try
		{
			open(inputStream);
		}
		finally
		{
			inputStream.close();
		}
	}

	public void open(InputStream inputStream) throws IOException, XMLStreamException
	{
		SharedOfficeDocument.getInstance().setOfficeDocument(this);

		try
		{
			openImplementation(inputStream);
		}
		finally
		{
			SharedOfficeDocument.getInstance().setOfficeDocument(null);
		}
	}

	/**
	 * Throws FileFormatException when the stream is no zip archive or holds no
	 * [Content_Types].xml.
	 */
	protected void openImplementation(InputStream inputStream) throws IOException, XMLStreamException
	{
		inputFileTable = new FileTable();

		ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		ZipEntry entry;

		while ((entry = zipInputStream.getNextEntry()) != null)
		{
			if (!entry.isDirectory())
			{
				String path = entry.getName().startsWith("/") ? entry.getName().substring(1) : entry.getName();
				inputFileTable.put(path, readAll(zipInputStream));
			}
		}

		byte[] buffer = inputFileTable.get("[Content_Types].xml");

		if (buffer == null)
		{
			throw new FileFormatException("[Content_Types].xml missing!");
		}

		contentTypeTable = new ContentTypeTable(buffer);
		packageRelationship = new Relationship(inputFileTable.get("_rels/.rels"));

		buffer = getPackagePart(CORE_PROPERTIES_TYPE);
		coreProperty = buffer != null ? new CoreProperties(buffer) : null;

		buffer = getPackagePart(APPLICATION_PROPERTIES_TYPE);
		applicationProperty = buffer != null ? new ApplicationProperties(buffer) : null;

		buffer = getPackagePart(CUSTOM_PROPERTIES_TYPE);
		customProperties = buffer != null ? new CustomProperties(buffer) : null;
	}

	private static byte[] readAll(InputStream inputStream) throws IOException
	{
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;

		while ((count = inputStream.read(buffer)) > 0)
		{
			result.write(buffer, 0, count);
		}

		return result.toByteArray();
	}

	/**
	 * Path of the part a package relationship of this type targets, or null.
	 */
	private String getPackagePartPath(String type)
	{
		RelationshipItem item = packageRelationship.getItems().getByType(type);

		if (item == null || item.getTarget() == null)
		{
			return null;
		}

		return item.getTarget().startsWith("/") ? item.getTarget().substring(1) : item.getTarget();
	}

	private byte[] getPackagePart(String type)
	{
		String path = getPackagePartPath(type);

		return path != null ? inputFileTable.get(path) : null;
	}

	/**
	 * A part of the package as it was read, by its path without the leading '/'
	 * ("xl/drawings/drawing1.xml"), or null.
	 */
	public byte[] getFile(String path)
	{
		return inputFileTable.get(path);
	}

	public String getApplicationName()
	{
		return applicationProperty != null ? applicationProperty.getApplication() : null;
	}

	public void setApplicationName(String value)
	{
		if (applicationProperty == null)
		{
			applicationProperty = new ApplicationProperties();
		}

		applicationProperty.setApplication(value);
	}

	public void save(String fileName) throws IOException
	{
		save(fileName, false);
	}

	/**
	 * Without overwrite, an existing file raises IOException.
	 */
	public void save(String fileName, boolean overwrite) throws IOException
	{
		File file = new File(fileName);

		if (!overwrite && file.exists() && !file.isDirectory())
		{
			throw new IOException("File already exists.");
		}

		FileOutputStream fileOutputStream = new FileOutputStream(file);

		try
		{
			writePackage(fileOutputStream);
		}
		finally
		{
			fileOutputStream.close();
		}
	}

	/**
	 * The stream is closed when this returns.
	 */
	public void save(OutputStream outputStream) throws IOException
	{
		writePackage(outputStream);
	}

	public InputStream getInputStream() throws IOException
	{
		return new ByteArrayInputStream(getBytes());
	}

	public byte[] getBytes() throws IOException
	{
		ByteArrayOutputStream saveStream = new ByteArrayOutputStream();

		writePackage(saveStream);

		return saveStream.toByteArray();
	}

	/**
	 * Writes every part read, then the custom files. [Content_Types].xml, _rels/.rels and the
	 * document properties that have an object are written from their objects.
	 */
	private void writePackage(OutputStream stream) throws IOException
	{
		String corePath = getPackagePartPath(CORE_PROPERTIES_TYPE);
		String applicationPath = getPackagePartPath(APPLICATION_PROPERTIES_TYPE);
		String customPath = getPackagePartPath(CUSTOM_PROPERTIES_TYPE);
		boolean addPart = false;

		// Application properties made by setApplicationName on a package that had none.
		if (applicationProperty != null && applicationPath == null)
		{
			applicationPath = "docProps/app.xml";
			packageRelationship.getItems().add(new RelationshipItem(APPLICATION_PROPERTIES_TYPE, applicationPath));
			contentTypeTable.getOverrideContentTypes().put("/" + applicationPath, "application/vnd.openxmlformats-officedocument.extended-properties+xml");
			addPart = inputFileTable.get(applicationPath) == null;
		}

		outputStream = new ZipOutputStream(stream);

		addFile("[Content_Types].xml", contentTypeTable.toString());
		addFile("_rels/.rels", packageRelationship.toString());

		for (String path : inputFileTable.getPaths())
		{
			if (path.equals("[Content_Types].xml") || path.equals("_rels/.rels"))
			{
				continue;
			}

			if (path.equals(corePath) && coreProperty != null)
			{
				addFile(path, coreProperty.toString());
			}
			else if (path.equals(applicationPath) && applicationProperty != null)
			{
				addFile(path, applicationProperty.toString());
			}
			else if (path.equals(customPath) && customProperties != null)
			{
				addFile(path, customProperties.toString());
			}
			else
			{
				addFile(path, inputFileTable.get(path));
			}
		}

		if (addPart)
		{
			addFile(applicationPath, applicationProperty.toString());
		}

		for (String path : customFileTable.getPaths())
		{
			addFile(path, customFileTable.get(path));
		}

		outputStream.close();
	}

	/**
	 * Writes one part, UTF-8 encoded, into the archive of the save in progress.
	 */
	protected void addFile(String path, String content) throws IOException
	{
		addFile(path, content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Writes one part into the archive of the save in progress.
	 */
	protected void addFile(String path, byte[] content) throws IOException
	{
		outputStream.putNextEntry(new ZipEntry(path));
		outputStream.write(content);
		outputStream.closeEntry();
	}
}
