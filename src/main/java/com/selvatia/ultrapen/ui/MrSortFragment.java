/*
 * Lets the user build an ordered list of up to four sort labels, show each one as a row, and
 * reorder or remove them, keeping the order in shared preferences through MtUtils.getSP and setSP.
 * onCreateView loads the stored order and calls showSort, which does most of the work: it merges
 * stored keys into mrSortOrder, writes the order back, rebuilds the rows, and ends in
 * setSortOrder, which copies the per-position texts into MtUtils' static order-by fields. The add
 * dialog, the row buttons and the edit/reset button each change mrSortOrder and then call showSort
 * again. The tag of btnEditReset, "edit" or "reset", is the mode that every step reads. In reset
 * mode rows show a delete icon and tapping a row moves it to the top; otherwise tapping a row
 * hands its label to the host activity.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.utils.MtUtils;

import java.util.ArrayList;

/**
 * The host activity must implement MrSortFragListener; onAttach enforces this before any view is
 * built.
 */
public class MrSortFragment extends Fragment implements OnClickListener {

	private ViewGroup vg;
	private Context ctx;
	private TextView btnPlus;
	private Button btnEditReset;
	private TextView tvMsg, tvMsg2;
	private TextView tvMsg3;
	private RelativeLayout rlSortOptions;
	private TextView btnAllRecords, btnEditDone;
	/**
	 * Sort labels in order, where index 0 goes to key 1 and mrOrderBy1. The add dialog hides
	 * labels already present, so this list holds at most four labels, each once.
	 */
	private ArrayList<String> mrSortOrder;
	/**
	 * Copy of mrSortOrder refilled on each showSort. Row listeners index into it by their row
	 * position, so they still find their label after mrSortOrder has changed.
	 */
	private ArrayList<String> revSortOrder;
	private MrSortFragListener callBack;
	private LinearLayout llMrSort;
	/**
	 * Option picked in the open dialog: 0 for none, 1 to 4 for the four labels in dialog order.
	 */
	private int itemChoosen;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		ctx = activity;
		try {
			// The cast fails here, at attach time, so later callBack calls never meet a host of
			// the wrong type; the rethrow names the activity.
			callBack = (MrSortFragListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement MrSortFragListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vg = (ViewGroup) inflater.inflate(R.layout.lay_mr_sort, container,
				false);

		// findViews must run before registerListener and showSort, which use its fields, and both
		// lists must exist before showSort adds to them.
		findViews();
		registerListener();
		mrSortOrder = new ArrayList<>();
		revSortOrder = new ArrayList<>();
		showSort();
		return vg;
	}

	private void showSort() {

		// Merges the four stored keys into the list in key order, skipping empty keys and labels
		// already present. On the first run this loads the saved order; on later runs the list
		// usually holds them already, so nothing is added.
		if (MtUtils.getSP(ctx, "mr_sort_key_1", "").length() > 0
				&& !(mrSortOrder.contains(MtUtils.getSP(ctx, "mr_sort_key_1",
						"")))) {
			mrSortOrder.add(MtUtils.getSP(ctx, "mr_sort_key_1", ""));
		}
		if (MtUtils.getSP(ctx, "mr_sort_key_2", "").length() > 0
				&& !(mrSortOrder.contains(MtUtils.getSP(ctx, "mr_sort_key_2",
						"")))) {
			mrSortOrder.add(MtUtils.getSP(ctx, "mr_sort_key_2", ""));
		}
		if (MtUtils.getSP(ctx, "mr_sort_key_3", "").length() > 0
				&& !(mrSortOrder.contains(MtUtils.getSP(ctx, "mr_sort_key_3",
						"")))) {
			mrSortOrder.add(MtUtils.getSP(ctx, "mr_sort_key_3", ""));
		}
		if (MtUtils.getSP(ctx, "mr_sort_key_4", "").length() > 0
				&& !(mrSortOrder.contains(MtUtils.getSP(ctx, "mr_sort_key_4",
						"")))) {
			mrSortOrder.add(MtUtils.getSP(ctx, "mr_sort_key_4", ""));
		}

		// With all four labels chosen there is nothing left to add, so the plus button and the
		// first hint are hidden; the third hint shows only outside reset mode. The button's tag
		// must be set, since it is read with toString.
		if (mrSortOrder != null && mrSortOrder.size() == 4) {
			btnPlus.setVisibility(View.GONE);
			tvMsg.setVisibility(View.GONE);
			if (btnEditReset.getTag().toString().equalsIgnoreCase("reset")) {
				tvMsg3.setVisibility(View.GONE);
			} else {
				tvMsg3.setVisibility(View.VISIBLE);
			}
		}

		btnEditReset.setVisibility(View.VISIBLE);
		// The copy is refreshed before any row is built so that each row's index matches its
		// label.
		revSortOrder.clear();
		if (mrSortOrder.size() > 0) {
			revSortOrder.addAll(mrSortOrder);
			// Writes the list back to keys 1 to n in list order, so a reorder is persisted; keys
			// past the list size keep whatever they held.
			for (int j = 0; j < mrSortOrder.size(); j++) {
				if (j == 0 && mrSortOrder.size() > 0) {
					MtUtils.setSP(ctx, "mr_sort_key_1", mrSortOrder.get(j));
				} else if (j == 1 && mrSortOrder.size() > 1) {
					MtUtils.setSP(ctx, "mr_sort_key_2", mrSortOrder.get(j));
				} else if (j == 2 && mrSortOrder.size() > 2) {
					MtUtils.setSP(ctx, "mr_sort_key_3", mrSortOrder.get(j));
				} else if (j == 3 && mrSortOrder.size() > 3) {
					MtUtils.setSP(ctx, "mr_sort_key_4", mrSortOrder.get(j));
				}
			}
		}
		// Any exception while building rows is dropped, leaving the rows built so far;
		// setSortOrder still runs afterwards.
		try {
			llMrSort.removeAllViews();
			// Text keys are cleared first so positions without a row end up empty, which
			// setSortOrder turns into empty order-by fields.
			MtUtils.setSP(ctx, "mr_sort_1_text", "");
			MtUtils.setSP(ctx, "mr_sort_2_text", "");
			MtUtils.setSP(ctx, "mr_sort_3_text", "");
			MtUtils.setSP(ctx, "mr_sort_4_text", "");

			for (int i = 0; i < revSortOrder.size(); i++) {
				// Listeners capture this index, not the label, and look the label up in
				// revSortOrder when tapped.
				final int j = i;
				View child = getActivity().getLayoutInflater()
						.inflate(R.layout.row_mr_sort, null);
				final ImageView ivSort = (ImageView) child
						.findViewById(R.id.iv_sort);
				final TextView tvSort = (TextView) child
						.findViewById(R.id.tv_sort);
				final Button btnSort = (Button) child
						.findViewById(R.id.btn_sort);
				final LinearLayout llSort = (LinearLayout) child
						.findViewById(R.id.ll_sort);
				final RelativeLayout rlSort = (RelativeLayout) child
						.findViewById(R.id.rel_img_click);
				tvSort.setText(revSortOrder.get(j));
				llSort.setVisibility(View.VISIBLE);

				// Row i stores its label under text key i+1; for example, the third row writes
				// mr_sort_3_text.
				if (i == 0) {
					MtUtils.setSP(ctx, "mr_sort_1_text", tvSort.getText().toString());
				} else if (i == 1) {
					MtUtils.setSP(ctx, "mr_sort_2_text", tvSort.getText().toString());
				} else if (i == 2) {
					MtUtils.setSP(ctx, "mr_sort_3_text", tvSort.getText().toString());
				} else if (i == 3) {
					MtUtils.setSP(ctx, "mr_sort_4_text", tvSort.getText().toString());
				}

				// Reset mode shows the delete icon area; edit mode hides it.
				if (btnEditReset.getTag().toString().equalsIgnoreCase("reset")) {
					ivSort.setImageResource(R.drawable.img_delete_item);
					rlSort.setVisibility(View.VISIBLE);
				} else {
					rlSort.setVisibility(View.GONE);
				}

				ivSort.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The first tap on the icon shows the row's delete button and the second
						// hides it; setAnimation reads the new visibility to pick the turn
						// direction.
						if (btnSort.getVisibility() == View.VISIBLE) {
							btnSort.setVisibility(View.GONE);
						} else {
							btnSort.setVisibility(View.VISIBLE);
						}

						setAnimation(btnSort, ivSort);
					}
				});

				btnSort.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Deleting a label also clears the filter tied to that label before the
						// label leaves the list.
						resetFilter(tvSort.getText().toString());

						btnPlus.setVisibility(View.VISIBLE);
						if (mrSortOrder.contains(revSortOrder.get(j))) {
							mrSortOrder.remove(revSortOrder.get(j));
							// All four keys are checked, not just the first match, so every stored
							// copy of the label is cleared and showSort cannot read it back.
							if (MtUtils.getSP(ctx, "mr_sort_key_1", "")
									.equals(revSortOrder.get(j))) {
								MtUtils.setSP(ctx, "mr_sort_key_1", "");
							}
							if (MtUtils.getSP(ctx, "mr_sort_key_2", "")
									.equals(revSortOrder.get(j))) {
								MtUtils.setSP(ctx, "mr_sort_key_2", "");
							}
							if (MtUtils.getSP(ctx, "mr_sort_key_3", "")
									.equals(revSortOrder.get(j))) {
								MtUtils.setSP(ctx, "mr_sort_key_3", "");
							}
							if (MtUtils.getSP(ctx, "mr_sort_key_4", "")
									.equals(revSortOrder.get(j))) {
								MtUtils.setSP(ctx, "mr_sort_key_4", "");
							}

							if (mrSortOrder.size() == 0) {
								mrSortOrder.clear();
								revSortOrder.clear();
								llSort.setVisibility(View.GONE);
							}
						}
						// showSort rebuilds every row from the changed list, so this row's views
						// are discarded.
						if (mrSortOrder.size() >= 0) {
							showSort();
						}
					}
				});

				llSort.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// In reset mode a tapped row moves to the top of the sort order
						if (btnEditReset.getTag().toString()
								.equalsIgnoreCase("reset")) {
							// Only the first key holding the label is cleared here, because
							// showSort rewrites keys 1 to n from the new order anyway. Example:
							// with [A, B, C] and C tapped, the list becomes [C, A, B] and keys 1
							// to 3 become C, A, B.
							if (mrSortOrder.contains(revSortOrder.get(j))) {
								mrSortOrder.remove(revSortOrder.get(j));
								if (MtUtils.getSP(ctx, "mr_sort_key_1", "")
										.equals(revSortOrder.get(j))) {
									MtUtils.setSP(ctx, "mr_sort_key_1", "");
								} else if (MtUtils.getSP(ctx, "mr_sort_key_2",
										"").equals(revSortOrder.get(j))) {
									MtUtils.setSP(ctx, "mr_sort_key_2", "");
								} else if (MtUtils.getSP(ctx, "mr_sort_key_3",
										"").equals(revSortOrder.get(j))) {
									MtUtils.setSP(ctx, "mr_sort_key_3", "");
								} else if (MtUtils.getSP(ctx, "mr_sort_key_4",
										"").equals(revSortOrder.get(j))) {
									MtUtils.setSP(ctx, "mr_sort_key_4", "");
								}
							}
							ArrayList<String> mrSortTemp = new ArrayList<String>();
							mrSortTemp.add(revSortOrder.get(j));

							mrSortTemp.addAll(mrSortOrder);
							mrSortOrder.clear();
							mrSortOrder.addAll(mrSortTemp);
							showSort();

						} else {

							// Outside reset mode a tap passes the row label to the host instead.
							callBack.mrFilterRecordFrag(tvSort.getText()
									.toString());
						}
					}
				});

				llMrSort.addView(child);
			}
		} catch (Exception e) {
		}

		setSortOrder();
	}

	private void registerListener() {
		btnPlus.setOnClickListener(this);
		btnEditReset.setOnClickListener(this);
		btnAllRecords.setOnClickListener(this);
		btnEditDone.setOnClickListener(this);
	}

	private void findViews() {

		btnPlus = (TextView) vg.findViewById(R.id.txt_plus);
		btnEditReset = (Button) vg.findViewById(R.id.btn_edit_reset);
		tvMsg = (TextView) vg.findViewById(R.id.tv_msg);
		tvMsg2 = (TextView) vg.findViewById(R.id.tv_msg_2);
		tvMsg3 = (TextView) vg.findViewById(R.id.tv_msg_3);
		rlSortOptions = (RelativeLayout) vg.findViewById(R.id.rl_sort_options);
		btnAllRecords = (TextView) vg.findViewById(R.id.txt_allrecords);
		btnEditDone = (TextView) vg.findViewById(R.id.txt_edit_done);
		llMrSort = (LinearLayout) vg.findViewById(R.id.ll_mr_sort);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Done and All records both just return to the host through mrRecordsFromArrangeFrag.
		case R.id.txt_edit_done:
			callBack.mrRecordsFromArrangeFrag();
			break;

		case R.id.txt_allrecords:
			callBack.mrRecordsFromArrangeFrag();
			break;

		case R.id.txt_plus:

			showDialog();

			break;

		case R.id.btn_edit_reset:

			// A tap in edit mode only switches to reset mode and its views; stored sort data is
			// left untouched.
			if (btnEditReset.getTag().toString().equals("edit")) {
				btnEditReset.setTag("reset");
				btnEditReset.setText(getString(R.string.reset));

				tvMsg.setVisibility(View.GONE);
				tvMsg3.setVisibility(View.GONE);
				tvMsg2.setVisibility(View.VISIBLE);
				btnEditDone.setVisibility(View.VISIBLE);
				btnAllRecords.setVisibility(View.GONE);
				if (mrSortOrder.size() == 4) {
					btnPlus.setVisibility(View.GONE);
				} else {
					btnPlus.setVisibility(View.VISIBLE);
				}
			} else {
				// A tap in reset mode wipes the stored sort keys and texts, both lists, the static
				// order-by fields, and the four filter keys and values, then returns to edit mode.
				btnEditReset.setTag("edit");
				btnEditReset.setText(getString(R.string.edit));

				tvMsg.setVisibility(View.VISIBLE);
				tvMsg2.setVisibility(View.GONE);
				tvMsg3.setVisibility(View.GONE);
				btnEditDone.setVisibility(View.GONE);
				btnAllRecords.setVisibility(View.VISIBLE);
				MtUtils.setSP(ctx, "mr_sort_key_1", "");
				MtUtils.setSP(ctx, "mr_sort_key_2", "");
				MtUtils.setSP(ctx, "mr_sort_key_3", "");
				MtUtils.setSP(ctx, "mr_sort_key_4", "");
				MtUtils.setSP(ctx, "mr_sort_1_text", "");
				MtUtils.setSP(ctx, "mr_sort_2_text", "");
				MtUtils.setSP(ctx, "mr_sort_3_text", "");
				MtUtils.setSP(ctx, "mr_sort_4_text", "");
				mrSortOrder.clear();
				revSortOrder.clear();

				MtUtils.mrOrderBy1 = "";
				MtUtils.mrOrderBy2 = "";
				MtUtils.mrOrderBy3 = "";
				MtUtils.mrOrderBy4 = "";
				
				MtUtils.setSP(ctx, "key_mr_date_time", "");
				MtUtils.setSP(ctx, "key_mr_location", "");
				MtUtils.setSP(ctx, "key_mr_measurement_type", "");
				MtUtils.setSP(ctx, "key_mr_device_name", "");

				MtUtils.mrDate = "";
				MtUtils.mrLocation = "";
				MtUtils.mrMeasurmentType = "";
				MtUtils.mrDeviceName = "";

				btnPlus.setVisibility(View.VISIBLE);
			}

			// Both branches rebuild here. After a wipe, showSort finds no keys and builds no rows,
			// and setSortOrder leaves all four order-by fields empty.
			showSort();

			break;

		default:
			break;
		}
	}

	/**
	 * Clears the stored filter and its static value for one label. Only these exact literal texts
	 * match; any other text clears nothing.
	 */
	private void resetFilter(String filterText) {

		if (filterText.equals("Device name")) {
			MtUtils.setSP(ctx, "key_mr_device_name", "");
			MtUtils.mrDeviceName  = "";
		} else if (filterText.equals("Date and Time")) {
			MtUtils.setSP(ctx, "key_mr_date_time", "");
			MtUtils.mrDate = "";
		} else if (filterText.equals("Measurement Type")) {
			MtUtils.setSP(ctx, "key_mr_measurement_type", "");
			MtUtils.mrMeasurmentType = "";
		} else if (filterText.equals("Location")) {
			MtUtils.setSP(ctx, "key_mr_location", "");
			MtUtils.mrLocation = "";
		}

	}

	/**
	 * Turns the icon one way when the delete button has just been hidden and the other way when it
	 * has just been shown.
	 */
	private void setAnimation(final Button btnSort, final View ivCorrect) {

		Animation rotation;
		if (btnSort.getVisibility() == View.GONE) {
			rotation = AnimationUtils.loadAnimation(ctx, R.anim.anim_rotation);

		} else {
			rotation = AnimationUtils.loadAnimation(ctx,
					R.anim.anim_rotation_anti);

		}
		ivCorrect.startAnimation(rotation);
		rotation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (btnSort.getVisibility() == View.GONE) {
					((ImageView) ivCorrect)
							.setImageResource(R.drawable.img_delete_item);
				} else {
					((ImageView) ivCorrect)
							.setImageResource(R.drawable.img_delete_item);

				}
			}
		});
	}

	/**
	 * Copies each stored position text into the matching static order-by field, leaving it empty
	 * when no row has that position. MtUtils.getMrSortOrder is called only after all four fields
	 * are assigned.
	 */
	private void setSortOrder() {

		if (MtUtils.getSP(ctx, "mr_sort_1_text", "").length() > 0) {
			MtUtils.mrOrderBy1 = MtUtils.getSP(ctx, "mr_sort_1_text", "");
		} else {
			MtUtils.mrOrderBy1 = "";
		}

		if (MtUtils.getSP(ctx, "mr_sort_2_text", "").length() > 0) {
			MtUtils.mrOrderBy2 = MtUtils.getSP(ctx, "mr_sort_2_text", "");
		} else {
			MtUtils.mrOrderBy2 = "";
		}

		if (MtUtils.getSP(ctx, "mr_sort_3_text", "").length() > 0) {
			MtUtils.mrOrderBy3 = MtUtils.getSP(ctx, "mr_sort_3_text", "");
		} else {
			MtUtils.mrOrderBy3 = "";
		}

		if (MtUtils.getSP(ctx, "mr_sort_4_text", "").length() > 0) {
			MtUtils.mrOrderBy4 = MtUtils.getSP(ctx, "mr_sort_4_text", "");
		} else {
			MtUtils.mrOrderBy4 = "";
		}

		MtUtils.getMrSortOrder();
	}

	private void showDialog() {
		// Each dialog starts with no choice, whatever an earlier one left.
		itemChoosen = 0;
		// Opens a dialog offering only the labels not yet in the list, then adds the chosen one on
		// Apply.
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_sort);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button btnApply = (Button) dialog.findViewById(R.id.btn_apply);

		final TextView _tvSort1 = (TextView) dialog.findViewById(R.id.tv_sort_1);
		final TextView _tvSort2 = (TextView) dialog.findViewById(R.id.tv_sort_2);
		final TextView _tvSort3 = (TextView) dialog.findViewById(R.id.tv_sort_3);
		final TextView _tvSort4 = (TextView) dialog.findViewById(R.id.tv_sort_4);

		// Hiding labels already used is what keeps mrSortOrder free of duplicates and capped at
		// four.
		if (mrSortOrder
				.contains(getString(R.string.cal_sort_device_name))) {
			_tvSort1.setVisibility(View.GONE);
		}
		if (mrSortOrder.contains(getString(R.string.cal_sort_date_time))) {
			_tvSort2.setVisibility(View.GONE);
		}
		if (mrSortOrder
				.contains(getString(R.string.cal_sort_measurement_type))) {
			_tvSort3.setVisibility(View.GONE);
		}
		if (mrSortOrder
				.contains(getString(R.string.cal_sort_by_location))) {
			_tvSort4.setVisibility(View.GONE);
		}

		_tvSort1.setText(getString(R.string.cal_sort_device_name));
		_tvSort2.setText(getString(R.string.cal_sort_date_time));
		_tvSort3.setText(getString(R.string.cal_sort_measurement_type));
		_tvSort4.setText(getString(R.string.cal_sort_by_location));

		// Each option records its number in itemChoosen and highlights only itself, so the last
		// tap wins.
		_tvSort1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemChoosen = 1;
				_tvSort1.setBackground(ctx.getResources().getDrawable(
						R.drawable.bg_sort_items));
				_tvSort2.setBackground(null);
				_tvSort3.setBackground(null);
				_tvSort4.setBackground(null);
			}
		});

		_tvSort2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemChoosen = 2;
				_tvSort1.setBackground(null);
				_tvSort2.setBackground(ctx.getResources().getDrawable(
						R.drawable.bg_sort_items));
				_tvSort3.setBackground(null);
				_tvSort4.setBackground(null);
			}
		});

		_tvSort3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemChoosen = 3;
				_tvSort1.setBackground(null);
				_tvSort2.setBackground(null);
				_tvSort3.setBackground(ctx.getResources().getDrawable(
						R.drawable.bg_sort_items));
				_tvSort4.setBackground(null);
			}
		});

		_tvSort4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemChoosen = 4;
				_tvSort1.setBackground(null);
				_tvSort2.setBackground(null);
				_tvSort3.setBackground(null);
				_tvSort4.setBackground(ctx.getResources().getDrawable(
						R.drawable.bg_sort_items));
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// Cancel adds nothing; the first hint returns unless all four labels are in use.
				if ((mrSortOrder != null && mrSortOrder.size() == 4)) {
					tvMsg.setVisibility(View.GONE);
				} else {
					tvMsg.setVisibility(View.VISIBLE);
				}
			}
		});

		btnApply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Each choice sets its own mr_sort_N flag and appends its label. If itemChoosen is
				// still 0, nothing is added and the code below only refreshes the views.
				if (itemChoosen == 1) {
					MtUtils.setSP(ctx, "mr_sort_1", "true");
					mrSortOrder.add(getString(R.string.cal_sort_device_name));
				} else if (itemChoosen == 2) {
					MtUtils.setSP(ctx, "mr_sort_2", "true");
					mrSortOrder.add(getString(R.string.cal_sort_date_time));
				} else if (itemChoosen == 3) {
					MtUtils.setSP(ctx, "mr_sort_3", "true");
					mrSortOrder
							.add(getString(R.string.cal_sort_measurement_type));
				} else if (itemChoosen == 4) {
					MtUtils.setSP(ctx, "mr_sort_4", "true");
					mrSortOrder
							.add(getString(R.string.cal_sort_by_location));
				}

				// The second hint is shown only while in reset mode.
				if (btnEditReset.getTag().toString().equals("edit")) {
					tvMsg2.setVisibility(View.GONE);
				} else {
					tvMsg2.setVisibility(View.VISIBLE);
				}

				btnEditReset.setVisibility(View.VISIBLE);

				showSort();

				// Cleared after use so a stale choice cannot be applied a second time.
				itemChoosen = 0;

				if ((mrSortOrder != null && mrSortOrder.size() == 4)) {
					btnPlus.setVisibility(View.GONE);
				}
			}
		});

		dialog.show();

	}

	/**
	 * Host callbacks: one returns to the records view, the other receives a tapped row's label.
	 */
	protected interface MrSortFragListener {
		void mrRecordsFromArrangeFrag();

		void mrFilterRecordFrag(String text);

	}

}
