package com.selvatia.ultrapen.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.model.DataModel;
import com.selvatia.ultrapen.utils.MtUtils;

import java.util.List;

/**
 * Replace on the Measure screen: lists the stored records (filtered and sorted as on the records
 * screen), and the record tapped is overwritten with the reading passed in. Then it goes back to
 * Measure.
 */
public class MsReplaceFragment extends Fragment implements OnClickListener {

	private ViewGroup vg;
	private Context ctx;
	private TextView btnCancel;
	private LinearLayout llRecords;

	public static MsReplaceFragment newInstance(String dateTime, String penName,
			String measurementValue, String penModel, String penLocation, String penNotes,
			String penTemperature, String measurementType) {
		Bundle args = new Bundle();
		args.putString("ms_date_time", dateTime);
		args.putString("ms_pen_name", penName);
		args.putString("ms_m_value", measurementValue);
		args.putString("ms_pen_model", penModel);
		args.putString("ms_pen_location", penLocation);
		args.putString("ms_pen_notes", penNotes);
		args.putString("ms_pen_temperature", penTemperature);
		args.putString("ms_measurement_type", measurementType);
		MsReplaceFragment fragment = new MsReplaceFragment();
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
		vg = (ViewGroup) inflater.inflate(R.layout.lay_ms_replace, container, false);
		btnCancel = (TextView) vg.findViewById(R.id.txt_cancel);
		llRecords = (LinearLayout) vg.findViewById(R.id.ll_records);
		btnCancel.setOnClickListener(this);
		// Measure's save sheet, from which Replace is pressed, is closed when Measure comes back,
		// so Back has nothing of it to close.
		MtUtils.currentFragmentCount = 0;
		showRecords();
		return vg;
	}

	private void showRecords() {
		llRecords.removeAllViews();
		List<DataModel> list = MainActivity.db.getMsRecords();
		for (int i = 0; i < list.size(); i++) {
			final DataModel dm = list.get(i);
			View child = getActivity().getLayoutInflater().inflate(R.layout.row_mr, null);
			TextView tvSerial = (TextView) child.findViewById(R.id.tv_serial);
			TextView tvDateTime = (TextView) child.findViewById(R.id.tv_date_time);
			TextView tvName = (TextView) child.findViewById(R.id.tv_name);
			TextView tvMValue = (TextView) child.findViewById(R.id.tv_m_value);
			child.findViewById(R.id.iv_mr_arrow).setVisibility(View.GONE);
			tvSerial.setText(dm.getMsSerialNo());
			tvDateTime.setText(MtUtils.getDateTimeString(ctx, MtUtils.getDateFromString(dm.getMsDateTime())));
			tvName.setText(dm.getMsName());
			tvMValue.setText("".equals(dm.getMsMValue()) ? "Out of range" : dm.getMsMValue());
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					replaceRecord(dm.getMsSerialNo());
				}
			});
			llRecords.addView(child);
		}
	}

	// DataBase.updateMsRecords takes the temperature before the location and the notes, and the
	// record's serial after the value; its first argument is unused.
	private void replaceRecord(String serialNo) {
		Bundle args = getArguments();
		MainActivity.db.updateMsRecords(0, args.getString("ms_date_time"), args.getString("ms_pen_name"),
				args.getString("ms_m_value"), serialNo, args.getString("ms_pen_model"),
				args.getString("ms_pen_temperature"), args.getString("ms_pen_location"),
				args.getString("ms_pen_notes"), args.getString("ms_measurement_type"));
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_cancel:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		}
	}
}
