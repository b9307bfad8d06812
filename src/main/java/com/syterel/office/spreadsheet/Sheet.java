package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.KeptXml;
import com.syterel.office.RelatedParts;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;
import com.syterel.office.XmlText;
import com.syterel.office.spreadsheet.drawing.DrawingObjects;
import com.syterel.office.spreadsheet.drawing.VmlDrawing;
import com.syterel.xml.stream.XMLStreamException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A sheet of a workbook: worksheet, chart sheet or dialog sheet. The elements the library models
 * are read into objects; every other element is kept as the XML that came and written back at
 * its place in the schema order of the sheet kind, with the relationship ids it refers to
 * rewritten to those the save gives. A kept element referring to a part the save does not write
 * again loses that reference, or is dropped when it is nothing without it.
 */
public abstract class Sheet
{
	static final String DRAWING_TYPE = RelatedParts.RELATIONSHIPS + "/drawing";
	static final String VML_DRAWING_TYPE = RelatedParts.RELATIONSHIPS + "/vmlDrawing";

	private static final Pattern ATTRIBUTE_PATTERN = Pattern.compile("([^\\s=<>/\"']+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

	/**
	 * Kept elements that are nothing without the parts they refer to.
	 */
	private static final List<String> REFERENCE_ELEMENTS = Arrays.asList("drawingHF", "picture", "customProperties", "oleObjects", "controls");

	private String name;
	private int id;
	private SheetVisibilityType visibilityState = SheetVisibilityType.NONE;

	/**
	 * The relationships read with the sheet. toString starts it afresh with the items only the
	 * sheet knows about; the workbook then adds the parts it writes for the sheet.
	 */
	Relationship relationship;
	DrawingObjects drawingObjects;
	VmlDrawing vmlDrawing = new VmlDrawing();
	VmlDrawing vmlDrawingHeaderFooter = new VmlDrawing();

	OutlineProperties outlineProperties;
	PageSetupProperties pageSetupProperties;
	PageMargins pageMargins;

	/**
	 * The attributes of sheetPr and its children other than outlinePr and pageSetUpPr, as they
	 * came.
	 */
	private String sheetPropertiesAttributes = "";
	private String sheetPropertiesChildren = "";

	/**
	 * Attributes of the root element as they came, namespace declarations included: name to
	 * quoted value.
	 */
	private LinkedHashMap<String, String> rootAttributes = new LinkedHashMap<String, String>();

	/**
	 * Kept elements in document order, each with its slot: twice its index in the schema order,
	 * or, for an element the schema does not name, the slot of the element before it plus one.
	 */
	private List<KeptXml> keptElements = new ArrayList<KeptXml>();
	private List<Integer> keptSlots = new ArrayList<Integer>();

	/**
	 * The namespace declarations of the root each kept element took for the time it is kept, so
	 * that its references are found and rewritten; they are taken off again when it is written.
	 */
	private List<String> keptDeclarations = new ArrayList<String>();

	/**
	 * Parts the kept elements refer to, by the id they carry: objects whose relationship the
	 * workbook writes under "rId" + hashCode(), and images.
	 */
	LinkedHashMap<String, Object> references = new LinkedHashMap<String, Object>();
	private RelatedParts images = new RelatedParts();

	/**
	 * The folder of the sheet part while it is read, from which targets are resolved.
	 */
	private String folder;

	/**
	 * A null relationship is taken as an empty one.
	 */
	Sheet(Relationship relationship)
	{
		this.relationship = relationship != null ? relationship : new Relationship();
	}

	/**
	 * Root element name: worksheet, chartsheet or dialogsheet.
	 */
	abstract String getElementName();

	/**
	 * The names of the root's children in schema order.
	 */
	abstract List<String> getElementOrder();

	/**
	 * Reads the sheet part. The subclass has put the parts its kept elements refer to in
	 * references before.
	 */
	void read(byte[] buffer, String folder) throws XMLStreamException
	{
		this.folder = folder;

		images = new RelatedParts(relationship, folder);

		String text = new KeptXml(buffer).toString();
		int rootStart = XmlText.getRootStart(text);
		String rootTag = text.substring(rootStart, XmlText.getMarkupEnd(text, rootStart));
		rootAttributes = getAttributes(rootTag);

		List<int[]> children = XmlText.getChildren(text, rootStart);
		List<String> order = getElementOrder();

		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(buffer));

		while (reader.get().hasNext())
		{
			if (reader.get().next() <= 0 || reader.get().isStartElement())
			{
				break;
			}
		}

		int index = 0;
		int slot = -1;

		while (true)
		{
			reader.get().next();

			if (reader.get().isEndElement())
			{
				break;
			}

			if (!reader.get().isStartElement())
			{
				continue;
			}

			String localName = reader.get().getLocalName();
			String fragment = text.substring(children.get(index)[0], children.get(index)[1]);
			index++;

			boolean known = Util.S.equals(reader.get().getNamespaceURI()) && order.contains(localName);

			if (known)
			{
				slot = 2 * order.indexOf(localName);
			}
			else if (slot % 2 == 0)
			{
				slot++;
			}

			if (known && readElement(reader, localName, fragment))
			{
				continue;
			}

			int depth = 1;

			while (depth > 0)
			{
				reader.get().next();

				if (reader.get().isStartElement())
				{
					depth++;
				}
				else if (reader.get().isEndElement())
				{
					depth--;
				}
			}

			keep(fragment, known ? localName : null, slot);
		}

		Set<String> usedImageIds = new HashSet<String>();

		for (KeptXml next : keptElements)
		{
			usedImageIds.addAll(RelatedParts.getRelationshipIds(next.toString()));
		}

		images.retainIDs(usedImageIds);

		this.folder = null;
	}

