package com.syterel.office.spreadsheet;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.Util;
import com.syterel.xml.stream.XMLStreamException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * The calculation chain part (calcChain.xml): the formula cells in the order they were last
 * calculated, each with the sheetId of its sheet. The calculation engine's flags on a cell (new
 * dependency level, child chain, new thread, array) are not kept; the chain stays valid without
 * them.
 */
public class CalculationChain
{
	private List<CellPosition> cells = new ArrayList<CellPosition>();

	/**
	 * The sheetId of each cell read. A cell added to getCells without one counts as on the sheet
	 * of the cell before it, as an absent i attribute does.
	 */
	private IdentityHashMap<CellPosition, Integer> sheetIds = new IdentityHashMap<CellPosition, Integer>();

	/**
	 * Constructor for creating a new, empty calculation chain.
	 */
	public CalculationChain()
	{

	}

	public CalculationChain(byte[] buffer) throws XMLStreamException
	{
		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(buffer));
		int sheetId = 0;

		while (reader.get().hasNext())
		{
			if (reader.get().next() <= 0)
			{
				break;
			}

			if (reader.get().isStartElement() && reader.get().getLocalName() != null && reader.get().getNamespaceURI() != null && reader.get().getLocalName().equals("c") && reader.get().getNamespaceURI().equals(Util.S))
			{
				// An absent i keeps the sheet of the previous cell; the first defaults to 0.
				String value = reader.get().getAttributeValue(null, "i");
				sheetId = value != null ? Integer.parseInt(value) : sheetId;

				CellPosition cell = new CellPosition(reader.get().getAttributeValue(null, "r"));
				cells.add(cell);
				sheetIds.put(cell, sheetId);
			}
		}
	}

	public CalculationChain clone()
	{
		CalculationChain copy = new CalculationChain();

		for (CellPosition cell : cells)
		{
			CellPosition cellCopy = cell.clone();
			copy.cells.add(cellCopy);

			if (sheetIds.containsKey(cell))
			{
				copy.sheetIds.put(cellCopy, sheetIds.get(cell));
			}
		}

		return copy;
	}

	/**
	 * Writes calcChain.xml. The i attribute is written where the sheet changes, and on the first
	 * cell.
	 */
	@Override
	public String toString()
	{
		StringBuilder strXML = new StringBuilder();
		strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
		strXML.append("<calcChain xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">");

		Integer previousSheetId = null;

		for (CellPosition cell : cells)
		{
			Integer sheetId = sheetIds.containsKey(cell) ? sheetIds.get(cell) : previousSheetId;

			strXML.append("<c r=\"" + cell.toString() + "\"");

			if (sheetId != null && !sheetId.equals(previousSheetId))
			{
				strXML.append(" i=\"" + sheetId + "\"");
			}

			strXML.append("/>");
			previousSheetId = sheetId;
		}

		strXML.append("</calcChain>");

		return strXML.toString();
	}

	/**
	 * The cells of the chain, in calculation order.
	 */
	public List<CellPosition> getCells()
	{
		return cells;
	}
}
