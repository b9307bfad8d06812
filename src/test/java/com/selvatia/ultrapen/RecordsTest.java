/*
 * Drives the Records tab through the Screens base: seed writes four records through MainActivity,
 * the sort screen sets up to four sort keys and one filter value per key, and the list rows are
 * read back by serial. Later tests set MtUtils's record sort and filter statics directly and read
 * DataBase.getMsRecords, whose order and filters follow those statics. Screens resets the statics
 * before each test. Serials follow save order and are kept when other records are deleted or
 * cleared.
 */
package com.selvatia.ultrapen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selvatia.ultrapen.model.DataModel;
import com.selvatia.ultrapen.ui.MainActivity;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The measurement records through MainActivity's Records tab: listed, sorted, filtered, selected and deleted or
 * cleared, opened, replaced from Measure; then the sort and filter combinations of DataBase.getMsRecords.
 */
public class RecordsTest extends Screens {

	/** Four records as Measure saves them: two pens, two days, three types, three locations. */
	private void seed() {
		// Saved in this order, these become serials 1 to 4, as the unsorted list shows.
		save("2024-03-05 09:00:00", "Pen B", "1413 µS", "PTBT1:COND-KCl", "Lake", "23.5  °C", "COND-KCl");
		save("2024-03-06 10:00:00", "Pen A", "7.00 pH", "PTBT2:pH", "Pool", "24.0  °C", "pH");
		save("2024-03-05 11:00:00", "Pen A", "Out of range", "PTBT1:TDS-442", "Lake", "22.0  °C", "TDS-442");
		save("2024-03-06 08:00:00", "Pen B", "6.50 pH", "PTBT2:pH", "Joe's pond", "21.0  °C", "pH");
	}

	private void save(String dateTime, String pen, String value, String model, String location, String temperature,
			String type) {
		activity.measurementSaveRecord(dateTime, pen, value, model, location, "", temperature, type);
	}

	/** Pairs the demo pen on Connect (a PTBT1 in COND - KCl), opens Measure and measures once. */
	private void measureWithTheDemoPen() {
		MtUtils.setSP(activity, "sp_key_demo_pen_model", "PTBT1"); // as Preferences stores the demo model
		// Lets the first scan end so the Connect list is filled.
		idle(4);
		RecyclerView pens = (RecyclerView) view(R.id.rv_connect_list);
		pens.getChildAt(0).performClick();
		idle(1);
		click(R.id.tab_measure);
		click(R.id.btn_measure);
		idle(6);
	}

	private List<String> serials() {
		return rows(R.id.ll_records, R.id.tv_serial);
	}

	/** Taps the row of the list listId whose view textId shows text (on its view clickId, or the row). */
	private void clickRow(int listId, int textId, String text, int clickId) {
		List<String> texts = rows(listId, textId);
		// Failing with the shown texts names the missing row instead of tapping index -1.
		if (!texts.contains(text)) {
			fail(text + " is not in " + texts);
		}
		clickRow(listId, texts.indexOf(text), clickId);
	}

	/** On the sort screen: opens the filter of a sort key and ticks one value (or None), back to the sort. */
	private void filter(String key, String value) {
		clickRow(R.id.ll_mr_sort, R.id.tv_sort, key, R.id.ll_sort);
		// A null value taps None, which clears the filter of that key.
		if (value == null) {
			click(R.id.txt_none);
		} else {
			clickRow(R.id.ll_list, R.id.tv_field_name, value, 0);
		}
		// Back from the filter to the sort screen.
		click(R.id.txt_arrange);
	}

	private void addSortKey(int option) {
		// Plus opens a dialog of keys; the option picked is applied as the next key.
		click(R.id.txt_plus);
		clickInDialog(option);
		clickInDialog(R.id.btn_apply);
	}

	@Test
	public void aReadingSavedOnMeasureIsListed() {
		measureWithTheDemoPen();
		// The unit follows the reading after one space, the form the list shows.
		String value = text(R.id.tv_measurement_reading) + " " + text(R.id.tv_measurement_unit);
		click(R.id.btn_ms);
		click(R.id.txt_save);
		click(R.id.tab_records);
		assertEquals(Arrays.asList("1"), serials());
		assertEquals(Arrays.asList("Demo Pen: Demo Pen"), rows(R.id.ll_records, R.id.tv_name));
		assertEquals(Arrays.asList(value), rows(R.id.ll_records, R.id.tv_m_value));
	}

