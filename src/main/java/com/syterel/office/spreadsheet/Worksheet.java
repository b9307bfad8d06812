/*
 * Reads a worksheet part into cells keyed by row and then column, and writes it back. The
 * constructor first loads the parts that the relationships name: the comments, pivot tables, OLE
 * objects and ActiveX controls. It then reads the XML, and readElement handles sheetData,
 * mergeCells, hyperlinks, cellWatches, smartTags, picture and tableParts, leaving the other
 * elements to Sheet. After the read, the text of each shared formula's master is spread to the
 * cells that share it. Hyperlinks are held by the cells that use them, not in a list, so
 * addRelationshipItems and writeElement both gather them from the cells through getHyperlinks. On
 * writing, ids of the form "rId" plus the object's hashCode link the elements to their
 * relationship items.
 */
package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.RelatedParts;
import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;
import com.syterel.office.Util;
import com.syterel.office.XmlText;
import com.syterel.office.spreadsheet.comments.CommentSet;
import com.syterel.office.spreadsheet.pivotTables.PivotTable;
import com.syterel.office.spreadsheet.tables.Table;
import com.syterel.xml.stream.XMLStreamException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A worksheet (xl/worksheets/sheetN.xml): its cells by row and column, with merged cells,
 * hyperlinks, smart tags, cell watches, page margins and sheet properties, and the parts it
 * refers to (tables, comments, pivot tables, drawing, VML, embedded objects, controls,
 * background image). Other elements are kept as they came.
 */
public class Worksheet extends Sheet
{
	/**
	 * Folder of the part, passed to getPathsById and read along with the relationships.
	 */
	private static final String FOLDER = "xl/worksheets";
	private static final String HYPERLINK_TYPE = RelatedParts.RELATIONSHIPS + "/hyperlink";

	/**
	 * Child elements of worksheet in schema order, as returned by getElementOrder.
	 */
	private static final List<String> ELEMENT_ORDER = Arrays.asList("sheetPr", "dimension", "sheetViews", "sheetFormatPr", "cols", "sheetData", "sheetCalcPr", "sheetProtection", "protectedRanges", "scenarios", "autoFilter", "sortState", "dataConsolidate", "customSheetViews", "mergeCells", "phoneticPr", "conditionalFormatting", "dataValidations", "hyperlinks", "printOptions", "pageMargins", "pageSetup", "headerFooter", "rowBreaks", "colBreaks", "customProperties", "cellWatches", "ignoredErrors", "smartTags", "drawing", "legacyDrawing", "legacyDrawingHF", "drawingHF", "picture", "oleObjects", "controls", "webPublishItems", "tableParts", "extLst");

	/**
	 * Cells by row number, then by column number, both one-based.
	 */
	private TreeMap<Integer, TreeMap<Integer, Cell>> rows = new TreeMap<Integer, TreeMap<Integer, Cell>>();

	/**
	 * The attributes of each row read (height, style, hidden...) as they came, without r and
	 * spans.
	 */
	private HashMap<Integer, String> rowAttributes = new HashMap<Integer, String>();

	/**
	 * mergeCell refs in the order read; they are written back under a count equal to the list
	 * size.
	 */
	private List<MergedCell> mergedCells = new ArrayList<MergedCell>();
	private List<CellSmartTagSet> smartTags = new ArrayList<CellSmartTagSet>();
	private List<CellWatch> cellWatches = new ArrayList<CellWatch>();

	/**
	 * Filled from tableParts while reading; a tablePart whose part cannot be found is dropped.
	 */
	private List<Table> tables = new ArrayList<Table>();
	/**
	 * Embedded objects and controls are also keyed by relationship id in references, and clone
	 * rebuilds both lists from that map.
	 */
	private List<EmbeddedObject> embeddedObjects = new ArrayList<EmbeddedObject>();
	private List<Control> controls = new ArrayList<Control>();
	private List<PivotTable> pivotTables = new ArrayList<PivotTable>();
	/**
	 * Set from the picture element only when its part exists.
	 */
	private BackgroundImage backgroundImage;
	/**
	 * Holds only one comments part, even if several relationships name one.
	 */
	private CommentSet commentSet;

