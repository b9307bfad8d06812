/*
 * Drives MainActivity's Bluetooth data handling under Robolectric: raw pen bytes are broadcast as
 * BluetoothLeService data-available intents, and the test checks what lands in shared preferences
 * and how the static measurement and calibration states of MtUtils move. The frame helper builds
 * each message, message wraps one payload, and receive delivers a chunk and runs the main looper
 * so the activity handles it before the assertions. The states are statics, so freshStates resets
 * them before each test. The last test uses PenTest's paired screens to watch what the service
 * sends while RTS is raised.
 */
package com.selvatia.ultrapen;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selvatia.ultrapen.ui.MainActivity;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;
import com.selvatia.ultrapen.utils.StateMachine;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules under the pen's jobs: how MainActivity puts the pen's frames back together, what each message
 * becomes, and the service holding output while the pen raises RTS.
 */
@RunWith(RobolectricTestRunner.class)
public class PenProtocolTest {

	/**
	 * The mode field lists Hold before Live; the tests below see this Info answered with the hold
	 * states.
	 */
	private static final String INFO = "Info|PTType>pH|PTSol>pH|PTMode>Hold>Live|CalSol>Cal_7|Alt>0|Sal>0|B>50.0";
	/**
	 * The same Info with the mode list reversed, Live first, which the live-run test sees lead to
	 * the live states.
	 */
	private static final String LIVE_INFO = INFO.replace("Hold>Live", "Live>Hold");

	private MainActivity activity;

	/** The states are statics: each test starts from those of a fresh app. */
	@Before
	public void freshStates() {
		MtUtils.measState = 0;
		MtUtils.calState = 0;
		StateMachine.lastCommand = 0;
	}

	@Test
	public void framesArePutBackTogetherAcrossChunksAndCheckedByTheirChecksum() {
		activity = Host.start().get();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A stray byte before the first frame; the Info after it is still stored, so bytes ahead
		// of the 0xAA start are skipped.
		bytes.write('0');
		// INFO has 72 characters, so its frame is 79 bytes and the stream so far is 80.
		byte[] info = frame(INFO);
		bytes.write(info, 0, info.length);
		byte[] result = frame("Result|pH>7.01|Temperature>25.0C");
		bytes.write(result, 0, result.length);
		byte[] bad = frame("Result|pH>1.00|Temperature>25.0C");
		// Index length - 4 is the checksum byte, so this frame fails its check; the stored result
		// staying at 7.01 shows it was dropped.
		bad[bad.length - 4]++;
		bytes.write(bad, 0, bad.length);
		byte[] all = bytes.toByteArray();
		// 20-byte chunks, as the pen's indications come; the first ends inside the Info frame
		receive(Arrays.copyOfRange(all, 0, 20));
		// The empty string is the default of stored, so this shows that a partial frame stores
		// nothing.
		assertEquals("", stored(MtConfig.SP_KEY_LAST_LIVE_PEN_INFO));
		// The stream is 80 + 39 + 39 = 158 bytes, so seven more chunks follow the first, the last
		// of 18 bytes.
		for (int i = 20; i < all.length; i += 20) {
			receive(Arrays.copyOfRange(all, i, Math.min(i + 20, all.length)));
		}
		assertEquals(INFO, stored(MtConfig.SP_KEY_LAST_LIVE_PEN_INFO));
		assertEquals("Result|pH>7.01|Temperature>25.0C", stored(MtConfig.SP_KEY_LAST_LIVE_PEN_RESULT));
	}