	@Test
	public void sortByTheChosenOrder() {
		seed();
		click(R.id.tab_records);
		// No sort key: serials in save order.
		assertEquals(Arrays.asList("1", "2", "3", "4"), serials());
		click(R.id.btn_sort);
		addSortKey(R.id.tv_sort_1);
		addSortKey(R.id.tv_sort_2);
		assertEquals(Arrays.asList("Device name", "Date and Time"), rows(R.id.ll_mr_sort, R.id.tv_sort));
		click(R.id.txt_allrecords);
		// Device name then date, both ascending: Pen A has 3 (03-05) then 2 (03-06), and Pen B has
		// 1 (03-05) then 4 (03-06).
		assertEquals(Arrays.asList("3", "2", "1", "4"), serials());
		// Location first, then the device name
		click(R.id.btn_sort);
		click(R.id.btn_edit_reset);
		addSortKey(R.id.tv_sort_4);
		clickRow(R.id.ll_mr_sort, R.id.tv_sort, "Location", R.id.ll_sort);
		click(R.id.txt_edit_done);
		click(R.id.btn_sort);
		assertEquals(Arrays.asList("Location", "Device name", "Date and Time"), rows(R.id.ll_mr_sort, R.id.tv_sort));
		click(R.id.txt_allrecords);
		// Joe's pond (4), then Lake with Pen A before Pen B (3, 1), then Pool (2).
		assertEquals(Arrays.asList("4", "3", "1", "2"), serials());
	}

	@Test
	public void filterByDeviceNameDateMeasurementTypeAndLocation() {
		seed();
		click(R.id.tab_records);
		click(R.id.btn_sort);
		addSortKey(R.id.tv_sort_1);
		addSortKey(R.id.tv_sort_2);
		addSortKey(R.id.tv_sort_3);
		addSortKey(R.id.tv_sort_4);
		filter("Location", "Lake");
		click(R.id.txt_allrecords);
		// Lake leaves 1 and 3, and the device key puts Pen A's 3 first.
		assertEquals(Arrays.asList("3", "1"), serials());
		click(R.id.btn_sort);
		filter("Device name", "Pen B");
		click(R.id.txt_allrecords);
		// Filters add up: Lake and Pen B leave only 1.
		assertEquals(Arrays.asList("1"), serials());
		click(R.id.btn_sort);
		filter("Device name", null);
		filter("Measurement Type", "TDS-442");
		click(R.id.txt_allrecords);
		// Device name is cleared and Lake is kept; of the Lake records, only 3 is TDS-442.
		assertEquals(Arrays.asList("3"), serials());
		click(R.id.btn_sort);
		filter("Location", null);
		filter("Measurement Type", null);
		// Location and type are cleared, so the date alone filters: 2 and 4, Pen A first.
		filter("Date and Time", "2024-03-06");
		click(R.id.txt_allrecords);
		assertEquals(Arrays.asList("2", "4"), serials());
	}

	@Test
	public void selectAndDeleteOrClear() {
		seed();
		click(R.id.tab_records);
		click(R.id.txt_edit);
		// Rows 0 and 2 hold serials 1 and 3.
		clickRow(R.id.ll_records, 0, 0);
		clickRow(R.id.ll_records, 2, 0);
		// The button counts the selected rows.
		assertEquals("Delete(2)", text(R.id.btn_delete));
		click(R.id.btn_delete);
		// tv_2 confirms the dialog.
		clickInDialog(R.id.tv_2);
		assertEquals(Arrays.asList("2", "4"), serials());
		clickRow(R.id.ll_records, 1, 0);
		assertEquals("Clear(1)", text(R.id.btn_clear));
		click(R.id.btn_clear);
		clickInDialog(R.id.tv_2);
		// Clear keeps the record and its serial but blanks its fields to -----.
		assertEquals(Arrays.asList("2", "4"), serials());
		assertEquals(Arrays.asList("Pen A", "-----"), rows(R.id.ll_records, R.id.tv_name));
		assertEquals(Arrays.asList("7.00 pH", "-----"), rows(R.id.ll_records, R.id.tv_m_value));
		click(R.id.btn_select_all);
		click(R.id.btn_delete);
		clickInDialog(R.id.tv_2);
		// Deleting all empties both the list and the table.
		assertEquals(0, serials().size());
		assertEquals(0, MainActivity.db.getAllMsRecords().size());
	}

