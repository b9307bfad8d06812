/*
 * Fills a DataBase with five calibration records, then sets the calibration filter and sort
 * statics of MtUtils and reads getCalRecords back as lists of serials. Serials follow save order,
 * 1 to 5. resetCalSortFilterKey clears the keys before each test so statics set in one test don't
 * reach the next. The worked orders rest on the lowercase pen a record and on the three types.
 */
package com.selvatia.ultrapen.db;

import static org.junit.Assert.assertEquals;

import com.selvatia.ultrapen.model.DataModel;
import com.selvatia.ultrapen.utils.MtUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How getCalRecords applies the calibration filters and sort keys that MtUtils holds. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

	private final DataBase db = new DataBase(RuntimeEnvironment.getApplication());

	@Before
	public void records() {
		MtUtils.resetCalSortFilterKey(RuntimeEnvironment.getApplication());
		// Record 5 has a lowercase name, which no Pen A filter matches but which ties with Pen A
		// when sorting.
		save("2024-03-05 09:00:00", "Pen B", "COND-KCl");
		save("2024-03-06 10:00:00", "Pen A", "pH");
		save("2024-03-05 11:00:00", "Pen A", "pH");
		save("2024-03-05 08:00:00", "Pen B", "pH");
		save("2024-03-06 07:00:00", "pen a", "TDS-442");
	}

	private void save(String dateTime, String penName, String type) {
		db.saveCalRecord(dateTime, "PTBT1", penName, "1", "1", type, type, 1, "a");
	}

	private List<String> serials() {
		List<String> serials = new ArrayList<String>();
		for (DataModel record : db.getCalRecords()) {
			serials.add(record.getCaliSerialNo());
		}
		return serials;
	}

	private void sortBy(String... labels) {
		// Pads to three entries with nulls, each of which becomes an empty key.
		String[] keys = Arrays.copyOf(labels, 3);
		MtUtils.calibrationOrderBy1 = keys[0] == null ? "" : keys[0];
		MtUtils.calibrationOrderBy2 = keys[1] == null ? "" : keys[1];
		MtUtils.calibrationOrderBy3 = keys[2] == null ? "" : keys[2];
	}

	private void filter(String deviceName, String date, String type) {
		MtUtils.calibrationDeviceName = deviceName;
		MtUtils.calibrationDate = date;
		MtUtils.calibrationMeasurmentType = type;
	}

	@Test
	public void everyFilterAndPairOfFiltersWithOneTwoOrThreeSortKeys() {
		String[][] sorts = { { "Date and Time" }, { "date and time", "Device name" },
				{ "Date and Time", "Measurement Type", "Device name" } };
		for (String[] sort : sorts) {
			sortBy(sort);
			String keys = Arrays.toString(sort);
			filter("", "", "");
			// Date ascending: 4 (08:00), 1 (09:00) and 3 (11:00) on 03-05, then 5 and 2 on 03-06;
			// the second sort set writes the first key in lower case and still gives this order.
			assertEquals(keys, Arrays.asList("4", "1", "3", "5", "2"), serials());
			filter("Pen A", "", "");
			// The device filter is case-sensitive, so pen a's record 5 is left out.
			assertEquals(keys, Arrays.asList("3", "2"), serials());
			filter("", "2024-03-05", "");
			assertEquals(keys, Arrays.asList("4", "1", "3"), serials());
			filter("", "", "pH");
			assertEquals(keys, Arrays.asList("4", "3", "2"), serials());
			filter("Pen A", "2024-03-05", "");
			assertEquals(keys, Arrays.asList("3"), serials());
			filter("Pen B", "", "pH");
			assertEquals(keys, Arrays.asList("4"), serials());
			filter("", "2024-03-06", "pH");
			assertEquals(keys, Arrays.asList("2"), serials());
			filter("Pen B", "2024-03-05", "COND-KCl");
			assertEquals(keys, Arrays.asList("1"), serials());
		}
	}

	@Test
	public void aDeviceNameOrTypeWithAnApostropheIsMatched() {
		save("2024-03-07 09:00:00", "Joe's pen", "Joe's type");
		sortBy("Date and Time");
		filter("Joe's pen", "", "");
		assertEquals(Arrays.asList("6"), serials());
		filter("", "", "Joe's type");
		assertEquals(Arrays.asList("6"), serials());
	}

	@Test
	public void aLaterPointOfARunIsStoredWhenNoRecordIsLeftToOverwrite() {
		// Deletes all five records.
		db.deleteCalRecord("0", new ArrayList<String>(Arrays.asList("1", "2", "3", "4", "5")));
		// A save with 2 where the other saves pass 1 is still stored as a new record, listed as
		// serial 1.
		db.saveCalRecord("2024-03-07 09:00:00", "PTBT1", "Pen B", "2", "2", "pH", "pH", 2, "a");
		assertEquals(Arrays.asList("1"), serials());
	}

	@Test
	public void sortKeysApplyInTheirOrderTheFirstIgnoringCase() {
		// No sort key: save order.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5"), serials());
		sortBy("Device name", "Date and Time");
		// Pen A and pen a tie on the first key, so the date orders 3, 5, 2, and then Pen B's 4 and
		// 1 follow.
		assertEquals(Arrays.asList("3", "5", "2", "4", "1"), serials());
		sortBy("Measurement Type", "Device name", "Date and Time");
		// COND-KCl's 1 first, then pH by device and date (3, 2, 4), then TDS-442's 5.
		assertEquals(Arrays.asList("1", "3", "2", "4", "5"), serials());
	}
}
