/*
 * Robolectric tests for the bubble level screen, opened the way a user opens it: through the
 * intent started by the menu's bubble icon. Setup registers a fake orientation sensor, keeps a
 * handle on whichever MediaPlayer is created, and builds the Level activity. Each test feeds pitch
 * and roll readings through read, changes stored preferences through settings, and then checks the
 * angle texts, the bubble's offset, the sound player and the vibrator. The tests rely on Level
 * reloading its preferences when it resumes and on a fresh Robolectric preference store for each
 * test.
 */
package com.calmeno.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldalio.minitools.MenuScreenActivity;
import com.aldalio.minitools.R;
import com.calmeno.bubblelevel.orientation.provider.ProviderOrientation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {

	private ShadowSensorManager sensors;
	private Sensor sensor;
	private SharedPreferences prefs;
	/**
	 * Set by the create listener installed in setUp, so it always points at the most recently
	 * created MediaPlayer; the sound assertions depend on Level creating one during setup.
	 */
	private MediaPlayer player;
	private ActivityController<Level> controller;
	private Level level;

	@SuppressWarnings("deprecation")
	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// Orientation events carry azimuth, pitch and roll at indices 0, 1 and 2; read always
		// leaves azimuth at 0.
		sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		sensors.addSensor(sensor);
		// Every data source reports a 100 ms duration and no preparation delay, so players can
		// prepare and start without real media.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
		// The user's way in: the menu's bubble level icon.
		Activity menu = Robolectric.setupActivity(MenuScreenActivity.class);
		menu.findViewById(R.id.bubbleImg).performClick();
		// Building Level from the intent the menu click produced means the screen gets exactly the
		// extras and component the menu asked for.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		controller = Robolectric.buildActivity(Level.class, intent).setup();
		level = controller.get();
	}

	/**
	 * Sends one event to every registered listener, for example read(3.2f, -2f) sends {0, 3.2,
	 * -2}.
	 */
	private void read(float pitch, float roll) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] {0f, pitch, roll}).build());
	}

	private void assertAngles(String pitch, String roll) {
		assertEquals(pitch, ((TextView) level.findViewById(R.id.pitchText)).getText().toString());
		assertEquals(roll, ((TextView) level.findViewById(R.id.rollText)).getText().toString());
	}

	/** Stores the settings as SettingsActivity does and comes back to the level screen. */
	private void settings(boolean precision, boolean sound, boolean vibrate) {
		// The pause and resume pair mirrors leaving for the settings screen and coming back, so
		// Level picks the new values up in onResume.
		controller.pause();
		prefs.edit().putBoolean("isPrecision", precision).putBoolean("isSound", sound)
				.putBoolean("isVibrate", vibrate).commit();
		controller.resume();
	}

	private boolean vibrated() {
		return shadowOf((Vibrator) level.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

	@Test
	public void readingsShowTheirAnglesAndMoveTheBubble() {
		// The listener is the ProviderOrientation singleton; it is registered while the screen is
		// resumed and gone after pause, as checked below.
		assertTrue(sensors.hasListener(ProviderOrientation.getInstance()));
		read(3.2f, -2f);
		// By default one decimal is shown; after low precision is chosen further down, the same
		// 3.2 and -2 read as 3° and -2°.
		assertAngles("3.2°", "-2.0°");
		// Negative roll takes the bubble left, positive pitch down; level brings it back.
		assertTrue(level.findViewById(R.id.bubbleImg).getTranslationX() < 0);
		assertTrue(level.findViewById(R.id.bubbleImg).getTranslationY() > 0);
		read(0f, 0f);
		// A delta of 0 demands an exact return to centre for a flat reading.
		assertEquals(0f, level.findViewById(R.id.bubbleImg).getTranslationX(), 0f);

		controller.pause();
		assertFalse(sensors.hasListener(ProviderOrientation.getInstance()));
		controller.resume();
		settings(false, true, false);
		read(3.2f, -2f);
		assertAngles("3°", "-2°");
	}

	@Test
	public void soundAndVibrationOnlyWhenLevelAndSwitchedOn() {
		settings(true, false, false);
		// A reading within tolerance still plays nothing and does not vibrate while both switches
		// are off.
		read(0.1f, 0.1f);
		assertFalse(player.isPlaying());
		assertFalse(vibrated());

		// High precision: 0.5 degrees off is not level yet.
		settings(true, true, true);
		read(0.1f, 0.5f);
		assertFalse(player.isPlaying());
		assertFalse(vibrated());
		read(0.1f, 0.1f);
		assertTrue(player.isPlaying());
		assertTrue(vibrated());
	}

	@Test
	public void lowPrecisionCountsHalfADegreeAsLevel() {
		settings(false, true, false);
		// In low precision a roll of 0.5 is within tolerance, so the sound starts; vibration stays
		// off because its switch is off.
		read(0.1f, 0.5f);
		assertTrue(player.isPlaying());
		assertFalse(vibrated());
	}

	@Test
	public void calibrationZeroesTheReadingAndResetBringsItBack() {
		read(3.2f, -2f);
		// Calibrating stores the current reading as the zero point, so the same 3.2 and -2 reading
		// then shows 0.0 on both axes.
		level.findViewById(R.id.calibrateBtn).performClick();
		assertEquals(level.getString(R.string.level_calibration_saved), ShadowToast.getTextOfLatestToast());
		read(3.2f, -2f);
		assertAngles("0.0°", "0.0°");
		// Held upright it keeps its own (empty) calibration.
		read(-80f, 1f);
		assertAngles("-80.0°", "1.0°");
		// Stored: a new level screen still uses it.
		controller.pause().stop().destroy();
		// A new screen without the menu intent still uses the stored offset: 3.7 minus 3.2 gives
		// 0.5 pitch, and -2 minus -2 gives 0 roll.
		controller = Robolectric.buildActivity(Level.class).setup();
		level = controller.get();
		read(3.7f, -2f);
		assertAngles("0.5°", "0.0°");

		// Resetting drops the stored offset, so the raw reading shows again.
		level.findViewById(R.id.resetCalibrationBtn).performClick();
		assertEquals(level.getString(R.string.level_calibration_reset), ShadowToast.getTextOfLatestToast());
		read(3.2f, -2f);
		assertAngles("3.2°", "-2.0°");
	}

	@Test
	public void settingsRowsToggleAndPersistTheirBoxes() {
		level.findViewById(R.id.settingsBtn).performClick();
		Intent intent = shadowOf(level).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		controller.pause();
		ActivityController<SettingsActivity> screen =
				Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		// Each row click toggles its box; the results below show the defaults were precision on,
		// sound on and vibration off.
		screen.get().findViewById(R.id.highPrecisionRelative).performClick();
		screen.get().findViewById(R.id.playSoundRelative).performClick();
		screen.get().findViewById(R.id.vibrateRelative).performClick();
		// Recreating destroys the screen and builds it again, so the boxes are read back from
		// storage, which proves the clicks were persisted.
		screen.pause().recreate();
		SettingsActivity settings = screen.get();
		assertFalse(((CheckBox) settings.findViewById(R.id.precisionCheckBox)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.playSoundCheckBox)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.vibrateCheckBox)).isChecked());

		// Back on the level screen: whole degrees, no sound, vibration.
		controller.resume();
		read(0.1f, 0.1f);
		assertAngles("0°", "0°");
		assertFalse(player.isPlaying());
		assertTrue(vibrated());
	}
}
