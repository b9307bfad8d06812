package com.syterel.office.spreadsheet;

import static com.syterel.office.ZipParts.part;
import static com.syterel.office.ZipParts.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.syterel.office.Relationship;
import com.syterel.office.RelationshipItem;

public class WorkbookPartsTest
{
	private static final String S = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
	private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

	/**
	 * A package of a workbook part, its relationships and the parts given as path, content type
	 * (null for none) and content.
	 */
	private static byte[] workbookPackage(String workbookXml, String workbookRels, String... parts) throws Exception
	{
		StringBuilder types = new StringBuilder("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\"><Default Extension=\"xml\" ContentType=\"application/xml\"/>"
			+ "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
			+ "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>");

		for (int i = 0; i < parts.length; i += 3)
		{
			if (parts[i + 1] != null)
			{
				types.append("<Override PartName=\"/" + parts[i] + "\" ContentType=\"" + parts[i + 1] + "\"/>");
			}
		}

		List<String> entries = new ArrayList<String>(Arrays.asList("[Content_Types].xml", types + "</Types>",
			"_rels/.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
				+ "<Relationship Id=\"rId1\" Type=\"" + R + "/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>",
			"xl/workbook.xml", workbookXml,
			"xl/_rels/workbook.xml.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">" + workbookRels + "</Relationships>"));

		for (int i = 0; i < parts.length; i += 3)
		{
			entries.add(parts[i]);
			entries.add(parts[i + 2]);
		}

		return zip(entries.toArray(new String[0]));
	}

	@Test
	public void propertiesSetInCodeAreSavedAndReadBack() throws Exception
	{
		Workbook workbook = new Workbook();
		workbook.setApplicationName("xl");
		workbook.setReadOnlyRecommended(true);
		workbook.setDate1904(true);
		workbook.setShowObjects(false);
		workbook.setUpdateLinksType(UpdateLinksType.ALWAYS);
		workbook.setLockStructure(true);
		workbook.setWorkbookPassword("CC1A");
		workbook.setCalculationMode(CalculationMode.MANUAL);
		workbook.setIterativeCalculationDelta(0.01);
		workbook.setCalculateOnSave(false);
		workbook.setSmartTagDisplayType(SmartTagDisplayType.NONE);
		workbook.setScreenSize(ScreenSize.SIZE_1024X768);
		workbook.setUseCss(false);
		workbook.setAutoRecovery(false);

		byte[] bytes = workbook.getBytes();
		String xml = part(bytes, "xl/workbook.xml");

		assertTrue(xml.contains("<fileVersion appName=\"xl\"/><fileSharing readOnlyRecommended=\"1\"/><workbookPr date1904=\"1\" showObjects=\"none\" updateLinks=\"always\"/>"
			+ "<workbookProtection workbookPassword=\"CC1A\" lockStructure=\"1\"/>"));
		assertTrue(xml.contains("<calcPr calcMode=\"manual\" iterateDelta=\"0.01\" calcOnSave=\"0\"/>"));
		assertTrue(xml.contains("<smartTagPr show=\"none\"/><webPublishing css=\"0\" targetScreenSize=\"1024x768\"/><fileRecoveryPr autoRecover=\"0\"/>"));

		Workbook copy = new Workbook(new ByteArrayInputStream(bytes));

		assertEquals("xl", copy.getApplicationName());
		assertTrue(copy.isReadOnlyRecommended());
		assertTrue(copy.isDate1904());
		assertFalse(copy.isShowObjects());
		assertEquals(UpdateLinksType.ALWAYS, copy.getUpdateLinksType());
		assertTrue(copy.isLockStructure());
		assertEquals("CC1A", copy.getWorkbookPassword());
		assertEquals(CalculationMode.MANUAL, copy.getCalculationMode());
		assertEquals(0.01, copy.getIterativeCalculationDelta(), 0);
		assertFalse(copy.isCalculateOnSave());
		assertTrue(copy.isConcurrentCalculations());
		assertEquals(SmartTagDisplayType.NONE, copy.getSmartTagDisplayType());
		assertEquals(ScreenSize.SIZE_1024X768, copy.getScreenSize());
		assertFalse(copy.useCss());
		assertFalse(copy.isAutoRecovery());
		assertEquals(96, copy.getDpi());
	}

	@Test
	public void propertiesAtTheirDefaultsAreLeftOut()
	{
		Workbook workbook = new Workbook();
		workbook.setLockStructure(true);
		workbook.setLockStructure(false);
		workbook.setCalculationMode(CalculationMode.MANUAL);
		workbook.setCalculationMode(CalculationMode.AUTO);
		workbook.setDpi(96);

		String xml = workbook.toString();

		for (String element : new String[] { "fileVersion", "fileSharing", "workbookPr", "workbookProtection", "calcPr", "smartTagPr", "webPublishing", "fileRecoveryPr" })
		{
			assertFalse(element, xml.contains("<" + element));
		}
	}

	@Test
	public void elementReadersStopOnTheirOwnEnd() throws Exception
	{
		String elements = "<fileVersion appName=\"xl\"/><workbookPr date1904=\"1\"/><workbookProtection lockStructure=\"1\"/>"
			+ "<bookViews><workbookView activeTab=\"1\"/><workbookView/></bookViews>";
		String names = "<definedNames><definedName name=\"a\">Sheet1!$A$1</definedName><definedName name=\"b\" hidden=\"1\">1&lt;2</definedName></definedNames>"
			+ "<calcPr calcId=\"191029\"/>";
		// The same elements with an end tag, and with children that are not kept.
		String xml = "<workbook xmlns=\"" + S + "\" xmlns:r=\"" + R + "\">"
			+ elements.replace("<workbookPr date1904=\"1\"/>", "<workbookPr date1904=\"1\"></workbookPr>").replace("<workbookView activeTab=\"1\"/>", "<workbookView activeTab=\"1\"><extLst><ext uri=\"u\"/></extLst></workbookView>")
			+ "<sheets/>" + names.replace("<calcPr calcId=\"191029\"/>", "<calcPr calcId=\"191029\"><extLst/></calcPr>") + "<fileRecoveryPr repairLoad=\"1\"/></workbook>";

		String read = new Workbook(new ByteArrayInputStream(workbookPackage(xml, ""))).toString();

		assertTrue(read, read.contains(elements + "<sheets></sheets>" + names + "<fileRecoveryPr repairLoad=\"1\"/>"));
	}

	@Test
	public void keptPartsComeBackWithTheirRelationshipIds() throws Exception
	{
		String connection = "<connection id=\"1\" name=\"q\" type=\"5\"><dbPr connection=\"a&gt;b\" command=\"x\"/></connection>";
		String connections = "<?xml version=\"1.0\"?><connections xmlns=\"" + S + "\"><!-- c -->" + connection + "<connection id=\"2\" name=\"r\"/></connections>";
		byte[] bytes = workbookPackage("<workbook xmlns=\"" + S + "\"><sheets/></workbook>",
			"<Relationship Id=\"rId3\" Type=\"" + R + "/externalLink\" Target=\"externalLinks/externalLink1.xml\"/>"
				+ "<Relationship Id=\"rId4\" Type=\"http://schemas.microsoft.com/office/2006/relationships/vbaProject\" Target=\"vbaProject.bin\"/>",
			"xl/externalLinks/externalLink1.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml",
			"<externalLink xmlns=\"" + S + "\" xmlns:r=\"" + R + "\"><externalBook r:id=\"rId1\"><sheetNames><sheetName val=\"S\"/></sheetNames></externalBook></externalLink>",
			"xl/externalLinks/_rels/externalLink1.xml.rels", null,
			"<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\"><Relationship Id=\"rId1\" Type=\"" + R + "/externalLinkPath\" Target=\"other.xlsx\" TargetMode=\"External\"/></Relationships>",
			"xl/connections.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.connections+xml", connections,
			"xl/vbaProject.bin", "application/vnd.ms-office.vbaProject", "vba");

		Workbook workbook = new Workbook(new ByteArrayInputStream(bytes));
		byte[] saved = workbook.getBytes();

		RelationshipItem link = new Relationship(part(saved, "xl/externalLinks/_rels/externalLink1.xml.rels").getBytes(StandardCharsets.UTF_8)).getItems().get(0);
		assertEquals("other.xlsx", link.getTarget());
		assertTrue(part(saved, "xl/externalLinks/externalLink1.xml").contains("<externalBook r:id=\"" + link.getID() + "\">"));

		RelationshipItem reference = new Relationship(part(saved, "xl/_rels/workbook.xml.rels").getBytes(StandardCharsets.UTF_8)).getItems().getByType(R + "/externalLink");
		assertTrue(part(saved, "xl/workbook.xml").contains("<externalReference r:id=\"" + reference.getID() + "\"/>"));

		// Comments and text between the connections are not kept.
		String kept = connections.replace("<!-- c -->", "");
		assertEquals(kept, part(saved, "xl/connections.xml"));

		workbook.getConnections().remove(0);

		assertEquals(kept.replace(connection, ""), part(workbook.getBytes(), "xl/connections.xml"));

		// A clone keeps the VBA project, and each external link gets its reference.
		Workbook clone = workbook.clone();
		clone.getExternalLinks().add(clone.getExternalLinks().get(0).clone());
		saved = clone.getBytes();

		assertEquals("vba", part(saved, "xl/vbaProject.bin"));
		assertTrue(part(saved, "xl/workbook.xml").matches(".*<externalReferences><externalReference r:id=\"[^\"]+\"/><externalReference r:id=\"[^\"]+\"/></externalReferences>.*"));
	}
}
