package pen;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * A stand-in for the pen (a device), not the real pen. It is a BRSP peripheral for Robolectric's Bluetooth
 * shadows: it advertises its name and the BRSP service, accepts the GATT connection with the BRSP service
 * (info, mode, RX, TX, CTS, RTS), reads the app's frames from RX and answers on TX in indications of at most 20
 * bytes. What it answers comes from its own state: its model (PTBT1 to PTBT5) and mode (Hold or Live), the
 * temperature, the battery, a sensor whose readings vary and its calibration, which moves the readings to the
 * reference. Frames are as the app's: 0xAA, 0x65, length, payload, checksum, CR, LF, 0.
 */
public class StandInPen {

	static final UUID SERVICE = UUID.fromString("DA2B84F1-6279-48DE-BDC0-AFBEA0226079");
	static final UUID INFO = UUID.fromString("99564A02-DC01-4D3C-B04E-3BB1EF0571B2");
	static final UUID MODE = UUID.fromString("A87988B9-694C-479C-900E-95DFA6C00A24");
	static final UUID RX = UUID.fromString("BF03260C-7205-4C25-AF43-93B1C299D159");
	static final UUID TX = UUID.fromString("18CDA784-4BD3-4370-85BB-BFED91EC86AF");
	static final UUID CTS = UUID.fromString("0A1934F5-24B8-4F13-9842-37BB167C6AFF");
	static final UUID RTS = UUID.fromString("FDD6B4D3-046D-4330-BDEC-1FD0C90CB43B");
	static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	// Per model: PTType, PTSol, calibration solution, the quantity it reads and the sample it is in
	private static final String[] TYPES = { "Conductivity>TDS>Salinity", "pH", "ORP", "FCe>ORPpr",
			"DO_Def>DO_Con>DO_Sat" };
	private static final String[] SOLUTIONS = { "KCL>442>NaCl", "pH", "ORP", "pH>ORP", "Air>Water>Zero" };
	private static final String[] CAL_SOLUTIONS = { "Cal_1413", "Cal_7", "Cal_225", "Cal_7", "Cal_Air" };
	private static final int COND = 0, PH = 1, ORP = 2, DO = 3;
	private static final int[] READS = { COND, PH, ORP, ORP, DO };
	private static final float[] SAMPLES = { 1000f, 6.5f, 250f, 650f, 8.0f };
	// Per quantity: the sensor's own error (gain, bias)
	private static final float[] SENSOR_GAINS = { 0.96f, 0.98f, 1f, 0.95f };
	private static final float[] SENSOR_BIASES = { 0f, 0.12f, -9f, 0f };
	private static final float[] PH_BUFFERS = { 7f, 4f, 10f };
	private static final float DO_AIR = 8.26f; // mg/l of air-saturated water at 25 °C

	private final int model;
	private final String name;
	private final String address;
	private final Handler air = new Handler(Looper.getMainLooper());
	private final Handler inbox = new Handler(Looper.getMainLooper());
	private final Handler work = new Handler(Looper.getMainLooper());
	private final Random random = new Random();
	private final ByteArrayOutputStream rxBytes = new ByteArrayOutputStream();
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic tx;
	private BluetoothGattCharacteristic rts;
	private boolean awake = true;
	private boolean linked;
	private boolean dataMode;
	private boolean live;
	private final float sample;
	private float battery = 87.5f;
	// Calibration per quantity: shown = gain * sensor + offset
	private final float[] gain = { 1f, 1f, 1f, 1f };
	private final float[] offset = new float[4];
	private int phPoint;
	private float lastRef;
	private float lastSensor;
	private String command = "";
	private boolean busy;

	private StandInPen(int model, String name, String address) {
		this.model = model;
		this.name = name;
		this.address = address;
		this.sample = SAMPLES[model - 1];
	}

