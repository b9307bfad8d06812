/*
 * Shows stored records supplied by a host activity that implements MrFragListener; the host gives
 * a visible (filtered) list and a full list, and it carries out deletion, clearing, sorting and
 * navigation. The screen switches between browse mode, where tapping a row opens that record, and
 * edit mode, where taps collect serial numbers into listSelectedItems for Delete, Clear or Send.
 * Delete and Clear confirm in a dialog, pass the selection and a select-all flag to the host, then
 * reload the visible list and redraw it. Send checks storage permission where needed, writes an
 * export file in the format chosen in shared preferences, and hands that file to a mail activity
 * through an explicit share intent.
 */
package com.selvatia.ultrapen.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.model.DataModel;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * The host activity must implement MrFragListener, or onAttach throws. All record data comes
 * through that callback, and the fragment keeps only the selection and the button states.
 */
public class MrFragment extends Fragment implements OnClickListener {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only when this
     * same code comes back.
     */
    private static final int PERMISSIONS_REQUEST_READ_WRITE_STORAGE = 123;
    private Context ctx;
	private LinearLayout llRecords, llActions;
	private TextView btnSend,btnDone,btnEdit;
	private Button btnDelete, btnSort,btnSelectAll,btnClear;
	private ImageView ivCorrect, ivArrow;
	private ViewGroup vg;
	/**
	 * The records currently shown (the filtered view). It is reloaded from the host after each
	 * delete or clear.
	 */
	private List<DataModel> list;
	/**
	 * Every stored record, regardless of filter, fetched once in onCreateView. It is used only to
	 * decide whether the selection covers all records.
	 */
	private List<DataModel> listAllRecord;
	/**
	 * Serial numbers of the rows ticked in edit mode. Entries are added on tap, and
	 * removeItemFromList removes only the first match.
	 */
	private ArrayList<String> listSelectedItems = new ArrayList<String>();
	private MrFragListener callBack;
	/**
	 * Flag passed to the host callbacks: "1" when the selection is as large as the full record
	 * list, otherwise "0".
	 */
	private String selectAll = "0";
	/**
	 * Path fragment beginning with "/", appended to the "/PTBTx" folder on external storage when
	 * the export is attached.
	 */
	private String fileName = "";
	private List<DataModel> listToMail;
	/**
	 * Used only as the log tag for MtUtils.syso.
	 */
	private String frgamnetName="EnterLocationFragment";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		try {
			// A cast failure is rethrown with a message naming the activity, so a host that lacks
			// the interface fails at attach time rather than on the first callback.
			callBack = (MrFragListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement MrFragListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vg = (ViewGroup) inflater.inflate(R.layout.lay_mr, container, false);
		findViews();
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		registerListener();
		// Resets the shared MtUtils state for this screen. currentFragmentCount is 1 while edit
		// mode is on and 0 otherwise within this class.
		MtUtils.currentFragmentCount = 0;
		MtUtils.currentFragment = "mr_fragment";
		MtUtils.lastMeasured = false;
		selectAll = "0";

		list = callBack.mrGetRecords();

		listAllRecord = callBack.mrGetRecordsAll();

		// When the filter hides everything but records do exist, a dialog sends the user to the
		// sort and filter screen instead of drawing an empty list. If both lists are empty, the
		// empty list is drawn.
		if(list.size()<=0 && listAllRecord.size()>0){
			showFilterDilog();
		}else{
			showRecords();
		}


		return vg;
	}

	/**
	 * Rebuilds every row from list on each call, so callers can change list or the button tags and
	 * then call this to bring the views in line.
	 */
	private void showRecords(){
		llRecords.removeAllViews();
		int size = list.size();

		boolean isEditMode;
		// The edit button's tag is "1" in browse mode and "0" in edit mode; enableDisableEditView
		// flips it.
		if (btnEdit.getTag().equals("1")) {
			isEditMode = false;
		} else {
			isEditMode = true;
		}

		for (int i = 0; i < size; i++) {
			final int j = i;
			View child = getActivity().getLayoutInflater().inflate(R.layout.row_mr, null);
			TextView tvSerial = (TextView) child.findViewById(R.id.tv_serial);
			TextView tvDateTime = (TextView) child.findViewById(R.id.tv_date_time);
			TextView tvName = (TextView) child.findViewById(R.id.tv_name);
			TextView tvMValue = (TextView) child.findViewById(R.id.tv_m_value);
			final ImageView ivArrow = (ImageView) child.findViewById(R.id.iv_mr_arrow);
			final ImageView ivCorrect = (ImageView) child.findViewById(R.id.iv_mr_correct);

			if (isEditMode) {
				ivArrow.setVisibility(View.GONE);
				// Check marks are switched on here only when select-all is active (tag "1").
				// Otherwise the row layout decides their initial visibility.
				if (btnSelectAll.getTag().toString().equals("1")) {
					ivCorrect.setVisibility(View.VISIBLE);
				}
			} else {
				ivArrow.setVisibility(View.VISIBLE);
				ivCorrect.setVisibility(View.GONE);
			}
			final DataModel dm = list.get(i);
			MtUtils.syso(frgamnetName, "MsRecord List::+++ "+dm.getMsName());
			tvSerial.setText(dm.getMsSerialNo()+"");
			MtUtils.syso(frgamnetName, "date saved::> "+dm.getMsDateTime());
			// Rows whose name is the "-----" placeholder show "-----" as their date, so the stored
			// date text is not parsed for them.
			if(dm.getMsName().equals("-----")){
				tvDateTime.setText("-----");
			}else {
				tvDateTime.setText(MtUtils.getDateTimeString(ctx, MtUtils.getDateFromString(dm.getMsDateTime())));
			}
			if(dm.getMsName().equals("-----")){
				tvName.setText(dm.getMsName());
			}else {
				tvName.setText(dm.getMsName());
			}
			// An empty value is shown as "Out of range". exportToMail reads an empty value the
			// same way.
			if(dm.getMsMValue().equals("")){
				tvMValue.setText("Out of range");
			}else {
				tvMValue.setText(dm.getMsMValue());
			}
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// In edit mode a tap toggles this row's serial in listSelectedItems and
					// updates the counters. For example, with three rows ticked the buttons read
					// "Delete(3)" and "Clear(3)".
					if (isEditMode) {
						if (ivCorrect.getVisibility() == View.VISIBLE) {
							removeItemFromList(dm.getMsSerialNo());
							ivCorrect.setVisibility(View.GONE);
							if (listSelectedItems.size() == 0) {
								btnDelete.setText(getString(R.string.delete));
								btnClear.setText(getString(R.string.clear));
								btnDelete.setEnabled(false);
								btnClear.setEnabled(false);
							} else {
								btnDelete.setText(getString(R.string.delete) + "(" + listSelectedItems.size() + ")");
								btnClear.setText(getString(R.string.clear) + "(" + listSelectedItems.size() + ")");
							}
							// Unticking any row means not everything is selected, so the
							// select-all toggle goes back to its "0" state.
							btnSelectAll.setTag("0");
							btnSelectAll.setText("Select all");
						} else {
							listSelectedItems.add(dm.getMsSerialNo());
							ivCorrect.setVisibility(View.VISIBLE);
							// Ticking the last unticked visible row turns select-all on. For
							// example, a fifth tick on a five-row list sets the tag to "1".
							if (listSelectedItems.size() == list.size()) {
								btnSelectAll.setTag("1");
								btnSelectAll.setText("Unselect all");
							}
							btnDelete.setText(getString(R.string.delete) + "(" + listSelectedItems.size() + ")");
							btnClear.setText(getString(R.string.clear) + "(" + listSelectedItems.size() + ")");
						}
						if (listSelectedItems.size() > 0) {
							btnDelete.setEnabled(true);
							btnClear.setEnabled(true);
						}
					} else {
						// In browse mode the row's position in list, not its serial number, is
						// passed to the host.
						callBack.MrCallMrRecord(j);
					}
				}
			});
			llRecords.addView(child);
		}
	}

	/**
	 * Removes only the first entry equal to the serial and stops; if the serial is absent, nothing
	 * changes.
	 */
	private void removeItemFromList(String msSerialNo) {
		for(int i=0;i<listSelectedItems.size();i++){
			if(listSelectedItems.get(i).equals(msSerialNo)){
				listSelectedItems.remove(i);
				return;
			}
		}
	}

	private void registerListener() {
		btnEdit.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnSelectAll.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnSort.setOnClickListener(this);
		btnClear.setOnClickListener(this);
	}

	private void findViews() {
		btnEdit = (TextView) vg.findViewById(R.id.txt_edit);
		btnSend = (TextView) vg.findViewById(R.id.txt_send);
		btnDone = (TextView) vg.findViewById(R.id.txt_done);
		btnSelectAll = (Button) vg.findViewById(R.id.btn_select_all);
		btnDelete = (Button) vg.findViewById(R.id.btn_delete);
		btnSort = (Button) vg.findViewById(R.id.btn_sort);
		btnClear = (Button) vg.findViewById(R.id.btn_clear);

		llActions = (LinearLayout) vg.findViewById(R.id.ll_actions);
		llRecords = (LinearLayout) vg.findViewById(R.id.ll_records);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_delete:
			showDeleteDialog();
			break;
		case R.id.btn_select_all:
			// With an empty visible list the button does nothing. Otherwise the selection is
			// rebuilt from scratch on every press.
			if (list.size() != 0) {
				listSelectedItems.clear();
				if (btnSelectAll.getTag().toString().equals("0")) {
					btnDelete.setEnabled(true);
					btnClear.setEnabled(true);
					btnSelectAll.setTag("1");
					btnDelete.setText(getString(R.string.delete) + "(" + list.size() + ")");
					btnClear.setText(getString(R.string.clear) + "(" + list.size() + ")");
					btnSelectAll.setText("Unselect all");
					// Selects every visible serial. Rows hidden by the filter are never added
					// here.
					for (int i = 0; i < list.size(); i++) {
						listSelectedItems.add(list.get(i).getMsSerialNo());
					}
				} else {
					btnSelectAll.setTag("0");
					btnDelete.setEnabled(false);
					btnClear.setEnabled(false);
					btnDelete.setText(getString(R.string.delete));
					btnClear.setText(getString(R.string.clear));
					btnSelectAll.setText("Select all");
				}
				// For example, 5 visible rows out of 8 stored gives 5 selected against 8, so
				// selectAll is "0"; with no filter, 8 against 8 gives "1".
				if(listAllRecord.size()==listSelectedItems.size()){
					selectAll="1";
				}else{
					selectAll="0";
				}
				// Redraws so that the check marks follow the new select-all tag.
				showRecords();
			}
			break;
		case R.id.btn_sort:
			MtUtils.currentFragmentCount = 0;
			callBack.mrFragmentCallMrSort();
			break;
		case R.id.txt_edit:
			enableDisableEditView();
			MtUtils.currentFragmentCount = 1;
			break;
		case R.id.txt_done:
			enableDisableEditView();
			MtUtils.currentFragmentCount = 0;
			listSelectedItems.clear();
			btnSelectAll.setTag("0");
			btnDelete.setEnabled(false);
			btnClear.setEnabled(false);
			btnDelete.setText(getString(R.string.delete));
			btnClear.setText(getString(R.string.clear));
			btnSelectAll.setText("Select all");
			break;
		case R.id.txt_send:
			// For the ".mlc" format the Send button does nothing; any other format, including the
			// ".csv" default, goes on to the permission check.
			if(!MtUtils.getSP(ctx,MtConfig.SP_KEY_EMAIL_FORMAT,".csv").equals(".mlc")) {
				checkStoragePermission();
			}
			break;
		case R.id.btn_clear:
			showClearDialog();
			break;
		default:
			break;
		}

	}

	private void checkStoragePermission() {
		// Stays 0 below API 23, where storage access is granted at install time and sendEmail runs
		// directly.
		int permissionCheck = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permissionCheck = ctx.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			// The two results are summed. PERMISSION_GRANTED is 0 and a denial is -1, so a single
			// denial gives -1 and triggers the request.
			permissionCheck += ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
						PERMISSIONS_REQUEST_READ_WRITE_STORAGE);
			} else{
				sendEmail();
			}
		} else {
			sendEmail();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSIONS_REQUEST_READ_WRITE_STORAGE:
				// Only the first result, the read permission, decides whether the export goes
				// ahead.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					sendEmail();
				} else {
					Toast.makeText(ctx, "Please provide required permission.", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Confirmation for clearing the selected records. The confirm path mirrors showDeleteDialog
	 * but calls mrUpdateRecord instead of mrDeleteRecord.
	 */
	private void showClearDialog(){
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_mr_record);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		TextView tvMsg1 = (TextView) dialog.findViewById(R.id.tv_msg_1);
		TextView tvMsg2 = (TextView) dialog.findViewById(R.id.tv_msg_2);
		TextView tv1 = (TextView) dialog.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) dialog.findViewById(R.id.tv_2);
		
		tvMsg1.setText(getString(R.string.mr_record_msg_6_1));
		tvMsg2.setText(getString(R.string.mr_record_msg_5_6));
		tv1.setText(getString(R.string.cancel));
		tv2.setText(getString(R.string.clear));
		
		tv1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancel drops the whole selection, resets both counters and redraws, so a
				// cancelled clear also leaves nothing ticked.
				listSelectedItems.clear();
				btnDelete.setText(getString(R.string.delete));
				btnSelectAll.setText(getString(R.string.select_all));
				btnClear.setText(getString(R.string.clear));
				btnSelectAll.setTag("0");
				btnDelete.setEnabled(false);
				btnClear.setEnabled(false);
				showRecords();
			}
		});
		
		tv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Clearing every visible record also resets the stored sort and filter key.
				if(listAllRecord.size()==listSelectedItems.size()){
					selectAll="1";
				}else{
					selectAll="0";
				}
				// When every visible row was selected, the filter would match nothing after the
				// clear, so the stored sort and filter key is reset first.
				if(list.size()==listSelectedItems.size()){
					btnSelectAll.setTag("0");
					MtUtils.resetMrSortFilterKey(ctx);
				}
				// The host applies the change; list is then fetched again, because the fragment
				// holds no copy of its own to update.
				callBack.mrUpdateRecord(selectAll,listSelectedItems);
				list = callBack.mrGetRecords();
				btnDelete.setText(getString(R.string.delete));
				btnClear.setText(getString(R.string.clear));
				showRecords();
				btnDelete.setEnabled(false);
				btnClear.setEnabled(false);
				listSelectedItems.clear();
				btnSelectAll.setTag("0");
				btnSelectAll.setText(getString(R.string.select_all));
			}
		});
		
		dialog.show();
		
		
	}
	
	/**
	 * Confirmation for deleting the selected records. Cancel clears the selection; Confirm passes
	 * it to mrDeleteRecord.
	 */
	private void showDeleteDialog() {
		 final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_mr_record);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		TextView tvMsg1 = (TextView) dialog.findViewById(R.id.tv_msg_1);
		TextView tvMsg2 = (TextView) dialog.findViewById(R.id.tv_msg_2);
		TextView tv1 = (TextView) dialog.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) dialog.findViewById(R.id.tv_2);
		
		tvMsg1.setText(getString(R.string.mr_record_msg_5_1));
		tvMsg2.setText(getString(R.string.mr_record_msg_5_6));
		tv1.setText(getString(R.string.cancel));
		tv2.setText(getString(R.string.delete));
		
		tv1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listSelectedItems.clear();
				btnDelete.setText(getString(R.string.delete));
				btnClear.setText(getString(R.string.clear));
				btnSelectAll.setText(getString(R.string.select_all));
				btnSelectAll.setTag("0");
				btnDelete.setEnabled(false);
				btnClear.setEnabled(false);
				showRecords();
			}
		});
		
		tv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				//Check if all records selected OR not
				if(listAllRecord.size()==listSelectedItems.size()){
					selectAll="1";
				}else{
					selectAll="0";
				}
				//Check if all records of visible filter selected OR not
				if(list.size()==listSelectedItems.size()){
					btnSelectAll.setTag("0");
					MtUtils.resetMrSortFilterKey(ctx);
				}
				// The selection list is passed by reference and cleared only after the host
				// returns and the view is redrawn.
				callBack.mrDeleteRecord(selectAll,listSelectedItems);
				list = callBack.mrGetRecords();
				btnDelete.setText(getString(R.string.delete));
				btnClear.setText(getString(R.string.clear));
				showRecords();
				btnDelete.setEnabled(false);
				btnClear.setEnabled(false);
				listSelectedItems.clear();
				btnSelectAll.setTag("0");
				btnSelectAll.setText(getString(R.string.select_all));
			}
		});
		
		dialog.show();
		
		
	}

	/**
	 * Flips between the two modes by the edit button's tag, sets the visibility of the header
	 * buttons and action bar, then redraws the rows so their arrows and check marks match.
	 * Entering edit mode leaves Delete and Clear disabled until a row is ticked.
	 */
	public void enableDisableEditView() {
		if (btnEdit.getTag().equals("0")) {
			btnEdit.setTag("1");
			btnEdit.setVisibility(View.VISIBLE);
			btnSend.setVisibility(View.GONE);
			btnDone.setVisibility(View.GONE);
			llActions.setVisibility(View.GONE);
		} else {
			btnEdit.setTag("0");
			btnEdit.setVisibility(View.GONE);
			btnSend.setVisibility(View.VISIBLE);
			btnDone.setVisibility(View.VISIBLE);
			llActions.setVisibility(View.VISIBLE);
			if (list != null || list.size() != 0) {
				btnSend.setEnabled(true);
				btnSelectAll.setEnabled(true);
				btnDelete.setEnabled(false);
				btnClear.setEnabled(false);
			}
		}
		showRecords();
	}

	/**
	 * Shown when the filter leaves nothing visible. The cancel option is hidden, so OK, which
	 * opens the sort screen, is the only way on.
	 */
	private void showFilterDilog(){
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_cali);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		TextView tvMsg1 = (TextView) dialog.findViewById(R.id.tv_msg_1);
		TextView tvMsg2 = (TextView) dialog.findViewById(R.id.tv_msg_2);
		TextView tv1 = (TextView) dialog.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) dialog.findViewById(R.id.tv_2);
		
		tvMsg1.setText(getString(R.string.mr_record_filter_title));
		tvMsg2.setText(getString(R.string.mr_record_filter_message));
		tv1.setText(getString(R.string.cancel));
		tv1.setVisibility(View.GONE);
		tv2.setText(getString(R.string.ok));
		
		tv1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		tv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Matches the reset done by the sort button before handing over to the host.
				MtUtils.currentFragmentCount = 0;
				callBack.mrFragmentCallMrSort();		
			}
		});
		
		dialog.show();
		
		
	}

	/**
	 * Called from outside the fragment. It toggles the mode rather than forcing browse mode, so
	 * the result depends on the edit tag when it is called.
	 */
	public void backToMrFragment() {
		enableDisableEditView();
		MtUtils.currentFragmentCount = 0;
	}

	// ------------------------- Interface -------------------------- //
	protected  interface MrFragListener {
		/**
		 * Receives the selected serial numbers and the "1"/"0" flag that says whether they cover
		 * all stored records.
		 */
		public void mrDeleteRecord(String selectAll, ArrayList<String> listToDelete);

		/**
		 * Same arguments as mrDeleteRecord; it is called from the Clear confirmation.
		 */
		public void mrUpdateRecord(String selectAll, ArrayList<String> listToClear);

		/**
		 * Returns the filtered records to display. It is called again after each delete or clear.
		 */
		public List<DataModel> mrGetRecords();

		public List<DataModel> mrGetRecordsAll();

		public void mrFragmentCallMrSort();

		/**
		 * The position is the row's index in the list last returned by mrGetRecords.
		 */
		public void MrCallMrRecord(int position);

		/**
		 * Returns the records to export. sendEmail sorts the returned list in place.
		 */
		public List<DataModel> mrGetSelectedRecords(String selectAll, ArrayList<String> listSelectedItems);
	}

	private void sendEmail(){
		// Both branches set "0", so mrGetSelectedRecords always receives "0" from here.
		if(listAllRecord.size()==listSelectedItems.size()){
			selectAll="0";
		}else{
			selectAll="0";
		}
		listToMail = callBack.mrGetSelectedRecords(selectAll,listSelectedItems);
		// Sorts by serial number read as an integer, so "9" comes before "10", unlike a string
		// sort. A serial that is not numeric throws NumberFormatException from here.
		Collections.sort(listToMail, new Comparator<DataModel>(){
			 public int compare(DataModel o1, DataModel o2) {
			      return (Integer.parseInt(o1.getMsSerialNo()) == Integer.parseInt(o2.getMsSerialNo())) ? 0 : (Integer.parseInt(o1.getMsSerialNo()) < Integer.parseInt(o2.getMsSerialNo())) ? -1 : 1;
			 }
			});

		// xlsx and csv are written by MtUtils; xlsx returns its own file name, while csv uses a
		// fixed name. Any other format falls through to exportToMail, which sets fileName itself.
		if(MtUtils.getSP(ctx,MtConfig.SP_KEY_EMAIL_FORMAT,".csv").equals(".xlsx")){
			fileName = MtUtils.exportToMailXLSX(ctx,listToMail);
		}else if(MtUtils.getSP(ctx,MtConfig.SP_KEY_EMAIL_FORMAT,".csv").equals(".csv")){
			MtUtils.exportToMailCSV(ctx,listToMail);
			fileName = "/PTBTx_Export.csv";
		}else{
			exportToMail(listToMail);
		}
		
    	// With nothing to export, no intent is built and the no-records dialog is shown instead.
    	if(listToMail.size()>0){

			// sendIntent is never started; it only holds the MIME type chosen from the file name,
			// which is copied onto the real intent below.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			if(fileName.equals("/PTBTx_Export.xls")){
				sendIntent.setType("application/vnd.ms-excel");
			}else if(fileName.equals("/PTBTx_Export.xlsx")){
				sendIntent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			}else {
				sendIntent.setType("text/plain");
			}
		try {

			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");

			final PackageManager pm = getActivity().getPackageManager();
			// Lists the activities able to send text/plain, reversed from the package manager's
			// order before the search below.
			final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
			Collections.reverse(matches);
			final int size = matches.size();
			if(size == 0) Toast.makeText(ctx, "There are no email app installed.", Toast.LENGTH_SHORT).show();
			else {
				for(int j=0;j<matches.size();j++) {
				     // Only an activity whose class name contains this compose-activity string is
				     // used. If none matches, the loop ends without starting anything and without
				     // a message.
				     if(matches.get(j).activityInfo.name.contains("com.google.android.gm.ComposeActivityGmailExternal")) {
				         try {
								final Intent emailIntentCopy = new Intent(emailIntent);
								emailIntentCopy.setType(sendIntent.getType());
								ResolveInfo info = matches.get(j);
								// The attachment path is the external storage root plus "/PTBTx"
								// plus fileName, the same folder that exportToMail creates.
								Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/PTBTx"+fileName));
								emailIntentCopy.putExtra(android.content.Intent.EXTRA_STREAM, uri);
								// The explicit component forces this one activity, so the chooser
								// gets an already-resolved intent.
								emailIntentCopy.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
								startActivity(Intent.createChooser(emailIntentCopy, "Send Text File"));
								break;
						 } catch (Exception e) {
								e.printStackTrace();
						 	}
				     }
				 }

           		}
        	} catch (ActivityNotFoundException ex) {
        		Toast.makeText(ctx, "There are no email app installed.", Toast.LENGTH_SHORT).show();
        	}
        }else{
    		noRecordDilog();
    	}
    }

	/**
	 * Only the dismiss button is wired; the message texts come from the layout as is.
	 */
	private void noRecordDilog(){
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_no_records);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		TextView tvMsg1 = (TextView) dialog.findViewById(R.id.tv_msg_1);
		TextView tvMsg2 = (TextView) dialog.findViewById(R.id.tv_msg_2);
		TextView tv2 = (TextView) dialog.findViewById(R.id.tv_2);

		tv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();


	}

	/**
	 * Writes one sheet with a 15-column header and one row per record through JExcelApi. Record i
	 * goes to row i+1, below the header.
	 */
	private  void exportToMail(List<DataModel> listToMails){
		WritableWorkbook workbook;
		// Picks the file name from the stored format. When the format matches none of the four,
		// fileName keeps its previous value.
		if(MtUtils.getSP(ctx,MtConfig.SP_KEY_EMAIL_FORMAT,".csv").equals(".mlc")){
			fileName = "/PTBTx_Export.mlc";
		}else if(MtUtils.getSP(ctx,MtConfig.SP_KEY_EMAIL_FORMAT,".csv").equals(".xls")){
			fileName = "/PTBTx_Export.xls";
		}else if(MtUtils.getSP(ctx,MtConfig.SP_KEY_EMAIL_FORMAT,".csv").equals(".xlsx")){
			fileName = "/PTBTx_Export.xlsx";
		}else if(MtUtils.getSP(ctx,MtConfig.SP_KEY_EMAIL_FORMAT,".csv").equals(".csv")){
			fileName = "/PTBTx_Export.csv";
		}
		File sdCard = Environment.getExternalStorageDirectory();
	    File dir = new File (sdCard.getAbsolutePath() + "/PTBTx");
	    // Creates the export folder on first use. mkdirs also builds any missing parent folders.
	    if(!dir.isDirectory()){
	    	dir.mkdirs();
		}
	    File file = new File(dir, fileName);
	    WorkbookSettings wbSettings = new WorkbookSettings();
	    // Fixes the workbook locale, so its settings do not follow the device language.
	    wbSettings.setLocale(new Locale("en", "EN"));
		try {
			workbook = Workbook.createWorkbook(file, wbSettings);
			WritableSheet sheet = workbook.createSheet("PTBTx_Export", 0);
		    try {                            
		    	sheet.addCell(new Label(0, 0, "Record #"));
		    	sheet.addCell(new Label(1, 0, "Measurement"));
		    	sheet.addCell(new Label(2, 0, "Value"));
		    	sheet.addCell(new Label(3, 0, "Unit"));
		    	sheet.addCell(new Label(4, 0, "Solution"));
		    	// The temperature preference holds the text "true" for Fahrenheit; any other
		    	// value, including a missing one, gives the Celsius heading.
		    	if (MtUtils.getSP(ctx, MtConfig.SP_KEY_TEMP, "").equals("true")) {
		    		sheet.addCell(new Label(5, 0, "Temp (\u00b0F)"));
		    	} else {
		    		sheet.addCell(new Label(5, 0, "Temp (\u00b0C)"));
		    	}
		    	sheet.addCell(new Label(6, 0, "Date"));
		    	sheet.addCell(new Label(7, 0, "Time"));
		    	// Columns 8 to 12 receive a header but no data cells from the loop below.
		    	sheet.addCell(new Label(8, 0,"FC\u1d49-ORP"));
		    	sheet.addCell(new Label(9, 0,"FC\u1d49-pH"));
		    	sheet.addCell(new Label(10, 0,"LSI_ALK"));
		    	sheet.addCell(new Label(11, 0,"LSI_HARD"));
		    	sheet.addCell(new Label(12, 0,"LSI_pH"));
				sheet.addCell(new Label(13, 0,"Instrument"));
				sheet.addCell(new Label(14, 0,"Location"));

		    	// This guard reads the field listToMail, which sendEmail sets to the same list it
		    	// passes in as listToMails.
		    	if(listToMail.size()>0){
			    	for(int i=0;i<listToMails.size();i++){
			    		String record = listToMails.get(i).getMsSerialNo();
				    	String measurement = listToMails.get(i).getMeasurementType();
				    	String value = "";
				    	String unit = "";
				    	String solution = "";
				    	String temp = "";
				    	String date = "";
				    	String time = "";
						String instrument = "";
						String location = "";
						// Variant measurement types collapse to their base name, ignoring case.
						// For example, "TDS-442" and "TDS-NaCl" both export as "TDS".
						if(measurement.equalsIgnoreCase("COND-KCl")){
							measurement = "COND";
						}
						if(measurement.equalsIgnoreCase("TDS-442")){
							measurement = "TDS";
						}
						if(measurement.equalsIgnoreCase("TDS-NaCl")){
							measurement = "TDS";
						}
						if(measurement.equalsIgnoreCase("Salinity-NaCl")){
							measurement = "Salinity";
						}
						if(measurement.equalsIgnoreCase("Salinity-442")){
							measurement = "Salinity";
						}

				    	// The value string is split on whitespace. "7.00 pH" gives value "7.00"
				    	// and unit "pH". "Out of range" gives "Out" and "of", handled below.
				    	// "-----" reads no second token. An empty value is read as "Out of range",
				    	// as the records list shows it.
				    	StringTokenizer st1 = new StringTokenizer(listToMails.get(i).getMsMValue().equals("") ? "Out of range" : listToMails.get(i).getMsMValue());
				    	value = st1.nextToken();
						if(value.equals("Out")){
							value = "Out of range";
						}else if(value.equals("-----")){
							unit = "-----";
						}
						if(!value.equals("-----")){
							unit = st1.nextToken();
						}
						if(unit.equals("of")){
							// "Out of range" values carry no unit token, so derive it from the measurement type
							int penNo =  Integer.parseInt(MtUtils.getPenNo(listToMails.get(i).measurementType));
							unit = MtUtils.getMeasurementUnit(penNo, listToMails.get(i).measurementType);
						}

						// Keeps only the first token of the formatted temperature, so the number
						// goes in the cell and the unit stays in the column heading.
						temp = new StringTokenizer(MtUtils.getTemperatureAndUnit(ctx,listToMails.get(i).getMsPenTemperature())).nextToken();
				    	// A "-----" date is copied into both the date and time cells instead of
				    	// being parsed.
				    	if(listToMails.get(i).getMsDateTime().equals("-----")){
				    		date = listToMails.get(i).getMsDateTime();
				    		time = listToMails.get(i).getMsDateTime();
				    	}else{
					    	date = MtUtils.getDateString(ctx, MtUtils.getDateFromString(listToMails.get(i).getMsDateTime()));
					    	time = MtUtils.getTimeString(ctx, MtUtils.getDateFromString(listToMails.get(i).getMsDateTime()));
				    	}
						if(listToMails.get(i).getMsName().equals("-----")){
							instrument = listToMails.get(i).getMsName();
						}else{
							instrument = listToMails.get(i).getMsName();
						}
						location = listToMails.get(i).getMsPenLocation();
				    	// The solution text is derived from the record's pen mode by MtUtils.
				    	solution = MtUtils.getSolution(listToMails.get(i).getMsPenMode());
				    	// Columns 8 to 12 are skipped, so those cells stay empty in each data row.
				    	sheet.addCell(new Label(0, i+1, ""+record+"")); 
				    	sheet.addCell(new Label(1, i+1, ""+measurement+"")); 
						sheet.addCell(new Label(2, i+1, ""+value+""));
						sheet.addCell(new Label(3, i+1, ""+unit+""));
						sheet.addCell(new Label(4, i+1, ""+solution+""));
						sheet.addCell(new Label(5, i+1, ""+temp+""));
						sheet.addCell(new Label(6, i+1, ""+date+""));
						sheet.addCell(new Label(7, i+1, ""+time+""));
						sheet.addCell(new Label(13, i+1, ""+instrument+""));
						sheet.addCell(new Label(14, i+1, ""+location+""));

                   	}
		    	}
		    
			} catch (RowsExceededException e) {
				e.printStackTrace();
			} catch (WriteException e) {
				e.printStackTrace();
			}
		    // An IOException from write still closes the workbook before the outer catch.
		    try {
		    	workbook.write();
		    } finally {
		    	try {
		    		workbook.close();
		
		    	} catch (WriteException e) {
		    		e.printStackTrace();
		    	}
		    }
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
	}
}
