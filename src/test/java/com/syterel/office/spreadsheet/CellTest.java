package com.syterel.office.spreadsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

import com.syterel.office.InternalXMLStreamReader;
import com.syterel.office.spreadsheet.styles.StyleSheet;

public class CellTest
{
	private static final String S = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";

	@After
	public void tearDown()
	{
		SharedSpreadsheet.getInstance().setWorkbook(null);
	}

	private static Cell read(String c) throws Exception
	{
		String xml = "<row xmlns=\"" + S + "\">" + c + "</row>";
		InternalXMLStreamReader reader = new InternalXMLStreamReader(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		reader.get().next();
		reader.get().next();

		return new Cell(reader);
	}

	@Test
	public void readsEachKindOfCellAndWritesItBack() throws Exception
	{
		// Cells resolve shared strings and styles in the workbook being opened.
		Workbook workbook = new Workbook();
		SharedSpreadsheet.getInstance().setWorkbook(workbook);

		String sst = "<sst xmlns=\"" + S + "\"><si><t>plain</t></si><si><r><rPr><b/></rPr><t>Bold</t></r><r><t>Rest</t></r></si></sst>";
		workbook.getSharedStrings().getItems().addAll(new SharedStringTable(sst.getBytes(StandardCharsets.UTF_8)).getItems());

		String styles = "<styleSheet xmlns=\"" + S + "\"><cellXfs count=\"2\"><xf numFmtId=\"0\"/><xf numFmtId=\"14\" applyNumberFormat=\"1\"/></cellXfs></styleSheet>";
		workbook.getStyles().getCellFormats().add(new StyleSheet(styles.getBytes(StandardCharsets.UTF_8)).getCellFormats().get(1));

		Cell shared = read("<c r=\"A1\" t=\"s\"><v>0</v></c>");
		assertEquals(CellType.STRING, shared.getType());
		assertEquals("plain", shared.getValue());

		Cell rich = read("<c r=\"B1\" t=\"s\"><v>1</v></c>");
		assertEquals(CellType.INLINE_STRING, rich.getType());
		assertNull(rich.getValue());
		assertEquals("Rest", rich.getRichTextInline().getRuns().get(1).getText().getValue());

		Cell inline = read("<c r=\"C1\" t=\"inlineStr\"><is><t>inline</t></is></c>");
		assertEquals("inline", inline.getRichTextInline().getText().getValue());

		Cell date = read("<c r=\"D1\" s=\"1\"><v>45000</v></c>");
		assertEquals("mm-dd-yy", date.getFormat().getNumberFormat().getCode());

		Cell formula = read("<c r=\"E1\"><f>SUM(D1:D2)</f><v>45000</v></c>");
		assertEquals("SUM(D1:D2)", formula.getFormula().getValue());

		// Another cell of a shared formula gets its text from the master; it is written without it.
		Cell sharedFormula = read("<c r=\"E2\"><f t=\"shared\" si=\"0\"/><v>2</v></c>");
		sharedFormula.getFormula().setValue("SUM(D2:D3)");

		// A string cell is written through the workbook's shared strings, as during a save.
		workbook.setUseSharedStrings(true);
		assertEquals("<c r=\"A1\" t=\"s\"><v>2</v></c>", shared.toString());
		assertEquals("plain", workbook.getSharedStrings().getItems().get(2).getText().getValue());
		assertEquals("<c r=\"B1\" t=\"inlineStr\"><is><r><rPr><b/></rPr><t>Bold</t></r><r><t>Rest</t></r></is></c>", rich.toString());
		assertEquals("<c r=\"C1\" t=\"inlineStr\"><is><t>inline</t></is></c>", inline.toString());
		assertEquals("<c r=\"D1\" s=\"1\"><v>45000</v></c>", date.toString());
		assertEquals("<c r=\"E1\"><f>SUM(D1:D2)</f><v>45000</v></c>", formula.toString());
		assertEquals("<c r=\"E2\"><f t=\"shared\" si=\"0\"/><v>2</v></c>", sharedFormula.toString());
		assertEquals("<c r=\"F1\" t=\"b\"><v>1</v></c>", read("<c r=\"F1\" t=\"b\"><v>1</v></c>").toString());

		// The first format is found like any other, not added again.
		assertEquals("<c r=\"G1\" s=\"0\"><v>1</v></c>", read("<c r=\"G1\" s=\"0\"><v>1</v></c>").toString());
		assertEquals(2, workbook.getStyles().getCellFormats().size());
	}

	@Test
	public void datesFollowTheSpreadsheetSerials()
	{
		// Serial 1 is 1 January 1900 and 45000 is 15 March 2023, past the 29 February 1900 that
		// spreadsheet programs count.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.clear();
		calendar.set(2023, Calendar.MARCH, 15, 14, 30, 0);
		assertEquals(45000, Double.parseDouble(new Cell(calendar.getTime()).getValue()), 0);

		calendar.set(2023, Calendar.MARCH, 15, 0, 0, 0);
		Cell cell = new Cell(45000);
		assertEquals(calendar.getTime(), cell.getDateValue());

		calendar.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
		assertEquals(calendar.getTime(), new Cell(1).getDateValue());

		// 1 March 1900 follows the counted 29 February (60); 28 February is 59.
		calendar.set(1900, Calendar.MARCH, 1, 0, 0, 0);
		assertEquals(61, Double.parseDouble(new Cell(calendar.getTime()).getValue()), 0);
		calendar.set(1900, Calendar.FEBRUARY, 28, 0, 0, 0);
		assertEquals(59, Double.parseDouble(new Cell(calendar.getTime()).getValue()), 0);

		// In the 1904 system serial 0 is 1 January 1904, and a date reads back as itself.
		calendar.set(1904, Calendar.JANUARY, 1, 0, 0, 0);
		Cell firstDay = new Cell(calendar.getTime(), true);
		assertEquals(0, Double.parseDouble(firstDay.getValue()), 0);
		assertEquals(calendar.getTime(), firstDay.getDateValue(true));
		calendar.set(2024, Calendar.FEBRUARY, 29, 0, 0, 0);
		assertEquals(calendar.getTime(), new Cell(calendar.getTime(), true).getDateValue(true));

		// In the 1900 system Cell(Date, false) writes what Cell(Date) writes.
		calendar.set(1900, Calendar.MARCH, 1, 0, 0, 0);
		Cell march = new Cell(calendar.getTime(), false);
		assertEquals(61, Double.parseDouble(march.getValue()), 0);
		assertEquals(calendar.getTime(), march.getDateValue(false));
		calendar.set(2024, Calendar.MARCH, 15, 0, 0, 0);
		Cell later = new Cell(calendar.getTime(), false);
		assertEquals(45366, Double.parseDouble(later.getValue()), 0);
		assertEquals(calendar.getTime(), later.getDateValue(false));
	}
}
