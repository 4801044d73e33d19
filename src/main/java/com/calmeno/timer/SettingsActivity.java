/*
 * Shows the timer's settings screen, with a banner sized to the screen width, rows that open
 * dialogs for the voice, vibration and custom prompt intervals, and rows that launch a share
 * chooser or a browser. onCreate builds the banner, then wires every row and the back image to the
 * single onClick, which dispatches by comparing the clicked view with the stored fields. Each
 * dialog writes its choice into the shared AppSettings instance, calls save, and refreshes the
 * matching value label, so the labels track the stored indices. One custom seconds value is shared
 * by both prompt kinds.
 */
package com.calmeno.timer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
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

import com.aldalio.minitools.AppSettings;
import com.aldalio.minitools.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

public class SettingsActivity extends Activity implements View.OnClickListener,
		AdListener {

	private RelativeLayout settingSeeMore;
	private RelativeLayout settingShareWithFriends;
	private RelativeLayout settingVoicePrompt;
	private RelativeLayout settingVibrationPrompt;
	private RelativeLayout settingCustomPrompt;

	private TextView settingVoicePromptVal;
	private TextView settingVibrationPromptVal;
	private TextView settingCustomPromptVal;
	private AlertDialog customPromptDialog;

	private ImageView backImg;
	private MediaPlayer _mediaPlayer = null;
	/**
	 * These labels are used both in the two choice dialogs and on the value rows. A stored prompt
	 * index is used directly as a position in this array, so it must stay within 0 to 4, and index
	 * 4 stands for the custom seconds value.
	 */
	private final CharSequence[] voicePromptList = { "Never", "20 seconds",
			"30 seconds", "1 minute", "Custom" };
	private AppSettings appSettings;
	// Admob banner
	private AdView adView;
	// Millennial Media banner
	private MMAdView madView;
	/**
	 * These sizes are in dp, and canFit converts them to pixels before comparing them with the
	 * screen width.
	 */
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	private static final int IAB_LEADERBOARD_HEIGHT = 90;

	/** Medium banner is 480x60 */
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;

	/** Banner is 320x50 */
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;
	private RelativeLayout adBannerRelative;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_timer);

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
		appSettings = new AppSettings(getApplicationContext());

		settingVoicePromptVal = (TextView) findViewById(R.id.settingVoicePromptVal);
		// The stored index selects the label, so an index outside 0 to 4 would throw
		// ArrayIndexOutOfBoundsException here.
		settingVoicePromptVal.setText(voicePromptList[appSettings
				.getVoicePromptIndex()]);

		settingVibrationPromptVal = (TextView) findViewById(R.id.settingVibrationPromptVal);
		settingVibrationPromptVal.setText(voicePromptList[appSettings
				.getVibrationPromptIndex()]);
		
		settingCustomPromptVal = (TextView) findViewById(R.id.settingCustomPromptVal);
		// Only the voice custom seconds are read, because the custom dialog writes the same value
		// to both the voice and the vibration fields.
		settingCustomPromptVal.setText("Every " + appSettings.getVoicePromptCustomSecs() + "s");
		

	}

	private void shareWithFriends() {
		// Any exception from starting the chooser is caught and ignored, so the tap then does
		// nothing.
		try {
			// ACTION_SEND with a plain-text extra lists every app that accepts shared text, and
			// the chooser shows the given title above that list.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT, "http://www.sample-vendor.example");
			startActivity(Intent.createChooser(i, "Share with your friends!"));

		} catch (Exception e) {

		}
	}

	private void showMoreApps() {
		// As with sharing, a failure to open the browser is swallowed silently.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.handster.com/catalog.php?vendor_id=YOUR_VENDOR_ID")));

		} catch (Exception e) {
		}
	}

	private void showAdmobAdvertisement() {
		// The container must be looked up after setContentView, which onCreate has already called
		// at this point.
		adBannerRelative = (RelativeLayout) findViewById(R.id.adBanner);
		showMADAdvertisement();
	}
	
	/**
	 * Picks the largest banner whose dp width fits the screen: 728x90, then 480x60, else 320x50.
	 * For example, a 600 px wide screen at density 1.5 needs 1092 px for 728 dp and 720 px for 480
	 * dp, so neither fits and 320x50 is used.
	 */
	private void showMADAdvertisement() {
		int bannerWidth;
		int bannerHeight;
		if (canFit(IAB_LEADERBOARD_WIDTH)) {
			bannerWidth = IAB_LEADERBOARD_WIDTH;
			bannerHeight = IAB_LEADERBOARD_HEIGHT;
		} else if (canFit(MED_BANNER_WIDTH)) {
			bannerWidth = MED_BANNER_WIDTH;
			bannerHeight = MED_BANNER_HEIGHT;
		} else {
			bannerWidth = BANNER_AD_WIDTH;
			bannerHeight = BANNER_AD_HEIGHT;
		}
		madView = new MMAdView(this);
		madView.setApid("YOUR_APID");

		// set optional requested ad attributes
		MMRequest request = new MMRequest();
		madView.setMMRequest(request);
		madView.setId(MMSDK.getDefaultAdId());
		madView.setWidth(bannerWidth);
		madView.setHeight(bannerHeight);

		// Layout parameters take pixels, so the chosen dp size is scaled by the display density
		// and truncated. For example, 320x50 dp at density 2 becomes 640x100 px.
		int bnWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, bannerWidth, getResources()
						.getDisplayMetrics());
		int bnHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, bannerHeight, getResources()
						.getDisplayMetrics());

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bnWidth, bnHeight);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		madView.setLayoutParams(lp);
		// Clearing the container first means a repeated call leaves one banner instead of a stack
		// of them.
		adBannerRelative.removeAllViews();
		adBannerRelative.addView(madView);

		// The ad is requested only after the view is attached to the layout.
		madView.getAd();
	}

	/**
	 * Compares the density-scaled ad width against the full screen width, ignoring any padding or
	 * margins. An exactly equal width counts as fitting.
	 */
	protected boolean canFit(int adWidth) {
		int adWidthPx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, adWidth, getResources()
						.getDisplayMetrics());

		final DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels >= adWidthPx;
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the fields cached in onCreate, so a click from any
		// other view falls through and does nothing.
		if (v == settingVoicePrompt) {
			showDialogForVoicePrompt();
		} else if (v == settingVibrationPrompt) {
			showDialogForVibrationPrompt();
		} else if (v == settingCustomPrompt) {
			showDialogForCustomPrompt();
		} else if (v == backImg) {
			finish();
		} else if (v == settingSeeMore) {
			showMoreApps();
		} else if (v == settingShareWithFriends) {
			shareWithFriends();
		}

	}

	/**
	 * Opens a single-choice list preselected at the stored vibration index. Choosing an item
	 * stores the index, the on/off flag and the interval in seconds, then saves and closes the
	 * dialog.
	 */
	private void showDialogForVibrationPrompt() {

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

		alt_bld.setTitle("Select Vibration Prompt");
		alt_bld.setSingleChoiceItems(voicePromptList,
				appSettings.getVibrationPromptIndex(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// The item is the chosen position, and the guard skips any negative
						// position while still dismissing the dialog.
						if (item > -1) {
							appSettings.setVibrationPrompIndex(item);
							// The custom flag is cleared first and set again only for item 4, so
							// it is true exactly when Custom is chosen.
							appSettings.setIsVibrationPromptCustom(false);
							// Index 0, "Never", turns the prompt off, and every other index turns
							// it on.
							if (item == 0) {
								appSettings.setVibrationPrompt(false);
							} else {
								appSettings.setVibrationPrompt(true);
							}
							// Indices 1 to 3 map to 20, 30 and 60 seconds. Item 0 leaves the
							// stored seconds unchanged.
							if (item == 1) {
								appSettings.setVibrationPromptSecs(20);
							} else if (item == 2) {
								appSettings.setVibrationPromptSecs(30);
							} else if (item == 3) {
								appSettings.setVibrationPromptSecs(60);
							} else if (item == 4) {
								// Custom takes the voice custom seconds, which the custom dialog
								// keeps equal to the vibration custom seconds.
								appSettings
										.setVibrationPromptSecs(appSettings
												.getVoicePromptCustomSecs());
								appSettings.setIsVibrationPromptCustom(true);
							}
							// Saving happens before the label refresh, which reads the index back
							// from the settings.
							appSettings.save();
							settingVibrationPromptVal
									.setText(voicePromptList[appSettings
											.getVibrationPromptIndex()]);
							Toast.makeText(
									getApplicationContext(),
									"Vibration prompt is set to : "
											+ voicePromptList[item],
									Toast.LENGTH_LONG).show();
						}
						dialog.dismiss();
					}
				});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	/**
	 * Follows the same flow as the vibration dialog but writes the voice fields. For example,
	 * choosing item 2 stores index 2, enables the prompt, sets 30 seconds and shows "30 seconds".
	 */
	private void showDialogForVoicePrompt() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

		alt_bld.setTitle("Select Voice Prompt");
		alt_bld.setSingleChoiceItems(voicePromptList,
				appSettings.getVoicePromptIndex(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (item > -1) {
							appSettings.setVoicePrompIndex(item);
							appSettings.setIsVoicePromptCustom(false);
							if (item == 0) {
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
								appSettings
										.setVoicePromptSecs(appSettings
												.getVoicePromptCustomSecs());
								appSettings.setIsVoicePromptCustom(true);
							}
							appSettings.save();
							settingVoicePromptVal
									.setText(voicePromptList[appSettings
											.getVoicePromptIndex()]);
							Toast.makeText(
									getApplicationContext(),
									"Voice prompt is set to : "
											+ voicePromptList[item],
									Toast.LENGTH_LONG).show();
						}
						dialog.dismiss();
					}
				});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}

	/**
	 * Lets the user type the custom interval in seconds, which is then applied to both prompt
	 * kinds and to any prompt currently set to Custom.
	 */
	private void showDialogForCustomPrompt() {
		LayoutInflater inflater = LayoutInflater.from(SettingsActivity.this);
		View layoutView = inflater.inflate(R.layout.dialog_custom_prompt, null);

		final EditText viewSecs = (EditText) layoutView
				.findViewById(R.id.editTextSecond);

		// The field is prefilled with the current custom seconds so the user can edit the existing
		// value.
		viewSecs.setText("" + appSettings.getVoicePromptCustomSecs());

		// The dialog is kept in a field so the button listeners can dismiss it themselves.
		customPromptDialog = new AlertDialog.Builder(this)
				.setTitle("Set Custom Prompt Duration")
				.setView(layoutView)
				.setPositiveButton(R.string.alert_dialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Empty or whitespace-only input only shows a toast, and nothing
								// is stored.
								if (viewSecs.getText().toString().trim()
										.length() == 0) {
									Toast.makeText(getApplicationContext(),
											"Seconds are not defined.",
											Toast.LENGTH_LONG).show();
								} else {
									int secs = Integer.parseInt(viewSecs
											.getText().toString().trim());
									// The minimum is 10 seconds. For example, 5 is rejected with a
									// toast and nothing is stored.
									if (secs < 10) {
										Toast.makeText(getApplicationContext(),
												"Seconds can not be less 10.",
												Toast.LENGTH_LONG).show();
									} else {
										// The same value goes to both custom fields, so voice and
										// vibration share one custom interval.
										appSettings
												.setVoicePromptCustomSecs(secs);
										appSettings
												.setVibrationPromptCustomSecs(secs);
										
										// If either prompt currently uses Custom (index 4), its
										// active interval is updated too, so the new value takes
										// effect without reselecting Custom.
										if(appSettings.getVoicePromptIndex() == 4){
											appSettings.setVoicePromptSecs(secs);
										}
										if(appSettings.getVibrationPromptIndex() == 4){
											appSettings.setVibrationPromptSecs(secs);
										}
										appSettings.save();
										
										// The label is rebuilt from the saved value in the same
										// "Every Ns" form that onCreate uses.
										settingCustomPromptVal.setText("Every " + appSettings.getVoicePromptCustomSecs() + "s");
										Toast.makeText(getApplicationContext(), "Custom prompt is set to : " + secs + "s",
												Toast.LENGTH_LONG).show();
										customPromptDialog.dismiss();
									}
								}
							}
						})
				.setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								customPromptDialog.dismiss();
							}
						}).create();
		customPromptDialog.show();
	}

	/**
	 * These ad listener callbacks are empty, so ad events change nothing on this screen.
	 */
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

}
