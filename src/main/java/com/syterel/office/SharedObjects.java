package com.syterel.office;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of the binary parts and charts met while one package is saved. create starts it,
 * getInstance gives it to the part serialisers while they run, dispose ends it. Maps keep
 * insertion order, which fixes the numbering of charts.
 */
public class SharedObjects
{
	private static SharedObjects instance;

	private Map<RelationshipItem, Object> charts = new LinkedHashMap<RelationshipItem, Object>();
	private Map<RelationshipItem, byte[]> images = new LinkedHashMap<RelationshipItem, byte[]>();
	private Map<RelationshipItem, byte[]> embeddedChartObjects = new LinkedHashMap<RelationshipItem, byte[]>();
	private Map<RelationshipItem, byte[]> headerFooterImages = new LinkedHashMap<RelationshipItem, byte[]>();
	private boolean headerFooterImage;

	public static SharedObjects create()
	{
		instance = new SharedObjects();

		return instance;
	}

	/**
	 * The registry of the save in progress, or null outside a save.
	 */
	public static SharedObjects getInstance()
	{
		return instance;
	}

	public static void dispose()
	{
		instance = null;
	}

	/**
	 * Charts a drawing uses, each under the item whose id the drawing XML refers to; values are
	 * ChartSpace objects.
	 */
	public Map<RelationshipItem, Object> getCharts()
	{
		return charts;
	}

	/**
	 * Images under an item whose target is relative to the main folder, e.g. "media/image1.png".
	 */
	public Map<RelationshipItem, byte[]> getImages()
	{
		return images;
	}

	/**
	 * Parts a chart embeds, under an item whose target is relative to the chart, e.g.
	 * "../embeddings/Microsoft_Excel_Worksheet1.xlsx".
	 */
	public Map<RelationshipItem, byte[]> getEmbeddedChartObjects()
	{
		return embeddedChartObjects;
	}

	/**
	 * Images registered while isHeaderFooterImage() is true. They are registered in getImages()
	 * too, which is where their parts are written from.
	 */
	public Map<RelationshipItem, byte[]> getHeaderFooterImages()
	{
		return headerFooterImages;
	}

	public boolean isHeaderFooterImage()
	{
		return headerFooterImage;
	}

	public void setHeaderFooterImage(boolean value)
	{
		headerFooterImage = value;
	}
}
