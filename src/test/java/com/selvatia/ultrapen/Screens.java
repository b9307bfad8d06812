package com.selvatia.ultrapen;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvatia.ultrapen.ui.CaliFragment;
import com.selvatia.ultrapen.ui.MainActivity;
import com.selvatia.ultrapen.utils.MtUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Base of the screen tests: starts MainActivity as Host does and drives it as a user does, by the ids of
 * the views on the screen and in the last dialog shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

	protected MainActivity activity;

	@Before
	public void startApp() {
		// The screens share their state in statics, which outlive an app: each test starts as a fresh install.
		MtUtils.measState = 0;
		MtUtils.calState = 0;
		MtUtils.currentFragmentCount = 0;
		MtUtils.resetCalSortFilterKey(RuntimeEnvironment.getApplication());
		MtUtils.resetMrSortFilterKey(RuntimeEnvironment.getApplication());
		CaliFragment.calButtonClicked = false;
		activity = Host.start().get();
	}

	protected void idle(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	protected View view(int id) {
		return activity.findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected void click(int id) {
		view(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	protected void clickInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The texts of the view textId in each row of the list listId. */
	protected List<String> rows(int listId, int textId) {
		List<String> texts = new ArrayList<String>();
		ViewGroup list = (ViewGroup) view(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** Taps row i of the list listId (on its view clickId, or on the row itself when clickId is 0). */
	protected void clickRow(int listId, int i, int clickId) {
		View row = ((ViewGroup) view(listId)).getChildAt(i);
		(clickId == 0 ? row : row.findViewById(clickId)).performClick();
		ShadowLooper.idleMainLooper();
	}
}
