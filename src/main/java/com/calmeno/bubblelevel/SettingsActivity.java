/*
 * Shows a settings screen with three on/off options (high precision, sound, vibration) stored in
 * the default shared preferences, plus a banner ad and rows that open a web page or a share
 * dialog. onCreate finds the views, wires the click listener and loads an ad sized to the screen
 * width. onResume copies the stored booleans into the checkboxes and onPause writes them back, so
 * the preferences hold the lasting state and the checkboxes only hold edits while the screen is
 * visible. Clicking a row flips its checkbox, and other clicks start intents or close the screen.
 */
package com.calmeno.bubblelevel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldalio.minitools.R;
import com.google.ads.AdView;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

public class SettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Ad sizes in dp, grouped as width/height pairs; showMADAdvertisement tries the leaderboard
     * first, then the medium banner, then falls back to this one.
     */
    private static final int BANNER_AD_WIDTH = 320;
    private static final int BANNER_AD_HEIGHT = 50;

    private static final int IAB_LEADERBOARD_WIDTH = 728;
    private static final int IAB_LEADERBOARD_HEIGHT = 90;

    private static final int MED_BANNER_WIDTH = 480;
    private static final int MED_BANNER_HEIGHT = 60;

	private ImageView backImg;
	private CheckBox soundChkBox,preChkBox,vibrateChkBox;
	private RelativeLayout highPrecisionRelative,soundRelative,vibrateRelative,moreAppsRelative,
	shareRelative,addbannerRelative;	
	private	AdView adView;
	private MMAdView madView;
	private SharedPreferences prefs;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bubblelevel_settings);
		
		initializeElements();
		
		
	}
	
	private void initializeElements()
	{
		// The banner container and prefs must be set before showAdmobAdvertisement and onResume
		// run, because the ad is added into this container and onResume reads prefs.
		addbannerRelative=(RelativeLayout)findViewById(R.id.addbanner);
		prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		showAdmobAdvertisement();
		backImg=(ImageView)findViewById(R.id.backImg);
		highPrecisionRelative=(RelativeLayout)findViewById(R.id.highPrecisionRelative);
		soundRelative=(RelativeLayout)findViewById(R.id.playSoundRelative);
		vibrateRelative=(RelativeLayout)findViewById(R.id.vibrateRelative);
		moreAppsRelative=(RelativeLayout)findViewById(R.id.settingSeeMore);
		shareRelative=(RelativeLayout)findViewById(R.id.settingShare);
		
		preChkBox=(CheckBox)findViewById(R.id.precisionCheckBox);
		soundChkBox=(CheckBox)findViewById(R.id.playSoundCheckBox);
		vibrateChkBox=(CheckBox)findViewById(R.id.vibrateCheckBox);
		
		backImg.setOnClickListener(this);
		highPrecisionRelative.setOnClickListener(this);
		soundRelative.setOnClickListener(this);
		vibrateRelative.setOnClickListener(this);
		moreAppsRelative.setOnClickListener(this);
		shareRelative.setOnClickListener(this);
		
	}
	
    private void showAdmobAdvertisement() {
         showMADAdvertisement();
    }

    private void showMADAdvertisement() {
           
           // Determine dimensions for banner
           int width = BANNER_AD_WIDTH;
           int height = BANNER_AD_HEIGHT;
           // At density 3.0 on a 1080 px wide screen, 728 dp is 2184 px and 480 dp is 1440 px, so
           // neither fits and 320x50 is kept; at density 1.0 on an 800 px screen the 728x90
           // leaderboard is chosen.
           if (canFit(IAB_LEADERBOARD_WIDTH)) {
              width = IAB_LEADERBOARD_WIDTH;
              height = IAB_LEADERBOARD_HEIGHT;
           } else if (canFit(MED_BANNER_WIDTH)) {
              width = MED_BANNER_WIDTH;
              height = MED_BANNER_HEIGHT;
           }
           
           // Create the MMAdView
           madView = new MMAdView(this);
         
           // Placement id
           madView.setApid("YOUR_APID");
         
           // Pass an MMRequest object into madView.
           MMRequest request = new MMRequest();
           madView.setMMRequest(request);
         
           // Assign the default ad id to the view.
           madView.setId(MMSDK.getDefaultAdId());

           // Set the ad size in dp.
           madView.setWidth(width);
           // The ad view is given its size in dp here, while the layout params below need pixels,
           // so the same width and height are converted again.
           madView.setHeight(height);

           // Create a layout param for the ad view with the size in pixels
           int adWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                 width, getResources().getDisplayMetrics());
           int adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                 height, getResources().getDisplayMetrics());
           RelativeLayout.LayoutParams madParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
           madParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

           // Set the layout params                  
           madView.setLayoutParams(madParams);                 	      
           

           // Clearing the container first leaves a single ad view even if this method runs more
           // than once.
           addbannerRelative.removeAllViews();
           addbannerRelative.addView(madView);
          
           // The ad is requested only after the view is sized and attached to the layout.
           madView.getAd();
           


     }

     /**
      * Converts the dp width to pixels with the current display density, truncating toward zero,
      * and compares it with the full screen width in pixels, not with the container's width.
      */
     protected boolean canFit(int widthDp) {
           int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                 widthDp, getResources().getDisplayMetrics());
           DisplayMetrics metrics = getResources().getDisplayMetrics();
           return metrics.widthPixels >= width;
     }

	@Override
	public void onClick(View v) {
		// Each row toggles its own checkbox; the new value reaches the preferences only when
		// onPause runs.
		if(v==highPrecisionRelative)
		{
			if(preChkBox.isChecked())
				preChkBox.setChecked(false);
			else
				preChkBox.setChecked(true);
		}
		else if(v==soundRelative)
		{
			if(soundChkBox.isChecked())
				soundChkBox.setChecked(false);
			else
				soundChkBox.setChecked(true);
		}
			
		else if(v==vibrateRelative)
		{
			if(vibrateChkBox.isChecked())
				vibrateChkBox.setChecked(false);
			else
				vibrateChkBox.setChecked(true);
		}
		
		else if(v==moreAppsRelative)
			showMoreApps();
		else if(v==shareRelative)
			shareWithFriends();
		else if(v==backImg)
			finish();
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
        // When a key is missing, sound and precision default to on and vibration to off.
        if(prefs.getBoolean("isSound",true))
        	soundChkBox.setChecked(true);
        else
        	soundChkBox.setChecked(false);
        
        if(prefs.getBoolean("isVibrate",false))
        	vibrateChkBox.setChecked(true);
        else
        	vibrateChkBox.setChecked(false);
        
        if(prefs.getBoolean("isPrecision", true))
        	preChkBox.setChecked(true);
        else
        	preChkBox.setChecked(false);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Each commit writes synchronously, so the values are saved every time the screen leaves
		// the foreground, including when the back image calls finish.
		super.onPause();
		
		prefs.edit().putBoolean("isSound",soundChkBox.isChecked()).commit();
		prefs.edit().putBoolean("isVibrate", vibrateChkBox.isChecked()).commit();
		prefs.edit().putBoolean("isPrecision",preChkBox.isChecked()).commit();
	}
	private void showMoreApps()
	{
	
	   // Any failure, such as no app able to view the page, is caught and ignored, so the user
	   // sees nothing happen.
	   try{
		   
		   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.handster.com/catalog.php?vendor_id=YOUR_VENDOR_ID")));
			
		 }
		 catch (Exception e) {
				
			}
	    		      
			
	}
	
	private void shareWithFriends()
	{
		try{

		    // Sends a plain-text link through the system chooser; a failure to start it is
		    // silently ignored.
		    Intent i = new Intent(android.content.Intent.ACTION_SEND);
		    i.setType("text/plain");
		    i.putExtra(Intent.EXTRA_TEXT, "http://www.toolmaker.example");
		    startActivity(Intent.createChooser(i, "Share with your friends!"));
		} catch(Exception e) { }
	}
}
