/*
 * Runs a bubble level screen. onResume reads the sound, vibration and precision settings and
 * starts the orientation provider. Until onPause stops it, the provider calls onOrientationChanged
 * with calibrated pitch and roll for each reading. Each reading updates both angle texts and moves
 * the bubble image, and a reading that counts as level right after one that did not clicks,
 * vibrates or both. The calibrate and reset buttons go to the provider, whose result comes back
 * through onCalibrationSaved or onCalibrationReset as a toast. A banner ad sized to the screen
 * width is placed once in onCreate.
 */
package com.calmeno.bubblelevel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalio.minitools.R;
import com.calmeno.bubblelevel.orientation.Orientation;
import com.calmeno.bubblelevel.orientation.OrientationListener;
import com.calmeno.bubblelevel.orientation.OrientationProvider;
import com.calmeno.bubblelevel.orientation.provider.ProviderOrientation;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

public class Level extends Activity implements OrientationListener, View.OnClickListener {
	/**
	 * Ad sizes in dp. showMADAdvertisement tries the leaderboard, then the medium banner, and
	 * falls back to this one.
	 */
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;

	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;

	private static final int IAB_LEADERBOARD_WIDTH = 728;
	private static final int IAB_LEADERBOARD_HEIGHT = 90;

	/** Degrees off level still counted as level; the finer one with high precision */
	private static final float SENSIBILITY = 1f;
	private static final float SENSIBILITY_PRECISE = 0.2f;
	/** Tilt in degrees at which the bubble reaches the rim of its frame */
	private static final float MAX_ANGLE = 10f;
	/** How far the bubble can move from the centre of its frame, in dp */
	private static final float BUBBLE_RANGE_DP = 80f;
	private static final long VIBRATE_MS = 100;

