/*
 * Robolectric tests of the timer screen MainActivity and its settings dialogs. Start stores the
 * remaining time with state 0 and schedules an RTC_WAKEUP alarm with the timer request code. Start
 * again pauses it: state 1, alarm gone, speech shut down. Reset restores the starting time. A new
 * screen resumes a stored running record, keeps a paused one as it is, and starts nothing for one
 * whose time has passed. Every opened screen is kept so tearDown can pause it and stop
 * TimerVoiceService, because the countdowns tick on their own threads.
 */
package com.calmeno.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldalio.minitools.AppSettings;
import com.aldalio.minitools.IConstants;
import com.aldalio.minitools.R;
import com.calmeno.timer.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each controller opened by open(), so tearDown can pause all of them, not only the latest.
	 */
	private final List<ActivityController<MainActivity>> screens = new ArrayList<>();
	private final DBHelper db = new DBHelper(app);
	/**
	 * The most recently opened screen, which wheel() and wheelSeconds() read.
	 */
	private MainActivity screen;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void tearDown() {
		for (ActivityController<MainActivity> c : screens) {
			c.pause();
		}
		TimerVoiceService.stopTimer();
		db.close();
	}

	private MainActivity open() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		screens.add(c);
		return screen = c.get();
	}

	private WheelView wheel(int id) {
		return screen.findViewById(id);
	}

	/**
	 * The three wheels as seconds: 0, 1 and 32 give 92.
	 */
	private int wheelSeconds() {
		return wheel(R.id.hourTextVal).getCurrentItem() * 3600 + wheel(R.id.minuteTextVal).getCurrentItem() * 60
				+ wheel(R.id.secondTextVal).getCurrentItem();
	}

	/** The timer's end alarm, or null; the extra wake-ups have other request codes. */
	private ShadowAlarmManager.ScheduledAlarm timerAlarm() {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if (shadowOf(a.operation).getRequestCode() == IConstants.TIMER_REQUEST_CODE) {
				return a;
			}
		}
		return null;
	}

	/** The timers tick on their own threads: wait up to 3 s, running what they post. */
	private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			// Idling runs what the timer threads posted to the main looper, so the wheels show the
			// new time.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(what, done.getAsBoolean());
	}

	/**
	 * State 0 marks a running record and 1 a paused one.
	 */
	private void store(int secondsAgo, String remaining, int state) {
		Date then = new Date(System.currentTimeMillis() - secondsAgo * 1000L);
		db.insertTimerData(remaining + "," + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(then), state);
	}

	@Test
	public void startCountsDownAndSpeaksThenPauseAndReset() throws Exception {
		open();
		// A tap on the row below the middle turns the minutes wheel to 01.
		WheelView minutes = wheel(R.id.minuteTextVal);
		long t = SystemClock.uptimeMillis();
		// Five pixels above the bottom lies in the lowest of the wheel's three rows; down and up
		// at the same point, with no move between, count as a tap, not a drag.
		float y = minutes.getHeight() - 5;
		minutes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		minutes.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
		wheel(R.id.secondTextVal).setCurrentItem(32);
		assertEquals(92, wheelSeconds());

		long start = System.currentTimeMillis();
		screen.findViewById(R.id.starttimerBtn).performClick();
		assertEquals(0, db.getTimerState());
		// The seconds may already have ticked once, so 32 or 31.
		assertTrue(db.getTimerAlarm(), db.getTimerAlarm().matches("0:1:(32|31),\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
		ShadowAlarmManager.ScheduledAlarm alarm = timerAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The end alarm is due 92 s after the tap, within 2.5 s of slack.
		assertTrue(Math.abs(alarm.triggerAtTime - (start + 92000)) < 2500);
		waitFor("wheels count down", () -> wheelSeconds() < 91);
		// 1:30 left, on the second tick, is a multiple of the default 30 s prompt interval.
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		waitFor("prompt spoken", () -> shadowOf(tts).getSpokenTextList().contains("1 minute 30 seconds  left"));

		// Start again pauses: the remaining time is kept as paused and the alarm goes.
		screen.findViewById(R.id.starttimerBtn).performClick();
		int left = wheelSeconds();
		assertEquals(1, db.getTimerState());
		// A paused record is zero-padded: with 89 s left the prefix is "00:01:29,"; this relies on
		// at least 60 s remaining.
		assertTrue(db.getTimerAlarm().startsWith(String.format("00:01:%02d,", left - 60)));
		assertNull(timerAlarm());
		// Pausing also shuts down the speech engine.
		assertTrue(shadowOf(tts).isShutdown());

		screen.findViewById(R.id.resetTimerBtn).performClick();
		// Reset goes back to the 92 s set before start and deletes the record.
		assertEquals(92, wheelSeconds());
		assertNull(db.getTimerAlarm());
	}

	@Test
	public void newScreenResumesRunningRecordAndKeepsPausedOne() throws Exception {
		// 1:00:10 less 20 s borrows a minute from a zero minute field, and so an hour.
		store(20, "1:0:10", 0);
		open();
		int left = wheelSeconds();
		// 3610 - 20 gives 3590; the lower bound allows for elapsed test time.
		assertTrue("left " + left, left >= 3587 && left <= 3590);
		assertEquals(0, db.getTimerState());
		assertTrue(Math.abs(timerAlarm().triggerAtTime - (System.currentTimeMillis() + left * 1000L)) < 2500);
		waitFor("wheels count down", () -> wheelSeconds() < left);

		screens.get(0).pause();
		// Paused with 2:05 left; the 20 s since it was stored must not be taken off.
		store(20, "00:02:05", 1);
		open();
		// After more than a second, with posted work run, the wheels must still read 125 s, so a
		// paused record is not counted down.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(125, wheelSeconds());
		assertEquals(1, db.getTimerState());
		assertNull(timerAlarm());

		// A running timer whose time has passed starts nothing: no day-long countdown.
		screens.get(1).pause();
		// 60 s left, stored 120 s ago, so the end is already 60 s in the past.
		store(120, "0:1:0", 0);
		open();
		assertNull(timerAlarm());
	}

	@Test
	public void startWithHoursAndZeroMinutesKeepsTheWholeTime() {
		open();
		wheel(R.id.hourTextVal).setCurrentItem(1);
		wheel(R.id.secondTextVal).setCurrentItem(30);
		long start = System.currentTimeMillis();
		screen.findViewById(R.id.starttimerBtn).performClick();
		// The hour survives the zero minute field: 1:00:30 is stored as 1:0:30, or 1:0:29 after
		// one tick, and the alarm is due 3630 s after the tap.
		assertTrue(db.getTimerAlarm(), db.getTimerAlarm().matches("1:0:(30|29),.*"));
		assertTrue(Math.abs(timerAlarm().triggerAtTime - (start + 3630000)) < 2500);
	}

	@Test
	public void allZeroStartStartsNothing() {
		open();
		// With every wheel at zero, start stores nothing and schedules nothing.
		screen.findViewById(R.id.starttimerBtn).performClick();
		assertNull(db.getTimerAlarm());
		assertNull(timerAlarm());
	}

	@Test
	public void settingsCustomPromptTakesSecondsWithSpacesAround() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.settingCustomPrompt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextSecond)).setText(" 45 ");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Custom prompt is set to : 45s", ShadowToast.getTextOfLatestToast());
		assertEquals(45, new AppSettings(app).getVoicePromptCustomSecs());
	}

	@Test
	public void soundDialogStoresChosenSound() {
		open();
		screen.findViewById(R.id.selectSoundRelative).performClick();
		// Choosing list item 3 stores sound index 3 and shows the label "Alarm 2".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(3, new AppSettings(app).getAlarmSoundName());
		assertEquals("Alarm 2", ((TextView) screen.findViewById(R.id.soundNameText)).getText().toString());
	}
}
