/*
 * Runs the calibration screen of a Bluetooth pen meter, either as a timed simulation for the demo
 * pen or as a live exchange with a connected pen. onClick branches on the stored pen address:
 * "demo" or "0" drive local Handler timers and SharedPreferences, and any other address sends
 * framed commands through MLCWrite to MainActivity.mBluetoothLeService. Live results come back
 * indirectly: the public updateUI re-runs livePenHandling, which reads the shared MtUtils.calState
 * and the pen strings kept in SharedPreferences and hands them to calUIUpdate. calUIUpdate parses
 * those strings, shows them and saves a record through the host's CaliFragListener. Run state such
 * as nextRef, multiRecord, calValues and valuesBeforCal lives across clicks and results, so Done,
 * Show all and the start screen reset it before a new run.
 */
package com.selvatia.ultrapen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.model.DataModel;
import com.selvatia.ultrapen.model.ItemModel;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;
import com.selvatia.ultrapen.utils.StateMachine;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * The host Activity must implement CaliFragListener, or onAttach throws. Every view field is bound
 * in findViews, so none can be touched before onCreateView has inflated the layout.
 */
public class CaliFragment extends Fragment implements View.OnClickListener {
	
	BluetoothDevice _selectedDevice;
	/**
	 * Root of the inflated layout. Every findViewById in findViews goes through it.
	 */
	private ViewGroup vg;
	private Context ctx;
	private TextView btnShowAll,tvMsg;
	private FrameLayout flPressHold;
	private TextView tvLlBody1Msg,tvLlBody2Msg,tvOffline;
	private LinearLayout llBtnCalFaccal,llBtnCal,llBtnCheck,llBody1Msg,llBody1Value,llDemoBody,llBtnAir,llBtnWater,llBodyRrrorMsg;
	private TextView tvCalValue,tvCalStatus,tvCalValueBefore, tvSaturationValue, tvPressMsg, tvErrorMsg;
	private ProgressBar pb;
	private Button btnCal,btnFacCal,btnDone,btnContinue,btnPhCheck,btnPhCal,btnOrpCheck,btnOrpCal,btnAirCal,btnWaterCal,btnZeroCal;
	private TextView tvCalMode,tvRefSolution,tvLastCalDate;
	private ImageView imgPressHold;
	private StateMachine stateMachine;
	/**
	 * Kept as fields so that onResume can cancel the pending demo result steps with
	 * removeCallbacksAndMessages(null).
	 */
	private Handler beforeResultHandler,afterResultHandler;
	/**
	 * The host Activity, cast in onAttach. All saving, tab locking and sleep requests go through
	 * it.
	 */
	private CaliFragListener callBack;
	/**
	 * penAddress comes from SP_KEY_CONNECT_DISCONNECT: "0" means no pen, "demo" means the
	 * simulated pen, and any other value is a key for MainActivity.db.getPen.
	 */
	private String penAddress,calibrationSolValues,refPTBT5Solution,penSolutionMode,penModel,measurementUnit,measurementType;
	/**
	 * Fields rather than locals because updateLastCalRecords fills them and then reads them inside
	 * a Runnable posted to the UI thread. Each holds "-----" when no record exists.
	 */
	String calMode,refSol,lastCalDate;
	private LinearLayout llBodyCheck;
	private ProgressBar pbCheck;
	
	private TextView tvSolValue,tvValueCheck1,tvValueCheck2;
	/**
	 * Reloaded from the database in onCreateView, livePenHandling and updateCalValueDB. Several
	 * live paths dereference it without a null check, so those paths need a stored pen.
	 */
	ItemModel imPen;
	/**
	 * The last live pen info string, split on '|': element 1 holds the pen type and element 4 the
	 * reference segment that getRefSol reads. Empty means no info has arrived yet.
	 */
	private String info;
	/**
	 * Calibration values text passed to caliSaveCalRecord. In multi-point pH runs it grows, for
	 * example "4.01 pH" becomes "4.01, 7.00 pH".
	 */
	private String calValues;
	/**
	 * Static, so it is shared by every instance and can be set outside this class. In the Ready
	 * state, true selects updateCalButtonUI instead of the start screen. It is cleared on EndCal,
	 * MultCal and Error.
	 */
	public static boolean calButtonClicked=false;
	/**
	 * Set true by the "Cal" and "fac" screen updates. In the Ready state it makes the Done button
	 * appear once, and then it is cleared. Most button clicks reset it.
	 */
	private boolean isCalibrationComplete = false;
	/**
	 * Time of the latest result. updateCalValueDB turns it into the record's database date string.
	 */
	private Date date=null;
	/**
	 * Reference values for the demo pen, indexed by nextRef, so it needs at least nextRef + 1
	 * entries for the current point.
	 */
	private float refSolution[] = null;
	/**
	 * Index of the current point in a multi-point run. beforeCal has three slots, and the demo
	 * hides Continue once nextRef reaches 2, so demo indices stay within 0 to 2.
	 */
	private int nextRef =0;
	/**
	 * Comma-separated demo reference list. For example, reference values 4.0 then 7.0 give "4.0,
	 * 7.0".
	 */
	private String  	mulipleRefSolution = "";
	/**
	 * Demo values read before each calibration point, one slot for each of up to three points.
	 */
	private float beforeCal[] = {0,0,0};
	/**
	 * Model number of the demo pen, taken from the fifth character of its model name, so "PTBT2"
	 * gives 2.
	 */
	private int ptbtType;
	/**
	 * calChecked names the demo check or calibration chosen for PTBT4/PTBT5 ("pH", "ORPpr",
	 * "DoDef"). valuesBeforCal is the before-calibration text that is saved.
	 */
	private String valuesBeforCal,calChecked;
	/**
	 * Number of points in the current record, passed to caliSaveCalRecord. It starts at 1 and
	 * counts up on Continue or on multi-point results.
	 */
	private int multiRecord=1;	
	/**
	 * multiPoint decides whether results append to the earlier reference label and counts, and
	 * whether demo PTBT4 offers Continue.
	 */
	private boolean multiPoint=false,updateMultiCalValue=false;	
	private ProgressBar pbFinalProgress;
	/**
	 * Comma-separated live CalNext values shown on the reference label, for example "4.01, 7.00"
	 * followed by " pH".
	 */
	private String calRefrenceVal = "";
	/**
	 * "CAL_ORP" or "CAL_pH", set by the live PTBT4 buttons. It picks the ORP or pH branch when the
	 * result is parsed.
	 */
	private String calSolutionPtbt4 = "";
	/**
	 * "pH" or "ORP" from the last PTBT4 calibration button. It is used as the solution type when
	 * the last record is looked up, and in the demo calibrating label.
	 */
	private String solModePtbt4 = "";
	/**
	 * Callbacks into the host: fridgeTabs(true) on each intermediate multi-point result,
	 * caliCallCaliRecords from Show all, caliSaveCalRecord from updateCalValueDB, and sendSleepPen
	 * when a live Calibrate finds no pen info.
	 */
	protected interface CaliFragListener{
		void fridgeTabs(boolean enable);
		void caliCallCaliRecords();
		void caliSaveCalRecord(String dateTime, String penModel, String pen_name, String calSolutionValue , String beforeValueCal , String calMode, String calType, int multiRecord, String penAddress);
		void sendSleepPen();
	}
	
	/**
	 * Runs before onCreateView, which relies on ctx and callBack being set here. A host that is
	 * not a CaliFragListener gets a ClassCastException that names the Activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		try {
			callBack = (CaliFragListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement CaliFragListener");
		}		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to its
		// container itself.
		vg = (ViewGroup) inflater.inflate(R.layout.lay_cali, container,false);		
		// Must come before registerListener, which dereferences every button that findViews
		// assigns.
		findViews();
		registerListener();
		MtUtils.currentFragmentCount = 0;
		MtUtils.lastMeasured = true;
		multiPoint = false;
		// A fresh StateMachine for each created view, which the click handlers and Done use to set
		// commands.
		stateMachine = new StateMachine();
		info = MtUtils.getSP(ctx, MtConfig.SP_KEY_LAST_LIVE_PEN_INFO, "");
		// The PTBT4 check/cal rows, the PTBT5 air/water rows and the check panel start hidden.
		// Calibrate reveals the ones that fit the pen.
		llBtnCheck.setVisibility(View.GONE);
		llBtnCal.setVisibility(View.GONE);
		llBodyCheck.setVisibility(View.GONE);		
		llBtnAir.setVisibility(View.GONE);
		llBtnWater.setVisibility(View.GONE);
		// A default of "0" means no pen has been chosen, so the screen only shows the "no paired"
		// message.
		penAddress = MtUtils.getSP(ctx, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
		if (penAddress.equals("0")) {
			tvMsg.setVisibility(View.VISIBLE);
			flPressHold.setVisibility(View.VISIBLE);
			imgPressHold.setVisibility(View.GONE);
			tvPressMsg.setVisibility(View.GONE);
			tvMsg.setText(getString(R.string.no_paired));
			llDemoBody.setVisibility(View.GONE);
		} else {
			// Loaded for every non-"0" address, including "demo", so the demo pen is also looked
			// up in the database.
			imPen = MainActivity.db.getPen(penAddress);
			if (penAddress.equals("demo")) {
				tvMsg.setText(getString(R.string.offline)); 
				llDemoBody.setVisibility(View.GONE);
				// An empty demo model is set to "PTBT1" and read back, so later reads of the
				// preference agree with penModel.
				if (MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").length()>0) {
					penModel = MtUtils.getSP(ctx, "sp_key_demo_pen_model", "");
				} else {
					MtUtils.setSP(ctx, "sp_key_demo_pen_model", "PTBT1");
					penModel = MtUtils.getSP(ctx, "sp_key_demo_pen_model", "");
				}
				String unit =  MtUtils.getSP(ctx, "setting_sol_mode", "").toString();
				// charAt(4) of the stored model, for example "PTBT3" gives 3. A model shorter than
				// five characters or without a digit there would throw before the view is
				// returned.
				ptbtType =  Integer.parseInt(""+MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").charAt(4));
				measurementUnit = MtUtils.getMeasurementUnit(ptbtType, unit);
				measurementType = MtUtils.getPenMeasurementType(ptbtType, unit);
				penSolutionMode = MtUtils.getSP(ctx, "setting_sol_mode", "");
				// PTBT2 and PTBT3 always use pH and ORP whatever the setting says. When the
				// setting is empty the model preference is set to PTBT1 again, but ptbtType and
				// the units were already derived above from the earlier model.
				if ( MtUtils.getSP(ctx, "setting_sol_mode", "").length()>0) {
					if ( MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").equalsIgnoreCase("PTBT2")) {
						penSolutionMode = "pH";
					} else if (MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").equalsIgnoreCase("PTBT3")) {
						penSolutionMode = "ORP";
					} else
					penSolutionMode = MtUtils.getSP(ctx, "setting_sol_mode", "");	
				} else {
					MtUtils.setSP(ctx, "sp_key_demo_pen_model", "PTBT1");
					penSolutionMode = MtUtils.getSP(ctx, "setting_sol_mode", "");
				}
				// PTBT5 starts with no reference; the Air, Water or Zero button supplies it later.
				if(MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").equalsIgnoreCase("PTBT5")) {
					refPTBT5Solution ="";
				}
				// Reference values for the demo pen's type and unit, read by startCalibration at
				// index nextRef.
				refSolution = MtUtils.getRefeSolution(ptbtType, unit);
				tvCalMode.setText("-----");
				tvRefSolution.setText("-----");
				tvLastCalDate.setText("-----");
				// Shows the demo start screen. It reads penModel and penSolutionMode through
				// getLastCalRecord, so both must be set above.
				btnDemoClicked();
			}	
		}		
		// Runs for every address. For the demo pen or no pen it only reopens the start screen when
		// calState is StateDemoMesure.
		livePenHandling();
		return vg;
	}
	
	
	/**
	 * Every button routes to onClick, which dispatches on the view id.
	 */
	private void registerListener() {
		btnShowAll.setOnClickListener(this);
		btnCal.setOnClickListener(this);
		btnFacCal.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		btnContinue.setOnClickListener(this);
		btnPhCheck.setOnClickListener(this);
		btnOrpCheck.setOnClickListener(this);
		btnPhCal.setOnClickListener(this);
		btnOrpCal.setOnClickListener(this);
		btnAirCal.setOnClickListener(this);
		btnWaterCal.setOnClickListener(this);
		btnZeroCal.setOnClickListener(this);
		btnSensorCheck.setOnClickListener(this);
	}
	
	private Button btnSensorCheck;
	
