/*
 * Shows one calibration record read-only and offers to delete it. newInstance copies the record's
 * seven cali fields into the fragment's arguments. onCreateView fills one text view from each of
 * these arguments, sending the date-time through MtUtils first. onClick either deletes the record
 * by the serial number in the arguments and then pops the back stack, or only pops it.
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
import android.widget.Button;
import android.widget.TextView;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.model.DataModel;
import com.selvatia.ultrapen.utils.MtUtils;

/**
 * One calibration record, opened from the calibration records list. Delete removes it and goes
 * back to the list, which reloads its records when its view is made again.
 */
public class CaliRecordDetailFragment extends Fragment implements OnClickListener {

	private ViewGroup vg;
	private Context ctx;
	private TextView btnRecords, tvSerial, tvDateTime, tvPtbtType, tvPenName, tvCalValue,
			tvValueBeforeCal, tvSolMode;
	private Button btnDelete;

	// The record's fields travel in the arguments, so the screen survives being made again.
	public static CaliRecordDetailFragment newInstance(DataModel record) {
		Bundle args = new Bundle();
		args.putString("cali_serial_no", record.getCaliSerialNo());
		args.putString("cali_date_time", record.getCaliDateTime());
		args.putString("cali_ptbt_type", record.getCaliPtbtType());
		args.putString("cali_pen_name", record.getCaliPenName());
		args.putString("cali_cal_value", record.getCaliCalValue());
		args.putString("cali_value_before_cal", record.getCaliValueBeforeCal());
		args.putString("cali_sol_mode", record.getCaliSolMode());
		CaliRecordDetailFragment fragment = new CaliRecordDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The context is kept for MtUtils, which needs it to format the date-time shown in
		// onCreateView.
		ctx = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vg = (ViewGroup) inflater.inflate(R.layout.lay_cali_record_detail, container, false);
		// findViews must run before registerListener and the setText calls below, because both use
		// the fields it fills.
		findViews();
		registerListener();
		// A count of 0 makes MainActivity.onBackPressed skip each screen's own back step, which it
		// takes only when the count is 1. Back here therefore pops the back stack as usual.
		MtUtils.currentFragmentCount = 0;
		Bundle args = getArguments();
		tvSerial.setText(args.getString("cali_serial_no"));
		// The stored string is parsed to a date and then formatted again with the context, so the
		// text shown is not the raw stored value.
		tvDateTime.setText(MtUtils.getDateTimeString(ctx,
				MtUtils.getDateFromString(args.getString("cali_date_time"))));
		tvPtbtType.setText(args.getString("cali_ptbt_type"));
		tvPenName.setText(args.getString("cali_pen_name"));
		tvCalValue.setText(args.getString("cali_cal_value"));
		tvValueBeforeCal.setText(args.getString("cali_value_before_cal"));
		tvSolMode.setText(args.getString("cali_sol_mode"));
		return vg;
	}

	private void registerListener() {
		btnRecords.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
	}

	private void findViews() {
		btnRecords = (TextView) vg.findViewById(R.id.txt_records);
		tvSerial = (TextView) vg.findViewById(R.id.tv_serial);
		tvDateTime = (TextView) vg.findViewById(R.id.tv_date_time);
		tvPtbtType = (TextView) vg.findViewById(R.id.tv_ptbt_type);
		tvPenName = (TextView) vg.findViewById(R.id.tv_pen_name);
		tvCalValue = (TextView) vg.findViewById(R.id.tv_cal_value);
		tvValueBeforeCal = (TextView) vg.findViewById(R.id.tv_value_before_cal);
		tvSolMode = (TextView) vg.findViewById(R.id.tv_sol_mode);
		btnDelete = (Button) vg.findViewById(R.id.btn_delete);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			// The serial number is read from the arguments rather than from tvSerial. The delete
			// runs before the pop, so the list screen no longer finds the record when it is
			// rebuilt.
			MainActivity.db.deleteCalRecord(getArguments().getString("cali_serial_no"));
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.txt_records:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		}
	}
}
