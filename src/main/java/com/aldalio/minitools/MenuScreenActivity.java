/*
 * Builds a launcher menu that opens one of seven tool screens or an external "more apps" page,
 * shows a banner ad sized to the screen, and on first run shows a one-time dialog. onCreate sets
 * the layout, loads the default shared preferences, then calls initialize and then openDialog.
 * initialize places the ad and registers this activity as the click listener for every menu image.
 * onClick matches the tapped view by reference against those stored images. openDialog reads and
 * sets a stored flag so the dialog appears only while that flag is false.
 */
package com.aldalio.minitools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeno.bubblelevel.Level;
import com.calmeno.compass.CompassActivity;
import com.calmeno.percentagecalculator.MainActivity;
import com.google.ads.AdView;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

public class MenuScreenActivity extends Activity implements View.OnClickListener {

	/**
	 * Each image is found in initialize and compared by reference in onClick, so a view missing
	 * from this set does nothing when tapped.
	 */
	private ImageView compassImg, bubblelevelImg, percalcImg, flashlightImg,
			stopwatchImg, timerImg, moreAppsImg, thermoImg;

	private RelativeLayout adBannerRelative;

	private AdView adView;

	/**
	 * Assigned in onCreate before openDialog reads it, so openDialog must not run earlier.
	 */
	private SharedPreferences prefs = null;

	/**
	 * Ad sizes are in density-independent pixels; canFit and showMADAdvertisement convert them to
	 * real pixels for the current screen.
	 */
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	private static final int IAB_LEADERBOARD_HEIGHT = 90;