	/**
	 * An empty worksheet, to be added to Workbook.getSheets().
	 */
	public Worksheet()
	{
		// A new sheet has no relationship, so none of the related parts are loaded.
		super(null);
	}

	/**
	 * Reads a worksheet part of the workbook being opened, with its relationships; either may be
	 * null. The parts its relationships name are loaded from that workbook.
	 */
	Worksheet(byte[] buffer, Relationship relationship) throws XMLStreamException
	{
		super(relationship);

		// A null buffer leaves the sheet empty and loads none of the related parts, even when a
		// relationship is given.
		if (buffer == null)
		{
			return;
		}

		// The loop breaks after the first path, so any further comments relationships are ignored.
		for (String path : getPathsById(RelatedParts.RELATIONSHIPS + "/comments", FOLDER).values())
		{
			commentSet = new CommentSet(RelatedParts.getFile(path));
			break;
		}

		// Each pivotTable relationship gives a PivotTable, which is read with its own
		// relationships and path.
		for (String path : getPathsById(RelatedParts.RELATIONSHIPS + "/pivotTable", FOLDER).values())
		{
			pivotTables.add(new PivotTable(RelatedParts.getFile(path), RelatedParts.getRelationship(path), path));
		}

		// Each object goes both into the list and into references under its relationship id.
		for (java.util.Map.Entry<String, String> entry : getPathsById(RelatedParts.RELATIONSHIPS + "/oleObject", FOLDER).entrySet())
		{
			EmbeddedObject embeddedObject = new EmbeddedObject(RelatedParts.getFileName(entry.getValue()), RelatedParts.getFile(entry.getValue()));
			embeddedObjects.add(embeddedObject);
			references.put(entry.getKey(), embeddedObject);
		}

		// The ActiveX is stored in references, while the list holds the Control that wraps it.
		for (java.util.Map.Entry<String, String> entry : getPathsById(RelatedParts.RELATIONSHIPS + "/control", FOLDER).entrySet())
		{
			ActiveX activeX = new ActiveX(RelatedParts.getFileName(entry.getValue()), RelatedParts.getFile(entry.getValue()));
			controls.add(new Control(activeX));
			references.put(entry.getKey(), activeX);
		}

		read(buffer, FOLDER);

		// Runs after the whole read because its first pass needs every master cell in rows.
		resolveSharedFormulas();
	}

	@Override
	String getElementName()
	{
		return "worksheet";
	}

	@Override
	List<String> getElementOrder()
	{
		return ELEMENT_ORDER;
	}

	@Override
	boolean readElement(InternalXMLStreamReader reader, String localName, String fragment) throws XMLStreamException
	{
		// Returns true for the elements handled here; any other element returns Sheet's result.
		if (localName.equals("sheetData"))
		{
			readSheetData(reader, fragment);
		}
		else if (localName.equals("mergeCells"))
		{
			// Starts on the start element and advances until the matching end element, so the
			// reader is left there, as with the other loops; an empty <mergeCells/> ends at once.
			while (!isEnd(reader, localName))
			{
				reader.get().next();

				if (isStart(reader, "mergeCell"))
				{
					mergedCells.add(new MergedCell(reader.get().getAttributeValue(null, "ref")));
				}
			}
		}
		else if (localName.equals("hyperlinks"))
		{
			readHyperlinks(reader);
		}
		else if (localName.equals("cellWatches"))
		{
			while (!isEnd(reader, localName))
			{
				reader.get().next();

				if (isStart(reader, "cellWatch"))
				{
					CellWatch cellWatch = new CellWatch();
					cellWatch.setReference(reader.get().getAttributeValue(null, "r"));
					cellWatches.add(cellWatch);
				}
			}
		}
		else if (localName.equals("smartTags"))
		{
			while (!isEnd(reader, localName))
			{
				reader.get().next();

				if (isStart(reader, "cellSmartTags"))
				{
					smartTags.add(new CellSmartTagSet(reader));
				}
			}
		}
		else if (localName.equals("picture"))
		{
			// For example, "image1.png" gives the extension ".png", and a name without a dot gives
			// "".
			String path = getPath(reader);

			if (path != null && RelatedParts.getFile(path) != null)
			{
				String fileName = RelatedParts.getFileName(path);
				int index = fileName.lastIndexOf(".");

				backgroundImage = new BackgroundImage(index >= 0 ? fileName.substring(index) : "", RelatedParts.getFile(path));
			}

			// Moves the reader to the end of picture, whether or not an image was found.
			skipToEnd(reader, localName);
		}
		else if (localName.equals("tableParts"))
		{
			// Only tablePart elements are taken; any other children are stepped over.
			while (!isEnd(reader, localName))
			{
				reader.get().next();

				if (isStart(reader, "tablePart"))
				{
					String path = getPath(reader);

					if (path != null && RelatedParts.getFile(path) != null)
					{
						tables.add(new Table(RelatedParts.getFile(path), RelatedParts.getRelationship(path), path));
					}
				}
			}
		}
		else
		{
			return super.readElement(reader, localName, fragment);
		}

		return true;
	}

