package com.calmeno.compass;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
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

public class CompassActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "CompassActivity";
	// Container for the ad banner
	private RelativeLayout addbannerRelative = null;
	private SharedPreferences prefs = null;
	private Compass compass;
	private MMAdView madView;
	@SuppressWarnings("unused")
	private AdView adView;

	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;

	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;

	/** If the screen can fit a IAB leaderboard (728x90 dip) then use it */
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	private static final int IAB_LEADERBOARD_HEIGHT = 90;
	private ImageView menuImg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylayout);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Keep the screen on while the compass is shown
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		// The banner is built before the compass, so this container must exist in mylayout.
		addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);

		showAdmobAdvertisement();
		menuImg = (ImageView)findViewById(R.id.menuBtn);
		menuImg.setOnClickListener(this);
		// The views are assigned after construction. Compass has no arrow or text view until these
		// two lines run.
		compass = new Compass(this);
		compass.arrowView = (ImageView) findViewById(R.id.main_image_arrow);
		compass.angleText = (TextView) findViewById(R.id.angleText);

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "start compass");
		compass.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		compass.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With onStart, start runs twice when the activity first appears. Likewise stop runs in
		// both onPause and onStop.
		compass.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "stop compass");
		compass.stop();
	}
	
	private void showAdmobAdvertisement() {
		showMADAdvertisement();
	}
	
	
	private void showMADAdvertisement() {

		// Use the largest banner size that fits the screen width
		int adWidth;
		int adHeight;
		// Tries the sizes from widest to narrowest, in dip. A 360 dip wide phone gets 320x50, and
		// 480 to 727 dip gets 480x60.
		if (canFit(IAB_LEADERBOARD_WIDTH)) {
			adWidth = IAB_LEADERBOARD_WIDTH;
			adHeight = IAB_LEADERBOARD_HEIGHT;
		} else if (canFit(MED_BANNER_WIDTH)) {
			adWidth = MED_BANNER_WIDTH;
			adHeight = MED_BANNER_HEIGHT;
		} else {
			adWidth = BANNER_AD_WIDTH;
			adHeight = BANNER_AD_HEIGHT;
		}

		// Create the adView
		madView = new MMAdView(this);
		madView.setApid("YOUR_APID");
		MMRequest request = new MMRequest();
		madView.setMMRequest(request);
		madView.setId(MMSDK.getDefaultAdId());
		madView.setWidth(adWidth);
		madView.setHeight(adHeight);

		// Set parameters on the adView
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						adWidth, getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						adHeight, getResources().getDisplayMetrics()));
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		madView.setLayoutParams(adParams);

		// Add the adView to its parent
		addbannerRelative.removeAllViews();
		addbannerRelative.addView(madView);
		madView.getAd();
	}



	/**
	 * Determine if we can fit in the space available in the current orientation
	 * 
	 * @param width
	 *            The width we are checking for in dip
	 * @return true if the screen is at least that wide
	 */
	protected boolean canFit(int width) {
		// Compares in pixels. At density 2.0, 728 dip is 1456 px, so a 1080 px screen falls back
		// to 480 dip (960 px).
		int adsize_pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return metrics.widthPixels >= adsize_pixels;
	}

	@Override
	public void onClick(View v) {
		// Only the menu image is handled, and tapping it closes the activity.
		if(v==menuImg){
			finish();
		}
	}

}