	private MMAdView madView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuscreen);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Needs the layout set on the line above, because it looks up views by id.
		initialize();
		openDialog();
	}

	private void initialize() {
		adBannerRelative = (RelativeLayout) findViewById(R.id.adBanner);
		showAdmobAdvertisement();
		stopwatchImg = (ImageView) findViewById(R.id.stopwatchImg);
		timerImg = (ImageView) findViewById(R.id.timerImg);
		compassImg = (ImageView) findViewById(R.id.compassImg);
		bubblelevelImg = (ImageView) findViewById(R.id.bubbleImg);
		flashlightImg = (ImageView) findViewById(R.id.flashlightImg);
		percalcImg = (ImageView) findViewById(R.id.calcImg);
		thermoImg = (ImageView) findViewById(R.id.thermoImg);
		moreAppsImg = (ImageView) findViewById(R.id.aldalioImg);

		moreAppsImg.setOnClickListener(this);
		stopwatchImg.setOnClickListener(this);
		timerImg.setOnClickListener(this);
		compassImg.setOnClickListener(this);
		bubblelevelImg.setOnClickListener(this);
		flashlightImg.setOnClickListener(this);
		percalcImg.setOnClickListener(this);
		thermoImg.setOnClickListener(this);
	}

	private void showAdmobAdvertisement() {
		showMADAdvertisement();
	}

	/**
	 * Tries the three sizes from widest to narrowest and keeps the first that fits. For example,
	 * at density 2.0 on a 1080-pixel-wide screen, 728 dp becomes 1456 px and does not fit, but 480
	 * dp becomes 960 px and does, so the 480x60 size is used. The 320x50 size is the fallback even
	 * when it is wider than the screen.
	 */
	private void showMADAdvertisement() {

		int placementWidth;
		int placementHeight;

		// Pick the largest ad size that fits the screen width
		if(canFit(IAB_LEADERBOARD_WIDTH)) {
			placementWidth = IAB_LEADERBOARD_WIDTH;
			placementHeight = IAB_LEADERBOARD_HEIGHT;
		} else {
			if(canFit(MED_BANNER_WIDTH)) {
				placementWidth = MED_BANNER_WIDTH;
				placementHeight = MED_BANNER_HEIGHT;
			} else {
				placementWidth = BANNER_AD_WIDTH;
				placementHeight = BANNER_AD_HEIGHT;
			}
		}

		madView = new MMAdView(this);
		madView.setApid("YOUR_MM_APID");
		MMRequest request = new MMRequest();
		madView.setMMRequest(request);
		madView.setId(MMSDK.getDefaultAdId());
		madView.setWidth(placementWidth);
		madView.setHeight(placementHeight);

		// Layout params take pixels, so the chosen dp size is scaled by the screen density. At
		// density 2.0, 480x60 dp becomes 960x120 px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				placementWidth, getResources().getDisplayMetrics());
		int py = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				placementHeight, getResources().getDisplayMetrics());

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px, py);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		madView.setLayoutParams(layoutParams);
		// Clears the container first so only the new ad view is placed in it, horizontally
		// centred.
		adBannerRelative.removeAllViews();
		adBannerRelative.addView(madView);
		// Requests the ad only after the view is sized and attached to the container.
		madView.getAd();

	}

	/**
	 * Converts the dp width to pixels and compares it with the full display width in pixels. A
	 * width exactly equal to the screen width counts as fitting.
	 */
	protected boolean canFit(final int AD_WIDTH) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				AD_WIDTH, getResources().getDisplayMetrics());
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		return (metrics.widthPixels >= px);
	}

	@Override
	public void onClick(View v) {
		if (v == compassImg) {
			startActivity(new Intent(this, CompassActivity.class));
		} else if (v == bubblelevelImg) {
			startActivity(new Intent(this, Level.class));
		} else if (v == percalcImg) {
			startActivity(new Intent(this, MainActivity.class));
		} else if (v == flashlightImg) {
			startActivity(new Intent(this,
					com.calmeno.flashlighttool.MainActivity.class));
		} else if (v == stopwatchImg) {
			startActivity(new Intent(this,
					com.calmeno.simplestopwatch.MainActivity.class));
		} else if (v == timerImg) {
			startActivity(new Intent(this,
					com.calmeno.timer.MainActivity.class));
		} else if (v == thermoImg) {
			startActivity(new Intent(this,
					com.calmeno.thermometer.MainActivity.class));
		} else if (v == moreAppsImg) {
			showMoreApps();
		}
	}

	/**
	 * Opens the link with a view intent. Any exception, such as no app able to handle it, is
	 * caught and ignored, so the tap simply does nothing.
	 */
	private void showMoreApps() {
		try {
			startActivity(new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse(IConstants.OPERA_URL)));
		} catch (Exception exception) {
		}
	}

	private void openDialog() {

		// A missing key reads as false, so the dialog shows on the first launch after a fresh
		// install or cleared data.
		boolean bShown = prefs.getBoolean("ISSHOWN", false);
		if (!bShown) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.ratedialogtext, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setView(v);
			// The flag is committed synchronously before the dialog is built and shown. If the
			// activity ends before the dialog appears, it still will not show again.
			prefs.edit().putBoolean("ISSHOWN", true).commit();

			final AlertDialog dialog = builder.create();

			TextView tv = (TextView) v.findViewById(R.id.websiteText);
			tv.setTextColor(IConstants.LINKCOLOR);

			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						startActivity(new Intent(
								android.content.Intent.ACTION_VIEW,
								Uri.parse("http://vendor-site.example/")));
					} catch (Exception exception) {
					}
				}
			});

			// Makes link spans inside the text view respond to taps in addition to the click
			// listener above.
			tv.setMovementMethod(LinkMovementMethod.getInstance());

			// Back and outside taps are ignored, so the user must leave the dialog through one of
			// the three buttons.
			dialog.setCancelable(false);
			// setButton sets the positive button, setButton3 the neutral one and setButton2 the
			// negative one.
			dialog.setButton("More Apps",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showMoreApps();
						}
					});
			dialog.setButton3("Help", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					try {
						startActivity(new Intent(
								android.content.Intent.ACTION_VIEW,
								Uri.parse("http://vendor-site.example/support/")));
					} catch (Exception exception) {
					}
				}
			});

			dialog.setButton2("Close", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
				}
			});
			dialog.show();

		}
	}
}
