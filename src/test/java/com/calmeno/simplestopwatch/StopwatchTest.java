/*
 * Robolectric tests for the stopwatch screen, its counting service and the settings screen's voice
 * prompt. The service keeps its time, started and stopped flags in static fields, and the start
 * click schedules real java.util.Timer work. runTo therefore cancels both timers by reflection and
 * runs fresh copies of their tasks on the test thread until a chosen second, so counting is
 * deterministic. tearDown resets the static state so counts do not leak between tests.
 */
package com.calmeno.simplestopwatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.TextView;

import com.aldalio.minitools.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {
	private MainActivity main;

	@Before
	public void setUp() {
		// Lets the MediaPlayers the screens create prepare without real media.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// The service keeps its counters in static fields, which outlive a test.
		StopWatchService.resetStopWatch();
	}

	/** Cancels a timer the start click scheduled and returns a fresh copy of its task. */
	private TimerTask takeOver(Class<?> owner, Object o) throws Exception {
		// The service's timer field is static, so it is read with a null owner; the activity's is
		// read from the activity.
		Field f = owner.getDeclaredField("timer");
		f.setAccessible(true);
		((Timer) f.get(o)).cancel();
		// The service's task is built with no arguments and the activity's with the activity as
		// its enclosing instance; only the first declared constructor is used.
		Constructor<?> c = Class.forName(owner.getName() + "$UpdateTimeTask").getDeclaredConstructors()[0];
		c.setAccessible(true);
		return (TimerTask) (o == null ? c.newInstance() : c.newInstance(o));
	}

	/** Ticks the service up to the given second, then the display once; waits for prompt threads. */
	private void runTo(int seconds) throws Exception {
		// Both real timers are cancelled before counting, so only the copies below move the time.
		TimerTask count = takeOver(StopWatchService.class, null), display = takeOver(MainActivity.class, main);
		Thread.sleep(50); // a tick the real timer had begun ends
		// Runs work already posted to the main thread, so it cannot land in the middle of the
		// manual ticks.
		ShadowLooper.idleMainLooper();
		// A snapshot of live threads; threads started by the ticks, such as prompt work, are the
		// ones joined below.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Each run advances the counters one step; the loop stops at the first tick whose whole
		// seconds reach the target, e.g. 75 gives 1 minute 15 seconds.
		while (StopWatchService.minuteVal * 60 + StopWatchService.secondVal < seconds)
			count.run();
		display.run();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t)) t.join(5000);
	}

	private int tenths() {
		// Whole time in tenths: 1:15 with 0 tenths is 750.
		return (StopWatchService.minuteVal * 60 + StopWatchService.secondVal) * 10 + StopWatchService.miliSecondVal;
	}

	private String shown() {
		return ((TextView) main.findViewById(R.id.minuteText)).getText() + ":"
				+ ((TextView) main.findViewById(R.id.secondText)).getText() + "."
				+ ((TextView) main.findViewById(R.id.milisecondText)).getText();
	}

	@Test
	public void startCountsStopHoldsStartResumesResetZeroes() throws Exception {
		main.findViewById(R.id.startImg).performClick();
		assertTrue(StopWatchService.started);
		assertEquals(StopWatchService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		// The counters hold exactly 750 tenths while the display reads 01:15.1.
		runTo(75);
		assertEquals(750, tenths());
		assertEquals("01:15.1", shown());

		main.findViewById(R.id.startImg).performClick(); // stops
		// The stop and resume clicks run on the real timers; the third click stops again, and two
		// samples 250 ms apart must match.
		main.findViewById(R.id.startImg).performClick(); // resumes, on the real timers
		assertTrue(StopWatchService.started);
		main.findViewById(R.id.startImg).performClick();
		assertTrue(StopWatchService.stopped);
		Thread.sleep(50);
		int held = tenths();
		assertTrue(held >= 750);
		Thread.sleep(250);
		assertEquals(held, tenths());

		main.findViewById(R.id.startImg).performClick();
		// The start click schedules new timers, which runTo takes over again.
		runTo(80);
		assertEquals(800, tenths());
		assertEquals("01:20.1", shown());

		// Reset clears the flags, counters and display, and stops the service.
		main.findViewById(R.id.resetImg).performClick();
		assertFalse(StopWatchService.started);
		assertEquals(0, tenths());
		assertEquals("00:00.0", shown());
		assertEquals(StopWatchService.class.getName(),
				shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void promptSpeaksAndVibratesAtTheInterval_neverStaysSilent() throws Exception {
		main.findViewById(R.id.startImg).performClick();
		runTo(30);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The default prompt at 30 seconds speaks this text and vibrates with no delay, 1000 ms
		// on, then 5000 ms off.
		assertEquals("30 seconds ", shadowOf(tts).getLastSpokenText());
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 0, 1000, 5000 }, shadowOf(vibrator).getPattern());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.settingVoicePrompt).performClick();
		// Item 0 of the interval list is Never.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Never", ((TextView) settings.findViewById(R.id.settingVoicePromptVal)).getText().toString());

		runTo(60);
		// With Never chosen, reaching 60 seconds adds nothing to what was spoken.
		assertEquals(Arrays.asList("30 seconds "), shadowOf(tts).getSpokenTextList());
	}

	private SettingsActivity settings;

	private void customPrompt(String secs) {
		settings.findViewById(R.id.settingCustomPrompt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextSecond)).setText(secs);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted work so the toast and the dialog's dismissal are done before the checks.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void customPromptRefusesEmptyAndUnderTenAndStoresAValidOne() {
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		AppSettings stored = new AppSettings(settings);

		customPrompt(" ");
		assertEquals("Seconds are not defined.", ShadowToast.getTextOfLatestToast());
		customPrompt("9");
		assertEquals("Seconds can not be less 10.", ShadowToast.getTextOfLatestToast());
		// Both rejected inputs leave the stored custom seconds at 14.
		assertEquals(14, stored.getVoicePromptCustomSecs());

		customPrompt(" 45 "); // spaces around the number are dropped, as the empty check does
		assertEquals("Custom prompt is set to : 45s", ShadowToast.getTextOfLatestToast());
		assertEquals(45, stored.getVoicePromptCustomSecs());
		// One valid entry sets the vibration interval as well as the voice interval.
		assertEquals(45, stored.getVibrationPromptCustomSecs());
		assertEquals("Every 45s", ((TextView) settings.findViewById(R.id.settingCustomPromptVal)).getText().toString());
	}
}