	/**
	 * Reads a modeled element, leaving the reader on its end element, and returns true; false
	 * leaves the element to be kept. The subclasses add theirs.
	 */
	boolean readElement(InternalXMLStreamReader reader, String localName, String fragment) throws XMLStreamException
	{
		if (localName.equals("sheetPr"))
		{
			readSheetProperties(reader, fragment);
		}
		else if (localName.equals("pageMargins"))
		{
			pageMargins = new PageMargins(reader);
		}
		else if (localName.equals("drawing"))
		{
			String path = getPath(reader);

			if (path != null && RelatedParts.getFile(path) != null)
			{
				drawingObjects = new DrawingObjects(RelatedParts.getFile(path), RelatedParts.getRelationship(path), path);
			}

			skipToEnd(reader, localName);
		}
		else if (localName.equals("legacyDrawing") || localName.equals("legacyDrawingHF"))
		{
			String path = getPath(reader);

			if (path != null && RelatedParts.getFile(path) != null)
			{
				VmlDrawing tempVmlDrawing = new VmlDrawing(RelatedParts.getFile(path), RelatedParts.getRelationship(path), path);

				if (localName.equals("legacyDrawing"))
				{
					vmlDrawing = tempVmlDrawing;
				}
				else
				{
					vmlDrawingHeaderFooter = tempVmlDrawing;
				}
			}

			skipToEnd(reader, localName);
		}
		else
		{
			return false;
		}

		return true;
	}

	/**
	 * outlinePr and pageSetUpPr are read; the attributes of sheetPr and its other children
	 * (tabColor) are kept as they came.
	 */
	private void readSheetProperties(InternalXMLStreamReader reader, String fragment) throws XMLStreamException
	{
		String startTag = fragment.substring(0, XmlText.getMarkupEnd(fragment, 0));
		sheetPropertiesAttributes = startTag.substring(XmlText.getNameEnd(startTag), startTag.length() - (startTag.endsWith("/>") ? 2 : 1));
		sheetPropertiesChildren = "";

		for (int[] child : XmlText.getChildren(fragment, 0))
		{
			String childText = fragment.substring(child[0], child[1]);
			String childName = XmlText.getLocalName(childText);

			if (!childName.equals("outlinePr") && !childName.equals("pageSetUpPr"))
			{
				sheetPropertiesChildren += childText;
			}
		}

		while (!(reader.get().isEndElement() && "sheetPr".equals(reader.get().getLocalName())))
		{
			reader.get().next();

			if (reader.get().isStartElement() && Util.S.equals(reader.get().getNamespaceURI()) && reader.get().getLocalName().equals("outlinePr"))
			{
				outlineProperties = new OutlineProperties();

				String value = reader.get().getAttributeValue(null, "applyStyles");
				outlineProperties.setApplyStyles(SpreadsheetEnumUtil.parseBoolean(value));

				value = reader.get().getAttributeValue(null, "showOutlineSymbols");
				outlineProperties.setShowOutlineSymbols(value == null || SpreadsheetEnumUtil.parseBoolean(value));

				value = reader.get().getAttributeValue(null, "summaryBelow");
				outlineProperties.setSummaryBelow(value == null || SpreadsheetEnumUtil.parseBoolean(value));

				value = reader.get().getAttributeValue(null, "summaryRight");
				outlineProperties.setSummaryRight(value == null || SpreadsheetEnumUtil.parseBoolean(value));
			}
			else if (reader.get().isStartElement() && Util.S.equals(reader.get().getNamespaceURI()) && reader.get().getLocalName().equals("pageSetUpPr"))
			{
				pageSetupProperties = new PageSetupProperties();
				String value = reader.get().getAttributeValue(null, "autoPageBreaks");
				pageSetupProperties.setShowAutoPageBreaks(value == null || SpreadsheetEnumUtil.parseBoolean(value));
				pageSetupProperties.setFitToPage(SpreadsheetEnumUtil.parseBoolean(reader.get().getAttributeValue(null, "fitToPage")));
			}
		}
	}

