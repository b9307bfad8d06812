/*
 * Lets the user build an ordered list of up to three sort fields for calibration records, shown as
 * tappable rows. The order is persisted through MtUtils.getSP/setSP under the cal_sort_key_1..3
 * and sort_1..3_text keys, and copied into the static MtUtils.calibrationOrderBy fields. showSort
 * is the central refresh: it merges the stored keys into calSortOrder, writes the order back,
 * rebuilds the rows and finishes with setSortOrder. The edit/reset button's tag switches the rows
 * between reorder/delete mode ("reset") and filter mode ("edit"). The host activity must implement
 * CaliSortFragListener, and onCreateView must have found the views and created the lists before
 * showSort runs.
 */
package com.selvatia.ultrapen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.utils.MtUtils;

import java.util.ArrayList;

public class CaliSortFragment extends Fragment implements OnClickListener{
	
	private ViewGroup vg;
	private Context ctx;
	private TextView btnPlus;
	private Button btnEditReset;
	private TextView tvMsg,tvMsg2;
	private RelativeLayout rlSortOptions;
	private LinearLayout llCalSort;
	private TextView btnAllRecords,btnEditDone;
	/**
	 * calSortOrder is the chosen field labels in order; the add dialog hides labels already in it.
	 * revSortOrder is a copy taken at each refresh, and row handlers index it by their row
	 * position.
	 */
	private ArrayList<String> calSortOrder,revSortOrder;
	private CaliSortFragListener callBack;
	/**
	 * 0 means no choice, 1 device name, 2 date and time, 3 measurement type; set by the dialog's
	 * option taps and read by Apply.
	 */
	private int itemChoosen;
	
	protected interface CaliSortFragListener{
		public void calRecordsFromArrangeFrag();
		public void caliFilterRecordFrag(String filterText);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx=activity;
		try{
			// The cast fails at once if the host does not implement the listener, and is rethrown
			// with a readable message.
			callBack = (CaliSortFragListener) activity;
		}catch(ClassCastException e){
    		throw new ClassCastException(activity.toString() + " must implement CaliSortFragListener");
		}   
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		vg = (ViewGroup) inflater.inflate(R.layout.lay_cali_sort, container, false);
		findViews();
		registerListener();
		// The lists are created fresh here, so each new view starts empty and showSort reloads
		// them from the stored keys.
		calSortOrder=new ArrayList<String>();
		revSortOrder=new ArrayList<String>();
		showSort();
		btnAllRecords.setText(ctx.getResources().getString(R.string.cal_records));
		return vg;
	}
	
