package com.syterel.office.spreadsheet.drawing;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.syterel.office.KeptXml;
import com.syterel.office.RelatedParts;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.SharedObjects;
import com.syterel.office.charts.ChartSpace;
import com.syterel.xml.stream.XMLStreamException;

/**
 * A sheet's drawing part (drawingN.xml), kept as the XML that came, with the charts and images
 * it shows. While toString runs, the charts go to SharedObjects.getCharts() and the images to
 * getImages() of the save in progress, each under an item whose id the written XML refers to;
 * the workbook writes those parts and the drawing's relationships. Other references are dropped.
 */
public class DrawingObjects
{
	private static final String CHART_TYPE = RelatedParts.RELATIONSHIPS + "/chart";

	private KeptXml xml;
	private RelatedParts images;

	/**
	 * Old id to chart, in relationship order.
	 */
	private LinkedHashMap<String, ChartSpace> charts = new LinkedHashMap<String, ChartSpace>();

	private DrawingObjects()
	{

	}

	/**
	 * Reads the drawing at path ("xl/drawings/drawing1.xml") with its relationships, which may be
	 * null, loading its charts and images from the document being opened.
	 */
	public DrawingObjects(byte[] buffer, Relationship relationship, String path) throws XMLStreamException
	{
		String folder = RelatedParts.getFolder(path);
		images = new RelatedParts(relationship, folder);

		Set<String> ids = new HashSet<String>(images.getIDs());

		if (relationship != null)
		{
			for (RelationshipItem item : relationship.getItems())
			{
				if (CHART_TYPE.equals(item.getType()) && RelatedParts.isInternal(item))
				{
					String chartPath = RelatedParts.getPath(folder, item.getTarget());
					byte[] chartBuffer = RelatedParts.getFile(chartPath);

					if (chartBuffer != null)
					{
						charts.put(item.getID(), new ChartSpace(chartBuffer, RelatedParts.getRelationship(chartPath), chartPath));
						ids.add(item.getID());
					}
				}
			}
		}

		xml = new KeptXml(RelatedParts.removeRelationshipIds(new KeptXml(buffer).toString(), ids));
	}

	public DrawingObjects clone()
	{
		DrawingObjects tempDrawingObjects = new DrawingObjects();
		tempDrawingObjects.xml = xml.clone();
		tempDrawingObjects.images = images.clone();

		for (Map.Entry<String, ChartSpace> entry : charts.entrySet())
		{
			tempDrawingObjects.charts.put(entry.getKey(), entry.getValue().clone());
		}

		return tempDrawingObjects;
	}

	/**
	 * Each chart is registered under an item with the id "rId" + the chart's hashCode().
	 */
	@Override
	public String toString()
	{
		KeptXml tempXml = xml.clone();
		SharedObjects objects = SharedObjects.getInstance();

		if (objects != null)
		{
			for (Map.Entry<String, ChartSpace> entry : charts.entrySet())
			{
				RelationshipItem item = new RelationshipItem(CHART_TYPE, "charts/chart.xml");
				item.setID("rId" + entry.getValue().hashCode());

				objects.getCharts().put(item, entry.getValue());
				tempXml.setRelationshipId(entry.getKey(), item.getID());
			}
		}

		for (Map.Entry<String, RelationshipItem> entry : images.register().entrySet())
		{
			tempXml.setRelationshipId(entry.getKey(), entry.getValue().getID());
		}

		return tempXml.toString();
	}
}
