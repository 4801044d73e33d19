/*
 * Robolectric tests of the menu screen. Each of the seven tool icons must start its own activity,
 * and the logo must open IConstants.OPERA_URL in a VIEW intent. A dialog with More Apps, Help and
 * Close buttons must appear on the first start only.
 */
package com.aldalio.minitools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenActivityTest {

	@Test
	public void eachIconOpensItsTool() {
		MenuScreenActivity menu = Robolectric.setupActivity(MenuScreenActivity.class);
		// icons and tools are read by the same index, so their orders must match.
		int[] icons = { R.id.compassImg, R.id.bubbleImg, R.id.calcImg, R.id.flashlightImg,
				R.id.stopwatchImg, R.id.timerImg, R.id.thermoImg };
		Class<?>[] tools = { com.calmeno.compass.CompassActivity.class, com.calmeno.bubblelevel.Level.class,
				com.calmeno.percentagecalculator.MainActivity.class, com.calmeno.flashlighttool.MainActivity.class,
				com.calmeno.simplestopwatch.MainActivity.class, com.calmeno.timer.MainActivity.class,
				com.calmeno.thermometer.MainActivity.class };
		for (int i = 0; i < icons.length; i++) {
			menu.findViewById(icons[i]).performClick();
			// getNextStartedActivity takes the intent off Robolectric's queue, so each pass checks
			// only the activity its own click started.
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(tools[i].getName(), started.getComponent().getClassName());
		}

		menu.findViewById(R.id.aldalioImg).performClick();
		Intent web = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(IConstants.OPERA_URL, web.getDataString());
	}

	@Test
	public void firstRunDialogShowsOnlyOnTheFirstStart() {
		MenuScreenActivity menu = Robolectric.setupActivity(MenuScreenActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertNotNull(((TextView) dialog.findViewById(R.id.websiteText)).getText());
		assertEquals("More Apps", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("Help", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's posted work run before the started intent is read.
		ShadowLooper.idleMainLooper();
		assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());

		// Clears the recorded dialogs, so a null after the second start shows that no new dialog
		// appeared.
		ShadowAlertDialog.reset();
		// A second start in the same test, with whatever state the first start left behind.
		Robolectric.setupActivity(MenuScreenActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
