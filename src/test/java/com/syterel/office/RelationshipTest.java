package com.syterel.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class RelationshipTest
{
	private static final String SHEET = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet";
	private static final String LINK = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath";

	@Test
	public void findsItemsAndWritesThemBack() throws Exception
	{
		Relationship relationship = new Relationship(("<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
			+ "<Relationship Id=\"rId7\" Type=\"" + SHEET + "\" Target=\"worksheets/sheet1.xml\"/>"
			+ "<Relationship Id=\"rId8\" Type=\"" + SHEET + "\" Target=\"worksheets/sheet2.xml\"/>"
			+ "<Relationship Id=\"rId9\" Type=\"" + LINK + "\" Target=\"file:///a&amp;b.xlsx\" TargetMode=\"External\"/></Relationships>").getBytes(StandardCharsets.UTF_8));

		assertEquals("worksheets/sheet2.xml", relationship.getItems().get("rId8").getTarget());
		assertNull(relationship.getItems().get("rId1"));
		assertNull(relationship.getItems().get((String)null));
		assertEquals("rId7", relationship.getItems().getByType(SHEET).getID());
		assertNull(relationship.getItems().getByType("unknown"));

		Relationship copy = new Relationship(relationship.toString().getBytes(StandardCharsets.UTF_8));

		assertEquals(3, copy.getItems().size());
		assertEquals("file:///a&b.xlsx", copy.getItems().get("rId9").getTarget());
		assertEquals(LINK, copy.getItems().get("rId9").getType());
		assertEquals(1, copy.toString().split("TargetMode=\"External\"", -1).length - 1);
	}

	@Test
	public void addGivesUniqueIdsApartFromHashCodeIds()
	{
		RelationshipItems items = new Relationship().getItems();

		RelationshipItem taken = new RelationshipItem(SHEET, "a.xml");
		taken.setID("rId01");
		items.add(taken);

		RelationshipItem hashed = new RelationshipItem(SHEET, "b.xml");
		hashed.setID("rId" + hashed.hashCode());
		items.add(hashed);

		String first = items.addRelationshipItem(new RelationshipItem(SHEET, "c.xml"));
		RelationshipItem second = new RelationshipItem(SHEET, "d.xml");
		items.add(second);

		assertEquals("rId" + hashed.hashCode(), hashed.getID());
		assertEquals("rId02", first);
		assertEquals("rId03", second.getID());
		assertEquals(4, items.size());

		// No "rId" + int gives a generated id.
		assertFalse(first.equals("rId" + Integer.parseInt(first.substring(3))));
	}
}
