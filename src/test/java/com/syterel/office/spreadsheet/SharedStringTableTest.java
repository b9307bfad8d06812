package com.syterel.office.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SharedStringTableTest
{
	@Test
	public void readsPlainRichAndSpacePreservingItems() throws Exception
	{
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
			+ "<sst xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" count=\"7\" uniqueCount=\"3\">"
			+ "<si><t>plain &amp; simple</t></si>"
			+ "<si><r><rPr><b/><sz val=\"11\"/><rFont val=\"Calibri\"/></rPr><t>Bold</t></r><r><t xml:space=\"preserve\"> rest</t></r>"
			+ "<rPh sb=\"0\" eb=\"1\"><t>phonetic</t></rPh><phoneticPr fontId=\"1\"/></si>"
			+ "<si><t xml:space=\"preserve\">  padded </t></si></sst>";

		SharedStringTable table = new SharedStringTable(xml.getBytes(StandardCharsets.UTF_8));

		assertEquals(3, table.getItems().size());
		assertEquals("plain & simple", table.getItems().get(0).getText().getValue());
		assertFalse(table.getItems().get(0).getText().isPreserveSpace());

		// A rich item has runs and no text of its own; the phonetic run's t is not its text.
		StringItem rich = table.getItems().get(1);
		assertNull(rich.getText());
		assertEquals(2, rich.getRuns().size());
		assertEquals("Bold", rich.getRuns().get(0).getText().getValue());
		assertEquals(" rest", rich.getRuns().get(1).getText().getValue());
		assertTrue(rich.getRuns().get(1).getText().isPreserveSpace());
		assertEquals("<si><r><rPr><b/><sz val=\"11\"/><rFont val=\"Calibri\"/></rPr><t>Bold</t></r><r><t xml:space=\"preserve\"> rest</t></r></si>", rich.toString());

		assertEquals("  padded ", table.getItems().get(2).getText().getValue());
		assertTrue(table.getItems().get(2).getText().isPreserveSpace());
		assertTrue(table.toString().contains("count=\"7\" uniqueCount=\"3\""));
	}

	@Test
	public void buildsAfreshAndReusesStringsOnlyWhenOptimizing()
	{
		SharedStringTable optimized = new SharedStringTable(true);

		assertEquals(0, optimized.add("x"));
		assertEquals(1, optimized.add(" y"));
		assertEquals(0, optimized.add("x"));
		assertEquals(2, optimized.getItems().size());
		assertTrue(optimized.toString().endsWith("count=\"3\" uniqueCount=\"2\"><si><t>x</t></si><si><t xml:space=\"preserve\"> y</t></si></sst>"));

		SharedStringTable plain = new SharedStringTable(false);

		assertEquals(0, plain.add("x"));
		assertEquals(1, plain.add("x"));
		assertEquals(2, plain.getItems().size());
	}
}
