package com.selvatia.ultrapen.ui;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selvatia.ultrapen.BluetoothLeService;
import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.db.DataBase;
import com.selvatia.ultrapen.model.DataModel;
import com.selvatia.ultrapen.model.ItemModel;
import com.selvatia.ultrapen.model.LocationModel;
import com.selvatia.ultrapen.utils.CustomProgressDilog;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;
import com.selvatia.ultrapen.utils.StateMachine;

/**
 * The host activity: one container for the screens above a tab bar (Connect, Measure, Calibrate, Records,
 * Preferences). It holds the database and the bound Bluetooth LE service that the fragments read, and it
 * implements the fragments' listeners, each through its DataBase method. It also talks to the paired pen:
 * it scans for pens, connects the service to the paired one, frames the commands, puts the pen's frames back
 * together, stores each message where the screens read it and moves the state they show.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		DisconnectFragment.DisconnectFragListener, MeasurementFragment.MeasuremenFragListener,
		CaliFragment.CaliFragListener, CaliRecordsFragment.CaliRecordsFragListener,
		CaliSortFragment.CaliSortFragListener, LocationFragment.LocationFragListener, MrFragment.MrFragListener,
		MrSortFragment.MrSortFragListener, MrFilterRecordsFragment.MrFilterFragListener,
		FragmentManager.OnBackStackChangedListener {

	public static DataBase db;
	public static BluetoothLeService mBluetoothLeService;

	private static final int[] TABS = { R.id.tab_connect, R.id.tab_measure, R.id.tab_calibrate, R.id.tab_records,
			R.id.tab_preferences };
	// The screen of each tab, kept while the app runs: shown again, it still holds what it showed (the
	// Measure screen redraws its last demo reading from its fields).
	private final SparseArray<Fragment> tabScreens = new SparseArray<Fragment>();

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			mBluetoothLeService.initialize();
			// A pen paired in an earlier run is offline until it connects again.
			if (pairedPen() != null) {
				stateMachine.setState(StateMachine.CmdPair);
				intializeBrsp();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_main);
		db = new DataBase(this);
		// The demo pen's model and mode until Preferences sets them: its first model, as the Calibrate screen assumes.
		if (MtUtils.getSP(this, "sp_key_demo_pen_model", "").length() == 0) {
			MtUtils.setSP(this, "sp_key_demo_pen_model", "PTBT1");
			MtUtils.setSP(this, "setting_sol_mode", "COND - KCl");
		}
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		if (savedInstanceState == null) {
			onClick(findViewById(R.id.tab_connect));
		}
		listenToPen();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(penReceiver);
		unbindService(mServiceConnection);
		super.onDestroy();
	}

	/** A tab opens its screen, with nothing behind it. */
	@Override
	public void onClick(View v) {
		Fragment screen = tabScreens.get(v.getId());
		if (screen == null) {
			switch (v.getId()) {
			case R.id.tab_measure:
				screen = new MeasurementFragment();
				break;
			case R.id.tab_calibrate:
				screen = new CaliFragment();
				break;
			case R.id.tab_records:
				screen = new MrFragment();
				break;
			case R.id.tab_preferences:
				screen = new PreferencesFragment();
				break;
			default:
				screen = new DisconnectFragment();
				break;
			}
			tabScreens.put(v.getId(), screen);
		}
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		for (int id : TABS) {
			findViewById(id).setSelected(id == v.getId());
		}
		showScreen(screen, false);
	}

	/** Shows a screen in the container; with addToBackStack, Back returns to the screen before it. */
	void showScreen(Fragment fragment, boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
	}

	private Fragment currentScreen() {
		return getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** Back first closes what a screen has open (its save sheet, edit or select mode). */
	@Override
	public void onBackPressed() {
		Fragment screen = currentScreen();
		if (MtUtils.currentFragmentCount == 1) {
			if (screen instanceof MeasurementFragment && "meaurement".equals(MtUtils.currentFragment)) {
				((MeasurementFragment) screen).backToMeasurement();
				return;
			}
			if (screen instanceof CaliRecordsFragment && "cali_records".equals(MtUtils.currentFragment)) {
				((CaliRecordsFragment) screen).backToCaliRecordsFragment();
				return;
			}
			if (screen instanceof MrFragment && "mr_fragment".equals(MtUtils.currentFragment)) {
				((MrFragment) screen).backToMrFragment();
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Fragment screen = currentScreen();
		if (screen instanceof LocationFragment) {
			screen.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	// Connect

	/** 1: a pen was chosen, connect to it (once the link to the pen before it is gone); 0: unpaired. */
	@Override
	public void disconnectChangeMode(int value) {
		if (value == 1) {
			intializeBrsp();
		} else {
			// A connection still waiting for the pen is dropped
			connectingAddress = null;
			if (mBluetoothLeService != null && mBluetoothLeService.isConntetec() != BluetoothProfile.STATE_CONNECTED) {
				mBluetoothLeService.close();
			}
			showPenState();
		}
	}

	/** Sends one command to the pen through CaliFragment's frame writer. */
	@Override
	public void MLCWrite(String s, boolean b1) {
		if (mBluetoothLeService != null) {
			new CaliFragment().MLCWrite(s, b1);
		}
	}

	/**
	 * Scans for pens while the Connect screen is shown: a pen (a named device advertising the BRSP service)
	 * that the database lacks is added so that the list shows it, and the screen marks it as seen.
	 */
	@Override
	public void scanDevice() {
		BluetoothAdapter adapter = bluetoothAdapter();
		if (adapter != null && adapter.isEnabled()) {
			adapter.stopLeScan(penScan);
			adapter.startLeScan(penScan);
		}
	}

	// Measure

	/** Measure: the pen answers the echo with its Info and then measures. */
	@Override
	public void sendEchoCommand() {
		echoSent = true;
		MLCWrite("Echo", true);
	}

	@Override
	public void measurementCallMsRepalce(String dateTime, String penName, String measurementValue, String penModel,
			String penLocation, String penNotes, String penTemperature, String measurementType) {
		showScreen(MsReplaceFragment.newInstance(dateTime, penName, measurementValue, penModel, penLocation, penNotes,
				penTemperature, measurementType), true);
	}

	/** Connects the service to the paired pen, unless it is connected or already waiting for it. */
	@Override
	public void intializeBrsp() {
		String address = pairedPen();
		if (address == null || mBluetoothLeService == null || mBluetoothLeService.isConntetec() == BluetoothProfile.STATE_CONNECTED
				|| address.equals(connectingAddress)) {
			return;
		}
		mBluetoothLeService.close();
		if (mBluetoothLeService.initialize() && mBluetoothLeService.connect(address)) {
			connectingAddress = address;
		}
	}

	@Override
	public void btNameChange(String cmd) {
		MLCWrite(cmd, true);
	}

	@Override
	public void measurementSaveRecord(String dateTime, String penName, String measurementValue, String penModel,
			String penLocation, String penNotes, String penTemperature, String measurementType) {
		db.saveMsRecords(dateTime, penName, measurementValue, penModel, penLocation, penNotes, penTemperature,
				measurementType);
	}

	@Override
	public void sendSleepPen() {
		MLCWrite("Sleep", true);
	}

	// Calibrate

	@Override
	public void fridgeTabs(boolean enable) {
		for (int id : TABS) {
			findViewById(id).setEnabled(enable);
		}
	}

	@Override
	public void caliCallCaliRecords() {
		showScreen(new CaliRecordsFragment(), true);
	}

	@Override
	public void caliSaveCalRecord(String dateTime, String penModel, String pen_name, String calSolutionValue,
			String beforeValueCal, String calMode, String calType, int multiRecord, String penAddress) {
		db.saveCalRecord(dateTime, penModel, pen_name, calSolutionValue, beforeValueCal, calMode, calType,
				multiRecord, penAddress);
	}

	// Calibration records

	@Override
	public void caliRecordsCallCaliDetailRecords(int position) {
		showScreen(CaliRecordDetailFragment.newInstance(db.getCalRecords().get(position)), true);
	}

	@Override
	public void caliRecordsCallCaliSort() {
		showScreen(new CaliSortFragment(), true);
	}

	@Override
	public void caliRecordsDeleteRecord(String selectAll, ArrayList<String> listSelectedItems) {
		db.deleteCalRecord(selectAll, listSelectedItems);
	}

	@Override
	public List<DataModel> caliRecordsGetRecords() {
		return db.getCalRecords();
	}

	@Override
	public List<DataModel> caliRecordsGetAllRecords() {
		return db.getCalAllRecords("");
	}

	@Override
	public void calRecordsFromArrangeFrag() {
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public void caliFilterRecordFrag(String filterText) {
		showScreen(CaliFilterFragment.newInstance(filterText), true);
	}

	// Locations

	@Override
	public void updateLocationRecordPosition(String locationID) {
		db.updateLocationRecordPosition(locationID);
	}

	@Override
	public void LocationCallEnterLocation(String id, String isgps) {
		showOverLocations(EnterLocationFragment.newInstance(id, isgps));
	}

	@Override
	public void LocationCallEditLocation(String locationId, String isgps) {
		showOverLocations(EnterLocationFragment.newInstance(locationId, isgps));
	}

	/** Enter/edit location opens over the locations screen, which keeps its view (and its edit mode). */
	private void showOverLocations(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().hide(currentScreen()).add(R.id.container, fragment)
				.addToBackStack(null).commitAllowingStateLoss();
		getSupportFragmentManager().executePendingTransactions();
	}

	/** Back on the locations screen, it lists the locations afresh. */
	@Override
	public void onBackStackChanged() {
		if (currentScreen() instanceof LocationFragment) {
			((LocationFragment) currentScreen()).updateLocationValu1es();
		}
	}

	@Override
	public void deleteLocationRecord(String locationId) {
		db.deleteLocationRecord(locationId);
	}

	@Override
	public List<LocationModel> GetLocationRecords() {
		return db.getLoctionRecords();
	}

	@Override
	public List<LocationModel> GetLocationSortedRecords() {
		return db.getLoctionSortedRecords();
	}

	@Override
	public List<LocationModel> GetNON_GPSLocations() {
		return db.getLoctionNON_GPSRecords();
	}

	@Override
	public List<LocationModel> GetGPSLocations() {
		return db.getLoctionGPSRecords();
	}

	// Measurement records

	@Override
	public void mrDeleteRecord(String selectAll, ArrayList<String> listToDelete) {
		db.deleteMsRecord(selectAll, listToDelete);
	}

	@Override
	public void mrUpdateRecord(String selectAll, ArrayList<String> listToClear) {
		db.udpateMsRecord(selectAll, listToClear);
	}

	@Override
	public List<DataModel> mrGetRecords() {
		return db.getMsRecords();
	}

	@Override
	public List<DataModel> mrGetRecordsAll() {
		return db.getAllMsRecords();
	}

	@Override
	public void mrFragmentCallMrSort() {
		showScreen(new MrSortFragment(), true);
	}

	/** The argument is the row's position in mrGetRecords(). */
	@Override
	public void MrCallMrRecord(int position) {
		showScreen(MrRecordDetailFragment.newInstance(db.getMsRecords().get(position)), true);
	}

	@Override
	public List<DataModel> mrGetSelectedRecords(String selectAll, ArrayList<String> listSelectedItems) {
		return db.getMrRecords(selectAll, listSelectedItems);
	}

	@Override
	public void mrRecordsFromArrangeFrag() {
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public void mrFilterRecordFrag(String text) {
		Bundle arguments = new Bundle();
		arguments.putString("key_mrfilterText", text);
		Fragment filter = new MrFilterRecordsFragment();
		filter.setArguments(arguments);
		showScreen(filter, true);
	}

	@Override
	public void mrArrangeFromFilterFrag() {
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public List<DataModel> getMrMeasurementType() {
		return db.getAllMrMeasurementType();
	}

	@Override
	public List<DataModel> getMrDates() {
		return db.getAllMrDates();
	}

	@Override
	public List<DataModel> getMrLocations() {
		return db.getAllMrLocations();
	}

	@Override
	public List<DataModel> getMrDeviceName() {
		return db.getAllMrDeviceName();
	}

	// The pen

	private final StateMachine stateMachine = new StateMachine();
	/** Bytes from the pen that do not make a whole frame yet. */
	private final ByteArrayOutputStream penInput = new ByteArrayOutputStream();
	/** Set by the echo (Measure) until the pen's Info answers it. */
	private boolean echoSent;
	/** The pen the service is connecting to. */
	private String connectingAddress;

	private final BluetoothAdapter.LeScanCallback penScan = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			final String name = device.getName();
			if (name != null && MtUtils.parseUUIDs(scanRecord).contains(MtUtils.BRSP_SERVICE_UUID)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						penSeen(device.getAddress(), name);
					}
				});
			}
		}
	};

	private final BroadcastReceiver penReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				penConnected();
			} else if (BluetoothLeService.ACTION_Eco_Send.equals(action)) {
				// The link is ready: the pen answers Sleep with its Info
				penInput.reset();
				echoSent = false;
				sendSleepPen();
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				byte[] chunk = intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA);
				if (chunk != null) {
					for (String message : readFrames(chunk)) {
						penMessage(message);
					}
				}
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				penDisconnected();
			}
		}
	};

	private void listenToPen() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		filter.addAction(BluetoothLeService.ACTION_Eco_Send);
		filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(penReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(penReceiver, filter);
		}
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentResumed(FragmentManager fm, Fragment f) {
				if (f instanceof DisconnectFragment) {
					scanDevice();
				}
			}

			@Override
			public void onFragmentPaused(FragmentManager fm, Fragment f) {
				BluetoothAdapter adapter = bluetoothAdapter();
				if (f instanceof DisconnectFragment && adapter != null) {
					adapter.stopLeScan(penScan);
				}
			}
		}, false);
	}

	private BluetoothAdapter bluetoothAdapter() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		return manager == null ? null : manager.getAdapter();
	}

	private void penSeen(String address, String name) {
		if (!db.isPenSaved(address, name)) {
			ItemModel pen = new ItemModel();
			pen.penName = name;
			pen.penAddress = address;
			pen.penDel = "true";
			db.addPen(pen);
		} else {
			db.updatePenDel(address); // a pen removed from the list is listed again when it is seen
		}
		Fragment screen = currentScreen();
		if (screen instanceof DisconnectFragment) {
			((DisconnectFragment) screen).activePenAddress.put(address, MtUtils.getDate());
		}
	}

	/** The paired pen's address, or null when none or the demo pen is paired. */
	private String pairedPen() {
		String address = MtUtils.getSP(this, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
		return address == null || address.equals("") || address.equals("0") || address.equals("demo") ? null
				: address;
	}

	private void penConnected() {
		MtUtils.tryToConnect = false;
		if (DisconnectFragment.tryToConnectHandle != null) {
			DisconnectFragment.tryToConnectHandle.removeCallbacksAndMessages(null);
		}
		if (CustomProgressDilog.progressDialog != null) {
			CustomProgressDilog.progressDialog.dismiss();
		}
		MtUtils.setSP(this, MtConfig.SP_KEY_PEN_IS_OFFLINE, "false");
		stateMachine.setState(StateMachine.StateConnecting);
		Fragment screen = currentScreen();
		if (screen instanceof MeasurementFragment) {
			((MeasurementFragment) screen).setPenIsOfflineText("mainActivity");
		}
		showPenState();
	}

	private void penDisconnected() {
		echoSent = false;
		penInput.reset();
		// Left over from the link before: the service is already on its way to the pen now paired
		if (mBluetoothLeService != null && mBluetoothLeService.isConntetec() != BluetoothProfile.STATE_DISCONNECTED) {
			return;
		}
		connectingAddress = null;
		if (pairedPen() == null) {
			showPenState();
			return;
		}
		MtUtils.setSP(this, MtConfig.SP_KEY_PEN_IS_OFFLINE, "true");
		Fragment screen = currentScreen();
		if (screen instanceof CaliFragment) {
			((CaliFragment) screen).deviceDisconnected();
		}
		stateMachine.setState(StateMachine.CmdPair);
		if (screen instanceof MeasurementFragment) {
			((MeasurementFragment) screen).setPenIsOfflineText("mainActivity");
		}
		showPenState();
		// Waits for the pen to come back (its button pressed)
		intializeBrsp();
	}

	/** Redraws the visible screen from the state. */
	private void showPenState() {
		Fragment screen = currentScreen();
		if (screen instanceof MeasurementFragment) {
			((MeasurementFragment) screen).updateUI();
		} else if (screen instanceof CaliFragment) {
			((CaliFragment) screen).updateUI();
		}
	}

	/**
	 * Adds a chunk of the pen's output (at most 20 bytes) and returns the payloads of the frames it completes.
	 * The pen frames as the app does: 0xAA, 0x65, payload length, payload, checksum (low byte of the sum of
	 * 0x65, the length and the payload), CR, LF, 0. Bytes outside a frame and frames whose checksum or end does
	 * not match are dropped.
	 */
	private List<String> readFrames(byte[] chunk) {
		penInput.write(chunk, 0, chunk.length);
		byte[] in = penInput.toByteArray();
		List<String> payloads = new ArrayList<String>();
		int start = 0;
		while (start < in.length) {
			if (in[start] != (byte) 0xAA || (start + 1 < in.length && in[start + 1] != 0x65)) {
				start++;
				continue;
			}
			if (start + 3 > in.length || start + (in[start + 2] & 0xFF) + 7 > in.length) {
				break; // the rest of the frame is still on its way
			}
			int length = in[start + 2] & 0xFF;
			int sum = 0;
			for (int i = start + 1; i < start + 3 + length; i++) {
				sum += in[i];
			}
			int end = start + 3 + length;
			if ((byte) sum == in[end] && in[end + 1] == 13 && in[end + 2] == 10) {
				payloads.add(new String(in, start + 3, length, StandardCharsets.ISO_8859_1));
				start = end + 4;
			} else {
				start++;
			}
		}
		penInput.reset();
		penInput.write(in, start, in.length - start);
		return payloads;
	}

	/**
	 * Stores a message from the pen under the key its readers use, by its first field: Info, Result, CalNext,
	 * Cal, Check; Fac and Error only move the state. Then the visible screen is redrawn.
	 */
	private void penMessage(String message) {
		String[] fields = message.split("\\|");
		String kind = fields[0];
		if (kind.equals("Info")) {
			MtUtils.setSP(this, MtConfig.SP_KEY_LAST_LIVE_PEN_INFO, message);
			updatePen(fields);
			penInfo();
			Fragment screen = currentScreen();
			if (screen instanceof MeasurementFragment) {
				((MeasurementFragment) screen).updateBatteryInfo();
			} else if (screen instanceof DisconnectFragment) {
				((DisconnectFragment) screen).updateUI("");
			}
		} else if (kind.equals("Result")) {
			MtUtils.setSP(this, MtConfig.SP_KEY_LAST_LIVE_PEN_RESULT, message);
			stateMachine.setState(isLive() ? StateMachine.StateResultLive : StateMachine.StateResultHold);
		} else if (kind.equals("CalNext")) {
			MtUtils.setSP(this, MtConfig.SP_KEY_LAST_LIVE_PEN_CAL_NEXT, message);
			// "<solution>" while the pen calibrates a point, "<solution>>before>after" when the point is done
			stateMachine.setState(fields.length > 1 && fields[1].contains(">") ? StateMachine.StateMultCal
					: StateMachine.StateCal);
		} else if (kind.equals("Cal")) {
			MtUtils.setSP(this, MtConfig.SP_KEY_LAST_LIVE_PEN_CAL, message);
			stateMachine.setState(StateMachine.StateEndCal);
		} else if (kind.equals("Check")) {
			MtUtils.setSP(this, MtConfig.SP_KEY_LAST_LIVE_PEN_RESULT_PH_CHECK, message);
			stateMachine.setState(StateMachine.StateCheck);
		} else if (kind.equals("Fac")) {
			saveFactoryCal();
			stateMachine.setState(StateMachine.StateFac);
		} else if (kind.equals("Error")) {
			stateMachine.setState(StateMachine.StateEroor);
		} else {
			return;
		}
		showPenState();
	}

	/** The pen reports itself after the echo, after Sleep and when a reading or calibration ends. */
	private void penInfo() {
		int measState = MtUtils.measState;
		if (echoSent) {
			echoSent = false;
			stateMachine.setState(StateMachine.StateMeasuring);
		} else if (StateMachine.lastCommand == StateMachine.CmdSendSleepBeforeCal) {
			// Calibrate was pressed before the pen had reported: the press is finished now that its Info is stored
			StateMachine.lastCommand = 0;
			CaliFragment.calButtonClicked = true;
			if (currentScreen() instanceof CaliFragment) {
				currentScreen().getView().findViewById(R.id.btn_cal).performClick();
			}
			stateMachine.setState(StateMachine.StateReady);
		} else if (measState == StateMachine.StateResultLive
				&& StateMachine.lastCommand != StateMachine.CmdResultLiveEnd) {
			// The pen ended a live run by itself
			stateMachine.setState(StateMachine.StateLiveMeasurementComplete);
		} else if (measState == StateMachine.StateResultHold || measState == StateMachine.StateResultLive
				|| measState == StateMachine.StateLiveMeasurementComplete) {
			stateMachine.setState(StateMachine.StateMeasurementComplete);
		} else {
			stateMachine.setState(StateMachine.StateReady);
		}
	}

	private boolean isLive() {
		for (String field : MtUtils.getSP(this, MtConfig.SP_KEY_LAST_LIVE_PEN_INFO, "").split("\\|")) {
			if (field.startsWith("PTMode>")) {
				return field.split(">")[1].equalsIgnoreCase("Live");
			}
		}
		return false;
	}

	/** The pen's Info fills its row, so the Connect list shows its model and mode. */
	private void updatePen(String[] fields) {
		ItemModel pen = db.getPen(MtUtils.getSP(this, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0"));
		if (pen == null) {
			return;
		}
		for (int i = 1; i < fields.length; i++) {
			String value = fields[i].substring(fields[i].indexOf('>') + 1);
			if (fields[i].startsWith("PTType>")) {
				pen.penPTType = value;
			} else if (fields[i].startsWith("PTSol>")) {
				pen.penPTSol = value;
			} else if (fields[i].startsWith("PTMode>")) {
				pen.penPTMode = value.split(">")[0];
			} else if (fields[i].startsWith("CalSol>")) {
				pen.penCalSol = value;
			} else if (fields[i].startsWith("Alt>")) {
				pen.penAlt = value;
			} else if (fields[i].startsWith("Sal>")) {
				pen.penSal = value;
			}
		}
		pen.penDel = "true";
		db.updatePenInfo(pen);
	}

	/** A factory calibration is kept in the calibration records as "FAC CAL". */
	private void saveFactoryCal() {
		ItemModel pen = db.getPen(MtUtils.getSP(this, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0"));
		String penNo = pen == null ? "" : MtUtils.getPenNo(pen.penPTType);
		if (penNo.length() > 0) {
			String mode = MtUtils.getPenMode(Integer.parseInt(penNo), pen.penPTSol, pen.penPTType);
			caliSaveCalRecord(MtUtils.getDateTimeDb(this, MtUtils.getDate()), "PTBT" + penNo, pen.penName, "FAC CAL",
					"-----", mode, mode, 1, pen.penAddress);
		}
	}
}