	/**
	 * Brings the pen (model "PTBT1".."PTBT5") near the phone: it is awake and advertises; the phone's
	 * Bluetooth is on.
	 */
	public static StandInPen attach(String model) {
		int no = Integer.parseInt(model.substring(4));
		StandInPen pen = new StandInPen(no, model + " Pen", "C0:FF:EE:00:00:0" + no);
		BluetoothAdapter adapter = adapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(pen.address);
		shadowOf(device).setName(pen.name);
		shadowOf(device).setGattConnectionInterceptor(pen::accept);
		pen.advertise();
		return pen;
	}

	public String name() {
		return name;
	}

	/** Hold: one reading a Measure; Live: a reading a second until Sleep or the end of the run. */
	public void setLive(boolean live) {
		this.live = live;
	}

	/** The last command the pen read, and whether it is measuring or calibrating. */
	public String lastCommand() {
		return command;
	}

	public boolean isBusy() {
		return busy;
	}

	/** The pen leaves (out of range, switched off): the link drops and it stops advertising. */
	public void goAway() {
		awake = false;
		stop();
		if (gatt != null && linked) {
			shadowOf(gatt).notifyDisconnection(address);
		}
	}

	/** Its button pressed: the pen wakes, advertises, and a connection that waits for it is made. */
	public void wake() {
		awake = true;
		advertise();
		connectLater();
	}