	@Test
	public void eachMessageIsStoredWhereItsReadersLookAndMovesTheState() {
		activity = Host.start().get();
		message(INFO);
		assertEquals(StateMachine.StateReady, MtUtils.measState);
		message("Result|pH>7.01|Temperature>25.0C");
		assertEquals(StateMachine.StateResultHold, MtUtils.measState);
		assertEquals("Result|pH>7.01|Temperature>25.0C", stored(MtConfig.SP_KEY_LAST_LIVE_PEN_RESULT));
		// A second Info after a held result completes the measurement.
		message(INFO);
		assertEquals(StateMachine.StateMeasurementComplete, MtUtils.measState);
		message("CalNext|pH_7|7");
		assertEquals(StateMachine.StateCal, MtUtils.calState);
		assertEquals("CalNext|pH_7|7", stored(MtConfig.SP_KEY_LAST_LIVE_PEN_CAL_NEXT));
		message("CalNext|pH_7>6.93>7.00|pH_7>pH_4>pH_10");
		assertEquals(StateMachine.StateMultCal, MtUtils.calState);
		message("Cal|pH_10>9.87>10.00");
		assertEquals(StateMachine.StateEndCal, MtUtils.calState);
		assertEquals("Cal|pH_10>9.87>10.00", stored(MtConfig.SP_KEY_LAST_LIVE_PEN_CAL));
		message("Check|pH>7.02");
		assertEquals(StateMachine.StateCheck, MtUtils.calState);
		assertEquals("Check|pH>7.02", stored(MtConfig.SP_KEY_LAST_LIVE_PEN_RESULT_PH_CHECK));
		message("Error|CAL");
		assertEquals(StateMachine.StateEroor, MtUtils.calState);
		message("Fac|pH");
		assertEquals(StateMachine.StateFac, MtUtils.calState);
		// A message of unknown type leaves calState as it was.
		message("Unknown|pH>7");
		assertEquals(StateMachine.StateFac, MtUtils.calState);
	}

	@Test
	public void aLiveRunThatThePenEndsIsPutToSleepAndThenComplete() {
		activity = Host.start().get();
		message(LIVE_INFO);
		message("Result|pH>7.01|Temperature>25.0C");
		assertEquals(StateMachine.StateResultLive, MtUtils.measState);
		// The Measure screen answers this state with Sleep; the pen's answer completes the measurement
		message(LIVE_INFO);
		assertEquals(StateMachine.StateLiveMeasurementComplete, MtUtils.measState);
		message(LIVE_INFO);
		assertEquals(StateMachine.StateMeasurementComplete, MtUtils.measState);
	}

	@Test
	public void theServiceHoldsItsOutputWhileThePenRaisesRts() {
		PenTest screens = new PenTest();
		screens.pair("PTBT3");
		screens.pen.setRts(1);
		// With RTS raised the write waits: after a second, the last command the pen got is still
		// Sleep, not this one.
		screens.activity.MLCWrite("Config|FAC", true);
		PenTest.idle(1);
		assertEquals("Sleep", screens.pen.lastCommand());
		screens.pen.setRts(0);
		PenTest.idle(1);
		// Lowering RTS lets the held command out.
		assertEquals("Config|FAC", screens.pen.lastCommand());
		screens.activity.btNameChange("Name>Lab pen");
		PenTest.idle(1);
		assertEquals("Name>Lab pen", screens.pen.lastCommand());
		// The FAC command also leaves a first calibration record whose value reads FAC CAL.
		assertEquals("FAC CAL", MainActivity.db.getCalRecords().get(0).caliCalValue);
	}

	private void message(String payload) {
		receive(frame(payload));
	}

	private void receive(byte[] chunk) {
		activity.sendBroadcast(new Intent(BluetoothLeService.ACTION_DATA_AVAILABLE)
				.putExtra(BluetoothLeService.EXTRA_DATA, chunk));
		// Runs the main looper so the receiver handles the chunk before the caller asserts.
		PenTest.idle(0);
	}

	private String stored(String key) {
		return MtUtils.getSP(activity, key, "");
	}

	/** 0xAA, 0x65, length, payload, checksum of 0x65, length and payload, CR, LF, 0. */
	private static byte[] frame(String payload) {
		// Seven bytes beyond the payload: three header bytes, the checksum, CR, LF and a last byte
		// left at 0. The length takes one byte, so payloads must stay under 256 characters, and
		// each char is cast to a byte, so only single-byte text comes out as written.
		byte[] frame = new byte[payload.length() + 7];
		frame[0] = (byte) 0xAA;
		frame[1] = 0x65;
		frame[2] = (byte) payload.length();
		// The checksum sums 0x65, the length and every payload byte, and the cast at the store
		// keeps only its low 8 bits.
		int sum = 0x65 + payload.length();
		for (int i = 0; i < payload.length(); i++) {
			frame[i + 3] = (byte) payload.charAt(i);
			sum += frame[i + 3];
		}
		frame[payload.length() + 3] = (byte) sum;
		frame[payload.length() + 4] = 13;
		frame[payload.length() + 5] = 10;
		return frame;
	}
}
