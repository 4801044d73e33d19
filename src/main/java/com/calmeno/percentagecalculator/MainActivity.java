/*
 * Shows the menu of calculators and starts CalcActivity with the integer extra "val" naming the
 * one chosen. onCreate inflates the menu layout, loads the default shared preferences, binds seven
 * arrow images and a menu image, and places a banner ad sized to the screen width. A tap on any
 * arrow builds the intent in onClick, while the menu image closes this activity instead.
 */
package com.calmeno.percentagecalculator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldalio.minitools.IConstants;
import com.aldalio.minitools.R;
import com.google.ads.AdView;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

public class MainActivity extends Activity implements android.view.View.OnClickListener{

	/**
	 * Same dp sizes and fallback order as in CalcActivity; showMADAdvertisement picks the widest
	 * one canFit allows, else the 320x50 banner.
	 */
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	private static final int IAB_LEADERBOARD_HEIGHT = 90;
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;

	private ImageView arrow_calc, arrow_increase, arrow_discount, arrow_tipcalc,
			arrow_margin, arrow_change, arrow_percent, menuImg;
	private RelativeLayout addbannerRelative;
	private SharedPreferences prefs = null;
	private AdView adView;
	private MMAdView madView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.percalc_main);
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		initializeElements();
	}

	private void initializeElements() {
		// Bound before the ad is placed, since showMADAdvertisement adds its view to this
		// container.
		addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);
		showAdmobAdvertisement();

		menuImg = (ImageView) findViewById(R.id.menuBtn);
		arrow_calc = (ImageView) findViewById(R.id.arrow_calc);
		arrow_increase = (ImageView) findViewById(R.id.arrow_increase);
		arrow_discount = (ImageView) findViewById(R.id.arrow_discount);
		arrow_tipcalc = (ImageView) findViewById(R.id.arrow_tipcalc);
		arrow_margin = (ImageView) findViewById(R.id.arrow_margin);
		arrow_change = (ImageView) findViewById(R.id.arrow_change);
		arrow_percent = (ImageView) findViewById(R.id.arrow_percent);

		// Every clickable image shares this activity's onClick, which tells them apart by
		// reference.
		menuImg.setOnClickListener(this);
		arrow_calc.setOnClickListener(this);
		arrow_increase.setOnClickListener(this);
		arrow_discount.setOnClickListener(this);
		arrow_tipcalc.setOnClickListener(this);
		arrow_margin.setOnClickListener(this);
		arrow_change.setOnClickListener(this);
		arrow_percent.setOnClickListener(this);
	}

	private void showAdmobAdvertisement() {
		showMADAdvertisement();
	}
	
	private void showMADAdvertisement(){
		 // Determine the dimensions of the ad based on what fits in the device.
	    int width;
	    int height;

	    // Example: at density 3.0 a 1080 px screen fits neither 728 dp (2184 px) nor 480 dp (1440
	    // px), so the 320x50 banner is used.
	    if(canFit(IAB_LEADERBOARD_WIDTH)) {
	        // 728x90 IAB leaderboard screen width ad
	        width = IAB_LEADERBOARD_WIDTH; 
	        height = IAB_LEADERBOARD_HEIGHT; 
	    }
	    else if(canFit(MED_BANNER_WIDTH)) {
	        // 480x60 medium banner ad.
	        width = MED_BANNER_WIDTH;
	        height = MED_BANNER_HEIGHT;
	    }
	    else {
	        // 320x50 Standard Mobile Banner ad.
	        width = BANNER_AD_WIDTH;
	        height = BANNER_AD_HEIGHT;
	    }

	    madView = new MMAdView(this);
	    madView.setApid("YOUR_MM_APID");
	    MMRequest request = new MMRequest();
	    madView.setMMRequest(request);
	    madView.setId(MMSDK.getDefaultAdId());
	    madView.setWidth(width);
	    madView.setHeight(height);
	    
	    // Converted to pixels because LayoutParams take pixels while the ad sizes are in dp.
	    int adWidthInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, this.getResources().getDisplayMetrics());
		int adHeightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, this.getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adWidthInPixels,adHeightInPixels);
	    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    madView.setLayoutParams(layoutParams);
	    addbannerRelative.removeAllViews();
	    addbannerRelative.addView(madView);
	    // Prefetch and display the ad.
	    madView.getAd();
	}

	/**
	 * Truncates the converted width, then compares it with the full screen width in pixels, so an
	 * exact match still counts as a fit.
	 */
	protected boolean canFit(int widthDp) {
	    int widthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, this.getResources().getDisplayMetrics());
	    DisplayMetrics metrics = this.getResources().getDisplayMetrics();
	    return (metrics.widthPixels >= widthPixels);
	}
	

	public void onClick(View view) {
		// Built before the view test so each arrow branch only adds the extra; each value must be
		// one that CalcActivity's switch handles.
		Intent intent = new Intent(getApplicationContext(), CalcActivity.class);
		if (view == arrow_calc) {
			intent.putExtra("val", IConstants.PERCENT_CALCULATOR);
		} else if (view == arrow_increase) {
			intent.putExtra("val", IConstants.PERCENT_INCREASE);
		} else if (view == arrow_discount) {
			intent.putExtra("val", IConstants.PERCENT_DISCOUNT);
		} else if (view == arrow_tipcalc) {
			intent.putExtra("val", IConstants.PERCENT_TIPCALCULATOR);
		} else if (view == arrow_margin) {
			intent.putExtra("val", IConstants.PERCENT_MARGIN);
		} else if (view == arrow_change) {
			intent.putExtra("val", IConstants.PERCENT_CHANGE);
		} else if (view == arrow_percent) {
			intent.putExtra("val", IConstants.PERCENT);
		} else if (view == menuImg) {
			// The early return skips startActivity, so the menu image only closes this screen.
			finish();
			return;
		}
		startActivity(intent);
	}
}
