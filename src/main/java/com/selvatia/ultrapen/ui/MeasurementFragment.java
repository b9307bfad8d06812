/*
 * Drives a measurement screen that shows one pen reading, its temperature and battery, and lets
 * the user save or replace that reading as a record. For a pen stored under the address "demo" it
 * makes the readings itself from random values, with a repeating five-second loop in "Live" mode.
 * For other pens it does not read Bluetooth data directly. Instead, livePenHandling redraws the
 * screen from the shared MtUtils.measState and from the pipe-separated info and result strings
 * last stored under MtConfig keys. It reaches the host activity only through
 * MeasuremenFragListener, and it shares state with other screens through MtUtils static fields and
 * getSP/setSP keys. onAttach must run before onCreateView, and onCreateView must inflate and find
 * the views before any other method touches them.
 */
package com.selvatia.ultrapen.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.model.ItemModel;
import com.selvatia.ultrapen.utils.CustomProgressDilog;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;
import com.selvatia.ultrapen.utils.StateMachine;

import java.util.Date;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every widget field below is filled once by findViews from the inflated layout. The click
 * handling, the demo simulation, the state-driven redraw and the low-battery timers all write to
 * those same views, so they stay valid only while this view hierarchy is alive.
 */
public class MeasurementFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout. findViews looks up every widget through it, so it must be set
     * before findViews runs.
     */
    private ViewGroup vg;
    private TextView tvSolValue;
    private TextView tvMeasurementReading;
    private TextView tvMeasurementUnit;
    private TextView tvTime;
    private TextView tvBattery;
    private TextView tvDate;
    private TextView tvTemp;
    private TextView btnCancel;
    private TextView btnSave;
    private TextView tvPenName, tvFceValue;
    private TextView tvOffLine;
    private TextView tvMsg;
    private TextView tvMeasurementValue;
    private TextView tvTemperature;
    private EditText etNotes;
    private TextView tvLocation;
    private TextView tvTempLeve;
    private TextView tvBatteryLevel;
    private TextView tvMeasuring;
    private TextView tvOutOfRange;
    private Button btnMs, btnMeasure;
    private Button btnMsReplace;
    private LinearLayout llButtons;
    private FrameLayout llOfflineMode;
    private LinearLayout llDemoMeasurement;
    private LinearLayout rlResult;
    private RelativeLayout rlProgress;
    /**
     * Set to the current time on each measure press and on each result update. The measure press
     * also stores it as text under SP_MS_TIME, and save and replace read that text later.
     */
    private Date date = null;
    /**
     * Prefix joined to the value from getPenNo to build penModel. startMeasurement declares a
     * local int with the same name, so this String is not seen inside that method.
     */
    private String ptbtType = "PTBT";
    private String penModel;
    /**
     * Starts empty and takes the notes text when Save is pressed. The replace callback sends
     * whatever it holds at that moment.
     */
    private String penNotes = "";
    /**
     * Refreshed from SP_KEY_LOCATION in onCreateView, msButtonClick and the replace branch. It
     * falls back to "No Location" when the setting is empty.
     */
    private String penLocation;
    private String penTemperature;
    /**
     * Reading text, unit and type of the current demo reading. The replace branch can overwrite
     * them from the ms_pre_* keys, and displayDemoSavedData restores them from those keys too.
     */
    private String measurementSolValues;
    private String measurementUnit;
    private String measurementType;
    private TextView tvPredictiveOrp;
    private LinearLayout llMs, lnrFceValue;
    private AlphaAnimation animLive;
    private Button btnLiveHold;
    private LinearLayout llMeasure;
    private LinearLayout llBattery;
    private TextView tvPressMsg, tvLive;
    private ImageView ivPressHold;
    private RelativeLayout rlBattery;
    private Context ctx;
    /**
     * Delay in milliseconds between pressing measure on the demo pen and showing its result. The
     * demo battery text appears earlier, at 2500 ms.
     */
    private int spinnerTime = 5000;
    /**
     * DemoMeasureHandler keeps the pending demo result so the end of live mode can drop its
     * callbacks. liveModeHandle drives the repeating live loop, and onResume and the hold button
     * remove its runnable.
     */
    private Handler DemoMeasureHandler, liveModeHandle;
    public boolean iscommand;
    private Timer mTimer;
    /**
     * mCount counts the demo live readings taken since the loop started. count flips the demo
     * battery background on even and odd timer ticks.
     */
    private int mCount, count;
    private boolean onResumred = false;
    /**
     * Demo battery percent. startMeasurement draws it between 0 and 100, and displayDemoSavedData
     * restores it from "ms_pre_battery".
     */
    float battery = 0;
    BluetoothDevice _selectedDevice = null;
    private Runnable liveModeRunnable;
    /**
     * imPen is loaded in onCreateView and again on every livePenHandling call. _imPen is reloaded
     * from the database by the save panel, the replace branch and the live-result parsing, so each
     * of them works from the latest stored pen.
     */
    ItemModel imPen = null;
    ItemModel _imPen = null;
    /**
     * Holds " °F" or " °C" with a leading space. getTemp picks Fahrenheit conversion by checking
     * whether this text contains "°C".
     */
    private String tempUnit;
    private MeasuremenFragListener callBack;
    private String frgamnetName = "EnterLocationFragment";
    /**
     * Only one low-battery blink timer is kept. Every path that schedules a new one cancels the
     * old one first, so two blinks never run at once.
     */
    private Timer lowBatteryTimer;
    /**
     * True while animLive is running on tvLive. Each start and clear checks it, so the fade is not
     * restarted on every refresh, and the alpha is reset to 1 whenever the fade stops.
     */
    private boolean isBlinking = false;
    /**
     * Set when the user presses hold on a real pen. While it is true, a StateResultLive refresh
     * keeps the measure button grey and the live label still. The flag is cleared on
     * StateMeasurementComplete.
     */
    private boolean isLiveModeEnd = false;
    /**
     * A new instance is made for each view. setState is called on measure, on hold and for demo
     * results, while the redraw in livePenHandling reads MtUtils.measState instead.
     */
    private StateMachine stateMachine;

    @Override
    public void onAttach(Activity activity) {
        // ctx is stored before the cast so it is set even when the cast fails. The
        // ClassCastException is rethrown with a clearer message, which stops the fragment from
        // attaching to an activity that lacks the listener.
        super.onAttach(activity);
        ctx = activity;
        try {
            callBack = (MeasuremenFragListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement MeasuremenFragListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: inflate, then findViews, then registerListener, because the
        // listeners are set on views that findViews has just looked up.
        vg = (ViewGroup) inflater.inflate(R.layout.lay_measurement, container, false);
        findViews();
        vg.setClickable(true);
        registerListener();
        // These shared MtUtils fields mark this screen as current with its save panel closed.
        // lastMeasured set to true lets demo results be written to the ms_pre_* keys later.
        MtUtils.currentFragmentCount = 0;
        MtUtils.currentFragment = "meaurement";
        MtUtils.lastMeasured = true;
        stateMachine = new StateMachine();
        // An address of "0", the default, means no pen is selected, so the no-paired message is
        // shown and imPen stays null. An address of "demo" also shows the measure button and the
        // ready text right away.
        String penAddress = MtUtils.getSP(ctx, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
        MtUtils.syso(frgamnetName, "mf penAddress " + penAddress + "**" + penAddress.equals("0"));
        if (penAddress.equals("0")) {
            tvMsg.setText(getString(R.string.no_paired));
            imPen = null;
        } else {
            // getPen may give null for an unknown address, so everything that follows is guarded
            // by the null check below.
            imPen = MainActivity.db.getPen(penAddress);
            if (penAddress.equals("demo")) {
                llMeasure.setVisibility(View.VISIBLE);
                btnMeasure.setVisibility(View.VISIBLE);
                tvPressMsg.setVisibility(View.VISIBLE);
                tvPressMsg.setText(ctx.getString(R.string.press_hold_msg1));
                tvMsg.setText(MtUtils.getSP(ctx, "setting_pen_name", "") + " " + getString(R.string.ready));
            }
        }

        if (imPen != null) {

            // A blank value from getPenNo leaves penModel as "PTBT". Otherwise, for example with
            // "3", it becomes "PTBT3:" followed by getPenMode(3, ...). The value must be numeric
            // at this point for Integer.parseInt to succeed.
            String ptbt = MtUtils.getPenNo(imPen.penPTType);
            if (TextUtils.isEmpty(ptbt.trim())) {
                penModel = ptbtType;
            } else {
                penModel = ptbtType + ptbt + ":" + MtUtils.getPenMode(Integer.parseInt(ptbt), imPen.penPTSol,
                        imPen.penPTType);
            }
        }

        if (MtUtils.getSP(ctx, MtConfig.SP_KEY_LOCATION, "").length() > 0) {
            penLocation = "" + MtUtils.getSP(ctx, MtConfig.SP_KEY_LOCATION, "");
        } else {
            penLocation = "No Location";
        }
        // Shows or hides the predictive and extra-value rows from the saved demo model and the
        // values kept from the last reading.
        setValuesForPTBT45();
        // The text "true" selects Fahrenheit. Any other value, including an empty one, selects
        // Celsius.
        if (MtUtils.getSP(ctx, MtConfig.SP_KEY_TEMP, "").equals("true")) {
            tempUnit = " °F";
        } else {
            tempUnit = " °C";
        }

        // Only builds the fade. The live-mode branches start it on tvLive and clear it again.
        blinkLiveAnim();
        // The "mainActivity" caller makes setPenIsOfflineText switch to grey text colours when the
        // pen is flagged offline.
        setPenIsOfflineText("mainActivity");
        return vg;
    }

    private void blinkLiveAnim() {
        // Fades from transparent to opaque over 1000 ms, then reverses, and repeats without end
        // until clearAnimation is called.
        animLive = new AlphaAnimation(0f, 1f);
        animLive.setDuration(1000);
        animLive.setStartOffset(20);
        animLive.setRepeatMode(Animation.REVERSE);
        animLive.setRepeatCount(Animation.INFINITE);
    }

    private void setValuesForPTBT45() {
        // Chooses rows by the demo model setting. PTBT2 hides both rows. PTBT4 shows the
        // predictive label only when the sol mode is not "FCᵉ" and a value is saved, and then
        // fills it. PTBT5 fills the saturation value in "DO Default" mode when one is saved. Any
        // other model only shows the extra-value row.
        if (!MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").equalsIgnoreCase("PTBT2")) {
            if (MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").equalsIgnoreCase("PTBT4")) {
                if (!MtUtils.getSP(ctx, "setting_sol_mode", "").equalsIgnoreCase("FCᵉ")
                        && MtUtils.getSP(ctx, "ms_predictive_orp_fce", "").length() > 0) {
                    tvPredictiveOrp.setVisibility(View.VISIBLE);
                    lnrFceValue.setVisibility(View.VISIBLE);
                    tvFceValue.setText(MtUtils.getSP(ctx, "ms_predictive_orp_fce", ""));

                } else {
                    tvPredictiveOrp.setVisibility(View.GONE);
                    lnrFceValue.setVisibility(View.VISIBLE);
                }
            } else if (MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").equalsIgnoreCase("PTBT5")) {
                if (MtUtils.getSP(ctx, "setting_sol_mode", "").equalsIgnoreCase("DO Default")
                        && MtUtils.getSP(ctx, "ms_do_default_saturation", "").length() > 0) {

                    tvPredictiveOrp.setVisibility(View.GONE);
                    lnrFceValue.setVisibility(View.VISIBLE);
                    tvFceValue.setText(MtUtils.getSP(ctx, "ms_do_default_saturation", ""));

                } else {
                    tvPredictiveOrp.setVisibility(View.GONE);
                    lnrFceValue.setVisibility(View.VISIBLE);
                }

            } else {
                tvPredictiveOrp.setVisibility(View.GONE);
                lnrFceValue.setVisibility(View.VISIBLE);

            }
        } else {
            tvPredictiveOrp.setVisibility(View.GONE);
            lnrFceValue.setVisibility(View.GONE);

        }
    }

    private void registerListener() {
        // All six clickable views route to onClick, which dispatches by view id.
        btnMs.setOnClickListener(this);
        btnMsReplace.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnMeasure.setOnClickListener(this);
        btnLiveHold.setOnClickListener(this);
    }

    private void findViews() {
        // Each cast requires the layout to hold a view of that type under that id, or a
        // ClassCastException is thrown. Cancel and Save are TextViews used as buttons.
        llDemoMeasurement = (LinearLayout) vg.findViewById(R.id.ll_demo_measurement);
        llOfflineMode = (FrameLayout) vg.findViewById(R.id.ll_offline_mode);
        tvOffLine = (TextView) vg.findViewById(R.id.tv_offline);
        tvTemp = (TextView) vg.findViewById(R.id.tv_temp);
        tvBattery = (TextView) vg.findViewById(R.id.tv_battery);
        tvMsg = (TextView) vg.findViewById(R.id.tv_msg);
        rlProgress = (RelativeLayout) vg.findViewById(R.id.rl_progress);
        rlResult = (LinearLayout) vg.findViewById(R.id.rl_result);
        tvMeasurementReading = (TextView) vg.findViewById(R.id.tv_measurement_reading);
        tvMeasurementUnit = (TextView) vg.findViewById(R.id.tv_measurement_unit);
        rlBattery = (RelativeLayout) vg.findViewById(R.id.rl_battery);
        llButtons = (LinearLayout) vg.findViewById(R.id.ll_buttons);
        btnMs = (Button) vg.findViewById(R.id.btn_ms);
        btnMsReplace = (Button) vg.findViewById(R.id.btn_ms_replace);
        llMs = (LinearLayout) vg.findViewById(R.id.ll_ms);
        btnCancel = (TextView) vg.findViewById(R.id.txt_cancel);
        btnSave = (TextView) vg.findViewById(R.id.txt_save);
        tvDate = (TextView) vg.findViewById(R.id.tv_date);
        tvTime = (TextView) vg.findViewById(R.id.tv_time);
        tvSolValue = (TextView) vg.findViewById(R.id.tv_sol_value);
        tvPenName = (TextView) vg.findViewById(R.id.tv_pen_name);
        tvMeasurementValue = (TextView) vg.findViewById(R.id.tv_measurement_value);
        tvOutOfRange = (TextView) vg.findViewById(R.id.tv_out_of_range);
        tvTemperature = (TextView) vg.findViewById(R.id.tv_temperature);
        etNotes = (EditText) vg.findViewById(R.id.et_notes);
        tvLocation = (TextView) vg.findViewById(R.id.tv_location);
        tvTempLeve = (TextView) vg.findViewById(R.id.tv_temp_level);
        tvBatteryLevel = (TextView) vg.findViewById(R.id.tv_battery_level);
        tvPredictiveOrp = (TextView) vg.findViewById(R.id.tv_predictive_orp);
        tvFceValue = (TextView) vg.findViewById(R.id.tv_fce_value);
        lnrFceValue = (LinearLayout) vg.findViewById(R.id.lnr_fce_value);
        llMeasure = (LinearLayout) vg.findViewById(R.id.ll_measure);
        llBattery = (LinearLayout) vg.findViewById(R.id.ll_battery);
        ivPressHold = (ImageView) vg.findViewById(R.id.iv_press_hold);
        tvPressMsg = (TextView) vg.findViewById(R.id.tv_press_msg);
        btnMeasure = (Button) vg.findViewById(R.id.btn_measure);
        btnLiveHold = (Button) vg.findViewById(R.id.btn_live_hold);
        tvLive = (TextView) vg.findViewById(R.id.tv_live);
        tvMeasuring = (TextView) vg.findViewById(R.id.tv_measuring);

    }

    /**
     * Opens the save panel and fills it from what is on screen. _imPen must resolve to a stored
     * pen here, because its fields are read without a null check.
     */
    private void msButtonClick() {
        if (MtUtils.getSP(ctx, MtConfig.SP_KEY_LOCATION, "").length() > 0) {
            penLocation = "" + MtUtils.getSP(ctx, MtConfig.SP_KEY_LOCATION, "");
        } else {
            penLocation = "No Location";
        }
        // Sliding the panel up from 1000 pixels below, over 500 ms, follows the argument order of
        // MtUtils.getTranslateAnim as used here and in the reverse calls on close.
        llMs.setVisibility(View.VISIBLE);
        llMs.setAnimation(MtUtils.getTranslateAnim(0, 0, 1000, 0, 500));

        // Set Pen Info
        String selectedPenAdd = MtUtils.getSP(ctx, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
        _imPen = MainActivity.db.getPen(selectedPenAdd);
        MtUtils.syso(frgamnetName, "pen name" + _imPen.penName);

        // set date and time
        String dateTimeString = MtUtils.getSP(ctx, MtConfig.SP_MS_TIME, "");

        // Uses the timestamp stored on the measure press. It falls back to the current time only
        // when nothing is stored, so the panel shows when the reading was taken rather than when
        // it was opened.
        if (dateTimeString == null || dateTimeString.equals("")) {
            Date date = MtUtils.getDate();
            dateTimeString = MtUtils.getDateTimeDb(ctx, date);
        }
        Log.i("duplicate data", "current ms button click ----------" + dateTimeString);

        tvTime.setText(MtUtils.getTimeString(ctx, MtUtils.getDateFromString(dateTimeString)));
        tvDate.setText(MtUtils.getDateString(ctx, MtUtils.getDateFromString(dateTimeString)));

        String ptbt = MtUtils.getPenNo(_imPen.penPTType);
        // The value "4" takes its label from the sol mode setting: "ORPpr" or, for any other mode,
        // "FCᵉ". Other values use getPenMode, which needs a numeric value.
        if (ptbt.equalsIgnoreCase("4")) {
            if (MtUtils.getSP(ctx, "setting_sol_mode", "").equalsIgnoreCase("ORPpr")) {
                tvSolValue.setText("PTBT" + ptbt + ":ORPpr");
            } else {
                tvSolValue.setText("PTBT" + ptbt + ":FCᵉ");
            }
        } else {
            tvSolValue.setText(
                    "PTBT" + ptbt + ":" + MtUtils.getPenMode(Integer.parseInt(ptbt), _imPen.penPTSol, _imPen.penPTType));
        }

        tvPenName.setText(_imPen.penName);
        // An empty unit means an out-of-range reading, because the out-of-range paths clear the
        // unit text. The panel then shows "Out of range" instead of a number and unit.
        if (tvMeasurementUnit.getText().toString().trim().isEmpty()) {
            tvMeasurementValue.setText("Out of range");
        } else {
            tvMeasurementValue.setText(tvMeasurementReading.getText() + " " + tvMeasurementUnit.getText());
        }
        tvTemperature.setText(tvTemp.getText());
        tvLocation.setText(penLocation);
        // Clears the notes on each open, so text from a record that was cancelled is not carried
        // over.
        etNotes.setText("");

        // 1 marks the save panel as open. Both cancel and save set it back to 0.
        MtUtils.currentFragmentCount = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ms:
                msButtonClick();
                break;
            case R.id.btn_ms_replace:
                // The replace record is built from the ms_pre_* keys that the last reading wrote,
                // not from the views. A key that is empty leaves the field as it was.
                String selectedPenAdd = MtUtils.getSP(ctx, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
                if (MtUtils.getSP(ctx, MtConfig.SP_KEY_LOCATION, "").length() > 0) {
                    penLocation = "" + MtUtils.getSP(ctx, MtConfig.SP_KEY_LOCATION, "");
                } else {
                    penLocation = "No Location";
                }

                _imPen = MainActivity.db.getPen(selectedPenAdd);
                String ptbt = MtUtils.getPenNo(_imPen.penPTType);
                if (MtUtils.getSP(ctx, "ms_pre_pen_temperature", "").length() > 0) {
                    penTemperature = MtUtils.getSP(ctx, "ms_pre_pen_temperature", "");
                }

                if (MtUtils.getSP(ctx, "ms_pre_measurement_solvalue", "").length() > 0) {
                    measurementSolValues = MtUtils.getSP(ctx, "ms_pre_measurement_solvalue", "");
                }

                if (MtUtils.getSP(ctx, "ms_pre_measurement_unit", "").length() > 0) {
                    measurementUnit = MtUtils.getSP(ctx, "ms_pre_measurement_unit", "");
                }

                String dateTimeString = MtUtils.getSP(ctx, MtConfig.SP_MS_TIME, "");

                Log.i("duplicate data", "ms replace button click");
                Log.i("duplicate data", "ms replace button click -----------" + dateTimeString);

                // Uses the text of the panel's name view when the database has no pen for the
                // address.
                String penname;
                if (_imPen != null) {
                    penname = _imPen.penName;
                } else {
                    penname = tvPenName.getText().toString();
                }

                // For the demo pen, measurementType keeps the value set by startMeasurement or
                // displayDemoSavedData. For other pens it is derived here with the same rules as
                // msSaveClick.
                if (!selectedPenAdd.equals("demo")) {

                    if (ptbt.equalsIgnoreCase("4")) {
                        if (MtUtils.getSP(ctx, "setting_sol_mode", "").equalsIgnoreCase("ORPpr")) {
                            measurementType = "ORPpr";
                        } else {
                            measurementType = "FCᵉ";
                        }
                    } else {
                        measurementType = MtUtils.getPenMode(Integer.parseInt(ptbt), _imPen.penPTSol, _imPen.penPTType);
                    }

                }

                // The value is sent as reading and unit joined by a space. For example, "12.5" and
                // "ppm" become "12.5 ppm".
                callBack.measurementCallMsRepalce(dateTimeString, penname,
                        measurementSolValues + " " + measurementUnit, penModel, penLocation, penNotes, penTemperature,
                        measurementType);
                break;
            case R.id.btn_measure:


                // The timestamp is stored before measuring starts, so the save panel and the
                // duplicate check later see the time of the press.
                date = MtUtils.getDate();
                MtUtils.setSP(ctx, MtConfig.SP_MS_TIME, MtUtils.getDateTimeDb(ctx, date));


                // imPen must not be null here. The demo pen is simulated at once. A real pen gets
                // a greyed, unclickable button and a progress dialog, and livePenHandling
                // re-enables the button on StateReady or StateMeasurementComplete.
                if (imPen.penAddress.equals("demo")) {
                    startMeasurement();
                } else {
                    llDemoMeasurement.setVisibility(View.VISIBLE);
                    btnMeasure.setAlpha(0.5f);
                    btnMeasure.setBackgroundResource(R.drawable.rounded_corner_grey);
                    btnMeasure.setClickable(false);
                    CustomProgressDilog.getInstance(ctx);
                    CustomProgressDilog.progressDialog.setMessage("communicating...");
                    CustomProgressDilog.progressDialog.show();

                    // After a 100 ms delay on the main looper, the calibration flag is cleared and
                    // the state is set to CmdMeasureClick before the host sends the echo command.
                    // The state is therefore set before any reply can arrive.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            CaliFragment.calButtonClicked = false;
                            stateMachine.setState(StateMachine.CmdMeasureClick);
                            callBack.sendEchoCommand();
                        }
                    }, 100);

                }
                break;
            case R.id.btn_live_hold:

                // For a real pen, hold swaps to the grey measure button and sends sleep when the
                // service reports STATE_CONNECTED. It also sets isLiveModeEnd so the following
                // live refreshes stay stopped. For the demo pen it stops the live loop and shows
                // the last saved reading.
                if (!imPen.penAddress.equals("demo")) {
                    Log.i("measurementbt", "flow2");

                    stateMachine.setState(StateMachine.CmdResultLiveEnd);
                    btnMeasure.setVisibility(View.VISIBLE);
                    btnLiveHold.setVisibility(View.GONE);
                    btnMeasure.setAlpha(0.5f);
                    btnMeasure.setBackgroundResource(R.drawable.rounded_corner_grey);
                    btnMeasure.setClickable(false);
                    // The sleep command is sent only when isConntetec() reports STATE_CONNECTED.
                    if (MainActivity.mBluetoothLeService.isConntetec() == BluetoothProfile.STATE_CONNECTED) {
                        callBack.sendSleepPen();
                    }
                    isLiveModeEnd = true;

                } else {

                    if (liveModeHandle != null) {
                        liveModeHandle.removeCallbacks(liveModeRunnable);
                    }
                    displayDemoSavedData();
                }

                break;

            case R.id.txt_cancel:
                // Hides the keyboard before the panel closes. Save reads the notes first, so the
                // typed text is kept.
                HideSoftKeyBoard();
                msCancelClick();
                break;
            case R.id.txt_save:
                penNotes = etNotes.getText().toString();
                HideSoftKeyBoard();
                msSaveClick();
                break;
            default:
                break;
        }
    }

    // Demo pen: simulates a measurement with random values
    private void startMeasurement() {
        // Any exception inside, for example a model setting shorter than five characters at
        // charAt(4), ends the method quietly through the catch below, after the button has already
        // been greyed.
        try {
            btnMeasure.setAlpha(0.5f);
            btnMeasure.setBackgroundResource(R.drawable.rounded_corner_grey);
            if (MtUtils.getSP(ctx, MtConfig.SP_KEY_TEMP, "").equals("true")) {
                tempUnit = " °F";
            } else {
                tempUnit = " °C";
            }
            mCount = 0;
            String solMode = MtUtils.getSP(ctx, "setting_sol_mode", "").toString();
            // Takes the fifth character of the model setting as a number. For example, "PTBT4"
            // gives 4.
            int ptbtType = Integer
                    .parseInt("" + MtUtils.getSP(ctx, "sp_key_demo_pen_model", "").charAt(4));
            battery = MtUtils.randomFloatNumber(0, 100);
            measurementUnit = MtUtils.getMeasurementUnit(ptbtType, solMode);
            measurementSolValues = MtUtils.getMeasurementValue(ptbtType, solMode);
            // The value text must hold at least two space-separated tokens. For "12.5 ppm" the
            // reading is "12.5" and the unit "ppm", which replaces the unit from
            // getMeasurementUnit. Text starting "Out of" becomes "Out of range" with an empty
            // unit.
            StringTokenizer st = new StringTokenizer(measurementSolValues);
            String solValues = st.nextToken();
            if (solValues.equals("Out")) {
                measurementSolValues = "Out of range";
            } else {
                measurementSolValues = solValues;
            }
            measurementUnit = st.nextToken();
            if (measurementUnit.equals("of")) {
                measurementUnit = "";
            }

            measurementType = MtUtils.getPenMeasurementType(ptbtType, solMode);
            // Shows the progress area with the battery row, hides the result and buttons, and puts
            // placeholder text in temperature and battery until the delayed runnables fill them.
            rlProgress.setVisibility(View.VISIBLE);
            llBattery.setVisibility(View.VISIBLE);
            rlResult.setVisibility(View.GONE);
            llOfflineMode.setVisibility(View.GONE);
            llMeasure.setVisibility(View.VISIBLE);
            btnMeasure.setVisibility(View.VISIBLE);
            llDemoMeasurement.setVisibility(View.VISIBLE);
            llButtons.setVisibility(View.INVISIBLE);
            tvOutOfRange.setVisibility(View.GONE);
            tvTemp.setText("-----");
            tvBattery.setText("-----");

            MtUtils.getSP(ctx, MtConfig.SP_KEY_PEN_NAME, "0");
            String measuringType = measurementType;
            // "COND-KCl" is shown as "Conductivity-KCl" only in the measuring text.
            // measurementType itself keeps its value.
            if (measurementType.equalsIgnoreCase("COND-KCl")) {
                measuringType = "Conductivity-KCl";
            }

            tvMeasuring.setText(
                    MtUtils.getSP(ctx, "setting_pen_name", "") + "\n" + ctx.getString(R.string.measuring) + "\n"
                            + measuringType + " ...");
            // Resets the battery background and stops any earlier blink, so a new reading starts
            // without a blink left over from the last one.
            rlBattery.setBackgroundResource(R.drawable.bg_rounded_measurement_2);
            if (lowBatteryTimer != null) {
                lowBatteryTimer.cancel();
            }

            // The battery text appears at 2500 ms, halfway to the 5000 ms result, and starts the
            // blink when the value is under 25.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    tvBattery.setText((String.format("%.1f", battery)) + " %");
                    setBatteryBlinkDemo(battery);
                }
            }, 2500);

            DemoMeasureHandler = new Handler();

            // After spinnerTime the progress area is swapped for the result. The temperature is
            // drawn from 32 to 160 in Fahrenheit or from 0 to 71 in Celsius, as randomFloatNumber
            // returns it.
            DemoMeasureHandler.postDelayed(new Runnable() {
                public void run() {
                    rlProgress.setVisibility(View.GONE);
                    rlResult.setVisibility(View.VISIBLE);
                    llButtons.setVisibility(View.VISIBLE);
                    llMeasure.setVisibility(View.VISIBLE);
                    btnMeasure.setVisibility(View.VISIBLE);

                    tvMeasurementReading.setVisibility(View.VISIBLE);
                    tvMeasurementUnit.setVisibility(View.VISIBLE);
                    if (MtUtils.getSP(ctx, MtConfig.SP_KEY_TEMP, "").equals("true")) {
                        penTemperature = String.format("%.1f",
                                MtUtils.randomFloatNumber(32, 160)) + " " + tempUnit;
                    } else {
                        penTemperature = String.format("%.1f",
                                MtUtils.randomFloatNumber(0, 71)) + " " + tempUnit;
                    }

                    tvTemp.setText(penTemperature);
                    // Out-of-range readings hide the number and unit without removing them from
                    // the layout, and show the out-of-range text in their place.
                    if (measurementSolValues.equals("Out of range")) {
                        tvOutOfRange.setVisibility(View.VISIBLE);
                        tvOutOfRange.setText("Out of range");
                        tvMeasurementReading.setVisibility(View.INVISIBLE);
                        tvMeasurementUnit.setVisibility(View.INVISIBLE);
                        tvMeasurementUnit.setText("");
                        tvTemp.setText(penTemperature);
                    } else {
                        tvMeasurementReading.setText("" + measurementSolValues);
                        tvMeasurementUnit.setText("" + measurementUnit);
                        tvTemp.setText(penTemperature);
                        tvOutOfRange.setVisibility(View.GONE);
                    }

                    // PTBT4 gets a random FCe value from 1 to 9 ppm, and PTBT5 a random saturation
                    // from 1 to 200 percent. Other models except PTBT2 show the measurement type
                    // instead.
                    if (!MtUtils.getSP(ctx, "sp_key_demo_pen_model", "")
                            .equalsIgnoreCase("PTBT2")) {
                        if (MtUtils.getSP(ctx, "sp_key_demo_pen_model", "")
                                .equalsIgnoreCase("PTBT4")) {
                            tvFceValue.setText("FCe = " + String.format("%.1f", MtUtils
                                    .randomFloatNumber(1, 9)) + " ppm");
                        } else if (MtUtils.getSP(ctx, "sp_key_demo_pen_model", "")
                                .equalsIgnoreCase("PTBT5")) {
                            tvFceValue.setText("Saturation = " + String.format("%.1f",
                                    MtUtils.randomFloatNumber(1, 200)) + " %");
                        } else {
                            tvFceValue.setText(measurementType);
                        }
                    }

                    // The "Live" pen mode repeats readings every five seconds until the random
                    // count is reached or hold is pressed. Any other mode finishes with the single
                    // reading drawn above.
                    if (MtUtils.getSP(ctx, "setting_pen_mode", "").equals("Live")) {

                        if (mTimer != null) {
                            mTimer.cancel();
                        }

                        // Live mode ends after a random number of readings
                        int rendomNo = MtUtils.randomNumber(5, 12);
                        mTimer = new Timer();
                        // The live loop runs on the main looper, so the view changes inside it
                        // happen on the UI thread.
                        liveModeHandle = new Handler(Looper.getMainLooper());
                        liveModeRunnable = new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    new Handler().post(new Runnable() {
                                        public void run() {

                                            // Each live reading shows the live label and the hold
                                            // button instead of measure. It starts the fade only
                                            // on the first reading, because isBlinking stays true
                                            // after that.
                                            tvLive.setVisibility(View.VISIBLE);
                                            tvOffLine.setVisibility(View.GONE);
                                            btnMeasure.setVisibility(View.GONE);
                                            btnLiveHold.setVisibility(View.VISIBLE);
                                            if (!isBlinking) {
                                                tvLive.startAnimation(animLive);
                                                isBlinking = true;
                                            }

                                            if (MtUtils.getSP(ctx, MtConfig.SP_KEY_TEMP, "")
                                                    .equals("true")) {
                                                penTemperature = String
                                                        .format("%.1f", MtUtils
                                                                .randomFloatNumber(32, 160)) + " "
                                                        + tempUnit;
                                            } else {
                                                penTemperature = String
                                                        .format("%.1f", MtUtils
                                                                .randomFloatNumber(0, 71)) + " "
                                                        + tempUnit;
                                            }

                                            // Each live tick draws a new reading and splits it the
                                            // same way as the first one, including the
                                            // out-of-range case.
                                            measurementUnit = MtUtils
                                                    .getMeasurementUnit(ptbtType, solMode);
                                            measurementSolValues = MtUtils
                                                    .getMeasurementValue(ptbtType, solMode);
                                            StringTokenizer st = new StringTokenizer(
                                                    measurementSolValues);
                                            String solValues = st.nextToken();
                                            if (solValues.equals("Out")) {
                                                measurementSolValues = "Out of range";
                                            } else {
                                                measurementSolValues = solValues;
                                            }
                                            measurementUnit = st.nextToken();
                                            if (measurementUnit.equals("of")) {
                                                measurementUnit = "";
                                            }

                                            try {
                                                // Black text marks a reading that is still live.
                                                // When the loop ends, the text switches to the
                                                // lighter colour.
                                                stateMachine.setState(StateMachine.MeasDemoResult);
                                                measurementType = MtUtils
                                                        .getPenMeasurementType(ptbtType, solMode);
                                                tvOffLine.setVisibility(View.GONE);
                                                tvMeasurementReading.setTextColor(
                                                        getResources()
                                                                .getColor(R.color.txt_black));
                                                tvTemp.setTextColor(getResources()
                                                        .getColor(R.color.txt_black));
                                                tvBattery.setTextColor(getResources()
                                                        .getColor(R.color.txt_black));
                                                tvTempLeve.setTextColor(getResources()
                                                        .getColor(R.color.txt_black));
                                                tvBatteryLevel.setTextColor(getResources()
                                                        .getColor(R.color.txt_black));

                                                // Each live reading clears the saved-record flag, so
                                                // the new reading is not treated as one that has
                                                // already been saved.
                                                MtUtils.setSP(ctx, "on_measured_record_saved", "0");
                                                if (measurementSolValues.equals("Out of range")) {
                                                    tvOutOfRange.setVisibility(View.VISIBLE);
                                                    tvOutOfRange.setText(
                                                            "" + measurementSolValues);
                                                    tvOutOfRange.setTextColor(
                                                            getResources()
                                                                    .getColor(R.color.txt_black));

                                                    tvMeasurementReading
                                                            .setVisibility(View.INVISIBLE);
                                                    tvMeasurementUnit
                                                            .setVisibility(View.INVISIBLE);
                                                    tvMeasurementUnit.setText("");
                                                    tvTemp.setText(penTemperature);
                                                } else {
                                                    tvOutOfRange.setVisibility(View.GONE);
                                                    tvMeasurementReading.setVisibility(View.VISIBLE);
                                                    tvMeasurementUnit.setVisibility(View.VISIBLE);
                                                    tvMeasurementReading.setText(
                                                            "" + measurementSolValues);
                                                    tvMeasurementUnit
                                                            .setText("" + measurementUnit);
                                                    tvTemp.setText(penTemperature);
                                                    if (!MtUtils
                                                            .getSP(ctx, "sp_key_demo_pen_model",
                                                                    "")
                                                            .equalsIgnoreCase("PTBT2")) {
                                                        if (MtUtils
                                                                .getSP(ctx,
                                                                        "sp_key_demo_pen_model",
                                                                        "")
                                                                .equalsIgnoreCase("PTBT4")) {
                                                            tvFceValue
                                                                    .setText("FCe = " + String
                                                                            .format("%.1f", MtUtils
                                                                                    .randomFloatNumber(
                                                                                            1, 9))
                                                                            + " ppm");
                                                        } else if (MtUtils
                                                                .getSP(ctx,
                                                                        "sp_key_demo_pen_model",
                                                                        "")
                                                                .equalsIgnoreCase("PTBT5")) {
                                                            tvFceValue.setText("Saturation = "
                                                                    + String
                                                                    .format("%.1f", MtUtils
                                                                            .randomFloatNumber(1,
                                                                                    200))
                                                                    + " %");
                                                        } else {
                                                            tvFceValue.setText(measurementType);
                                                        }
                                                    }
                                                }

                                                // The loop ends on the reading whose count equals
                                                // the random number. For example, with 7 the seventh
                                                // reading, 30 s after the first, restores the ready
                                                // state and removes the pending callbacks.
                                                mCount++;
                                                if (mCount == rendomNo) {
                                                    if (mTimer != null) {
                                                        mTimer.cancel();
                                                    }
                                                    mCount = 0;
                                                    tvOffLine.setVisibility(View.VISIBLE);
                                                    tvLive.setVisibility(View.VISIBLE);

                                                    btnMeasure.setVisibility(View.VISIBLE);
                                                    btnLiveHold.setVisibility(View.GONE);
                                                    if (isBlinking) {
                                                        tvLive.clearAnimation();
                                                        tvLive.setAlpha(1.0f);
                                                        isBlinking = false;
                                                    }
                                                    tvOffLine.setText(MtUtils
                                                            .getSP(ctx, "setting_pen_name", "")
                                                            + " " + getString(R.string.ready));
                                                    btnMeasure.setAlpha(1f);
                                                    btnMeasure.setBackgroundResource(
                                                            R.drawable.rounded_corner_green);
                                                    tvMeasurementReading.setTextColor(
                                                            getResources()
                                                                    .getColor(R.color.txt_light_black));
                                                    tvTemp.setTextColor(getResources()
                                                            .getColor(R.color.txt_light_black));
                                                    tvBattery.setTextColor(getResources()
                                                            .getColor(R.color.txt_light_black));
                                                    tvTempLeve.setTextColor(getResources()
                                                            .getColor(R.color.txt_light_black));
                                                    tvBatteryLevel.setTextColor(
                                                            getResources()
                                                                    .getColor(R.color.txt_light_black));
                                                    tvOutOfRange
                                                            .setTextColor(getResources()
                                                                    .getColor(R.color.txt_light_black));

                                                    if (DemoMeasureHandler != null) {
                                                        DemoMeasureHandler
                                                                .removeCallbacksAndMessages(null);
                                                    }
                                                    if (liveModeHandle != null) {
                                                        liveModeHandle
                                                                .removeCallbacks(liveModeRunnable);
                                                    }
                                                }

                                                // While lastMeasured is true, each reading is
                                                // written to the ms_pre_* keys. The replace button
                                                // and displayDemoSavedData read those keys back.
                                                if (MtUtils.lastMeasured) {
                                                    MtUtils.setSP(ctx, "ms_pre_pen_temperature",
                                                            penTemperature);
                                                    MtUtils.setSP(ctx, "ms_pre_battery",
                                                            "" + battery);
                                                    MtUtils.setSP(ctx, "ms_pre_measurement_type",
                                                            measurementType);
                                                    MtUtils.setSP(ctx,
                                                            "ms_pre_measurement_solvalue",
                                                            measurementSolValues);
                                                    MtUtils.setSP(ctx, "ms_pre_measurement_unit",
                                                            measurementUnit);
                                                    MtUtils.setSP(ctx, "ms_pre_temp_unit", tempUnit);

                                                    // The extra text is stored under a key chosen by
                                                    // model. setValuesForPTBT45 and displayDemoSavedData
                                                    // show it again later.
                                                    if (MtUtils.getSP(ctx,
                                                            "sp_key_demo_pen_model", "")
                                                            .equalsIgnoreCase("PTBT4")) {
                                                        MtUtils.setSP(ctx,
                                                                "ms_predictive_orp_fce",
                                                                tvFceValue.getText().toString());
                                                    } else if (MtUtils
                                                            .getSP(ctx, "sp_key_demo_pen_model",
                                                                    "")
                                                            .equalsIgnoreCase("PTBT5")) {
                                                        MtUtils.setSP(ctx,
                                                                "ms_do_default_saturation",
                                                                tvFceValue.getText().toString());
                                                    }
                                                }

                                            } catch (Exception e) {
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                }
                                // The next tick is scheduled after the inner runnable is queued
                                // but before it runs. That is why the final reading's
                                // removeCallbacks can still cancel this pending tick.
                                liveModeHandle.postDelayed(this, 5 * 1000);
                            }
                        };

                        // A delay of 0 runs the first live reading as soon as the main looper is
                        // free. The lines after this branch run before it, with the first
                        // reading's values.
                        liveModeHandle.postDelayed(liveModeRunnable, 0);
                    } else {
                        // Single reading: marks the demo result and shows the ready state right
                        // away in the lighter text colour.
                        stateMachine.setState(StateMachine.MeasDemoResult);
                        tvOffLine.setVisibility(View.VISIBLE);

                        try {
                            tvLive.setVisibility(View.VISIBLE);
                            btnMeasure.setVisibility(View.VISIBLE);
                            btnLiveHold.setVisibility(View.GONE);
                            if (isBlinking) {
                                tvLive.clearAnimation();
                                tvLive.setAlpha(1.0f);
                                isBlinking = false;
                            }

                            tvMeasurementReading.setTextColor(
                                    getResources()
                                            .getColor(R.color.txt_light_black));
                            tvTemp.setTextColor(getResources()
                                    .getColor(R.color.txt_light_black));
                            tvBattery.setTextColor(getResources()
                                    .getColor(R.color.txt_light_black));
                            tvTempLeve.setTextColor(getResources()
                                    .getColor(R.color.txt_light_black));
                            tvBatteryLevel.setTextColor(getResources()
                                    .getColor(R.color.txt_light_black));
                            tvOutOfRange.setTextColor(getResources()
                                    .getColor(R.color.txt_light_black));

                            tvOffLine.setText(MtUtils
                                    .getSP(ctx, "setting_pen_name", "")
                                    + " " + getString(R.string.ready));
                            btnMeasure.setAlpha(1f);
                            btnMeasure.setBackgroundResource(
                                    R.drawable.rounded_corner_green);

                            if (MtUtils.lastMeasured) {
                                MtUtils.setSP(ctx, "ms_pre_pen_temperature",
                                        penTemperature);
                                MtUtils.setSP(ctx, "ms_pre_measurement_type",
                                        measurementType);
                                MtUtils.setSP(ctx, "ms_pre_battery",
                                        "" + battery);
                                MtUtils.setSP(ctx,
                                        "ms_pre_measurement_solvalue",
                                        measurementSolValues);
                                MtUtils.setSP(ctx, "ms_pre_measurement_unit",
                                        measurementUnit);
                                MtUtils.setSP(ctx, "ms_pre_temp_unit", tempUnit);

                                if (MtUtils.getSP(ctx,
                                        "sp_key_demo_pen_model", "")
                                        .equalsIgnoreCase("PTBT4")) {
                                    MtUtils.setSP(ctx,
                                            "ms_predictive_orp_fce",
                                            tvFceValue.getText()
                                                    .toString());
                                } else if (MtUtils.getSP(ctx,
                                        "sp_key_demo_pen_model", "")
                                        .equalsIgnoreCase("PTBT5")) {
                                    MtUtils.setSP(ctx,
                                            "ms_do_default_saturation",
                                            tvFceValue.getText()
                                                    .toString());
                                }
                            }

                            // A saved-record flag of "1" is reset to "0", so the next save is not
                            // blocked by the last one.
                            if (MtUtils.getSP(ctx,
                                    "on_measured_record_saved", "").equals("1")) {
                                MtUtils.setSP(ctx, "on_measured_record_saved", "0");
                            }

                        } catch (Exception e) {
                        }
                    }
                    // Runs after either branch and copies the current reading into the save
                    // panel's value and temperature views.
                    setValuesForPTBT45();
                    tvMeasurementValue
                            .setText(measurementSolValues + " " + measurementUnit);
                    tvTemperature.setText(penTemperature);

                }
            }, spinnerTime);

        } catch (Exception e) {
        }
    }

    private void setBatteryBlinkDemo(Float value) {

        // Tests the battery field, not the parameter. Callers pass that same field. Under 25
        // percent, the background toggles once a second, with count choosing the drawable.
        if (battery < 25) {

            if (lowBatteryTimer != null) {
                lowBatteryTimer.cancel();
            }

            lowBatteryTimer = new Timer();

            lowBatteryTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // getActivity can be null once the fragment has detached. The catch then
                        // drops that tick while the timer keeps running until it is cancelled.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (count % 2 == 0) {
                                    try {
                                        rlBattery.setBackgroundDrawable(
                                                getResources().getDrawable(
                                                        R.drawable.bg_rounded_measurement_1));
                                    } catch (Exception e) {
                                    }

                                } else {
                                    try {
                                        rlBattery.setBackgroundDrawable(
                                                getResources().getDrawable(
                                                        R.drawable.bg_rounded_measurement_2));
                                    } catch (Exception e) {
                                    }
                                }
                                count++;
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }, 0, 1000);

        } else {
            // At 25 percent or more, any running blink is stopped. The background keeps whichever
            // drawable it last showed.
            if (lowBatteryTimer != null) {
                lowBatteryTimer.cancel();
            }
        }
    }

    private void msSaveClick() {
        // The type label follows the same rules as the save panel. It is also passed as the pen
        // model argument of measurementSaveRecord.
        String ptbt = MtUtils.getPenNo(_imPen.penPTType);
        String type;
        if (ptbt.equalsIgnoreCase("4")) {
            if (MtUtils.getSP(ctx, "setting_sol_mode", "").equalsIgnoreCase("ORPpr")) {
                type = "PTBT" + ptbt + ":ORPpr";
            } else {
                type = "PTBT" + ptbt + ":FCᵉ";
            }
        } else {
            type = "PTBT" + ptbt + ":" + MtUtils.getPenMode(Integer.parseInt(ptbt), _imPen.penPTSol,
                    _imPen.penPTType);
        }

        String penAddress = MtUtils.getSP(ctx, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
        String dateTimeString = MtUtils.getSP(ctx, MtConfig.SP_MS_TIME, "");
        Log.i("duplicate data", "current date for mr save --------------" + dateTimeString);

        // The stored measure-press time is part of the duplicate check, so the same reading saved
        // twice produces the same key.
        if (dateTimeString == null || dateTimeString.equals("")) {
            Date date = MtUtils.getDate();
            dateTimeString = MtUtils.getDateTimeDb(ctx, date);
        }

        if (!penAddress.equals("demo")) {
            if (ptbt.equalsIgnoreCase("4")) {
                if (MtUtils.getSP(ctx, "setting_sol_mode", "").equalsIgnoreCase("ORPpr")) {
                    measurementType = "ORPpr";
                } else {
                    measurementType = "FCᵉ";
                }
            } else {
                measurementType = MtUtils.getPenMode(Integer.parseInt(ptbt), _imPen.penPTSol,
                        _imPen.penPTType);
            }
        }

        // Save is disabled for 500 ms, so a second tap inside that window is ignored.
        btnSave.setEnabled(false);

        // The panel slides out and is hidden before the duplicate check. It closes whether or not
        // a record is written.
        llMs.setAnimation(MtUtils.getTranslateAnim(0, 0, 0, 1000, 500));
        llMs.setVisibility(View.GONE);
        MtUtils.syso(frgamnetName, "dateTimeString to be send for matching   " + dateTimeString);

        // A record is sent to the host only when no record with the same pen name, value text,
        // type label, measurement type and timestamp exists.
        boolean isRecordSaved = MainActivity.db.isMsRecordsExists(tvPenName.getText().toString(),
                tvMeasurementValue.getText().toString(), type, measurementType, dateTimeString);

        Log.i("duplicate data", "is  record exits---------- " + isRecordSaved);
        if (!isRecordSaved) {
            callBack.measurementSaveRecord(dateTimeString, tvPenName.getText().toString(),
                    tvMeasurementValue.getText().toString(), type,
                    tvLocation.getText().toString(),
                    etNotes.getText().toString(), tvTemperature.getText().toString(),
                    measurementType);

            Log.i("duplicate data", "csave date with ----------" + dateTimeString);
        }
        MtUtils.currentFragmentCount = 0;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                btnSave.setEnabled(true);
            }
        }, 500);

    }

    private void HideSoftKeyBoard() {
        try {
            // If no view has focus, getCurrentFocus gives null. The catch then leaves the keyboard
            // as it was.
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    private void msCancelClick() {
        // The slide-out animation is set before GONE, so the panel animates away.
        // currentFragmentCount 0 marks the panel as closed.
        llMs.setAnimation(MtUtils.getTranslateAnim(0, 0, 0, 1000, 500));
        llMs.setVisibility(View.GONE);
        MtUtils.currentFragmentCount = 0;
    }

    /**
     * Callbacks the host must provide. sendEchoCommand follows a measure press, sendSleepPen ends
     * live mode, and the save and replace calls take the record fields in the order shown.
     */
    protected interface MeasuremenFragListener {

        void sendEchoCommand();

        void measurementCallMsRepalce(String dateTime, String penName,
                                      String measurementValue, String penModel, String penLocation,
                                      String penNotes,
                                      String penTemperature, String measurementType);

        void intializeBrsp();

        void btNameChange(String cmd);

        void measurementSaveRecord(String dateTime, String penName,
                                   String measurementValue, String penModel, String penLocation,
                                   String penNotes,
                                   String penTemperature, String measurementType);

        void sendSleepPen();

    }

    public void backToMeasurement() {
        // Lets the host close the save panel through the same path as Cancel.
        msCancelClick();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Any demo live loop is stopped before redrawing, so a loop started before a pause does
        // not keep changing the views after resume.
        if (liveModeHandle != null) {
            liveModeHandle.removeCallbacks(liveModeRunnable);
        }

        livePenHandling();

    }

    // The low-battery blink starts again on resume, from the pen's info or the saved demo reading.
    @Override
    public void onDestroy() {
        // Stopping the timer here keeps its thread from posting background changes to views that
        // are being destroyed.
        if (lowBatteryTimer != null) {
            lowBatteryTimer.cancel();
        }
        super.onDestroy();
    }

    public void updateUI() {
        // Public hook for the host to redraw from the current shared state, using the same path as
        // onResume.
        livePenHandling();
    }

    private void livePenHandling() {
        String penAddress = MtUtils.getSP(ctx, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
        // The pen is reloaded on every call, so a change of the selected address is picked up. A
        // null pen or the demo pen goes to the final else, which acts only on StateDemoMesure.
        imPen = MainActivity.db.getPen(penAddress);

        if (imPen != null && !imPen.penAddress.equals("demo")) {

            int measureState = MtUtils.measState;

            Log.i("command", "" + measureState);

            // CmdUnpair shows the no-paired message and hides the press hint, the demo area and
            // the save buttons.
            if (measureState == StateMachine.CmdUnpair) {

                infoResultMissing(ctx.getString(R.string.no_paired));
                ivPressHold.setVisibility(View.GONE);
                tvPressMsg.setVisibility(View.GONE);
                llDemoMeasurement.setVisibility(View.GONE);
                llButtons.setVisibility(View.GONE);
            } else if (measureState == StateMachine.CmdPair) {

                ivPressHold.setVisibility(View.VISIBLE);
                tvPressMsg.setVisibility(View.VISIBLE);
                llDemoMeasurement.setVisibility(View.GONE);

                rlResult.setVisibility(View.GONE);
                llButtons.setVisibility(View.GONE);
                llMeasure.setVisibility(View.GONE);

                String selectedPenName = MtUtils.getSP(ctx, MtConfig.SP_KEY_PEN_NAME, "0");

                infoResultMissing(imPen.penName + " " + ctx.getString(R.string.offline));
                tvPressMsg.setText(ctx.getString(R.string.press_hold_msg));

            } else if (measureState == StateMachine.StateConnecting) {

                // StateConnecting shows the offline row with the pen name and the connected text.
                tvOffLine.setVisibility(View.VISIBLE);
                String selectedPenName = MtUtils.getSP(ctx, MtConfig.SP_KEY_PEN_NAME, "0");
                infoResultMissing(imPen.penName + " " + ctx.getString(R.string.connected));

            } else if (measureState == StateMachine.StateReady) {

                // StateReady shows a green, clickable measure button. This is one of the two
                // states that re-enable the button after the grey state set on the measure press.
                ivPressHold.setVisibility(View.GONE);
                llDemoMeasurement.setVisibility(View.GONE);

                llButtons.setVisibility(View.GONE);
                llMeasure.setVisibility(View.VISIBLE);
                btnMeasure.setVisibility(View.VISIBLE);
                btnLiveHold.setVisibility(View.GONE);
                tvPressMsg.setVisibility(View.VISIBLE);
                tvOffLine.setVisibility(View.VISIBLE);
                tvPressMsg.setText(ctx.getString(R.string.press_hold_msg1));

                btnMeasure.setClickable(true);
                btnMeasure.setAlpha(1f);
                btnMeasure.setBackgroundResource(R.drawable.rounded_corner_green);

                String selectedPenName = MtUtils.getSP(ctx, MtConfig.SP_KEY_PEN_NAME, "0");
                infoResultMissing(imPen.penName + " " + ctx.getString(R.string.ready));

            } else if (measureState == StateMachine.StateMeasurementComplete) {
                // StateMeasurementComplete stops any live fade, clears isLiveModeEnd, re-enables
                // measure and draws the stored result.
                if (isBlinking) {
                    tvLive.clearAnimation();
                    tvLive.setAlpha(1.0f);
                    isBlinking = false;
                }

                Log.i("measurementbt", "flow5 " + isBlinking);
                isLiveModeEnd = false;
                btnMeasure.setAlpha(1f);
                btnMeasure.setBackgroundResource(R.drawable.rounded_corner_green);
                btnMeasure.setClickable(true);
                tvOffLine.setVisibility(View.VISIBLE);
                btnMeasure.setVisibility(View.VISIBLE);
                btnLiveHold.setVisibility(View.GONE);
                String selectedPenName = MtUtils.getSP(ctx, MtConfig.SP_KEY_PEN_NAME, "0");
                tvOffLine.setText(imPen.penName + " " + ctx.getString(R.string.ready));

                showResults();

            } else if (measureState == StateMachine.StateMeasuring) {

                // StateMeasuring closes the dialog opened on the measure press and shows the
                // measuring text. "COND-KCl" is displayed as "Conductivity-KCl".
                llDemoMeasurement.setVisibility(View.VISIBLE);
                btnMeasure.setAlpha(0.5f);
                btnMeasure.setBackgroundResource(R.drawable.rounded_corner_grey);
                btnMeasure.setClickable(false);
                String ptbt = MtUtils.getPenNo(imPen.penPTType);
                String penMode = MtUtils.getPenMode(Integer.parseInt(ptbt), imPen.penPTSol,
                        imPen.penPTType);
                if (penMode.equalsIgnoreCase("COND-KCl")) {
                    penMode = "Conductivity-KCl";
                }

                tvMeasuring
                        .setText(imPen.penName + "\n" + ctx.getString(R.string.measuring) + "\n"
                                + penMode + " ...");
                CustomProgressDilog.getInstance(ctx);
                CustomProgressDilog.progressDialog.dismiss();
                showProgressBarWithBatteryInfo();

            } else if (measureState == StateMachine.StateResultLive
                    || measureState == StateMachine.StateResultHold
                    || measureState == StateMachine.StateLiveMeasurementComplete) {

                // Hold, live and live-complete share the result drawing below. They differ only in
                // the button, the label and the fade.
                if (measureState == StateMachine.StateResultHold) {

                    tvOffLine.setVisibility(View.VISIBLE);
                    tvLive.setVisibility(View.VISIBLE);

                    btnMeasure.setVisibility(View.VISIBLE);
                    btnLiveHold.setVisibility(View.GONE);
                    String selectedPenName = MtUtils
                            .getSP(ctx, MtConfig.SP_KEY_PEN_NAME, "0");
                    tvOffLine.setText(imPen.penName + " " + ctx.getString(R.string.ready));

                    if (isBlinking) {
                        tvLive.clearAnimation();
                        tvLive.setAlpha(1.0f);
                        isBlinking = false;
                    }

                } else if (measureState == StateMachine.StateResultLive) {

                    // After the user pressed hold, later live results keep the grey, unclickable
                    // measure button and a still label until StateMeasurementComplete clears the
                    // flag.
                    if (isLiveModeEnd) {


                        Log.i("measurementbt", "flow3 " + isBlinking);
                        tvLive.setVisibility(View.VISIBLE);
                        tvOffLine.setVisibility(View.GONE);
                        btnMeasure.setVisibility(View.VISIBLE);
                        btnLiveHold.setVisibility(View.GONE);
                        btnMeasure.setAlpha(0.5f);
                        btnMeasure.setBackgroundResource(R.drawable.rounded_corner_grey);
                        btnMeasure.setClickable(false);

                        if (isBlinking) {
                            tvLive.clearAnimation();
                            tvLive.setAlpha(1.0f);
                            isBlinking = false;
                        }

                    } else {

                        Log.i("measurementbt", "flow1 " + isBlinking);
                        tvLive.setVisibility(View.VISIBLE);
                        tvOffLine.setVisibility(View.GONE);
                        btnMeasure.setVisibility(View.GONE);
                        btnLiveHold.setVisibility(View.VISIBLE);
                        if (!isBlinking) {
                            tvLive.startAnimation(animLive);
                            isBlinking = true;
                        }
                    }

                } else {

                    // When a live measurement completes, the pen is put to sleep if isConntetec()
                    // reports STATE_CONNECTED.
                    if (MainActivity.mBluetoothLeService.isConntetec() == BluetoothProfile.STATE_CONNECTED) {
                        Log.i("measurementbt", "flow6");
                        callBack.sendSleepPen();
                    }

                    // Live complete greys the measure button and stops the fade, like a live
                    // result after hold.
                    Log.i("measurementbt", "flow4");
                    tvLive.setVisibility(View.VISIBLE);
                    tvOffLine.setVisibility(View.GONE);
                    btnMeasure.setVisibility(View.VISIBLE);
                    btnLiveHold.setVisibility(View.GONE);
                    btnMeasure.setAlpha(0.5f);
                    btnMeasure.setBackgroundResource(R.drawable.rounded_corner_grey);
                    btnMeasure.setClickable(false);

                    if (isBlinking) {
                        tvLive.clearAnimation();
                        tvLive.setAlpha(1.0f);
                        isBlinking = false;
                    }

                }

                // All three result states draw the result from the stored info and result strings.
                showResults();
            } else if (measureState == StateMachine.StateCal || measureState == StateMachine.StateFac
                    || measureState == StateMachine.StateMultCal) {
                // The calibration states only show the pen as ready.
                String selectedPenName = MtUtils.getSP(ctx, MtConfig.SP_KEY_PEN_NAME, "0");
                infoResultMissing(imPen.penName + " " + ctx.getString(R.string.ready));

            }
        } else {
            int measureState = MtUtils.measState;
            // The demo pen is redrawn only in StateDemoMesure. Other states leave its views as
            // they are.
            if (measureState == StateMachine.StateDemoMesure) {
                displayDemoSavedData();
            }

        }
    }

    /**
     * Shows the last demo reading in its final, ready state. It first writes the current fields to
     * the ms_pre_* keys when lastMeasured is true, then reads those keys back, so a reading just
     * drawn takes priority over older saved values.
     */
    private void displayDemoSavedData() {

        if (isBlinking) {
            tvLive.clearAnimation();
            tvLive.setAlpha(1.0f);
            isBlinking = false;
        }


        // Result area, buttons and battery row visible. The measure button is green and hold is
        // hidden, the same end state as a finished live loop.
        rlProgress.setVisibility(View.GONE);
        rlResult.setVisibility(View.VISIBLE);
        llButtons.setVisibility(View.VISIBLE);
        llMeasure.setVisibility(View.VISIBLE);
        btnLiveHold.setVisibility(View.GONE);
        btnMeasure.setVisibility(View.VISIBLE);

        tvMeasurementReading.setVisibility(View.VISIBLE);
        tvMeasurementUnit.setVisibility(View.VISIBLE);

        llOfflineMode.setVisibility(View.GONE);
        llDemoMeasurement.setVisibility(View.VISIBLE);
        llBattery.setVisibility(View.VISIBLE);
        tvOffLine.setVisibility(View.VISIBLE);
        btnMeasure.setAlpha(1f);
        btnMeasure.setBackgroundResource(R.drawable.rounded_corner_green);

        try {
            tvMeasurementReading.setTextColor(
                    getResources()
                            .getColor(R.color.txt_light_black));
            tvTemp.setTextColor(getResources()
                    .getColor(R.color.txt_light_black));
            tvBattery.setTextColor(getResources()
                    .getColor(R.color.txt_light_black));
            tvTempLeve.setTextColor(getResources()
                    .getColor(R.color.txt_light_black));
            tvBatteryLevel.setTextColor(getResources()
                    .getColor(R.color.txt_light_black));
            tvOutOfRange.setTextColor(getResources()
                    .getColor(R.color.txt_light_black));

            tvOffLine.setText(MtUtils
                    .getSP(ctx, "setting_pen_name", "")
                    + " " + getString(R.string.ready));

            if (MtUtils.lastMeasured) {
                MtUtils.setSP(ctx, "ms_pre_pen_temperature",
                        penTemperature);
                MtUtils.setSP(ctx, "ms_pre_measurement_type",
                        measurementType);
                MtUtils.setSP(ctx, "ms_pre_battery", "" + battery);
                MtUtils.setSP(ctx,
                        "ms_pre_measurement_solvalue",
                        measurementSolValues);
                MtUtils.setSP(ctx, "ms_pre_measurement_unit",
                        measurementUnit);
                MtUtils.setSP(ctx, "ms_pre_temp_unit", tempUnit);

                if (MtUtils.getSP(ctx, "sp_key_demo_pen_model", "")
                        .equalsIgnoreCase("PTBT4")) {
                    MtUtils.setSP(ctx, "ms_predictive_orp_fce",
                            tvFceValue.getText().toString());
                } else if (MtUtils.getSP(ctx, "sp_key_demo_pen_model", "")
                        .equalsIgnoreCase("PTBT5")) {
                    MtUtils.setSP(ctx, "ms_do_default_saturation",
                            tvFceValue.getText().toString());
                }
            }

            if (MtUtils.getSP(ctx, "on_measured_record_saved", "")
                    .equals("1")) {
                MtUtils.setSP(ctx, "on_measured_record_saved", "0");
            }

        } catch (Exception e) {
        }

        // The stored temperature text is passed through getTemperatureAndUnit before display.
        if (MtUtils.getSP(ctx, "ms_pre_pen_temperature", "").length() > 0) {
            penTemperature = MtUtils.getTemperatureAndUnit(ctx,
                    MtUtils.getSP(ctx, "ms_pre_pen_temperature", ""));
        }

        // "ms_pre_battery" holds a float written as text by the demo paths, so parseFloat reads it
        // back.
        if (MtUtils.getSP(ctx, "ms_pre_battery", "").length() > 0) {
            battery = Float.parseFloat(MtUtils.getSP(ctx, "ms_pre_battery", ""));
        }

        if (MtUtils.getSP(ctx, "ms_pre_measurement_type", "").length() > 0) {
            measurementType = MtUtils.getSP(ctx, "ms_pre_measurement_type", "");
        }

        if (MtUtils.getSP(ctx, "ms_pre_measurement_solvalue", "").length() > 0) {
            measurementSolValues = MtUtils.getSP(ctx, "ms_pre_measurement_solvalue", "");
        }

        if (MtUtils.getSP(ctx, "ms_pre_measurement_unit", "").length() > 0) {
            measurementUnit = MtUtils.getSP(ctx, "ms_pre_measurement_unit", "");
        }

        if (MtUtils.getSP(ctx, "ms_pre_temp_unit", "").length() > 0) {
            tempUnit = MtUtils.getSP(ctx, "ms_pre_temp_unit", "");
        }

        tvMeasurementReading.setText(measurementSolValues);
        tvMeasurementUnit.setText(measurementUnit);

        if (!MtUtils.getSP(ctx, "sp_key_demo_pen_model", "")
                .equalsIgnoreCase("PTBT2")) {
            if (MtUtils.getSP(ctx, "sp_key_demo_pen_model", "")
                    .equalsIgnoreCase("PTBT4")) {
                // Falls back to the current text when the key is empty, so the extra value is not
                // blanked.
                tvFceValue.setText(MtUtils.getSP(ctx,
                        "ms_predictive_orp_fce", tvFceValue.getText().toString()));
            } else if (MtUtils.getSP(ctx, "sp_key_demo_pen_model", "")
                    .equalsIgnoreCase("PTBT5")) {
                tvFceValue.setText(MtUtils.getSP(ctx,
                        "ms_do_default_saturation", tvFceValue.getText().toString()));
            } else {
                tvFceValue.setText(measurementType);
            }
        }

        // Out-of-range readings hide the number and unit, as in the live path.
        if (measurementSolValues.equals("Out of range")) {
            tvTemp.setText(penTemperature);
            tvOutOfRange.setVisibility(View.VISIBLE);
            tvOutOfRange.setText("" + measurementSolValues);

            tvMeasurementReading.setVisibility(View.INVISIBLE);
            tvMeasurementUnit.setVisibility(View.INVISIBLE);
        } else {
            tvTemp.setText(penTemperature);
            tvOutOfRange.setVisibility(View.INVISIBLE);
            tvMeasurementReading.setVisibility(View.VISIBLE);
            tvMeasurementUnit.setVisibility(View.VISIBLE);
            tvOutOfRange.setVisibility(View.GONE);

        }
        // One decimal place: 23.46 is shown as "23.5 %" and, being under 25, starts the blink.
        tvBattery.setText((String.format("%.1f", battery)) + " %");
        setBatteryBlinkDemo(battery);
        setValuesForPTBT45();

    }

    private void showResults() {

        // Both strings must be non-empty, after trimming, before a result is drawn. Otherwise the
        // pen is shown as offline and the measure row is hidden.
        String info = MtUtils.getSP(ctx, MtConfig.SP_KEY_LAST_LIVE_PEN_INFO, "").trim();
        String result = MtUtils.getSP(ctx, MtConfig.SP_KEY_LAST_LIVE_PEN_RESULT, "").trim();

        if (TextUtils.isEmpty(info) || TextUtils.isEmpty(result)) {

            llMeasure.setVisibility(View.GONE);
            String selectedPenName = MtUtils.getSP(ctx, MtConfig.SP_KEY_PEN_NAME, "0");
            infoResultMissing(imPen.penName + " " + ctx.getString(R.string.offline));

        } else {

            // Entries are separated by '|'. Text without a '|' splits into one entry, which skips
            // the result update below.
            String[] arrInfo = info.split("\\|");

            // Pen info is parsed and saved to the database first. updateUIValueForResult reloads
            // the pen by address and relies on the saved type.
            updatePenInfo(arrInfo);

            String[] arrResult = result.split("\\|");

            if (arrInfo.length > 1 && arrInfo[1] != null) {
                // The second info entry is the whole phrase, for example "X>DO_Def", which later
                // code splits at '>'.
                updatePenResult(arrInfo[1], arrResult);
            }
        }

    }

    private void updatePenResult(final String ptType, final String[] arrResult) {

        // Posted to the Handler of the calling thread, so the drawing runs after the current
        // message, which includes the info posts queued just before.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                date = MtUtils.getDate();

                changeUIForResult(ptType);
                updateUIValueForResult(ptType, arrResult);

            }
        });

    }

    private void changeUIForResult(String ptType) {
        llOfflineMode.setVisibility(View.GONE);
        llDemoMeasurement.setVisibility(View.VISIBLE);
        llMeasure.setVisibility(View.VISIBLE);
        llBattery.setVisibility(View.VISIBLE);

        rlProgress.setVisibility(View.GONE);
        rlResult.setVisibility(View.VISIBLE);
        llButtons.setVisibility(View.VISIBLE);

        tvMeasurementReading.setVisibility(View.VISIBLE);
        tvTemp.setVisibility(View.VISIBLE);
        tvMeasurementUnit.setVisibility(View.VISIBLE);

        // For FCe and DO types the text after the first '>' picks the rows. "X>DO_Def" shows the
        // extra-value row, while DO_Con, DO_Sat and FCe hide it. The phrase must contain a '>' for
        // the split to have a second part.
        if (ptType.contains("FCe") || ptType.contains("DO")) {
            String penType = ptType.split(">")[1];
            if (penType.equals("DO_Def")) {
                tvPredictiveOrp.setVisibility(View.GONE);
                lnrFceValue.setVisibility(View.VISIBLE);
            } else if (penType.equals("DO_Con") || penType.equals("DO_Sat")
                    || penType.equals("FCe")) {
                tvPredictiveOrp.setVisibility(View.GONE);
                lnrFceValue.setVisibility(View.GONE);
            }
        } else {
            tvPredictiveOrp.setVisibility(View.GONE);
            // Other types show the extra-value row unless the phrase contains "pH".
            if (ptType.contains("pH")) {
                lnrFceValue.setVisibility(View.GONE);
            } else {
                lnrFceValue.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateUIValueForResult(String ptType, String[] arrResult) {
        if (ptType.contains("FCe")) {
            ptType.split(">");
            // The reading is the text after the last '>' in the second result entry. For example,
            // "X>1.234" is shown as "1.2" ppm.
            Float measurementReadingFC = Float.parseFloat(
                    arrResult[1].toString().substring(arrResult[1].toString().lastIndexOf(">") + 1));
            // In ORPpr mode the third entry is shown as mV instead, and the saved predictive FCe
            // text fills the extra row.
            if (MtUtils.getSP(ctx, "setting_sol_mode", "").equalsIgnoreCase("ORPpr")) {
                tvPredictiveOrp.setVisibility(View.VISIBLE);
                lnrFceValue.setVisibility(View.VISIBLE);
                Float measurementReadingORP = Float.parseFloat(
                        arrResult[2].toString().substring(arrResult[2].toString().lastIndexOf(">") + 1));
                tvMeasurementReading.setText("" + String.format("%.1f", measurementReadingORP));
                tvMeasurementUnit.setText("mV");
                tvFceValue.setText(MtUtils.getSP(ctx, "ms_predictive_orp_fce", ""));
            } else {
                tvPredictiveOrp.setVisibility(View.GONE);
                lnrFceValue.setVisibility(View.VISIBLE);
                tvMeasurementReading.setText("" + String.format("%.1f", measurementReadingFC));
                tvMeasurementUnit.setText("ppm");
            }
        } else if (ptType.contains("DO_Def")) {
            // Each value starts as "0f", which parseFloat reads as 0.0. A result without DOcon or
            // DOsat entries therefore shows 0.0 rather than throwing.
            String doCon = "0f", doSat = "0f";
            for (int j = 0; j < arrResult.length; j++) {
                String data = arrResult[j];
                if (data.contains("DOcon")) {
                    doCon = data.substring(data.indexOf(">") + 1);
                } else if (data.contains("DOsat")) {
                    doSat = data.substring(data.indexOf(">") + 1);
                }
            }

            String penType = ptType.split(">")[1];
            Float doConFloat = Float.parseFloat(doCon);
            Float doSatFloat = Float.parseFloat(doSat);
            if (penType.contains("DO_Def")) {
                // DO_Def shows the concentration in ppm and puts the saturation in the extra row.
                // For example, DOsat 87.25 becomes "Saturation = 87.3 %".
                tvMeasurementReading.setText("" + String.format("%.1f", doConFloat));
                tvMeasurementUnit.setText("ppm");
                tvFceValue.setText("Saturation = " + String.format("%.1f", doSatFloat) + " %");
            } else if (penType.contains("DO_Con")) {
                tvMeasurementReading.setText("" + String.format("%.1f", doConFloat));
                tvMeasurementUnit.setText("ppm");
            } else if (penType.contains("DO_Sat")) {
                tvMeasurementReading.setText("" + String.format("%.1f", doSatFloat));
                tvMeasurementUnit.setText("%");
            }
        } else {
           try{
                String result = MtUtils.getSP(ctx, MtConfig.SP_KEY_LAST_LIVE_PEN_RESULT, "").trim();
                Log.i("dataaa", result);
                // Everything but digits, '.' and '-' is removed from the text after the last '>'.
                // For example, "X>-12.5ab" gives -12.5. Only a NumberFormatException is caught
                // here.
                String readingText = arrResult[1].toString()
                        .substring(arrResult[1].toString().lastIndexOf(">") + 1);
                Log.i("dataaa", readingText);
                readingText = readingText.replaceAll("[^\\d.-]", "");
                Log.i("dataaa", readingText);
                float measurementReading = Float.parseFloat(readingText);
                String selectedPenAdd = MtUtils.getSP(ctx, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
                _imPen = MainActivity.db.getPen(selectedPenAdd);

                // _imPen gives the type for the value and imPen gives the unit. Both are loaded
                // for the same address, and a null type is shown as out of range.
                if (_imPen.penPTType != null) {
                    String ptbt = MtUtils.getPenNo(_imPen.penPTType);
                    String measurementType = MtUtils.getPenMode(Integer.parseInt(ptbt),
                            _imPen.penPTSol,
                            _imPen.penPTType);
                    String measurementval = MtUtils.getLiveMeasurementValue(Integer.parseInt(ptbt),
                            measurementType,
                            measurementReading);
                    if (measurementType.equalsIgnoreCase("COND-KCl")) {
                        measurementType = "Conductivity-KCl";
                    }
                    tvFceValue.setText(measurementType);
                    // The match is exact, including case, against "Out Of Range" from
                    // getLiveMeasurementValue. The view then shows "Out of range".
                    if (measurementval.equals("Out Of Range")) {
                        tvOutOfRange.setVisibility(View.VISIBLE);
                        tvOutOfRange.setText("Out of range");
                        tvMeasurementReading.setVisibility(View.INVISIBLE);
                        tvMeasurementUnit.setVisibility(View.INVISIBLE);
                        tvMeasurementUnit.setText("");
                    } else {
                        tvOutOfRange.setVisibility(View.GONE);
                        tvMeasurementReading.setText(measurementval);
                        MtUtils.syso(frgamnetName, "mf imPen.penPTType " + imPen.penPTType
                                + "**"
                                + MtUtils.getMeasurementUnitLive(
                                Integer.parseInt(MtUtils.getPenNo(imPen.penPTType)),
                                imPen.penPTType));

                        tvMeasurementUnit.setText(MtUtils.getMeasurementUnitLive(
                                Integer.parseInt(
                                        MtUtils.getPenNo(imPen.penPTType)),
                                imPen.penPTType));
                    }
                } else {
                    tvOutOfRange.setVisibility(View.VISIBLE);
                    tvOutOfRange.setText("Out of range");
                    tvMeasurementReading.setVisibility(View.INVISIBLE);
                    tvMeasurementUnit.setVisibility(View.INVISIBLE);
                }

            }catch (NumberFormatException e){
                e.printStackTrace();
              }
        }

        // The temperature is drawn for every type, including after a caught parse error. "-----"
        // is shown when no entry holds one.
        tvTemp.setText(getTemp(arrResult).trim());

        // The displayed texts become the ms_pre_* values that the replace button sends.
        MtUtils.setSP(ctx, "ms_pre_pen_temperature", tvTemp.getText().toString());
        MtUtils.setSP(ctx, "ms_pre_measurement_solvalue", tvMeasurementReading.getText().toString());
        MtUtils.setSP(ctx, "ms_pre_measurement_unit", tvMeasurementUnit.getText().toString());
    }

    private String getTemp(String[] arrResult) {

        for (int i = 0; i < arrResult.length; i++) {

            String temp = arrResult[i];
            if (temp.contains("Temperature")) {
                // Only digits and dots are kept, so a minus sign in the temperature text is
                // dropped.
                String tempString = temp.substring(temp.lastIndexOf(">") + 1).replaceAll("[^\\d.]",
                        "");

                if (tempString != null && !TextUtils.isEmpty(tempString)) {
                    Log.i("tempstring", tempString);
                    // More than one decimal point: drop the last one
                    StringTokenizer stringTokenizer = new StringTokenizer(" " + tempString + " ",
                            ".");
                    // Padding with spaces makes the token count one more than the number of
                    // separated dots. For example, "23.5.1" gives 3 tokens and an index of 2, so
                    // the last dot is removed, giving 23.51.
                    int index = stringTokenizer.countTokens() - 1;
                    if (index > 1) {
                        tempString = tempString.substring(0, tempString.lastIndexOf("."))
                                + tempString.substring(tempString.lastIndexOf(".") + 1,
                                tempString.length());
                    }

                    Float tempFloat = Float.parseFloat(tempString);

                    // Readings are converted from Celsius unless the unit is Celsius. For example,
                    // 25.0 becomes 25.0 × 1.8 + 32 = 77.0.
                    if (!tempUnit.contains("°C")) {
                        tempFloat = (float) ((tempFloat * 1.8) + 32);
                    }

                    // tempUnit already begins with a space, so the result has two spaces before
                    // the unit. The caller trims only the ends.
                    return String.format("%.1f", tempFloat) + " " + tempUnit;
                }
            }
        }

        return "-----";
    }

    private void updatePenInfo(final String[] arrInfo) {
        String penAddress = MtUtils.getSP(ctx, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
        // Alt, Sal and Del are reset before parsing, so an entry missing from this info leaves
        // them as "" and "true" rather than an older value.
        imPen.penAddress = penAddress;
        imPen.penAlt = "";
        imPen.penSal = "";
        imPen.penDel = "true";
        String batteryLevel = null;

        // Index 0 is skipped. The checks run in order, so the first matching key wins, and the
        // loop stops at the first "B>" entry, leaving any later entries unparsed.
        for (int i = 1; i < arrInfo.length; i++) {
            String phrase = arrInfo[i].toString();
            String mainPhrase = phrase.substring(phrase.indexOf(">") + 1);

            if (phrase.contains("PTType>")) {
                imPen.penPTType = mainPhrase;
            } else if (phrase.contains("PTSol>")) {
                imPen.penPTSol = mainPhrase;
            } else if (phrase.contains("PTMode>")) {
                // The PTMode text is split at '>'. Its first part is kept when it contains "Hold",
                // and any other mode is stored as "Live".
                String[] pttMode = mainPhrase.split(">");
                if (pttMode[0].contains("Hold")) {
                    imPen.penPTMode = pttMode[0];
                } else {
                    imPen.penPTMode = "Live";
                }
            } else if (phrase.contains("CalSol>")) {
                imPen.penCalSol = mainPhrase;
            } else if (phrase.contains("Alt>")) {
                imPen.penAlt = mainPhrase;
            } else if (phrase.contains("Sal>")) {
                imPen.penSal = mainPhrase;
            } else if (phrase.contains("B>")) {
                batteryLevel = mainPhrase;
                final String finalBatteryLevel = mainPhrase;

                // Posted to the battery view, so the text is set on the UI thread. Text that is
                // not a number leaves the previous value.
                tvBattery.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tvBattery.setText((String.format("%.1f", Float.parseFloat(
                                    finalBatteryLevel))) + " %");
                        } catch (Exception e) {
                        }
                    }
                });
                break;
            }
        }

        // The parsed fields are written back for the same address before the blink check.
        MainActivity.db.updatePenInfo(imPen);

        lowBatteryBlink(batteryLevel);

    }

    public void updateBatteryInfo() {
        String info = MtUtils.getSP(ctx, MtConfig.SP_KEY_LAST_LIVE_PEN_INFO, "").trim();
        // No stored info means nothing changes, neither the battery text nor the blink.
        if (info.equals("") || info.equals(null)) {
            return;
        }
        String[] arrInfo = info.split("\\|");
        String batteryLevel = null;
        // The same "B>" search as updatePenInfo, without touching the pen or the database.
        for (int i = 1; i < arrInfo.length; i++) {
            String phrase = arrInfo[i].toString();
            String mainPhrase = phrase.substring(phrase.indexOf(">") + 1);
            if (phrase.contains("B>")) {
                batteryLevel = mainPhrase;
                final String finalBatteryLevel = mainPhrase;
                MtUtils.syso(frgamnetName, "Battery info==>" + finalBatteryLevel);
                tvBattery.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tvBattery.setText((String.format("%.1f", Float.parseFloat(
                                    finalBatteryLevel))) + " %");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;
            }
        }

        lowBatteryBlink(batteryLevel);
    }

    /**
     * The low-battery toggle. Timer refuses to schedule a task twice, so lowBatteryBlink gives each
     * new timer its own TimerTask that runs this one.
     */
    TimerTask ttLowBatteryBlink = new TimerTask() {

        @Override
        public void run() {

            rlBattery.post(new Runnable() {

                @Override
                public void run() {
                    // rlBattery must carry a tag, or getTag().toString() throws. "0" switches to
                    // the first background and tag "1", and any other tag switches to the second
                    // and tag "0".
                    if (rlBattery.getTag().toString().equals("0")) {
                        rlBattery.setTag("1");
                        rlBattery.setBackground(
                                getResources().getDrawable(R.drawable.bg_rounded_measurement_1));
                    } else {
                        rlBattery.setTag("0");
                        rlBattery.setBackground(
                                getResources().getDrawable(R.drawable.bg_rounded_measurement_2));
                    }
                }
            });
        }
    };

    private void infoResultMissing(final String msg) {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // isAdded skips the update when the post runs after the fragment has left its
                // activity.
                if (isAdded()) {
                    llOfflineMode.setVisibility(View.VISIBLE);
                    tvMsg.setText(msg);
                }
            }
        });

    }

    private void showProgressBar() {

        // Resets the progress layout like the battery variant below, but needs an attached
        // activity because it calls getActivity directly.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llOfflineMode.setVisibility(View.GONE);
                llDemoMeasurement.setVisibility(View.VISIBLE);
                rlProgress.setVisibility(View.VISIBLE);
                rlResult.setVisibility(View.GONE);
                tvTemp.setText("-----");
                tvBattery.setText("-----");
                llButtons.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void showProgressBarWithBatteryInfo() {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    llOfflineMode.setVisibility(View.GONE);
                    llDemoMeasurement.setVisibility(View.VISIBLE);
                    rlProgress.setVisibility(View.VISIBLE);
                    llBattery.setVisibility(View.VISIBLE);
                    llMeasure.setVisibility(View.VISIBLE);
                    rlResult.setVisibility(View.GONE);

                    // Placeholders are set first, and updateBatteryInfo then replaces the battery
                    // text from the last stored info when it has a "B>" entry.
                    tvTemp.setText("-----");
                    tvBattery.setText("-----");
                    llButtons.setVisibility(View.INVISIBLE);

                    updateBatteryInfo();
                }
            }
        });

    }

    private void lowBatteryBlink(String batteryLevel) {
        if (batteryLevel == null || TextUtils.isEmpty(batteryLevel.trim())) {
            return;
        }

        // Starts at 26, so text that cannot be parsed falls into the else branch and stops the
        // blink instead of starting it.
        float floatBatteryLevel = 26f;
        try {
            floatBatteryLevel = Float.parseFloat(batteryLevel);
        } catch (Exception e) {
        }
        // Under 25 percent, for example "18.5", the shared toggle runs every second from now. "30"
        // cancels any running blink.
        if (floatBatteryLevel < 25f) {
            if (lowBatteryTimer != null) {
                lowBatteryTimer.cancel();
            }
            lowBatteryTimer = new Timer();
            try {
                // Each new Timer gets a new wrapper task, because ttLowBatteryBlink itself is
                // never scheduled. Scheduling it directly on a second timer would throw.
                lowBatteryTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        ttLowBatteryBlink.run();
                    }
                }, 0, 1000);
            } catch (IllegalStateException e) {
            }
        } else {
            if (lowBatteryTimer != null) {
                lowBatteryTimer.cancel();
            }
        }
    }

    private void resultReceivedUpdateUI(final String[] arr) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                date = MtUtils.getDate();
                // Unlike the other paths, the reading is rounded to a whole number. For example,
                // "X>7.6" is shown as 8, and the temperature text after the last '>' of the third
                // entry is used as is.
                Float measurementReading = Float.parseFloat(
                        arr[1].toString().substring(arr[1].toString().lastIndexOf(">") + 1));
                tvMeasurementReading.setText("" + Math.round(measurementReading));
                tvTemp.setText(
                        arr[2].toString().substring(arr[2].toString().lastIndexOf(">") + 1) + " "
                                + tempUnit);

                tvMeasurementUnit
                        .setText(MtUtils.getMeasurementUnitLive(
                                Integer.parseInt(
                                        MtUtils.getPenNo(imPen.penPTType)),
                                imPen.penPTType));
                rlProgress.setVisibility(View.GONE);
                llBattery.setVisibility(View.VISIBLE);
                rlResult.setVisibility(View.VISIBLE);
                llButtons.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs through getActivity, so it needs an attached activity. onCreateView calls it before
     * returning, while the fragment is attached.
     */
    public void setPenIsOfflineText(final String caller) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tvOffLine != null) {
                    // An offline flag of "true" shows "<pen name> offline" when a pen name setting
                    // exists and imPen is loaded. The "mainActivity" caller also greys the
                    // reading, temperature and battery texts.
                    if (MtUtils.getSP(ctx, MtConfig.SP_KEY_PEN_IS_OFFLINE, "false")
                            .equals("true")) {
                        tvOffLine.setVisibility(View.VISIBLE);
                        if (!MtUtils.getSP(ctx, MtConfig.SP_KEY_PEN_NAME, "0")
                                .equalsIgnoreCase("0") && imPen != null) {
                            tvOffLine.setText(imPen.penName + " "
                                    + ctx.getString(R.string.offline));
                        }
                        if (caller.equals("mainActivity")) {
                            tvOffLine.setTextColor(getResources().getColor(R.color.txt_black));
                            tvMeasurementReading
                                    .setTextColor(getResources().getColor(R.color.txt_gray_dark));
                            tvTemp.setTextColor(getResources().getColor(R.color.txt_gray_dark));
                            tvMeasurementUnit
                                    .setTextColor(getResources().getColor(R.color.txt_gray_dark));

                            tvBattery.setTextColor(getResources().getColor(R.color.txt_gray_dark));
                            tvTempLeve.setTextColor(getResources().getColor(R.color.txt_gray_dark));
                            tvBatteryLevel
                                    .setTextColor(getResources().getColor(R.color.txt_gray_dark));
                        }

                    } else {
                        // When the pen is not flagged offline, the row stays visible and the
                        // reading and unit return to black.
                        tvOffLine.setVisibility(View.VISIBLE);
                        tvMeasurementReading.setTextColor(getResources().getColor(R.color.txt_black));
                        tvMeasurementUnit.setTextColor(getResources().getColor(R.color.txt_black));
                    }
                }
            }
        });
    }

    public void setVisibility(final int visible) {

        // Posted to the UI thread, so the host can call this from any thread to show or hide the
        // measure row.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llMeasure.setVisibility(visible);
            }
        });
    }
}