	private RelativeLayout addbannerRelative;
	private MMAdView madView;
	private SharedPreferences prefs;
	private ImageView menuImg, settingsImg, bubbleImg;
	private Button calibrateBtn, resetBtn;
	private TextView pitchText, rollText;
	private MediaPlayer clickPlayer;
	private Vibrator vibrator;
	private OrientationProvider provider;
	private boolean isPrecision, isSound, isVibrate;
	// Sound and vibration are given once each time the device becomes level
	private boolean wasLevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bubblelevel_main);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);
		showMADAdvertisement();

		menuImg = (ImageView) findViewById(R.id.menuBtn);
		settingsImg = (ImageView) findViewById(R.id.settingsBtn);
		bubbleImg = (ImageView) findViewById(R.id.bubbleImg);
		calibrateBtn = (Button) findViewById(R.id.calibrateBtn);
		resetBtn = (Button) findViewById(R.id.resetCalibrationBtn);
		pitchText = (TextView) findViewById(R.id.pitchText);
		rollText = (TextView) findViewById(R.id.rollText);

		menuImg.setOnClickListener(this);
		settingsImg.setOnClickListener(this);
		calibrateBtn.setOnClickListener(this);
		resetBtn.setOnClickListener(this);

		clickPlayer = MediaPlayer.create(this, R.raw.click);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		provider = ProviderOrientation.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same keys and defaults as SettingsActivity stores and shows them
		isSound = prefs.getBoolean("isSound", true);
		isVibrate = prefs.getBoolean("isVibrate", false);
		isPrecision = prefs.getBoolean("isPrecision", true);
		// Cleared on each resume, so the first level reading after returning to the screen clicks
		// again even if the device never moved.
		wasLevel = false;
		// Listening starts here and stops in onPause, so readings arrive only while the screen is
		// in front.
		provider.startListening(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		provider.stopListening();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MediaPlayer.create returns null when the sound cannot be prepared, so there may be no
		// player to release.
		if (clickPlayer != null) {
			clickPlayer.release();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == menuImg)
			finish();
		else if (v == settingsImg)
			startActivity(new Intent(this, SettingsActivity.class));
		else if (v == calibrateBtn)
			provider.saveCalibration();
		else if (v == resetBtn)
			provider.resetCalibration();
	}

	/**
	 * Vibrator.vibrate(long) is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onOrientationChanged(Orientation orientation, float pitch, float roll) {
		pitchText.setText(formatAngle(pitch));
		rollText.setText(formatAngle(roll));
		moveBubble(orientation, pitch, roll);

		// The tolerance passed to isLevel is 0.2 degrees with precision on, else 1 degree.
		boolean level = orientation.isLevel(pitch, roll,
				isPrecision ? SENSIBILITY_PRECISE : SENSIBILITY);
		// Sound and vibration fire only on the change from not level to level; staying level gives
		// nothing more until the device leaves level and comes back.
		if (level && !wasLevel) {
			if (isSound && clickPlayer != null)
				clickPlayer.start();
			if (isVibrate)
				vibrator.vibrate(VIBRATE_MS);
		}
		wasLevel = level;
	}

	@Override
	public void onCalibrationSaved(boolean isSaved) {
		Toast.makeText(this, isSaved ? R.string.level_calibration_saved
				: R.string.level_calibration_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCalibrationReset(boolean isReset) {
		Toast.makeText(this, isReset ? R.string.level_calibration_reset
				: R.string.level_calibration_failed, Toast.LENGTH_SHORT).show();
	}

	/**
	 * With precision, -0.04 becomes round(-0.4) = 0, then 0.0, shown as 0.0° rather than -0.0°;
	 * both forms append the degree sign.
	 */
	private String formatAngle(float angle) {
		// Rounded first so that a tiny negative angle does not show as -0
		if (isPrecision)
			return String.format("%.1f\u00b0", Math.round(angle * 10) / 10f);
		// Whole degrees: 2.6 rounds to 3 and shows as 3°.
		return Math.round(angle) + "\u00b0";
	}

	/**
	 * Lying flat the bubble moves both ways; held upright roll moves it sideways, on a side pitch
	 * does. Pitch near ±180 (face down) counts from 180, as in Orientation.isLevel.
	 */
	private void moveBubble(Orientation orientation, float pitch, float roll) {
		// Face down, pitch 175 becomes -5 and -178 becomes 2, so the bubble sees the small tilt
		// rather than a value near 180. Only this local copy changes; the texts already show the
		// unshifted angle.
		if (pitch > 90)
			pitch -= 180;
		else if (pitch < -90)
			pitch += 180;
		// y stays 0 unless the device is lying flat, so upright or on a side the bubble only
		// slides horizontally.
		float x, y = 0;
		switch (orientation) {
		case LANDING:
			x = roll;
			y = pitch;
			break;
		case TOP:
		case BOTTOM:
			x = roll * orientation.getReverse();
			break;
		// The side orientations (RIGHT and LEFT in OrientationProvider) end up here and move the
		// bubble by pitch.
		default:
			x = pitch * orientation.getReverse();
			break;
		}
		// BUBBLE_RANGE_DP in pixels: at density 2 the range is 160 px.
		float range = BUBBLE_RANGE_DP * getResources().getDisplayMetrics().density;
		// Tilt is divided by MAX_ANGLE and clamped to -1..1: at 160 px range, 5 degrees gives 0.5
		// × 160 = 80 px, and 25 degrees stops at the rim, 160 px.
		bubbleImg.setTranslationX(Math.max(-1f, Math.min(1f, x / MAX_ANGLE)) * range);
		bubbleImg.setTranslationY(Math.max(-1f, Math.min(1f, y / MAX_ANGLE)) * range);
	}

	private void showMADAdvertisement() {
		// Use the largest banner size that fits the screen width
		int adWidth = BANNER_AD_WIDTH;
		int adHeight = BANNER_AD_HEIGHT;
		// On a screen 1080 px wide at density 2, the leaderboard needs 1456 px and fails, while
		// the medium banner needs 960 px and fits, so a 480 by 60 dp ad is used.
		if (canFit(IAB_LEADERBOARD_WIDTH)) {
			adWidth = IAB_LEADERBOARD_WIDTH;
			adHeight = IAB_LEADERBOARD_HEIGHT;
		} else if (canFit(MED_BANNER_WIDTH)) {
			adWidth = MED_BANNER_WIDTH;
			adHeight = MED_BANNER_HEIGHT;
		}

		madView = new MMAdView(this);
		madView.setApid("YOUR_APID");
		MMRequest request = new MMRequest();
		madView.setMMRequest(request);
		madView.setId(MMSDK.getDefaultAdId());
		madView.setWidth(adWidth);
		madView.setHeight(adHeight);

		// The layout size is the chosen dp size in pixels, centred across the banner container.
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						adWidth, getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						adHeight, getResources().getDisplayMetrics()));
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		madView.setLayoutParams(adParams);

		// Emptied first so the container holds only this ad.
		addbannerRelative.removeAllViews();
		addbannerRelative.addView(madView);
		madView.getAd();
	}

	/**
	 * @return true if the screen is at least width dip wide
	 */
	protected boolean canFit(int width) {
		// The int cast drops fractional pixels; a screen exactly as wide as the ad counts as
		// fitting.
		int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
				getResources().getDisplayMetrics());
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return metrics.widthPixels >= pixels;
	}
}
