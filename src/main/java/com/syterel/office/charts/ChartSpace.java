package com.syterel.office.charts;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.syterel.office.KeptXml;
import com.syterel.office.RelatedParts;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.SharedObjects;

/**
 * A chart part (chartN.xml), kept as the XML that came. The shapes drawn over it and the
 * embedded workbook that holds its data go back with it: on save the embedded parts are given
 * to the save in progress (SharedObjects.getEmbeddedChartObjects()) and the user shapes are
 * written by the workbook, each under the id the chart XML is rewritten to. Other references
 * are dropped.
 */
public class ChartSpace
{
	private static final String USER_SHAPES_TYPE = RelatedParts.RELATIONSHIPS + "/chartUserShapes";
	private static final String PACKAGE_TYPE = RelatedParts.RELATIONSHIPS + "/package";
	private static final String OLE_OBJECT_TYPE = RelatedParts.RELATIONSHIPS + "/oleObject";

	private KeptXml xml;
	private UserShapes userShapes;
	private String userShapesId;

	/**
	 * Old id to the embedded part's relationship item (type and file name) and bytes.
	 */
	private LinkedHashMap<String, RelationshipItem> embeddedItems = new LinkedHashMap<String, RelationshipItem>();
	private LinkedHashMap<String, byte[]> embeddedBuffers = new LinkedHashMap<String, byte[]>();

	private ChartSpace()
	{

	}

	/**
	 * Reads the chart at path ("xl/charts/chart1.xml") with its relationships, which may be null,
	 * loading the parts they name from the document being opened.
	 */
	public ChartSpace(byte[] buffer, Relationship relationship, String path)
	{
		Set<String> ids = new HashSet<String>();
		String folder = RelatedParts.getFolder(path);

		if (relationship != null)
		{
			for (RelationshipItem item : relationship.getItems())
			{
				if (!RelatedParts.isInternal(item))
				{
					continue;
				}

				String partPath = RelatedParts.getPath(folder, item.getTarget());
				byte[] partBuffer = RelatedParts.getFile(partPath);

				if (partBuffer == null)
				{
					continue;
				}

				if (USER_SHAPES_TYPE.equals(item.getType()) && userShapes == null)
				{
					userShapes = new UserShapes(partBuffer);
					userShapesId = item.getID();
					ids.add(item.getID());
				}
				else if (PACKAGE_TYPE.equals(item.getType()) || OLE_OBJECT_TYPE.equals(item.getType()))
				{
					embeddedItems.put(item.getID(), new RelationshipItem(item.getType(), "../embeddings/" + RelatedParts.getFileName(partPath)));
					embeddedBuffers.put(item.getID(), partBuffer);
					ids.add(item.getID());
				}
			}
		}

		xml = new KeptXml(RelatedParts.removeRelationshipIds(new KeptXml(buffer).toString(), ids));
	}

	public ChartSpace clone()
	{
		ChartSpace tempChartSpace = new ChartSpace();
		tempChartSpace.xml = xml.clone();
		tempChartSpace.userShapesId = userShapesId;

		if (userShapes != null)
		{
			tempChartSpace.userShapes = userShapes.clone();
		}

		for (Map.Entry<String, RelationshipItem> entry : embeddedItems.entrySet())
		{
			tempChartSpace.embeddedItems.put(entry.getKey(), entry.getValue().clone());
		}

		tempChartSpace.embeddedBuffers.putAll(embeddedBuffers);

		return tempChartSpace;
	}

	/**
	 * Registers the embedded parts with the save in progress, each under a new item with the id
	 * "rId" + its hashCode(); the user shapes take "rId" + userShapes.hashCode(), the id the
	 * workbook gives their relationship.
	 */
	@Override
	public String toString()
	{
		KeptXml tempXml = xml.clone();
		SharedObjects objects = SharedObjects.getInstance();

		if (objects != null)
		{
			for (Map.Entry<String, RelationshipItem> entry : embeddedItems.entrySet())
			{
				RelationshipItem item = entry.getValue().clone();
				item.setID("rId" + item.hashCode());

				objects.getEmbeddedChartObjects().put(item, embeddedBuffers.get(entry.getKey()));
				tempXml.setRelationshipId(entry.getKey(), item.getID());
			}
		}

		if (userShapes != null)
		{
			tempXml.setRelationshipId(userShapesId, "rId" + userShapes.hashCode());
		}

		return tempXml.toString();
	}

	/**
	 * The shapes drawn over the chart, or null.
	 */
	public UserShapes getUserShapes()
	{
		return userShapes;
	}
}
