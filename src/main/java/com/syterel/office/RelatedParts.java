package com.syterel.office;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.syterel.xml.stream.XMLStreamException;

/**
 * The images a kept part (sheet, drawing, VML, theme) refers to, by the relationship id its XML
 * carries, and the helpers with which kept parts load the parts their relationships name while a
 * package is opened. On save, register gives each image to the save in progress
 * (SharedObjects.getImages()), which writes it under xl/media; the kept XML then refers to the
 * id of the registered item.
 */
public class RelatedParts
{
	public static final String RELATIONSHIPS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	public static final String IMAGE_TYPE = RELATIONSHIPS + "/image";

	private static final Pattern ATTRIBUTE_PATTERN = Pattern.compile("\\s([^\\s=<>/\"']+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");
	private static final Pattern TAG_PATTERN = Pattern.compile("<[A-Za-z_][^>\"']*(?:(?:\"[^\"]*\"|'[^']*')[^>\"']*)*>");

	/**
	 * Old id to the image's file name and bytes, in relationship order.
	 */
	private LinkedHashMap<String, String> fileNames = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, byte[]> buffers = new LinkedHashMap<String, byte[]>();

	public RelatedParts()
	{

	}

	/**
	 * Loads the images among the relationships of a part in folder ("xl/drawings"). Relationship
	 * may be null; images missing from the package are left out.
	 */
	public RelatedParts(Relationship relationship, String folder)
	{
		if (relationship == null)
		{
			return;
		}

		for (RelationshipItem item : relationship.getItems())
		{
			if (IMAGE_TYPE.equals(item.getType()) && item.targetMode == null)
			{
				String path = getPath(folder, item.getTarget());
				byte[] buffer = getFile(path);

				if (buffer != null)
				{
					fileNames.put(item.getID(), getFileName(path));
					buffers.put(item.getID(), buffer);
				}
			}
		}
	}

	/**
	 * The ids of the images, as the part's XML carries them.
	 */
	public Set<String> getIDs()
	{
		return fileNames.keySet();
	}

	/**
	 * Keeps only the images with these ids.
	 */
	public void retainIDs(Set<String> ids)
	{
		fileNames.keySet().retainAll(ids);
		buffers.keySet().retainAll(ids);
	}

	/**
	 * Gives every image to the save in progress; the result maps each old id to the registered
	 * item, whose target is "media/imageN.ext". Empty outside a save.
	 */
	public Map<String, RelationshipItem> register()
	{
		Map<String, RelationshipItem> items = new LinkedHashMap<String, RelationshipItem>();

		for (String id : fileNames.keySet())
		{
			RelationshipItem item = addImage(fileNames.get(id), buffers.get(id));

			if (item != null)
			{
				items.put(id, item);
			}
		}

		return items;
	}

	/**
	 * The byte arrays are shared: they are never changed in place.
	 */
	public RelatedParts clone()
	{
		RelatedParts tempRelatedParts = new RelatedParts();
		tempRelatedParts.fileNames.putAll(fileNames);
		tempRelatedParts.buffers.putAll(buffers);

		return tempRelatedParts;
	}

	/**
	 * Registers one image with the save in progress and returns its item, or null outside a save.
	 * An image with the same bytes already registered gives that item, so a part stored once
	 * serves every part that shows it. New items are named "media/image" + n + the extension of
	 * fileName, with n the first number not taken, and get the id "rId" + hashCode(). While the
	 * header/footer flag is up, the item also goes to getHeaderFooterImages().
	 */
	public static RelationshipItem addImage(String fileName, byte[] buffer)
	{
		SharedObjects objects = SharedObjects.getInstance();

		if (objects == null || buffer == null)
		{
			return null;
		}

		RelationshipItem item = null;

		for (Map.Entry<RelationshipItem, byte[]> entry : objects.getImages().entrySet())
		{
			if (Arrays.equals(entry.getValue(), buffer))
			{
				item = entry.getKey();
				break;
			}
		}

		if (item == null)
		{
			int index = fileName.lastIndexOf(".");
			String extension = index >= 0 ? fileName.substring(index).toLowerCase() : "";
			Set<String> targets = new HashSet<String>();

			for (RelationshipItem key : objects.getImages().keySet())
			{
				targets.add(key.getTarget());
			}

			int number = 1;

			while (targets.contains("media/image" + number + extension))
			{
				number++;
			}

			item = new RelationshipItem(IMAGE_TYPE, "media/image" + number + extension);
			item.setID("rId" + item.hashCode());

			objects.getImages().put(item, buffer);
		}

		if (objects.isHeaderFooterImage())
		{
			objects.getHeaderFooterImages().put(item, buffer);
		}

		return item;
	}

