/*
 * Runs a countdown timer screen where three cyclic wheels choose hours, minutes and seconds, and
 * Start, Pause, Reset and Cancel drive one shared countdown. Starting stores the duration and the
 * wall-clock start as "h:m:s,MM/dd/yyyy HH:mm:ss" through DBHelper with a state flag (0 written on
 * start, 1 on pause). It also schedules an AlarmManager broadcast to AlarmReceiver for the end
 * time. A java.util.Timer ticks every second, decrements hourVal/minuteVal/secondVal and redraws
 * the wheels on the UI thread. On resume, startPrevioslyStopped subtracts the time elapsed since
 * the stored start to rebuild the remainder, then restarts or re-pauses.
 */
package com.calmeno.timer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalio.minitools.AppSettings;
import com.aldalio.minitools.IConstants;
import com.aldalio.minitools.R;
import com.calmeno.timer.db.DBHelper;
import com.calmeno.timer.utils.ExtraWakeUpUtil;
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

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class MainActivity extends Activity implements View.OnClickListener, AdListener {

	/**
	 * Flipped by the voice prompt image and copied into TimerVoiceService.voicePrompt during
	 * setup.
	 */
	private boolean isVoicePrompt;
	private ImageView voicePrompImg, startImg, cancelImg, resetImg,settingsImg, menuImg;
	private LinearLayout buttonBar, cancelButtonBar;
	private RelativeLayout selectSoundRelative, adbannerRelative;
	private DBHelper dbHelper = null;
	private WheelView hourText, minuteText, secondText;
	private TextView soundNameText;
	/**
	 * Live countdown values, written by UpdateTimeTask on the timer thread and read by updateUI on
	 * the UI thread.
	 */
	private int hourVal = 0, minuteVal = 0, secondVal = 0;
	/**
	 * Null whenever nothing is ticking; each stop path cancels and nulls it so startTimer's null
	 * check builds a fresh Timer, since a cancelled Timer cannot be scheduled again.
	 */
	private Timer timer = null;
	private Intent timerService = null;
	private AlarmManager alarmManager;
	/**
	 * onClick reads these flags to decide whether Start pauses or starts: startSelected while
	 * running, cancelSelected after reset or cancel, pauseSelected after a pause.
	 */
	private boolean startSelected = false, cancelSelected = true,
			pauseSelected = false;
	private SharedPreferences prefs;

	private void enableAll() {
	}

	/**
	 * Duration to start from, filled by setTimerValues, startPrevioslyStopped or resetTimer and
	 * copied into the live values by startTimer.
	 */
	private int sethour = 0, setmin = 0, setSeconds = 0;
	/**
	 * True when the activity was opened with the alarm action extra; it skips the restore in
	 * initializeElements and makes cancel close the activity.
	 */
	private boolean isAlarmStarted = false;
	private AppSettings appSettings;
	private MMAdView madView;
	private AdView adView;

	/**
	 * Ad slot sizes in density-independent pixels, tried from widest to narrowest by
	 * showMADAdvertisement.
	 */
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	private static final int IAB_LEADERBOARD_HEIGHT = 90;
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;
	private MediaPlayer mediaPlayer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timermain);
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		dbHelper = new DBHelper(this);
		if(getIntent().getExtras()!=null){
			if(getIntent().getExtras().getString(IConstants.ALARM_ACTION)!=null){
				isAlarmStarted = true;
			}
		}
		initializeElements();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on every return to the screen and recomputes the remainder from the stored
			// record; parse errors are ignored and leave the wheels as they were.
			startPrevioslyStopped();
		} catch (ParseException e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the ticking stops here; the pending end alarm and the stored record stay, so the
		// alarm still fires and onResume can rebuild the remainder.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mediaPlayer != null)
			mediaPlayer.release();
		if(_mediaPlayer != null){
			_mediaPlayer.release();
			_mediaPlayer = null;
		}
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}

	private void initializeElements() {
		// Keeps the display awake while this screen is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		menuImg = (ImageView)findViewById(R.id.menuBtn);
		menuImg.setOnClickListener(this);
		appSettings = new AppSettings(getApplicationContext());
		isVoicePrompt = appSettings.isVoicePrompt();
		voicePrompImg = (ImageView) findViewById(R.id.voicePrompImg);
		if (!appSettings.isMuted()) {
			voicePrompImg.setBackgroundResource(R.drawable.sound_on);
		} else {
			voicePrompImg.setBackgroundResource(R.drawable.sound_off);
		}
		TimerVoiceService.voicePrompt = isVoicePrompt;
		showAdmobAdvertisement();
		soundNameText = (TextView) findViewById(R.id.soundNameText);
		soundNameText.setText(appSettings.getAlarmSoundNameList()[appSettings.getAlarmSoundName()].toString());
		hourText = (WheelView) findViewById(R.id.hourTextVal);
		minuteText = (WheelView) findViewById(R.id.minuteTextVal);
		secondText = (WheelView) findViewById(R.id.secondTextVal);

		// The ranges start at 0, so a wheel's item index equals its value, which lets
		// setCurrentItem and getCurrentItem be used directly as numbers; cyclic wheels wrap 59 to
		// 00 when scrolled.
		hourText.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d",-1));
		minuteText.setViewAdapter(new NumericWheelAdapter(this, 0, 59,"%02d",-1));
		secondText.setViewAdapter(new NumericWheelAdapter(this, 0, 59,"%02d",Color.BLACK));
		hourText.setCyclic(true);
		minuteText.setCyclic(true);
		secondText.setCyclic(true);
		// Tapping a visible item scrolls it into the selected position with animation.
		OnWheelClickedListener click=new OnWheelClickedListener() {
			
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		hourText.addClickingListener(click);
		minuteText.addClickingListener(click);
		secondText.addClickingListener(click);
		startImg = (ImageView) findViewById(R.id.starttimerBtn);
		resetImg = (ImageView) findViewById(R.id.resetTimerBtn);
		cancelImg = (ImageView) findViewById(R.id.canceltimerBtn);
		settingsImg = (ImageView) findViewById(R.id.settingsImg);
		buttonBar = (LinearLayout) findViewById(R.id.buttonBar);
		cancelButtonBar = (LinearLayout) findViewById(R.id.cancelButtonBar);
		selectSoundRelative = (RelativeLayout) findViewById(R.id.selectSoundRelative);
		selectSoundRelative.setOnClickListener(this);
		startImg.setOnClickListener(this);
		resetImg.setOnClickListener(this);
		cancelImg.setOnClickListener(this);
		voicePrompImg.setOnClickListener(this);
		settingsImg.setOnClickListener(this);
		// Used by resetValues to stop TimerService.
		timerService = new Intent(this, TimerService.class);
		if(!isAlarmStarted){
			try {
				startPrevioslyStopped();
			} catch (ParseException e) {
			}
		}
	}

	/**
	 * With no stored record, the wheels return to the saved selected time and are enabled;
	 * otherwise the remaining time is derived from the record and the current clock.
	 */
	private void startPrevioslyStopped() throws ParseException {
		if (getPreviousValues() == null) {
			enableAll();
			resetValues();
			startImg.setBackgroundResource(R.drawable.timer_start);
			updateUI();
			hourText.setEnabled(true);
			minuteText.setEnabled(true);
			secondText.setEnabled(true);
		} else if (getPreviousValues() != null) {
			Calendar calendar = Calendar.getInstance();
			// The record's second field is "MM/dd/yyyy HH:mm:ss"; splitting on the space keeps the
			// time of day, so only clock times enter the elapsed-time sum and the date is ignored.
			String timerTime = dbHelper.getTimerAlarm().split(",")[1];
			int hour = Integer.parseInt(timerTime.split(" ")[1].split(":")[0]);
			int min = Integer.parseInt(timerTime.split(" ")[1].split(":")[1]);
			int secs = Integer.parseInt(timerTime.split(" ")[1].split(":")[2]);

			// The first field is the duration that was left when the record was written.
			String[] values = getPreviousValues().split(":");
			hourVal = Integer.parseInt(values[0]);
			minuteVal = Integer.parseInt(values[1]);
			secondVal = Integer.parseInt(values[2]);
			int hourOfDay, minuteOfDay, secondOfMinute;
			hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			minuteOfDay = calendar.get(Calendar.MINUTE);
			secondOfMinute = calendar.get(Calendar.SECOND);
			// Elapsed time is now minus the stored start; for a start at 23:59:50 and now
			// 00:00:20, the hour wrap in getDifference gives "0:0:30".
			String diff = getDifference(hourOfDay, hour, minuteOfDay, min,
					secondOfMinute, secs);
			int gotHour = Integer.parseInt(diff.split(":")[0]);
			int gotMinutes = Integer.parseInt(diff.split(":")[1]);
			int gotSeconds = Integer.parseInt(diff.split(":")[2]);

			// Remaining time is the stored duration minus the elapsed time, so a stored 0:5:0 with
			// 0:0:30 elapsed gives "0:4:30".
			String vall = getDifference(hourVal, gotHour, minuteVal,gotMinutes,
					secondVal, gotSeconds);
			// A timer whose time has already passed has nothing left, rather than a wrapped day.
			if (hourVal * 3600 + minuteVal * 60 + secondVal < gotHour * 3600 + gotMinutes * 60 + gotSeconds)
				vall = "0:0:0";
			sethour = Integer.parseInt(vall.split(":")[0]);
			setmin = Integer.parseInt(vall.split(":")[1]);
			setSeconds = Integer.parseInt(vall.split(":")[2]);

			// State 0 means the record was written while running, so counting restarts from the
			// remainder, which writes a new record and a new alarm; any other state re-applies the
			// paused state. A zero remainder only redraws.
			if (sethour != 0 || setmin != 0 || setSeconds != 0) {
				if (dbHelper.getTimerState() == 0) {
					startImg.setBackgroundResource(R.drawable.timer_stop);
					iniTimerVoiceService(sethour, setmin, setSeconds);
					startTimer();
				} else {
					pauseTimer();
				}
			}
			updateUI();
		} else {
			minuteVal = 0;
			secondVal = 0;
			hourVal = 0;
			enableAll();
			resetValues();
			startImg.setBackgroundResource(R.drawable.timer_start);
			updateUI();
		}
	}

	// Returns "h:m:s" of (from - to), borrowing across units and wrapping hours at 24.
	public String getDifference(int fromHour, int toHour, int fromMin, int toMin,
			int fromSec, int toSec) {
		int diffSec, diffMin, diffHour;
		if (fromSec < toSec) {
			diffSec = (fromSec + 60) - toSec;
			if (fromMin == 0) {
				fromMin = 59;
				fromHour = fromHour == 0 ? 23 : fromHour - 1;
			} else {
				fromMin--;
			}
		} else {
			diffSec = fromSec - toSec;
		}
		if (fromMin < toMin) {
			diffMin = (fromMin + 60) - toMin;
			if (fromHour == 0) {
				fromHour = 23;
			} else {
				fromHour--;
			}
		} else {
			diffMin = fromMin - toMin;
		}
		if (fromHour < toHour) {
			diffHour = (fromHour + 24) - toHour;
		} else {
			diffHour = fromHour - toHour;
		}
		return (diffHour + ":" + diffMin + ":" + diffSec);
	}

	/**
	 * If a record exists, the wheels are first moved to its stored duration; the wheel positions
	 * are then read back as the duration to start.
	 */
	private void setTimerValues() {
		if (getPreviousValues() != null) {
			String[] timerVals = getPreviousValues().split(":");
			hourText.setCurrentItem(Integer.parseInt(timerVals[0]), true);
			minuteText.setCurrentItem(Integer.parseInt(timerVals[1]), true);
			secondText.setCurrentItem(Integer.parseInt(timerVals[2]), true);
		}
		sethour = hourText.getCurrentItem();
		setmin = minuteText.getCurrentItem();
		setSeconds = secondText.getCurrentItem();
	}

	/**
	 * Each call reads the database again and returns the "h:m:s" duration field of the stored
	 * record, or null when none is stored.
	 */
	private String getPreviousValues() {
		String time = dbHelper.getTimerAlarm();
		String result;
		if (time == null) {
			result = null;
		} else {
			String[] values = time.split(",");
			String[] timerVals = values[0].split(":");
			result = timerVals[0] + ":" + timerVals[1] + ":" + timerVals[2];
		}
		return result;
	}

	/**
	 * The Timer's first run has delay 0, so the first one-second decrement happens at once, then
	 * every 1000 ms.
	 */
	private void startTimer() {
		hourVal = sethour;
		minuteVal = setmin;
		secondVal = setSeconds;
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		String currDate = dateFormat.format(new Date());
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, secondVal);
		cal.add(Calendar.MINUTE, minuteVal);
		cal.add(Calendar.HOUR, hourVal);
		disablePartialElements();
		startSelected = true;
		cancelSelected = false;
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new UpdateTimeTask(), 0, 1000);
		}
		hourText.setEnabled(false);
		minuteText.setEnabled(false);
		secondText.setEnabled(false);
		// State 0 marks a running timer for startPrevioslyStopped; the values here are unpadded,
		// while onClick writes padded ones, and both parse the same way.
		dbHelper.insertTimerData(hourVal + ":" + minuteVal + ":" + secondVal+ "," + currDate, 0);
		TimerVoiceService.startTimer();
		setTimerAlarm();
	}

	/**
	 * The end time is now plus the live values, and RTC_WAKEUP wakes the device for it. The same
	 * receiver and request code as in cancelTimerAlarm make the two PendingIntents match, and
	 * FLAG_UPDATE_CURRENT reuses the existing one, so only one timer alarm is pending.
	 */
	private void setTimerAlarm() {
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra(IConstants.ALARM_TYPE, IConstants.TIMER_ALARM);
		intent.putExtra(IConstants.ALARM_ID, 0);
		PendingIntent sender = PendingIntent.getBroadcast(this, IConstants.TIMER_REQUEST_CODE,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, secondVal);
		cal.add(Calendar.MINUTE, minuteVal);
		cal.add(Calendar.HOUR, hourVal);
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
		// The same end time is also handed to ExtraWakeUpUtil together with this AlarmManager.
		ExtraWakeUpUtil.setExtraAdditionalWakeupAlarms(cal.getTimeInMillis(), this, alarmManager);
	}

	private void cancelTimerAlarm() {
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra(IConstants.ALARM_TYPE, IConstants.TIMER_ALARM);
		intent.putExtra(IConstants.ALARM_ID, 0);
		PendingIntent sender = PendingIntent.getBroadcast(this, IConstants.TIMER_REQUEST_CODE,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(sender);
	}

	/**
	 * One Runnable is shared by every tick rather than allocating one per second.
	 */
	private Runnable uiRunnable = new Runnable() {
		public void run() {
			updateUI();
		}
	};

	/**
	 * Runs on the Timer's background thread and borrows across units, so 1:00:00 becomes 0:59:59.
	 * At 0:0:0 it cancels the Timer so no further ticks run, but still posts one redraw.
	 */
	private class UpdateTimeTask extends TimerTask {

		public void run() {
			if (hourVal == 0 && minuteVal == 0 && secondVal == 0) {
				timer.cancel();
			} else if (secondVal > 0) {
				secondVal = secondVal - 1;
			} else {
				secondVal = 59;
				if (minuteVal > 0) {
					minuteVal = minuteVal - 1;
				} else {
					minuteVal = 59;
					if (hourVal > 0) {
						hourVal = hourVal - 1;
					}
				}
			}
			runOnUiThread(uiRunnable);
		}
	}

	/**
	 * Stops ticking, unlocks the wheels for editing, tells TimerVoiceService to stop and cancels
	 * the pending end alarm. The Start handler in onClick writes the state-1 record afterwards;
	 * startPrevioslyStopped calls this without writing one.
	 */
	private void pauseTimer() {
		startImg.setBackgroundResource(R.drawable.timer_start);
		startSelected = false;
		pauseSelected = true;
		cancelSelected = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		hourText.setEnabled(true);
		minuteText.setEnabled(true);
		secondText.setEnabled(true);
		TimerVoiceService.stopTimer();
		cancelTimerAlarm();
	}

	/**
	 * Goes back to the duration last saved by Start through setSelectedTime, deletes the record
	 * and cancels the alarm, so nothing can be restored on resume.
	 */
	private void resetTimer() {
		String[] values = appSettings.getSelectedTime().split(":");
		hourVal = Integer.parseInt(values[0]);
		minuteVal = Integer.parseInt(values[1]);
		secondVal = Integer.parseInt(values[2]);
		cancelTimerAlarm();
		startImg.setBackgroundResource(R.drawable.timer_start);
		dbHelper.deleteTimerAlarm();
		hourText.setCurrentItem(hourVal, true);
		minuteText.setCurrentItem(minuteVal, true);
		secondText.setCurrentItem(secondVal, true);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		hourText.setEnabled(true);
		minuteText.setEnabled(true);
		secondText.setEnabled(true);
		startSelected = false;
		cancelSelected = true;
		sethour = hourVal;
		setmin = minuteVal;
		setSeconds = secondVal;
		TimerVoiceService.resetTimer(hourVal, minuteVal, secondVal);
		enableAll();
	}

	/**
	 * Stops ticking and the service, deletes the record and reloads the saved selected time;
	 * cancelTimer cancels the alarm before calling this.
	 */
	private void resetValues() {
		startSelected = false;
		cancelSelected = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		stopService(timerService);
		dbHelper.deleteTimerAlarm();
		String[] values = appSettings.getSelectedTime().split(":");
		hourVal = Integer.parseInt(values[0]);
		minuteVal = Integer.parseInt(values[1]);
		secondVal = Integer.parseInt(values[2]);
	}

	/**
	 * When the screen was opened by a fired alarm, cancelling also stops the playing sound and
	 * closes the screen.
	 */
	private void cancelTimer() {
		cancelTimerAlarm();
		resetValues();
		if(isAlarmStarted){
			if(mediaPlayer!=null){
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			finish();
		}
	}

	/**
	 * The wheel index equals the value, so the live values map straight to wheel positions.
	 */
	private void updateUI() {
		minuteText.setCurrentItem(minuteVal, true);
		secondText.setCurrentItem(secondVal, true);
		hourText.setCurrentItem(hourVal, true);
	}

	/**
	 * Every click first copies the wheel positions into the live values, so later branches in
	 * onClick see what was selected at the moment of the click.
	 */
	private void handleTimerClickEvents(View view) {
		hourVal = hourText.getCurrentItem();
		minuteVal = minuteText.getCurrentItem();
		secondVal = secondText.getCurrentItem();
	}
	private MediaPlayer _mediaPlayer = null;

	/**
	 * Any earlier click player is released before a new one is created, so at most one is held;
	 * the muted setting suppresses the sound.
	 */
	private void playClickSound(){
		if (!appSettings.isMuted()) {
		if(_mediaPlayer!=null){
			_mediaPlayer.release();
			_mediaPlayer = null;
		}
		_mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.click);
		_mediaPlayer.start();
		}
	}
	@Override
	public void onClick(View view) {
		handleTimerClickEvents(view);
		if(view == menuImg){
			finish();
		}else if (view == cancelImg && startSelected) {
			playClickSound();
			cancelButtonBar.setVisibility(View.GONE);
			buttonBar.setVisibility(View.VISIBLE);
			cancelTimer();
		}else if (view == cancelImg && isAlarmStarted) {
			playClickSound();
			cancelTimer();
		} else if (view == startImg && startSelected) {
			playClickSound();
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			String currDate = dateFormat.format(new Date());
			pauseTimer();
			// Stores the paused wheel value and the pause time with state 1, which makes
			// startPrevioslyStopped re-pause instead of restart.
			dbHelper.insertTimerData(getTimerValue() + "," + currDate, 1);
		} else if (view == startImg && (cancelSelected || pauseSelected)) {
			playClickSound();
			setTimerValues();
			// A 00:00:00 selection starts nothing.
			if (sethour != 0 || setmin != 0 || setSeconds != 0) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				String currDate = dateFormat.format(new Date());
				startImg.setBackgroundResource(R.drawable.timer_stop);
				buttonBar.setVisibility(View.VISIBLE);
				cancelButtonBar.setVisibility(View.GONE);
				String selectedTime = getTimerValue();
				dbHelper.insertTimerData(selectedTime + "," + currDate, 0);
				// Saved as the value that Reset returns to.
				appSettings.setSelectedTime(selectedTime);
				iniTimerVoiceService(sethour, setmin, setSeconds);
				startTimer();
				appSettings.save();
			}
		} else if (view == resetImg) {
			playClickSound();
			resetTimer();
		} else if (view == voicePrompImg) {
			// One tap flips both the voice prompt flag and the mute setting, and the icon shows
			// the new mute state.
			isVoicePrompt = !isVoicePrompt;
			appSettings.setVoicePrompt(isVoicePrompt);
			appSettings.save();
			if(appSettings.isMuted()){
				appSettings.setMuted(false);
				voicePrompImg.setBackgroundResource(R.drawable.sound_on);
			}else{
				appSettings.setMuted(true);
				voicePrompImg.setBackgroundResource(R.drawable.sound_off);
			}
			appSettings.save();
		}  else if (view == settingsImg) {
			Intent settingsIntent = new Intent(getApplicationContext(),SettingsActivity.class);
			startActivity(settingsIntent);
		} else if (view == selectSoundRelative) {
			showDialogForAlarmSound();
		}
	}

	private void disablePartialElements() {
	}

	/**
	 * TimerVoiceService takes its starting values through static fields, so they must be set
	 * before startTimer calls TimerVoiceService.startTimer.
	 */
	private void iniTimerVoiceService(int hour, int minute, int second) {
		TimerVoiceService.hourVal = hour;
		TimerVoiceService.minuteVal = minute;
		TimerVoiceService.secondVal = second;
	}

	/**
	 * Pads each part to two digits, so 1, 5 and 9 give "01:05:09".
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
		try{
			System.gc();
		}catch(Exception e){
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves the whole task behind other apps instead of closing the screen; the key still
		// goes on to the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
	}
	private void showAdmobAdvertisement(){
		adbannerRelative = (RelativeLayout)findViewById(R.id.adBanner);
		showMADAdvertisement();
	}
	/**
	 * Picks the widest slot that fits: on a 360 dp screen, 728 and 480 dp are too wide, so the
	 * 320x50 banner is used. Any earlier ad view in the container is removed before the new one is
	 * added.
	 */
	private void showMADAdvertisement() {
		int placementWidth;
		int placementHeight;
		if(canFit(IAB_LEADERBOARD_WIDTH)){
			placementWidth = IAB_LEADERBOARD_WIDTH;
			placementHeight = IAB_LEADERBOARD_HEIGHT;
		}
		else if(canFit(MED_BANNER_WIDTH)){
			placementWidth = MED_BANNER_WIDTH;
			placementHeight = MED_BANNER_HEIGHT;
		}
		else {
			placementWidth = BANNER_AD_WIDTH;
			placementHeight = BANNER_AD_HEIGHT;
		}
		madView = new MMAdView(this);
		madView.setApid("YOUR_MM_APID");
		MMRequest request = new MMRequest();
		madView.setMMRequest(request);
		madView.setId(MMSDK.getDefaultAdId());
		madView.setWidth(placementWidth);
		madView.setHeight(placementHeight);
		int layoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementWidth, getResources().getDisplayMetrics());
		int layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementHeight, getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		madView.setLayoutParams(layoutParams);
		adbannerRelative.removeAllViews();
		adbannerRelative.addView(madView);
		madView.getAd();
	}
	
	/**
	 * Converts the ad width from dp to pixels with the screen density and compares it with the
	 * screen width in pixels.
	 */
	protected boolean canFit(int adWidth) {
		int adWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources().getDisplayMetrics());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        
        return (metrics.widthPixels >= adWidthPx);
    }

	/**
	 * Opens with the current sound preselected; a choice saves its index, updates the label and
	 * shows a toast, and the dialog closes after any tap.
	 */
	private void showDialogForAlarmSound(){
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle("Select Alarm Sound");
		alt_bld.setSingleChoiceItems(appSettings.getAlarmSoundNameList(), appSettings.getAlarmSoundIndex(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item > -1) {
					String soundName = appSettings.getAlarmSoundNameList()[item].toString(); 
					appSettings.setAlarmSoundName(item);
					appSettings.save();
					soundNameText.setText(soundName);
					Toast.makeText(getApplicationContext(), "Alarm Sound is set to : "+soundName , Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}
}
