/*
 * Checks the Send flow of the Records tab from start to end. Records are saved through
 * MainActivity.measurementSaveRecord and selected in edit mode. Send then writes PTBTx_Export in
 * the format stored under SP_KEY_EMAIL_FORMAT and starts a chooser around a mail intent. send()
 * takes the attached file from that intent, and read() turns each of the three formats back into
 * rows of strings, so one expected sheet serves all three. The later tests pin column rules: an
 * empty value becomes Out of range, a cleared record shows dashes, and the temperature follows the
 * unit setting.
 */
package com.selvatia.ultrapen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.selvatia.ultrapen.ui.MainActivity;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;
import com.syterel.office.spreadsheet.Cell;
import com.syterel.office.spreadsheet.CellPosition;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Send on the Records tab: the selected records exported as .csv, .xls or .xlsx and handed to the e-mail app;
 * then the rules of the export's columns.
 */
public class ExportTest extends Screens {

	/**
	 * Without this component registered, Send finds no mail app and only shows a toast, as
	 * sendWithNoEmailAppSaysSo checks.
	 */
	private static final ComponentName GMAIL = new ComponentName("com.google.android.gm",
			"com.google.android.gm.ComposeActivityGmailExternal");

	/**
	 * Header row of every export; its 15 entries set the width read() fills for .xls and .xlsx.
	 */
	private static final List<String> HEADERS = Arrays.asList("Record #", "Measurement", "Value", "Unit", "Solution",
			"Temp (°C)", "Date", "Time", "FCᵉ-ORP", "FCᵉ-pH", "LSI_ALK", "LSI_HARD", "LSI_pH", "Instrument", "Location");

	/**
	 * Saved in this order, the records take numbers 1 to 4, and record 4 is cleared afterwards.
	 * The type after the colon splits into Measurement and Solution, so COND-KCl gives COND and
	 * KCl. The temperature "23.5  °C" is exported as 23.5.
	 */
	private void seed() {
		activity.measurementSaveRecord("2024-03-05 09:00:00", "Pen B", "1413 µS", "PTBT1:COND-KCl", "Lake", "", "23.5  °C",
				"COND-KCl");
		activity.measurementSaveRecord("2024-03-05 14:30:00", "Pen A", "Out of range", "PTBT1:TDS-442", "Lake", "",
				"22.0  °C", "TDS-442");
		activity.measurementSaveRecord("2024-03-06 10:00:00", "Pen A", "7.00 pH", "PTBT2:pH", "Pool", "", "24.0  °C", "pH");
		activity.measurementSaveRecord("2024-03-06 11:00:00", "Pen B", "6.50 pH", "PTBT2:pH", "Pool", "", "21.0  °C", "pH");
		MainActivity.db.updateClearRecord("4");
	}

	/** The mail app MrFragment hands the file to: Gmail's compose activity, which takes a plain text send. */
	private void installGmail() throws Exception {
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("text/plain");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(GMAIL);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(GMAIL, send);
	}

	/** Sends the records selected on the Records tab in the format; returns the file attached to the mail. */
	private File send(String format) {
		// The format is set in preferences just before the click, so this send uses .csv, .xls or
		// .xlsx.
		MtUtils.setSP(activity, MtConfig.SP_KEY_EMAIL_FORMAT, format);
		click(R.id.txt_send);
		// Send wraps the mail intent in a chooser, and the inner intent must target Gmail and
		// carry the file as EXTRA_STREAM.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(GMAIL, mail.getComponent());
		Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		// Only the uri's path is used, and it is opened as a local file.
		return new File(file.getPath());
	}

