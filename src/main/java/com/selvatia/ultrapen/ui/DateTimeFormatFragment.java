/*
 * Settings screen for two display preferences kept through MtUtils. A 24-hour checkbox is saved
 * under SP_KEY_24_HOUR on every change, and a date format is picked in a dialog from three fixed
 * strings. Both are loaded from storage when the view is created. Dialog row taps only change
 * selectedText; OK saves it and updates the label, while Cancel reloads it from storage. The
 * preferences label pops the back stack.
 */
package com.selvatia.ultrapen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvatia.ultrapen.R;
import com.selvatia.ultrapen.utils.MtConfig;
import com.selvatia.ultrapen.utils.MtUtils;

public class DateTimeFormatFragment extends Fragment implements OnCheckedChangeListener, OnClickListener {

    private ViewGroup vg;
    private CheckBox cbOnOff;
    private TextView btnPreferences, tvDateFormat;
    private Context ctx;
    private LinearLayout llDateFormat;
    private Spinner sFormat;
    private Dialog dialog;
    /**
     * The pending date-format choice: between dialogs it holds the stored value, and it is what OK
     * saves.
     */
    private String selectedText = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used for MtUtils storage calls and for building the dialog; the Fragment lifecycle sets
        // it before onCreateView runs.
        ctx = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vg = (ViewGroup) inflater.inflate(R.layout.lay_date_time, container, false);

        // Views must be found before listeners are registered and the checkbox is set, because
        // both use these fields.
        findViews();

        registerListener();


        // Any stored value other than exactly "false" checks the box. The listener is already
        // registered, so this setChecked(true) fires it and rewrites the stored value as "true".
        if (MtUtils.getSP(ctx, MtConfig.SP_KEY_24_HOUR, "false").equals("false")) {
            cbOnOff.setChecked(false);
        } else {
            cbOnOff.setChecked(true);
        }

        // The label and selectedText both default to the USA format when nothing is stored.
        // selectedText is what OK saves.
        tvDateFormat.setText(MtUtils.getSP(ctx, MtConfig.SP_KEY_DATE_FORMAT, "MM-DD-YY (USA)"));
        selectedText = MtUtils.getSP(ctx, MtConfig.SP_KEY_DATE_FORMAT, "MM-DD-YY (USA)");
        return vg;
    }

    private void registerListener() {
        cbOnOff.setOnCheckedChangeListener(this);
        btnPreferences.setOnClickListener(this);
        llDateFormat.setOnClickListener(this);
    }

    private void findViews() {
        cbOnOff = (CheckBox) vg.findViewById(R.id.cb_on_off);
        btnPreferences = (TextView) vg.findViewById(R.id.txt_preferences);
        llDateFormat = (LinearLayout) vg.findViewById(R.id.ll_date_format);
        tvDateFormat = (TextView) vg.findViewById(R.id.tv_date_format);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_on_off:
                // Saved as the text "true" or "false", which is what onCreateView checks.
                MtUtils.setSP(ctx, MtConfig.SP_KEY_24_HOUR, isChecked + "");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_preferences:
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            // Opens the picker; the choice stays in selectedText until OK saves it.
            case R.id.ll_date_format:
                String[] format = new String[]{"DD-MM-YYYY (int)", "MM-DD-YY (USA)", "YYYY-MM-DD (int)"};
                showCustomDailog(format);
                break;

        }
    }

    /**
     * Builds a new Dialog on every open from dialog_listview, which has five rows of which only
     * the first three are shown. With setCancelable(false), back and outside taps do nothing, so
     * the dialog closes only through OK or Cancel.
     */
    private void showCustomDailog(String array[]) {
        dialog = new Dialog(ctx);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // Window features must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_listview);

        TextView tv = (TextView) dialog.findViewById(R.id.tv_title);
        tv.setText("Date Format");
        final LinearLayout ll_item1 = (LinearLayout) dialog.findViewById(R.id.ll_item1);
        final LinearLayout ll_item2 = (LinearLayout) dialog.findViewById(R.id.ll_item2);
        final LinearLayout ll_item3 = (LinearLayout) dialog.findViewById(R.id.ll_item3);
        final LinearLayout ll_item4 = (LinearLayout) dialog.findViewById(R.id.ll_item4);
        final LinearLayout ll_item5 = (LinearLayout) dialog.findViewById(R.id.ll_item5);
        final TextView tv_item1 = (TextView) dialog.findViewById(R.id.tv_item1);
        final TextView tv_item2 = (TextView) dialog.findViewById(R.id.tv_item2);
        final TextView tv_item3 = (TextView) dialog.findViewById(R.id.tv_item3);

        ll_item1.setVisibility(View.VISIBLE);
        ll_item2.setVisibility(View.VISIBLE);
        ll_item3.setVisibility(View.VISIBLE);
        ll_item4.setVisibility(View.GONE);
        ll_item5.setVisibility(View.GONE);
        tv_item1.setText("DD-MM-YYYY (int)");
        tv_item2.setText("MM-DD-YY (USA)");
        tv_item3.setText("YYYY-MM-DD (int)");

        // Each row handler greys its own row, whitens the others and takes its text as the pending
        // choice. No row is greyed when the dialog opens, even though selectedText already holds
        // the stored value.
        ll_item1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_item1.setBackgroundColor(Color.LTGRAY);
                ll_item2.setBackgroundColor(Color.WHITE);
                ll_item3.setBackgroundColor(Color.WHITE);
                ll_item4.setBackgroundColor(Color.WHITE);
                selectedText = tv_item1.getText().toString();
            }
        });

        ll_item2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_item1.setBackgroundColor(Color.WHITE);
                ll_item2.setBackgroundColor(Color.LTGRAY);
                ll_item3.setBackgroundColor(Color.WHITE);
                ll_item4.setBackgroundColor(Color.WHITE);
                selectedText = tv_item2.getText().toString();
            }
        });

        ll_item3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_item1.setBackgroundColor(Color.WHITE);
                ll_item2.setBackgroundColor(Color.WHITE);
                ll_item3.setBackgroundColor(Color.LTGRAY);
                ll_item4.setBackgroundColor(Color.WHITE);
                selectedText = tv_item3.getText().toString();
            }
        });

        TextView textViewOk = (TextView) dialog.findViewById(R.id.tv_ok);
        textViewOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and storage receive the same string, so the label shown on the next
                // visit matches what OK saved.
                tvDateFormat.setText(selectedText);
                MtUtils.setSP(ctx, MtConfig.SP_KEY_DATE_FORMAT, selectedText);
                dialog.dismiss();
            }
        });

        TextView textViewCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        textViewCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops any tapped choice, so pressing OK without a tap on the next open saves the
                // stored format unchanged.
                selectedText = MtUtils.getSP(ctx, MtConfig.SP_KEY_DATE_FORMAT, "MM-DD-YY (USA)");
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }
}
