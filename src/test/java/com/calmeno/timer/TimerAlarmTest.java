/*
 * Robolectric tests of what follows when the timer's end alarm fires. AlarmReceiver starts
 * AlarmDialogActivity, which plays the chosen raw sound on a loop with the music stream at
 * maximum. Cancelling, or closing the screen, releases the player and puts the volume back to the
 * 4 set in setUp. Helpers write the settings and the stored timer record before anything is built,
 * and read private fields such as mediaPlayer and hourVal by reflection. The same checks cover
 * CancelTimerScreen, the extra wake-up alarms, keyguard handling and TimerService resuming a
 * stored countdown.
 */
package com.calmeno.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.aldalio.minitools.AppSettings;
import com.aldalio.minitools.IConstants;
import com.aldalio.minitools.R;
import com.calmeno.timer.db.DBHelper;
import com.calmeno.timer.utils.ExtraWakeUpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class TimerAlarmTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AudioManager audio;

	@Before
	public void setUp() {
		// ShadowMediaPlayer needs media info for a data source before it can prepare it, so every
		// source here gets a 100 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Volume 4 is the baseline: assertStopped expects the stream back at 4 after ringing has
		// raised it to maximum.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
	}

	/**
	 * Saves the alarm type and sound index, so a screen built afterwards reads them; in these
	 * tests 0 is silent, 1, 2 and 3 map to the three raw sounds checked below.
	 */
	private void choose(int type, int sound) {
		AppSettings settings = new AppSettings(app);
		settings.setAlarmTypeIndex(type);
		settings.setAlarmSoundName(sound);
		settings.save();
	}

	/**
	 * The record is "h:m:s,MM/dd/yyyy HH:mm:ss" with state 0, stamped secondsAgo in the past; for
	 * example "1:0:0" stored 20 s ago leaves about 3580 s. The 1000L keeps the product in long
	 * arithmetic.
	 */
	private void storeTimer(String remaining, int secondsAgo) {
		Date then = new Date(System.currentTimeMillis() - secondsAgo * 1000L);
		new DBHelper(app).insertTimerData(remaining + "," + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(then), 0);
	}

	/** Sends the broadcast timer MainActivity schedules and builds the screen it starts. */
	private ActivityController<AlarmDialogActivity> fireAlarm() {
		Intent alarm = new Intent(app, AlarmReceiver.class);
		alarm.putExtra(IConstants.ALARM_TYPE, IConstants.TIMER_ALARM);
		alarm.putExtra(IConstants.ALARM_ID, 0);
		new AlarmReceiver().onReceive(app, alarm);
		// The shadow records the receiver's startActivity instead of running it; reusing that
		// intent gives the screen the same extras the receiver set.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmDialogActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(AlarmDialogActivity.class, started).setup();
	}

	private AlarmDialogActivity fireTimerAlarm() {
		return fireAlarm().get();
	}

	/**
	 * Sums the service's private hour, minute and second fields into seconds, so 0:59:40 gives
	 * 3580.
	 */
	private static int left(Object timer) {
		int h = ReflectionHelpers.getField(timer, "hourVal"), m = ReflectionHelpers.getField(timer, "minuteVal");
		return h * 3600 + m * 60 + (int) ReflectionHelpers.getField(timer, "secondVal");
	}

	private static MediaPlayer player(Activity screen) {
		return ReflectionHelpers.getField(screen, "mediaPlayer");
	}

	/**
	 * The data source must be the android.resource URI of the raw id; looping, playing and full
	 * music volume must all hold together.
	 */
	private void assertRinging(MediaPlayer mp, int raw) {
		assertEquals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
				shadowOf(mp).getDataSource());
		assertTrue(mp.isLooping());
		assertTrue(mp.isPlaying());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	private void assertStopped(Activity screen, MediaPlayer mp) {
		// END is the state the shadow reaches once the player has been released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void timerAlarmRingsChosenSoundUntilCancel() {
		choose(0, 3);
		storeTimer("0:0:5", 0);
		AlarmDialogActivity screen = fireTimerAlarm();
		MediaPlayer mp = player(screen);
		assertRinging(mp, R.raw.beeper_town);
		// Firing the alarm has already removed the stored timer record.
		assertNull(new DBHelper(app).getTimerAlarm());

		screen.findViewById(R.id.cancelBtn).performClick();
		assertStopped(screen, mp);
	}

	@Test
	public void otherChoicePlaysItsSoundAndNoSoundStaysSilent() {
		choose(0, 1);
		AlarmDialogActivity screen = fireTimerAlarm();
		assertRinging(player(screen), R.raw.traditional_alarm_clock);
		screen.findViewById(R.id.cancelBtn).performClick();

		choose(0, 0);
		screen = fireTimerAlarm();
		// With sound index 0 no player is created at all, and the volume stays at 4.
		assertNull(player(screen));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Cancelling a silent alarm must not mute the music.
		screen.findViewById(R.id.cancelBtn).performClick();
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void extraWakeUpsOnlyKeepTheDeviceAwake() {
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ExtraWakeUpUtil.setExtraAdditionalWakeupAlarms(System.currentTimeMillis(), app, alarmManager);
		ShadowAlarmManager shadowAlarms = shadowOf(alarmManager);
		// More than one wake-up is scheduled, and none may carry the timer's request code, or it
		// would be taken for the end alarm.
		assertTrue(shadowAlarms.getScheduledAlarms().size() > 1);
		for (ShadowAlarmManager.ScheduledAlarm wakeUp : shadowAlarms.getScheduledAlarms()) {
			assertTrue(shadowOf(wakeUp.operation).getRequestCode() != IConstants.TIMER_REQUEST_CODE);
			// Clearing first makes getLatestWakeLock refer to the lock this delivery acquired.
			ShadowPowerManager.clearWakeLocks();
			new AlarmReceiver().onReceive(app, shadowOf(wakeUp.operation).getSavedIntent());
			// A wake-up starts no screen; it only leaves a wake lock held.
			assertNull(shadowOf(app).getNextStartedActivity());
			assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		}
	}

	@Test
	public void cancelScreenRingsWithAlarmActionElseShowsStoredCountdown() {
		choose(0, 2);
		// The START_ALARM action makes this screen ring on its own; without it, the screen shows
		// the stored countdown instead.
		Intent alarm = new Intent(app, CancelTimerScreen.class).putExtra(IConstants.ALARM_ACTION, IConstants.START_ALARM);
		CancelTimerScreen ringing = Robolectric.buildActivity(CancelTimerScreen.class, alarm).setup().get();
		MediaPlayer mp = player(ringing);
		assertRinging(mp, R.raw.bavarian_mountains);
		ringing.findViewById(R.id.canceltimerBtn).performClick();
		assertStopped(ringing, mp);

		// 1:00:00 stored 20 s ago: the borrow from the zero minute field takes the hour too.
		storeTimer("1:0:0", 20);
		CancelTimerScreen countdown = Robolectric.setupActivity(CancelTimerScreen.class);
		assertNull(player(countdown));
		int left = ((WheelView) countdown.findViewById(R.id.hourTextVal)).getCurrentItem() * 3600
				+ ((WheelView) countdown.findViewById(R.id.minuteTextVal)).getCurrentItem() * 60
				+ ((WheelView) countdown.findViewById(R.id.secondTextVal)).getCurrentItem();
		// 3600 - 20 gives 3580; the lower bound allows a few seconds for the test itself to run.
		assertTrue("left " + left, left >= 3577 && left <= 3580);
		assertEquals(TimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		countdown.findViewById(R.id.canceltimerBtn).performClick();
		assertNull(new DBHelper(app).getTimerAlarm());
		// Cancelling clears the stored record but leaves this screen open.
		assertFalse(countdown.isFinishing());

		// A countdown whose time has passed starts nothing, rather than a day-long one.
		shadowOf(app).clearStartedServices();
		// 60 s left, stored 120 s ago, puts the end 60 s in the past.
		storeTimer("0:1:0", 120);
		Robolectric.setupActivity(CancelTimerScreen.class);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void alarmClosedWithoutCancelStopsItsSoundAndTheLockScreenComesBack() {
		// A screen that is not interactive makes the receiver take the static keyguard lock and
		// disable it.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		choose(0, 3);
		ActivityController<AlarmDialogActivity> c = fireAlarm();
		ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(AlarmReceiver.keyguardLock);
		assertFalse(lock.isEnabled());
		MediaPlayer mp = player(c.get());
		// Going through pause, stop and destroy without pressing cancel must still release the
		// player, restore the volume and re-enable the lock.
		c.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(lock.isEnabled());
	}

	@Test
	public void serviceResumesTheStoredCountdownOnceAndFiresAtZero() throws Exception {
		storeTimer("1:0:0", 20);
		ServiceController<TimerService> c = Robolectric.buildService(TimerService.class).create();
		TimerService service = c.get();
		int left = left(service);
		// 3580 less up to four seconds of start-up.
		assertTrue("left " + left, left >= 3576 && left <= 3580);
		// Bound as well: still one countdown, one second a second.
		service.onBind(new Intent(app, TimerService.class));
		// Reading half a second in and again 2 s later must show a drop of one or two; a second
		// countdown running would show about four.
		Thread.sleep(500);
		left = left(service);
		Thread.sleep(2000);
		assertTrue("ticks " + (left - left(service)), left - left(service) >= 1 && left - left(service) <= 2);
		c.destroy();

		// Time already passed, lock screen up: it fires at once and locks again when it goes.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		storeTimer("0:1:0", 120);
		c = Robolectric.buildService(TimerService.class).create();
		// The service counts on its own thread, so this polls for up to 3 s until the record is
		// cleared.
		for (int i = 0; i < 30 && new DBHelper(app).getTimerAlarm() != null; i++)
			Thread.sleep(100);
		assertNull(new DBHelper(app).getTimerAlarm());
		ShadowAlarmManager.ScheduledAlarm fired = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// A trigger time of 0 is already in the past, so the alarm goes at once.
		assertEquals(0, fired.triggerAtTime);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(fired.operation).getSavedIntent().getComponent().getClassName());
		ShadowKeyguardManager.ShadowKeyguardLock lock = Shadow.extract(ReflectionHelpers.getField(c.get(), "keyguardLock"));
		assertFalse(lock.isEnabled());
		c.destroy();
		// Destroying the service re-enables the keyguard lock it had disabled.
		assertTrue(lock.isEnabled());
	}
}