	/**
	 * Rows without r follow the row before, cells without r the cell before; such cells are given
	 * their reference. The row attributes come from the fragment, row by row.
	 */
	private void readSheetData(InternalXMLStreamReader reader, String fragment) throws XMLStreamException
	{
		// Bounds of the row children of the fragment, matched to the reader's row starts by
		// rowIndex; this assumes both see the same rows in the same order.
		List<int[]> rowBounds = XmlText.getChildren(fragment, 0);
		int rowIndex = 0;
		int rowNumber = 0;
		int columnNumber = 0;

		while (!isEnd(reader, "sheetData"))
		{
			reader.get().next();

			if (isStart(reader, "row"))
			{
				String number = reader.get().getAttributeValue(null, "r");
				// An r that is missing or empty gives the previous row plus one; for example,
				// r="3" followed by a row without r gives 4, and a first row without r gives 1.
				rowNumber = number != null && number.length() > 0 ? Integer.parseInt(number) : rowNumber + 1;
				// Reset for each row, so a row's first cell without r falls in column A.
				columnNumber = 0;

				String startTag = fragment.substring(rowBounds.get(rowIndex)[0], XmlText.getMarkupEnd(fragment, rowBounds.get(rowIndex)[0]));
				rowIndex++;

				String attributes = "";

				// Each pair is rebuilt exactly as getAttributes gives it. r is dropped because
				// writeElement writes it, and spans is dropped and never written.
				for (java.util.Map.Entry<String, String> entry : getAttributes(startTag).entrySet())
				{
					if (!entry.getKey().equals("r") && !entry.getKey().equals("spans"))
					{
						attributes += " " + entry.getKey() + "=" + entry.getValue();
					}
				}

				// If a row number comes twice, the later attributes replace the earlier ones, and
				// the cells of both go into one map.
				rowAttributes.put(rowNumber, attributes);

				if (!rows.containsKey(rowNumber))
				{
					rows.put(rowNumber, new TreeMap<Integer, Cell>());
				}
			}
			else if (isStart(reader, "c"))
			{
				Cell cell = new Cell(reader);

				// A cell without r takes the column after the previous one; for example, after C5
				// it becomes column 4, "D5".
				if (cell.getReference() == null || cell.getReference().length() == 0)
				{
					columnNumber++;
					cell.setReference(Util.convertColumnIndex(columnNumber) + rowNumber);
				}
				else
				{
					// A cell with r moves the count to its column, so any following cells without
					// r continue from there.
					columnNumber = new CellPosition(cell.getReference()).getColumn();
				}

				// A cell in a column already filled replaces the earlier cell.
				rows.get(rowNumber).put(columnNumber, cell);
			}
		}
	}

