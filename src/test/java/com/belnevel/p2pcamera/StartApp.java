/*
 * Starts the app from the launch intent its package manager reports and follows the chain of
 * activities. Each one is built, given five seconds of main-looper time, and replaced by the
 * activity it started if it is finishing. The chain ends at the first activity that stays open, or
 * at one that finishes without starting another. That screen's class and visible texts are
 * printed, and it is drawn at 480x800 into target/start.png.
 */
package com.belnevel.p2pcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would (README: the start command): the launcher activity that the
 * manifest names, then each activity it opens, until the first screen stays. Prints that screen's
 * activity and texts, and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity shown = null;
		while (intent != null) {
			Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			shown = Robolectric.buildActivity(next, intent).setup().get();
			// Five seconds of looper time let timed steps, such as a splash delay, finish before
			// the activity is checked.
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			// A finishing activity that started nothing yields null here, so the loop stops and
			// that activity is what gets printed.
			intent = shown.isFinishing() ? shadowOf(shown).getNextStartedActivity() : null;
		}
		System.out.println("Showing: " + shown.getClass().getName());
		View root = shown.getWindow().getDecorView();
		printTexts(root);
		// The window is measured and laid out at an exact 480x800 so drawing has a defined size
		// that matches the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; if the target folder does not exist
		// there, opening the stream throws.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved as " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextView subclasses, so their non-empty texts are printed as
		// well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
