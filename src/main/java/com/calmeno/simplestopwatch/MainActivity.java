/*
 * Shows a stopwatch in minutes, seconds and tenths whose counters live in static fields of
 * StopWatchService; this activity starts, stops and resets that service and mirrors its values on
 * screen. onCreate builds the views, the ad banner and AppSettings. onResume then restores the
 * display and, based on the service's started and stopped flags, either restarts a 100 ms Timer or
 * reasserts the stop. Each tick reads the service counters on the Timer thread and posts updateUI
 * to the UI thread, and onPause cancels the Timer.
 */
package com.calmeno.simplestopwatch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldalio.minitools.R;
import com.google.ads.AdView;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener {
	private TextView minuteText, secondText, miliSecondText;
	private ImageView menuImg, startImg, resetImg, voicePrompImg, settingsImg;
	private AdView adView;
	private MMAdView madView;
	private RelativeLayout adBanner;

	/**
	 * Drives display refreshes; every start path cancels any existing timer first, so at most one
	 * UpdateTimeTask is scheduled at a time.
	 */
	private Timer timer = null;
	private int minuteVal = 0, secondVal = 0, miliSecondVal = 0;
	private MediaPlayer _mediaPlayer = null;
	private Intent stopWatchService = null;
	/**
	 * startSelected decides whether a tap on the start image starts or stops the watch, and
	 * resetSelected ignores a repeated reset until start or stop is tapped again.
	 */
	private boolean startSelected = false;
	private boolean resetSelected = false;
	private SharedPreferences prefs = null;
	private boolean isVoicePrompt;
	private AppSettings appSettings;

	// ad banner sizes
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;
	private static final int BANNER_AD_HEIGHT = 50;
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	private static final int IAB_LEADERBOARD_HEIGHT = 90;
	private static final int BANNER_AD_WIDTH = 320;

	/**
	 * Must run after setContentView, because every view here is looked up by id in the inflated
	 * layout.
	 */
	private void initialize() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		showAdmobAdvertisement();

		appSettings = new AppSettings(getApplicationContext());
		// Copies the field's current value; on first creation it is still false, because onResume
		// reads the stored setting only afterwards.
		StopWatchService.voicePrompt = isVoicePrompt;

		menuImg = (ImageView) findViewById(R.id.menuBtn);
		startImg = (ImageView) findViewById(R.id.startImg);
		resetImg = (ImageView) findViewById(R.id.resetImg);
		voicePrompImg = (ImageView) findViewById(R.id.muteImg);
		settingsImg = (ImageView) findViewById(R.id.settingsImg);

		menuImg.setOnClickListener(this);
		startImg.setOnClickListener(this);
		resetImg.setOnClickListener(this);
		voicePrompImg.setOnClickListener(this);
		settingsImg.setOnClickListener(this);

		minuteText = (TextView) findViewById(R.id.minuteText);
		secondText = (TextView) findViewById(R.id.secondText);
		miliSecondText = (TextView) findViewById(R.id.milisecondText);

		stopWatchService = new Intent(this, StopWatchService.class);
	}

	/**
	 * Releases any previous player before creating a new one, so rapid taps do not leave players
	 * allocated; it does nothing at all while muted.
	 */
	private void playClickSound() {
		if (!appSettings.isMuted()) {
			if (_mediaPlayer != null) {
				_mediaPlayer.release();
				_mediaPlayer = null;
			}
			_mediaPlayer = MediaPlayer.create(getApplicationContext(),
					R.raw.click);
			_mediaPlayer.start();
		}
	}

	/**
	 * Copies the service counters to the screen first, so the display is correct even when neither
	 * flag is set. It then resumes ticking or reapplies the stopped state.
	 */
	private void startPrevioslyStopped() {
		minuteVal = StopWatchService.minuteVal;
		secondVal = StopWatchService.secondVal;
		miliSecondVal = StopWatchService.miliSecondVal;
		updateUI();
		if (StopWatchService.started) {
			startSelected = true;
			startImg.setBackgroundResource(R.drawable.stop);
			startStopWatch();
		} else if (StopWatchService.stopped) {
			startSelected = false;
			startImg.setBackgroundResource(R.drawable.start);
			stopStopWatch();
		}
	}

	/**
	 * Cancels any running timer before scheduling a new one, which ticks at once and then every
	 * 100 ms; the service is started before its static start call.
	 */
	private void startStopWatch() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new UpdateTimeTask(), 0, 100);
		startService(stopWatchService);
		StopWatchService.startStopWatch(getApplicationContext());
	}

	private void stopStopWatch() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		StopWatchService.stopStopWatch();
	}

	/**
	 * Clears the text views directly instead of waiting for a tick, because the timer is cancelled
	 * and the service stopped right afterwards.
	 */
	private void resetStopWatch() {
		minuteVal = 0;
		secondVal = 0;
		miliSecondVal = 0;
		minuteText.setText("00");
		secondText.setText("00");
		miliSecondText.setText("0");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		StopWatchService.resetStopWatch();
		stopService(stopWatchService);
	}

	/**
	 * Runs on the Timer's background thread, so it only computes values and hands all TextView
	 * work to runOnUiThread.
	 */
	private class UpdateTimeTask extends TimerTask {

		public void run() {

			// Folds hours into minutes and shows one tenth past the service counters. For example,
			// hour 1, minute 2, second 59 and tenth 9 become 63 minutes, 0 seconds and tenth 0.
			minuteVal = StopWatchService.minuteVal + StopWatchService.hourVal
					* 60;
			secondVal = StopWatchService.secondVal;
			miliSecondVal = StopWatchService.miliSecondVal;
			if (miliSecondVal < 9) { // 0 - 10
				miliSecondVal++;
			} else {
				miliSecondVal = 0;
				if (secondVal < 59) { // 0 - 60
					secondVal++;

				} else {
					secondVal = 0;
					minuteVal++;
				}
			}
			runOnUiThread(uiRunnable);
		}
	}

	private Runnable uiRunnable = new Runnable() {
		public void run() {
			updateUI();
		}
	};

	/**
	 * Pads minutes and seconds to two digits only below 10, so minutes past 99 show three digits;
	 * tenths are always a single digit.
	 */
	private void updateUI() {
		if (minuteVal < 10) {
			minuteText.setText("0" + minuteVal);
		} else {
			minuteText.setText(minuteVal + "");
		}
		if (secondVal < 10) {
			secondText.setText("0" + secondVal);
		} else {
			secondText.setText(secondVal + "");
		}
		miliSecondText.setText(miliSecondVal + "");
	}

	private void showAdmobAdvertisement() {
		adBanner = (RelativeLayout) findViewById(R.id.adBanner);

		showMADAdvertisement();
	}

	/**
	 * Picks the widest ad that fits the screen, trying 728x90 first, then 480x60, and otherwise
	 * 320x50. Sizes are in dp and are converted to pixels for the layout parameters.
	 */
	private void showMADAdvertisement() {
		int width;
		int height;
		if (canFit(IAB_LEADERBOARD_WIDTH)) {
			width = IAB_LEADERBOARD_WIDTH;
			height = IAB_LEADERBOARD_HEIGHT;
		} else if (canFit(MED_BANNER_WIDTH)) {
			width = MED_BANNER_WIDTH;
			height = MED_BANNER_HEIGHT;
		} else {
			width = BANNER_AD_WIDTH;
			height = BANNER_AD_HEIGHT;
		}

		// Create the new ad view object.
		madView = new MMAdView(this);
		// Set the apid value for the ad request.
		madView.setApid("YOUR_APID");
		MMRequest request = new MMRequest();
		madView.setMMRequest(request);
		// Set the ad view id. This is only needed if the ad view is retrieved
		// from xml.
		madView.setId(MMSDK.getDefaultAdId());
		// Set the width and height of the ad view.
		madView.setWidth(width);
		madView.setHeight(height);
		// Create layout parameters for the ad view.
		int widthInPixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, width, getResources()
						.getDisplayMetrics());
		int heightInPixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, height, getResources()
						.getDisplayMetrics());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				widthInPixels, heightInPixels);
		// Set the layout parameters of the ad view.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		madView.setLayoutParams(params);
		// Add the ad view to the activity layout.
		adBanner.removeAllViews();
		adBanner.addView(madView);
		// Request an ad for the ad view after it has been added to the view
		// hierarchy.
		madView.getAd();
	}

	/**
	 * Converts the dp width to pixels using the current density; for example, at density 2.0 a 728
	 * dp ad needs a screen at least 1456 pixels wide.
	 */
	protected boolean canFit(int adWidth) {
		// Make sure the screen is wide enough for the ad
		int widthInPixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources()
						.getDisplayMetrics());

		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		int screenWidth = displaymetrics.widthPixels;
		return (screenWidth >= widthInPixels);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stopwatchmain);
		initialize();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (_mediaPlayer != null)
			_mediaPlayer.release();
		try {
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * Cancels only the display timer; onResume rebuilds it from the service flags.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startPrevioslyStopped();
		// Reloads the prompt flag and the mute image from stored settings, so the toggle in
		// onClick starts from the stored state.
		isVoicePrompt = appSettings.isVoicePrompt();
		if(!appSettings.isMuted()){
			voicePrompImg.setBackgroundResource(R.drawable.mute_off);
		}else{
			voicePrompImg.setBackgroundResource(R.drawable.mute_on);
		}
	}

	/**
	 * Each branch tests both the view and the button state, so a tap on resetImg while
	 * resetSelected is true matches no branch and is ignored.
	 */
	public void onClick(View v) {
		if (v == menuImg) {
			this.finish();
		} else if (v == startImg && (startSelected == false)) {
			startImg.setBackgroundResource(R.drawable.stop);
			startSelected = true;
			resetSelected = false;
			playClickSound();
			startStopWatch();
		} else if (v == startImg && (startSelected == true)) {
			startImg.setBackgroundResource(R.drawable.start);
			playClickSound();
			stopStopWatch();
			startSelected = false;
			resetSelected = false;
		} else if (v == resetImg && (resetSelected == false)) {
			startSelected = false;
			resetSelected = true;
			playClickSound();
			resetStopWatch();
			startImg.setBackgroundResource(R.drawable.start);
		} else if (v == voicePrompImg) {
			// Flips the voice prompt flag and saves it. The mute flag is then inverted from its
			// committed value and saved separately, and the image follows the new mute state.
			isVoicePrompt = !isVoicePrompt;
			appSettings.setVoicePrompt(isVoicePrompt);
			appSettings.save();
			if (appSettings.isMuted()) {
				appSettings.setMuted(false);
				voicePrompImg.setBackgroundResource(R.drawable.mute_off);
			} else {
				appSettings.setMuted(true);
				voicePrompImg.setBackgroundResource(R.drawable.mute_on);
			}
			appSettings.save();
		} else if (v == settingsImg) {
			Intent mi = new Intent(getApplicationContext(),
					SettingsActivity.class);
			startActivity(mi);
		}
	}
}
