/*
 * Robolectric tests for the flashlight screen, opened through the menu's flashlight icon. The
 * preview surface's holder callbacks are driven by hand through surface, because the screen opens
 * the camera on surface creation and releases it on surface destruction. Flash state is checked
 * through the camera's shared Parameters and the flashOn and screenOn preferences. Buttons and
 * backgrounds are checked by comparing the resource id each drawable was created from with
 * R.drawable ids. One test replaces Camera.open with a failing shadow to check the not-available
 * alert.
 */
package com.calmeno.flashlighttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.aldalio.minitools.MenuScreenActivity;
import com.aldalio.minitools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {

	/**
	 * The app's default preferences, where the screen stores flashOn and screenOn; tests both read
	 * them and preset them before opening.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
			RuntimeEnvironment.getApplication());

	@Before
	public void setUp() {
		// Lets any MediaPlayer the screens create prepare without real media.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** Opens the flashlight the way a user does: the menu's flashlight icon. */
	private static ActivityController<MainActivity> openFromMenu() {
		MenuScreenActivity menu = Robolectric.setupActivity(MenuScreenActivity.class);
		menu.findViewById(R.id.flashlightImg).performClick();
		// setup() takes the flashlight activity through create, start and resume; the surface is
		// still not created at this point.
		return Robolectric.buildActivity(MainActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
	}

	/** What the window does to the preview surface when the screen shows or goes. */
	private static void surface(Activity a, boolean created) {
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((PreviewSurface) a.findViewById(R.id.surface)).getFakeSurfaceHolder();
		// The callbacks are copied first so that a callback which adds or removes holder callbacks
		// does not disturb the iteration.
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
			if (created)
				c.surfaceCreated(holder);
			else
				c.surfaceDestroyed(holder);
		}
	}

	/** Robolectric's cameras share one Parameters per camera id. */
	private static String flashMode() {
		// Opening camera 0 here yields Parameters shared with the activity's camera, so the flash
		// mode it sets is visible; after the activity's camera is released, the last mode set
		// still shows.
		return Camera.open().getParameters().getFlashMode();
	}

	private static int background(Activity a, int id) {
		// Returns the resource id the view's background drawable was inflated from, so it can be
		// compared with R.drawable constants.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static int image(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void buttonsSwitchTorchAndScreenLightAndNewStartShowsThem() {
		ActivityController<MainActivity> c = openFromMenu();
		MainActivity a = c.get();
		// Creating the surface is what opens the camera and starts the preview, so the torch can
		// be switched from here on.
		surface(a, true);
		assertEquals(R.drawable.flash_off, background(a, R.id.flashOnOffImg));
		assertEquals(R.drawable.screen_off, background(a, R.id.screenOnOffImg));

		click(a, R.id.flashOnOffImg);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertTrue(prefs.getBoolean("flashOn", false));
		assertEquals(R.drawable.flash_on, background(a, R.id.flashOnOffImg));
		assertEquals(R.drawable.bg_flashlight_on, background(a, R.id.bgLayout));

		// The torch picture is a flash button too.
		click(a, R.id.flashlightBtnImg);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		assertFalse(prefs.getBoolean("flashOn", true));
		assertEquals(R.drawable.flash_off, background(a, R.id.flashOnOffImg));
		assertEquals(R.drawable.background, background(a, R.id.bgLayout));

		click(a, R.id.screenOnOffImg);
		assertTrue(prefs.getBoolean("screenOn", false));
		assertEquals(R.drawable.screen_on, background(a, R.id.screenOnOffImg));
		assertEquals(R.drawable.flashlight_outline, image(a, R.id.flashlightImg));
		// Turning the screen light on swaps the torch picture for an outline and empties the back
		// bar.
		assertEquals(R.drawable.empty, background(a, R.id.backBarLayout));
		// Leaves both flash and screen light stored as on, for the new start below to show.
		click(a, R.id.flashOnOffImg);

		// The menu button only finishes the activity, so the lifecycle is run by hand, destroying
		// the surface between stop and destroy as a window would.
		click(a, R.id.menuBtn);
		assertTrue(a.isFinishing());
		c.pause().stop();
		surface(a, false);
		c.destroy();

		// The new screen shows the stored state even before its surface exists: flash on, screen
		// on, and an empty background because the screen light owns it.
		MainActivity again = openFromMenu().get();
		assertEquals(R.drawable.flash_on, background(again, R.id.flashOnOffImg));
		assertEquals(R.drawable.screen_on, background(again, R.id.screenOnOffImg));
		assertEquals(R.drawable.flashlight_outline, image(again, R.id.flashlightImg));
		assertEquals(R.drawable.empty, background(again, R.id.bgLayout));
	}

	@Test
	public void aTorchLeftOnLightsAgainWhenTheCameraIsReady() {
		// With flashOn already stored, the torch lights only once the surface is created and the
		// camera is ready.
		prefs.edit().putBoolean("flashOn", true).commit();
		MainActivity a = openFromMenu().get();
		surface(a, true);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(R.drawable.flash_on, background(a, R.id.flashOnOffImg));
	}

	@Test
	public void screenLightOwnsTheBackgroundUntilItGoesOff() {
		MainActivity a = openFromMenu().get();
		click(a, R.id.screenOnOffImg);
		// While the screen light is on, switching the flash does not touch the background, which
		// stays empty.
		click(a, R.id.flashOnOffImg);
		assertEquals(R.drawable.empty, background(a, R.id.bgLayout));
		// What shows through the empty background is white: the screen lights.
		View behind = (View) a.findViewById(R.id.bgLayout).getParent();
		assertEquals(Color.WHITE, ((ColorDrawable) behind.getBackground()).getColor());

		// Screen light off: the background follows the stored flash state.
		click(a, R.id.screenOnOffImg);
		assertFalse(prefs.getBoolean("screenOn", true));
		assertEquals(R.drawable.bg_flashlight_on, background(a, R.id.bgLayout));
		assertEquals(R.drawable.flashlight1, image(a, R.id.flashlightImg));
		assertEquals(R.drawable.black_bar, background(a, R.id.backBarLayout));
		click(a, R.id.flashOnOffImg);
		assertEquals(R.drawable.background, background(a, R.id.bgLayout));
	}

	@Test
	public void cameraIsReleasedWhenSurfaceGoesAndOpenedAgainWhenItComes() {
		MainActivity a = openFromMenu().get();
		surface(a, true);
		// The camera is read from PreviewSurface's private mCamera field so its preview and
		// release state can be checked.
		Camera camera = ReflectionHelpers.getField(a.findViewById(R.id.surface), "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		click(a, R.id.flashOnOffImg);
		// On then off, so the torch is off when the surface goes.
		click(a, R.id.flashOnOffImg);
		surface(a, false);
		assertTrue(shadowOf(camera).isReleased());

		// Without a camera the button still switches and stores the state.
		click(a, R.id.flashOnOffImg);
		assertTrue(prefs.getBoolean("flashOn", false));
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());

		// Creating the surface again reopens the camera; two clicks go off and on again and end
		// with the torch lit.
		surface(a, true);
		click(a, R.id.flashOnOffImg);
		click(a, R.id.flashOnOffImg);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
	}

	/** A camera that another app holds: opening it fails, as on a device. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void cameraThatCannotOpenShowsTheAlertAndOkClosesIt() {
		MainActivity a = openFromMenu().get();
		surface(a, true);
		// The failed open raises the flash_not_available alert.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(a.getString(R.string.flash_not_available),
				shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper processes the dismissal queued by the OK button before isShowing
		// is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(alert.isShowing());
	}
}
