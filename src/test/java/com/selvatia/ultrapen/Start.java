package com.selvatia.ultrapen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvatia.ultrapen.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import pen.StandInPen;

/**
 * The start command (`mvn -q test -Dtest=Start`): runs MainActivity under Robolectric as the app starts on a
 * device, prints the texts that the screen shows and writes a screenshot to target/start.png. With
 * `-Dpen=PTBT1` (to PTBT5) the stand-in pen of that model is near the phone and awake, so the Connect screen lists
 * it and a tap pairs and connects it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		String model = System.getProperty("pen", "");
		if (model.length() > 0) {
			System.out.println("Stand-in pen: " + StandInPen.attach(model).name());
		}
		MainActivity activity = Host.start().get();
		// The Connect screen lists the pens when its first scan ends, 3 s after it opens.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