	@Test
	public void clearAfterSelectAllAndUnselectingARowKeepsThatRow() {
		seed();
		click(R.id.tab_records);
		click(R.id.txt_edit);
		click(R.id.btn_select_all);
		// A tap on a selected row unselects it, so the clear skips serial 1.
		clickRow(R.id.ll_records, 0, 0);
		click(R.id.btn_clear);
		clickInDialog(R.id.tv_2);
		assertEquals(Arrays.asList("Pen B", "-----", "-----", "-----"), rows(R.id.ll_records, R.id.tv_name));
	}

	@Test
	public void openARecordEditItsNoteClearOrDeleteIt() {
		seed();
		click(R.id.tab_records);
		clickRow(R.id.ll_records, 1, 0);
		// Row 1 opens record 2, with its date in the default MM-DD-YY 12-hour form.
		assertEquals(Arrays.asList("2", "03-06-24 10:00 AM", "Pen A", "7.00 pH", "PTBT2:pH", "Pool", "24.0  °C", "pH"),
				Arrays.asList(text(R.id.tv_serial), text(R.id.tv_date_time), text(R.id.tv_name), text(R.id.tv_m_value),
						text(R.id.tv_pen_mode), text(R.id.tv_location), text(R.id.tv_temperature),
						text(R.id.tv_measurement_type)));
		((TextView) view(R.id.et_notes)).setText("after rinsing");
		click(R.id.btn_save_note);
		// Reopening the record shows the saved note.
		clickRow(R.id.ll_records, 1, 0);
		assertEquals("after rinsing", text(R.id.et_notes));
		click(R.id.btn_clear);
		// Clear on the opened record blanks record 2 in the list.
		assertEquals(Arrays.asList("Pen B", "-----", "Pen A", "Pen B"), rows(R.id.ll_records, R.id.tv_name));
		clickRow(R.id.ll_records, 1, 0);
		// The clear also empties its note.
		assertEquals("", text(R.id.et_notes));
		click(R.id.btn_delete);
		// Delete removes the record, and the others keep their serials.
		assertEquals(Arrays.asList("1", "3", "4"), serials());
	}

	@Test
	public void replaceARecordWithTheCurrentReading() {
		seed();
		measureWithTheDemoPen();
		String value = text(R.id.tv_measurement_reading) + " " + text(R.id.tv_measurement_unit);
		String temperature = text(R.id.tv_temp);
		// Replace opens the records list, and the row tapped is the record that is overwritten.
		click(R.id.btn_ms_replace);
		assertEquals(Arrays.asList("1", "2", "3", "4"), serials());
		clickRow(R.id.ll_records, 1, 0);
		// Read from the table rather than from the screen.
		DataModel replaced = MainActivity.db.getMsRecords().get(1);
		// The record keeps serial 2 but takes the demo pen's name, reading, model, temperature and
		// type, with No Location.
		assertEquals(Arrays.asList("2", "Demo Pen: Demo Pen", value, "PTBT1:COND-KCl", "No Location", temperature,
				"COND-KCl"), Arrays.asList(replaced.msSerialNo, replaced.msName, replaced.msMValue, replaced.msPenMode,
						replaced.msPenLocation, replaced.msPenTemperature, replaced.measurementType));
		// Its time is the one stored for the current measurement.
		assertEquals(MtUtils.getSP(activity, MtConfig.SP_MS_TIME, ""), replaced.msDateTime);
		// Back on Measure
		view(R.id.btn_measure);
	}

	private List<String> queried() {
		List<String> serials = new ArrayList<String>();
		for (DataModel record : MainActivity.db.getMsRecords()) {
			serials.add(record.msSerialNo);
		}
		return serials;
	}