	/** The sheet of a .csv, .xls or .xlsx export, 15 columns a row, blank cells as "". */
	private static List<List<String>> read(File file) throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		if (file.getName().endsWith(".csv")) {
			// Rows end with CRLF, and split without a limit drops a trailing empty string, so a
			// final line break adds no row.
			for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\r\n")) {
				List<String> row = new ArrayList<String>();
				// Commas inside quotes belong to the field
				for (String field : line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1)) {
					// A quoted field loses its outer quotes and doubled quotes become one, so
					// "a,""b""" reads as a,"b".
					row.add(field.startsWith("\"") ? field.substring(1, field.length() - 1).replace("\"\"", "\"") : field);
				}
				rows.add(row);
			}
		} else if (file.getName().endsWith(".xls")) {
			// Cells past the sheet's last column are read as "", so every .xls row has 15 entries.
			jxl.Sheet sheet = jxl.Workbook.getWorkbook(file).getSheet("PTBTx_Export");
			for (int r = 0; r < sheet.getRows(); r++) {
				List<String> row = new ArrayList<String>();
				for (int c = 0; c < HEADERS.size(); c++) {
					row.add(c < sheet.getColumns() ? sheet.getCell(c, r).getContents() : "");
				}
				rows.add(row);
			}
		} else {
			// A1:O10 covers the 15 columns and up to ten rows.
			for (Cell cell : new com.syterel.office.spreadsheet.Workbook(file.getPath())
					.getCells("PTBTx_Export!A1:O10")) {
				CellPosition at = new CellPosition(cell.getReference());
				// Rows missing before a cell's row are added as 15 blanks, so the 1-based row and
				// column index the list directly, and cells not returned stay "".
				while (rows.size() < at.getRow()) {
					rows.add(new ArrayList<String>(Collections.nCopies(HEADERS.size(), "")));
				}
				rows.get(at.getRow() - 1).set(at.getColumn() - 1, cell.getValue());
			}
		}
		return rows;
	}

	@Test
	public void sendExportsTheSelectedRecordsInTheChosenFormat() throws Exception {
		seed();
		installGmail();
		click(R.id.tab_records);
		click(R.id.txt_edit);
		clickRow(R.id.ll_records, 0, 0);
		clickRow(R.id.ll_records, 1, 0);
		clickRow(R.id.ll_records, 3, 0);
		// List rows 0, 1 and 3 are records 1, 2 and 4. Times come out as 12-hour values, and the
		// TDS record with no reading keeps its unit, ppm.
		List<List<String>> sheet = Arrays.asList(HEADERS,
				Arrays.asList("1", "COND", "1413", "µS", "KCl", "23.5", "03-05-24", "09:00 AM", "", "", "", "", "", "Pen B",
						"Lake"),
				Arrays.asList("2", "TDS", "Out of range", "ppm", "442", "22.0", "03-05-24", "02:30 PM", "", "", "", "", "",
						"Pen A", "Lake"),
				Arrays.asList("4", "-----", "-----", "-----", "-----", "-----", "-----", "-----", "", "", "", "", "",
						"-----", "-----"));
		// The same selection is sent three times, and each file must be named PTBTx_Export plus
		// its extension and read back as the same sheet.
		for (String format : new String[] { ".csv", ".xls", ".xlsx" }) {
			File file = send(format);
			assertEquals("PTBTx_Export" + format, file.getName());
			assertEquals(format, sheet, read(file));
		}
	}

	@Test
	public void anEmptyValueIsSentAsOutOfRange() throws Exception {
		activity.measurementSaveRecord("2024-03-05 14:30:00", "Pen A", "", "PTBT1:TDS-442", "Lake", "", "22.0  °C",
				"TDS-442");
		installGmail();
		click(R.id.tab_records);
		click(R.id.txt_edit);
		click(R.id.btn_select_all);
		for (String format : new String[] { ".csv", ".xls", ".xlsx" }) {
			// Row 1 is the record, and columns 2 and 3 are Value and Unit: the empty reading is
			// exported as Out of range with TDS's ppm.
			assertEquals(format, Arrays.asList("Out of range", "ppm"), read(send(format)).get(1).subList(2, 4));
		}
	}

	@Test
	public void sendWithNoEmailAppSaysSo() {
		seed();
		click(R.id.tab_records);
		click(R.id.txt_edit);
		click(R.id.btn_select_all);
		click(R.id.txt_send);
		// With no activity for the mail intent, Send shows this toast and starts nothing.
		assertEquals("There are no email app installed.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void outOfRangeTakesTheUnitOfItsTypeAndTheTemperatureTheUnitSet() throws Exception {
		// Each entry gives the type saved after "PTBT:", the Measurement column expected, and the
		// Unit expected.
		String[][] types = { { "TDS-NaCl", "TDS", "ppm" }, { "Salinity-442", "Salinity", "ppt" }, { "pH", "pH", "pH" },
				{ "ORP", "ORP", "mV" }, { "FCᵉ", "FCᵉ", "ppm" }, { "ORPpr", "ORPpr", "mV" },
				{ "DO Saturation", "DO Saturation", "%" }, { "DO Concentration", "DO Concentration", "ppm" } };
		for (String[] type : types) {
			activity.measurementSaveRecord("2024-03-05 14:30:00", "Pen A", "Out of range", "PTBT:" + type[0],
					"Beach, north", "", "25.0  °C", type[0]);
		}
		// With SP_KEY_TEMP set to true the export uses Fahrenheit: 25.0 °C is written as 77.0 (25
		// × 9/5 + 32), and the header reads Temp (°F).
		MtUtils.setSP(activity, MtConfig.SP_KEY_TEMP, "true");
		// exportToMailCSV is called directly, which skips selection and mail, and it writes
		// PTBTx/PTBTx_Export.csv under external storage.
		MtUtils.exportToMailCSV(activity, MainActivity.db.getMrRecords("1", null));
		List<List<String>> sheet = read(new File(Environment.getExternalStorageDirectory(), "PTBTx/PTBTx_Export.csv"));
		assertEquals("Temp (°F)", sheet.get(0).get(5));
		for (int i = 0; i < types.length; i++) {
			List<String> row = sheet.get(i + 1);
			// The location "Beach, north" contains a comma and must come back whole, which
			// exercises the csv quoting.
			assertEquals(Arrays.asList(types[i][1] + " " + types[i][2], "Out of range", "77.0", "Beach, north"),
					Arrays.asList(row.get(1) + " " + row.get(3), row.get(2), row.get(5), row.get(14)));
		}
	}
}