	/**
	 * Each hyperlink is set on the cells of its range, created empty where missing. A link with
	 * an r:id takes the target of that relationship as its address.
	 */
	private void readHyperlinks(InternalXMLStreamReader reader) throws XMLStreamException
	{
		while (!isEnd(reader, "hyperlinks"))
		{
			reader.get().next();

			if (isStart(reader, "hyperlink"))
			{
				Hyperlink hyperlink = new Hyperlink(reader);
				// Looks up the item by the link's r:id; when found, its target replaces the
				// address.
				RelationshipItem item = relationship.getItems().get(hyperlink.getRelationshipId());

				if (item != null)
				{
					hyperlink.setAddress(item.getTarget());
				}

				// A link without a ref is attached to no cell, so it is neither kept nor written.
				if (hyperlink.getReference() == null)
				{
					continue;
				}

				// One Hyperlink object is set on every position of the range, so the cells share
				// it; "A1:B2" covers four cells.
				for (CellPosition position : new CellReference(hyperlink.getReference()).getPositions())
				{
					Cell cell = getCell(position);

					// Positions whose row or column is below 1 are skipped rather than created.
					if (cell == null && position.getColumn() > 0 && position.getRow() > 0)
					{
						cell = new Cell();
						cell.setReference(position.toString());
						set(cell);
					}

					if (cell != null)
					{
						cell.setHyperlink(hyperlink);
					}
				}
			}
		}
	}

	/**
	 * Gives every other cell of a shared formula the master's formula, shifted to the cell.
	 */
	private void resolveSharedFormulas()
	{
		// First pass: the masters, which are shared formulas with a ref range and non-empty text,
		// keyed by shared index; if two share an index, the later one in row and column order
		// wins.
		HashMap<Integer, MasterSharedFormula> masters = new HashMap<Integer, MasterSharedFormula>();

		for (TreeMap<Integer, Cell> row : rows.values())
		{
			for (Cell cell : row.values())
			{
				Formula formula = cell.getFormula();

				if (formula != null && formula.getType() == FormulaType.SHARED && formula.getReference() != null && formula.getValue() != null && formula.getValue().length() > 0)
				{
					masters.put(formula.getSharedIndex(), new MasterSharedFormula(cell.getReference(), formula.getValue(), formula.getReference()));
				}
			}
		}

		// Second pass: shared formulas without ref whose index has a master.
		for (TreeMap<Integer, Cell> row : rows.values())
		{
			for (Cell cell : row.values())
			{
				Formula formula = cell.getFormula();

				if (formula != null && formula.getType() == FormulaType.SHARED && formula.getReference() == null && masters.containsKey(formula.getSharedIndex()))
				{
					String value = masters.get(formula.getSharedIndex()).getFormula(cell.getReference());

					// When the master gives null for this cell, the formula keeps its own text.
					if (value != null)
					{
						formula.setValue(value);
					}
				}
			}
		}
	}

	/**
	 * Matches only elements in the Util.S namespace, so a same-named element in another namespace
	 * is not taken.
	 */
	private static boolean isStart(InternalXMLStreamReader reader, String localName)
	{
		return reader.get().isStartElement() && localName.equals(reader.get().getLocalName()) && Util.S.equals(reader.get().getNamespaceURI());
	}

	private static boolean isEnd(InternalXMLStreamReader reader, String localName)
	{
		return reader.get().isEndElement() && localName.equals(reader.get().getLocalName()) && Util.S.equals(reader.get().getNamespaceURI());
	}

	/**
	 * The cells of the reference that the sheet holds, in the order of its positions ("A1:B2"
	 * gives A1, A2, B1, B2); positions without a cell give none.
	 */
	public List<Cell> get(CellReference reference)
	{
		List<Cell> cells = new ArrayList<Cell>();

		for (CellPosition position : reference.getPositions())
		{
			Cell cell = getCell(position);

			if (cell != null)
			{
				cells.add(cell);
			}
		}

		return cells;
	}

	/**
	 * Null when either the row or the cell is missing.
	 */
	private Cell getCell(CellPosition position)
	{
		TreeMap<Integer, Cell> row = rows.get(position.getRow());

		return row != null ? row.get(position.getColumn()) : null;
	}

	/**
	 * Puts the cell at its reference (for example B3), replacing the cell there.
	 */
	public void set(Cell cell)
	{
		CellPosition position = new CellPosition(cell.getReference());

		// Both the column and the row must be at least 1.
		if (position.getColumn() < 1 || position.getRow() < 1)
		{
			throw new IllegalArgumentException("Cell reference missing or invalid: " + cell.getReference());
		}

		// The row is created on demand; set leaves rowAttributes untouched, so a new row is
		// written with r only.
		if (!rows.containsKey(position.getRow()))
		{
			rows.put(position.getRow(), new TreeMap<Integer, Cell>());
		}

		rows.get(position.getRow()).put(position.getColumn(), cell);
	}

