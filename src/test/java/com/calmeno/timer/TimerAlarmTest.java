package com.calmeno.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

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
import org.robolectric.shadows.ShadowAlarmManager;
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
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
	}

	private void choose(int type, int sound) {
		AppSettings settings = new AppSettings(app);
		settings.setAlarmTypeIndex(type);
		settings.setAlarmSoundName(sound);
		settings.save();
	}

	private void storeTimer(String remaining) {
		String now = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
		new DBHelper(app).insertTimerData(remaining + "," + now, 0);
	}

	/** Sends the broadcast timer MainActivity schedules and builds the screen it starts. */
	private AlarmDialogActivity fireTimerAlarm() {
		Intent alarm = new Intent(app, AlarmReceiver.class);
		alarm.putExtra(IConstants.ALARM_TYPE, IConstants.TIMER_ALARM);
		alarm.putExtra(IConstants.ALARM_ID, 0);
		new AlarmReceiver().onReceive(app, alarm);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmDialogActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(AlarmDialogActivity.class, started).setup().get();
	}

	private static MediaPlayer player(Activity screen) {
		return ReflectionHelpers.getField(screen, "mediaPlayer");
	}

	private void assertRinging(MediaPlayer mp, int raw) {
		assertEquals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
				shadowOf(mp).getDataSource());
		assertTrue(mp.isLooping());
		assertTrue(mp.isPlaying());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	private void assertStopped(Activity screen, MediaPlayer mp) {
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void timerAlarmRingsChosenSoundUntilCancel() {
		choose(0, 3);
		storeTimer("0:0:5");
		AlarmDialogActivity screen = fireTimerAlarm();
		MediaPlayer mp = player(screen);
		assertRinging(mp, R.raw.beeper_town);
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
		assertTrue(shadowAlarms.getScheduledAlarms().size() > 1);
		for (ShadowAlarmManager.ScheduledAlarm wakeUp : shadowAlarms.getScheduledAlarms()) {
			assertTrue(shadowOf(wakeUp.operation).getRequestCode() != IConstants.TIMER_REQUEST_CODE);
			ShadowPowerManager.clearWakeLocks();
			new AlarmReceiver().onReceive(app, shadowOf(wakeUp.operation).getSavedIntent());
			assertNull(shadowOf(app).getNextStartedActivity());
			assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		}
	}

	@Test
	public void cancelScreenRingsWithAlarmActionElseShowsStoredCountdown() {
		choose(0, 2);
		Intent alarm = new Intent(app, CancelTimerScreen.class).putExtra(IConstants.ALARM_ACTION, IConstants.START_ALARM);
		CancelTimerScreen ringing = Robolectric.buildActivity(CancelTimerScreen.class, alarm).setup().get();
		MediaPlayer mp = player(ringing);
		assertRinging(mp, R.raw.bavarian_mountains);
		ringing.findViewById(R.id.canceltimerBtn).performClick();
		assertStopped(ringing, mp);

		storeTimer("0:5:0");
		CancelTimerScreen countdown = Robolectric.setupActivity(CancelTimerScreen.class);
		assertNull(player(countdown));
		int left = ((WheelView) countdown.findViewById(R.id.hourTextVal)).getCurrentItem() * 3600
				+ ((WheelView) countdown.findViewById(R.id.minuteTextVal)).getCurrentItem() * 60
				+ ((WheelView) countdown.findViewById(R.id.secondTextVal)).getCurrentItem();
		assertTrue("left " + left, left >= 297 && left <= 300);
		countdown.findViewById(R.id.canceltimerBtn).performClick();
		assertNull(new DBHelper(app).getTimerAlarm());
		assertFalse(countdown.isFinishing());
	}
}
