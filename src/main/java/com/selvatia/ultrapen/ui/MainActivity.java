package com.selvatia.ultrapen.ui;

import java.util.ArrayList;
import java.util.List;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selvatia.ultrapen.BluetoothLeService;
import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.db.DataBase;
import com.selvatia.ultrapen.model.DataModel;
import com.selvatia.ultrapen.model.LocationModel;
import com.selvatia.ultrapen.utils.MtUtils;

/**
 * The host activity: one container for the screens above a tab bar (Connect, Measure, Calibrate, Records,
 * Preferences). It holds the database and the bound Bluetooth LE service that the fragments read, and it
 * implements the fragments' listeners, each through its DataBase method.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		DisconnectFragment.DisconnectFragListener, MeasurementFragment.MeasuremenFragListener,
		CaliFragment.CaliFragListener, CaliRecordsFragment.CaliRecordsFragListener,
		CaliSortFragment.CaliSortFragListener, LocationFragment.LocationFragListener {

	public static DataBase db;
	public static BluetoothLeService mBluetoothLeService;

	private static final int[] TABS = { R.id.tab_connect, R.id.tab_measure, R.id.tab_calibrate, R.id.tab_records,
			R.id.tab_preferences };

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			mBluetoothLeService.initialize();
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
		bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		if (savedInstanceState == null) {
			onClick(findViewById(R.id.tab_connect));
		}
	}

	@Override
	protected void onDestroy() {
		unbindService(mServiceConnection);
		super.onDestroy();
	}

	/** A tab opens its screen afresh, with nothing behind it. */
	@Override
	public void onClick(View v) {
		Fragment screen;
		switch (v.getId()) {
		case R.id.tab_measure:
			screen = new MeasurementFragment();
			break;
		case R.id.tab_calibrate:
			screen = new CaliFragment();
			break;
		case R.id.tab_records:
			screen = new CaliRecordsFragment();
			break;
		case R.id.tab_preferences:
			screen = new PreferencesFragment();
			break;
		default:
			screen = new DisconnectFragment();
			break;
		}
		getSupportFragmentManager().popBackStackImmediate(null,
				android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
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

	@Override
	public void disconnectChangeMode(int value) {
	}

	@Override
	public void MLCWrite(String s, boolean b1) {
	}

	@Override
	public void scanDevice() {
	}

	// Measure

	@Override
	public void sendEchoCommand() {
	}

	@Override
	public void measurementCallMsRepalce(String dateTime, String penName, String measurementValue, String penModel,
			String penLocation, String penNotes, String penTemperature, String measurementType) {
		showScreen(MsReplaceFragment.newInstance(dateTime, penName, measurementValue, penModel, penLocation, penNotes,
				penTemperature, measurementType), true);
	}

	@Override
	public void intializeBrsp() {
	}

	@Override
	public void btNameChange(String cmd) {
	}

	@Override
	public void measurementSaveRecord(String dateTime, String penName, String measurementValue, String penModel,
			String penLocation, String penNotes, String penTemperature, String measurementType) {
		db.saveMsRecords(dateTime, penName, measurementValue, penModel, penLocation, penNotes, penTemperature,
				measurementType);
	}

	@Override
	public void sendSleepPen() {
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
		showScreen(EnterLocationFragment.newInstance(id, isgps), true);
	}

	@Override
	public void LocationCallEditLocation(String locationId, String isgps) {
		showScreen(EnterLocationFragment.newInstance(locationId, isgps), true);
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
}