	private void showSort(){
		// A stored key is appended only when non-empty and not already present, so repeated
		// refreshes never duplicate a label; e.g. list [B] with keys 1=B, 2=A gives [B, A].
		if((MtUtils.getSP(ctx, "cal_sort_key_1", "").length())>0 && !calSortOrder.contains(MtUtils.getSP(ctx, "cal_sort_key_1", "")))
			calSortOrder.add(MtUtils.getSP(ctx, "cal_sort_key_1", ""));
		if((MtUtils.getSP(ctx, "cal_sort_key_2", "").length())>0 && !calSortOrder.contains(MtUtils.getSP(ctx, "cal_sort_key_2", "")))
			calSortOrder.add(MtUtils.getSP(ctx, "cal_sort_key_2", ""));
		if((MtUtils.getSP(ctx, "cal_sort_key_3", "").length())>0 && !calSortOrder.contains(MtUtils.getSP(ctx, "cal_sort_key_3", "")))
			calSortOrder.add(MtUtils.getSP(ctx, "cal_sort_key_3", ""));
		// With all three fields chosen, the plus button stops taking clicks and the second message
		// replaces the first.
		if(calSortOrder!=null&& calSortOrder.size()==3){
			btnPlus.setClickable(false);
			tvMsg.setVisibility(View.GONE);
			tvMsg2.setVisibility(View.VISIBLE);
		}
		btnEditReset.setVisibility(View.VISIBLE);
		revSortOrder.clear();
		// Writes the list back so key n holds position n; this is how a reorder or removal done in
		// memory reaches storage.
		if(calSortOrder.size()>0){
			revSortOrder.addAll(calSortOrder);
			for (int i = 0; i < calSortOrder.size(); i++) {
				if(i==0 && calSortOrder.size()>0){
					MtUtils.setSP(ctx, "cal_sort_key_1", calSortOrder.get(i));
				}else if(i==1 && calSortOrder.size()>1){
					MtUtils.setSP(ctx, "cal_sort_key_2", calSortOrder.get(i));
				}else if(i==2 && calSortOrder.size()>2){
					MtUtils.setSP(ctx, "cal_sort_key_3", calSortOrder.get(i));
				}
			}
		}
		try{
			// Rows are rebuilt from scratch, and the text keys are blanked first so positions
			// without a row end up empty.
			llCalSort.removeAllViews();
			MtUtils.setSP(ctx, "sort_1_text", "");
			MtUtils.setSP(ctx, "sort_2_text", "");
			MtUtils.setSP(ctx, "sort_3_text", "");
			for (int i = 0; i < revSortOrder.size(); i++) {
				final int j=i;
				final View child = getActivity().getLayoutInflater().inflate(R.layout.row_mr_sort, null);
				final ImageView ivSort 	= (ImageView) child.findViewById(R.id.iv_sort);
				final TextView tvSort = (TextView) child.findViewById(R.id.tv_sort);
				final Button btnSort = (Button) child.findViewById(R.id.btn_sort);
				final LinearLayout llSort = (LinearLayout)child.findViewById(R.id.ll_sort);
				final RelativeLayout relImgClick=(RelativeLayout)child.findViewById(R.id.rel_img_click);
				tvSort.setText(revSortOrder.get(i));
				llSort.setVisibility(View.VISIBLE);
				if(i==0){
					MtUtils.setSP(ctx, "sort_1_text", tvSort.getText().toString());
				}else if(i==1){
					MtUtils.setSP(ctx, "sort_2_text", tvSort.getText().toString());
				}else if(i==2){
					MtUtils.setSP(ctx, "sort_3_text", tvSort.getText().toString());
				}
				// The button must carry a tag, or the exception is swallowed by the catch below
				// and no further rows are built.
				if(btnEditReset.getTag().toString().equalsIgnoreCase("reset")){
					ivSort.setImageResource(R.drawable.img_delete_item);
					relImgClick.setVisibility(View.VISIBLE);
				}else{
					relImgClick.setVisibility(View.GONE);
				}
				// Toggles this row's delete button, then rotates the icon to match the new
				// visibility.
				relImgClick.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(btnSort.getVisibility()== View.VISIBLE)
							btnSort.setVisibility(View.GONE);
						else
							btnSort.setVisibility(View.VISIBLE);
						setAnimation(btnSort,ivSort);
					}
				});
				btnSort.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deleting a field also clears any filter stored for it, and the plus
						// button becomes usable again since fewer than three fields remain.
						resetFilter(tvSort.getText().toString());
						btnPlus.setClickable(true);
						// Every key holding the label is blanked, then showSort rebuilds the rows
						// and rewrites the remaining labels into the keys in list order.
						if(calSortOrder.contains(revSortOrder.get(j))){
							calSortOrder.remove(revSortOrder.get(j));
							if(MtUtils.getSP(ctx, "cal_sort_key_1", "").equals(revSortOrder.get(j))){
								MtUtils.setSP(ctx, "cal_sort_key_1", "");
								}
								if(MtUtils.getSP(ctx, "cal_sort_key_2", "").equals(revSortOrder.get(j))){
								MtUtils.setSP(ctx, "cal_sort_key_2", "");
								}
								if(MtUtils.getSP(ctx, "cal_sort_key_3", "").equals(revSortOrder.get(j))){
								MtUtils.setSP(ctx, "cal_sort_key_3", "");
								}
								if(calSortOrder.size()==0){
									calSortOrder.clear();
									revSortOrder.clear();
									llSort.setVisibility(View.GONE);
								}
							}
						if(calSortOrder.size()>=0){
							showSort();
						}
					}
				});
				// In edit mode a tap moves the label to the front; otherwise it asks the host to
				// filter by it.
				llSort.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(btnEditReset.getTag().toString().equalsIgnoreCase("reset")){
							if(calSortOrder.contains(revSortOrder.get(j))){
								calSortOrder.remove(revSortOrder.get(j));
								// Only the first key that matches is blanked, because of the
								// else-if chain.
								if(MtUtils.getSP(ctx, "cal_sort_key_1", "").equals(revSortOrder.get(j))){
									MtUtils.setSP(ctx, "cal_sort_key_1", "");
								}
								else if(MtUtils.getSP(ctx, "cal_sort_key_2", "").equals(revSortOrder.get(j))){
									MtUtils.setSP(ctx, "cal_sort_key_2", "");
								}
								else if(MtUtils.getSP(ctx, "cal_sort_key_3", "").equals(revSortOrder.get(j))){
									MtUtils.setSP(ctx, "cal_sort_key_3", "");
								}
							}
							// Example: [A, B, C] with C tapped gives [C, A, B]; showSort keeps
							// that order because the reloaded keys A and B are already present and
							// key 3 was blanked.
							ArrayList<String> mrSortTemp=new ArrayList<String>();
							mrSortTemp.add(revSortOrder.get(j));
							mrSortTemp.addAll(calSortOrder);
							calSortOrder.clear();
							calSortOrder.addAll(mrSortTemp);
							showSort();
						}else
							callBack.caliFilterRecordFrag(tvSort.getText().toString());
					}
								});
				llCalSort.addView(child);
			}
		}catch (Exception e) {}
		// Runs even if building the rows failed, so the MtUtils order fields always reflect the
		// text keys written so far.
		setSortOrder();
	}
	
	private void registerListener() {
		btnPlus.setOnClickListener(this);
		btnEditReset.setOnClickListener(this);
		btnAllRecords.setOnClickListener(this);
		btnEditDone.setOnClickListener(this);
		// llCalSort is looked up here rather than in findViews; registerListener must still run
		// before showSort.
		llCalSort=(LinearLayout)vg.findViewById(R.id.ll_cal_sort);
		
	}
	
	private void findViews() {
		btnPlus = (TextView) vg.findViewById(R.id.txt_plus);
		btnEditReset = (Button) vg.findViewById(R.id.btn_edit_reset);
		tvMsg=(TextView)vg.findViewById(R.id.tv_msg);
		tvMsg2=(TextView)vg.findViewById(R.id.tv_msg_2);
		rlSortOptions=(RelativeLayout)vg.findViewById(R.id.rl_sort_options);
		btnAllRecords=(TextView)vg.findViewById(R.id.txt_allrecords);
		btnEditDone=(TextView)vg.findViewById(R.id.txt_edit_done);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_edit_done:
			// Publishes the current order into MtUtils before the host reloads the records.
			setSortOrder();
			callBack.calRecordsFromArrangeFrag();
			break;
			
		case R.id.txt_allrecords:
			callBack.calRecordsFromArrangeFrag();
			break;
		case R.id.txt_plus:
			showDialog();
			break;
		case R.id.btn_edit_reset:
			if(btnEditReset.getTag().toString().equals("edit")){
				// Edit mode is entered only when at least one field exists; otherwise the tag
				// stays "edit" and only the refresh below runs.
				if(calSortOrder.size()>0){
					btnEditReset.setTag("reset");
					btnEditReset.setText(getString(R.string.reset));
					tvMsg.setVisibility(View.GONE);
					tvMsg2.setVisibility(View.VISIBLE);
					btnEditDone.setVisibility(View.VISIBLE);
					btnAllRecords.setVisibility(View.GONE);
					if(calSortOrder.size()==3)
						btnPlus.setClickable(false);
					else
						btnPlus.setClickable(true);
				}
			}
			else{
				// Leaving edit mode wipes every sort key, sort text, filter key and the matching
				// MtUtils statics, so the refresh below shows no rows.
				btnEditReset.setTag("edit");
				btnEditReset.setText(getString(R.string.edit));
				tvMsg.setVisibility(View.VISIBLE);
				tvMsg2.setVisibility(View.GONE);
				btnEditDone.setVisibility(View.GONE);
				btnAllRecords.setVisibility(View.VISIBLE);
				MtUtils.setSP(ctx, "cal_sort_key_1", "");
				MtUtils.setSP(ctx, "cal_sort_key_2", "");
				MtUtils.setSP(ctx, "cal_sort_key_3", "");
				MtUtils.setSP(ctx, "sort_1_text", "");
				MtUtils.setSP(ctx, "sort_2_text", "");
				MtUtils.setSP(ctx, "sort_3_text", "");
				calSortOrder.clear();
				revSortOrder.clear();
				MtUtils.calibrationOrderBy1="";
				MtUtils.calibrationOrderBy2="";
				MtUtils.calibrationOrderBy3="";
				MtUtils.setSP(ctx, "key_cal_device_name", "");
				MtUtils.setSP(ctx, "key_cal_date_time", "");
				MtUtils.setSP(ctx, "key_cal_measurement_type", "");
				MtUtils.calibrationMeasurmentType="";
				MtUtils.calibrationDate="";
				MtUtils.calibrationDeviceName="";
				btnPlus.setClickable(true);
			}
			showSort();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Compares against literal English labels; any other text leaves all filters untouched.
	 */
	private void resetFilter(String filterText) {
		if(filterText.equals("Device name")){
			MtUtils.setSP(ctx, "key_cal_device_name", "");
			MtUtils.calibrationDeviceName="";
		}else if(filterText.equals("Date and Time")){
			MtUtils.setSP(ctx, "key_cal_date_time", "");
			MtUtils.calibrationDate="";
		}else if(filterText.equals("Measurement Type")){
			MtUtils.setSP(ctx, "key_cal_measurement_type", "");
			MtUtils.calibrationMeasurmentType="";
		}
	}
	
	private void setAnimation(final Button btnSort,final View ivCorrect) {
		Animation rotation;
		// Called after the row's visibility toggle, so GONE means the delete button was just
		// hidden and the forward rotation plays; otherwise the reverse one. Both branches set the
		// same image when it ends.
		if(btnSort.getVisibility()==View.GONE)
			rotation = AnimationUtils.loadAnimation(ctx, R.anim.anim_rotation);
		else
			rotation = AnimationUtils.loadAnimation(ctx, R.anim.anim_rotation_anti);
		ivCorrect.startAnimation(rotation);
		rotation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(btnSort.getVisibility()==View.GONE){
					((ImageView)ivCorrect).setImageResource(R.drawable.img_delete_item);
				}else{
					((ImageView)ivCorrect).setImageResource(R.drawable.img_delete_item);
				}
			}
		});
	}
	
	/**
	 * Copies each stored row text into its MtUtils order field, an empty text giving an empty
	 * field, then calls MtUtils.getCalSortOrder.
	 */
	private void setSortOrder() {
		if(MtUtils.getSP(ctx, "sort_1_text","").length()>0)
			MtUtils.calibrationOrderBy1=MtUtils.getSP(ctx, "sort_1_text","");
		else
			MtUtils.calibrationOrderBy1="";
		if(MtUtils.getSP(ctx, "sort_2_text","").length()>0)
			MtUtils.calibrationOrderBy2=MtUtils.getSP(ctx, "sort_2_text","");
		else
			MtUtils.calibrationOrderBy2="";
		if(MtUtils.getSP(ctx, "sort_3_text","").length()>0)
			MtUtils.calibrationOrderBy3=MtUtils.getSP(ctx, "sort_3_text","");
		else
			MtUtils.calibrationOrderBy3="";
		MtUtils.getCalSortOrder();
	}
	
	private void showDialog() {
		// Each dialog starts with no choice, whatever an earlier one left.
		itemChoosen=0;
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_sort);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		Button btnCancel,btnApply;
		final TextView _tvSort1,_tvSort2,_tvSort3,_tvSort4;
		btnCancel 	= (Button) dialog.findViewById(R.id.btn_cancel);
		btnApply 	= (Button) dialog.findViewById(R.id.btn_apply);
		_tvSort1 	= (TextView) dialog.findViewById(R.id.tv_sort_1);
		_tvSort2 	= (TextView) dialog.findViewById(R.id.tv_sort_2);
		_tvSort3 	= (TextView) dialog.findViewById(R.id.tv_sort_3);
		_tvSort4 	= (TextView) dialog.findViewById(R.id.tv_sort_4);
		// The fourth option is never offered here, and options already in the list are hidden so a
		// label cannot be added twice.
		_tvSort4.setVisibility(View.GONE);
		if(calSortOrder.contains(getString(R.string.cal_sort_device_name)))
			_tvSort1.setVisibility(View.GONE);
		if(calSortOrder.contains(getString(R.string.cal_sort_date_time)))
			_tvSort2.setVisibility(View.GONE);
		if(calSortOrder.contains(getString(R.string.cal_sort_measurement_type)))
			_tvSort3.setVisibility(View.GONE);
		
		_tvSort1.setText(getString(R.string.cal_sort_device_name));
		_tvSort2.setText(getString(R.string.cal_sort_date_time));
		_tvSort3.setText(getString(R.string.cal_sort_measurement_type));
		
		// Each option tap records its number and highlights only that option; a later tap replaces
		// the choice.
		_tvSort1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemChoosen=1;
				_tvSort1.setBackground(ctx.getResources().getDrawable(R.drawable.bg_sort_items));
				_tvSort2.setBackground(null);
				_tvSort3.setBackground(null);
			}
		});
		_tvSort2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemChoosen=2;
				_tvSort1.setBackground(null);
				_tvSort2.setBackground(ctx.getResources().getDrawable(R.drawable.bg_sort_items));
				_tvSort3.setBackground(null);
			}
		});
		_tvSort3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				itemChoosen=3;
				_tvSort1.setBackground(null);
				_tvSort2.setBackground(null);
				_tvSort3.setBackground(ctx.getResources().getDrawable(R.drawable.bg_sort_items));
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Restores the first message unless all three fields are already chosen.
				if(calSortOrder!=null&& calSortOrder.size()==3)
					tvMsg.setVisibility(View.GONE);
				else
					tvMsg.setVisibility(View.VISIBLE);
			}
		});
		btnApply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Apply with no option tapped adds nothing but still refreshes the rows.
				if(itemChoosen==1)
					calSortOrder.add(getString(R.string.cal_sort_device_name));
				else if(itemChoosen==2)
					calSortOrder.add(getString(R.string.cal_sort_date_time));
				else if(itemChoosen==3)
					calSortOrder.add(getString(R.string.cal_sort_measurement_type));
				// Outside edit mode the second message is hidden; in edit mode it stays visible.
				if(btnEditReset.getTag().toString().equals("edit"))
					tvMsg2.setVisibility(View.GONE);
				else
					tvMsg2.setVisibility(View.VISIBLE);
				btnEditReset.setVisibility(View.VISIBLE);
				showSort();
				itemChoosen=0;
				// Checked after the refresh so that picking the third field disables the plus
				// button.
				if(calSortOrder!=null&& calSortOrder.size()==3)
					btnPlus.setClickable(false);
			}
		});
		dialog.show();
	}
}