	/**
	 * Links to addresses outside the workbook become External relationships, under the id their
	 * hyperlink element writes.
	 */
	@Override
	void addRelationshipItems()
	{
		for (Hyperlink hyperlink : getHyperlinks())
		{
			// Links without an address add no item. Because getHyperlinks drops duplicates, a link
			// shared by many cells adds one item.
			if (hyperlink.getAddress() != null)
			{
				RelationshipItem item = new RelationshipItem(HYPERLINK_TYPE, hyperlink.getAddress(), "External");
				item.setID("rId" + hyperlink.hashCode());
				relationship.getItems().add(item);
			}
		}
	}

	/**
	 * The hyperlinks of the cells, each once, in cell order; links without a range are not
	 * written.
	 */
	private List<Hyperlink> getHyperlinks()
	{
		// Used as an identity set: a link shared by cells is listed once, at its first cell in row
		// and column order, while equal but distinct links stay separate.
		IdentityHashMap<Hyperlink, Hyperlink> hyperlinks = new IdentityHashMap<Hyperlink, Hyperlink>();
		List<Hyperlink> list = new ArrayList<Hyperlink>();

		for (TreeMap<Integer, Cell> row : rows.values())
		{
			for (Cell cell : row.values())
			{
				Hyperlink hyperlink = cell.getHyperlink();

				if (hyperlink != null && hyperlink.getReference() != null && !hyperlinks.containsKey(hyperlink))
				{
					hyperlinks.put(hyperlink, hyperlink);
					list.add(hyperlink);
				}
			}
		}

		return list;
	}

	@Override
	void writeElement(StringBuilder xml, String localName)
	{
		if (localName.equals("sheetData"))
		{
			// The row numbers are the union of cell rows and read rows. For example, cells in rows
			// {1,3} and attributes for {1,2} write rows 1, 2 and 3, with row 2 self-closing.
			TreeSet<Integer> rowNumbers = new TreeSet<Integer>(rows.keySet());
			rowNumbers.addAll(rowAttributes.keySet());

			xml.append("<sheetData>");

			for (Integer rowNumber : rowNumbers)
			{
				String attributes = rowAttributes.containsKey(rowNumber) ? rowAttributes.get(rowNumber) : "";
				TreeMap<Integer, Cell> row = rows.get(rowNumber);

				if (row == null || row.size() == 0)
				{
					xml.append("<row r=\"" + rowNumber + "\"" + attributes + "/>");
					continue;
				}

				xml.append("<row r=\"" + rowNumber + "\"" + attributes + ">");

				for (Cell cell : row.values())
				{
					xml.append(cell.toString());
				}

				xml.append("</row>");
			}

			xml.append("</sheetData>");
		}
		else if (localName.equals("mergeCells") && mergedCells.size() > 0)
		{
			xml.append("<mergeCells count=\"" + mergedCells.size() + "\">");

			for (MergedCell mergedCell : mergedCells)
			{
				xml.append(mergedCell.toString());
			}

			xml.append("</mergeCells>");
		}
		else if (localName.equals("hyperlinks"))
		{
			List<Hyperlink> hyperlinks = getHyperlinks();

			if (hyperlinks.size() > 0)
			{
				xml.append("<hyperlinks>");

				for (Hyperlink hyperlink : hyperlinks)
				{
					xml.append(hyperlink.toString());
				}

				xml.append("</hyperlinks>");
			}
		}
		else if (localName.equals("cellWatches") && cellWatches.size() > 0)
		{
			xml.append("<cellWatches>");

			for (CellWatch cellWatch : cellWatches)
			{
				xml.append(cellWatch.toString());
			}

			xml.append("</cellWatches>");
		}
		else if (localName.equals("smartTags") && smartTags.size() > 0)
		{
			xml.append("<smartTags>");

			for (CellSmartTagSet smartTag : smartTags)
			{
				xml.append(smartTag.toString());
			}

			xml.append("</smartTags>");
		}
		else if (localName.equals("picture") && backgroundImage != null)
		{
			// The id uses the "rId" plus hashCode scheme, as tableParts and the hyperlink items
			// do.
			xml.append("<picture r:id=\"rId" + backgroundImage.hashCode() + "\"/>");
		}
		else if (localName.equals("tableParts") && tables.size() > 0)
		{
			xml.append("<tableParts count=\"" + tables.size() + "\">");

			for (Table table : tables)
			{
				xml.append("<tablePart r:id=\"rId" + table.hashCode() + "\"/>");
			}

			xml.append("</tableParts>");
		}
		else
		{
			super.writeElement(xml, localName);
		}
	}

