/*
 * A full-screen flashlight activity that keeps the display awake, shows a banner ad sized to the
 * screen width, and lets image buttons toggle two saved states: the camera flash and a lit-screen
 * mode. The flags kept in AppSettings decide which drawables onResume and onClick show. The torch
 * itself is switched through PreviewSurface, which calls back into cameraReady or
 * cameraNotAvailable. initialize() must run after setContentView, because every view lookup
 * depends on the inflated layout.
 */
package com.calmeno.flashlighttool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldalio.minitools.R;
import com.google.ads.AdView;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

public class MainActivity extends Activity implements View.OnClickListener,
        PreviewSurface.Callback {

    private MediaPlayer _mediaPlayer = null;
    private AppSettings appSettings;
    private ImageView menuImg;
    private LinearLayout bgLayout, backBarLayout;
    private ImageView flashOnOffImg, screenOnOffImg, flashlightImg, flashlightBtnImg;
    private SharedPreferences prefs;
	private static final int IAB_LEADERBOARD_WIDTH 		= 728;
	private static final int IAB_LEADERBOARD_HEIGHT 	= 90;
	private static final int MED_BANNER_WIDTH 			= 480;
	private static final int MED_BANNER_HEIGHT 			= 60;
	private static final int BANNER_AD_WIDTH 			= 320;
	private static final int BANNER_AD_HEIGHT 			= 50;
	private MMAdView madView;
	private RelativeLayout adBannerRelative;
    private PreviewSurface mSurface;
    private AdView adView;

    /**
     * Builds appSettings before onResume runs, since onResume reads it straight away.
     */
    private void initialize() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Keeps the display awake while this window is showing, whatever the screen flag says.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		adBannerRelative							= (RelativeLayout) findViewById(R.id.adBanner);
    	appSettings 							= new AppSettings(getApplicationContext());

        showAdmobAdvertisement();

        menuImg = (ImageView) findViewById(R.id.menuBtn);
        bgLayout = (LinearLayout) findViewById(R.id.bgLayout);
        backBarLayout = (LinearLayout) findViewById(R.id.backBarLayout);
        flashOnOffImg = (ImageView) findViewById(R.id.flashOnOffImg);
        screenOnOffImg = (ImageView) findViewById(R.id.screenOnOffImg);
        flashlightImg = (ImageView) findViewById(R.id.flashlightImg);
        flashlightBtnImg = (ImageView) findViewById(R.id.flashlightBtnImg);

        menuImg.setOnClickListener(this);
        flashOnOffImg.setOnClickListener(this);
        screenOnOffImg.setOnClickListener(this);
        flashlightBtnImg.setOnClickListener(this);

        // Registering as the callback lets the surface report when the camera opens or fails.
        mSurface = (PreviewSurface) findViewById(R.id.surface);
        mSurface.setCallback(this);
    }

    /**
     * Releases the previous player before creating a new one, so repeated taps don't pile up
     * players; onDestroy releases the last one.
     */
    private void playClickSound() {
        if (_mediaPlayer != null) {
            _mediaPlayer.release();
            _mediaPlayer = null;
        }

        _mediaPlayer = MediaPlayer
                .create(getApplicationContext(), R.raw.click);
        _mediaPlayer.start();
    }

    /**
     * Changes only the drawables; turnOn switches the real torch. When screen mode is on,
     * turnOnScreen owns bgLayout, so its background is left alone.
     */
    private void turnOnFlash() {
        if (!appSettings.isScreenOn())
            bgLayout.setBackgroundResource(R.drawable.bg_flashlight_on);
        flashOnOffImg.setBackgroundResource(R.drawable.flash_on);
    }

    private void turnOffFlash() {
        if (!appSettings.isScreenOn())
            bgLayout.setBackgroundResource(R.drawable.background);
        flashOnOffImg.setBackgroundResource(R.drawable.flash_off);
    }

    private void turnOnScreen() {
        flashlightImg.setImageResource(R.drawable.flashlight_outline);
        backBarLayout.setBackgroundResource(R.drawable.empty);
        screenOnOffImg.setBackgroundResource(R.drawable.screen_on);
        bgLayout.setBackgroundResource(R.drawable.empty);
    }

    /**
     * When leaving screen mode, restores the background to match the flash flag, lit or dark.
     */
    private void turnOffScreen() {
        flashlightImg.setImageResource(R.drawable.flashlight1);
        backBarLayout.setBackgroundResource(R.drawable.black_bar);
        screenOnOffImg.setBackgroundResource(R.drawable.screen_off);

        if (appSettings.isFlashOn())
            bgLayout.setBackgroundResource(R.drawable.bg_flashlight_on);
        else
            bgLayout.setBackgroundResource(R.drawable.background);
    }

    private void turnOn() {
        mSurface.lightOn();
    }

    private void turnOff() {
        mSurface.lightOff();
    }

    /**
     * Hands off to the Millennial Media banner setup.
     */
    private void showAdmobAdvertisement() {
		showMADAdvertisement();
	}

    /**
     * Picks the widest of three ad sizes whose dp width fits the screen, converts that size to
     * pixels, centres the banner in the adBanner container and requests an ad.
     */
    private void showMADAdvertisement() {
		int placementWidth;
		int placementHeight;

		// pick the largest banner size that fits the screen width
		if (canFit(IAB_LEADERBOARD_WIDTH)) {
			placementWidth											= IAB_LEADERBOARD_WIDTH;
			placementHeight											= IAB_LEADERBOARD_HEIGHT;

		} else if (canFit(MED_BANNER_WIDTH)) {
			placementWidth											= MED_BANNER_WIDTH;
			placementHeight											= MED_BANNER_HEIGHT;
			
		} else {
			placementWidth											= BANNER_AD_WIDTH;
			placementHeight											= BANNER_AD_HEIGHT;
		}

		madView 													= new MMAdView(this); 					
		madView.setApid("YOUR_MILLENNIAL_MEDIA_APID");
		MMRequest request 											= new MMRequest();
		madView.setMMRequest(request);
		madView.setId(MMSDK.getDefaultAdId());
		madView.setWidth(placementWidth);  								
		madView.setHeight(placementHeight);
		

		// setWidth and setHeight were given dp values, but layout params take pixels, so both
		// sizes are scaled by the display density.
		int proportionWidth											= (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, placementWidth, getResources().getDisplayMetrics());
		int proportionHeight										= (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, placementHeight, getResources().getDisplayMetrics());
		
		RelativeLayout.LayoutParams layoutParams 					= new RelativeLayout.LayoutParams(proportionWidth, proportionHeight);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
		madView.setLayoutParams(layoutParams);
	
		// Clearing the container first keeps a second call from stacking a second banner.
		adBannerRelative.removeAllViews();
		adBannerRelative.addView(madView);
    	madView.getAd();
	}	
    
	/**
	 * Converts the dp width to pixels and compares it with the screen width. On a 720 px screen
	 * with density 2, a 728 dp width is 1456 px and a 480 dp width is 960 px, so neither fits and
	 * the 320x50 size is used.
	 */
	protected boolean canFit(int adWidth) {
	    int adWidthInPixel = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth,
	            getResources().getDisplayMetrics());
	    
	    DisplayMetrics metrics = getResources().getDisplayMetrics();  
	
	    return metrics.widthPixels >= adWidthInPixel;
	}

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flashlightmain);
        initialize();
    }

    /**
     * Every time the activity returns, applies both saved flags to the drawables. Flash goes first
     * and screen second, so screen mode has the last say over bgLayout. The torch is not lit here;
     * that waits for cameraReady.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (appSettings.isFlashOn())
            turnOnFlash();
        else
            turnOffFlash();

        if (appSettings.isScreenOn())
            turnOnScreen();
        else
            turnOffScreen();
    }

    @Override
    protected void onDestroy() {
        if (_mediaPlayer != null)
            _mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * The menu button closes the activity. Both flash buttons toggle the same flag: each reads the
     * committed value, stages its inverse, updates the drawables and torch, then saves.
     */
    public void onClick(View v) {
        if (v == menuImg) {
            finish();
        } else if (v == flashOnOffImg || v == flashlightBtnImg) {
            playClickSound();

            if (appSettings.isFlashOn()) {
                appSettings.setFlashOn(false);
                turnOffFlash();
                turnOff();
            } else {
                appSettings.setFlashOn(true);
                turnOnFlash();
                turnOn();
            }

            // Needed because isFlashOn reads committed values: without it the next tap would see
            // the old flag and toggle the same way again.
            appSettings.save();
        } else if (v == screenOnOffImg) {
            playClickSound();

            if (appSettings.isScreenOn()) {
                appSettings.setScreenOn(false);
                turnOffScreen();
            } else {
                appSettings.setScreenOn(true);
                turnOnScreen();
            }

            // Commits the screen flag for the same reason, so the next tap and onResume see it.
            appSettings.save();
        }
    }

    /**
     * A flash left on when the app last closed lights again once the camera is open.
     */
    public void cameraReady() {
        if (appSettings.isFlashOn())
            turnOn();
    }

    /**
     * Shows dialog id 0, which onCreateDialog builds.
     */
    public void cameraNotAvailable() {
        showDialog(0);
    }

    /**
     * Dialog 0, shown when the camera can't be opened.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Ignores the id and always builds the flash-unavailable alert; its OK button has no
        // listener, so tapping it only closes the dialog.
        return new AlertDialog.Builder(this)
                .setMessage(R.string.flash_not_available)
                .setPositiveButton(R.string.alert_dialog_ok, null)
                .create();
    }
}