	/**
	 * Binds every view used by this class from vg. btnShowAll is a plain TextView that is used as
	 * a button.
	 */
	private void findViews() {
		btnShowAll = (TextView)vg.findViewById(R.id.txt_show_all);
		btnCal = (Button)vg.findViewById(R.id.btn_cal);
		btnFacCal = (Button)vg.findViewById(R.id.btn_fac_cal);
		btnDone = (Button)vg.findViewById(R.id.btn_done);
		btnContinue = (Button)vg.findViewById(R.id.btn_continue);
		tvMsg = (TextView) vg.findViewById(R.id.tv_msg);
		flPressHold = (FrameLayout) vg.findViewById(R.id.fl_press_hold);
		tvLlBody1Msg = (TextView) vg.findViewById(R.id.tv_ll_body_1_msg);
		tvLlBody2Msg = (TextView) vg.findViewById(R.id.tv_ll_body_2_msg);
		llDemoBody = (LinearLayout) vg.findViewById(R.id.ll_demo_body);
		llBtnCalFaccal = (LinearLayout) vg.findViewById(R.id.ll_btn_cal_faccal);
		llBody1Msg = (LinearLayout) vg.findViewById(R.id.ll_body_1_msg);
		llBody1Value = (LinearLayout) vg.findViewById(R.id.ll_body_1_value);
		tvCalValue = (TextView) vg.findViewById(R.id.tv_cal_value);
		tvCalStatus = (TextView) vg.findViewById(R.id.tv_cal_status);		
		tvCalValueBefore = (TextView) vg.findViewById(R.id.tv_cal_value_before);
		tvSaturationValue  =(TextView)vg.findViewById(R.id.tv_saturation_value);
		pb = (ProgressBar) vg.findViewById(R.id.pb);
		tvCalMode = (TextView) vg.findViewById(R.id.tv_cal_mode);
		tvRefSolution = (TextView) vg.findViewById(R.id.tv_ref_sol);
		tvLastCalDate = (TextView) vg.findViewById(R.id.tv_last_cal);
		llBtnCheck = (LinearLayout) vg.findViewById(R.id.ll_btn_check);
		llBtnCal = (LinearLayout) vg.findViewById(R.id.ll_btn_cal);
		btnPhCheck = (Button) vg.findViewById(R.id.btn_ph_check);
		btnOrpCheck = (Button) vg.findViewById(R.id.btn_orp_check);
		tvSolValue = (TextView) vg.findViewById(R.id.tv_sol_value);
		btnPhCal = (Button) vg.findViewById(R.id.btn_ph_cal);
		btnOrpCal = (Button) vg.findViewById(R.id.btn_orp_cal);
		llBtnAir = (LinearLayout) vg.findViewById(R.id.ll_btn_air);
		llBtnWater = (LinearLayout) vg.findViewById(R.id.ll_btn_water);
		btnAirCal = (Button) vg.findViewById(R.id.btn_air_cal);
		btnWaterCal = (Button) vg.findViewById(R.id.btn_water_cal);
		btnZeroCal = (Button) vg.findViewById(R.id.btn_zero_cal);
		imgPressHold = (ImageView) vg.findViewById(R.id.img_press_hold);
		tvPressMsg = (TextView) vg.findViewById(R.id.tv_press_msg);
		tvOffline = (TextView) vg.findViewById(R.id.tv_offline);
		llBodyRrrorMsg = (LinearLayout) vg.findViewById(R.id.ll_body_error_msg);
		tvErrorMsg = (TextView) vg.findViewById(R.id.tv_ll_body_error_msg);
		btnSensorCheck = (Button)vg.findViewById(R.id.btn_sensor_check);
		llBodyCheck = (LinearLayout) vg.findViewById(R.id.ll_body_check);
		tvValueCheck1 = (TextView) vg.findViewById(R.id.tv_value_check1);
		tvValueCheck2 = (TextView) vg.findViewById(R.id.tv_value_check2);
		pbCheck = (ProgressBar) vg.findViewById(R.id.pb_check);
		pbFinalProgress = (ProgressBar) vg.findViewById(R.id.pb_final_progress);
	}