	/**
	 * Cells, parts and kept elements are copied; cells that shared a hyperlink share its copy.
	 */
	@Override
	public Worksheet clone()
	{
		Worksheet copy = new Worksheet();
		// copyTo copies the state held by Sheet; the code below copies this class's own fields.
		copyTo(copy);

		// Maps each original hyperlink to the first copied cell's hyperlink, which every later
		// copy that shared the original then takes, so a range link copied over A1:B1 stays one
		// object.
		IdentityHashMap<Hyperlink, Hyperlink> hyperlinks = new IdentityHashMap<Hyperlink, Hyperlink>();

		for (java.util.Map.Entry<Integer, TreeMap<Integer, Cell>> row : rows.entrySet())
		{
			TreeMap<Integer, Cell> rowCopy = new TreeMap<Integer, Cell>();

			for (java.util.Map.Entry<Integer, Cell> entry : row.getValue().entrySet())
			{
				Cell cell = entry.getValue().clone();
				Hyperlink hyperlink = entry.getValue().getHyperlink();

				if (hyperlink != null)
				{
					if (!hyperlinks.containsKey(hyperlink))
					{
						hyperlinks.put(hyperlink, cell.getHyperlink());
					}

					cell.setHyperlink(hyperlinks.get(hyperlink));
				}

				rowCopy.put(entry.getKey(), cell);
			}

			copy.rows.put(row.getKey(), rowCopy);
		}

		// The attribute strings are immutable, so sharing them between the sheets is harmless.
		copy.rowAttributes.putAll(rowAttributes);

		for (MergedCell mergedCell : mergedCells)
		{
			copy.mergedCells.add(mergedCell.clone());
		}

		for (CellSmartTagSet smartTag : smartTags)
		{
			copy.smartTags.add(smartTag.clone());
		}

		for (CellWatch cellWatch : cellWatches)
		{
			copy.cellWatches.add(cellWatch.clone());
		}

		for (Table table : tables)
		{
			copy.tables.add(table.clone());
		}

		for (PivotTable pivotTable : pivotTables)
		{
			copy.pivotTables.add(pivotTable.clone());
		}

		// The copies' lists are rebuilt from references: any entry that is not an EmbeddedObject
		// is cast to ActiveX, and an entry present only in embeddedObjects or controls is not
		// copied.
		for (java.util.Map.Entry<String, Object> entry : references.entrySet())
		{
			Object reference = entry.getValue();

			if (reference instanceof EmbeddedObject)
			{
				reference = ((EmbeddedObject)reference).clone();
				copy.embeddedObjects.add((EmbeddedObject)reference);
			}
			else
			{
				reference = ((ActiveX)reference).clone();
				copy.controls.add(new Control((ActiveX)reference));
			}

			copy.references.put(entry.getKey(), reference);
		}

		if (backgroundImage != null)
		{
			copy.backgroundImage = backgroundImage.clone();
		}

		if (commentSet != null)
		{
			copy.commentSet = commentSet.clone();
		}

		return copy;
	}

	/**
	 * Live list; each table is written as a tablePart with the id "rId" plus its hashCode.
	 */
	public List<Table> getTables()
	{
		return tables;
	}

	public List<EmbeddedObject> getEmbeddedObjects()
	{
		return embeddedObjects;
	}

	public List<Control> getControls()
	{
		return controls;
	}

	public List<PivotTable> getPivotTables()
	{
		return pivotTables;
	}

	/**
	 * The picture behind the cells, or null.
	 */
	public BackgroundImage getBackgroundImage()
	{
		return backgroundImage;
	}

	/**
	 * The comments of the sheet, or null.
	 */
	public CommentSet getCommentSet()
	{
		return commentSet;
	}
}
