/*
 * Drives the calibration records list through the app's screens. Each test seeds three calibration
 * records straight into MainActivity.db and opens the list from the Calibrate tab. It then clicks
 * through sort, filter, detail, select and delete, checking the rows by their serial numbers. The
 * list first shows serials 1, 2 and 3, and each serial stays with its record: after record 2 is
 * deleted the list reads 1, 3.
 */
package com.selvatia.ultrapen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.selvatia.ultrapen.ui.MainActivity;

import java.util.Arrays;

import org.junit.Test;

/** The calibration records, opened with Show all on Calibrate: sort, filter, detail, select and delete. */
public class CalibrationRecordsTest extends Screens {

	/**
	 * Record 1 is Pen B on March 5 at 09:00, record 2 is Pen A on March 6, and record 3 is Pen A
	 * on March 5 at 11:00, so the two sort keys give different orders.
	 */
	private void seed() {
		MainActivity.db.saveCalRecord("2024-03-05 09:00:00", "PTBT1", "Pen B", "1413.0 µS", "1448.0 µS", "COND - KCl",
				"COND-KCl", 1, "demo");
		MainActivity.db.saveCalRecord("2024-03-06 10:00:00", "PTBT2", "Pen A", "7.0 pH", "7.1 pH", "pH", "pH", 1, "a");
		MainActivity.db.saveCalRecord("2024-03-05 11:00:00", "PTBT2", "Pen A", "4.0 pH", "4.2 pH", "pH", "pH", 1, "a");
	}

	private void openRecords() {
		click(R.id.tab_calibrate);
		click(R.id.txt_show_all);
	}

	@Test
	public void sortAndFilter() {
		seed();
		openRecords();
		assertEquals(Arrays.asList("1", "2", "3"), rows(R.id.ll_records, R.id.tv_serial));
		click(R.id.btn_sort);
		click(R.id.txt_plus);
		clickInDialog(R.id.tv_sort_1);
		clickInDialog(R.id.btn_apply);
		click(R.id.txt_plus);
		clickInDialog(R.id.tv_sort_2);
		clickInDialog(R.id.btn_apply);
		assertEquals(Arrays.asList("Device name", "Date and Time"), rows(R.id.ll_cal_sort, R.id.tv_sort));
		click(R.id.txt_allrecords);
		// Sorting by device name and then by date and time puts Pen A's record 3 (March 5) before
		// its record 2 (March 6), and Pen B's record 1 after both.
		assertEquals(Arrays.asList("3", "2", "1"), rows(R.id.ll_records, R.id.tv_serial));

		click(R.id.btn_sort);
		// Row 1 of the sort keys is Date and Time, and its values are offered as distinct days.
		clickRow(R.id.ll_cal_sort, 1, R.id.ll_sort);
		assertEquals(Arrays.asList("2024-03-05", "2024-03-06"), rows(R.id.ll_list, R.id.tv_field_name));
		clickRow(R.id.ll_list, 0, 0);
		click(R.id.txt_arrange);
		click(R.id.txt_allrecords);
		// Only the March 5 records remain, still in sort order: Pen A's 3 before Pen B's 1.
		assertEquals(Arrays.asList("3", "1"), rows(R.id.ll_records, R.id.tv_serial));
	}

	@Test
	public void detailAndDelete() {
		seed();
		openRecords();
		clickRow(R.id.ll_records, 1, 0);
		assertEquals("2", text(R.id.tv_serial));
		// The stored 2024-03-06 10:00:00 is shown as month-day-year with a 12-hour time.
		assertEquals("03-06-24 10:00 AM", text(R.id.tv_date_time));
		assertEquals("PTBT2", text(R.id.tv_ptbt_type));
		assertEquals("Pen A", text(R.id.tv_pen_name));
		assertEquals("7.0 pH", text(R.id.tv_cal_value));
		assertEquals("7.1 pH", text(R.id.tv_value_before_cal));
		assertEquals("pH", text(R.id.tv_sol_mode));
		// Delete on the detail screen removes the record with no confirmation dialog, and the list
		// is read straight after.
		click(R.id.btn_delete);
		assertEquals(Arrays.asList("1", "3"), rows(R.id.ll_records, R.id.tv_serial));
	}

	@Test
	public void selectAndDelete() {
		seed();
		openRecords();
		// In select mode a row click selects the row instead of opening it, and the delete button
		// counts the selection.
		click(R.id.txt_edit_done);
		clickRow(R.id.ll_records, 0, 0);
		clickRow(R.id.ll_records, 2, 0);
		assertEquals("Delete(2)", text(R.id.btn_delete));
		click(R.id.btn_delete);
		// Deleting a selection goes through a dialog, and tv_2 in it carries the delete through.
		clickInDialog(R.id.tv_2);
		assertEquals(Arrays.asList("2"), rows(R.id.ll_records, R.id.tv_serial));
		click(R.id.btn_select_all);
		click(R.id.btn_delete);
		clickInDialog(R.id.tv_2);
		// Select all followed by delete empties the database, not just the rows on screen.
		assertEquals(0, MainActivity.db.getCalAllRecords("").size());
	}

	@Test
	public void backLeavesSelectModeFirst() {
		seed();
		openRecords();
		click(R.id.txt_edit_done);
		clickRow(R.id.ll_records, 0, 0);
		// Back first leaves select mode: the button reads Edit again and ll_actions is hidden.
		activity.onBackPressed();
		assertEquals("Edit", text(R.id.txt_edit_done));
		assertEquals(View.GONE, view(R.id.ll_actions).getVisibility());
		// The selection is gone with select mode
		click(R.id.txt_edit_done);
		assertEquals("Delete", text(R.id.btn_delete));
		assertFalse(view(R.id.btn_delete).isEnabled());
		click(R.id.btn_select_all);
		assertEquals("Delete(3)", text(R.id.btn_delete));
		// This back leaves select mode again, so the next row click opens a record.
		activity.onBackPressed();
		// A row opens its record again
		clickRow(R.id.ll_records, 0, 0);
		assertEquals("1", text(R.id.tv_serial));
		activity.onBackPressed();
		// Two more backs close the detail and then the list, returning to the Calibrate screen
		// with btn_cal.
		activity.onBackPressed();
		assertEquals(View.VISIBLE, view(R.id.btn_cal).getVisibility());
	}
}
