/*
 * Lists calibration records supplied by the hosting activity and lets the user switch into a
 * selection mode to delete some or all of them. The activity must implement
 * CaliRecordsFragListener, and every record fetch, delete, sort request or detail navigation goes
 * through that callback. Mode and selection live in view tags: the edit/done view's tag "edit"
 * means browsing and "done" means selecting, while the select-all button's tag "0" or "1" tracks
 * whether every shown row was picked. listSelectedItems holds the picked serial numbers, and
 * showCalRecords rebuilds all rows from list after each change. MtUtils static fields record which
 * screen and mode are current.
 */
package com.selvatia.ultrapen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.model.DataModel;
import com.selvatia.ultrapen.utils.MtUtils;

import java.util.ArrayList;
import java.util.List;

public class CaliRecordsFragment extends Fragment implements OnClickListener {
	private ViewGroup vg;
	private TextView btnEditDone,btnCalibration;
	private Button btnSelectAll, btnDelete, btnSort;
	private LinearLayout llActions;
	private LinearLayout llRecords;
	private List<DataModel> list;
	private List<DataModel> listAllRecord;
	private CaliRecordsFragListener callBack;
	private Context ctx;
	/**
	 * Holds serial numbers from getCaliSerialNo, not row positions, so deselecting searches by
	 * string equality.
	 */
	private ArrayList<String> listSelectedItems = new ArrayList<String>();
	/**
	 * Copy of the select-all tag ("0" or "1") that is handed to the delete callback along with the
	 * selected serials.
	 */
	private String selectAll = "0";
	private String frgamnetName = "EnterLocationFragment";

	/** Creating a communication layer between fragment and activity */
	protected interface CaliRecordsFragListener {
		/**
		 * The position is an index into list as it was last fetched, since each row captures its
		 * loop index.
		 */
		public void caliRecordsCallCaliDetailRecords(int position);

		public void caliRecordsCallCaliSort();

		public void caliRecordsDeleteRecord(String selectAll,
				ArrayList<String> listSelectedItems);

		/**
		 * Going by onCreateView, this may return an empty list while caliRecordsGetAllRecords does
		 * not, which is the case that triggers the filter dialog.
		 */
		List<DataModel> caliRecordsGetRecords();

		List<DataModel> caliRecordsGetAllRecords();
	}

