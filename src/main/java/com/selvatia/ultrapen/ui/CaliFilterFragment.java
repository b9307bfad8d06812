package com.selvatia.ultrapen.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.model.DataModel;
import com.selvatia.ultrapen.utils.MtUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The calibration records' counterpart of MrFilterRecordsFragment: lists the distinct values of the
 * field named by the filter text ("Device name", "Date and Time" or "Measurement Type"). At most
 * one value is marked; it is stored under key_cal_* and mirrored in MtUtils.calibration*, which
 * DataBase.getCalRecords reads.
 */
public class CaliFilterFragment extends Fragment implements OnClickListener {

	private ViewGroup vg;
	private Context ctx;
	private LinearLayout llList;
	private TextView btnNone, btnArrange;
	private String filterText;
	private ImageView ivCorrectLastVisible;

	public static CaliFilterFragment newInstance(String filterText) {
		Bundle args = new Bundle();
		args.putString("key_calfilterText", filterText);
		CaliFilterFragment fragment = new CaliFilterFragment();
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
		vg = (ViewGroup) inflater.inflate(R.layout.lay_cali_filter, container, false);
		findViews();
		registerListener();
		filterText = getArguments().getString("key_calfilterText");
		showFilterList();
		return vg;
	}

	// The preference key of the filter text; an unknown text has none and lists nothing.
	private String getKey() {
		if (filterText.equals("Device name")) {
			return "key_cal_device_name";
		} else if (filterText.equals("Date and Time")) {
			return "key_cal_date_time";
		} else if (filterText.equals("Measurement Type")) {
			return "key_cal_measurement_type";
		}
		return null;
	}

	// Stores the chosen value ("" = none) and sets the MtUtils field of the same filter.
	private void setFilter(String value) {
		MtUtils.setSP(ctx, getKey(), value);
		if (filterText.equals("Device name")) {
			MtUtils.calibrationDeviceName = value;
		} else if (filterText.equals("Date and Time")) {
			MtUtils.calibrationDate = value;
		} else {
			MtUtils.calibrationMeasurmentType = value;
		}
	}

	private void showFilterList() {
		llList.removeAllViews();
		ivCorrectLastVisible = null;
		if (getKey() == null) {
			return;
		}
		// Device names and measurement types come back in measurementType, dates (the date
		// column) in caliDateTime.
		List<DataModel> list;
		if (filterText.equals("Device name")) {
			list = MainActivity.db.getAllDeviceName();
		} else if (filterText.equals("Date and Time")) {
			list = MainActivity.db.getAllCalibrationDates();
		} else {
			list = MainActivity.db.getAllMeasurmentTypes();
		}
		String selected = MtUtils.getSP(ctx, getKey(), "");
		List<String> values = new ArrayList<String>();
		for (DataModel dm : list) {
			String value = filterText.equals("Date and Time") ? dm.getCaliDateTime() : dm
					.getMeasurementType();
			if (value != null && !values.contains(value)) {
				values.add(value);
			}
		}
		// A stored value no record has any more stays listed, so it can be cleared.
		if (selected.length() > 0 && !values.contains(selected)) {
			values.add(selected);
		}
		Collections.sort(values);

		for (int i = 0; i < values.size(); i++) {
			View child = getActivity().getLayoutInflater().inflate(R.layout.row_cali_filter, null);
			final ImageView ivCorrect = (ImageView) child.findViewById(R.id.iv_correct);
			final TextView tvFieldName = (TextView) child.findViewById(R.id.tv_field_name);
			View line = child.findViewById(R.id.line);
			tvFieldName.setText(values.get(i));
			line.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
			// Tag "1" marks the row shown with the check mark, "0" the others.
			if (values.get(i).equals(selected)) {
				ivCorrect.setVisibility(View.VISIBLE);
				ivCorrect.setTag("1");
				ivCorrectLastVisible = ivCorrect;
			} else {
				ivCorrect.setTag("0");
			}
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ivCorrect.getTag().equals("0")) {
						if (ivCorrectLastVisible != null) {
							ivCorrectLastVisible.setVisibility(View.GONE);
							ivCorrectLastVisible.setTag("0");
						}
						ivCorrect.setVisibility(View.VISIBLE);
						ivCorrect.setTag("1");
						ivCorrectLastVisible = ivCorrect;
						setFilter(tvFieldName.getText().toString());
					} else {
						ivCorrect.setVisibility(View.GONE);
						ivCorrect.setTag("0");
						ivCorrectLastVisible = null;
						setFilter("");
					}
				}
			});
			llList.addView(child);
		}
	}

	private void registerListener() {
		btnArrange.setOnClickListener(this);
		btnNone.setOnClickListener(this);
	}

	private void findViews() {
		btnArrange = (TextView) vg.findViewById(R.id.txt_arrange);
		btnNone = (TextView) vg.findViewById(R.id.txt_none);
		llList = (LinearLayout) vg.findViewById(R.id.ll_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_arrange:
			// Back to the sort screen.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.txt_none:
			if (ivCorrectLastVisible != null) {
				ivCorrectLastVisible.setVisibility(View.GONE);
				ivCorrectLastVisible.setTag("0");
				ivCorrectLastVisible = null;
				setFilter("");
			}
			break;
		}
	}
}