	/**
	 * Keeps an element, with the namespace declarations of the root it uses while it is kept. References to parts
	 * neither referenced nor images are dropped; an element that is nothing without them, or that
	 * the schema does not name (unnamed is null), is dropped with them.
	 */
	private void keep(String fragment, String localName, int slot)
	{
		String startTag = fragment.substring(0, XmlText.getMarkupEnd(fragment, 0));
		String declarations = "";

		for (String attributeName : rootAttributes.keySet())
		{
			if (attributeName.startsWith("xmlns:") && !startTag.contains(attributeName + "=") && fragment.contains(attributeName.substring(6) + ":"))
			{
				declarations += " " + attributeName + "=" + rootAttributes.get(attributeName);
			}
		}

		int nameEnd = XmlText.getNameEnd(startTag);
		fragment = fragment.substring(0, nameEnd) + declarations + fragment.substring(nameEnd);

		Set<String> ids = new HashSet<String>(references.keySet());
		ids.addAll(images.getIDs());

		if (RelatedParts.hasOtherRelationshipIds(fragment, ids))
		{
			if (localName == null || REFERENCE_ELEMENTS.contains(localName))
			{
				return;
			}

			fragment = RelatedParts.removeRelationshipIds(fragment, ids);
		}

		keptElements.add(new KeptXml(fragment));
		keptSlots.add(slot);
		keptDeclarations.add(declarations);
	}

	/**
	 * The path of the part the r:id of the element under the reader names, or null.
	 */
	String getPath(InternalXMLStreamReader reader)
	{
		RelationshipItem item = relationship.getItems().get(reader.get().getAttributeValue(RelatedParts.RELATIONSHIPS, "id"));

		if (item == null || !RelatedParts.isInternal(item))
		{
			return null;
		}

		return RelatedParts.getPath(folder, item.getTarget());
	}

	/**
	 * The paths of the existing parts of one relationship type, by relationship id, in
	 * relationship order.
	 */
	LinkedHashMap<String, String> getPathsById(String type, String folder)
	{
		LinkedHashMap<String, String> paths = new LinkedHashMap<String, String>();

		for (RelationshipItem item : relationship.getItems())
		{
			if (type.equals(item.getType()) && RelatedParts.isInternal(item))
			{
				String path = RelatedParts.getPath(folder, item.getTarget());

				if (RelatedParts.getFile(path) != null)
				{
					paths.put(item.getID(), path);
				}
			}
		}

		return paths;
	}

	static void skipToEnd(InternalXMLStreamReader reader, String localName) throws XMLStreamException
	{
		while (!(reader.get().isEndElement() && localName.equals(reader.get().getLocalName()) && Util.S.equals(reader.get().getNamespaceURI())))
		{
			reader.get().next();
		}
	}

	/**
	 * Writes the sheet part. The relationship starts afresh here with the images the kept
	 * elements show and what addRelationshipItems adds.
	 */
	@Override
	public String toString()
	{
		relationship = new Relationship();
		addRelationshipItems();

		LinkedHashMap<String, String> ids = new LinkedHashMap<String, String>();

		for (java.util.Map.Entry<String, Object> entry : references.entrySet())
		{
			ids.put(entry.getKey(), "rId" + entry.getValue().hashCode());
		}

		for (java.util.Map.Entry<String, RelationshipItem> entry : images.register().entrySet())
		{
			RelationshipItem item = entry.getValue();
			ids.put(entry.getKey(), item.getID());

			if (relationship.getItems().get(item.getID()) == null)
			{
				RelationshipItem sheetItem = item.clone();
				sheetItem.setTarget("../" + item.getTarget());
				relationship.getItems().add(sheetItem);
			}
		}

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
		xml.append("<" + getElementName() + " xmlns=\"" + Util.S + "\" xmlns:r=\"" + RelatedParts.RELATIONSHIPS + "\"");

		for (java.util.Map.Entry<String, String> entry : rootAttributes.entrySet())
		{
			if (!entry.getKey().equals("xmlns") && !entry.getKey().equals("xmlns:r"))
			{
				xml.append(" " + entry.getKey() + "=" + entry.getValue());
			}
		}

		xml.append(">");

		List<String> order = getElementOrder();

		for (int slot = -1; slot <= 2 * order.size(); slot++)
		{
			if (slot >= 0 && slot % 2 == 0 && slot / 2 < order.size())
			{
				writeElement(xml, order.get(slot / 2));
			}

			for (int i = 0; i < keptElements.size(); i++)
			{
				if (keptSlots.get(i) == slot)
				{
					KeptXml tempXml = keptElements.get(i).clone();

					for (java.util.Map.Entry<String, String> entry : ids.entrySet())
					{
						tempXml.setRelationshipId(entry.getKey(), entry.getValue());
					}

					xml.append(tempXml.toString().replaceFirst(Pattern.quote(keptDeclarations.get(i)), ""));
				}
			}
		}

		xml.append("</" + getElementName() + ">");

		return xml.toString();
	}