	@Test
	public void filtersCombineWhateverTheNumberOfSortKeys() {
		seed();
		// Only two sort keys are set: Measurement Type, then date.
		MtUtils.mrOrderBy1 = "Measurement Type";
		MtUtils.mrOrderBy2 = "Date and Time";
		MtUtils.mrLocation = "Joe's pond";
		// The location filter applies even though Location is not a sort key.
		assertEquals(Arrays.asList("4"), queried());
		MtUtils.mrLocation = "Lake";
		MtUtils.mrDate = "2024-03-05";
		// Lake on 03-05 leaves 1 and 3, and the type key puts COND-KCl before TDS-442.
		assertEquals(Arrays.asList("1", "3"), queried());
		MtUtils.mrOrderBy3 = "Device name";
		MtUtils.mrDate = "";
		MtUtils.mrDeviceName = "Pen A";
		// Pen A at Lake is record 3 only.
		assertEquals(Arrays.asList("3"), queried());
		MtUtils.mrOrderBy4 = "Location";
		MtUtils.mrLocation = "";
		MtUtils.mrMeasurmentType = "pH";
		MtUtils.mrDate = "2024-03-06";
		// Pen A, pH and 03-06 leave only 2.
		assertEquals(Arrays.asList("2"), queried());
	}

	@Test
	public void filterValuesWithAnApostropheAreMatchedWithOrWithoutASortKey() {
		seed();
		save("2024-03-07 09:00:00", "Joe's pen", "7.10 pH", "PTBT2:pH", "Joe's pond", "21.0  °C", "pH");
		MtUtils.mrLocation = "Joe's pond"; // no sort key: no filter applies
		assertEquals(Arrays.asList("1", "2", "3", "4", "5"), queried());
		MtUtils.mrOrderBy1 = "Date and Time";
		MtUtils.mrDeviceName = "Joe's pen";
		// With a sort key set, a name holding an apostrophe is matched, together with a location
		// that holds one.
		assertEquals(Arrays.asList("5"), queried());
		MtUtils.mrLocation = "";
		assertEquals(Arrays.asList("5"), queried());
	}

	@Test
	public void theThirdSortKeyOrdersTiesUnderAFilter() {
		save("2024-03-06 10:00:00", "Pen A", "7.00 pH", "PTBT2:pH", "Lake", "24.0  °C", "pH");
		save("2024-03-05 10:00:00", "Pen A", "7.10 pH", "PTBT2:pH", "Lake", "24.0  °C", "pH");
		save("2024-03-04 10:00:00", "Pen A", "1413 µS", "PTBT1:COND-KCl", "Lake", "24.0  °C", "COND-KCl");
		save("2024-03-03 10:00:00", "Pen A", "7.20 pH", "PTBT2:pH", "Pool", "24.0  °C", "pH");
		click(R.id.tab_records);
		click(R.id.btn_sort);
		addSortKey(R.id.tv_sort_4); // Location
		addSortKey(R.id.tv_sort_3); // Measurement Type
		addSortKey(R.id.tv_sort_2); // Date and Time
		filter("Location", "Lake");
		click(R.id.txt_allrecords);
		// Lake leaves 1 to 3; the type key puts COND-KCl's 3 first, and the date orders the pH
		// tie, 2 (03-05) before 1 (03-06).
		assertEquals(Arrays.asList("3", "2", "1"), serials());
	}

	@Test
	public void theFourthSortKeyOrdersTiesOfTheFirstThree() {
		save("2024-03-06 10:00:00", "Pen A", "7.00 pH", "PTBT2:pH", "Pool", "24.0  °C", "pH");
		save("2024-03-05 10:00:00", "Pen A", "7.10 pH", "PTBT2:pH", "Pool", "24.0  °C", "pH");
		save("2024-03-04 10:00:00", "Pen A", "7.20 pH", "PTBT2:pH", "Pool", "24.0  °C", "pH");
		MtUtils.mrOrderBy1 = "Device name";
		MtUtils.mrOrderBy2 = "Measurement Type";
		MtUtils.mrOrderBy3 = "Location";
		MtUtils.mrOrderBy4 = "Date and Time";
		// The first three keys tie, so the date alone orders them, oldest first.
		assertEquals(Arrays.asList("3", "2", "1"), queried());
	}
}
