package com.selvatia.ultrapen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvatia.ultrapen.BluetoothLeService;

import org.junit.Test;

import java.util.List;
import java.util.StringTokenizer;
import java.util.UUID;

public class MtUtilsTest {

	@Test
	public void penNumberFromEveryKindOfType() {
		assertEquals("", MtUtils.getPenNo(null));
		assertEquals("1", MtUtils.getPenNo("PTType>Conductivity>TDS>Salinity"));
		assertEquals("1", MtUtils.getPenNo("Conductivity>TDS>Salinity"));
		assertEquals("4", MtUtils.getPenNo("ORP>FCe"));
		assertEquals("5", MtUtils.getPenNo("DO_Def>DO_Con>DO_Sat"));
		String[] types = {"Salinity-NaCl", "pH", "ORP", "FCᵉ", "ORPpr", "DO Concentration"};
		String[] numbers = {"1", "2", "3", "4", "4", "5"};
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], numbers[i], MtUtils.getPenNo(types[i]));
		}
	}

	@Test
	public void penModeIsTheFirstEntryOfTypeAndSolution() {
		assertEquals("COND-KCl", MtUtils.getPenMode(1, "KCL>442>NaCl", "Conductivity>TDS>Salinity"));
		assertEquals("TDS-NaCl", MtUtils.getPenMode(1, "NaCl>KCL>442", "TDS>Conductivity>Salinity"));
		assertEquals("Salinity-442", MtUtils.getPenMode(1, "442>NaCl", "Salinity>TDS"));
		assertEquals("pH", MtUtils.getPenMode(2, null, "pH"));
		assertEquals("ORP", MtUtils.getPenMode(3, null, "ORP"));
		assertEquals("FCᵉ", MtUtils.getPenMode(4, null, "FCe>ORP"));
		assertEquals("ORPpr", MtUtils.getPenMode(4, null, "ORP>FCe"));
		assertEquals("DO Saturation", MtUtils.getPenMode(5, null, "DO_Sat>DO_Def"));
		// The demo pen's row and a setting_sol_mode value give the same measurement types
		assertEquals("COND-KCl", MtUtils.getPenMeasurementType(1, "COND - KCl"));
		assertEquals("TDS-442", MtUtils.getPenMeasurementType(1, "TDS - 442"));
		assertEquals("ORP", MtUtils.getPenMeasurementType(3, ""));
		assertEquals("DO Default", MtUtils.getPenMeasurementType(5, "DO Default"));
		assertEquals("NaCl", MtUtils.getSolution("PTBT1:TDS-NaCl"));
		assertEquals("", MtUtils.getSolution("PTBT2:pH"));
		assertEquals("-----", MtUtils.getSolution("-----"));
	}

	@Test
	public void unitsAndRanges() {
		// Both vocabularies: setting_sol_mode values and measurement types
		assertEquals("ppm", MtUtils.getMeasurementUnit(1, "TDS - 442"));
		assertEquals("ppt", MtUtils.getMeasurementUnit(1, "Salinity-NaCl"));
		assertEquals("µS", MtUtils.getMeasurementUnit(1, "COND-KCl"));
		assertEquals("mV", MtUtils.getMeasurementUnit("ORPpr"));
		assertEquals("%", MtUtils.getMeasurementUnit(5, "DO Saturation"));
		assertEquals("ppm", MtUtils.getMeasurementUnitLive(1, "TDS>Conductivity"));
		assertEquals("tds", MtUtils.getptbt1UnitLive("TDS>Conductivity"));
		assertEquals("7.12", MtUtils.getLiveMeasurementValue(2, "pH", 7.123f));
		assertEquals("Out Of Range", MtUtils.getLiveMeasurementValue(2, "pH", 14.5f));
		assertEquals("Out Of Range", MtUtils.getLiveMeasurementValue(1, "TDS-442", -1f));
		assertEquals("-250", MtUtils.getLiveMeasurementValue(3, "ORP", -250f));
	}

	@Test
	public void demoReadingsAreAValueAndTheModesUnit() {
		String[] modes = {"TDS - NaCl", "pH", "ORP", "ORPpr", "DO Saturation"};
		for (int ptbt = 1; ptbt <= 5; ptbt++) {
			String mode = modes[ptbt - 1];
			StringTokenizer reading = new StringTokenizer(MtUtils.getMeasurementValue(ptbt, mode));
			float value = Float.parseFloat(reading.nextToken());
			assertEquals(MtUtils.getMeasurementUnit(ptbt, mode), reading.nextToken());
			assertFalse(mode, MtUtils.getLiveMeasurementValue(ptbt, MtUtils.getPenMeasurementType(ptbt, mode), value)
					.equals("Out Of Range"));
			// The reading before calibration is a number, as the calibration screen parses it
			Float.parseFloat(new StringTokenizer(MtUtils.getCalibrationValue(ptbt, mode)).nextToken());
		}
		assertEquals("pH has three buffers", 3, MtUtils.getRefeSolution(2, "").length);
		assertEquals(3, MtUtils.getRefeSolution("pH").length);
		assertEquals(3.0f, MtUtils.getRefeSolution(1, "Salinity - 442")[0], 0f);
		boolean varies = false;
		String first = MtUtils.getMeasurementValue(2, "pH");
		for (int i = 0; i < 20 && !varies; i++) {
			varies = !first.equals(MtUtils.getMeasurementValue(2, "pH"));
		}
		assertTrue(varies);
	}

	@Test
	public void serviceUuidsOfAnAdvertisement() {
		UUID brsp = BluetoothLeService.BRSP_SERVICE_UUID;
		byte[] record = new byte[3 + 4 + 18 + 2];
		record[0] = 2; record[1] = 0x01; record[2] = 0x06;                 // flags
		record[3] = 3; record[4] = 0x03; record[5] = 0x0F; record[6] = 0x18; // 16-bit 0x180F
		record[7] = 17; record[8] = 0x07;                                 // 128-bit, little-endian
		for (int i = 0; i < 8; i++) {
			record[9 + i] = (byte) (brsp.getLeastSignificantBits() >>> (8 * i));
			record[17 + i] = (byte) (brsp.getMostSignificantBits() >>> (8 * i));
		}
		List<UUID> uuids = MtUtils.parseUUIDs(record);
		assertEquals(UUID.fromString("0000180F-0000-1000-8000-00805F9B34FB"), uuids.get(0));
		assertTrue(uuids.contains(MtUtils.BRSP_SERVICE_UUID));
		assertEquals(2, uuids.size());
	}
}
