/*
 * Checks MtUtils date and temperature formatting against the settings in shared preferences. It
 * covers each date format on the 24- and 12-hour clocks, parsing back through getDateFromString,
 * the defaults when nothing is set, the database form that keeps the seconds, and the -----
 * placeholder. Temperatures are converted to the set unit, and text already in that unit, or no
 * temperature at all, is left as it is.
 */
package com.selvatia.ultrapen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MtUtilsSettingsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void datesFollowTheSettingsAndParseBack() {
		Calendar calendar = Calendar.getInstance();
		// Clearing zeroes the milliseconds too, so dates compare exactly.
		calendar.clear();
		calendar.set(2024, Calendar.MARCH, 5, 14, 7, 9);
		Date date = calendar.getTime();
		String[] formats = {"DD-MM-YYYY (int)", "MM-DD-YY (USA)", "YYYY-MM-DD (int)"};
		String[] dates = {"05-03-2024", "03-05-24", "2024-03-05"};
		// The shown forms drop the seconds, so they parse back to 14:07:00; this runs after date
		// was taken, so date keeps :09.
		calendar.set(Calendar.SECOND, 0);
		for (int i = 0; i < formats.length; i++) {
			MtUtils.setSP(ctx, MtConfig.SP_KEY_DATE_FORMAT, formats[i]);
			MtUtils.setSP(ctx, MtConfig.SP_KEY_24_HOUR, "true");
			String text = MtUtils.getDateTimeString(ctx, date);
			assertEquals(dates[i] + " 14:07", text);
			assertEquals(calendar.getTime(), MtUtils.getDateFromString(text));
			MtUtils.setSP(ctx, MtConfig.SP_KEY_24_HOUR, "false");
			text = MtUtils.getDateTimeString(ctx, date);
			assertEquals(dates[i] + " 02:07 PM", text);
			assertEquals(calendar.getTime(), MtUtils.getDateFromString(text));
		}
		// Unset: USA, 12-hour
		MtUtils.setSP(ctx, MtConfig.SP_KEY_DATE_FORMAT, null);
		MtUtils.setSP(ctx, MtConfig.SP_KEY_24_HOUR, null);
		assertEquals("03-05-24", MtUtils.getDateString(ctx, date));
		assertEquals("02:07 PM", MtUtils.getTimeString(ctx, date));

		// The stored form keeps the seconds, whatever the settings
		String stored = MtUtils.getDateTimeDb(ctx, date);
		assertEquals("2024-03-05 14:07:09", stored);
		assertEquals(date, MtUtils.getDateFromString(stored));
		// A second argument of an empty string, or of null below, parses the same stored form.
		assertEquals(date, MtUtils.getDateFromString(stored, ""));
		assertEquals("2024-03-05", MtUtils.getDateString1(MtUtils.getDateFromString(stored, null)));

		assertNull(MtUtils.getDateFromString("-----"));
		// A null date formats as the placeholder, so the placeholder survives a parse and a
		// format.
		assertEquals("-----", MtUtils.getDateTimeString(ctx, MtUtils.getDateFromString("-----")));
	}

	@Test
	public void temperaturesFollowTheUnitSetting() {
		MtUtils.setSP(ctx, MtConfig.SP_KEY_TEMP, "true");
		// 23.4 × 1.8 + 32 = 74.12, shown to one decimal.
		assertEquals("74.1  °F", MtUtils.getTemperatureAndUnit(ctx, "23.4  °C"));
		assertEquals("75.2  °F", MtUtils.getTemperatureAndUnit(ctx, "75.2  °F"));
		MtUtils.setSP(ctx, MtConfig.SP_KEY_TEMP, "false");
		// (75.2 − 32) / 1.8 = 24.0.
		assertEquals("24.0  °C", MtUtils.getTemperatureAndUnit(ctx, "75.2  °F"));
		assertEquals("-5.0  °C", MtUtils.getTemperatureAndUnit(ctx, "-5.0  °C"));
		// Text that is no temperature comes back unchanged.
		assertEquals("-----", MtUtils.getTemperatureAndUnit(ctx, "-----"));
	}
}
