/*
 * Starts one activity under Robolectric the way the launcher does and draws its window into a
 * bitmap. Any dialog that is showing is laid centred over a dimmed copy of the screen. The bitmap
 * is saved as a PNG, and the visible texts of both the screen and the dialog are printed.
 */
package com.aldalio.minitools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * README's start command: opens a screen of the app under Robolectric (the host) as Android starts
 * it, writes a PNG screenshot and prints the texts it shows. Run only when asked for by name:
 * mvn -q test -Dtest=StartApp [-Dactivity=class name] [-Dscreenshot=file.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// With no -Dactivity the menu screen is started. The name must be the full name of an
		// Activity subclass, or Class.forName or asSubclass throws.
		String name = System.getProperty("activity", MenuScreenActivity.class.getName());
		String file = System.getProperty("screenshot", "screenshot.png");
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.aldalio.minitools", name);
		// setup() drives the activity through create, start and resume, so its views are laid out
		// before drawing.
		Activity activity = Robolectric.buildActivity(
				Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		// Runs work posted to the main thread, such as a dialog shown on start, before the screen
		// is drawn.
		ShadowLooper.idleMainLooper();

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		System.out.println("Screen " + name + ":");
		printTexts(screen);

		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View box = dialog.getWindow().getDecorView();
			// Alpha 128 of 255 darkens the screen about halfway behind the dialog.
			canvas.drawColor(Color.argb(128, 0, 0, 0));
			canvas.save();
			// Centres the dialog: a 480 px wide bitmap and a 300 px wide box give an x offset of
			// 90 px.
			canvas.translate((bitmap.getWidth() - box.getWidth()) / 2f, (bitmap.getHeight() - box.getHeight()) / 2f);
			box.draw(canvas);
			canvas.restore();
			System.out.println("Dialog:");
			printTexts(box);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}

	/**
	 * Walks the view tree depth first and skips any view that is not visible, together with its
	 * children. A TextView with text prints its text; any other view prints its content
	 * description in brackets.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println("  [" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
