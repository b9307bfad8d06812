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
import android.widget.EditText;
import android.widget.TextView;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.model.DataModel;
import com.selvatia.ultrapen.utils.MtUtils;

/**
 * One measurement record, opened from the records list, with its note. Save note, Clear (every
 * field set to "-----") and Delete each change the record and go back to the list, which reloads
 * its records when its view is made again.
 */
public class MrRecordDetailFragment extends Fragment implements OnClickListener {

	private ViewGroup vg;
	private Context ctx;
	private TextView btnRecords, tvSerial, tvDateTime, tvName, tvMValue, tvPenMode, tvLocation,
			tvTemperature, tvMeasurementType;
	private EditText etNotes;
	private Button btnSaveNote, btnClear, btnDelete;
	private String serialNo;

	// The record's fields travel in the arguments, so the screen survives being made again.
	public static MrRecordDetailFragment newInstance(DataModel record) {
		Bundle args = new Bundle();
		args.putString("ms_serial_no", record.getMsSerialNo());
		args.putString("ms_date_time", record.getMsDateTime());
		args.putString("ms_name", record.getMsName());
		args.putString("ms_m_value", record.getMsMValue());
		args.putString("ms_pen_mode", record.getMsPenMode());
		args.putString("ms_pen_location", record.getMsPenLocation());
		args.putString("ms_pen_notes", record.getMsPenNotes());
		args.putString("ms_pen_temperature", record.getMsPenTemperature());
		args.putString("ms_measurement_type", record.getMeasurementType());
		MrRecordDetailFragment fragment = new MrRecordDetailFragment();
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
		vg = (ViewGroup) inflater.inflate(R.layout.lay_mr_record_detail, container, false);
		findViews();
		registerListener();
		MtUtils.currentFragmentCount = 0;
		Bundle args = getArguments();
		serialNo = args.getString("ms_serial_no");
		tvSerial.setText(serialNo);
		// A cleared record holds "-----", which getDateFromString does not parse and
		// getDateTimeString then shows as "-----".
		tvDateTime.setText(MtUtils.getDateTimeString(ctx,
				MtUtils.getDateFromString(args.getString("ms_date_time"))));
		tvName.setText(args.getString("ms_name"));
		// As in the records list, an empty value is shown as "Out of range".
		String mValue = args.getString("ms_m_value");
		tvMValue.setText(mValue == null || mValue.equals("") ? "Out of range" : mValue);
		tvPenMode.setText(args.getString("ms_pen_mode"));
		tvLocation.setText(args.getString("ms_pen_location"));
		// In the unit the preferences set.
		tvTemperature.setText(MtUtils.getTemperatureAndUnit(ctx, args.getString("ms_pen_temperature")));
		tvMeasurementType.setText(args.getString("ms_measurement_type"));
		etNotes.setText(args.getString("ms_pen_notes"));
		return vg;
	}

	private void registerListener() {
		btnRecords.setOnClickListener(this);
		btnSaveNote.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
	}

	private void findViews() {
		btnRecords = (TextView) vg.findViewById(R.id.txt_records);
		tvSerial = (TextView) vg.findViewById(R.id.tv_serial);
		tvDateTime = (TextView) vg.findViewById(R.id.tv_date_time);
		tvName = (TextView) vg.findViewById(R.id.tv_name);
		tvMValue = (TextView) vg.findViewById(R.id.tv_m_value);
		tvPenMode = (TextView) vg.findViewById(R.id.tv_pen_mode);
		tvLocation = (TextView) vg.findViewById(R.id.tv_location);
		tvTemperature = (TextView) vg.findViewById(R.id.tv_temperature);
		tvMeasurementType = (TextView) vg.findViewById(R.id.tv_measurement_type);
		etNotes = (EditText) vg.findViewById(R.id.et_notes);
		btnSaveNote = (Button) vg.findViewById(R.id.btn_save_note);
		btnClear = (Button) vg.findViewById(R.id.btn_clear);
		btnDelete = (Button) vg.findViewById(R.id.btn_delete);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save_note:
			MainActivity.db.udpateMsRecordNote(serialNo, etNotes.getText().toString());
			break;
		case R.id.btn_clear:
			MainActivity.db.updateClearRecord(serialNo);
			break;
		case R.id.btn_delete:
			MainActivity.db.deleteRecord(serialNo);
			break;
		}
		getActivity().getSupportFragmentManager().popBackStack();
	}
}