	/**
	 * The path a target names, seen from the folder of the referring part: ("xl/worksheets",
	 * "../drawings/drawing1.xml") gives "xl/drawings/drawing1.xml"; a target starting with '/' is
	 * taken from the package root.
	 */
	public static String getPath(String folder, String target)
	{
		String path = target.startsWith("/") ? target.substring(1) : folder + "/" + target;
		List<String> segments = new ArrayList<String>();

		for (String segment : path.split("/"))
		{
			if (segment.equals(".."))
			{
				if (segments.size() > 0)
				{
					segments.remove(segments.size() - 1);
				}
			}
			else if (segment.length() > 0 && !segment.equals("."))
			{
				segments.add(segment);
			}
		}

		StringBuilder result = new StringBuilder();

		for (String segment : segments)
		{
			result.append(result.length() > 0 ? "/" : "").append(segment);
		}

		return result.toString();
	}

	/**
	 * "xl/drawings/drawing1.xml" gives "xl/drawings"; a path without '/' gives "".
	 */
	public static String getFolder(String path)
	{
		int index = path.lastIndexOf("/");

		return index >= 0 ? path.substring(0, index) : "";
	}

	public static String getFileName(String path)
	{
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * A part of the document being opened, or null (also outside an open).
	 */
	public static byte[] getFile(String path)
	{
		OfficeDocument document = SharedOfficeDocument.getInstance().getOfficeDocument();

		return document != null ? document.getFile(path) : null;
	}

	/**
	 * The relationships of a part of the document being opened; empty when it has none.
	 */
	public static Relationship getRelationship(String path) throws XMLStreamException
	{
		return new Relationship(getFile(Util.getRelationshipFilePath(path)));
	}

	/**
	 * Whether the item names a part inside the package.
	 */
	public static boolean isInternal(RelationshipItem item)
	{
		return item.targetMode == null || !item.targetMode.equals("External");
	}

	/**
	 * Prefixes bound to the relationships namespace by declarations in xml.
	 */
	public static Set<String> getRelationshipPrefixes(String xml)
	{
		Set<String> prefixes = new HashSet<String>();
		Matcher matcher = Pattern.compile("xmlns:([^\\s=]+)\\s*=\\s*([\"'])" + Pattern.quote(RELATIONSHIPS) + "\\2").matcher(xml);

		while (matcher.find())
		{
			prefixes.add(matcher.group(1));
		}

		return prefixes;
	}

	/**
	 * The values of the attributes in the relationships namespace in xml.
	 */
	public static Set<String> getRelationshipIds(String xml)
	{
		Set<String> ids = new HashSet<String>();
		Set<String> prefixes = getRelationshipPrefixes(xml);

		if (prefixes.size() == 0)
		{
			return ids;
		}

		Matcher tagMatcher = TAG_PATTERN.matcher(xml);

		while (tagMatcher.find())
		{
			Matcher attributeMatcher = ATTRIBUTE_PATTERN.matcher(tagMatcher.group());

			while (attributeMatcher.find())
			{
				String name = attributeMatcher.group(1);
				int index = name.indexOf(":");

				if (index > 0 && prefixes.contains(name.substring(0, index)))
				{
					String value = attributeMatcher.group(2);
					ids.add(value.substring(1, value.length() - 1));
				}
			}
		}

		return ids;
	}

	/**
	 * Whether xml has an attribute in the relationships namespace whose value is not among ids.
	 */
	public static boolean hasOtherRelationshipIds(String xml, Set<String> ids)
	{
		return !removeRelationshipIds(xml, ids).equals(xml);
	}

	/**
	 * Removes every attribute in the relationships namespace (r:id, r:embed...) whose value is not
	 * among ids: the relationships the save does not write again are dropped with the references
	 * to them, so no reference is left without its relationship.
	 */
	public static String removeRelationshipIds(String xml, Set<String> ids)
	{
		Set<String> prefixes = getRelationshipPrefixes(xml);

		if (prefixes.size() == 0)
		{
			return xml;
		}

		StringBuffer result = new StringBuffer();
		Matcher tagMatcher = TAG_PATTERN.matcher(xml);

		while (tagMatcher.find())
		{
			Matcher attributeMatcher = ATTRIBUTE_PATTERN.matcher(tagMatcher.group());
			StringBuffer tag = new StringBuffer();

			while (attributeMatcher.find())
			{
				String name = attributeMatcher.group(1);
				int index = name.indexOf(":");
				String value = attributeMatcher.group(2);
				value = value.substring(1, value.length() - 1);

				if (index > 0 && prefixes.contains(name.substring(0, index)) && !ids.contains(value))
				{
					attributeMatcher.appendReplacement(tag, "");
				}
			}

			attributeMatcher.appendTail(tag);
			tagMatcher.appendReplacement(result, Matcher.quoteReplacement(tag.toString()));
		}

		tagMatcher.appendTail(result);

		return result.toString();
	}
}
