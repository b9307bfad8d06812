package com.syterel.office.spreadsheet.drawing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.syterel.office.KeptXml;
import com.syterel.office.RelatedParts;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;

/**
 * A sheet's legacy (VML) drawing part: the shapes of comments and form controls, or the images
 * of headers and footers. Kept as the text that came; VML need not be well-formed XML. Its
 * images are written again through the save in progress and its references to them (o:relid,
 * r:id) take the new ids; references to other parts are dropped.
 */
public class VmlDrawing
{
	private static final Pattern RELID_PATTERN = Pattern.compile("(\\s)([^\\s=<>/\"':]+:relid)\\s*=\\s*([\"'])([^\"']*)\\3");

	private List<KeptXml> content = new ArrayList<KeptXml>();
	private RelatedParts images = new RelatedParts();

	/**
	 * A drawing without content, which the workbook does not write.
	 */
	public VmlDrawing()
	{

	}

	/**
	 * Reads the part at path ("xl/drawings/vmlDrawing1.vml") with its relationships, which may be
	 * null, loading its images from the document being opened.
	 */
	public VmlDrawing(byte[] buffer, Relationship relationship, String path)
	{
		images = new RelatedParts(relationship, RelatedParts.getFolder(path));

		String text = RelatedParts.removeRelationshipIds(new KeptXml(buffer).toString(), images.getIDs());
		content.add(new KeptXml(replaceRelationshipIds(text, null, images.getIDs())));
	}

	/**
	 * The kept part, one entry, or none for a sheet without this drawing.
	 */
	public List<KeptXml> getContent()
	{
		return content;
	}

	public VmlDrawing clone()
	{
		VmlDrawing tempVmlDrawing = new VmlDrawing();
		tempVmlDrawing.images = images.clone();

		for (KeptXml next : content)
		{
			tempVmlDrawing.content.add(next.clone());
		}

		return tempVmlDrawing;
	}

	@Override
	public String toString()
	{
		Map<String, RelationshipItem> items = images.register();
		StringBuilder text = new StringBuilder();

		for (KeptXml next : content)
		{
			KeptXml tempXml = next.clone();

			for (Map.Entry<String, RelationshipItem> entry : items.entrySet())
			{
				tempXml.setRelationshipId(entry.getKey(), entry.getValue().getID());
			}

			text.append(replaceRelationshipIds(tempXml.toString(), items, null));
		}

		return text.toString();
	}

	/**
	 * Rewrites the relid attributes (o:relid) to the ids of items; with kept ids instead, drops
	 * those whose value is not among them.
	 */
	private static String replaceRelationshipIds(String text, Map<String, RelationshipItem> items, Set<String> keptIds)
	{
		StringBuffer result = new StringBuffer();
		Matcher matcher = RELID_PATTERN.matcher(text);

		while (matcher.find())
		{
			String id = matcher.group(4);
			String replacement = matcher.group();

			if (keptIds != null && !keptIds.contains(id))
			{
				replacement = "";
			}
			else if (items != null && items.get(id) != null)
			{
				replacement = matcher.group(1) + matcher.group(2) + "=" + matcher.group(3) + items.get(id).getID() + matcher.group(3);
			}

			matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
		}

		matcher.appendTail(result);

		return result.toString();
	}
}
