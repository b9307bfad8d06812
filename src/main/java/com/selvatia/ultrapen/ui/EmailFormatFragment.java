/*
 * Shows the stored email format and lets the user change it through a three-option list dialog.
 * Tapping the format row opens showCustomDailog. Picking a row there highlights it, records its
 * text in selectedText and sets selectTag. OK then opens showWarningDialog with that text, and
 * only that second dialog's OK writes the format to shared preferences and to the on-screen label.
 * The Preferences button pops the back stack. ctx comes from onAttach and must be set before
 * onCreateView reads preferences.
 */
package com.selvatia.ultrapen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;

public class EmailFormatFragment extends Fragment implements OnClickListener {

	private ViewGroup vg;
	private Dialog d;
	private TextView btnPreferences;
	private Context ctx;
	private LinearLayout llEmailFormat;
	private TextView tvEmailFormat;
	private Spinner sFormat;
	private boolean warningMsg;
	/**
	 * Format picked in the list dialog but not yet confirmed; it is reloaded from the stored value
	 * when that dialog is cancelled.
	 */
	private String selectedText = "";
	/**
	 * True only after a row has been tapped in the current list dialog; while it is false, OK just
	 * dismisses without asking anything.
	 */
	private boolean selectTag = false;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the Context for preference reads and writes and for building both dialogs.
		ctx = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vg = (ViewGroup) inflater.inflate(R.layout.lay_email_format, container,
				false);
		findViews();
		registerListener();
		warningMsg = false;
		// The label falls back to .csv when nothing is stored, whereas selectedText below falls
		// back to an empty string, so the two can differ until a choice is saved.
		String emailFormat = MtUtils.getSP(ctx, MtConfig.SP_KEY_EMAIL_FORMAT,
				".csv");
		tvEmailFormat.setText(emailFormat);
		selectedText = MtUtils.getSP(ctx, MtConfig.SP_KEY_EMAIL_FORMAT, "");
		return vg;
	}

	private void registerListener() {
		llEmailFormat.setOnClickListener(this);
		btnPreferences.setOnClickListener(this);
	}

	private void findViews() {
		llEmailFormat = (LinearLayout) vg.findViewById(R.id.ll_email);
		tvEmailFormat = (TextView) vg.findViewById(R.id.tv_email_format);
		btnPreferences = (TextView) vg.findViewById(R.id.txt_preferences);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_preferences:
			getActivity().getSupportFragmentManager().popBackStack();
			break;

		case R.id.ll_email:
			String format[] = { ".xls", ".xlsx", ".csv" };
			showCustomDailog(format);
			break;

		}

	}

	/**
	 * Builds a new non-cancelable dialog on each call and stores it in d so the OK and Cancel
	 * handlers can dismiss it. The layout has five rows, but only the first three are shown,
	 * labelled .xls, .xlsx and .csv.
	 */
	private void showCustomDailog(String format[]) {
		d = new Dialog(ctx);
		Window window = d.getWindow();
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_listview);
		TextView tv = (TextView) d.findViewById(R.id.tv_title);
		tv.setText("Email Format");
		// Clearing the flag here means that reopening the dialog and pressing OK without tapping a
		// row saves nothing.
		selectTag = false;

		final LinearLayout ll_item1 = (LinearLayout) d
				.findViewById(R.id.ll_item1);
		final LinearLayout ll_item2 = (LinearLayout) d
				.findViewById(R.id.ll_item2);
		final LinearLayout ll_item3 = (LinearLayout) d
				.findViewById(R.id.ll_item3);
		final LinearLayout ll_item4 = (LinearLayout) d
				.findViewById(R.id.ll_item4);
		final LinearLayout ll_item5 = (LinearLayout) d
				.findViewById(R.id.ll_item5);

		final TextView tv_item1 = (TextView) d.findViewById(R.id.tv_item1);
		final TextView tv_item2 = (TextView) d.findViewById(R.id.tv_item2);
		final TextView tv_item3 = (TextView) d.findViewById(R.id.tv_item3);
		final TextView tv_item4 = (TextView) d.findViewById(R.id.tv_item4);

		ll_item1.setVisibility(View.VISIBLE);
		ll_item2.setVisibility(View.VISIBLE);
		ll_item3.setVisibility(View.VISIBLE);
		ll_item4.setVisibility(View.GONE);
		ll_item5.setVisibility(View.GONE);

		tv_item1.setText(".xls");
		tv_item2.setText(".xlsx");
		tv_item3.setText(".csv");

		// Each row handler greys its own row, whitens the others and copies its label into
		// selectedText, so the last row tapped wins; e.g. tapping .xls then .csv leaves
		// selectedText as .csv.
		ll_item1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectTag = true;
				ll_item1.setBackgroundColor(Color.LTGRAY);
				ll_item2.setBackgroundColor(Color.WHITE);
				ll_item3.setBackgroundColor(Color.WHITE);
				ll_item4.setBackgroundColor(Color.WHITE);

				selectedText = tv_item1.getText().toString();
			}
		});

		ll_item2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectTag = true;
				ll_item1.setBackgroundColor(Color.WHITE);
				ll_item2.setBackgroundColor(Color.LTGRAY);
				ll_item3.setBackgroundColor(Color.WHITE);
				ll_item4.setBackgroundColor(Color.WHITE);
				selectedText = tv_item2.getText().toString();
			}
		});

		ll_item3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectTag = true;
				ll_item1.setBackgroundColor(Color.WHITE);
				ll_item2.setBackgroundColor(Color.WHITE);
				ll_item3.setBackgroundColor(Color.LTGRAY);
				ll_item4.setBackgroundColor(Color.WHITE);
				selectedText = tv_item3.getText().toString();
			}
		});

		ll_item4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectTag = true;
				ll_item1.setBackgroundColor(Color.WHITE);
				ll_item2.setBackgroundColor(Color.WHITE);
				ll_item3.setBackgroundColor(Color.WHITE);
				ll_item4.setBackgroundColor(Color.LTGRAY);
				selectedText = tv_item4.getText().toString();
			}
		});

		TextView textViewOk = (TextView) d.findViewById(R.id.tv_ok);
		textViewOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The .mlc value gets its own pair of message strings, and any other tapped choice
				// gets the second pair; either way the choice is saved only if the user confirms
				// the warning.
				if (selectedText.equals(".mlc") && selectTag) {

					showWarningDialog(
							getString(R.string.app_pref_email_format_msg_3_1),
							getString(R.string.app_pref_email_format_msg_3_2),
							selectedText);

				} else if (selectTag) {
					showWarningDialog(
							getString(R.string.app_pref_email_format_msg_2_1),
							getString(R.string.app_pref_email_format_msg_2_2),
							selectedText);
				}

				// The list dialog closes right after the warning is shown, so the warning is left
				// on screen by itself.
				selectTag = false;
				d.dismiss();

			}
		});

		TextView textViewCancel = (TextView) d.findViewById(R.id.tv_cancel);
		textViewCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancel drops the tapped choice by reloading the stored format, so a later OK
				// cannot save it.
				selectedText = MtUtils.getSP(ctx,
						MtConfig.SP_KEY_EMAIL_FORMAT, "");
				selectTag = false;
				d.dismiss();
			}
		});

		// Back presses and outside touches cannot close it, so only OK or Cancel end it, and both
		// reset selectTag.
		d.setCancelable(false);

		d.show();
	}

	/**
	 * format is captured by the OK handler; Cancel dismisses without saving and keeps the earlier
	 * stored value.
	 */
	private void showWarningDialog(String msg1, String msg2, final String format) {
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.lay_email_dialog);
		// A transparent window background leaves only the layout's own drawing visible instead of
		// the default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView tvMsg1 = (TextView) dialog.findViewById(R.id.tv_msg_1);
		TextView tvMsg2 = (TextView) dialog.findViewById(R.id.tv_msg_2);

		LinearLayout layout = (LinearLayout) dialog
				.findViewById(R.id.ll_dismiss);

		TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		TextView tvOk = (TextView) dialog.findViewById(R.id.tv_ok);
		tvMsg1.setText(msg1);
		tvMsg2.setText(msg2);

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvEmailFormat.setText(format);
				// Label and preference are updated together, so the screen matches what
				// onCreateView will read next time.
				MtUtils.setSP(ctx, MtConfig.SP_KEY_EMAIL_FORMAT, format);
				dialog.dismiss();
			}

		});
		dialog.show();
	}

}