	/**
	 * Adds to the fresh relationship the items only the sheet knows about.
	 */
	void addRelationshipItems()
	{

	}

	/**
	 * Writes the modeled element of this name, if the sheet has it. The subclasses add theirs.
	 */
	void writeElement(StringBuilder xml, String localName)
	{
		if (localName.equals("sheetPr"))
		{
			String content = sheetPropertiesChildren;

			if (outlineProperties != null && !OutlineProperties.isEmptyOutlineProperties(outlineProperties.toString()))
			{
				content += outlineProperties.toString();
			}

			if (pageSetupProperties != null && !PageSetupProperties.isEmptyPageSetupProperties(pageSetupProperties.toString()))
			{
				content += pageSetupProperties.toString();
			}

			if (content.length() > 0)
			{
				xml.append("<sheetPr" + sheetPropertiesAttributes + ">" + content + "</sheetPr>");
			}
			else if (sheetPropertiesAttributes.trim().length() > 0)
			{
				xml.append("<sheetPr" + sheetPropertiesAttributes + "/>");
			}
		}
		else if (localName.equals("pageMargins") && pageMargins != null)
		{
			xml.append(pageMargins.toString());
		}
		else if (localName.equals("drawing") && drawingObjects != null)
		{
			xml.append("<drawing r:id=\"rId" + drawingObjects.hashCode() + "\"/>");
		}
		else if (localName.equals("legacyDrawing") && vmlDrawing.getContent().size() > 0)
		{
			xml.append("<legacyDrawing r:id=\"rId" + vmlDrawing.hashCode() + "\"/>");
		}
		else if (localName.equals("legacyDrawingHF") && vmlDrawingHeaderFooter.getContent().size() > 0)
		{
			xml.append("<legacyDrawingHF r:id=\"rId" + vmlDrawingHeaderFooter.hashCode() + "\"/>");
		}
	}

	/**
	 * Copies what all sheet kinds hold into a new sheet; kept elements and parts are copied, so
	 * the copy is independent.
	 */
	void copyTo(Sheet copy)
	{
		copy.name = name;
		copy.id = id;
		copy.visibilityState = visibilityState;
		copy.relationship = relationship.clone();

		if (drawingObjects != null)
		{
			copy.drawingObjects = drawingObjects.clone();
		}

		copy.vmlDrawing = vmlDrawing.clone();
		copy.vmlDrawingHeaderFooter = vmlDrawingHeaderFooter.clone();

		if (outlineProperties != null)
		{
			copy.outlineProperties = outlineProperties.clone();
		}

		if (pageSetupProperties != null)
		{
			copy.pageSetupProperties = pageSetupProperties.clone();
		}

		if (pageMargins != null)
		{
			copy.pageMargins = pageMargins.clone();
		}

		copy.sheetPropertiesAttributes = sheetPropertiesAttributes;
		copy.sheetPropertiesChildren = sheetPropertiesChildren;
		copy.rootAttributes.putAll(rootAttributes);

		for (int i = 0; i < keptElements.size(); i++)
		{
			copy.keptElements.add(keptElements.get(i).clone());
			copy.keptSlots.add(keptSlots.get(i));
			copy.keptDeclarations.add(keptDeclarations.get(i));
		}

		copy.images = images.clone();
	}

	public abstract Sheet clone();

	/**
	 * The name given in the workbook, or null.
	 */
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * The sheetId read from the workbook; the save numbers sheets by position.
	 */
	public void setID(int id)
	{
		this.id = id;
	}

	/**
	 * NONE, the default, leaves the state attribute out: the sheet is visible.
	 */
	public SheetVisibilityType getVisibilityState()
	{
		return visibilityState;
	}

	public void setVisibilityState(SheetVisibilityType visibilityState)
	{
		this.visibilityState = visibilityState;
	}

	/**
	 * The attributes of a start tag, name to quoted value, in order.
	 */
	static LinkedHashMap<String, String> getAttributes(String startTag)
	{
		LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
		Matcher matcher = ATTRIBUTE_PATTERN.matcher(startTag.substring(XmlText.getNameEnd(startTag)));

		while (matcher.find())
		{
			attributes.put(matcher.group(1), matcher.group(2));
		}

		return attributes;
	}
}