	private static BluetoothAdapter adapter() {
		return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE))
				.getAdapter();
	}

	// Advertising: flags, the BRSP service (128-bit, little-endian) and the name, once a second

	private void advertise() {
		air.removeCallbacksAndMessages(null);
		air.post(new Runnable() {
			@Override
			public void run() {
				if (!awake || linked) {
					return;
				}
				BluetoothDevice device = adapter().getRemoteDevice(address);
				for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
						shadowOf(adapter()).getLeScanCallbacks())) {
					scan.onLeScan(device, -60, advertisement());
				}
				air.postDelayed(this, 1000);
			}
		});
	}

	private byte[] advertisement() {
		byte[] text = name.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream ad = new ByteArrayOutputStream();
		ad.write(new byte[] { 2, 0x01, 0x06 }, 0, 3);
		ad.write(17);
		ad.write(0x07);
		long[] halves = { SERVICE.getLeastSignificantBits(), SERVICE.getMostSignificantBits() };
		for (long half : halves) {
			for (int i = 0; i < 8; i++) {
				ad.write((int) (half >>> (8 * i)) & 0xFF);
			}
		}
		ad.write(text.length + 1);
		ad.write(0x09);
		ad.write(text, 0, text.length);
		return ad.toByteArray();
	}

	// The GATT link

	/** Runs inside the app's connectGatt: the pen sits between the shadow and the app's callback. */
	private void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		ShadowBluetoothGatt shadow = shadowOf(newGatt);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new Link());
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic info = characteristic(service, INFO, BluetoothGattCharacteristic.PROPERTY_READ);
		info.setValue(new byte[] { 1, 0 });
		characteristic(service, MODE,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
		characteristic(service, RX, BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
		tx = characteristic(service, TX, BluetoothGattCharacteristic.PROPERTY_INDICATE);
		characteristic(service, CTS,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
		rts = characteristic(service, RTS,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_INDICATE);
		rts.setValue(new byte[] { 0 });
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(tx);
		shadow.allowCharacteristicNotification(rts);
		connectLater();
	}

	private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, UUID uuid,
			int properties) {
		BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid, properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
			ch.addDescriptor(new BluetoothGattDescriptor(CCCD,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		}
		service.addCharacteristic(ch);
		return ch;
	}

	/** A connection asked for while the pen is awake is made a moment later; otherwise it waits. */
	private void connectLater() {
		air.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (awake && !linked && gatt != null && !shadowOf(gatt).isClosed()) {
					shadowOf(gatt).notifyConnection(address);
				}
			}
		}, 100);
	}

	/** What the app's side of the link does, seen by the pen before the app's callback gets it. */
	private class Link extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			linked = newState == BluetoothProfile.STATE_CONNECTED;
			if (!linked) {
				dataMode = false;
				stop();
				advertise();
			}
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
			app.onCharacteristicRead(g, ch, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
			if (ch.getUuid().equals(MODE)) {
				dataMode = ch.getValue()[0] == 1;
			} else if (ch.getUuid().equals(RX)) {
				received(ch.getValue());
			}
			app.onCharacteristicWrite(g, ch, status);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			app.onDescriptorRead(g, d, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			app.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
			app.onCharacteristicChanged(g, ch);
		}
	}

	/** Raises (1) or lowers (0) RTS: while it is up the app must hold its output. */
	public void setRts(int value) {
		rts.setValue(new byte[] { (byte) value });
		app.onCharacteristicChanged(gatt, rts);
	}

	// Frames

	private void received(byte[] bytes) {
		rxBytes.write(bytes, 0, bytes.length);
		byte[] in = rxBytes.toByteArray();
		int start = 0;
		while (start < in.length) {
			if (in[start] != (byte) 0xAA) {
				start++; // the "0" the app sends before each frame
				continue;
			}
			if (start + 3 > in.length || start + (in[start + 2] & 0xFF) + 7 > in.length) {
				break;
			}
			int length = in[start + 2] & 0xFF;
			if (in[start + 3 + length] == checksum(in, start, length)) {
				String payload = new String(in, start + 3, length, StandardCharsets.ISO_8859_1);
				inbox.post(() -> command(payload));
			}
			start += length + 7;
		}
		rxBytes.reset();
		rxBytes.write(in, start, in.length - start);
	}

	private static byte checksum(byte[] frame, int start, int length) {
		int sum = 0;
		for (int i = start + 1; i < start + 3 + length; i++) {
			sum += frame[i];
		}
		return (byte) sum;
	}

	/** Sends a frame on TX in indications of at most 20 bytes. */
	private void send(String payload) {
		if (!linked || !dataMode) {
			return;
		}
		byte[] text = payload.getBytes(StandardCharsets.ISO_8859_1);
		byte[] frame = new byte[text.length + 7];
		frame[0] = (byte) 0xAA;
		frame[1] = 0x65;
		frame[2] = (byte) text.length;
		System.arraycopy(text, 0, frame, 3, text.length);
		frame[text.length + 3] = checksum(frame, 0, text.length);
		frame[text.length + 4] = 13;
		frame[text.length + 5] = 10;
		for (int i = 0; i < frame.length; i += 20) {
			tx.setValue(Arrays.copyOfRange(frame, i, Math.min(i + 20, frame.length)));
			app.onCharacteristicChanged(gatt, tx);
		}
	}

	// What the pen does

	private void command(String payload) {
		command = payload;
		if (payload.equals("Sleep")) {
			stop();
			send(info());
		} else if (payload.equals("Echo")) {
			send(info());
			if (!busy) {
				measure(0);
			}
		} else if (payload.equals("Config|FAC")) {
			Arrays.fill(gain, 1f);
			Arrays.fill(offset, 0f);
			phPoint = 0;
			send("Fac|" + TYPES[model - 1].split(">")[0]);
			send(info());
		} else if (payload.startsWith("Config|SolCheck>")) {
			// Checked in the check solution: pH 7 or 225 mV
			send("Check|" + (payload.endsWith("pH") ? "pH>" + format(2, shown(PH, 7f))
					: "ORP>" + format(0, shown(ORP, 225f))));
		} else if (payload.startsWith("Config|")) {
			calibrate(payload.substring(7));
		}
	}

	/** Ends a reading or a calibration. */
	private void stop() {
		work.removeCallbacksAndMessages(null);
		busy = false;
		phPoint = 0;
	}

	/** Hold: one reading, then the pen is idle again; Live: a reading a second, at most 20. */
	private void measure(final int count) {
		busy = true;
		work.postDelayed(new Runnable() {
			@Override
			public void run() {
				battery = Math.max(0f, battery - 0.1f);
				send(result());
				if (live && count < 19) {
					measure(count + 1);
				} else {
					busy = false;
					send(info());
				}
			}
		}, live ? 1000 : 2000);
	}

	private String info() {
		return "Info|PTType>" + TYPES[model - 1] + "|PTSol>" + SOLUTIONS[model - 1] + "|PTMode>"
				+ (live ? "Live>Hold" : "Hold>Live") + "|CalSol>" + CAL_SOLUTIONS[model - 1] + "|Alt>0|Sal>"
				+ (model == 5 ? "35" : "0") + "|B>" + format(1, battery);
	}

	private String result() {
		String temperature = "|Temperature>" + format(1, 25f + noise(0.5f)) + "C";
		float reading = shown(READS[model - 1], sample);
		switch (model) {
		case 1:
			return "Result|Conductivity>" + format(1, reading) + "uS" + temperature;
		case 2:
			return "Result|pH>" + format(2, reading) + temperature;
		case 3:
			return "Result|ORP>" + format(1, reading) + "mV" + temperature;
		case 4:
			// Free chlorine follows from the oxidation-reduction potential
			return "Result|FCe>" + format(2, Math.max(0f, (reading - 500f) / 100f)) + "|ORP>" + format(1, reading)
					+ temperature;
		default:
			return "Result|DOcon>" + format(2, reading) + "|DOsat>" + format(1, reading / DO_AIR * 100f)
					+ temperature;
		}
	}

	/** What the sensor gives for a solution of this value: its own error and some noise. */
	private float sensor(int quantity, float value) {
		return value * SENSOR_GAINS[quantity] + SENSOR_BIASES[quantity] + noise(Math.abs(value) * 0.004f + 0.01f);
	}

	/** What the pen shows for a solution of this value, through its calibration. */
	private float shown(int quantity, float value) {
		return gain[quantity] * sensor(quantity, value) + offset[quantity];
	}

	private float noise(float size) {
		return (random.nextFloat() * 2f - 1f) * size;
	}

	/**
	 * One calibration point: the pen says what it calibrates, measures the solution it is put in (the
	 * reference), and moves its calibration so that it reads the reference. pH goes through its three buffers.
	 */
	private void calibrate(String what) {
		final int quantity = what.equals("CAL_pH") || (what.equals("CAL") && (model == 2 || model == 4)) ? PH
				: what.equals("CAL_ORP") ? ORP : READS[model - 1];
		final float ref;
		final String solution; // "<name>_<reference>"
		if (quantity == PH) {
			ref = PH_BUFFERS[phPoint];
			solution = "pH_" + (int) ref;
		} else if (quantity == COND) {
			ref = 1413f;
			solution = "1413uS_1413";
		} else if (quantity == ORP) {
			ref = 225f;
			solution = "225mV_225";
		} else {
			String point = what.equals("Zero") || what.equals("Water") ? what : "Air";
			ref = point.equals("Zero") ? 0f : DO_AIR;
			solution = point + "_" + (point.equals("Zero") ? "0" : point);
		}
		busy = true;
		int cut = solution.indexOf('_');
		send("CalNext|" + (quantity == PH ? solution : solution.substring(0, cut)) + "|" + solution.substring(cut + 1));
		work.postDelayed(new Runnable() {
			@Override
			public void run() {
				float raw = sensor(quantity, ref);
				float before = gain[quantity] * raw + offset[quantity];
				if (quantity == PH && phPoint > 0) {
					// The line through this buffer and the one before
					gain[quantity] = (ref - lastRef) / (raw - lastSensor);
					offset[quantity] = ref - gain[quantity] * raw;
				} else if (quantity == PH || quantity == ORP || ref == 0f) {
					offset[quantity] = ref - gain[quantity] * raw;
				} else {
					gain[quantity] = (ref - offset[quantity]) / raw;
				}
				float after = gain[quantity] * raw + offset[quantity];
				lastRef = ref;
				lastSensor = raw;
				String point = solution + ">" + format(2, before) + ">" + format(2, after);
				if (quantity == PH && phPoint < PH_BUFFERS.length - 1) {
					phPoint++;
					send("CalNext|" + point + "|pH_7>pH_4>pH_10");
				} else {
					phPoint = 0;
					busy = false;
					send("Cal|" + point);
					send(info());
				}
			}
		}, 3000);
	}

	private static String format(int decimals, float value) {
		return String.format(Locale.US, "%." + decimals + "f", value);
	}
}
