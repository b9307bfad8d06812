/*
 * Shows the host activity's saved locations as rows in a list, tracks the device position through
 * LocationManager, and lets the user mark one location as selected, add a location, or delete and
 * edit locations in an edit mode. All location records come from and go back to the host activity
 * through LocationFragListener, while the selection and GPS mode are kept in shared preferences
 * ("sp_gps_on" and MtConfig.SP_KEY_LOCATION). showLocationList rebuilds every row from those
 * preferences, the current latitude and longitude, and isEditModeOpened. It runs after permission
 * is granted, after each location fix, and after most user actions. onAttach must set ctx and
 * callBack before onCreateView, and findViews must run before registerListener and any rebuild.
 */
package com.selvatia.ultrapen.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.model.LocationModel;
import com.selvatia.ultrapen.model.LocationModel.LocationModelByDistance;
import com.selvatia.ultrapen.model.LocationModel.LocationModelByName;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class LocationFragment extends Fragment implements OnCheckedChangeListener, OnClickListener,
		LocationListener {
	private TextView txtReady, btnDone;
	/**
	 * Check-mark image of the row last marked as selected; a click on another row hides this one
	 * first, so the click handlers show only one mark at a time.
	 */
	private ImageView ivCorrectLastVisible;
	private TextView btnPlus, btnEdit, btnPreferences;
	private CheckBox cbOnOff;
	/**
	 * Host activity, cast in onAttach; it supplies the records and handles add, edit, delete and
	 * reorder requests.
	 */
	private LocationFragListener callBack;
	private Context ctx;
	private ViewGroup vg;
	/**
	 * Rows in display order; showLocationList and selectNearestLocation replace it by reference,
	 * so later clear and sort calls act on whatever list object was last assigned.
	 */
	private List<LocationModel> listLocations = new ArrayList<LocationModel>();
	/**
	 * True between txt_edit and txt_done; it turns row name taps into edit requests and stops
	 * location fixes from rebuilding the list.
	 */
	private boolean isEditModeOpened = false;
	/**
	 * Holds one inflated row per entry of listLocations after each rebuild; a delete removes a row
	 * here without rebuilding.
	 */
	LinearLayout llList;

	private LocationManager locationManager;
	/**
	 * Last GPS fix read by checkGPS; getCurrentLocation uses a local variable of the same name
	 * instead.
	 */
	Location location;
	/**
	 * Both still 0.0 means no fix yet: checkGPS and selectNearestLocation test for that pair
	 * before seeding coordinates.
	 */
	private double longitude = 0.0, latitude = 0.0;

	/**
	 * Set by getCurrentLocation only while both GPS and network providers are enabled; otherwise
	 * it stays at its previous value, initially null.
	 */
	private String provider;
	/**
	 * Matched against the request code in onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;

	private boolean deleteMode = false;
	
	/**
	 * Tag passed to MtUtils.syso for log lines.
	 */
	private String frgamnetName="LocationFragment";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		try {
			callBack = (LocationFragListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SettingFragListener");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views must be found before listeners are registered, and both must exist before
		// checkLocationPermission, because a granted permission leads straight to
		// showLocationList, which fills llList.
		vg = (ViewGroup) inflater.inflate(R.layout.lay_location, container,
				false);
		findViews();
		registerListener();

		checkLocationPermission();

		return vg;
	}

	// request permission for android 6 and higher
	public void checkLocationPermission() {

		int result = ContextCompat.checkSelfPermission(ctx,
				Manifest.permission.ACCESS_FINE_LOCATION);

		// The LocationManager is fetched first because getCurrentLocation dereferences it
		// immediately.
		if (result == PackageManager.PERMISSION_GRANTED) {
			locationManager = (LocationManager) getActivity().getSystemService(
					getActivity().LOCATION_SERVICE);
			getCurrentLocation();
			showLocationList();
		} else {
			// The request is made only when no rationale is due; otherwise nothing is requested
			// and the list stays empty until another path rebuilds it. The request goes through
			// the activity, so this fragment's onRequestPermissionsResult runs only if the
			// activity passes the result on.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(
					getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
				ActivityCompat
						.requestPermissions(
								getActivity(),
								new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
								PERMISSION_REQUEST_CODE);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case PERMISSION_REQUEST_CODE:
			// An empty grantResults array (a cancelled request) skips all work; a grant repeats
			// the steps of checkLocationPermission and then also subscribes to updates.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				int result = ContextCompat.checkSelfPermission(ctx,
						Manifest.permission.ACCESS_FINE_LOCATION);

				if (result == PackageManager.PERMISSION_GRANTED) {
					locationManager = (LocationManager) getActivity()
							.getSystemService(getActivity().LOCATION_SERVICE);
					getCurrentLocation();
					showLocationList();
					// Updates arrive at most every 400 ms after 1 m of movement, from the provider
					// chosen in getCurrentLocation(), which chooses none while a provider is off.
					if (provider != null)
						locationManager
								.requestLocationUpdates(provider, 400, 1, this);
				}
			}
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		int result = ContextCompat.checkSelfPermission(ctx,
				Manifest.permission.ACCESS_FINE_LOCATION);

		if (result == PackageManager.PERMISSION_GRANTED) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters this listener from every update request made by getCurrentLocation, checkGPS
		// and onRequestPermissionsResult; the null check covers the case where no call ever
		// fetched the manager.
		if (locationManager != null)
			locationManager.removeUpdates(this);
	}

	/**
	 * interface to commnicate with activity
	 */
	protected interface LocationFragListener {
		/**
		 * Called after a row is picked while GPS mode is off; the rebuild that follows keeps the
		 * callback's first record on top through sortAfterTopRecord.
		 */
		public void updateLocationRecordPosition(String locationID);

		/**
		 * Receives "new_location" with a null flag for a new entry, or the top record's id and
		 * isGps when the device is within the distance threshold of that record.
		 */
		public void LocationCallEnterLocation(String id, String isgps);

		public void LocationCallEditLocation(String locationId, String isgps);

		/**
		 * Called from a row's delete button; the row is removed from llList, but its model stays
		 * in listLocations until the next rebuild.
		 */
		public void deleteLocationRecord(String locationId);

		public List<LocationModel> GetLocationRecords();
		
		public List<LocationModel> GetLocationSortedRecords();

		public List<LocationModel> GetNON_GPSLocations();
		
		public List<LocationModel> GetGPSLocations();
	}

	/**
	 * Refreshed on every getCurrentLocation call; a location is read only when both are true.
	 */
	boolean gps_enabled = false;
	boolean network_enabled = false;

	/**
	 * function to show location list
	 */
	private void showLocationList() {
		// Any exception is printed and swallowed, leaving llList with only the rows added before
		// it was thrown.
		try {
			listLocations.clear();
			// An empty "sp_gps_on" shows every record, kept with the first on top when a selection
			// is saved and sorted otherwise. "GPS_ON" orders the records by distance. In the last
			// branch sorting runs on the list just cleared, so the rows appear in the order the
			// callback returns.
			if (MtUtils.getSP(ctx, "sp_gps_on", "").equalsIgnoreCase("")) {
				listLocations = callBack.GetLocationRecords();
				// With a saved name but no records, sortAfterTopRecord throws on get(0), and the
				// catch below leaves the list empty.
				if (MtUtils.getSP(ctx, MtConfig.SP_KEY_LOCATION, "").equals("")) {
					sorting();
				} else {
					sortAfterTopRecord();
				}
			} else if (MtUtils.getSP(ctx, "sp_gps_on", "").equalsIgnoreCase(
					"GPS_ON")) {
				selectNearestLocation();
			} else {
				sorting();
				listLocations = callBack.GetLocationRecords();
			}

			// Old rows are dropped before inflating new ones so a rebuild never duplicates
			// entries.
			llList.removeAllViews();

			for (int i = 0; i < listLocations.size(); i++) {
				final LocationModel lm = listLocations.get(i);
				final View child = getActivity().getLayoutInflater().inflate(
						R.layout.row_location, null);
				final ImageView ivCorrect = (ImageView) child
						.findViewById(R.id.iv_correct);
				final ImageView ivDelete = (ImageView) child
						.findViewById(R.id.iv_delete);
				final TextView tvName = (TextView) child
						.findViewById(R.id.tv_name);
				final TextView tvGps = (TextView) child
						.findViewById(R.id.tv_gps);
				final Button btnDelete = (Button) child
						.findViewById(R.id.btn_delete);
				final View line = child.findViewById(R.id.line);

				// This comparison is case-sensitive, unlike the equalsIgnoreCase checks on isGps
				// further down.
				if (lm.getIsGps().equals("on")) {
					tvGps.setVisibility(View.VISIBLE);
				}

				// Every row gets a separator except the first, which is hidden just below after
				// the row is added.
				line.setVisibility(View.VISIBLE);

				tvName.setText(lm.getLocationName());
				llList.addView(child);

				if (i == 0) {
					line.setVisibility(View.GONE);
				}

				// check if location value exist then show in list with correct
				// icon
				if (MtUtils.getSP(ctx, MtConfig.SP_KEY_LOCATION, "").length() >= 0
						&& !isEditModeOpened) {

					// A saved name marks only the top row, even if a lower row has the same name;
					// tag "1" marks the row as selected for the click handler.
					if (MtUtils.getSP(ctx, MtConfig.SP_KEY_LOCATION, "")
							.equals(lm.getLocationName())
							&& i == 0) {
						if (MtUtils.getSP(ctx, MtConfig.SP_KEY_LOCATION, "").equals("")) {
							ivCorrect.setVisibility(View.GONE);
						} else {
							ivCorrect.setVisibility(View.VISIBLE);
							ivCorrectLastVisible = ivCorrect;
							ivCorrect.setTag("1");
						}
					}

					// In GPS mode a GPS location on top is the nearest one after
					// selectNearestLocation, so it is marked automatically and its name and
					// coordinates are saved. The saved coordinates are also the fallback that
					// selectNearestLocation uses when there is no fix.
					if (i == 0
							&& MtUtils.getSP(ctx, "sp_gps_on", "")
									.equalsIgnoreCase("GPS_ON")) {
						if (lm.getIsGps().equalsIgnoreCase("on")) {

							ivCorrect.setVisibility(View.VISIBLE);
							ivCorrectLastVisible = ivCorrect;
							ivCorrect.setTag("1");
							// if selected location if gps is on then update
							// value in shared preference
							MtUtils.setSP(ctx, MtConfig.SP_KEY_LOCATION, lm.getLocationName());
							MtUtils.setSP(ctx, "sp_key_location_latitude", lm.getLatitude());
							MtUtils.setSP(ctx, "sp_key_location_longitude", lm.getLongitude());

						}

					}

				} else {

					for (int j = 0; j < llList.getChildCount(); j++) {
						final ImageView iv = (ImageView) llList.getChildAt(j)
								.findViewById(R.id.iv_delete);
						iv.setVisibility(View.VISIBLE);
						iv.setImageResource(R.drawable.img_delete_item);
					}
				}

				// click on name of location set value if do not want show
				// location value then set empty
				tvName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isEditModeOpened) {
							Log.i("location frag", "Edit mode");
							callBack.LocationCallEditLocation(
									lm.getLocationId(), lm.getIsGps());
						} else {
							Log.i("location frag", "done mode");
							if (ivCorrect.getTag().equals("0")) {
								// In GPS mode only a GPS row can be picked; its name and
								// coordinates are saved, and no reorder is requested, because
								// distance decides the order.
								if (MtUtils.getSP(ctx, "sp_gps_on", "")
										.equalsIgnoreCase("GPS_ON")
										&& lm.getIsGps().equalsIgnoreCase("on")) {
									ivCorrect.setVisibility(View.VISIBLE);
									ivCorrect.setTag("1");
									if (ivCorrect != ivCorrectLastVisible
											&& ivCorrectLastVisible != null) {
										ivCorrectLastVisible
												.setVisibility(View.GONE);
										ivCorrectLastVisible.setTag("0");

									}

									ivCorrectLastVisible = ivCorrect;
									// if gps is on then on click on list when
									// done mode
									MtUtils.setSP(ctx, MtConfig.SP_KEY_LOCATION, tvName
											.getText().toString());
									MtUtils.setSP(ctx, "sp_key_location_latitude",lm.getLatitude());
									MtUtils.setSP(ctx, "sp_key_location_longitude",lm.getLongitude());
								} else if (!MtUtils.getSP(ctx, "sp_gps_on", "")
										.equalsIgnoreCase("GPS_ON")
										|| !lm.getIsGps().equalsIgnoreCase(
												"off")) {
									// With GPS mode off, the "off" and "on" branches do the same
									// thing: only the name is saved, and the callback is asked to
									// reorder before the list rebuilds.
									if (MtUtils
											.getSP(ctx, "sp_gps_on", "")
											.equalsIgnoreCase("")
											&& lm.getIsGps()
													.equalsIgnoreCase("off")) {
										ivCorrect
												.setVisibility(View.VISIBLE);
										ivCorrect.setTag("1");
										if (ivCorrect != ivCorrectLastVisible
												&& ivCorrectLastVisible != null) {
											ivCorrectLastVisible
													.setVisibility(View.GONE);
											ivCorrectLastVisible.setTag("0");
										}
										ivCorrectLastVisible = ivCorrect;
										MtUtils.setSP(ctx, MtConfig.SP_KEY_LOCATION, tvName
												.getText().toString());
										updateLocationRecordsPositions(lm
												.getLocationId());
									} else if (MtUtils.getSP(ctx, "sp_gps_on", "")
											.equalsIgnoreCase("")
											&& lm.getIsGps().equalsIgnoreCase(
													"on")) {
										ivCorrect
												.setVisibility(View.VISIBLE);
										ivCorrect.setTag("1");
										if (ivCorrect != ivCorrectLastVisible
												&& ivCorrectLastVisible != null) {
											ivCorrectLastVisible
													.setVisibility(View.GONE);
											ivCorrectLastVisible.setTag("0");
										}
										ivCorrectLastVisible = ivCorrect;
										MtUtils.setSP(ctx, MtConfig.SP_KEY_LOCATION,
												tvName.getText().toString());
										updateLocationRecordsPositions(lm
												.getLocationId());
									}
								}
							} else {
								// Clears the saved name and rebuilds; in GPS mode the rebuild
								// marks the top GPS row again, so a deselect there does not last.
								Log.i("location frag", "sp key blank");
								ivCorrect.setVisibility(View.GONE);
								ivCorrect.setTag("0");
								MtUtils.setSP(ctx, MtConfig.SP_KEY_LOCATION, "");
								showLocationList();
							}
						}
					}
				});

				ivDelete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// Only in edit mode does the icon toggle this row's delete button; the
						// animation is chosen by the button state before the toggle, anti-rotation
						// when it is still hidden.
						if (isEditModeOpened) {
							Animation rotation;
							if (btnDelete.getVisibility() == View.GONE) {
								rotation = AnimationUtils.loadAnimation(ctx,
										R.anim.anim_rotation_anti);
							} else {
								rotation = AnimationUtils.loadAnimation(ctx,
										R.anim.anim_rotation);
							}

							rotation.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(
										Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									if (btnDelete.getVisibility() == View.GONE) {
										ivDelete.setImageResource(R.drawable.img_delete_item);
									} else {
										ivDelete.setImageResource(R.drawable.img_delete_item);
									}
								}

							});

							if (btnDelete.getVisibility() == View.VISIBLE) {
								btnDelete.setVisibility(View.GONE);
							} else {
								btnDelete.setVisibility(View.VISIBLE);
							}
						}
					}
				});

				btnDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only this row view is removed; the remaining rows and listLocations keep
						// their state until the next rebuild.
						callBack.deleteLocationRecord(lm.getLocationId());
						llList.removeView(child);
					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void updateLocationRecordsPositions(String locationID) {
		// Tells the host first so the rebuild reads records in their new order.
		callBack.updateLocationRecordPosition(locationID);
		showLocationList();
	}

	/**
	 * Needs locationManager set. It works only when both GPS and network providers are on;
	 * otherwise it opens the system location settings. It picks the best provider with empty
	 * criteria, listens for updates every 200 ms or 25 m, and seeds the coordinates from the
	 * cached fix, falling back to the network provider's fix. Exceptions are silently ignored.
	 */
	private void getCurrentLocation() {
		try {
			gps_enabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			network_enabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (gps_enabled && network_enabled) {
				Criteria criteria = new Criteria();
				provider = locationManager.getBestProvider(criteria, false);
				if (provider != null && !provider.equals("")) {
					if (ActivityCompat
							.checkSelfPermission(
									ctx,
									Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
							|| ActivityCompat
									.checkSelfPermission(
											ctx,
											Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
						Location location = locationManager
								.getLastKnownLocation(provider);
						// Updates are registered before the cached fix is read, so later fixes
						// arrive through onLocationChanged even when no cached one exists.
						locationManager.requestLocationUpdates(provider, 200,
								25, this);
						if (location != null) {
							// Locale.US keeps a decimal point in the formatted text so parseFloat
							// accepts it; the float keeps about seven significant digits, so
							// 12.3456789 becomes roughly 12.345679.
							longitude = Float.parseFloat(String.format(Locale.US, "%.7f",
									location.getLongitude()));
							latitude = Float.parseFloat(String.format(Locale.US, "%.7f",
									location.getLatitude()));
							MtUtils.syso(frgamnetName, "Longitude and latitude" + "in eneter location "
									+ longitude + " " + latitude);

						} else if (checkNetwork()) {
							// A 0 ms and 0 m request asks the network provider for every fix it
							// produces.
							locationManager.requestLocationUpdates(
									LocationManager.NETWORK_PROVIDER, 0, 0,
									this);
							if (locationManager != null) {
								location = locationManager
										.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
							}
							if (location != null) {
								longitude = Float.parseFloat(String
										.format(Locale.US, "%.7f", location.getLongitude()));
								latitude = Float.parseFloat(String.format(Locale.US,
										"%.7f", location.getLatitude()));
								MtUtils.syso(frgamnetName, "Longitude and latitude" + "in eneter location "
										+ longitude + " " + latitude);
							}
						}

						// Runs even with a null fix: onLocationChanged then skips the coordinates
						// but still rebuilds the list.
						this.onLocationChanged(location);

					}
				}
			} else { // show settings menu if gps is not on
				Intent myIntent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				ctx.startActivity(myIntent);
			}
		} catch (Exception e) {
		}

	}

	// check if network available to get location from network
	private boolean checkNetwork() {
		// Reports the network provider's current enabled state, read fresh on each call.
		return locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	// sort all location list by name and with gps and without gps
	private void sorting() {
		// With GPS available, locations whose isGps is "on" (as DataBase stores it) are listed
		// first, and each group is sorted by name.
		if (checkGPS()) { 
			List<LocationModel> _listLocationsGps = new ArrayList<LocationModel>();
			List<LocationModel> _listLocationsNonGps = new ArrayList<LocationModel>();

			for (int i = 0; i < listLocations.size(); i++) {
				LocationModel lm = listLocations.get(i);
				if (lm.getIsGps().equals("on")) {
					_listLocationsGps.add(lm);
				} else {
					_listLocationsNonGps.add(lm);
				}
			}

			Collections.sort(_listLocationsGps, new LocationModelByName());
			Collections.sort(_listLocationsNonGps, new LocationModelByName());

			listLocations.clear();

			for (int i = 0; i < _listLocationsGps.size(); i++) {
				listLocations.add(_listLocationsGps.get(i));
			}

			for (int i = 0; i < _listLocationsNonGps.size(); i++) {
				listLocations.add(_listLocationsNonGps.get(i));
			}
		} else {
			// Without GPS, and also without location permission because checkGPS then returns
			// false, the whole list is sorted by name. checkGPS can call showLocationList when the
			// first fix arrives, so this sort can start a nested rebuild.
			Collections.sort(listLocations, new LocationModelByName());
		}

	}


	// keep the first record on top and sort all the rest of records by name
	private void sortAfterTopRecord() {
		// Keeps the first record and sorts the rest by name, so [C, B, A] becomes [C, A, B]; an
		// empty list throws IndexOutOfBoundsException at get(0).
		List<LocationModel> otherLocations = new ArrayList<LocationModel>();

		for (int i = 1; i < listLocations.size(); i++) {
			LocationModel lm = listLocations.get(i);
			otherLocations.add(lm);
		}

		Collections.sort(otherLocations, new LocationModelByName());

		LocationModel firstLocation = listLocations.get(0);

		listLocations.clear();
		listLocations.add(firstLocation);

		for (int i = 0; i < otherLocations.size(); i++) {
			listLocations.add(otherLocations.get(i));
		}

	}

	/**
	 * register listener
	 */
	private void registerListener() {
		// This fragment handles every click and check change itself, switching on the view id.
		cbOnOff.setOnCheckedChangeListener(this);
		btnDone.setOnClickListener(this);
		btnPlus.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		btnPreferences.setOnClickListener(this);
	}

	private void findViews() {
		cbOnOff = (CheckBox)vg.findViewById(R.id.cb_on_off);
		btnPlus = (TextView) vg.findViewById(R.id.txt_plus);
		btnDone = (TextView) vg.findViewById(R.id.txt_done);
		btnEdit = (TextView) vg.findViewById(R.id.txt_edit);
		llList = (LinearLayout) vg.findViewById(R.id.ll_list);
		txtReady = (TextView) vg.findViewById(R.id.txt_ready);
		btnPreferences = (TextView) vg.findViewById(R.id.txt_preferences);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.cb_on_off:
			MtUtils.syso(frgamnetName, "Gps button "+isChecked);
			if (isChecked) {
				if (checkGPS()) { // checkbox is on and gps is on then set
									// this value in shared preference
					MtUtils.syso(frgamnetName, "checkgps() if"+checkGPS());
					cbOnOff.setChecked(true);
					MtUtils.setSP(ctx, "sp_gps_on", "GPS_ON");
				} else {// checkbox is on and gps is off then clear the
							// value and open the location settings
					MtUtils.syso(frgamnetName, "checkgps() else");
					cbOnOff.setChecked(false);
					MtUtils.setSP(ctx, "sp_gps_on", "");

					onGPS();

				}

			} else {// checkbox is off then clear this value in shared
						// preference
				cbOnOff.setChecked(false);
				MtUtils.setSP(ctx, "sp_gps_on", "");
			}
			// Each toggle clears the saved selection, so the rebuild recomputes the marks; in GPS
			// mode it marks the nearest GPS row again.
			MtUtils.setSP(ctx, MtConfig.SP_KEY_LOCATION, "");
			showLocationList();
			
			break;
		default:
			break;
		}
		
		
	}

	// go to the menu to enable gps
	private void onGPS() {
		// Opens the system location settings with startActivity, so no result comes back here;
		// onResume picks up the new GPS state.
		Intent intent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		ctx.startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On return from settings, checking the box fires onCheckedChanged only if it was
		// unchecked. With GPS off, unchecking clears the mode through the listener, and sorting
		// reorders listLocations without rebuilding the rows. With GPS on but the mode not saved,
		// nothing changes.
		if (checkGPS()
				&& MtUtils.getSP(ctx, "sp_gps_on", "").equalsIgnoreCase(
						"GPS_ON")) {
			cbOnOff.setChecked(true);
		} else if (checkGPS() == false) { // if gps off then uncheck and sort

			cbOnOff.setChecked(false);

			sorting();
		}
	}

	// function to check gps have or not
	private boolean checkGPS() {
		// Returns false without fine or coarse permission; otherwise it returns the GPS provider's
		// enabled state. Each call also refreshes locationManager, registers GPS updates every
		// 1000 ms or 1 m, and may seed the coordinates and rebuild the list.
		boolean locationServiceEnabled = false;
		locationManager = (LocationManager) getActivity().getSystemService(
				getActivity().LOCATION_SERVICE);
		if (ActivityCompat.checkSelfPermission(ctx,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat
						.checkSelfPermission(ctx,
								Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			locationServiceEnabled = false;
		}else{
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000, 1, this);

		if (locationManager != null) {
			location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			// The cached fix is used only while no coordinates exist, so a newer fix is never
			// replaced by this one; unlike the other paths, the values are stored without
			// rounding.
			if (location != null && latitude == 0 && longitude == 0) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				if (ctx != null && !isEditModeOpened)
					showLocationList();
			}

		}
			locationServiceEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
		return locationServiceEnabled;
	}

	// show dialog if gps is off then show this warning
		private void showWarningDialog() {
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_location);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout llDismiss = (LinearLayout) dialog
				.findViewById(R.id.ll_dismiss);
		llDismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_plus:
			try {
				// The device position is compared with the top record; with no rows, get(0) throws
				// and the catch below treats the tap as a new location.
				LocationModel currentLocations = listLocations.get(0);
				MtUtils.getSP(ctx, MtConfig.SP_KEY_LOCATION, "");
				String newLocationId = currentLocations.getLocationId();

				// Needs GPS mode and at least one non-empty coordinate; if only one is empty,
				// parseFloat throws NumberFormatException, which the catch prints without opening
				// anything.
				if (MtUtils.getSP(ctx, "sp_gps_on", "")
						.equalsIgnoreCase("GPS_ON")
						&& (!currentLocations.getLatitude().equals("") || !currentLocations
								.getLongitude().equals(""))) {

					double distance = distance(latitude, longitude,
							Float.parseFloat(currentLocations.getLatitude()),
							Float.parseFloat(currentLocations.getLongitude()));
					// Points one degree of longitude apart on the equator give about 69.09, times
					// 1000 is 69090, above 10, so a new location opens. Identical points give 0
					// and reuse the top record; NaN, which acos returns when rounding pushes its
					// argument past 1, also fails the test and reuses it.
					distance = distance * 1000;
					if (distance > 10) {
						callBack.LocationCallEnterLocation("new_location",null);
					} else {
						callBack.LocationCallEnterLocation(newLocationId,currentLocations.getIsGps());
					}
				} else {
					callBack.LocationCallEnterLocation("new_location",null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only an out-of-range index from an empty list maps to a new location; other
				// exceptions are printed only.
				if (e.toString().contains(
						"java.lang.IndexOutOfBoundsException")) {
					callBack.LocationCallEnterLocation("new_location",null);
				}
			}
			break;

		case R.id.txt_preferences:
			// Returns to the previous entry on the host's back stack.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.txt_edit:
			enableEditView();
			break;
		case R.id.txt_done:
			disableEditView();
			break;
		default:
			break;
		}
	}

	/**
	 * @desc disable edit view after editing all locations
	 */
	private void disableEditView() {
		// The add button is hidden here, so txt_plus can be reached only in edit mode. Only the
		// row whose mark is ivCorrectLastVisible keeps it, then the rebuild recomputes all marks
		// from the saved name.
		isEditModeOpened = false;
		btnPlus.setVisibility(View.GONE);
		btnEdit.setVisibility(View.VISIBLE);
		txtReady.setText(getString(R.string.location_bottom));
		btnDone.setVisibility(View.GONE);
		btnPreferences.setVisibility(View.VISIBLE);

		for (int i = 0; i < llList.getChildCount(); i++) {
			final View row = llList.getChildAt(i);
			final ImageView iv = (ImageView) row.findViewById(R.id.iv_correct);
			final Button btnDelete = (Button) row.findViewById(R.id.btn_delete);
			btnDelete.setVisibility(View.GONE);

			if (ivCorrectLastVisible == iv) {
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.img_selected_list);
			} else {
				iv.setVisibility(View.GONE);
				iv.setImageResource(R.drawable.img_selected_list);
			}

		}

		showLocationList();

	}

	/**
	 * @desc enable edit view
	 */
	private void enableEditView() {
		// Existing rows switch to delete icons in place; rows built later in edit mode get them
		// from the edit-mode loop in showLocationList.
		isEditModeOpened = true;
		btnPlus.setVisibility(View.VISIBLE);
		btnEdit.setVisibility(View.GONE);
		txtReady.setText(getString(R.string.location_bottom1));
		btnDone.setVisibility(View.VISIBLE);
		btnPreferences.setVisibility(View.GONE);

		for (int i = 0; i < llList.getChildCount(); i++) {
			final View row = llList.getChildAt(i);
			final ImageView iv = (ImageView) row.findViewById(R.id.iv_delete);
			final ImageView ivCorrect = (ImageView) row.findViewById(R.id.iv_correct);

			ivCorrect.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.img_delete_item);
		}

	}

	@Override
	public void onLocationChanged(Location location) {
		// Both coordinates go through the same rounding as getCurrentLocation; in GPS mode each
		// rebuild reorders the rows by distance from the new position.
		if (location != null) {
			longitude = Float.parseFloat(String.format(Locale.US, "%.7f", location
					.getLongitude()));
			latitude = Float.parseFloat(String.format(Locale.US, "%.7f", location
					.getLatitude()));
			MtUtils.syso(frgamnetName, "Longitude and latitude" + " " + longitude + " "
					+ latitude);
		}

		if (ctx != null && !isEditModeOpened)
			showLocationList();
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Rebuilds for any request or result code.
		showLocationList();
	}

	/**
	 * Public entry point that lets the host force a rebuild.
	 */
	public void updateLocationValu1es() {
		showLocationList();
	}

	/*
	 * method to select the location nearest to us. This functionality works
	 * when GPS is ON: gps locations are sorted by distance, followed by the
	 * other locations sorted by name.
	 */
	
	private void selectNearestLocation() {
		// With no fix yet, saved coordinates such as "12.5" and "-3.25" stand in for the device
		// position; a non-numeric value throws NumberFormatException, which showLocationList
		// catches.
		if(longitude == 0 && latitude == 0){
			if (MtUtils.getSP(ctx, "sp_key_location_latitude", "").length() > 0
					&& MtUtils.getSP(ctx, "sp_key_location_longitude", "").length() > 0) {
			longitude = Float.parseFloat(MtUtils.getSP( ctx, "sp_key_location_longitude", ""));
			latitude = Float.parseFloat(MtUtils.getSP( ctx, "sp_key_location_latitude", ""));
			}
		}
		if (MtUtils.getSP( ctx, "sp_gps_on", "")
				.equalsIgnoreCase("GPS_ON")) {
			List<LocationModel> gpsLocations = callBack.GetGPSLocations();
			List<LocationModel> nonGpsLocations = callBack.GetNON_GPSLocations();
			List<LocationModel> listGPS = new ArrayList<LocationModel>();
			List<LocationModel> listNON_GPS = new ArrayList<LocationModel>();
			if (gpsLocations.size() > 0) {
				for (int i = 0; i < gpsLocations.size(); i++) {
					LocationModel lm = gpsLocations.get(i);
					// Copies keep the distance value off the objects the callback returned; the
					// distance is stored as text, for example "69.09...".
					LocationModel lm1 = new LocationModel();
					lm1.setLocationId(lm.getLocationId());
					lm1.setLocationName(lm.getLocationName());
					lm1.setLatitude(lm.getLatitude());
					lm1.setLongitude(lm.getLongitude());
					lm1.setIsGps(lm.getIsGps());
					lm1.setSortestDistence(distance(latitude, longitude,
							Float.parseFloat(lm.getLatitude()),
							Float.parseFloat(lm.getLongitude())) + "");

					listGPS.add(lm1);
				}
			}
			if (nonGpsLocations.size() > 0) {
				for (int i = 0; i < nonGpsLocations.size(); i++) {
					LocationModel lm = nonGpsLocations.get(i);
					LocationModel lm1 = new LocationModel();
					lm1.setLocationId(lm.getLocationId());
					lm1.setLocationName(lm.getLocationName());
					lm1.setLatitude(lm.getLatitude());
					lm1.setLongitude(lm.getLongitude());
					lm1.setIsGps(lm.getIsGps());
					listNON_GPS.add(lm1);
				}
			}

			// GPS locations come first in distance order, then non-GPS locations in name order, in
			// a new list that replaces listLocations.
			Collections.sort(listGPS, new LocationModelByDistance());

			Collections.sort(listNON_GPS, new LocationModelByName());
			listGPS.addAll(listNON_GPS);
			listLocations = listGPS;
		}	

	}

	/**
	 * Uses the spherical law of cosines on degree inputs: the central angle is turned back into
	 * degrees and scaled by 60 and 1.1515. Two equator points one degree of longitude apart give 1
	 * × 60 × 1.1515 = 69.09.
	 */
	private double distance(double lat1, double lon1, double lat2, double lon2) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515;
		return dist;
	}

	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

}