	/**
	 * Dispatches each click to its handler after resetting isCalibrationComplete where that
	 * applies.
	 */
	@Override
	public void onClick(View v) {
		// Read again on every click, so a pen chosen after the view was created is honoured.
		// "demo" and "0" select the simulated branches inside each handler.
		String selectedPenAdd = MtUtils.getSP(ctx, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
		switch (v.getId()) {
		case R.id.txt_show_all:
			isCalibrationComplete = false;
			btnShowAllClicked();
			break;
		case R.id.btn_done:
			isCalibrationComplete = false;
			btnDoneClicked(selectedPenAdd);
			break;
		case R.id.btn_continue:
			isCalibrationComplete = false;
			btnContinueClicked(selectedPenAdd);
			break;	
		case R.id.btn_cal:
			isCalibrationComplete = false;
			btnCalClicked(selectedPenAdd);
			break;
		case R.id.btn_fac_cal:
			isCalibrationComplete = false;
			// The state is set before the confirmation dialog opens, so it changes even when the
			// user then cancels.
			stateMachine.setState(StateMachine.CmdMeasureClick);
			btnFacCalClicked(selectedPenAdd);
			break;		
		case R.id.btn_ph_check:
			isCalibrationComplete = false;
			btnPhCheckClicked(selectedPenAdd);
			break;	
		case R.id.btn_orp_check:
			isCalibrationComplete = false;
			btnOrpCheckClicked(selectedPenAdd);
			break;	
		case R.id.btn_ph_cal:
			isCalibrationComplete = false;
			// Set before the handler runs so that updateLastCalRecords and the demo calibrating
			// label use the pH solution type.
			solModePtbt4 = "pH";
			btnPhCalClicked(selectedPenAdd);
			break;
		case R.id.btn_orp_cal:
			isCalibrationComplete = false;
			solModePtbt4 = "ORP";
			btnOrpCalClicked(selectedPenAdd);
			break;	
		// These three only act for the demo pen; live PTBT5 commands are chosen inside
		// btnCalClicked from the reference label.
		case R.id.btn_air_cal:
			btnAirWaterClicked("air",selectedPenAdd);
			break;
		case R.id.btn_water_cal:
			btnAirWaterClicked("water",selectedPenAdd);
			break;
		case R.id.btn_zero_cal:
			btnAirWaterClicked("zero",selectedPenAdd);
			break;
		case R.id.btn_sensor_check:
			btnSensoredCheck(selectedPenAdd);
			break;
		}
	}


	/**
	 * Adds one more point to a multi-point run. The demo advances nextRef and simulates again. A
	 * live pen is asked for another calibration, and multiPoint is set so the result appends to
	 * the earlier values.
	 */
	private void btnContinueClicked(String selectedPenAdd) {
		if (selectedPenAdd.equals("demo") || selectedPenAdd.equals("0")) {
			llBody1Msg.setVisibility(View.VISIBLE);
			llBody1Value.setVisibility(View.GONE);
			btnDone.setVisibility(View.GONE);
			btnContinue.setVisibility(View.GONE);
			// For example, with references {4.0, 7.0, 10.0} and nextRef going from 0 to 1, the
			// list "4.0" becomes "4.0, 7.0" and the record counts two points.
			multiRecord++;
			nextRef++;
			mulipleRefSolution = mulipleRefSolution+", "+refSolution[nextRef];
			startCalibration("");
		} else {
			llBodyCheck.setVisibility(View.GONE);
			llDemoBody.setVisibility(View.VISIBLE);
			llBody1Msg.setVisibility(View.VISIBLE);
			tvLlBody1Msg.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
			llBody1Value.setVisibility(View.GONE);
			tvCalValueBefore.setVisibility(View.GONE);
			btnDone.setVisibility(View.GONE);
			btnContinue.setVisibility(View.GONE);
			llBtnCal.setVisibility(View.GONE);
			llBtnCalFaccal.setVisibility(View.GONE);
			llBtnCheck.setVisibility(View.GONE);
			llBtnAir.setVisibility(View.GONE);
			llBtnWater.setVisibility(View.GONE);
			// Makes the next "Cal" result keep the current reference label and append to it, and
			// makes multiRecord count up.
			multiPoint = true;
			multiRecord++;
			// Needs imPen loaded. Only pen numbers 2 and 4 get a command here; any other pen
			// number only sees its panels hidden.
			String penNo = MtUtils.getPenNo(imPen.penPTType);
			if (penNo.equals("2")) {
				tvLlBody2Msg.setText(getString(R.string.cal_calibrating) + "\n pH");
				MLCWrite("Config|CAL",true);
			} else if (penNo.equals("4")) {
				tvLlBody2Msg.setText(getString(R.string.cal_calibrating) + "\n pH");
				MLCWrite("Config|CAL_pH",true);
			}
		} 
	}

	/**
	 * Demo and unpaired pens just return to the start screen. A live pen that is not yet Ready
	 * first gets a non-cancelable dialog and a Sleep command, but only when isConntetec() reports
	 * STATE_CONNECTED. The reset then runs 5 s later.
	 */
	private void btnDoneClicked(String selectedPenAdd) {
		if (selectedPenAdd.equals("demo") || selectedPenAdd.equals("0")) {
			multiRecord = 1;
			nextRef = 0;
			btnDemoClicked();
		} else {
			// Clears the accumulated lists so the next save does not append to this run.
			calValues="";
			valuesBeforCal="";
			// The shared state decides whether the pen must first be put to sleep and waited for.
			int calState = MtUtils.calState;
			if (calState != StateMachine.StateReady) {
				// Non-cancelable, so the user cannot act during the 5 s wait before the screen
				// resets.
				final ProgressDialog progressDialog = new ProgressDialog(getActivity());				
				progressDialog.show();//showing message
				progressDialog.setCancelable(false);
				progressDialog.setMessage("Waiting for the Ultrapen...");
				if(MainActivity.mBluetoothLeService.isConntetec() == BluetoothProfile.STATE_CONNECTED)
					MLCWrite("Sleep", true);
				// Posted on the main Looper, so the reset runs on the UI thread 5000 ms later
				// whatever thread called Done.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						llDemoBody.setVisibility(View.GONE);
						tvMsg.setVisibility(View.VISIBLE);
						multiPoint = false;
						btnDone.setVisibility(View.GONE);
						nextRef = 0;
						calRefrenceVal="";
						// Sets the sleep command and redraws. updateUI re-runs livePenHandling,
						// which draws the screen again from MtUtils.calState.
						stateMachine.setState(StateMachine.CmdSleep);
						updateUI();
					}
				}, 5000);//delay handlers to check the status
			} else {
				llDemoBody.setVisibility(View.GONE);
				tvMsg.setVisibility(View.VISIBLE);
				multiPoint = false;
				btnDone.setVisibility(View.GONE);
				nextRef = 0;
				calRefrenceVal="";
				stateMachine.setState(StateMachine.CmdSleep);
				updateUI();
			}
		}
	}

	/**
	 * Resets the point count; the confirmation dialog does the rest.
	 */
	private void btnFacCalClicked(String selectedPenAdd) {
		multiRecord=1;	
		showFacCalDialog(selectedPenAdd);
	}

	private void btnCheckDone() {
		llDemoBody.setVisibility(View.VISIBLE);		
		llBodyCheck.setVisibility(View.GONE);
	}

	/**
	 * The demo fills the check panel with the first "DoDef" reference and a generated saturation.
	 * A live pen gets a spinner and a solution-check command, and its answer is shown later
	 * through the StateCheck path and the "Check4" update.
	 */
	private void btnSensoredCheck(String selectedPenAdd)
	{
		llDemoBody.setVisibility(View.VISIBLE);		
		llBodyCheck.setVisibility(View.VISIBLE);
		llBody1Msg.setVisibility(View.GONE);
		if (selectedPenAdd.equals("demo") || selectedPenAdd.equals("0")) {
			llBtnCal.setVisibility(View.GONE);
			llBtnCheck.setVisibility(View.GONE);
			llBtnAir.setVisibility(View.GONE);
			llBtnWater.setVisibility(View.GONE);
			btnDone.setVisibility(View.VISIBLE);
			tvSaturationValue.setVisibility(View.VISIBLE);
			String solMode = MtUtils.getSP(ctx, "setting_sol_mode", "").toString();
			// "DO_Sat" shows percent and any other mode shows ppm. A saturation line is only added
			// for "DO Default" or "DO_Def", using MtUtils.randomFloatNumber(1,200) formatted to
			// one decimal.
			if (solMode.equalsIgnoreCase("DO_Sat")) {
				tvSolValue.setText("%");
			} else {
				tvSolValue.setText("ppm");
				if (solMode.equalsIgnoreCase("DO Default") || solMode.equalsIgnoreCase("DO_Def")){	
					tvSaturationValue.setText("Saturation = "+ String.format("%.1f", MtUtils.randomFloatNumber(1,200)) +" %");
				}
			}
			// Both the unit text and the shown value come from the "DoDef" reference set, using
			// its first element.
			calChecked = "DoDef";
			refSolution = MtUtils.getRefeSolution(calChecked);
			tvValueCheck1.setText(""+ refSolution[0] );		
			tvValueCheck2.setText("Sensor Check");	
		}
		else
		{
			pbCheck.setVisibility(View.VISIBLE);
			tvValueCheck1.setVisibility(View.GONE);
			tvValueCheck2.setVisibility(View.GONE);
			MLCWrite("Config|SolCheck>ORP",true);
		}
	}

	/**
	 * Same flow as the pH check, but for ORP in mV. The demo shows the first "ORPpr" reference
	 * value.
	 */
	private void btnOrpCheckClicked(String selectedPenAdd)
	{
		llDemoBody.setVisibility(View.VISIBLE);		
		llBodyCheck.setVisibility(View.VISIBLE);
		llBody1Msg.setVisibility(View.GONE);
		if (selectedPenAdd.equals("demo") || selectedPenAdd.equals("0")) {
			llBtnCal.setVisibility(View.GONE);
			llBtnCheck.setVisibility(View.GONE);
			btnDone.setVisibility(View.VISIBLE);
			calChecked = "ORPpr";
			measurementUnit = MtUtils.getMeasurementUnit(calChecked);
			refSolution = MtUtils.getRefeSolution(calChecked);
			tvValueCheck1.setText(""+ refSolution[0] );	
			tvSolValue.setText("mV");
			tvValueCheck2.setText("ORP Check");	
		}
		else
		{
			pbCheck.setVisibility(View.VISIBLE);
			tvValueCheck1.setVisibility(View.GONE);
			tvValueCheck2.setVisibility(View.GONE);
			MLCWrite("Config|SolCheck>ORP",true);
		}
	}

	/**
	 * The demo shows the first pH reference value. A live pen gets a spinner until "Check4"
	 * replaces it with the pen's answer.
	 */
	private void btnPhCheckClicked(String selectedPenAdd) {	
		llDemoBody.setVisibility(View.VISIBLE);		
		llBodyCheck.setVisibility(View.VISIBLE);
		llBody1Msg.setVisibility(View.GONE);
		if (selectedPenAdd.equals("demo") || selectedPenAdd.equals("0")) {
			llBtnCal.setVisibility(View.GONE);
			llBtnCheck.setVisibility(View.GONE);
			btnDone.setVisibility(View.VISIBLE);
			calChecked = "pH";
			measurementUnit = MtUtils.getMeasurementUnit(calChecked);
			refSolution = MtUtils.getRefeSolution(calChecked);
			tvValueCheck1.setText(""+ refSolution[0] );	
			tvSolValue.setText("pH");
			tvValueCheck2.setText("pH Check");	
		}
		else
		{
			MtUtils.syso(frgamnetName, "btn_ph_checkbtn_ph_check");
			pbCheck.setVisibility(View.VISIBLE);
			tvValueCheck1.setVisibility(View.GONE);
			tvValueCheck2.setVisibility(View.GONE);
			MLCWrite("Config|SolCheck>pH",true);
		}
	}

	/**
	 * The demo runs a single-point ORP calibration. A live PTBT4 pen is marked for the ORP path so
	 * that the result parsing and the value-before unit use mV.
	 */
	private void btnOrpCalClicked(String selectedPenAdd) {
		if (selectedPenAdd.equals("demo") || selectedPenAdd.equals("0")) {
			multiRecord = 1;
			multiPoint =  false;
			calChecked = "ORPpr";
			measurementUnit = MtUtils.getMeasurementUnit(calChecked);
			refSolution = MtUtils.getRefeSolution(calChecked);
			startCalibration("");
		} else {			
			// Read back in calUIUpdate to choose the ORP branch for both the in-progress and the
			// final result.
			calSolutionPtbt4 = "CAL_ORP";
			unitLive = "mV";
			// Called from a click on the UI thread, so runOnUiThread runs the write at once,
			// before the panel changes below.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					MLCWrite("Config|CAL_ORP",true);
				}
			});
			tvLlBody1Msg.setVisibility(View.VISIBLE);
			pb.setVisibility(View.VISIBLE);
			tvLlBody1Msg.setText(getString(R.string.cal_calibrating)+"\n ORP");		
			tvCalStatus.setText(tvCalMode.getText().toString());
			tvCalValueBefore.setVisibility(View.GONE);
			llBtnCalFaccal.setVisibility(View.GONE);
			llBtnCheck.setVisibility(View.GONE);
			llBtnCal.setVisibility(View.GONE);
		}
	}

	/**
	 * Demo only. refPTBT5Solution keeps "air", "water" or "zero" for the labels and record that
	 * startCalibration builds.
	 */
	private void btnAirWaterClicked(String btnClicked, String selectedPenAdd) {
		if (selectedPenAdd.equals("demo") || selectedPenAdd.equals("0")) {
			multiRecord = 1;
			multiPoint =  false;
			refPTBT5Solution = btnClicked;
			startCalibration(btnClicked);
		}
	}

	

	/**
	 * Clears the multi-point lists before handing over to the host's records view. The pen is only
	 * put to sleep here when isConntetec() reports STATE_CONNECTED.
	 */
	private void btnShowAllClicked() {
		String selectedPenAdd = MtUtils.getSP(ctx, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
		// The lists are cleared and nextRef reset so the records screen and a later run start from
		// an empty calibration.
		calValues="";
		valuesBeforCal="";
		calRefrenceVal="";
		multiPoint = false;
		nextRef = 0;
		// Only a connected pen is sent to the sleep state and redrawn; the records view opens
		// either way.
		if(MainActivity.mBluetoothLeService.isConntetec() == BluetoothProfile.STATE_CONNECTED)
		{
			stateMachine.setState(StateMachine.CmdSleep);
			updateUI();
		}
		callBack.caliCallCaliRecords();

	}

	/**
	 * Resets the demo to its start screen with the Calibrate and Factory Cal row. getLastCalRecord
	 * runs first, so penModel and penSolutionMode must already be set.
	 */
	private void btnDemoClicked() { 
		getLastCalRecord();
		tvMsg.setVisibility(View.GONE);
		llDemoBody.setVisibility(View.VISIBLE);
		tvLlBody1Msg.setVisibility(View.VISIBLE);
		tvOffline.setText(MtUtils.getSP(ctx, "setting_pen_name", "")+" "+ getString(R.string.ready)+ ":");
		tvOffline.setVisibility(View.VISIBLE);
		tvLlBody2Msg.setVisibility(View.GONE);
		llBody1Value.setVisibility(View.GONE);
		llBodyCheck.setVisibility(View.GONE);
		llBody1Msg.setVisibility(View.VISIBLE);
		llBtnCal.setVisibility(View.GONE);
		llBtnCheck.setVisibility(View.GONE);
		llBtnAir.setVisibility(View.GONE);
		llBtnWater.setVisibility(View.GONE);
		pb.setVisibility(View.GONE);
		tvLlBody1Msg.setText(getString(R.string.cal_msg_2));
		llBtnCalFaccal.setVisibility(View.VISIBLE);		
		btnDone.setVisibility(View.GONE);	
		btnContinue.setVisibility(View.GONE);
		multiRecord=1;	
		nextRef=0;
		valuesBeforCal="";

	}



	/**
	 * The demo PTBT4 and PTBT5 first show their sub-choice buttons, and other models calibrate at
	 * once. A live pen needs stored info: without it the host is asked to sleep the pen first, and
	 * with it the reference label, the command and the button rows are derived from that info.
	 */
	private void btnCalClicked(String selectedPenAdd) {		
		if (selectedPenAdd.equals("demo") || selectedPenAdd.equals("0")) {
			// PTBT4 chooses between pH/ORP check and calibration, and PTBT5 between air and water,
			// before any simulation starts.
			if (penModel.equals("PTBT4")) {
				llBtnCalFaccal.setVisibility(View.GONE);
				tvLlBody1Msg.setText(ctx.getString(R.string.cal_msg_2_1));
				llBtnCheck.setVisibility(View.VISIBLE);
				llBtnCal.setVisibility(View.VISIBLE); 
			} 
			else if (penModel.equals("PTBT5")) {
				llBtnCalFaccal.setVisibility(View.GONE);
				tvLlBody1Msg.setText(ctx.getString(R.string.cal_msg_2_2));
				llBtnAir.setVisibility(View.VISIBLE);
				llBtnWater.setVisibility(View.VISIBLE);
			} else {
				multiRecord = 1;
				startCalibration("");
			}
		} else {
			// A live calibration always starts as a one-point record; Continue raises the count.
			multiRecord = 1;
			info = MtUtils.getSP(ctx, MtConfig.SP_KEY_LAST_LIVE_PEN_INFO, "");
			// With no pen info the command is set to sleep-before-calibration, and no calibration
			// command is sent.
			if (info == null || TextUtils.isEmpty(info)) {
				stateMachine.setState(StateMachine.CmdSendSleepBeforeCal);
				callBack.sendSleepPen();
			} else {
				// Element 1 of the '|' fields is the pen type, and MtUtils.getPenNo maps it to the
				// pen number used below.
				String ptType=info.split("\\|")[1];
				String penNo = MtUtils.getPenNo(ptType);
				// The reference goes on the label; getRefSol also sets unitLive, which the result shows and saves.
				tvRefSolution.setText(getRefSol(info.split("\\|")));
				// PTBT5 picks its command from the label that getRefSol made. Zero is tested
				// first, then Air, then Water, and nothing is sent when none of them matches.
				if (penNo.equals("5")) {
					String refSol=tvRefSolution.getText().toString();
					String command = null;
					if (refSol != null) {
						if (refSol.contains("Zero")) {
							command ="Config|Zero";
						} else if (refSol.contains("Air")) {
							command ="Config|Air";
						} else if (refSol.contains("Water")) { 
							command ="Config|Water";
						} 
						if (command != null) {
							MLCWrite(command,true);
						}
					}
				} else if (!penNo.equals("4")) {
					// Pens other than 4 and 5 get a plain calibration command. PTBT4 waits for its
					// pH or ORP button instead.
					MLCWrite("Config|CAL",true);
				}
				// Shows the button rows or the calibrating label that suit the pen number taken
				// from info.
				updateCalButtonUI();
				
			}
			MtUtils.syso(frgamnetName, "updating battery info");		
		}
	}




	/**
	 * Does nothing without pen info. Pen 4 gets its check/cal rows and pen 5 its air/water rows.
	 * Other pens get a spinner and a calibrating label built from imPen, which must be loaded for
	 * pens 1 and 3 and for any other number.
	 */
	private void updateCalButtonUI() {	
		if (info != null && !TextUtils.isEmpty(info)) {
			String ptType=info.split("\\|")[1];
			String penNo = MtUtils.getPenNo(ptType);
			tvOffline.setVisibility(View.GONE);
			// Pens 4 and 5 keep the Calibrate row hidden and show their own choice rows.
			if (penNo.equals("4")) {
				llBtnCalFaccal.setVisibility(View.GONE);
				llBtnCheck.setVisibility(View.VISIBLE);
				llBtnCal.setVisibility(View.VISIBLE); 		
			} 
			else if (penNo.equals("5")) {
				llBtnCalFaccal.setVisibility(View.GONE);
				llBtnAir.setVisibility(View.VISIBLE);
				llBtnWater.setVisibility(View.VISIBLE);
			} 
			else {
				// For other pens the second message line replaces the first while the pen
				// calibrates.
				tvLlBody2Msg.setVisibility(View.VISIBLE);
				tvLlBody1Msg.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);		
				llBtnCalFaccal.setVisibility(View.GONE);
				if (penNo.equals("2")) {
					tvLlBody2Msg.setText(getString(R.string.cal_calibrating) + "\npH");
				} else if (penNo.equals("3")) {
					tvLlBody2Msg.setText(getString(R.string.cal_calibrating)+"\n"+imPen.penPTType);
				} else if (penNo.equals("1")) {
					String penPtbt = MtUtils.getPenMode(Integer.parseInt(penNo),imPen.penPTSol, imPen.penPTType);
					tvLlBody2Msg.setText(getString(R.string.cal_calibrating)+"\n "+penPtbt);
				}
				else {
					tvLlBody2Msg.setText(getString(R.string.cal_calibrating)+"\n"+tvRefSolution.getText().toString()+" "+imPen.penPTType);
				}
				
				tvCalStatus.setText(tvCalMode.getText().toString());
				tvCalValueBefore.setVisibility(View.GONE);
				llBtnCalFaccal.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The demo turns on multiPoint, which lets PTBT4 offer Continue after each point. A live pen
	 * is marked for the pH path with unit "pH", and the panels change to the calibrating view.
	 */
	private void btnPhCalClicked(String selectedPenAdd) {
		if (selectedPenAdd.equals("demo") || selectedPenAdd.equals("0")) {
			multiRecord = 1;
			// For demo PTBT4, Continue is shown only when ptbtType is 4 and multiPoint is true.
			multiPoint =  true;
			calChecked = "pH";				
			measurementUnit = MtUtils.getMeasurementUnit(calChecked);
			refSolution = MtUtils.getRefeSolution(calChecked);
			startCalibration("");
		} else {
			// Chooses the pH branch when the live result is parsed. unitLive becomes the unit of
			// the value before and of the saved record.
			calSolutionPtbt4 = "CAL_pH";
			unitLive = "pH";
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MLCWrite("Config|CAL_pH",true);
					tvLlBody1Msg.setText(getString(R.string.cal_calibrating)+"\n PH");
					llBodyCheck.setVisibility(View.GONE);
					llDemoBody.setVisibility(View.VISIBLE);
					btnDone.setVisibility(View.GONE);
					btnContinue.setVisibility(View.GONE);
					llBtnCal.setVisibility(View.GONE);
					llBtnCalFaccal.setVisibility(View.GONE);
					llBtnCheck.setVisibility(View.GONE);
					llBtnAir.setVisibility(View.GONE);
					llBtnWater.setVisibility(View.GONE);
					tvLlBody1Msg.setVisibility(View.VISIBLE);
					pb.setVisibility(View.VISIBLE);
					tvCalValueBefore.setVisibility(View.GONE);
				}
			});
		}
	}



	private void calibrationTimeOut() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				try {
					llDemoBody.setVisibility(View.GONE);
					tvMsg.setVisibility(View.VISIBLE);
					multiRecord = 1;
					nextRef = 0;
					valuesBeforCal="";						
				} catch (Exception e) {
				}						
			}
		}, 300000);/*time out time is 5 min*/
	}


	/**
	 * Simulates a calibration with two timers on Handlers bound to the calling thread's Looper. At
	 * 2 s the label shows the reference, and at 5 s the result appears, is saved with
	 * updateCalValueDB and is stored by setLastCalRecord. onResume cancels both timers if the
	 * screen comes back before they fire.
	 */
	private void startCalibration(String btnClicked) {
		// Marks the demo result state before the timers are queued.
		stateMachine.setState(StateMachine.CalDemoResult);
		String solMode = MtUtils.getSP(ctx, "setting_sol_mode", "" ).toString();
		// Holds a value such as "x %"; only its first whitespace token is used for the PTBT5
		// labels.
		final String saturatedtValue = MtUtils.getCalibrationValue(ptbtType,solMode);
		tvOffline.setVisibility(View.GONE);
		tvLlBody1Msg.setVisibility(View.GONE);
		tvLlBody2Msg.setVisibility(View.VISIBLE);
		MtUtils.getRefeSolution();
		// The first point starts the reference list; Continue appends the later points in
		// btnContinueClicked.
		if (nextRef == 0) {		
			mulipleRefSolution = "" + refSolution[0];
		}
		// PTBT5 uses the chosen button name ("air", "water" or "zero") as its reference instead of
		// a number.
		if ( MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").equalsIgnoreCase("PTBT5")) {
			mulipleRefSolution = refPTBT5Solution;
		}
		// The first label names the solution. The 2 s step replaces it with the reference value.
		if ( MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").equalsIgnoreCase("PTBT4")) {
			tvLlBody2Msg.setText(getString(R.string.cal_calibrating) + "\n " + solModePtbt4 +"...");
		} else if (MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").equalsIgnoreCase("PTBT5")) { 
			tvLlBody2Msg.setText(getString(R.string.cal_calibrating) + "\nDo " +mulipleRefSolution+"...");
		} else {
			tvLlBody2Msg.setText(getString(R.string.cal_calibrating) + "\n " + MtUtils.getCalType(ptbtType,penSolutionMode)+"...");
		}
		pb.setVisibility(View.VISIBLE);
		llBtnCalFaccal.setVisibility(View.GONE);
		llBtnCal.setVisibility(View.GONE);		
		llBtnCheck.setVisibility(View.GONE);		
		llBtnAir.setVisibility(View.GONE);
		llBtnWater.setVisibility(View.GONE);

		getLastCalRecord();

		// An exception inside this step is swallowed, so a bad preference only leaves the earlier
		// label in place.
		beforeResultHandler =  new Handler();			
		beforeResultHandler.postDelayed(new Runnable(){
			public void run() 
			{	
				try {		
					String refSol;
					// In "Salinity - 442" a reference of 3.0 is shown as "3.000". Other values use
					// Float.toString, so 7.0 shows as "7.0".
					if (refSolution[nextRef] == 3.0 && MtUtils.getSP(ctx, "setting_sol_mode", "").equals("Salinity - 442")) {
						refSol = "3.000";
					} else {
						refSol = "" + refSolution[nextRef];
					}
					// When the unit equals the calibration type, that type is shown after the
					// value. Otherwise the measurement unit is shown.
					if (measurementUnit.equalsIgnoreCase(MtUtils.getCalType(ptbtType,penSolutionMode))) {
						tvLlBody2Msg.setText(getString(R.string.cal_calibrating)+"\n"+
								refSol + " " +
								MtUtils.getCalType(ptbtType,penSolutionMode) 
								+"...");
					}  else {
						tvLlBody2Msg.setText(getString(R.string.cal_calibrating)+"\n"+
								refSol + " " +
								measurementUnit 
								+"...");
						
					}
					// PTBT5 shows "0.0 %" for zero. For air or water it shows the first token of
					// the saturation value followed by %.
					if ( MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").equalsIgnoreCase("PTBT5")) {
						if (mulipleRefSolution.equals("zero")) {
							tvLlBody2Msg.setText(getString(R.string.cal_calibrating)+"\n0.0 %");
						} else {
							String solMode = MtUtils.getSP(ctx, "setting_sol_mode", "" ).toString();
							StringTokenizer st1 = new StringTokenizer(saturatedtValue); 							
							tvLlBody2Msg.setText(getString(R.string.cal_calibrating)+"\n"+st1.nextToken()+" "+"%");							
						}
					}					
				} catch (Exception e) {
				}
			}
		}, 2000);

		// Any exception here is printed and skips the remaining steps, including the save.
		afterResultHandler =  new Handler();			
		afterResultHandler.postDelayed(new Runnable(){
			public void run() 
			{	
				try {		
					date = MtUtils.getDate();
					llBody1Msg.setVisibility(View.GONE);
					llBody1Value.setVisibility(View.VISIBLE);
					btnDone.setVisibility(View.VISIBLE);
					// A first guess at Continue visibility. The block below sets the value that is
					// actually shown.
					if (ptbtType == 2 || (ptbtType == 4 && multiPoint == true)) {
						btnContinue.setVisibility(View.VISIBLE);
					} else {
						btnContinue.setVisibility(View.GONE);;
					}
					// Once nextRef reaches 2, the third point, Continue is hidden. This keeps
					// nextRef inside the three slots of beforeCal.
					if (nextRef >= 2 ) {
						btnContinue.setVisibility(View.GONE);;
					} else {
						if (ptbtType == 2 || (ptbtType == 4 && multiPoint == true)) {
							btnContinue.setVisibility(View.VISIBLE);;
						} else {
							btnContinue.setVisibility(View.GONE);;
						}
					}
					String solMode = MtUtils.getSP(ctx, "setting_sol_mode", "").toString();
					// A local copy parsed again from the model preference. It hides the field of
					// the same name for the rest of this step.
					int ptbtType =  Integer.parseInt(""+MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").charAt(4));
					// PTBT4 takes its simulated value from the check or calibration it chose.
					// Other models use their type and solution mode.
					if (ptbtType == 4) {
						calibrationSolValues = MtUtils.getCalibrationValue(calChecked);
					} else {
						calibrationSolValues = MtUtils.getCalibrationValue(ptbtType,solMode);	
					}			

					// The text is split on whitespace: "7.02 pH" gives the value "7.02" and the
					// unit "pH".
					StringTokenizer st = new StringTokenizer(calibrationSolValues); 
					String solValues = st.nextToken();
					// "Out of range" splits into "Out" and "of". Its value becomes "Out of range"
					// and its unit becomes empty, and parseFloat below then throws, so no record
					// is saved.
					if (solValues.equals("Out")) {
						calibrationSolValues = "Out of range" ; 
					} else {
						calibrationSolValues =  solValues;
					}					
					// A one-token value without a unit would throw NoSuchElementException here,
					// which skips the save.
					measurementUnit = st.nextToken();					
					if (measurementUnit.equals("of")) {
						measurementUnit = "";
					}					
					// Keeps the reference and unit in preferences, for example "7.0 pH".
					MtUtils.setSP(ctx,"key_cal_before_value", refSolution[nextRef]+" "+measurementUnit);
					String dateAndTime = MtUtils.getDateTimeString(ctx,date);
					MtUtils.setSP(ctx,"Key_cal_last_time", dateAndTime);
					String refSol;
					if (mulipleRefSolution.equals("3.0") && MtUtils.getSP(ctx, "setting_sol_mode", "").equals("Salinity - 442")) {
						mulipleRefSolution = "3.000";
					} 
					// For example, "4.0, 7.0" with unit "pH" gives "4.0, 7.0 pH".
					calValues = mulipleRefSolution+" "+measurementUnit ;					
					
					 // Stores the simulated reading for this point. A non-numeric value stops the
					 // step here.
					 beforeCal[nextRef] =  Float.parseFloat(calibrationSolValues);
					tvCalMode.setText(penSolutionMode);					
					
					tvLastCalDate.setText(MtUtils.getDateTimeString(ctx, MtUtils.getDateFromString(dateAndTime)));					
					if (refSolution[nextRef]  == 3.0 && MtUtils.getSP(ctx, "setting_sol_mode", "").equals("Salinity - 442")) {
						refSol = "3.000";
					} else {
						refSol = "" + refSolution[nextRef];
					}
					// PTBT5 shows the saturation (or 0.0) and the DO mode name, and records the
					// percentage as its calibration value.
					if ( MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").equalsIgnoreCase("PTBT5")) {
						if (mulipleRefSolution.equals("zero")) {
							calValues = "0.0 %";
							tvCalValue.setText("0.0 "+measurementUnit +"\n DO "+refPTBT5Solution.toUpperCase()+" Cal");						
						}  else {							
							StringTokenizer st1 = new StringTokenizer(saturatedtValue); 
							tvCalValue.setText(st1.nextToken()+" "+measurementUnit +"\n DO "+refPTBT5Solution.toUpperCase()+" Cal");
							StringTokenizer st2 = new StringTokenizer(saturatedtValue);
							calValues	= st2.nextToken()+" "
									+ "%";	
							tvRefSolution.setText(calValues);	
						}
					}else{
						tvRefSolution.setText(calValues);
						tvCalValue.setText(refSol + " "+measurementUnit);
					}
					tvCalStatus.setText(getString(R.string.lp_msg_cal_saved));
					tvCalValueBefore.setText("Value before CAL: " +calibrationSolValues + " "+  measurementUnit);
					// Builds the list of values before calibration from the beforeCal slots. At
					// nextRef 1 it gives, for example, "6.98, 4.03".
					if (nextRef == 0) {
						valuesBeforCal = ""+beforeCal[nextRef];
					} else if (nextRef == 1) {
						valuesBeforCal =  beforeCal[nextRef-1]+", "+beforeCal[nextRef];
					} else if (nextRef == 2) {
						valuesBeforCal =  beforeCal[nextRef-2]+", "+beforeCal[nextRef-1]+", "+beforeCal[nextRef];
					}
					// Saves the record first, then writes the summary labels set above into the
					// preferences of this model and mode.
					updateCalValueDB();
					setLastCalRecord();				
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}, 5000);				
	}

	/**
	 * Sends one calibration record to the host. imPen is reloaded by penAddress, so the selected
	 * pen must exist in the database.
	 */
	private void updateCalValueDB() {
		imPen = MainActivity.db.getPen(penAddress);
		// Built from the date field, which each result path sets before it calls this method.
		String dateTime = MtUtils.getDateTimeDb(ctx, date);	
		// The pH and mV runs of a pen end the values with their unit already ("7.01 pH"): it is not added twice.
		String valueBeforeCal = valuesBeforCal.matches(".*[A-Za-z]") ? valuesBeforCal : valuesBeforCal+" "+measurementUnit;
		// The PTBT5 and other branches pass the same arguments.
		if ( MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").equalsIgnoreCase("PTBT5")) {			
			callBack.caliSaveCalRecord(dateTime, penModel, imPen.penName, calValues ,valueBeforeCal, penSolutionMode, measurementType, multiRecord, imPen.penAddress);

		} else {
			callBack.caliSaveCalRecord(dateTime, penModel, imPen.penName, calValues ,valueBeforeCal, penSolutionMode, measurementType, multiRecord, imPen.penAddress);

		}
	}


	/**
	 * Asks for confirmation before a factory calibration. Cancel only closes the dialog. OK either
	 * simulates the result for the demo or sends the factory command to a live pen.
	 */
	private void showFacCalDialog(final String selectedPenAdd) {
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_cali);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView tvMsg1 = (TextView) dialog.findViewById(R.id.tv_msg_1);
		TextView tvMsg2 = (TextView) dialog.findViewById(R.id.tv_msg_2);
		TextView tv1 = (TextView) dialog.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) dialog.findViewById(R.id.tv_2);
		tvMsg1.setText(getString(R.string.cal_fac_cal));
		tvMsg2.setText(getString(R.string.cal_msg_4) + getString(R.string.cal_msg_5));
		tv1.setText(getString(R.string.cancel));
		tv2.setText(getString(R.string.ok));
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog closes first, then the demo or live branch runs.
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
				// The demo shows the factory message with the Done button, labels the reference
				// "FAC CAL" and stores the summary.
				if (selectedPenAdd.equals("demo") || selectedPenAdd.equals("0")) {
					tvLlBody1Msg.setText(getString(R.string.cal_msg_7));	
					llBtnCalFaccal.setVisibility(View.GONE);		
					btnDone.setVisibility(View.VISIBLE);
					tvCalMode.setText("-----");
					tvRefSolution.setText("FAC CAL");
					MtUtils.setSP(ctx,"key_cal_before_value", "FAC CAL");
					setLastCalRecord();					
				} else {
					// A live pen shows a spinner, and the "fac" update clears it once the pen
					// reports StateFac.
					pb.setVisibility(View.VISIBLE);
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MLCWrite("Config|FAC",true);
						}
					});										
				}
			}
		});
		dialog.show();
	} 


	/**
	 * Loads the summary labels of the demo pen from three preferences keyed by model and solution
	 * mode. Each missing key falls back to "-----".
	 */
	private void getLastCalRecord() {
		String tempCalMode = null, tempRefSolution = null, tempLastCalDate = null;
		// penModel must be set, or this comparison throws.
		if (penModel.equals("PTBT1")) {
			if (penSolutionMode.equals("COND - KCl")) {
				tempCalMode = MtUtils.getSP(ctx,"ptbt1_cond_kcl_cal_mode", "-----");
				tempRefSolution = MtUtils.getSP(ctx,"ptbt1_cond_kcl_ref_sol", "-----");
				tempLastCalDate = MtUtils.getSP(ctx,"ptbt1_cond_kcl_last_cal", "-----");
			} else if (penSolutionMode.equals("TDS - 442")) {
				tempCalMode = MtUtils.getSP(ctx,"ptbt1_tds_442_cal_mode", "-----");
				tempRefSolution = MtUtils.getSP(ctx,"ptbt1_tds_442_ref_sol", "-----");
				tempLastCalDate = MtUtils.getSP(ctx,"ptbt1_tds_442_last_cal", "-----");
			} else if (penSolutionMode.equals("TDS - NaCl")) {
				tempCalMode = MtUtils.getSP(ctx,"ptbt1_tds_nacl_cal_mode", "-----");
				tempRefSolution = MtUtils.getSP(ctx,"ptbt1_tds_nacl_ref_sol", "-----");
				tempLastCalDate = MtUtils.getSP(ctx,"ptbt1_tds_nacl_last_cal", "-----");
			} else if (penSolutionMode.equals("Salinity - 442")) {
				tempCalMode = MtUtils.getSP(ctx,"ptbt1_salinity_442_cal_mode", "-----");
				tempRefSolution = MtUtils.getSP(ctx,"ptbt1_salinity_442_ref_sol", "-----");
				tempLastCalDate = MtUtils.getSP(ctx,"ptbt1_salinity_442_last_cal", "-----");
			} else if (penSolutionMode.equals("Salinity - NaCl")) {
				tempCalMode = MtUtils.getSP(ctx,"ptbt1_salinity_nacl_cal_mode", "-----");
				tempRefSolution = MtUtils.getSP(ctx,"ptbt1_salinity_nacl_ref_sol", "-----");
				tempLastCalDate = MtUtils.getSP(ctx,"ptbt1_salinity_nacl_last_cal", "-----");
			}
		} else if (penModel.equals("PTBT2")) {
			if (penSolutionMode.equals("pH")) {
				tempCalMode = MtUtils.getSP(ctx,"ptbt2_ph_cal_mode", "-----");
				tempRefSolution = MtUtils.getSP(ctx,"ptbt2_ph_ref_sol", "-----");
				tempLastCalDate = MtUtils.getSP(ctx,"ptbt2_ph_last_cal", "-----");
			}
		} else if (penModel.equals("PTBT3")) {
			if (penSolutionMode.equals("ORP")) {
				tempCalMode = MtUtils.getSP(ctx,"ptbt3_orp_cal_mode", "-----");
				tempRefSolution = MtUtils.getSP(ctx,"ptbt3_orp_ref_sol", "-----");
				tempLastCalDate = MtUtils.getSP(ctx,"ptbt3_orp_last_cal", "-----");
			}
		} else if (penModel.equals("PTBT4")) { 
			if (penSolutionMode.equals("FCᵉ")) {
				tempCalMode = MtUtils.getSP(ctx,"ptbt4_fce_cal_mode", "-----");
				tempRefSolution = MtUtils.getSP(ctx,"ptbt4_fce_ref_sol", "-----");
				tempLastCalDate = MtUtils.getSP(ctx,"ptbt4_fce_last_cal", "-----");
			} else if (penSolutionMode.equals("ORPpr")) {
				tempCalMode = MtUtils.getSP(ctx,"ptbt4_orp_cal_mode", "-----");
				tempRefSolution = MtUtils.getSP(ctx,"ptbt4_orp_ref_sol", "-----");
				tempLastCalDate = MtUtils.getSP(ctx,"ptbt4_orp_last_cal", "-----");
			}
		} else if (penModel.equals("PTBT5")) {
			if (penSolutionMode.equals("DO Default")) {
				tempCalMode = MtUtils.getSP(ctx,"ptbt5_do_default_cal_mode", "-----");
				tempRefSolution = MtUtils.getSP(ctx,"ptbt5_do_default_ref_sol", "-----");
				tempLastCalDate = MtUtils.getSP(ctx,"ptbt5_do_default_last_cal", "-----");
			} else if (penSolutionMode.equals("DO Concentration")) {
				tempCalMode = MtUtils.getSP(ctx,"ptbt5_do_concentration_cal_mode", "-----");
				tempRefSolution = MtUtils.getSP(ctx,"ptbt5_do_concentration_ref_sol", "-----");
				tempLastCalDate = MtUtils.getSP(ctx,"ptbt5_do_concentration_last_cal", "-----");
			} else if (penSolutionMode.equals("DO Saturation")) {
				tempCalMode = MtUtils.getSP(ctx,"ptbt5_do_saturation_cal_mode", "-----");
				tempRefSolution = MtUtils.getSP(ctx,"ptbt5_do_saturation_ref_sol", "-----");
				tempLastCalDate = MtUtils.getSP(ctx,"ptbt5_do_saturation_last_cal", "-----");
			}
		}
		// All three values are non-null only when some model-and-mode pair matched. Otherwise the
		// labels keep their text.
		if (tempCalMode != null && tempRefSolution != null && tempLastCalDate != null) {
			tvCalMode.setText(tempCalMode);
			tvRefSolution.setText(tempRefSolution);
			// The stored date text is parsed and formatted again with MtUtils before it is shown.
			tvLastCalDate.setText(MtUtils.getDateTimeString(ctx, MtUtils.getDateFromString(tempLastCalDate)));
		}
	}

	

	/**
	 * Mirror of getLastCalRecord: it writes the current label texts under the same keys. The
	 * labels must be set before it is called, as startCalibration and the factory dialog do.
	 */
	private void setLastCalRecord() {
		if (penModel.equals("PTBT1")) {
			if (penSolutionMode.equals("COND - KCl")) {
				MtUtils.setSP(ctx, "ptbt1_cond_kcl_cal_mode", tvCalMode.getText().toString());
				MtUtils.setSP(ctx,"ptbt1_cond_kcl_ref_sol", tvRefSolution.getText().toString());
				MtUtils.setSP(ctx, "ptbt1_cond_kcl_last_cal", tvLastCalDate.getText().toString());
			} else if (penSolutionMode.equals("TDS - 442")) {
				MtUtils.setSP(ctx, "ptbt1_tds_442_cal_mode", tvCalMode.getText().toString());
				MtUtils.setSP(ctx, "ptbt1_tds_442_ref_sol", tvRefSolution.getText().toString());
				MtUtils.setSP(ctx, "ptbt1_tds_442_last_cal", tvLastCalDate.getText().toString());
			} else if (penSolutionMode.equals("TDS - NaCl")) {
				MtUtils.setSP(ctx, "ptbt1_tds_nacl_cal_mode", tvCalMode.getText().toString());
				MtUtils.setSP(ctx, "ptbt1_tds_nacl_ref_sol", tvRefSolution.getText().toString());
				MtUtils.setSP(ctx, "ptbt1_tds_nacl_last_cal", tvLastCalDate.getText().toString());
			} else if (penSolutionMode.equals("Salinity - 442")) {
				MtUtils.setSP(ctx, "ptbt1_salinity_442_cal_mode", tvCalMode.getText().toString());
				MtUtils.setSP(ctx, "ptbt1_salinity_442_ref_sol", tvRefSolution.getText().toString());
				MtUtils.setSP(ctx, "ptbt1_salinity_442_last_cal", tvLastCalDate.getText().toString());
			} else if (penSolutionMode.equals("Salinity - NaCl")) {
				MtUtils.setSP(ctx, "ptbt1_salinity_nacl_cal_mode", tvCalMode.getText().toString());
				MtUtils.setSP(ctx, "ptbt1_salinity_nacl_ref_sol", tvRefSolution.getText().toString());
				MtUtils.setSP(ctx, "ptbt1_salinity_nacl_last_cal", tvLastCalDate.getText().toString());
			}
		} else if (penModel.equals("PTBT2")) {
			if (penSolutionMode.equals("pH")) {
				MtUtils.setSP(ctx, "ptbt2_ph_cal_mode", tvCalMode.getText().toString());
				MtUtils.setSP(ctx, "ptbt2_ph_ref_sol", tvRefSolution.getText().toString());
				MtUtils.setSP(ctx, "ptbt2_ph_last_cal", tvLastCalDate.getText().toString());
			}
		} else if (penModel.equals("PTBT3")) {
			if (penSolutionMode.equals("ORP")) {  
				MtUtils.setSP(ctx, "ptbt3_orp_cal_mode", tvCalMode.getText().toString());
				MtUtils.setSP(ctx, "ptbt3_orp_ref_sol", tvRefSolution.getText().toString());
				MtUtils.setSP(ctx, "ptbt3_orp_last_cal", tvLastCalDate.getText().toString());
			}
		} else if (penModel.equals("PTBT4")) {
			if (penSolutionMode.equals("FCᵉ")) {
				MtUtils.setSP(ctx, "ptbt4_fce_cal_mode", tvCalMode.getText().toString());
				MtUtils.setSP(ctx, "ptbt4_fce_ref_sol", tvRefSolution.getText().toString());
				MtUtils.setSP(ctx, "ptbt4_fce_last_cal", tvLastCalDate.getText().toString());
			} else if (penSolutionMode.equals("ORPpr")) {
				MtUtils.setSP(ctx, "ptbt4_orp_cal_mode", tvCalMode.getText().toString());
				MtUtils.setSP(ctx, "ptbt4_orp_ref_sol", tvRefSolution.getText().toString());
				MtUtils.setSP(ctx, "ptbt4_orp_last_cal", tvLastCalDate.getText().toString());
			}
		} else if (penModel.equals("PTBT5")) {
			if (penSolutionMode.equals("DO Default")) {
				MtUtils.setSP(ctx, "ptbt5_do_default_cal_mode", tvCalMode.getText().toString());
				MtUtils.setSP(ctx, "ptbt5_do_default_ref_sol", tvRefSolution.getText().toString());
				MtUtils.setSP(ctx, "ptbt5_do_default_last_cal", tvLastCalDate.getText().toString());
			} else if (penSolutionMode.equals("DO Concentration")) {		
				MtUtils.setSP(ctx, "ptbt5_do_concentration_cal_mode", tvCalMode.getText().toString());
				MtUtils.setSP(ctx, "ptbt5_do_concentration_ref_sol", tvRefSolution.getText().toString());
				MtUtils.setSP(ctx, "ptbt5_do_concentration_last_cal", tvLastCalDate.getText().toString());
			} else if (penSolutionMode.equals("DO Saturation")) {
				MtUtils.setSP(ctx, "ptbt5_do_saturation_cal_mode", tvCalMode.getText().toString());
				MtUtils.setSP(ctx, "ptbt5_do_saturation_ref_sol", tvRefSolution.getText().toString());
				MtUtils.setSP(ctx, "ptbt5_do_saturation_last_cal", tvLastCalDate.getText().toString());
			}
		}
	}



	/**
	 * Cancels any demo result still pending, so it cannot land on the screen after the fragment
	 * comes back, then redraws from the current pen state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Both handlers are null until the first demo calibration creates them.
		if (afterResultHandler != null) {
			afterResultHandler.removeCallbacksAndMessages(null);
		}
		if (beforeResultHandler != null) {
			beforeResultHandler.removeCallbacksAndMessages(null);
		}
		livePenHandling();
	}


	/**
	 * Sends one command to the pen. A single "0" byte goes first, then after a 15 ms sleep on the
	 * calling thread the framed command follows.
	 */
	public void MLCWrite(String data, boolean b) {
		// Seven bytes of framing are added to the payload, so "Config|CAL" (10 chars) becomes a
		// 17-byte frame.
		byte[] message = new byte[data.length() + 7];
		prepareMessage(message, data.length()+7, data);
		try {
			String msg = new String( message, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The order matters: this byte always goes before the frame, with the pause in between.
		MainActivity.mBluetoothLeService.writeBytes("0".getBytes());
		try {
			// Blocks the calling thread, which for click handlers is the UI thread, for 15 ms.
			Thread.sleep(15);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// Writes the full frame built by prepareMessage.
		MainActivity.mBluetoothLeService.writeBytes(message);
	}

	// Frame layout: 0xAA, 0x65, payload length, payload, checksum, CR, LF, 0
	private void prepareMessage(byte[] message,int messageLength,String payload) {
		// Always true when called from MLCWrite, since the length there is payload + 7.
		if (messageLength > payload.length() + 5) {
			message[0] = ((byte) 0xAA);
			message[1] = ((byte) 0x65);
			// The length is stored as a signed byte and used as an index below, so payloads must
			// be at most 127 chars. Each char is cast to a byte, which keeps only its low 8 bits.
			message[2] = (byte) payload.length();
			for (int i = 0; i < payload.length(); i++) {
				message[i + 3] = ((byte) payload.charAt(i));
			}
			// Sums the bytes from index 1 through the end of the payload. For the payload "A":
			// 0x65 + 0x01 + 0x41 = 0xA7, and the low byte is stored.
			message[(message[2] + 3)] = ((byte) (calculateCheckSum(message) & 0xFF));
			message[(message[2] + 4)] = 13;
			message[(message[2] + 5)] = 10;
			message[(message[2] + 6)] = 0;
		}
	}

	/**
	 * Adds up message[1] to message[length + 2], that is the second header byte, the length byte
	 * and the payload, as signed Java bytes. The sum is returned unmasked, and the caller keeps
	 * its low byte.
	 */
	private static int calculateCheckSum(byte[] message) {
		int i=-1;
		int dataLength = message.length;
		dataLength--;
		int checkSum = 0;
		int startIndex = 0;

		if (startIndex != -1) {
			// The scratch copy is one byte shorter than the frame, which is enough for the length
			// + 2 bytes copied.
			byte[] checksumBytes = new byte[dataLength];
			// For a 10-char payload, 12 bytes are summed.
			int bytesToCopy = message[2] + 2;
			int j;
			for (j = 0; j < bytesToCopy; j++) {
				checksumBytes[j] = message[(j + 1)];
			}
			// ASCII payload bytes are all positive, so for them the signed sum matches an unsigned
			// one.
			for (j = 0; j < bytesToCopy; j++) {
				checkSum += checksumBytes[j];
			}
			i= checkSum;
		}
		return i;
	}

	/**
	 * Redraws the start screen first, then refreshes the summary labels from the database.
	 */
	private void showtestCalScreen() {
		calUIUpdate("showCalScreen1");
		updateLastCalRecords();
	}

	/**
	 * Fills the summary labels from the newest database record of this pen and solution. imPen
	 * must be loaded, because its type is read before the null check further down. The labels are
	 * set on the UI thread, and only while the fragment is still attached.
	 */
	public void updateLastCalRecords() {
		DataModel dataModel;
		String penNo = MtUtils.getPenNo(imPen.penPTType);
		Log.i("bluetoothgatt", penNo); 
		String solType="";
		// PTBT4 looks up by solModePtbt4, which is empty until a pH or ORP button has been
		// pressed. Other pens derive the mode from their stored solution and type.
		if (penNo.equalsIgnoreCase("4")) {
			solType = solModePtbt4;
		}else {
			if (imPen != null && imPen.penPTSol != null) {
				Log.i("bluetoothgatt", imPen.penPTSol+imPen.penPTType); 
			}
			solType = MtUtils.getPenMode(Integer.parseInt(penNo),imPen.penPTSol, imPen.penPTType);
		}
		
		 // The model name is rebuilt from the pen number, for example "PTBT2".
		 dataModel = MainActivity.db.getCalLastRecord("PTBT"+penNo, solType);
		if (dataModel != null) {
			calMode = dataModel.caliSolMode;
			if(penNo.equals("2")){
				refSol = dataModel.caliCalValue;
			} else if (penNo.equals("4")) { //PTBT4
				refSol = dataModel.caliCalValue;
			} else {
				refSol = dataModel.caliCalValue;
			}
			lastCalDate = dataModel.caliDateTime;
		} else {
			calMode = "-----";
			refSol = "-----";
			lastCalDate = "-----";
		}
		// May run off the UI thread, so the label writes are posted. isAdded stops them after the
		// fragment has been detached.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (isAdded()) {					
					tvCalMode.setText(calMode);
					tvRefSolution.setText(refSol);
					if (lastCalDate.equals("-----")) {
						tvLastCalDate.setText(lastCalDate);
					} else {
						tvLastCalDate.setText(MtUtils.getDateTimeString(ctx,MtUtils.getDateFromString(lastCalDate)));
					}
				}
			}
		});
	}

	/**
	 * Unit of the live pen, set by getRefSol and by the PTBT4 pH/ORP buttons. It is shown after
	 * the value before and becomes measurementUnit in saved records.
	 */
	private String unitLive= "";
	/**
	 * Tag passed to MtUtils.syso.
	 */
	private String frgamnetName = "EnterLocationFragment";


	/**
	 * Makes the reference label from the pen info fields and sets unitLive as a side effect. PTBT5
	 * maps its code to Zero, Air or Water with unit ppm; other pens use the last '_' part followed
	 * by their unit.
	 */
	private String getRefSol(String[] arrInfo) {
		String s = "";
		// Takes the text after the first '>'. With no '>', indexOf gives -1 and the whole field is
		// used.
		String pttype=arrInfo[1].substring(arrInfo[1].indexOf(">")+1,arrInfo[1].length());
		String penNo = MtUtils.getPenNo(pttype);
		unitLive="";
		// The reference part is the text after the first '>' in element 4, split on '_'. If
		// element 4 has no '>', this index throws.
		String[] arrRefSol = arrInfo[4].split(">")[1].split("_");
		// Element 1 of the '_' parts is the PTBT5 code: "0" gives Zero, "Air" gives Air, "Wat"
		// gives Water, and any other code gives "-----".
		if (penNo.equals("5")) {
			unitLive="ppm";
			String tempRef=arrRefSol[1];
			if (tempRef.equals("0")) {
				s = "Zero";
			} else if (tempRef.equals("Air")) {
				s = "Air";
			} else if (tempRef.equals("Wat")) {
				s = "Water";
			} else {
				s = "-----";
			}		

		} else {
			// For other pens the unit follows from the pen number and type. trim drops the
			// trailing space when the unit is empty.
			unitLive = MtUtils.getMeasurementUnitLive(Integer.parseInt(penNo), pttype);
			s = (arrRefSol[arrRefSol.length-1].toString() +" "+ unitLive).trim();
		}

		return s;
	}

	/**
	 * Closes the pen panel and runs the Done click path on the UI thread, which resets the screen
	 * or first waits for the pen to sleep.
	 */
	public void deviceDisconnected() {
		getActivity().runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				if (isAdded()) {					
					flPressHold.setVisibility(View.GONE);
					// performClick goes through onClick, so the selected address is read again and
					// the same checks as a user tap apply.
					btnDone.performClick();
				} 
			}
		});
	}
	
	/**
	 * Public entry that redraws the screen from the current pen state.
	 */
	public void updateUI()
	{
		livePenHandling();
	}


	/**
	 * Picks the screen for the shared MtUtils.calState. A stored live pen gets the full state
	 * dispatch. The demo pen, or no stored pen, only reacts to StateDemoMesure by reopening the
	 * demo start screen.
	 */
	private void livePenHandling() {
		imPen = MainActivity.db.getPen(penAddress);
		// imPen is null for the "0" address, so that case falls to the demo branch.
		if (imPen != null && !imPen.penAddress.equals("demo")) {
			int calState = MtUtils.calState;			
			// Unpaired shows the "no paired" message inside the press-and-hold panel, with its
			// image and hint hidden.
			if (calState == StateMachine.CmdUnpair) {	
				flPressHold.setVisibility(View.VISIBLE);
				imgPressHold.setVisibility(View.GONE);
				tvPressMsg.setVisibility(View.GONE);
				showErrOfflineMsg(ctx.getString(R.string.no_paired)); 
			} else if (calState == StateMachine.CmdPair) {  
				// Paired but not connected hides the result and buttons, shows the press-and-hold
				// hint with an offline message, and reloads the summary.
				llBody1Msg.setVisibility(View.GONE);
				llBody1Value.setVisibility(View.GONE);
				btnDone.setVisibility(View.GONE);
				btnContinue.setVisibility(View.GONE);
				flPressHold.setVisibility(View.VISIBLE);
				imgPressHold.setVisibility(View.VISIBLE);
				tvPressMsg.setVisibility(View.VISIBLE);
				llBtnCalFaccal.setVisibility(View.GONE);
				String btnNameOffline=MtUtils.getSP(ctx, MtConfig.SP_KEY_PEN_NAME, "0");
				showErrOfflineMsg(imPen.penName+" "+ctx.getString(R.string.offline));				
				updateLastCalRecords();

			} else if (calState == StateMachine.StateConnecting) {	
				// While connecting the hint stays visible with a "connected" message.
				flPressHold.setVisibility(View.VISIBLE);
				imgPressHold.setVisibility(View.VISIBLE);
				tvPressMsg.setVisibility(View.VISIBLE);
				String btnNameOffline = MtUtils.getSP(ctx, MtConfig.SP_KEY_PEN_NAME, "0");
				showErrOfflineMsg(imPen.penName + " " + ctx.getString(R.string.connected));		

			}  else if (calState == StateMachine.StateReady) {
				// Ready hides the hold panel and error panel before choosing which body to show.
				flPressHold.setVisibility(View.GONE);	
				tvLlBody2Msg.setVisibility(View.GONE);
				llBodyRrrorMsg.setVisibility(View.GONE);
				// With Done hidden: a fresh screen shows the start panel, a just-finished
				// calibration shows Done once, and a pending Calibrate click shows its button
				// rows. With Done visible, the first message stays only for the factory
				// calibration text.
				if (btnDone.getVisibility() == View.GONE) {
					if (calButtonClicked == false) {					
						if (isCalibrationComplete == false) {
							llBody1Msg.setVisibility(View.VISIBLE);
							String btnNameOffline = MtUtils.getSP(ctx, MtConfig.SP_KEY_PEN_NAME, "0");
							tvOffline.setVisibility(View.VISIBLE);
							tvOffline.setText(imPen.penName+" "+ctx.getString(R.string.ready)+ ":");
							showtestCalScreen();
						}
						else {
								// Shows the finished result's Done button and clears the flag, so
								// the next Ready redraw returns to the start screen.
								btnDone.setVisibility(View.VISIBLE);
								isCalibrationComplete = false;
						}
					} else {
						llBody1Msg.setVisibility(View.VISIBLE);	
						// Calibrate was clicked, so the pen's own choice rows or calibrating label
						// are shown.
						updateCalButtonUI();
					}
				} else {
					if (tvLlBody1Msg.getText().toString().equalsIgnoreCase(getString(R.string.cal_msg_7))) {
						llBody1Msg.setVisibility(View.VISIBLE);
					} else {
						llBody1Msg.setVisibility(View.GONE);
					}
				}
			} else if (calState == StateMachine.StateEndCal) {	
				// End of calibration shows the final result and ends the Calibrate click.
				calButtonClicked = false;
				calUIUpdate("Cal");
			} else if (calState  == StateMachine.StateCal) {
				// Calibration in progress shows the reference the pen is calibrating against.
				calUIUpdate("CalDetect");
			} else if (calState  == StateMachine.StateFac) {
				calUIUpdate("fac");
			} else if (calState == StateMachine.StateMultCal) {
				calUIUpdate("CalNext");
				calButtonClicked = false;
			}  else if (calState == StateMachine.StateEroor) {
				// Error shows the error panel and ends the Calibrate click.
				showError0Msg();
				calButtonClicked = false;
			} else if (calState == StateMachine.StateCheck) {
				// A check result replaces the check spinner with the pen's value.
				calUIUpdate("Check4");
				// The check is shown: the pen is ready, and Calibrate opens at its start screen again.
				stateMachine.setState(StateMachine.StateReady);
			}
		} else {
			// Only StateDemoMesure matters here; it returns the demo to its start screen.
			int calState = MtUtils.calState;
			if (calState == StateMachine.StateDemoMesure) {
				btnDemoClicked();
			}
		}
	}

	/**
	 * Updates the screen for one named step and, for final results, parses the pen strings from
	 * preferences and saves a record. It does nothing once the fragment is detached. Any parse
	 * error is printed and ends that step, so later labels and the save are skipped.
	 */
	private void calUIUpdate(String command) {
		if (isAdded()) {
			try {
				if (command.equals("Echo")) {
					tvMsg.setVisibility(View.GONE);
					flPressHold.setVisibility(View.GONE);
					llBodyCheck.setVisibility(View.GONE);
					llDemoBody.setVisibility(View.GONE);
				} else if (command.equals("Results")) {
					tvMsg.setVisibility(View.VISIBLE);
					tvMsg.setText(getString(R.string.ptbt_cannot_go_to_calibration));
					flPressHold.setVisibility(View.GONE);
					llBodyCheck.setVisibility(View.GONE);
					llDemoBody.setVisibility(View.GONE);
				} else if (command.equals("Cal")) {
					// Final result: the result panel replaces the message, the final spinner and
					// both buttons hide, and isCalibrationComplete lets the next Ready redraw show
					// Done.
					llBody1Msg.setVisibility(View.GONE);
					llBody1Value.setVisibility(View.VISIBLE);
					tvCalValueBefore.setVisibility(View.VISIBLE);
					pbFinalProgress.setVisibility(View.GONE);
					btnDone.setVisibility(View.GONE);
					btnContinue.setVisibility(View.GONE);
					isCalibrationComplete=true;
					date = MtUtils.getDate();
					String dateTime = MtUtils.getDateTimeDb(ctx, date);
					// The final result string, split on '|'. Element 1 split on '>' gives the
					// reference part, the value before and, for pH, the calibrated value.
					String subString = MtUtils.getSP(ctx, MtConfig.SP_KEY_LAST_LIVE_PEN_CAL, "");
					String []arrSubString = subString.split("\\|");
					String oldRefSol;	
					 // In a multi-point run the earlier reference label is kept and the new value
					 // is appended to it.
					 if (multiPoint == true) {
						 oldRefSol = tvRefSolution.getText().toString();
					 } else {
						 oldRefSol = "-----";
					 }
					// imPen must be loaded. Every branch below uses the pen number.
					String penNo=MtUtils.getPenNo(imPen.penPTType);
					if(penNo.equals("2")){
						// For example, if element 1 is "4_7>6.95>7.01", the reference is "7" and
						// the calibrated value "7.01", each shown with two decimals.
						String newRefSol= String.format("%.2f", Float.parseFloat(arrSubString[1].split(">")[0].split("_")[1]));
						String calVal =String.format("%.2f", Float.parseFloat(arrSubString[1].split(">")[2]));
						if (oldRefSol.equals("-----")) {
							tvRefSolution.setText(calVal+" pH");
						} else {
							tvRefSolution.setText(oldRefSol+", "+calVal);
						}
						tvLastCalDate.setText(dateTime);
						tvCalMode.setText(MtUtils.getPenMeasurementType(Integer.parseInt(penNo), ""));
						tvCalValue.setText(newRefSol+" pH"+"\n"+getString(R.string.lp_msg_cal_saved));
					} else if(penNo.equals("4")){ //for PTBT4
						// PTBT4 ORP only shows the reference text. The pH path follows the PTBT2
						// layout, except that its reference is not reformatted.
						if (calSolutionPtbt4.equals("CAL_ORP")) {
							tvCalValue.setText(arrSubString[1].split(">")[0].split("_")[0] + "\n" + getString(R.string.lp_msg_cal_saved));
						} else {
							String newRefSol= arrSubString[1].split(">")[0].split("_")[1];
							String calVal =String.format("%.2f", Float.parseFloat(arrSubString[1].split(">")[2]));
							if (oldRefSol.equals("-----")) {
								tvRefSolution.setText(calVal+" pH");
							} else {
								tvRefSolution.setText(oldRefSol+","+calVal);
							}
							tvLastCalDate.setText(dateTime);
							tvCalMode.setText(MtUtils.getPenMeasurementType(Integer.parseInt(penNo), ""));
							tvCalValue.setText(newRefSol+" pH"+"\n"+getString(R.string.lp_msg_cal_saved));
						}
						
					}  else if(penNo.equals("1")){
						// Both "us" and "uS" are shown as "µS".
						String calvalues=arrSubString[1].split(">")[0].split("_")[0].replace("us", "µS").replace("uS", "µS");
						tvRefSolution.setText(calvalues+"");
						tvCalValue.setText( calvalues + "\n" +getString(R.string.lp_msg_cal_saved));
						tvLastCalDate.setText(dateTime);
						tvCalMode.setText(MtUtils.getPenMeasurementType(Integer.parseInt(penNo), ""));
					}else{
						// Other pens show the raw reference part as both the reference and the
						// result.
						tvRefSolution.setText(""+arrSubString[1].split(">")[0].split("_")[0]);
						
						tvCalValue.setText(arrSubString[1].split(">")[0].split("_")[0] + "\n" +
								getString(R.string.lp_msg_cal_saved));
						tvLastCalDate.setText(dateTime);
						tvCalMode.setText(MtUtils.getPenMeasurementType(Integer.parseInt(penNo), ""));
					}
					tvCalStatus.setText(getString(R.string.lp_msg_cal_saved));
					String valueBefore ="";
					// The value before always gets two decimals on screen, so "6.951" shows as
					// "6.95".
					valueBefore= String.format("%.2f", Float.parseFloat(subString.split("\\|")[1].split(">")[1]));
					tvCalValueBefore.setText("Value before CAL "+valueBefore+" "+unitLive);
					
					// PTBT1 saves a one-point record. Conductivity and TDS values before
					// calibration are rounded to whole numbers ("1412.6" gives "1413"), and other
					// modes keep the raw text.
					if (penNo.equals("1")) {
						String unitMeasure = MtUtils.getMeasurementUnitLive(Integer.parseInt(MtUtils.getPenNo(imPen.penPTType)), imPen.penPTType);
						if (MtUtils.getptbt1UnitLive(imPen.penPTType).equalsIgnoreCase("cond")) {
							 // "%.0f" rounds half up, so 1412.5 gives "1413".
							 valuesBeforCal = String.format("%.0f", Float.parseFloat(subString.split("\\|")[1].split(">")[1]));
						} else if (MtUtils.getptbt1UnitLive(imPen.penPTType).equalsIgnoreCase("tds")) {
							 valuesBeforCal = String.format("%.0f", Float.parseFloat(subString.split("\\|")[1].split(">")[1]));
						} else {
							 valuesBeforCal =  subString.split("\\|")[1].split(">")[1];
						}
						// The mode is read from the currently selected pen, which must exist in
						// the database.
						multiRecord=1;	
						 calValues = arrSubString[1].split(">")[0].split("_")[0].replace("us", "µS").replace("uS", "µS");
						 measurementUnit = unitMeasure ;
						 penModel = "PTBT"+penNo;
						 String selectedPenAdd = MtUtils.getSP(ctx, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
						 ItemModel _imPen = MainActivity.db.getPen(selectedPenAdd);
						 penSolutionMode = MtUtils.getPenMode(Integer.parseInt(penNo), _imPen.penPTSol, _imPen.penPTType);
						 measurementType = penSolutionMode;
						 updateCalValueDB();	
					}
					// PTBT2 appends to the run's lists. A second point turns "4.01 pH" into "4.01,
					// 7.00 pH", and the values before grow the same way.
					if(penNo.equals("2")){
						String calVal =String.format("%.2f", Float.parseFloat(arrSubString[1].split(">")[2]));
						// The " pH" suffix is removed before appending, so the unit appears once,
						// at the end.
						if(calValues != null && !calValues.equals("")){
							calValues = calValues.replaceAll(" pH", "");
							calValues = calValues + ", " + calVal +" pH";
						} else {
							calValues = calVal+" pH";
						}
						 // In a multi-point run the record counts one more point; otherwise it is
						 // a new one-point record.
						 if (multiPoint) {
							multiRecord++; 
						} else {
							 multiRecord=1;	
						}
						if (valuesBeforCal != null && !valuesBeforCal.equals("")) {
							valuesBeforCal = valuesBeforCal.replaceAll(" pH","");
							valuesBeforCal = valuesBeforCal + ", " + String.format("%.2f", Float.parseFloat(subString.split("\\|")[1].split(">")[1])) +" pH";
						} else {
							String  valuesBeforCalTemp =String.format("%.2f", Float.parseFloat(subString.split("\\|")[1].split(">")[1]));
							valuesBeforCal = valuesBeforCalTemp +" pH";
						}
						measurementUnit = unitLive ;
						penModel = "PTBT"+penNo;
						penSolutionMode = "pH";
						measurementType = MtUtils.getPenMeasurementType(Integer.parseInt(penNo), "");
						updateMultiCalValue = true;
						updateCalValueDB();
						nextRef = 0;
					}
					// PTBT3 saves a one-point ORP record with the value before rounded to whole
					// millivolts, for example "251.6" gives "252 mV".
					if(penNo.equals("3")){
						 multiRecord=1;	
						 calValues = arrSubString[1].split(">")[0].split("_")[0];
						 // Whole millivolts plus " mV". Other pens format their value before
						 // differently.
						 valuesBeforCal = String.format("%.0f", Float.parseFloat(subString.split("\\|")[1].split(">")[1])) + " mV";
						 measurementUnit = unitLive ;
						 penModel = "PTBT"+penNo;
						 penSolutionMode = "ORP";
						 measurementType = MtUtils.getPenMeasurementType(Integer.parseInt(penNo), "");
						 updateCalValueDB();	
					} 
					// PTBT5 saves the two-decimal value before shown above, with the mode of the
					// selected pen.
					if(penNo.equals("5")){
						 multiRecord=1;
						 calValues = arrSubString[1].split(">")[0].split("_")[0];
						 valuesBeforCal = valueBefore;
						 measurementUnit = unitLive ;
						 penModel = "PTBT"+penNo;
						 ItemModel _imPen = MainActivity.db.getPen(MtUtils.getSP(ctx, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0"));
						 penSolutionMode = MtUtils.getPenMode(Integer.parseInt(penNo), _imPen.penPTSol, _imPen.penPTType);
						 measurementType = penSolutionMode;
						 updateCalValueDB();
					}
					// PTBT4 saves either a one-point ORP record or the next point of its pH list.
					if(penNo.equals("4")){	
						// The ORP record stores the value before rounded to whole millivolts.
						if (calSolutionPtbt4.equals("CAL_ORP")) {
							multiRecord=1;	
							calValues = arrSubString[1].split(">")[0].split("_")[0];
							valuesBeforCal = String.format("%.0f", Float.parseFloat(subString.split("\\|")[1].split(">")[1]));
							measurementUnit = unitLive ;
							penModel = "PTBT"+penNo;
							penSolutionMode = "ORP";
							// The record's measurement type follows the solution setting: "ORPpr"
							// when set, otherwise "FCᵉ".
							if(MtUtils.getSP(ctx, "setting_sol_mode", "").equalsIgnoreCase("ORPpr")) {	
								measurementType = "ORPpr";
							} else {
								measurementType = "FCᵉ";
							}
							// The date is taken again just before saving this record.
							date = MtUtils.getDate();
							updateCalValueDB();
						} else { // for multipoint
							// The calibrated value is added to calValues with two decimals and one
							// " pH" suffix.
							String calVal =String.format("%.2f", Float.parseFloat(arrSubString[1].split(">")[2]));
							if(calValues != null && !calValues.equals("")){
								calValues = calValues.replaceAll(" pH","");
								calValues = calValues + ", " + calVal +" pH";
							} else {
								calValues = calVal+" pH";
							}
							// As in the PTBT2 branch above: the run's record is overwritten, and the
							// value before is appended with two decimals and one unit.
							multiRecord = multiPoint ? multiRecord + 1 : 1;
							valuesBeforCal = valuesBeforCal.replaceAll(" pH","") + ", " + String.format("%.2f", Float.parseFloat(subString.split("\\|")[1].split(">")[1])) + " pH";
							measurementUnit = unitLive ;
							penModel = "PTBT"+penNo;
							penSolutionMode = "pH";
							if(MtUtils.getSP(ctx, "setting_sol_mode", "").equalsIgnoreCase("ORPpr")) {	
								measurementType = "ORPpr";
							} else {
								measurementType = "FCᵉ";
							}
							updateCalValueDB();	
							nextRef = 0;
						}
					}
				} else if (command.equals("CalDetect")) {
					// Calibration in progress: the final spinner shows, and the result label names
					// the reference from SP_KEY_LAST_LIVE_PEN_CAL_NEXT.
					tvCalValue.setVisibility(View.VISIBLE);
					pbFinalProgress.setVisibility(View.VISIBLE);
					llBody1Msg.setVisibility(View.GONE);
					llBody1Value.setVisibility(View.VISIBLE);
					tvCalStatus.setVisibility(View.GONE);
					tvCalValueBefore.setVisibility(View.GONE);
					// Fields are separated by '|'. What is read from them depends on the pen
					// number below.
					String subString = MtUtils.getSP(ctx, MtConfig.SP_KEY_LAST_LIVE_PEN_CAL_NEXT, "");
					Log.i("command value", subString); 
					String []arrSubString = subString.split("\\|");
					 String penNo=MtUtils.getPenNo(imPen.penPTType);
					// PTBT2 shows the part after '_' plus ".0 pH", so "x_4" gives "4.0 pH".
					if(penNo.equals("2")){	
						tvCalValue.setText(getString(R.string.cal_calibrating) + "\n" + arrSubString[1].split("_")[1]+".0 pH");
					} else if(penNo.equals("4")){ // for PTBT4
						if (calSolutionPtbt4.equals("CAL_ORP")) {
							tvCalValue.setText(getString(R.string.cal_calibrating) + "\n" + arrSubString[1]);
						} else {
							// PTBT4 pH reads element 2 instead, with the same ".0 pH" suffix.
							tvCalValue.setText(getString(R.string.cal_calibrating) + "\n" + arrSubString[2] + ".0 pH");
						}
						
					} else if (penNo.equals("3")) {
						tvCalValue.setText(getString(R.string.cal_calibrating) + "\n" + arrSubString[1]);							
					} else {							
						tvCalValue.setText(getString(R.string.cal_calibrating) +"\n"+arrSubString[1].replace("uS","µS").replace("us","µS"));

					}
					tvCalStatus.setText(""); 
				} else if (command.equals("fac")) {
					// Factory calibration finished: the factory message shows, the buttons hide,
					// and the labels mark "FAC CAL". The flag lets Ready show Done once.
					isCalibrationComplete=true;
					tvLlBody1Msg.setText(getString(R.string.cal_msg_7));	
					llBtnCalFaccal.setVisibility(View.GONE);		
					btnDone.setVisibility(View.GONE);		
					pb.setVisibility(View.GONE);
					tvCalMode.setText("-----");
					tvRefSolution.setText("FAC CAL");
				} else if (command.equals("Check4")) {
					// Holds the latest check answer. Element 1, split on '>', gives its name and
					// value.
					String check = MtUtils.getSP(ctx, MtConfig.SP_KEY_LAST_LIVE_PEN_RESULT_PH_CHECK, "");
					// An empty value means this answer was already shown, so nothing changes.
					if (!TextUtils.isEmpty(check)) {
						String _check = check.split("\\|")[1];
						String []arrCheck = _check.split(">");
						tvValueCheck1.setText(arrCheck[1]);	
						tvValueCheck2.setText(arrCheck[0]+" Check");	
						pbCheck.setVisibility(View.GONE);
						tvValueCheck1.setVisibility(View.VISIBLE);
						tvValueCheck2.setVisibility(View.VISIBLE);
						// Cleared after use, so a repeated Check state cannot show an old answer
						// again.
						MtUtils.setSP(ctx, MtConfig.SP_KEY_LAST_LIVE_PEN_RESULT_PH_CHECK, "");
					}		
				} else if (command.equals("CalNext")) {		
					// One point of a multi-point pH run is done: the value and value before show
					// with both Done and Continue, and the point is added to the saved record.
					callBack.fridgeTabs(true);
					pbFinalProgress.setVisibility(View.GONE);
					llBody1Msg.setVisibility(View.GONE);
					llBody1Value.setVisibility(View.VISIBLE);
					tvCalStatus.setVisibility(View.VISIBLE);
					tvCalValueBefore.setVisibility(View.VISIBLE);
					// Element 1 split on '>' gives the value before at [1] and the calibrated
					// value at [2]. Element 2 decides how the reference list is built.
					String calNext = MtUtils.getSP(ctx, MtConfig.SP_KEY_LAST_LIVE_PEN_CAL_NEXT, "");
					String[] arrNext = calNext.split("\\|")[1].split(">");
					date = MtUtils.getDate();
					String dateTime = MtUtils.getDateTimeDb(ctx, date);
					String penNo = MtUtils.getPenNo(imPen.penPTType);
					// Two decimals, so "7.004" becomes "7.00".
					String calVal =String.format("%.2f", Float.parseFloat(arrNext[2]));
					tvCalValue.setText(calVal+" pH");
					tvCalStatus.setText(getString(R.string.lp_msg_cal_saved));
					tvCalValueBefore.setText(getString(R.string.cal_value_before_cal )+ ": " + String.format("%.2f", Float.parseFloat(arrNext[1]))+ " pH");
					tvCalValueBefore.setVisibility(View.VISIBLE);
					String[] arrNextSol = calNext.split("\\|")[2].split(">");
					// Three '>' parts with existing values append to calRefrenceVal. Three parts
					// without values start a new one-point list.
					if (arrNextSol.length == 3) {
						if(calValues != null && !calValues.equals("")){
							calVal = String.format("%.2f", Float.parseFloat(arrNext[2]));
							// An empty list starts with this value; otherwise ", value" is added.
							if (calRefrenceVal.equalsIgnoreCase("")) {
								calRefrenceVal = calVal;
							} else {
								calRefrenceVal = calRefrenceVal+", "+calVal ;
							}
							tvRefSolution.setText(calRefrenceVal +" pH");
							tvLastCalDate.setText(dateTime);
							tvCalMode.setText(MtUtils.getPenMeasurementType(Integer.parseInt(penNo), ""));
						} else {
							multiRecord = 1;
							calVal = String.format("%.2f", Float.parseFloat(arrNext[2]));
							calRefrenceVal = calVal;
							tvRefSolution.setText(calVal + " pH");
							tvLastCalDate.setText(dateTime);
							tvCalMode.setText(MtUtils.getPenMeasurementType(Integer.parseInt(penNo), ""));
						}

					} else {
						// Otherwise the label shows the list so far plus this value, and the value
						// is then added to the list.
						calVal = String.format("%.2f", Float.parseFloat(arrNext[2]));
						if (calRefrenceVal.equalsIgnoreCase("")) {
							tvRefSolution.setText(calVal +" pH");
						} else {
							tvRefSolution.setText(calRefrenceVal+", "+calVal +" pH");
						}
						tvLastCalDate.setText(dateTime);
						tvCalMode.setText(MtUtils.getPenMeasurementType(Integer.parseInt(penNo), ""));
						// Updated after the label is set, so the label and the stored list show
						// the same values.
						calRefrenceVal = calRefrenceVal.equalsIgnoreCase("") ? calVal : calRefrenceVal + ", " + calVal;
					}


					// Both buttons show, so the user can finish here or calibrate another point.
					btnDone.setVisibility(View.VISIBLE);
					btnContinue.setVisibility(View.VISIBLE);
					// Pens 2 and 4 start their lists on the first point and append on later ones,
					// for example "4.01 pH" then "4.01, 7.00 pH". nextRef is incremented and the
					// record is saved.
					if(penNo.equals("2") || penNo.equals("4")){
						// The first point replaces anything left in calValues and valuesBeforCal.
						if (nextRef == 0) {
							String calVal2 =String.format("%.2f", Float.parseFloat(arrNext[2]));
							calValues = calVal2+" pH";
							String valuesBeforCalTemp =String.format("%.2f", Float.parseFloat(arrNext[1]));
							valuesBeforCal = valuesBeforCalTemp +" pH";
							measurementUnit = unitLive;
							penModel = "PTBT"+penNo;
							penSolutionMode = "pH";
							if (penNo.equalsIgnoreCase("4")) {
								if(MtUtils.getSP(ctx, "setting_sol_mode", "").equalsIgnoreCase("ORPpr")) {	
									measurementType = "ORPpr";
								} else {
									measurementType = "FCᵉ";
								}
							} else {
								measurementType = MtUtils.getPenMeasurementType(Integer.parseInt(penNo), "");	
							}							
						} else {
							// Later points drop the " pH" suffix, append, and put the suffix back
							// once at the end.
							String calVal2 =String.format("%.2f", Float.parseFloat(arrNext[2]));
							calValues = calValues.replaceAll(" pH","");
							calValues = calValues + ", " + calVal2 +" pH";
							String valuesBeforCalTemp =  valuesBeforCal.replaceAll(" pH","");
							String beforValuesTemp =String.format("%.2f", Float.parseFloat(arrNext[1]));
							valuesBeforCal = valuesBeforCalTemp +", "+beforValuesTemp+" pH";
							measurementUnit = unitLive;
							penModel = "PTBT"+penNo;
							penSolutionMode = "pH";
							if (penNo.equalsIgnoreCase("4")){
								if(MtUtils.getSP(ctx, "setting_sol_mode", "").equalsIgnoreCase("ORPpr")) {	
									measurementType = "ORPpr";
								} else {
									measurementType = "FCᵉ";
								}
							} else {
								measurementType = MtUtils.getPenMeasurementType(Integer.parseInt(penNo), "");	
							}
						}
						// Incremented before the save, so the next CalNext takes the append
						// branch.
						nextRef++;
						updateCalValueDB();						
					}
				} else if (command.equals("showCalScreen1")) {
					// Shows the start screen unless a result with Done is still on screen. In that
					// case only the spinners are hidden.
					String penNo=MtUtils.getPenNo(imPen.penPTType);
					// Done hidden means no result is waiting, so the start panel with Calibrate
					// and Factory Cal is shown.
					if(btnDone.getVisibility() == View.GONE){
						llBody1Value.setVisibility(View.GONE);
						tvMsg.setVisibility(View.GONE);
						flPressHold.setVisibility(View.GONE);
						llBodyCheck.setVisibility(View.GONE);
						llDemoBody.setVisibility(View.VISIBLE);
						llBody1Msg.setVisibility(View.VISIBLE);
						tvLlBody1Msg.setVisibility(View.VISIBLE);
						tvLlBody1Msg.setText(ctx.getString(R.string.cal_msg_2));
						pb.setVisibility(View.GONE);
						btnDone.setVisibility(View.GONE);
						btnContinue.setVisibility(View.GONE);
						llBtnCalFaccal.setVisibility(View.VISIBLE); 
						llBtnCheck.setVisibility(View.GONE);
						llBtnCal.setVisibility(View.GONE);
						llBtnAir.setVisibility(View.GONE);
						llBtnWater.setVisibility(View.GONE);
					}else{
						// INVISIBLE keeps the space of the spinners, so the result layout does not
						// move.
						pbFinalProgress.setVisibility(View.INVISIBLE); 
						pb.setVisibility(View.INVISIBLE);
					}
				} 

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts to the Looper of the calling thread, so the message shows after the current work
	 * finishes. The calling thread must have a Looper.
	 */
	private void showErrOfflineMsg(final String msg) {
		// A new Handler needs a Looper on the calling thread.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				tvMsg.setVisibility(View.VISIBLE);
				tvMsg.setText(msg);
				llBodyCheck.setVisibility(View.GONE);
				llBody1Msg.setVisibility(View.GONE);
				llDemoBody.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Shows the error panel on the UI thread, hides the result, spinner and buttons, and resets
	 * the summary labels.
	 */
	private void showError0Msg() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tvMsg.setVisibility(View.GONE);
				llBody1Msg.setVisibility(View.GONE);
				llBody1Value.setVisibility(View.GONE);
				llBody1Msg.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);
				llDemoBody.setVisibility(View.VISIBLE);
				llBodyRrrorMsg.setVisibility(View.VISIBLE);
				tvErrorMsg.setVisibility(View.VISIBLE);
				String btnNameOffline = MtUtils.getSP(ctx, MtConfig.SP_KEY_PEN_NAME, "0");
				tvErrorMsg.setText(ctx.getString(R.string.error_msg1));
				btnDone.setVisibility(View.GONE);
				btnContinue.setVisibility(View.GONE);
				// The summary shows "-----" until a later record or refresh fills it again.
				tvRefSolution.setText("-----");
				tvCalMode.setText("-----");
				tvLastCalDate.setText("-----");
			}
		});
	}



}
