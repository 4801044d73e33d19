/*
 * Runs a countdown timer screen with hour, minute and second wheels and, when opened with the
 * alarm action extra, the ringing alarm that ends it. The countdown is stored through DBHelper as
 * "duration,MM/dd/yyyy HH:mm:ss" plus a state flag (0 running, 1 paused), so a later launch
 * subtracts the time passed since the save and resumes or shows a paused timer. While running, a
 * java.util.Timer task lowers the count each second off the UI thread and posts updateUI back. In
 * alarm mode a looping sound plays at full music volume, pauses during calls, and the saved volume
 * returns on cancel or destroy.
 */
package com.calmeno.timer;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldalio.minitools.AppSettings;
import com.aldalio.minitools.IConstants;
import com.aldalio.minitools.R;
import com.calmeno.timer.db.DBHelper;
import com.calmeno.timer.pojo.AlarmGeneralSettingsData;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class CancelTimerScreen extends Activity implements View.OnClickListener, AdListener{
	/*
	 * View Elements
	 */
	private DBHelper dbHelper = null;

	/**
	 * Wheels are read-only displays (disabled in initializeElements); their current items also
	 * serve as the value read by getTimerValue and setTimerValues.
	 */
	private WheelView hourText;
	private WheelView minuteText;
	private WheelView secondText;

	private ImageView voicePrompImg;

	private ImageView startImg;
	private ImageView resetImg;
	private ImageView cancelImg;

	private LinearLayout buttonBar;
	private LinearLayout cancelButtonBar;

	private TextView soundNameText;

	/*
	 * Timer Related
	 */
	private int hourVal = 0;
	private int minuteVal = 0;
	private int secondVal = 0;

	/**
	 * Recreated on each start because a cancelled java.util.Timer cannot schedule further tasks.
	 */
	private Timer timer = null;

	// This intent is used to start TimerService
	private Intent timerService = null;

	/**
	 * Together with cancelSelected and pauseSelected, picks which branch onClick takes for the
	 * start and cancel buttons.
	 */
	private boolean startSelected = false;
	private boolean cancelSelected = true;
	private boolean pauseSelected = false;

	/**
	 * Target duration taken from the wheels or from the restored record; startTimer copies it into
	 * hourVal, minuteVal and secondVal.
	 */
	private int sethour = 0;
	private int setmin = 0;
	private int setSeconds = 0;

	/*
	 * Alarm Related
	 */
	private boolean isAlarmStarted = false;

	/**
	 * Set only in alarm mode with sound enabled; released and nulled by cancelTimer, released
	 * again in onDestroy only if still non-null.
	 */
	private MediaPlayer mediaPlayer = null;

	/*
	 * last Choosen Values from settings Screen
	 */

	private AlarmGeneralSettingsData settings = null;

	private AppSettings appSettings;

	private AudioManager audioManager = null;

	final Handler mHandler = new Handler();
	/**
	 * Music volume captured before the alarm raises it to the maximum, written back in cancelTimer
	 * and onDestroy.
	 */
	private int currentMediaVolume = 0;

	/**
	 * Written by the phone listener and read by setInCallBehavoiur to decide between pausing and
	 * resuming the alarm sound.
	 */
	private boolean isCallActive=false;

	private TelephonyManager mTelephonyManager = null;

	private MMAdView madView;

	private RelativeLayout adbannerRelative;

	private AdView adView;


	/** The width in dp of an IAB leaderboard ad unit. */
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	/** The height in dp of an IAB leaderboard ad unit. */
	private static final int IAB_LEADERBOARD_HEIGHT = 90;
	/** The width in dp of a medium banner ad unit. */
	private static final int MED_BANNER_WIDTH = 480;
	/** The height in dp of a medium banner ad unit. */
	private static final int MED_BANNER_HEIGHT = 60;
	/** The width in dp of a banner ad unit. */
	private static final int BANNER_AD_WIDTH = 320;
	/** The height in dp of a banner ad unit. */
	private static final int BANNER_AD_HEIGHT = 50;
	
	/**
	 * Pauses a playing alarm while a call is active and restarts it when the call ends; with no
	 * player nothing happens.
	 */
	private void setInCallBehavoiur()
	{
		if(isCallActive)
		{
			if(mediaPlayer!=null)
			{
				if(mediaPlayer.isPlaying())
				mediaPlayer.pause();
			}
		}
		else
		{
			if(mediaPlayer!=null)
			{
				if(!mediaPlayer.isPlaying())
				mediaPlayer.start();
			}	
		}

	}

	/**
	 * Any state other than idle, ringing or off-hook, counts as an active call.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			if (mTelephonyManager != null) {

				if (state != TelephonyManager.CALL_STATE_IDLE) {
					isCallActive=true;
					setInCallBehavoiur();
				} else {
					
					Log.i("message", "set call active false");
					isCallActive=false;
					setInCallBehavoiur();
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timermain);
		
		//Register for Incoming call callBacks
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// The listener is removed in onDestroy with LISTEN_NONE so it does not outlive the
		// activity.
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// Window flags go on before anything else so a ringing alarm can wake the device and show
		// above the lock screen.
		setFlags();
		onConfigurationChanged(null);

		dbHelper = new DBHelper(this);

		// Only the presence of the ALARM_ACTION string extra switches the screen into alarm mode.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString(IConstants.ALARM_ACTION) != null) {
			isAlarmStarted = true;
		}
		// Must run before detectAlarm, which hides and shows the views and stops the timerService
		// intent created here.
		initializeElements();
		
		// Any failure while setting up the alarm sound is dropped, leaving the screen open without
		// sound.
		try {
			detectAlarm();
		} catch (Exception e) {
		}
	}
	
	
	private void setFlags() {
		final Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}
	
	@Override
	public void onBackPressed() {
		// While the alarm rings, back is ignored so the cancel button is the only way out.
		if (!isAlarmStarted) {
			finish();
		}
	}
	
	private void detectAlarm() throws Exception {

		if(appSettings==null)
			appSettings=new AppSettings(getApplicationContext());

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The music volume is read here and again just before it is raised, so the value restored
		// later is the one in force when playback starts.
		currentMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		if (isAlarmStarted) {
			// The background service and the voice timer are stopped because the countdown they
			// drove has ended.
			stopService(timerService);
			TimerVoiceService.stopTimer();
			/*
			 * Show only the cancel controls
			 */
			startImg.setVisibility(View.GONE);
			resetImg.setVisibility(View.GONE);
			cancelImg.setVisibility(View.VISIBLE);
			buttonBar.setVisibility(View.GONE);
			cancelButtonBar.setVisibility(View.VISIBLE);
			disableAll();

			/**
			 * Check should alarm be played.
			 */
			if (!appSettings.isNoAlarmSound()) {
				setAlarmSound();
				mediaPlayer.setLooping(true);

				currentMediaVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);

				// Hardware volume keys then act on the music stream the alarm plays on; the last
				// argument 0 sets the maximum without showing UI.
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						audioManager
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
						0);
				mediaPlayer.start();
			}

			// The record is removed so a later launch does not try to resume a finished timer.
			dbHelper.deleteTimerAlarm();
		}

	}
	
	/**
	 * Method to set the alarm sound depending upon alarm type choosen by user.
	 * 
	 * @throws Exception
	 */
	private void setAlarmSound() throws Exception {
		// Index 1 means a user ringtone file; any other index uses one of the bundled sounds
		// picked by name.
		if (appSettings.getAlarmTypeIndex() == 1) {
			// Ringtone chosen by user set as alarm sound.
			String path = appSettings.getRingtonePath();
			// Every "/mnt" in the path is removed before use, so "/mnt/sdcard/a.mp3" becomes
			// "/sdcard/a.mp3".
			if (path != null && path.contains("/mnt"))
				path = path.replace("/mnt", "").trim();
			if (path != null && !"".equals(path)) {
				// A player given a file path needs prepare() before start(); prepare can throw,
				// and the exception reaches onCreate.
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
			} else {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.traditional_alarm_clock);
			}
		} else {
			// Predefiend alarm sound set by user.
			String soundName = appSettings.getAlarmSoundNameList()[appSettings
					.getAlarmSoundName()].toString();
			// The chosen name is compared with list entries 2, 3 and 4; any other entry, including
			// 0 and 1, falls through to the traditional alarm clock sound.
			if (soundName.equalsIgnoreCase(appSettings.getAlarmSoundNameList()[2]
					.toString())) {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.bavarian_mountains);
			} else if (soundName
					.equalsIgnoreCase(appSettings.getAlarmSoundNameList()[3]
							.toString())) {
				mediaPlayer = MediaPlayer.create(this, R.raw.beeper_town);
			} else if (soundName
					.equalsIgnoreCase(appSettings.getAlarmSoundNameList()[4]
							.toString())) {
				mediaPlayer = MediaPlayer.create(this, R.raw.ding_a_ling);
			} else {
				mediaPlayer = MediaPlayer.create(this,
						R.raw.traditional_alarm_clock);
			}
		}
	}
	/**
	 * To initialie all the View Elements
	 */
	private void initializeElements() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Built here before detectAlarm runs, so the null check there finds it already set.
		appSettings=new AppSettings(getApplicationContext());
		showAdmobAdvertisement();
		soundNameText = (TextView) findViewById(R.id.soundNameText);
		soundNameText.setText(appSettings
				.getAlarmSoundNameList()[appSettings.getAlarmSoundName()]
				.toString());

		// The general settings are needed below for the brightness level.
		settings = dbHelper.getGeneralSettings();

		hourText = (WheelView) findViewById(R.id.hourTextVal);
		minuteText = (WheelView) findViewById(R.id.minuteTextVal);
		secondText = (WheelView) findViewById(R.id.secondTextVal);

		// Hour wheel spans 0 to 23 and minute and second wheels 0 to 59, each shown as two digits
		// and wrapping round.
		hourText.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d",
				android.graphics.Color.WHITE));
		minuteText.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d",
				android.graphics.Color.WHITE));
		secondText.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d",
				android.graphics.Color.BLACK));

		hourText.setCyclic(true);
		minuteText.setCyclic(true);
		secondText.setCyclic(true);

		hourText.setEnabled(false);
		minuteText.setEnabled(false);
		secondText.setEnabled(false);

		startImg = (ImageView) findViewById(R.id.starttimerBtn);
		resetImg = (ImageView) findViewById(R.id.resetTimerBtn);
		cancelImg = (ImageView) findViewById(R.id.canceltimerBtn);

		buttonBar = (LinearLayout) findViewById(R.id.buttonBar);
		cancelButtonBar = (LinearLayout) findViewById(R.id.cancelButtonBar);

		startImg.setOnClickListener(this);
		resetImg.setOnClickListener(this);
		cancelImg.setClickable(true);
		cancelImg.setFocusable(true);
		cancelImg.setOnClickListener(this);

		timer = new Timer();

		// Initialize Timer Service
		timerService = new Intent(this, TimerService.class);
		// Settings hold brightness as a percentage, so 75 becomes 0.75 for the window attribute.
		setBrightnessLevel(settings.getBrightnessLevel() / 100.0f);

		// Outside alarm mode the previous countdown, if any, is restored before the voice prompt
		// icon is set.
		if (!isAlarmStarted) {
			try {
				startPrevioslyStopped();
			} catch (ParseException e) {
			}
		}

		voicePrompImg = (ImageView) findViewById(R.id.voicePrompImg);
		if (appSettings
				.isVoicePrompt()){
			voicePrompImg
					.setBackgroundResource(R.drawable.sound_on);
		}

	}
	/**
	 * Sets the screen brightness of this window.
	 */
	private void setBrightnessLevel(float level) {
		try {
			WindowManager.LayoutParams layoutParams = getWindow()
					.getAttributes();
			// The value only affects this window, not the system brightness setting.
			layoutParams.screenBrightness = level;
			getWindow().setAttributes(layoutParams);
		} catch (Exception e) {
		}
	}
	/**
	 * Restores a countdown saved earlier: remaining = stored duration minus the time-of-day
	 * difference between now and the save time. Example: 00:10:00 saved at 12:00:00 and reopened
	 * at 12:03:30 gives a difference of 0:3:30 and a remaining time of 0:6:30.
	 */
	private void startPrevioslyStopped() throws ParseException {

		if (getPreviousValues() == null) {
			minuteVal = 0;
			secondVal = 0;
			hourVal = 0;
			startImg
					.setBackgroundResource(R.drawable.timer_start);
		} else {
			/*
			 * Get all the values
			 */
			Calendar calendar = Calendar.getInstance();
			// The second comma field is "MM/dd/yyyy HH:mm:ss"; the part after the space gives the
			// hour, minute and second of the save, and the date itself is not used.
			String timerTime = dbHelper.getTimerAlarm().split(",")[1];

			int hour = Integer.parseInt(timerTime.split(" ")[1].split(":")[0]);
			int min = Integer.parseInt(timerTime.split(" ")[1].split(":")[1]);
			int secs = Integer.parseInt(timerTime.split(" ")[1].split(":")[2]);

			String timerSelected = getPreviousValues();

			hourVal = Integer.parseInt(timerSelected.split(":")[0]);
			minuteVal = Integer.parseInt(timerSelected.split(":")[1]);
			secondVal = Integer.parseInt(timerSelected.split(":")[2]);

			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			int minuteOfDay = calendar.get(Calendar.MINUTE);
			int secondOfMinute = calendar.get(Calendar.SECOND);

			// Get Difference Between Current and Stopped Time
			String diff = getDifference(hourOfDay, hour, minuteOfDay, min,
					secondOfMinute, secs);

			int gotHour = Integer.parseInt(diff.split(":")[0]);
			int gotMinutes = Integer.parseInt(diff.split(":")[1]);
			int gotSeconds = Integer.parseInt(diff.split(":")[2]);

			// Calculate the actual pending time minus the difference
			String vall = getDifference(hourVal, gotHour, minuteVal,
					gotMinutes, secondVal, gotSeconds);
			// A countdown that should already have ended is at zero, not wrapped by a day.
			if (hourVal * 3600 + minuteVal * 60 + secondVal < gotHour * 3600 + gotMinutes * 60 + gotSeconds)
				vall = "0:0:0";

			sethour = Integer.parseInt(vall.split(":")[0]);
			setmin = Integer.parseInt(vall.split(":")[1]);
			setSeconds = Integer.parseInt(vall.split(":")[2]);

			// When nothing remains no timer starts, and updateUI shows the values parsed from the
			// record.
			if (sethour != 0 || setmin != 0 || setSeconds != 0) {

				// State 0 was written by a start and any other value by a pause, so the timer
				// resumes or stays paused to match.
				if (dbHelper.getTimerState() == 0) {
					// Start the Timer
					startImg.setBackgroundResource(R.drawable.timer_stop);

					// startTimer copies sethour, setmin and setSeconds into the live fields and
					// writes a fresh record stamped with now.
					startTimer();
				} else {
					pauseTimer();
				}
			}
		}
		// Runs on both branches so the wheels show hourVal, minuteVal and secondVal.
		updateUI();
	}
	private void cancelNotification(final int notifID) {
		final String ns = Context.NOTIFICATION_SERVICE;
		final NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		mNotificationManager.cancel(notifID);
	}
	/**
	 * Used to get the difference between two times, wrapping around a day.
	 * 
	 * @param hour2
	 *            Hour of the later time
	 * @param hour1
	 *            Hour of the earlier time
	 * @param min2
	 *            Minute of the later time
	 * @param min1
	 *            Minute of the earlier time
	 * @param sec2
	 *            Second of the later time
	 * @param sec1
	 *            Second of the earlier time
	 * @return the difference formatted as hours:minutes:seconds
	 */
	public String getDifference(int hour2, int hour1, int min2, int min1,
			int sec2, int sec1) {
		// Subtracts earlier from later with borrowing, wrapping through midnight. Example: later
		// 0:00:10, earlier 23:59:50; seconds borrow to give 20 and turn the later time into 23:59,
		// then minutes 59-59 and hours 23-23 give "0:0:20". Parts are not zero-padded.
		int diffSec;
		int diffMin;
		int diffHour;
		if (sec2 < sec1) {
			diffSec = sec2 + 60 - sec1;
			if (min2 == 0) {
				min2 = 59;
				hour2 = hour2 == 0 ? 23 : hour2 - 1;
			} else
				min2 = min2 - 1;
		} else
			diffSec = sec2 - sec1;
		if (min2 < min1) {
			diffMin = min2 + 60 - min1;
			if (hour2 == 0)
				hour2 = 23;
			else
				hour2 = hour2 - 1;
		} else
			diffMin = min2 - min1;
		if (hour2 < hour1)
			diffHour = hour2 + 24 - hour1;
		else
			diffHour = hour2 - hour1;

		return diffHour + ":" + diffMin + ":" + diffSec;
	}
	private void disableAll() {

	}

	private void enableAll() {

	}

	/**
	 * With a stored record the wheels are first moved to its duration, so a paused timer starts
	 * again from the saved value rather than the current wheel position.
	 */
	private void setTimerValues() {

		if (getPreviousValues() != null) {
			String timerVal = getPreviousValues();
			String[] timerVals = timerVal.split(":");
			hourText.setCurrentItem(Integer.parseInt(timerVals[0]));
			minuteText.setCurrentItem(Integer.parseInt(timerVals[1]));
			secondText.setCurrentItem(Integer.parseInt(timerVals[2]));
		}

		sethour = hourText.getCurrentItem();
		setmin = minuteText.getCurrentItem();
		setSeconds = secondText.getCurrentItem();
	}

	/**
	 * Value taken from db table stored from previous session.
	 * 
	 * @return the stored timer value as hours:minutes:seconds, or null if none
	 */
	private String getPreviousValues() {

		// Returns the first comma field as "h:m:s"; a record with fewer than three colon parts
		// would throw.
		String timerVal = dbHelper.getTimerAlarm();
		if (timerVal == null) {
			return null;
		} else {
			String[] items = timerVal.split(",");

			String hourStr = items[0].split(":")[0];
			String minuteStr = items[0].split(":")[1];
			String secondStr = items[0].split(":")[2];
			return hourStr + ":" + minuteStr + ":" + secondStr;
		}
	}
	private void startTimer() {
		hourVal = sethour;
		minuteVal = setmin;
		secondVal = setSeconds;

		// The record stores unpadded numbers, such as "0:6:30,", followed by the start time that
		// startPrevioslyStopped later subtracts.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		String currDate = dateFormat.format(new Date());

		dbHelper.insertTimerData(hourVal + ":" + minuteVal + ":" + secondVal
				+ "," + currDate, 0);
		Calendar cal = Calendar.getInstance();

		cal.add(Calendar.SECOND, (secondVal - 1));
		cal.add(Calendar.MINUTE, minuteVal);
		cal.add(Calendar.HOUR, hourVal);

		startSelected = true;
		cancelSelected = false;

		timer = new Timer();
		// The first tick runs at once and then every 1000 ms, so the display drops by one second
		// immediately on start.
		timer.schedule(new UpdateTimeTask(), 0, 1000);
		startService(timerService);
	}
	/**
	 * The live fields keep their last values, so the wheels stay where the countdown stopped.
	 */
	private void pauseTimer() {

		startImg.setBackgroundResource(R.drawable.timer_start);

		startSelected = false;
		pauseSelected = true;
		cancelSelected = false;

		timer.cancel();
		stopService(timerService);
	}
	private void resetTimer() {
		stopService(timerService);
		startImg.setBackgroundResource(R.drawable.timer_start);
		// Clearing the record means the next launch starts from zero rather than restoring.
		dbHelper.deleteTimerAlarm();
		hourText.setCurrentItem(0);
		minuteText.setCurrentItem(0);
		secondText.setCurrentItem(0);

		if (timer != null)
			timer.cancel();

		hourVal = 0;
		minuteVal = 0;
		secondVal = 0;

		startSelected = false;
		cancelSelected = true;

		sethour = 0;
		setmin = 0;
		setSeconds = 0;
		enableAll();
	}
	/**
	 * Stops the countdown, service and record; only in alarm mode does it also free the player,
	 * restore volume, remove the timer notification and close the screen.
	 */
	private void cancelTimer() {

		Log.i("Inside cancel Timer", "Inside cancel Timer");

		startSelected = false;
		cancelSelected = true;
		if (timer != null)
			timer.cancel();

		stopService(timerService);
		dbHelper.deleteTimerAlarm();

		hourVal = 0;
		minuteVal = 0;
		secondVal = 0;

		if (isAlarmStarted) {
			
			Log.i("Inside mediaplayer", "Inside mediaplayer");
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentMediaVolume, 0);

			cancelNotification(IConstants.TIMER_ALARM_NOTIFY_ID);

			finish();
		}
	}
	/**
	 * Runs on the Timer's thread: decrements with borrowing, for example 1:00:00 becomes 0:59:59,
	 * and cancels itself once all three reach zero.
	 */
	private class UpdateTimeTask extends TimerTask {
		public void run() {
			if (hourVal == 0 && minuteVal == 0 && secondVal == 0) {
				timer.cancel();
			} else {
				if (secondVal > 0) {
					secondVal--;
				} else {
					secondVal = 59;
					if (minuteVal > 0) {
						minuteVal--;
					} else {
						minuteVal = 59;
						if (hourVal > 0) {
							hourVal--;
						}
					}
				}
			}
			// Wheel views may only be touched on the UI thread, so the redraw is posted there.
			runOnUiThread(uiRunnable);
		}
	};
	/*
	 * Ui Thread
	 */
	private Runnable uiRunnable = new Runnable() {
		public void run() {
			updateUI();
		}
	};

	private void updateUI() {

			minuteText.setCurrentItem(minuteVal);
			secondText.setCurrentItem(secondVal);
			hourText.setCurrentItem(hourVal);
	}
	/**
	 * Syncs the live fields with the wheel positions before any button is handled.
	 */
	private void handleTimerClickEvents(View view) {
		hourVal = hourText.getCurrentItem();
		minuteVal = minuteText.getCurrentItem();
		secondVal = secondText.getCurrentItem();
		hourText.setCurrentItem(hourVal);
		minuteText.setCurrentItem(minuteVal);
		secondText.setCurrentItem(secondVal);
	}
	@Override
	public void onClick(View view) {

	

		handleTimerClickEvents(view);

		Log.i("Inside click event", "Inside click event");

		// Cancel on a running timer brings back the main button bar; cancel in alarm mode goes on
		// to close the screen.
		if (view == cancelImg && startSelected) {

			Log.i("Inside click event", "view == cancelImg && startSelected");

			cancelButtonBar.setVisibility(View.GONE);
			buttonBar.setVisibility(View.VISIBLE);
			cancelTimer();
		} else if (view == cancelImg && isAlarmStarted) {

			Log.i("Inside click event", "view == cancelImg && isAlarmStarted");

			cancelTimer();
		} else if (view == startImg && startSelected) {

			Log.i("Inside click event", "view == startImg && startSelected");

			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			String currDate = dateFormat.format(new Date());

			pauseTimer();
			dbHelper.insertTimerData(getTimerValue() + "," + currDate, 1);

		} else if (view == startImg && (cancelSelected || pauseSelected)) {
			Log.i("Inside click event",
					"view == startImg && (cancelSelected || pauseSelected");

			// A zero duration leaves the timer idle with no record written.
			setTimerValues();

			if (sethour != 0 || setmin != 0 || setSeconds != 0) {

				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				String currDate = dateFormat.format(new Date());

				startImg.setBackgroundResource(R.drawable.timer_stop);
				buttonBar.setVisibility(View.VISIBLE);
				cancelButtonBar.setVisibility(View.GONE);

				// The padded wheel value is saved here, then startTimer overwrites it with its own
				// record.
				dbHelper.insertTimerData(getTimerValue() + "," + currDate, 0);

				startTimer();
			}

		} else if (view == resetImg) {
			resetTimer();
		}
	}
	/**
	 * Pads each part to two digits, so 5 becomes "05"; wheel ranges keep every part below 100.
	 */
	private String getTimerValue() {
		String hour = hourText.getCurrentItem() + "";
		String min = minuteText.getCurrentItem() + "";
		String second = secondText.getCurrentItem() + "";

		if (Integer.parseInt(hour) < 10) {
			hour = "0" + Integer.parseInt(hour);
		}
		if (Integer.parseInt(min) < 10) {
			min = "0" + Integer.parseInt(min);
		}
		if (Integer.parseInt(second) < 10) {
			second = "0" + Integer.parseInt(second);
		}
		return hour + ":" + min + ":" + second;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		// Stops further ticks so the task does not post updates to a destroyed activity.
		if (timer != null)
			timer.cancel();
		// An alarm still ringing stops, and the music volume goes back, as on cancel.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMediaVolume, 0);
		}
		  try {   
	         System.gc();     
	        } catch (Exception e) {
	     } 
	}
	
	private void showAdmobAdvertisement() {
		adbannerRelative = (RelativeLayout) findViewById(R.id.adBanner);
		showMADAdvertisement();
	}
	/**
	 * Chooses the widest ad size whose dp width fits the screen, builds an ad view of that size,
	 * centres it in the banner container and requests an ad.
	 */
	private void showMADAdvertisement()
	{
		
        int adWidth;
        int adHeight;

        // Check to see if we support large ads.
        if (canFit(IAB_LEADERBOARD_WIDTH)) { // 728x90 Leaderboard
            adWidth = IAB_LEADERBOARD_WIDTH;
            adHeight = IAB_LEADERBOARD_HEIGHT;

        } else if (canFit(MED_BANNER_WIDTH)) { // 480x60 Banner
            adWidth = MED_BANNER_WIDTH;
            adHeight = MED_BANNER_HEIGHT;

        } else { // 320x50 Banner
            adWidth = BANNER_AD_WIDTH;
            adHeight = BANNER_AD_HEIGHT;
        }

        // Create MMAdView as part of your UI
        madView = new MMAdView(this);

        // Set up an ad specific APID (placement ID)
        madView.setApid("YOUR_APID");

        // Create the MMRequest and call setMmRequest on the MMAdView
        MMRequest	mmRequest = new MMRequest();
        madView.setMMRequest(mmRequest);

        // Set the id, height and width programmatically
        madView.setId(MMSDK.getDefaultAdId());
        madView.setWidth(adWidth);
        madView.setHeight(adHeight);

        // Size what will fit on screen.
        int layoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources().getDisplayMetrics());
        int layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adHeight, getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        madView.setLayoutParams(rllp);
		// Clearing the container first keeps repeat calls from stacking ad views.
		adbannerRelative.removeAllViews();
		adbannerRelative.addView(madView);
		 madView.getAd();
	}
	/**
	 * Compares the ad width converted to pixels with the screen width. Example: 728 dp at density
	 * 2.0 is 1456 px, which does not fit a 1080 px wide screen.
	 */
	protected boolean canFit(int adWidth) {
		int adWidthPx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, adWidth,
				getResources().getDisplayMetrics());
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return metrics.widthPixels >= adWidthPx;
	}

	@Override
	public void onReceiveAd(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}
}
