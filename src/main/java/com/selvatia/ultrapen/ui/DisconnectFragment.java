/*
 * Shows the saved pens from MainActivity.db, runs a 3-second BLE scan to mark which pens are
 * advertising the BRSP service, and lets the user pair or unpair a pen through warning dialogs.
 * Pairing stores the pen address and name in shared preferences, sets the StateMachine to CmdPair,
 * moves the pen to the top of the stored pen table, and tells the host activity through
 * DisconnectFragListener. The scan callback writes activePenAddress, while fetchData and
 * getConnectListData refill listPen and tempListPen. The adapter holds references to both
 * collections, so a notify call is enough to refresh the list. onAttach must run before
 * onCreateView, because the views, dialogs and preferences all rely on ctx and callBack.
 */
package com.selvatia.ultrapen.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.model.ItemModel;
import com.selvatia.ultrapen.utils.CustomProgressDilog;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;
import com.selvatia.ultrapen.utils.StateMachine;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class DisconnectFragment extends Fragment implements
		OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	private Button btnEdit;

	private Button btnDone;
	ViewGroup vg;
	private Context ctx;

	private String ptbtType = "PTBT";
	private StateMachine stateMachine;
	private Handler mHandler;
	private boolean canGo = true;
	/**
	 * Pens loaded from the database with duplicate addresses dropped; makeAllChanges rewrites the
	 * table from this list.
	 */
	private List<ItemModel> listPen;
	private List<ItemModel> reverseListPen;
	/**
	 * Subset of listPen whose penDel is "true"; the adapter displays this list, and click
	 * positions index into it.
	 */
	private List<ItemModel> tempListPen;
	private String frgamnetName = "EnterLocationFragment";

	/**
	 * Starts empty and becomes "edit" or "done" from the header buttons; setUpAdapter passes it to
	 * the adapter.
	 */
	private String editMode = "";
	RecyclerView llList;
	private ConnectScreenAdapter cntScreenAdapter;

	private int rssivalue = 0;

	SwipeRefreshLayout swipeRefreshLayout;

	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Maps each pen address seen during the current scan to the time it was seen; fetchData clears
	 * it, and the adapter reads this same map instance.
	 */
	public Map<String, Date> activePenAddress = new HashMap<String, Date>();
	private Timer discoveryTimer;
	private Handler onlineCheckHandler;
	/**
	 * Static so code outside this fragment can reach the handler that carries the 45-second
	 * connect timeout.
	 */
	public static Handler tryToConnectHandle;

	private Dialog warningDialog;
	/**
	 * Records named devices whose advertised service UUIDs include the BRSP service; seeing a
	 * device again overwrites its timestamp, so each address appears once.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
			String devicename = device.getName();

			if (devicename != null) {
				// Only pens advertising the BRSP service are recorded as active
				if (MtUtils
						.parseUUIDs(scanRecord)
						.contains(MtUtils.BRSP_SERVICE_UUID)) {
					Log.i("DisconnectFrag", devicename);
					if (activePenAddress.size() > 0) {
						activePenAddress.put(device.getAddress(),
								MtUtils.getDate());
					} else {
						activePenAddress.put(device.getAddress(),
								MtUtils.getDate());
					}
				}
			}
		}
	};

	/**
	 * The host activity must implement DisconnectFragListener, otherwise attaching fails with a
	 * ClassCastException naming the activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Assign Context to Global Variable
		this.ctx = activity;
		try {
			callBack = (DisconnectFragListener) activity;
		} catch (ClassCastException cce) {
			throw new ClassCastException(activity.toString()
					+ " must implement DisconnectFragListener");
		}
	}

	/**
	 * Inflates the layout, resets the MtUtils measurement flags, seeds the demo pen if needed, and
	 * posts the first refresh so the spinner and scan start once the view is queued on the main
	 * thread.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		vg = (ViewGroup) inflater.inflate(R.layout.lay_disconnect, container,
				false);
		findViews();
		registerListener();
		MtUtils.currentFragmentCount = 0;
		MtUtils.lastMeasured = false;
		mHandler = new Handler();
		stateMachine = new StateMachine();

		String penAddress = MtUtils.getSP(ctx,
				MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");

		// A stored address of null, "" or "0" means no pen is paired, so the header offers
		// "connect".
		if (penAddress == null || penAddress.equals("") || penAddress.equals("0")) {

			tvConnect.setText(ctx.getString(R.string.connect));

		}

		ItemModel im;

		// The lookup uses address "demo" and the default name, but the record added below takes a
		// custom name when setting_pen_name is set, e.g. "Demo Pen:Lab".
		boolean isDemoPenSaved = MainActivity.db.isPenSaved("demo",
				"Demo Pen: Demo Pen");
		if (!isDemoPenSaved) {

			im = new ItemModel();
			if (MtUtils.getSP(getActivity(), "setting_pen_name", "").length() > 0) {
				im.penName = "Demo Pen:"
						+ MtUtils.getSP(ctx, "setting_pen_name", "");
			} else {
				im.penName = "Demo Pen: Demo Pen";
			}
			im.penAddress = "demo";
			im.penPTType = "Conductivity>TDS>Salinity";
			im.penPTSol = "KCL>442>NaCl";
			im.penPTMode = "hold";
			im.penVersion = "1.01";
			im.penCalSol = "Cal_1800";
			// penDel "true" lets the demo pen pass the filter into tempListPen, so it shows in the
			// list.
			im.penDel = "true";
			MainActivity.db.addPen(im);
		}

		tempListPen = new ArrayList<ItemModel>();
		listPen = new ArrayList<ItemModel>();

		LinearLayoutManager llm = new LinearLayoutManager(ctx);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		llList.setLayoutManager(llm);
		setUpAdapter();

		swipeRefreshLayout.setColorSchemeResources(R.color.text_dark_blue);
		// Setting the refreshing state inside a posted Runnable makes the spinner appear for the
		// first load as well as for pull-to-refresh.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				fetchData();
			}
		});

		return vg;
	}

	/**
	 * Clears the seen-pen map, scans for 3000 ms, then stops the scan and rebuilds the lists from
	 * the database on the main looper, so the adapter sees which pens advertised during that
	 * window.
	 */
	private void fetchData() {

		activePenAddress.clear();
		Log.i("DisconnectFrag", "satrt discovery");
		startDiscovering();
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				stopDiscovery();
				Log.i("DisconnectFrag", "stop discovery");
				Log.i("DisconnectFrag", "" + activePenAddress.size());
				swipeRefreshLayout.setRefreshing(true);
				try {
					listPen.clear();
					tempListPen.clear();
					List<ItemModel> ListData = new ArrayList<ItemModel>();
					ListData = MainActivity.db.getPen();

					Set<String> titles = new HashSet<String>();
					List<ItemModel> result = new ArrayList<ItemModel>();
					Set<String> title = new HashSet<String>();
					// The first pass keeps the first pen for each name and the second keeps the
					// first for each address. For example, (A,"Pen1"), (B,"Pen1"), (A,"Pen2")
					// becomes (A,"Pen1"), (A,"Pen2") and then just (A,"Pen1").
					for (ItemModel item : ListData) {
						if (title.add(item.penName)) {
							result.add(item);
						}
					}

					ListData.clear();
					ListData = result;

					for (ItemModel item : ListData) {
						if (titles.add(item.getPenAddress())) {
							listPen.add(item);
						}
					}

					for (int i = 0; i < listPen.size(); i++) {
						if (listPen.get(i).penDel != null
								&& listPen.get(i).penDel.equals("true")) {
							tempListPen.add(listPen.get(i));
						}
					}

					// The adapter already references tempListPen, so notifying it after the refill
					// redraws the rows without creating a new adapter.
					if (editMode != null
							&& editMode.equalsIgnoreCase("")) {
						cntScreenAdapter.notifyDataSetChanged();
					} else {
						cntScreenAdapter.notifyDataSetChanged();
					}
				} catch (Exception ee) {
					// Stops the spinner straight away if the database read or the list rebuild
					// throws.
					swipeRefreshLayout.setRefreshing(false);
					ee.printStackTrace();
				}
				if (discoveryTimer != null) {
					discoveryTimer.cancel();
				}
				swipeRefreshLayout.setRefreshing(false);
			}

		}, 3000);
	}

	/**
	 * Synchronous reload after pairing or unpairing: no new scan and no name pass, only address
	 * de-duplication, so online markers from the last scan stay.
	 */
	private void getConnectListData() {

		stopDiscovery();
		Log.i("DisconnectFrag", "stop discovery");
		Log.i("DisconnectFrag", "" + activePenAddress.size());
		try {
			listPen.clear();
			tempListPen.clear();
			List<ItemModel> ListData = new ArrayList<ItemModel>();
			ListData = MainActivity.db.getPen();

			Set<String> titles = new HashSet<String>();
			for (ItemModel item : ListData) {
				if (titles.add(item.getPenAddress())) {
					listPen.add(item);
				}
			}

			for (int i = 0; i < listPen.size(); i++) {
				if (listPen.get(i).penDel != null
						&& listPen.get(i).penDel.equals("true")) {
					tempListPen.add(listPen.get(i));
				}
			}

			if (editMode != null
					&& editMode.equalsIgnoreCase("")) {
				cntScreenAdapter.notifyDataSetChanged();
			} else {
				cntScreenAdapter.notifyDataSetChanged();
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		if (discoveryTimer != null) {
			discoveryTimer.cancel();
		}

	}

	@Override
	public void onRefresh() {
		fetchData();
	}

	/**
	 * Acts only while btnEdit is visible, which means not in edit mode. With a pen paired, tapping
	 * it asks to unpair and tapping another asks to switch. With none paired, an online pen pairs
	 * at once with a progress dialog, the demo pen pairs directly, and any other pen gets the
	 * offline warning.
	 */
	private void performClick(ItemModel im, final int position, ImageView ivCorrect, Button btnUnpair) {
		if (btnEdit.getVisibility() == View.VISIBLE) {
			String penAddress = MtUtils.getSP(ctx,
					MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
			if (penAddress != null && !penAddress.equals("") && !penAddress.equals("0")) {
				if (penAddress.equals(im.penAddress)) {
					// Unpair device
					showUnpairWarningDialog("unpair", im.penAddress,ivCorrect,btnUnpair,position,im.penName);
				} else {

					// Pair device
					reverseListPen = new ArrayList<ItemModel>();
					// position indexes tempListPen, the list the adapter is showing.
					reverseListPen.add(tempListPen.get(position));

					showUnpairWarningDialog("childClick", im.penAddress,ivCorrect,btnUnpair,position,im.penName);
				}
			} else {
				if (activePenAddress.containsKey(im.penAddress)) {

					makeAllChanges(ivCorrect,btnUnpair,im.penAddress,im.penName,position);

					showProgressDialog();

                    callBack.disconnectChangeMode(1);

				} else if (!im.penAddress.equalsIgnoreCase("demo")) {
					showConnectionDialog(im.penAddress, im.penName, ivCorrect, btnUnpair, position);
				}

				else {

					makeAllChanges(ivCorrect,btnUnpair,im.penAddress,im.penName,position);

				}
			}
			if (!btnEdit.isShown()) {

				btnEdit.setVisibility(View.VISIBLE);
				btnDone.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Warns that the pen was not seen in the scan; OK pairs it anyway through makeAllChanges, and
	 * Cancel only closes the dialog.
	 */
	private void showConnectionDialog(final String penAddress,final String penName,final ImageView ivCorrect,
									  final Button btnUnpair,final int position) {

		final Dialog dilog = new Dialog(ctx, R.style.popup_theme);
		Window window = dilog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		dilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dilog.setContentView(R.layout.dialog_warning);
		TextView tv = (TextView) dilog.findViewById(R.id.tv_title);
		tv.setText(getString(R.string.df_unpair_header2));
		tv.setVisibility(View.GONE);

		TextView tv_msg = (TextView) dilog.findViewById(R.id.tv_msg);
		tv_msg.setText(getString(R.string.df_online_body));

		Button buttonComplete = (Button) dilog.findViewById(R.id.button_disconnect);
		buttonComplete.setText(getString(R.string.ok));
		buttonComplete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dilog.dismiss();

				makeAllChanges(ivCorrect,btnUnpair,penAddress,penName,position);

                callBack.disconnectChangeMode(1);

			}
		});




		Button buttonCancel = (Button) dilog.findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dilog.dismiss();

			}
		});

		dilog.setCancelable(false);
		dilog.show();
	}

	/**
	 * Clears saved measurement state through MtUtils and reloads the lists so the new order from
	 * the database appears.
	 */
	private void makePenSelection(ImageView ivCorrect, Button btnUnpair) {
		MtUtils.resetTheSavedData(ctx);
		getConnectListData();


	}

	/*Update Fragment UI (updating unpair/pair state)*/
	public void updateUI(String name) {
		fetchData();
	}

	/**
	 * calling selects the action on confirm: "childClick" switches to penAddress, and "unpair"
	 * drops the paired pen. Both share the dialog_warning layout with its header and body text.
	 */
	void showUnpairWarningDialog(final String calling, final String penAddress,
								 final ImageView ivCorrect, final Button btnUnpair, final int position, final String penName) {
		MtUtils.syso(frgamnetName, "calling " + calling);
		warningDialog = new Dialog(ctx, R.style.popup_theme);
		Window window = warningDialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		warningDialog.setContentView(R.layout.dialog_warning);
		TextView tv = (TextView) warningDialog.findViewById(R.id.tv_title);
		tv.setText(getString(R.string.df_unpair_header));

		TextView tv_msg = (TextView) warningDialog.findViewById(R.id.tv_msg);
		tv_msg.setText(getString(R.string.df_unpair_body));

		Button buttonComplete = (Button) warningDialog.findViewById(R.id.button_disconnect);
		buttonComplete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (calling.equals("childClick")) {

					// Asks the host to scan before repeating the same online, offline and demo
					// choice as performClick.
					callBack.scanDevice();

					if(activePenAddress.containsKey(penAddress)){

						makeAllChanges(ivCorrect,btnUnpair,penAddress,penName,position);

						showProgressDialog();

					}
					else if(!(penAddress.equalsIgnoreCase("demo"))) {

						// Closes this dialog first, so the offline warning is the only one on
						// screen.
						warningDialog.dismiss();
						showConnectionDialog(penAddress,penName,ivCorrect,btnUnpair,position);
					}

					else {

						makeAllChanges(ivCorrect,btnUnpair,penAddress,penName,position);

					}
                    callBack.disconnectChangeMode(1);
				} else if (calling.equals("unpair")) {

					// An open BLE link is closed before the state machine moves to CmdUnpair.
					if(MainActivity.mBluetoothLeService.isConntetec() == BluetoothProfile.STATE_CONNECTED ) {
						MainActivity.mBluetoothLeService.disconnect();
					}

					stateMachine.setState(StateMachine.CmdUnpair);

					MtUtils.syso(frgamnetName, "Unpair button unpairbtn");

					// Writing "0" to the connect key is the "no pen paired" marker that
					// onCreateView and performClick test for.
					MtUtils.setSP(ctx, MtConfig.SP_KEY_CONNECT_DISCONNECT, "0");
					MtUtils.setSP(ctx, MtConfig.SP_KEY_PEN_NAME, "0");
					MtUtils.setSP(ctx, "0", "0");

					MtUtils.resetTheSavedData(ctx);
					btnUnpair.setVisibility(View.GONE);
					ivCorrect.setVisibility(View.GONE);
					tvConnect.setText(ctx.getString(R.string.connect));
                    // Mode 0 tells the host that no pen is paired; the pairing paths send 1.
                    callBack.disconnectChangeMode(0);

					MtUtils.setSP(ctx, "on_resumred_measurement", "false");
					getConnectListData();
				}
				warningDialog.dismiss();
			}
		});

		Button buttonCancel = (Button) warningDialog.findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				warningDialog.dismiss();

			}
		});

		warningDialog.setCancelable(false);
		warningDialog.show();
	}

	/*Pairs the selected pen and moves it to the top of the saved pen list*/
	private void makeAllChanges(ImageView ivCorrect, Button btnUnpair, String penAddress,String penName, int position) {


        callBack.disconnectChangeMode(1);

		// Drops any current BLE connection before storing the new pen, so the CmdPair command
		// targets the newly selected pen.
		if(MainActivity.mBluetoothLeService.isConntetec() == BluetoothProfile.STATE_CONNECTED )
		{
			MainActivity.mBluetoothLeService.disconnect();
		}

		MtUtils.setSP(ctx, MtConfig.SP_KEY_CONNECT_DISCONNECT, penAddress);
		MtUtils.setSP(ctx, MtConfig.SP_KEY_PEN_NAME, penName);
		// The key "0" is set to "1" here and reset to "0" on unpair.
		MtUtils.setSP(ctx, "0", "1");
		//Sending Pairing command
		stateMachine.setState(StateMachine.CmdPair);

		tvConnect.setText(ctx.getString(R.string.disconnect));

		reverseListPen = new ArrayList<ItemModel>();
		reverseListPen.add(tempListPen.get(position));
		for (int i = 0; i < listPen.size(); i++) {
			if (!reverseListPen
					.get(0).penAddress.equals(listPen.get(i).penAddress))
				reverseListPen.add(listPen.get(i));
		}
		MainActivity.db.deltePenTable();
		for (int i = 0; i < reverseListPen.size(); i++) {
			MainActivity.db.addPen(reverseListPen.get(i));
		}

		// Both lists are emptied before makePenSelection reloads them from the rewritten table.
		listPen.clear();
		reverseListPen.clear();

		makePenSelection(ivCorrect, btnUnpair);

		CaliFragment.calButtonClicked = false;

	}

	/**
	 * Shows the shared progress dialog and arms a 45000 ms check; the error dialog appears only if
	 * MtUtils.tryToConnect is still true when the check runs.
	 */
	private void  showProgressDialog(){


		CustomProgressDilog.getInstance(ctx);
		CustomProgressDilog.progressDialog.show();
		tryToConnectHandle = new Handler(Looper.getMainLooper());
		MtUtils.tryToConnect = true;
		tryToConnectHandle.postDelayed(new Runnable() {
			@Override
			public void run() {

				if(MtUtils.tryToConnect){

					CustomProgressDilog.getInstance(ctx);
					CustomProgressDilog.progressDialog.dismiss();
					MtUtils.errorDialog(ctx, "Ultra Pen", ctx.getString(R.string.df_online_body), DisconnectFragment.this);

				}
					}
		},45000);



	}

	/**
	 * Must run after vg is inflated; it also sets tvConnect, which onCreateView and the dialogs
	 * write to.
	 */
	private void findViews() {
		llList = (RecyclerView) vg.findViewById(R.id.rv_connect_list);
		btnEdit = (Button) vg.findViewById(R.id.btn_edit);

		btnDone = (Button) vg.findViewById(R.id.btn_done);
		tvConnect = (TextView) vg.findViewById(R.id.tv_header_connect);
		swipeRefreshLayout = (SwipeRefreshLayout) vg.findViewById(R.id.swipeRefreshLayout);

	}

	private void registerListener() {
		btnEdit.setOnClickListener(this);

		btnDone.setOnClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(this);
	}

	private TextView tvConnect;

	/**
	 * Switching between Edit and Done swaps the two buttons and recreates the adapter with the new
	 * mode; performClick ignores taps while Edit is hidden.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_edit:
				btnEdit.setVisibility(View.GONE);
				btnDone.setVisibility(View.VISIBLE);
				editMode = "edit";
				setUpAdapter();
				break;
			case R.id.btn_done:
				btnEdit.setVisibility(View.VISIBLE);
				btnDone.setVisibility(View.GONE);
				editMode = "done";
				setUpAdapter();
				break;
		}
	}

	/**
	 * Passes activePenAddress and tempListPen by reference, so later refills show up after a
	 * notify, with no need to call this again.
	 */
	public void setUpAdapter() {
		cntScreenAdapter = new ConnectScreenAdapter(activePenAddress, tempListPen,
				this, ctx, editMode,new ConnectScreenAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ItemModel im, int position, ImageView ivCorrect, Button btnUnpair) {
				performClick(im,position,ivCorrect,btnUnpair);
			}
		});
		llList.setAdapter(cntScreenAdapter);

	}

	/**
	 * Stops any LE scan before restarting it while no classic discovery is running. On the first
	 * call the adapter is looked up, and the scan is skipped if the device has no Bluetooth
	 * adapter.
	 */
	private void startDiscovering() {

		if (bluetoothAdapter != null) {
			if (!bluetoothAdapter.isDiscovering()) {
				bluetoothAdapter.stopLeScan(mLeScanCallback);
			}
			bluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			setBTAdapter();
			if (bluetoothAdapter != null) {
				bluetoothAdapter.startLeScan(mLeScanCallback);
			}
		}
	}

	/**
	 * Harmless before any scan has run, because the adapter is null then and nothing is called.
	 */
	private void stopDiscovery() {
		if (bluetoothAdapter != null) {
			bluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * Only looks up the adapter; startDiscovering starts the scan.
	 */
	private void setBTAdapter() {
		final BluetoothManager bluetoothManager = (BluetoothManager) ctx
				.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothAdapter == null) {
			bluetoothAdapter = bluetoothManager.getAdapter();
		}
	}

	/**
	 * --Container Activity must implement this interface
	 */
    protected interface DisconnectFragListener {
        /**
         * Receives 1 when a pen is being paired and 0 after an unpair.
         */
        void disconnectChangeMode(int value);

        void MLCWrite(String s, boolean b1);

		void scanDevice();

	}

    /**
     * Set in onAttach from the host activity; every dialog and pairing path calls through it.
     */
    private DisconnectFragListener callBack;

}