	/** Set the listener (activity) on fragment attach */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		try {
			// A host that does not implement the interface fails here at attach time, with a
			// message naming the activity.
			callBack = (CaliRecordsFragListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement CaliRecordsFragListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vg = (ViewGroup) inflater.inflate(R.layout.lay_cali_records, container,
				false);
		findViews();
		registerListener();
		// These shared statics mark this screen as current and in browsing mode (count 0); onClick
		// sets the count to 1 while selecting.
		MtUtils.currentFragmentCount = 0;
		MtUtils.currentFragment = "cali_records";
		// The view was just inflated, so this tag comes from the layout and decides the button's
		// initial label.
		if (btnEditDone.getTag().equals("edit")) {
			btnEditDone.setText(getString(R.string.edit));
		} else {
			btnEditDone.setText(getString(R.string.done));
		}

		btnSelectAll.setTag("0");
		selectAll = "0";
		list = callBack.caliRecordsGetRecords();
		listAllRecord = callBack.caliRecordsGetAllRecords();
		// When nothing passes the current filter but records exist, no rows are built and the user
		// is sent to the sort/filter screen instead.
		if (list.size() <= 0 && listAllRecord.size() > 0) {
			showFilterDilog();
		} else {
			showCalRecords();
		}
		return vg;
	}

	private void showFilterDilog() {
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
		// Hiding cancel leaves OK as the only button, which always leads on to the sort screen.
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
				MtUtils.currentFragmentCount = 0;
				callBack.caliRecordsCallCaliSort();
			}
		});
		dialog.show();
	}

	private void showCalRecords() {
		// Clearing first lets this method be called after every selection change without
		// duplicating rows.
		llRecords.removeAllViews();
		MtUtils.syso(frgamnetName, "All cal records " + list.size());
		for (int i = 0; i < list.size(); i++) {
			// A final copy of the index is needed because the click listener below captures it.
			final int j = i;
			View child = getActivity().getLayoutInflater().inflate(
					R.layout.row_cali, null);
			TextView tvSerial = (TextView) child.findViewById(R.id.tv_serial);
			TextView tvDateTime = (TextView) child
					.findViewById(R.id.tv_date_time);
			TextView tvName = (TextView) child.findViewById(R.id.tv_name);
			TextView tvCalValue = (TextView) child
					.findViewById(R.id.tv_cal_value);
			ImageView ivArrow = (ImageView) child
					.findViewById(R.id.iv_mr_arrow);
			final ImageView ivCorrect = (ImageView) child
					.findViewById(R.id.iv_mr_correct);

			final DataModel dm = list.get(i);
			tvSerial.setText("" + dm.getCaliSerialNo());
			MtUtils.syso(frgamnetName, "datetime in list  "
					+ dm.getCaliDateTime());
			// The stored date-time string is parsed to a date, then formatted for display in the
			// given context.
			tvDateTime.setText(MtUtils.getDateTimeString(ctx,
					MtUtils.getDateFromString(dm.getCaliDateTime())));
			tvName.setText(dm.getCaliPenName());
			tvCalValue.setText(dm.getCaliCalValue());

			// Browsing shows the arrow; selecting hides it and shows the tick only when select-all
			// is "1", so rows picked one by one otherwise keep the layout's default tick
			// visibility after a rebuild.
			if (btnEditDone.getTag().equals("edit")) {
				ivArrow.setVisibility(View.VISIBLE);
				ivCorrect.setVisibility(View.GONE);
			} else {
				ivArrow.setVisibility(View.GONE);
				if (btnSelectAll.getTag().toString().equals("1")) {
					ivCorrect.setVisibility(View.VISIBLE);
				}
			}
			child.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tick visibility doubles as the selection state of the row: a visible tick
					// means its serial is in listSelectedItems.
					if (btnEditDone.getTag().equals("edit")) {
						callBack.caliRecordsCallCaliDetailRecords(j);
					} else {
						if (ivCorrect.getVisibility() == View.VISIBLE) {
							removeItemFromList(dm.getCaliSerialNo());
							ivCorrect.setVisibility(View.GONE);
							// E.g. with three rows picked, unticking one gives "Delete(2)";
							// unticking the last leaves plain "Delete" and disables the button.
							if (listSelectedItems.size() == 0) {
								btnDelete.setText(getString(R.string.delete));
								btnDelete.setEnabled(false);
							} else {
								btnDelete.setText(getString(R.string.delete)
										+ "(" + listSelectedItems.size() + ")");
							}
							// Removing any single row means not everything is selected any more,
							// so select-all returns to "0".
							btnSelectAll.setTag("0");
							btnSelectAll.setText("Select all");
						} else {
							listSelectedItems.add(dm.getCaliSerialNo());
							ivCorrect.setVisibility(View.VISIBLE);
							// With four rows shown, ticking the fourth row makes the counts equal
							// and flips the button to "Unselect all".
							if (listSelectedItems.size() == list.size()) {
								btnSelectAll.setTag("1");
								btnSelectAll.setText("Unselect all");
							}
							btnDelete.setText(getString(R.string.delete) + "("
									+ listSelectedItems.size() + ")");
						}
						// Enabling happens after either branch so the button is active whenever at
						// least one serial remains selected.
						if (listSelectedItems.size() > 0) {
							btnDelete.setEnabled(true);
						}
					}
				}
			});
			llRecords.addView(child);
		}
	}

	/** Remove serial no from the selected list */
	private void removeItemFromList(String msSerialNo) {
		for (int i = 0; i < listSelectedItems.size(); i++) {
			if (listSelectedItems.get(i).equals(msSerialNo)) {
				// Only the first matching serial is removed; the loop stops there.
				listSelectedItems.remove(i);
				break;
			}
		}
	}

	/** Registering all listeners */
	private void registerListener() {
		btnEditDone.setOnClickListener(this);
		btnSelectAll.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnSort.setOnClickListener(this);
		btnCalibration.setOnClickListener(this);
	}

	/** Finding all views */
	private void findViews() {
		btnEditDone = (TextView) vg.findViewById(R.id.txt_edit_done);
		btnSelectAll = (Button) vg.findViewById(R.id.btn_select_all);
		btnDelete = (Button) vg.findViewById(R.id.btn_delete);
		btnSort = (Button) vg.findViewById(R.id.btn_sort);
		llActions = (LinearLayout) vg.findViewById(R.id.ll_actions);
		llRecords = (LinearLayout) vg.findViewById(R.id.ll_records);
		btnCalibration = (TextView) vg.findViewById(R.id.txt_calibration);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_edit_done:
			// Entering selection mode shows the action bar; leaving it drops every selection and
			// resets the delete and select-all buttons.
			if (btnEditDone.getTag().equals("edit")) {
				MtUtils.currentFragmentCount = 1;
				showEditOrDone("done", R.string.done, View.VISIBLE);
			} else {
				MtUtils.currentFragmentCount = 0;
				showEditOrDone("edit", R.string.edit, View.GONE);
				listSelectedItems.clear();
				btnSelectAll.setTag("0");
				btnDelete.setEnabled(false);
				btnDelete.setText(getString(R.string.delete));
				btnSelectAll.setText("Select all");
			}
			break;

		case R.id.btn_delete:
			// The tag at the moment of pressing Delete is what the delete callback receives as
			// selectAll.
			selectAll = btnSelectAll.getTag().toString();
			showDeleteDialog();
			break;
		case R.id.btn_select_all:
			// With no rows shown, select all does nothing.
			if (list.size() != 0) {
				// Clearing first means the list ends up either holding every shown serial or being
				// empty, never a partial mix.
				listSelectedItems.clear();
				if (btnSelectAll.getTag().toString().equals("0")) {
					btnSelectAll.setTag("1");
					btnSelectAll.setText("Unselect all");
					btnDelete.setEnabled(true);
					btnDelete.setText(getString(R.string.delete) + "("
							+ list.size() + ")");
					for (int i = 0; i < list.size(); i++) {
						listSelectedItems.add(list.get(i).getCaliSerialNo());
					}
					if (listAllRecord.size() == listSelectedItems.size()) {
						selectAll = btnSelectAll.getTag().toString();
					} else {
						selectAll = btnSelectAll.getTag().toString();
					}
				} else {
					btnSelectAll.setTag("0");
					btnSelectAll.setText("Select all");
					btnDelete.setEnabled(false);
					btnDelete.setText(getString(R.string.delete));
				}
				// Rows are rebuilt so their ticks follow the new select-all tag.
				showCalRecords();
			}
			break;
		case R.id.btn_sort:
			callBack.caliRecordsCallCaliSort();
			MtUtils.currentFragmentCount = 0;
			break;
		case R.id.txt_calibration:
			// Popping the back stack returns to whichever fragment was shown before this one.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		}
	}

	/** Showing delete dialog */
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
				// Cancelling discards the whole selection rather than keeping it for a later
				// delete.
				listSelectedItems.clear();
				btnDelete.setText(getString(R.string.delete));
				btnSelectAll.setTag("0");
				btnSelectAll.setText("Select all");
				btnDelete.setEnabled(false);
				showCalRecords();
			}
		});

		tv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// When every shown record is being deleted, the select-all tag is cleared and the
				// stored calibration sort/filter key is reset through MtUtils before the delete
				// runs.
				if (list.size() == listSelectedItems.size()) {
					btnSelectAll.setTag("0");
					MtUtils.resetCalSortFilterKey(ctx);
				}
				// The callback receives the same list object that is cleared a few lines below,
				// after the callback returns.
				callBack.caliRecordsDeleteRecord(selectAll, listSelectedItems);
				// The list is fetched again after deleting so the rebuilt rows reflect what
				// remains.
				list = callBack.caliRecordsGetRecords();
				btnDelete.setText(getString(R.string.delete));
				showCalRecords();
				btnDelete.setEnabled(false);
				listSelectedItems.clear();
				btnSelectAll.setTag("0");
				btnSelectAll.setText("Select all");
			}
		});
		dialog.show();
	}

	/** Setting done or edit after edit done button click */
	private void showEditOrDone(String tagText, int btnText, int visibility) {
		btnEditDone.setTag(tagText);
		btnEditDone.setText(getString(btnText));
		llActions.setVisibility(visibility);
		showCalRecords();
		// Select all is enabled only when there are rows; otherwise its enabled state is left as
		// it was.
		if (list != null && list.size() > 0) {
			btnSelectAll.setEnabled(true);
		}
	}

	/** Resets this fragment back to edit mode */
	public void backToCaliRecordsFragment() {
		// Returns to the normal mode with the action bar hidden and the rows rebuilt, dropping the
		// selection as Done does.
		MtUtils.currentFragmentCount = 0;
		showEditOrDone("edit", R.string.edit, View.GONE);
		listSelectedItems.clear();
		btnSelectAll.setTag("0");
		btnDelete.setEnabled(false);
		btnDelete.setText(getString(R.string.delete));
		btnSelectAll.setText("Select all");
	}
}
