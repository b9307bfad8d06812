/*
 * Exercises the Preferences tab through the Screens base. Each setting is changed by tapping its
 * views and then checked where it shows: the temperature on Measure, the date and time of a
 * calibration record and of a measurement, and the email format when the screen is reopened. Each
 * setting is also checked in shared preferences under its MtConfig key.
 */
package com.selvatia.ultrapen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.selvatia.ultrapen.ui.MainActivity;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/** The settings of the Preferences screen and the screens it opens, seen where they take effect. */
public class PreferencesTest extends Screens {

	/**
	 * Pairs the first pen that Connect lists and takes one reading, waiting 6 s for it to show.
	 */
	private void measureWithTheDemoPen() {
		click(R.id.tab_connect);
		idle(4); // the Connect screen lists the pens when its first scan ends
		((RecyclerView) view(R.id.rv_connect_list)).getChildAt(0).performClick();
		click(R.id.tab_measure);
		click(R.id.btn_measure);
		idle(6);
	}

	@Test
	public void temperatureUnit() {
		measureWithTheDemoPen();
		String celsius = text(R.id.tv_temp);
		// The unit follows the number after two spaces, and Celsius is what shows with no setting
		// made.
		assertTrue(celsius, celsius.endsWith("  °C"));
		click(R.id.tab_preferences);
		click(R.id.cb_fahrenheit);
		assertEquals("true", MtUtils.getSP(activity, MtConfig.SP_KEY_TEMP, ""));
		// The reading shown is shown again in °F, and so is the next one
		click(R.id.tab_measure);
		float c = Float.parseFloat(celsius.split(" ")[0]);
		// The shown reading is converted as c × 1.8 + 32 to one decimal, so 25.0 °C reads 77.0
		// °F.
		assertEquals(String.format(Locale.US, "%.1f  °F", c * 1.8 + 32), text(R.id.tv_temp));
		click(R.id.btn_measure);
		idle(6);
		assertTrue(text(R.id.tv_temp), text(R.id.tv_temp).endsWith("  °F"));
	}

	@Test
	public void dateAndTimeFormat() {
		MainActivity.db.saveCalRecord("2024-03-06 14:05:00", "PTBT2", "Pen A", "7.0 pH", "7.1 pH", "pH", "pH", 1, "a");
		click(R.id.tab_calibrate);
		click(R.id.txt_show_all);
		// With no setting, dates show as MM-DD-YY on a 12-hour clock, so 14:05 becomes 02:05 PM.
		assertEquals(Arrays.asList("03-06-24 02:05 PM"), rows(R.id.ll_records, R.id.tv_date_time));

		click(R.id.tab_preferences);
		click(R.id.txt_date_time);
		assertEquals("MM-DD-YY (USA)", text(R.id.tv_date_format));
		// OK with no row tapped keeps the format shown
		click(R.id.ll_date_format);
		clickInDialog(R.id.tv_ok);
		assertEquals("MM-DD-YY (USA)", text(R.id.tv_date_format));
		assertEquals("MM-DD-YY (USA)", MtUtils.getSP(activity, MtConfig.SP_KEY_DATE_FORMAT, ""));
		click(R.id.ll_date_format);
		// The third row is YYYY-MM-DD (int), as the next assertion shows.
		clickInDialog(R.id.ll_item3);
		clickInDialog(R.id.tv_ok);
		assertEquals("YYYY-MM-DD (int)", text(R.id.tv_date_format));
		// This checkbox turns on the 24-hour clock: the record below then shows 14:05.
		click(R.id.cb_on_off);
		click(R.id.txt_preferences);

		click(R.id.tab_calibrate);
		click(R.id.txt_show_all);
		assertEquals(Arrays.asList("2024-03-06 14:05"), rows(R.id.ll_records, R.id.tv_date_time));
		measureWithTheDemoPen();
		click(R.id.btn_ms);
		// The Measure save screen follows the same settings.
		assertTrue(text(R.id.tv_date), text(R.id.tv_date).matches("\\d{4}-\\d{2}-\\d{2}"));
		assertTrue(text(R.id.tv_time), text(R.id.tv_time).matches("\\d{2}:\\d{2}"));
	}

	@Test
	public void emailFormatIsKept() {
		click(R.id.tab_preferences);
		click(R.id.txt_email_format);
		assertEquals(".csv", text(R.id.tv_email_format));
		click(R.id.ll_email);
		clickInDialog(R.id.ll_item2);
		clickInDialog(R.id.tv_ok);
		clickInDialog(R.id.tv_ok); // the warning
		assertEquals(".xlsx", text(R.id.tv_email_format));
		// A choice given up in the warning changes nothing
		click(R.id.ll_email);
		clickInDialog(R.id.ll_item1);
		clickInDialog(R.id.tv_ok);
		// Cancelling the warning drops the .csv choice.
		clickInDialog(R.id.tv_cancel);
		assertEquals(".xlsx", text(R.id.tv_email_format));
		click(R.id.txt_preferences);
		click(R.id.txt_email_format);
		// Reopening the screen shows the kept format.
		assertEquals(".xlsx", text(R.id.tv_email_format));
		assertEquals(".xlsx", MtUtils.getSP(activity, MtConfig.SP_KEY_EMAIL_FORMAT, ""));
	}
}
