/*
 * Drives the locations list opened from Preferences and the enter/edit screen it leads to. A GPS
 * fix is simulated before each test through the shadow LocationManager. Locations are seeded into
 * MainActivity.db or added on screen, then checked by the names listed, the check mark on each
 * row, and the location stored under SP_KEY_LOCATION. The tests cover adding, editing and
 * deleting, choosing the current location, GPS ordering by distance, reuse of a nearby GPS
 * location, the permission result, and removal of the screen's location listener.
 */
package com.selvatia.ultrapen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvatia.ultrapen.model.LocationModel;
import com.selvatia.ultrapen.ui.MainActivity;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The locations screen, opened from Preferences, and the enter/edit location screen it opens. */
public class LocationsTest extends Screens {

	@Before
	public void standInParis() {
		// The fix is latitude 48.8566 and longitude 2.3522, timed now, and every distance in these
		// tests is measured from it.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.8566);
		here.setLongitude(2.3522);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	private void openLocations() {
		click(R.id.tab_preferences);
		click(R.id.txt_location);
	}

	private List<String> names() {
		return rows(R.id.ll_list, R.id.tv_name);
	}

	/**
	 * Visibility of the iv_correct check mark in the given row of the list.
	 */
	private int checkMark(int row) {
		return ((ViewGroup) view(R.id.ll_list)).getChildAt(row).findViewById(R.id.iv_correct).getVisibility();
	}

	/**
	 * The current location's name from preferences, or "" when none is chosen.
	 */
	private String location() {
		return MtUtils.getSP(activity, MtConfig.SP_KEY_LOCATION, "");
	}

	@Test
	public void addEditAndDelete() {
		openLocations();
		click(R.id.txt_edit);
		click(R.id.txt_plus);
		assertEquals("New location", text(R.id.tv_title));
		((TextView) view(R.id.et_location_name)).setText("Lake");
		// Ticking cb_gps stores the simulated fix with the new location, as the coordinates
		// checked below show.
		click(R.id.cb_gps);
		click(R.id.txt_save);
		// Back on the list, still in edit mode
		assertEquals(Arrays.asList("Lake"), names());
		assertEquals(View.VISIBLE, view(R.id.txt_done).getVisibility());
		LocationModel lake = MainActivity.db.getLoctionRecords().get(0);
		assertEquals("on", lake.getIsGps());
		// Coordinates are stored as strings with seven decimals.
		assertEquals("48.8566000", lake.getLatitude());
		assertEquals("2.3522000", lake.getLongitude());

		// In edit mode a name click opens the location for editing instead of choosing it.
		clickRow(R.id.ll_list, 0, R.id.tv_name);
		assertEquals("Edit location", text(R.id.tv_title));
		assertEquals("Lake", text(R.id.et_location_name));
		((TextView) view(R.id.et_location_name)).setText("Pond");
		click(R.id.txt_save);
		assertEquals(Arrays.asList("Pond"), names());
		// Renaming keeps the stored coordinates.
		assertEquals("48.8566000", MainActivity.db.getLoctionRecords().get(0).getLatitude());

		// Removal takes iv_delete and then the row's btn_delete.
		clickRow(R.id.ll_list, 0, R.id.iv_delete);
		clickRow(R.id.ll_list, 0, R.id.btn_delete);
		assertEquals(0, names().size());
		assertEquals(0, MainActivity.db.getLoctionRecords().size());
	}

	@Test
	public void pickTheCurrentLocation() {
		MainActivity.db.saveLocationRecord("Lake", "", "", "off");
		MainActivity.db.saveLocationRecord("Attic", "", "", "off");
		openLocations();
		// Without coordinates or GPS the list is in name order.
		assertEquals(Arrays.asList("Attic", "Lake"), names());
		// Row 1 is Lake, and outside edit mode a name click makes it the current location.
		clickRow(R.id.ll_list, 1, R.id.tv_name);
		assertEquals("Lake", location());
		// The current location leads the list, checked
		assertEquals(Arrays.asList("Lake", "Attic"), names());
		assertEquals(View.VISIBLE, checkMark(0));
		assertEquals(View.GONE, checkMark(1));
		// and stays so when the screen opens again
		click(R.id.txt_preferences);
		click(R.id.txt_location);
		assertEquals(View.VISIBLE, checkMark(0));
		clickRow(R.id.ll_list, 0, R.id.tv_name);
		// Clicking the current location again clears it.
		assertEquals("", location());
		assertEquals(View.GONE, checkMark(0));
	}

	@Test
	public void gpsSortsByDistanceAndPicksTheNearest() {
		MainActivity.db.saveLocationRecord("Attic", "", "", "off");
		// The second argument is longitude and the third latitude, so Near lies about 18 km from
		// the fix and Far about 344 km.
		MainActivity.db.saveLocationRecord("Far", "-0.1278000", "51.5074000", "on");
		MainActivity.db.saveLocationRecord("Near", "2.1204000", "48.8049000", "on");
		openLocations();
		// GPS off: the GPS locations first, each group by name
		assertEquals(Arrays.asList("Far", "Near", "Attic"), names());
		// Turning GPS on stores GPS_ON under sp_gps_on, orders GPS locations by distance and makes
		// the nearest the current location.
		click(R.id.cb_on_off);
		assertEquals("GPS_ON", MtUtils.getSP(activity, "sp_gps_on", ""));
		assertEquals(Arrays.asList("Near", "Far", "Attic"), names());
		assertEquals("Near", location());
		assertEquals(View.VISIBLE, checkMark(0));
		// Turning GPS off clears the flag and the chosen location and restores name order.
		click(R.id.cb_on_off);
		assertEquals("", MtUtils.getSP(activity, "sp_gps_on", ""));
		assertEquals(Arrays.asList("Far", "Near", "Attic"), names());
		assertEquals("", location());
	}

	@Test
	public void plusReusesTheNearestGpsLocationWithin16Metres() {
		// About 15 m east of the stand-in position
		MainActivity.db.saveLocationRecord("Cafe", "2.3524000", "48.8566000", "on");
		openLocations();
		click(R.id.cb_on_off);
		click(R.id.txt_edit);
		// With GPS on, plus opens Cafe for editing instead of a new location. Cafe is 0.0002° of
		// longitude away, about 0.0002 × 111.3 km × cos 48.86° ≈ 14.7 m.
		click(R.id.txt_plus);
		assertEquals("Edit location", text(R.id.tv_title));
		assertEquals("Cafe", text(R.id.et_location_name));
	}

	@Test
	public void grantingThePermissionWithTheNetworkOffListsTheLocations() {
		MainActivity.db.saveLocationRecord("Lake", "", "", "off");
		// Location permissions start denied here, so opening the screen requests them.
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		openLocations();
		// Granted while the network provider is off
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The result is delivered by hand with the screen's request code, and the list must still
		// fill while the network provider is off.
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Arrays.asList("Lake"), names());
	}

	@Test
	public void leavingTheScreenStopsItsLocationUpdates() {
		openLocations();
		// The screen is the fragment in R.id.container, and it registers itself as the location
		// listener.
		Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(locationManager).getRequestLocationUpdateListeners().contains(screen));
		click(R.id.txt_preferences);
		// Returning to Preferences removes the screen from the listeners.
		assertFalse(shadowOf(locationManager).getRequestLocationUpdateListeners().contains(screen));
	}
}
