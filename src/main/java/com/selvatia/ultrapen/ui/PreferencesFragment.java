package com.selvatia.ultrapen.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.model.ItemModel;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;

/**
 * The Preferences screen. It opens the Date/Time format, e-mail format and locations screens, which
 * come back to it with popBackStack, and sets the temperature unit, the demo pen's model and
 * solution mode (which the demo pen's row takes), the pen mode and the pen name. Every change is
 * stored at once.
 */
public class PreferencesFragment extends Fragment implements OnClickListener, OnCheckedChangeListener,
		OnItemSelectedListener, TextWatcher {

	private ViewGroup vg;
	private Context ctx;
	private TextView btnDateTime, btnEmailFormat, btnLocation;
	private CheckBox cbFahrenheit;
	private Spinner spDemoModel, spSolMode, spPenMode;
	private EditText etPenName;

	/** Each solution mode with the type and solution a pen's Info gives for it, the chosen one first. */
	private static final String[][] DEMO_PEN_INFO = {
			{ "COND - KCl", "Conductivity>TDS>Salinity", "KCL>442>NaCl" },
			{ "TDS - 442", "TDS>Conductivity>Salinity", "442>KCL>NaCl" },
			{ "TDS - NaCl", "TDS>Conductivity>Salinity", "NaCl>KCL>442" },
			{ "Salinity - 442", "Salinity>Conductivity>TDS", "442>KCL>NaCl" },
			{ "Salinity - NaCl", "Salinity>Conductivity>TDS", "NaCl>KCL>442" },
			{ "pH", "pH", "pH" },
			{ "ORP", "ORP", "ORP" },
			{ "FCᵉ", "FCe>ORPpr", "pH>ORP" },
			{ "ORPpr", "ORPpr>FCe", "ORP>pH" },
			{ "DO Default", "DO_Def>DO_Con>DO_Sat", "Air>Water>Zero" },
			{ "DO Concentration", "DO_Con>DO_Def>DO_Sat", "Air>Water>Zero" },
			{ "DO Saturation", "DO_Sat>DO_Def>DO_Con", "Air>Water>Zero" } };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vg = (ViewGroup) inflater.inflate(R.layout.lay_preferences, container, false);
		findViews();
		// "true" means °F; anything else, or nothing stored, °C.
		cbFahrenheit.setChecked(MtUtils.getSP(ctx, MtConfig.SP_KEY_TEMP, "").equals("true"));
		select(spDemoModel, MtUtils.getSP(ctx, "sp_key_demo_pen_model", "PTBT1"));
		select(spSolMode, MtUtils.getSP(ctx, "setting_sol_mode", ""));
		select(spPenMode, MtUtils.getSP(ctx, "setting_pen_mode", ""));
		etPenName.setText(MtUtils.getSP(ctx, "setting_pen_name", ""));
		registerListener();
		return vg;
	}

	// Selects the entry equal to value; an unknown value leaves the first entry selected.
	private void select(Spinner spinner, String value) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equals(value)) {
				spinner.setSelection(i);
			}
		}
	}

	private void registerListener() {
		btnDateTime.setOnClickListener(this);
		btnEmailFormat.setOnClickListener(this);
		btnLocation.setOnClickListener(this);
		cbFahrenheit.setOnCheckedChangeListener(this);
		spDemoModel.setOnItemSelectedListener(this);
		spSolMode.setOnItemSelectedListener(this);
		spPenMode.setOnItemSelectedListener(this);
		etPenName.addTextChangedListener(this);
	}

	private void findViews() {
		btnDateTime = (TextView) vg.findViewById(R.id.txt_date_time);
		btnEmailFormat = (TextView) vg.findViewById(R.id.txt_email_format);
		btnLocation = (TextView) vg.findViewById(R.id.txt_location);
		cbFahrenheit = (CheckBox) vg.findViewById(R.id.cb_fahrenheit);
		spDemoModel = (Spinner) vg.findViewById(R.id.sp_demo_model);
		spSolMode = (Spinner) vg.findViewById(R.id.sp_sol_mode);
		spPenMode = (Spinner) vg.findViewById(R.id.sp_pen_mode);
		etPenName = (EditText) vg.findViewById(R.id.et_pen_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_date_time:
			((MainActivity) getActivity()).showScreen(new DateTimeFormatFragment(), true);
			break;
		case R.id.txt_email_format:
			((MainActivity) getActivity()).showScreen(new EmailFormatFragment(), true);
			break;
		case R.id.txt_location:
			((MainActivity) getActivity()).showScreen(new LocationFragment(), true);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_fahrenheit:
			MtUtils.setSP(ctx, MtConfig.SP_KEY_TEMP, isChecked + "");
			break;
		}
	}

	/**
	 * The model and the solution mode are kept in step: each solution mode belongs to one model
	 * (MtUtils.getPenNo of "TDS - 442" is "1", of "pH" "2" ...), so choosing a model whose modes do
	 * not include the stored one selects its first mode, and choosing a mode selects its model.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String value = parent.getItemAtPosition(position).toString();
		switch (parent.getId()) {
		case R.id.sp_demo_model:
			MtUtils.setSP(ctx, "sp_key_demo_pen_model", value);
			if (!value.equals("PTBT" + MtUtils.getPenNo(spSolMode.getSelectedItem().toString()))) {
				for (int i = spSolMode.getCount() - 1; i >= 0; i--) {
					if (value.equals("PTBT" + MtUtils.getPenNo(spSolMode.getItemAtPosition(i).toString()))) {
						spSolMode.setSelection(i);
					}
				}
			}
			break;
		case R.id.sp_sol_mode:
			MtUtils.setSP(ctx, "setting_sol_mode", value);
			select(spDemoModel, "PTBT" + MtUtils.getPenNo(value));
			updateDemoPen(value);
			break;
		case R.id.sp_pen_mode:
			MtUtils.setSP(ctx, "setting_pen_mode", value);
			break;
		}
	}

	/** The demo pen's row takes the mode's type and solution, so the screens and records name its model. */
	private void updateDemoPen(String mode) {
		ItemModel pen = MainActivity.db.getPen("demo");
		for (String[] info : DEMO_PEN_INFO) {
			if (pen != null && info[0].equals(mode)) {
				pen.penPTType = info[1];
				pen.penPTSol = info[2];
				MainActivity.db.updatePenInfo(pen);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		MtUtils.setSP(ctx, "setting_pen_name", s.toString().trim());
	}
}
