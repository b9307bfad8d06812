package com.selvatia.ultrapen.ui;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.model.LocationModel;
import com.selvatia.ultrapen.utils.MtUtils;

import java.util.Locale;

/**
 * Enters a new location (id "new_location") or edits a stored one: the id LocationFragment passes
 * when a stored location is edited, or when the nearest stored location is close enough to be
 * reused. Save stores the name and the GPS choice ("on"/"off"); with GPS on, a location that has
 * no position yet gets the last known one. Then it goes back to LocationFragment, shown under it, which
 * lists the locations afresh.
 */
public class EnterLocationFragment extends Fragment implements OnClickListener {

	private ViewGroup vg;
	private Context ctx;
	private TextView btnLocations, btnSave, tvTitle;
	private EditText etLocationName;
	private CheckBox cbGps;
	private String locationId;
	// The stored location being edited; null for a new one.
	private LocationModel location;

	private String frgamnetName = "EnterLocationFragment";

	public static EnterLocationFragment newInstance(String locationId, String isGps) {
		Bundle args = new Bundle();
		args.putString("location_id", locationId);
		args.putString("location_is_gps", isGps);
		EnterLocationFragment fragment = new EnterLocationFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vg = (ViewGroup) inflater.inflate(R.layout.lay_enter_location, container, false);
		findViews();
		registerListener();
		locationId = getArguments().getString("location_id");
		String isGps = getArguments().getString("location_is_gps");
		location = null;
		for (LocationModel lm : MainActivity.db.getLoctionRecords()) {
			if (lm.getLocationId().equals(locationId)) {
				location = lm;
			}
		}
		if (location == null) {
			tvTitle.setText(getString(R.string.new_location));
			// A new location follows the GPS switch of the locations screen.
			cbGps.setChecked(MtUtils.getSP(ctx, "sp_gps_on", "").equalsIgnoreCase("GPS_ON"));
		} else {
			tvTitle.setText(getString(R.string.edit_location));
			etLocationName.setText(location.getLocationName());
			cbGps.setChecked("on".equalsIgnoreCase(isGps != null ? isGps : location.getIsGps()));
		}
		return vg;
	}

	private void registerListener() {
		btnLocations.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	private void findViews() {
		btnLocations = (TextView) vg.findViewById(R.id.txt_locations);
		btnSave = (TextView) vg.findViewById(R.id.txt_save);
		tvTitle = (TextView) vg.findViewById(R.id.tv_title);
		etLocationName = (EditText) vg.findViewById(R.id.et_location_name);
		cbGps = (CheckBox) vg.findViewById(R.id.cb_gps);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_save:
			saveLocation();
			break;
		case R.id.txt_locations:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		}
	}

	private void saveLocation() {
		String name = etLocationName.getText().toString().trim();
		if (name.length() == 0) {
			etLocationName.setError(getString(R.string.location_name_missing));
			return;
		}
		String longitude = "", latitude = "", gps = "off";
		if (cbGps.isChecked()) {
			gps = "on";
			// A stored GPS location keeps its position when only its name changes.
			if (location != null && "on".equalsIgnoreCase(location.getIsGps())
					&& location.getLongitude() != null && location.getLongitude().length() > 0) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
			} else {
				Location position = getLastPosition();
				if (position == null) {
					Toast.makeText(ctx, getString(R.string.location_no_position), Toast.LENGTH_LONG).show();
					return;
				}
				// Formatted like LocationFragment's positions, with a dot on any locale.
				longitude = String.format(Locale.US, "%.7f", position.getLongitude());
				latitude = String.format(Locale.US, "%.7f", position.getLatitude());
			}
		}
		MtUtils.syso(frgamnetName, "save " + locationId + " " + name + " " + gps + " " + longitude + " "
				+ latitude);
		if (location == null) {
			MainActivity.db.saveLocationRecord(name, longitude, latitude, gps);
		} else {
			MainActivity.db.updateLocationRecord(locationId, name, longitude, latitude, gps);
		}
		getActivity().getSupportFragmentManager().popBackStack();
	}

	// The last known position of the GPS provider, else of the network provider; null without a
	// fix or without the location permission.
	private Location getLastPosition() {
		LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		Location position = null;
		try {
			position = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (position == null) {
				position = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
			// A device without one of the providers.
		}
		return position;
	}
}
