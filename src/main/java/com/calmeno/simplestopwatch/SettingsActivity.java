/*
 * Shows the stopwatch settings screen. On create it places a banner ad sized to the screen, reads
 * the stored prompt choices from AppSettings into the value labels, and sends every row tap
 * through one onClick. The voice and vibration rows open single-choice dialogs that store the
 * picked index, an on flag and an interval in seconds, then save. The custom row opens a text
 * dialog whose seconds value is written to both prompts. Each dialog writes AppSettings, calls
 * save(), and then refreshes its label from the stored value.
 */
package com.calmeno.simplestopwatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalio.minitools.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

/**
 * Serves as the single click listener for every settings row and for the back image.
 */
public class SettingsActivity extends Activity implements View.OnClickListener,
		AdListener {

	private RelativeLayout settingSeeMore, settingShareWithFriends, settingVoicePrompt, settingVibrationPrompt, settingCustomPrompt;
	private ImageView backImg;
	private AppSettings appSettings;
	private TextView settingVoicePromptVal, settingVibrationPromptVal, settingCustomPromptVal;
	private AlertDialog customPromptDialog;
	private AdView adView;
	private MMAdView madView;
    private RelativeLayout adBannerRelative;	
	/**
	 * Both prompt dialogs and all three value labels use these labels, and a stored index selects
	 * an entry. Index 0 means off, 1 to 3 map to 20, 30 and 60 seconds, and 4 means the custom
	 * interval. Reordering the array changes the meaning of indices already saved.
	 */
	private final CharSequence[] voicePromptList = { "Never", "20 seconds", "30 seconds", "1 minute", "Custom" };
	/**
	 * Ad sizes in dp are tried largest first by showMADAdvertisement, and the 320 by 50 banner is
	 * the fallback when neither wider size fits.
	 */
	private static final int BANNER_AD_WIDTH = 320;
    private static final int BANNER_AD_HEIGHT = 50;
    private static final int MED_BANNER_WIDTH = 480;
    private static final int MED_BANNER_HEIGHT = 60;
    private static final int IAB_LEADERBOARD_WIDTH = 728;
    private static final int IAB_LEADERBOARD_HEIGHT = 90;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_stopwatch);

		// Set up the banner advertisement.
		showAdmobAdvertisement();
		
		settingSeeMore = (RelativeLayout) findViewById(R.id.settingSeeMore);
		settingShareWithFriends = (RelativeLayout) findViewById(R.id.settingShareWithFriends);
		settingVoicePrompt = (RelativeLayout) findViewById(R.id.settingVoicePrompt);
		settingVibrationPrompt = (RelativeLayout) findViewById(R.id.settingVibrationPrompt);
		settingCustomPrompt = (RelativeLayout) findViewById(R.id.settingCustomPrompt);
		backImg = (ImageView) findViewById(R.id.backImg);
		
		settingSeeMore.setOnClickListener(this);
		settingShareWithFriends.setOnClickListener(this);
		settingVoicePrompt.setOnClickListener(this);
		settingVibrationPrompt.setOnClickListener(this);
		settingCustomPrompt.setOnClickListener(this);
		backImg.setOnClickListener(this);

		// Stored indices must lie in 0 to 4, because the label lookups below use them directly as
		// positions in voicePromptList.
		appSettings = new AppSettings(getApplicationContext());
		
		settingVoicePromptVal = (TextView) findViewById(R.id.settingVoicePromptVal);
		settingVoicePromptVal.setText(voicePromptList[appSettings.getVoicePromptIndex()]);	
		settingVibrationPromptVal = (TextView) findViewById(R.id.settingVibrationPromptVal);
		settingVibrationPromptVal.setText(voicePromptList[appSettings.getVibrationPromptIndex()]);	
		settingCustomPromptVal = (TextView) findViewById(R.id.settingCustomPromptVal);
		// The custom label shows the voice custom seconds. The custom dialog writes the same
		// number to voice and vibration, so one value describes both.
		settingCustomPromptVal.setText("Every "+appSettings.getVoicePromptCustomSecs()+"s");
		
	}
	
	private void shareWithFriends(){
		try {
			// Offers a plain-text share through the system chooser, and any exception from
			// starting it is swallowed, so the tap then does nothing.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT, "http://www.stopwatch-apps.example");
			startActivity(Intent.createChooser(i, "Share with your friends!"));
		} catch (Exception e) {
		}
	}
	
	private void showMoreApps() {
		try {
			// Opens a web page through ACTION_VIEW, and any exception from startActivity is
			// swallowed, leaving the screen unchanged.
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://www.handster.com/catalog.php?vendor_id=YOUR_VENDOR_ID")));
		} catch (Exception e) {
		}
	}

	private void showAdmobAdvertisement() {

    	// The container must be found before showMADAdvertisement runs, because that method clears
    	// it and adds the banner to it.
    	adBannerRelative = (RelativeLayout) findViewById(R.id.adBanner);
        showMADAdvertisement();

	}
	
	private void showMADAdvertisement(){
		
		int placementWidth;
        int placementHeight;

        // These sizes are guaranteed to fit on this screen so that an ad
        // will display. See canFit() for details.
        if (canFit(IAB_LEADERBOARD_WIDTH)) {
            // Takes the widest size whose dp width converts to no more pixels than the screen
            // width. For example, at density 2.0 a 1080 px screen rejects 728 dp (1456 px) but
            // accepts 480 dp (960 px), giving a 480 by 60 banner.
            placementWidth = IAB_LEADERBOARD_WIDTH;
            placementHeight = IAB_LEADERBOARD_HEIGHT;
        } else if (canFit(MED_BANNER_WIDTH)) {
            placementWidth = MED_BANNER_WIDTH;
            placementHeight = MED_BANNER_HEIGHT;
        } else {
            placementWidth = BANNER_AD_WIDTH;
            placementHeight = BANNER_AD_HEIGHT;
        }
        
        // Create an ad.
        madView = new MMAdView(this);
		
		madView.setApid("YOUR_MM_APID");		
        MMRequest request = new MMRequest();
        madView.setMMRequest(request);	    
	    madView.setId(MMSDK.getDefaultAdId());
	    
        // Set the ad dimensions (in dp).
        madView.setWidth(placementWidth);
        madView.setHeight(placementHeight);
         
        // The layout params need pixels, while setWidth and setHeight above were given dp, so the
        // same sizes are converted with the screen density. At density 1.5 a 320 by 50 banner
        // becomes 480 by 75 px.
        int width  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementWidth, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementHeight, getResources().getDisplayMetrics());
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		madView.setLayoutParams(layoutParams); 
		
        // Add the ad to the view hierarchy.
        adBannerRelative.removeAllViews();
        // Clearing first keeps only one banner in the container if this runs again, and the ad is
        // requested only after the view is attached.
        adBannerRelative.addView(madView);
        
        // Get an ad.
        madView.getAd();
        
	}

    /**
     * Returns true if the specified dimension (in dp) can be accommodated on this device's screen.
     */
    protected boolean canFit(int adWidth) {
        // Converts the dp width with the same display metrics that give the screen width, so both
        // sides of the comparison are in pixels. Screen height is not checked.
        int adWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources().getDisplayMetrics());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.widthPixels >= adWidthPx;
    }	

	@Override
	public void onClick(View v) {
		// Matches by reference against the stored views, and a tap on any other view falls through
		// with no effect.
		if (v == settingVoicePrompt) {
			showDialogForVoicePrompt();
		} else if (v == settingVibrationPrompt) {
			showDialogForVibrationPrompt();
		} else if (v == settingCustomPrompt) {
			showDialogForCustomPrompt();
		} else if (v == backImg) {
			finish();
		}  else if (v == settingSeeMore) {
			showMoreApps();
		}  else if (v == settingShareWithFriends) {
			shareWithFriends();
		} 
	}

	/**
	 * All ad listener callbacks are empty, so ad load results and ad screens cause no change on
	 * this screen.
	 */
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

	private void showDialogForVibrationPrompt(){
		// setup AlertBuilder and its message
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle("Select Vibration Prompt");
		// The dialog opens with the stored vibration index preselected. One tap both stores the
		// choice and closes the dialog, with no OK button.
		alt_bld.setSingleChoiceItems(voicePromptList, appSettings.getVibrationPromptIndex(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						
						// A negative position is ignored, and the dialog just closes.
						if (item > -1) {
							
							appSettings.setVibrationPrompIndex(item);
							// The custom flag is cleared on every pick and set again only for
							// Custom, so moving from Custom to a fixed interval turns it off.
							appSettings.setIsVibrationPromptCustom(false);
							if(item == 0){
								appSettings.setVibrationPrompt(false);								
							} else {
								appSettings.setVibrationPrompt(true);		
							}
							// Never (0) leaves the stored seconds untouched because the prompt is
							// off. For example, picking 30 seconds stores index 2, prompt on, and
							// 30.
							if (item == 1) {
								appSettings.setVibrationPromptSecs(20);
							} else if (item == 2) {
								appSettings.setVibrationPromptSecs(30);
							} else if (item == 3) {
								appSettings.setVibrationPromptSecs(60);
							} else if (item == 4) {
								// Custom copies the voice custom seconds into the vibration
								// interval. The custom dialog keeps the voice and vibration custom
								// values equal, so the two stay the same.
								appSettings.setVibrationPromptSecs(appSettings.getVoicePromptCustomSecs());
								appSettings.setIsVibrationPromptCustom(true);
							}
							
							// Saving before the label update lets the label read back the
							// persisted index.
							appSettings.save();
							
							settingVibrationPromptVal.setText(voicePromptList[appSettings.getVibrationPromptIndex()]);
							
							Toast.makeText(getApplicationContext(),
									"Vibration prompt is set to : " + voicePromptList[item],
									Toast.LENGTH_LONG).show();
							
						}
						
						// close dialog
						dialog.dismiss();
					}
				});

		AlertDialog alert = alt_bld.create();
		alert.show();
	}	
	
	private void showDialogForVoicePrompt(){
		// setup AlertBuilder and its message
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle("Select Voice Prompt");
		// Follows the same flow as the vibration dialog but writes the voice fields. A running
		// stopwatch rereads the interval only when it is started or reset, while the on flag is
		// checked at each prompt.
		alt_bld.setSingleChoiceItems(voicePromptList, appSettings.getVoicePromptIndex(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						
						if (item > -1) {
							
							appSettings.setVoicePrompIndex(item);
							appSettings.setIsVoicePromptCustom(false);
							if(item == 0){
								appSettings.setVoicePrompt(false);								
							} else {
								appSettings.setVoicePrompt(true);		
							}
							if (item == 1) {
								appSettings.setVoicePromptSecs(20);
							} else if (item == 2) {
								appSettings.setVoicePromptSecs(30);
							} else if (item == 3) {
								appSettings.setVoicePromptSecs(60);
							} else if (item == 4) {
								// Custom takes the custom seconds at the moment of picking. Later
								// custom edits update this value only while index 4 stays
								// selected.
								appSettings.setVoicePromptSecs(appSettings.getVoicePromptCustomSecs());
								appSettings.setIsVoicePromptCustom(true);
							}
							
							appSettings.save();
							
							settingVoicePromptVal.setText(voicePromptList[appSettings.getVoicePromptIndex()]);
							
							Toast.makeText(getApplicationContext(),
									"Voice prompt is set to : " + voicePromptList[item],
									Toast.LENGTH_LONG).show();
						}
						
						// close dialog
						dialog.dismiss();
					}
				});

		AlertDialog alert = alt_bld.create();
		alert.show();
	}
	
	private void showDialogForCustomPrompt(){
		
		// Get the layout inflater
	    LayoutInflater inflater = LayoutInflater.from(this);
	    // Inflate and set the layout for the dialog
	    // Pass null as the parent view because its going in the dialog layout
	    View layoutView = inflater.inflate(R.layout.dialog_custom_prompt_stopwatch, null);
	    final EditText viewSecs = (EditText) layoutView.findViewById(R.id.editTextSecond);
	    // Prefills the field with the current custom seconds.
	    viewSecs.setText(""+appSettings.getVoicePromptCustomSecs());
	    
		// Kept in a field so the button handlers can dismiss it.
		customPromptDialog = new AlertDialog.Builder(this)
		    .setTitle("Set Custom Prompt Duration")
		    .setView(layoutView)
		    .setPositiveButton(R.string.alert_dialog_ok,
		        new DialogInterface.OnClickListener() {
		            // Blank input only shows a toast. Otherwise the trimmed text is parsed and
		            // values under 10 are rejected with a toast, so 10 seconds is the smallest
		            // interval accepted.
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	
		            	// check if field is empty
		            	if(viewSecs.getText().toString().trim().length() == 0){
		            		// show message
		            		Toast.makeText(getApplicationContext(), "Seconds are not defined.", Toast.LENGTH_LONG).show();
		            	} else {

		            		// parse value
		            		int secs = Integer.parseInt(viewSecs.getText().toString().trim());
		            		// check if less than 10
		            		if(secs < 10){
			            		// show message
			            		Toast.makeText(getApplicationContext(), "Seconds can not be less 10.", Toast.LENGTH_LONG).show();		            			
		            		} else {
		                        
		            			// Both custom values get the same number. For example, entering 45
		            			// while voice is on Custom and vibration is on 30 seconds sets the
		            			// voice interval to 45 and leaves vibration at 30, with 45 stored
		            			// as its custom value.
		            			appSettings.setVoicePromptCustomSecs(secs);
		            			appSettings.setVibrationPromptCustomSecs(secs);
		            			if(appSettings.getVoicePromptIndex() == 4){
		            				appSettings.setVoicePromptSecs(secs);
		            			}
		            			if(appSettings.getVibrationPromptIndex() == 4){
		            				appSettings.setVibrationPromptSecs(secs);
		            			}		            			
		            			appSettings.save();
		            			
		            			settingCustomPromptVal.setText("Every "+appSettings.getVoicePromptCustomSecs()+"s");	
		            				            			
		            			Toast.makeText(getApplicationContext(), "Custom prompt is set to : "+secs+"s", Toast.LENGTH_LONG).show();
		            			customPromptDialog.dismiss();
		            		}
		            	}
		            }
		        }
		    )
		    .setNegativeButton(R.string.alert_dialog_cancel,
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	// Cancel only closes the dialog and writes nothing.
		            	customPromptDialog.dismiss();
		            }
		        }
		    )
		    .create();
		customPromptDialog.show();		
		
	}

}
