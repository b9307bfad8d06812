/*
 * Builds a single-choice filter list for measurement records, picking the category from the
 * key_mrfilterText argument: Device name, Date and Time, Measurement Type or Location. The hosting
 * activity supplies the records through MrFilterFragListener. Each branch collects one field from
 * them, removes duplicates, adds the saved choice if it is missing and inflates one row per value.
 * Tapping a row toggles a check mark and stores or clears the choice, both in shared preferences
 * and in a static field on MtUtils, and the None button clears the current one.
 * ivCorrectLastVisible tracks the shown check mark so that picking a new row hides the previous
 * one.
 */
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
import java.util.HashSet;
import java.util.List;

public class MrFilterRecordsFragment extends Fragment implements OnClickListener {

	private ViewGroup vg;

	/**
	 * Container the filter rows are added to; it is emptied at the start of every showFilterList
	 * call, so redraws do not duplicate rows.
	 */
	LinearLayout llList;

	private TextView btnNone;
	private TextView btnArrange;
	private Context ctx;
	private String filterText;

	/**
	 * Check mark of the currently selected row, or null when none is tracked; used to hide the old
	 * mark when another row is picked and by the None button.
	 */
	private ImageView ivCorrectLastVisible;

	private MrFilterFragListener callBack;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		try {
			// The cast fails at attach time if the activity does not implement the listener, and
			// it is rethrown with a message naming the activity.
			callBack = (MrFilterFragListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement MrFilterFragListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vg = (ViewGroup) inflater.inflate(R.layout.lay_cali_filter, container,
				false);
		findViews();
		registerListener();

		showFilterList();
		return vg;
	}

	private void showFilterList() {
		llList.removeAllViews();
		// The argument must be present. Most categories are matched exactly, but Measurement Type
		// is matched ignoring case.
		filterText = getArguments().getString("key_mrfilterText");

		if (filterText.equals("Device name")) {
			List<DataModel> list = callBack.getMrDeviceName();
			List<String> deviceNameList = new ArrayList<String>();
			List<String> deviceNameList1 = new ArrayList<String>();

			for (int i = 0; i < list.size(); i++) {
				DataModel dm = list.get(i);
				deviceNameList1.add(dm.getMeasurementType());
				// The saved choice is added to the candidates even when no record holds it, so the
				// user can still see it checked and clear it.
				if (MtUtils.getSP(ctx, "key_mr_device_name",
						"").length() > 0) {
					if (!deviceNameList1.contains(MtUtils.getSP(ctx,
							"key_mr_device_name", ""))) {
						deviceNameList1.add(MtUtils.getSP(ctx,
								"key_mr_device_name", ""));
					}

				}

				// Duplicates are dropped through a HashSet, so row order follows the set's
				// iteration, not record order. With an empty record list the loop never runs and
				// no rows appear.
				deviceNameList = new ArrayList<String>(new HashSet<String>(deviceNameList1));

			}

			for (int i = 0; i < deviceNameList.size(); i++) {
				// One row view is inflated for each distinct value and appended to llList in list
				// order.
				View childListView = getActivity().getLayoutInflater()
						.inflate(R.layout.row_cali_filter, null);

				final ImageView ivCorrect = (ImageView) childListView
						.findViewById(R.id.iv_correct);
				final TextView tvFieldName = (TextView) childListView
						.findViewById(R.id.tv_field_name);

				final View line = childListView.findViewById(R.id.line);
				line.setVisibility(View.VISIBLE);

				tvFieldName.setText(deviceNameList.get(i));

				llList.addView(childListView);

				// The first row starts with tag "0", and its divider is hidden because no row sits
				// above it.
				if (i == 0) {
					ivCorrect.setTag("0");
					line.setVisibility(View.GONE);
				}

				// Pre-checks the row that matches the saved value and records its mark as the one
				// currently shown.
				if (MtUtils.getSP(ctx,
						"key_mr_device_name", "").length() > 0) {
					if (MtUtils
							.getSP(ctx, "key_mr_device_name",
									"").equals(deviceNameList.get(i))) {
						ivCorrect.setVisibility(View.VISIBLE);
						ivCorrectLastVisible = ivCorrect;
					}
				}

				// Tag "0" means unchecked and "1" means checked. Checking hides the previous mark,
				// saves the value and mirrors it into MtUtils.mrDeviceName. Unchecking clears both
				// to an empty string.
				childListView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (ivCorrect.getTag().equals("0")) {
							ivCorrect.setVisibility(View.VISIBLE);
							ivCorrect.setTag("1");

							if (ivCorrect != ivCorrectLastVisible) {
								if (ivCorrectLastVisible != null) {
									ivCorrectLastVisible
											.setVisibility(View.GONE);
									ivCorrectLastVisible.setTag("0");
								}

							}
							ivCorrectLastVisible = ivCorrect;

							MtUtils.setSP(ctx,
									"key_mr_device_name",
									tvFieldName.getText().toString());

							MtUtils.mrDeviceName = MtUtils.getSP(ctx,
									"key_mr_device_name", "");
							// Only this branch redraws after a pick; the redraw rebuilds every row
							// from the value just saved, so the check mark is reapplied from the
							// preference.
							showFilterList();
						} else {
							ivCorrect.setVisibility(View.GONE);
							ivCorrect.setTag("0");

							MtUtils.setSP(ctx,
									"key_mr_device_name", "");
							MtUtils.mrDeviceName = "";
						}

					}
				});

			}
		} else if (filterText.equals("Date and Time")) {
			// Same pattern as the device branch, but over each record's date-time text and the
			// key_mr_date_time preference; these values are not sorted, so their order comes from
			// the HashSet.
			List<DataModel> list = callBack.getMrDates();
			List<String> dateList = new ArrayList<String>();
			List<String> dateList1 = new ArrayList<String>();

			for (int i = 0; i < list.size(); i++) {
				DataModel dm = list.get(i);
				dateList1.add(dm.getMsDateTime());

				if (MtUtils.getSP(ctx,
						"key_mr_date_time", "").length() > 0) {
					if (!dateList1.contains(MtUtils.getSP(ctx,
							"key_mr_date_time", ""))) {
						dateList1.add(MtUtils.getSP(ctx,
								"key_mr_date_time", ""));
					}
				}

				dateList = new ArrayList<String>(new HashSet<String>(dateList1));
			}

			for (int i = 0; i < dateList.size(); i++) {
				View childListView = getActivity().getLayoutInflater()
						.inflate(R.layout.row_cali_filter, null);

				final ImageView ivCorrect = (ImageView) childListView
						.findViewById(R.id.iv_correct);
				final TextView tvFieldName = (TextView) childListView
						.findViewById(R.id.tv_field_name);

				final View line = childListView.findViewById(R.id.line);
				line.setVisibility(View.VISIBLE);

				tvFieldName.setText(dateList.get(i));

				llList.addView(childListView);

				if (i == 0) {
					ivCorrect.setTag("0");
					line.setVisibility(View.GONE);
				}

				if (MtUtils.getSP(ctx,
						"key_mr_date_time", "").length() > 0) {
					if (MtUtils
							.getSP(ctx, "key_mr_date_time", "")
							.equals(dateList.get(i))) {
						ivCorrect.setVisibility(View.VISIBLE);
						ivCorrectLastVisible = ivCorrect;
					}
				}
				// Toggles like the device rows but mirrors into MtUtils.mrDate and does not redraw
				// the list.
				childListView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (ivCorrect.getTag().equals("0")) {
							ivCorrect.setVisibility(View.VISIBLE);
							ivCorrect.setTag("1");

							if (ivCorrect != ivCorrectLastVisible) {
								if (ivCorrectLastVisible != null) {
									ivCorrectLastVisible
											.setVisibility(View.GONE);
									ivCorrectLastVisible.setTag("0");
								}

							}
							ivCorrectLastVisible = ivCorrect;

							MtUtils.setSP(ctx,
									"key_mr_date_time",
									tvFieldName.getText().toString());

							MtUtils.mrDate = MtUtils.getSP(ctx,
									"key_mr_date_time", "");
						} else {
							ivCorrect.setVisibility(View.GONE);
							ivCorrect.setTag("0");

							MtUtils.setSP(ctx,
									"key_mr_date_time", "");
							MtUtils.mrDate = "";
						}

					}
				});

			}
		} else if (filterText.equalsIgnoreCase("Measurement Type")) {
			// Measurement types follow the same collect-and-deduplicate steps, with the addition
			// of an alphabetical sort.
			List<DataModel> list = callBack.getMrMeasurementType();
			List<String> measurementList = new ArrayList<String>();
			List<String> measurementList1 = new ArrayList<String>();

			for (int i = 0; i < list.size(); i++) {
				DataModel dm = list.get(i);
				measurementList1.add(dm.getMeasurementType());

				if (MtUtils.getSP(ctx,
						"key_mr_measurement_type", "").length() > 0) {
					if (!measurementList1
							.contains(MtUtils
									.getSP(ctx,
											"key_mr_measurement_type",
											""))) {
						measurementList1
								.add(MtUtils
										.getSP(ctx,
												"key_mr_measurement_type",
												""));
					}
				}

				// After deduplication the list is sorted in natural String order; e.g. values B,
				// A, B become rows A then B.
				measurementList = new ArrayList<String>(new HashSet<String>(
						measurementList1));

				Collections.sort(measurementList);
			}

			for (int i = 0; i < measurementList.size(); i++) {
				View childListView = getActivity().getLayoutInflater()
						.inflate(R.layout.row_cali_filter, null);

				final ImageView ivCorrect = (ImageView) childListView
						.findViewById(R.id.iv_correct);
				final TextView tvFieldName = (TextView) childListView
						.findViewById(R.id.tv_field_name);

				final View line = childListView.findViewById(R.id.line);
				line.setVisibility(View.VISIBLE);

				tvFieldName.setText(measurementList.get(i));

				llList.addView(childListView);

				if (i == 0) {
					ivCorrect.setTag("0");
					line.setVisibility(View.GONE);
				}

				if (MtUtils.getSP(ctx,
						"key_mr_measurement_type", "").length() > 0) {
					if (MtUtils
							.getSP(ctx,
									"key_mr_measurement_type",
									"")
							.equals(measurementList.get(i))) {
						ivCorrect.setVisibility(View.VISIBLE);
						ivCorrectLastVisible = ivCorrect;
					}
				}
				childListView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (ivCorrect.getTag().equals("0")) {
							ivCorrect.setVisibility(View.VISIBLE);
							ivCorrect.setTag("1");

							if (ivCorrect != ivCorrectLastVisible) {
								if (ivCorrectLastVisible != null) {
									ivCorrectLastVisible
											.setVisibility(View.GONE);
									ivCorrectLastVisible.setTag("0");
								}

							}
							ivCorrectLastVisible = ivCorrect;

							MtUtils.setSP(ctx,
									"key_mr_measurement_type",
									tvFieldName.getText().toString());

							MtUtils.mrMeasurmentType = MtUtils
									.getSP(ctx,
											"key_mr_measurement_type",
											"");
						} else {
							ivCorrect.setVisibility(View.GONE);
							ivCorrect.setTag("0");

							MtUtils.setSP(ctx,
									"key_mr_measurement_type",
									"");
							MtUtils.mrMeasurmentType = "";
						}

					}
				});

			}
		} else if (filterText.equals("Location")) {
			// Locations follow the measurement-type pattern: they are deduplicated, the saved
			// value is added and the result is sorted.
			List<DataModel> list = callBack.getMrLocations();
			List<String> locationsList = new ArrayList<String>();
			List<String> locationsList1 = new ArrayList<String>();

			for (int i = 0; i < list.size(); i++) {
				DataModel dm = list.get(i);
				locationsList1.add(dm.getMsPenLocation());

				if (MtUtils.getSP(ctx,
						"key_mr_location", "").length() > 0) {
					if (!locationsList1.contains(MtUtils.getSP(ctx,
							"key_mr_location", ""))) {
						locationsList1.add(MtUtils.getSP(ctx,
								"key_mr_location", ""));
					}
				}

				locationsList = new ArrayList<String>(new HashSet<String>(
						locationsList1));

				Collections.sort(locationsList);
			}

			for (int i = 0; i < locationsList.size(); i++) {
				View childListView = getActivity().getLayoutInflater()
						.inflate(R.layout.row_cali_filter, null);

				final ImageView ivCorrect = (ImageView) childListView
						.findViewById(R.id.iv_correct);
				final TextView tvFieldName = (TextView) childListView
						.findViewById(R.id.tv_field_name);

				final View line = childListView.findViewById(R.id.line);
				line.setVisibility(View.VISIBLE);

				tvFieldName.setText(locationsList.get(i));

				llList.addView(childListView);

				if (i == 0) {
					ivCorrect.setTag("0");
					line.setVisibility(View.GONE);
				}

				if (MtUtils.getSP(ctx,
						"key_mr_location", "").length() > 0) {
					if (MtUtils.getSP(ctx,
							"key_mr_location", "").equals(
							locationsList.get(i))) {
						ivCorrect.setVisibility(View.VISIBLE);
						ivCorrectLastVisible = ivCorrect;
					}
				}
				// A pick goes to key_mr_location and MtUtils.mrLocation; unchecking sets both to
				// an empty string.
				childListView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (ivCorrect.getTag().equals("0")) {
							ivCorrect.setVisibility(View.VISIBLE);
							ivCorrect.setTag("1");

							if (ivCorrect != ivCorrectLastVisible) {
								if (ivCorrectLastVisible != null) {
									ivCorrectLastVisible
											.setVisibility(View.GONE);
									ivCorrectLastVisible.setTag("0");
								}

							}
							ivCorrectLastVisible = ivCorrect;

							MtUtils.setSP(ctx,
									"key_mr_location",
									tvFieldName.getText().toString());

							MtUtils.mrLocation = MtUtils.getSP(ctx,
									"key_mr_location", "");
						} else {
							ivCorrect.setVisibility(View.GONE);
							ivCorrect.setTag("0");

							MtUtils.setSP(ctx,
									"key_mr_location", "");
							MtUtils.mrLocation = "";
						}

					}
				});

			}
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

	/**
	 * Arrange hands control back to the activity, and None clears only the category this fragment
	 * was opened for.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_arrange:
			callBack.mrArrangeFromFilterFrag();
			break;
		case R.id.txt_none:
			// None acts only while a check mark is being tracked; otherwise nothing changes.
			if (ivCorrectLastVisible != null) {
				ivCorrectLastVisible.setVisibility(View.GONE);
				ivCorrectLastVisible.setTag("0");

				// Each category clears its own preference key and the matching MtUtils field, the
				// same as the unchecking path of its row handler.
				if (filterText.equalsIgnoreCase("Measurement Type")) {
					MtUtils.setSP(ctx,
							"key_mr_measurement_type", "");
					MtUtils.mrMeasurmentType = "";
				}

				if (filterText.equalsIgnoreCase("Date and Time")) {
					MtUtils.setSP(ctx, "key_mr_date_time", "");
					MtUtils.mrDate = "";
				}

				if (filterText.equalsIgnoreCase("Location")) {
					MtUtils.setSP(ctx, "key_mr_location", "");
					MtUtils.mrLocation = "";
				}

				if (filterText.equalsIgnoreCase("Device name")) {
					MtUtils.setSP(ctx,
							"key_mr_device_name", "");
					MtUtils.mrDeviceName = "";
				}

			}
			break;
		}
	}

	/**
	 * Callbacks the hosting activity must implement: getMrDeviceName, getMrDates,
	 * getMrMeasurementType and getMrLocations feed the four categories, and the Arrange button
	 * calls mrArrangeFromFilterFrag.
	 */
	protected interface MrFilterFragListener {
		public void mrArrangeFromFilterFrag();

		public List<DataModel> getMrMeasurementType();

		public List<DataModel> getMrDates();

		public List<DataModel> getMrLocations();

		public List<DataModel> getMrDeviceName();

		public List<DataModel> caliRecordsGetRecords();

		public List<DataModel> mrGetRecords();
	}

}
