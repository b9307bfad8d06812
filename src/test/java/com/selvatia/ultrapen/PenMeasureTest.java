package com.selvatia.ultrapen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

/**
 * Measure with each model of the stand-in pen gives a held result: value, unit, temperature and battery.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PenMeasureTest {

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> models() {
		return Arrays.asList(new Object[][] { { "PTBT1", "µS" }, { "PTBT2", "pH" }, { "PTBT3", "mV" },
				{ "PTBT4", "ppm" }, { "PTBT5", "ppm" } });
	}

	private final String model;
	private final String unit;

	public PenMeasureTest(String model, String unit) {
		this.model = model;
		this.unit = unit;
	}

	@Test
	public void measureGivesAHeldResult() {
		PenTest screens = new PenTest();
		screens.pair(model);
		screens.tab(R.id.tab_measure);
		screens.click(R.id.btn_measure);
		PenTest.idle(3);
		// Parsing is the check: a reading that is not a number throws NumberFormatException and
		// fails the test.
		Float.parseFloat(screens.text(R.id.tv_measurement_reading));
		assertEquals(unit, screens.text(R.id.tv_measurement_unit));
		assertTrue(screens.text(R.id.tv_temp).matches("2[45]\\.\\d +°C"));
		assertTrue(screens.text(R.id.tv_battery).matches("87\\.\\d %"));
		assertEquals(screens.pen.name() + " Ready", screens.text(R.id.tv_offline));
	}
}
