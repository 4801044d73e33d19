/*
 * Shows the timer alarm in a window that turns the screen on and dismisses the keyguard, plays the
 * chosen sound in a loop at full music volume and waits for Cancel. onCreate registers a
 * call-state listener, sets window flags, builds the helpers in initializeElements and only then
 * runs detectAlarm. detectAlarm stops the timer service, starts the sound and deletes the stored
 * timer alarm. The sound pauses during a call and resumes when the phone is idle. cancelTimer and
 * onDestroy release any player and restore the saved music volume, and onDestroy re-enables the
 * keyguard AlarmReceiver disabled.
 */
package com.calmeno.timer;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.aldalio.minitools.AppSettings;
import com.aldalio.minitools.IConstants;
import com.aldalio.minitools.R;
import com.calmeno.timer.db.DBHelper;
import com.calmeno.timer.pojo.AlarmGeneralSettingsData;

public class AlarmDialogActivity extends Activity implements View.OnClickListener{
	private AppSettings appSettings=null;
	private Button cancelBtn;
	private DBHelper dbHelper=null;
	private Intent timerService=null;
	private MediaPlayer mediaPlayer=null;
	private AlarmGeneralSettingsData settings=null;
	private AudioManager audioManager=null;
	/**
	 * True while the phone rings or a call is off hook; setInCallBehavoiur reads it to pause or
	 * resume the alarm sound.
	 */
	private boolean isCallActive=false;
	/**
	 * Music-stream volume saved before the alarm raises it to maximum; cancelTimer and onDestroy
	 * write it back.
	 */
	private int currentMediaVolume=0;
	private TelephonyManager mTelephonyManager=null;
	/**
	 * RINGING, OFFHOOK and any unknown state count as a call and pause the sound; only
	 * CALL_STATE_IDLE resumes it.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener(){
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if(mTelephonyManager!=null){
				switch (state){
				  case TelephonyManager.CALL_STATE_IDLE:
				  	Log.i("message", "set call active false");
				  	isCallActive=false;  
				  	setInCallBehavoiur();
				    break;
				  case TelephonyManager.CALL_STATE_RINGING:
				  case TelephonyManager.CALL_STATE_OFFHOOK:
				  default:
				    isCallActive=true;  
				    setInCallBehavoiur();
				    break;
				}
			}
		}
		
	};
	
	/**
	 * Acts only on an existing player: with no sound chosen mediaPlayer stays null and call
	 * changes do nothing. Resuming calls start, which continues the looping sound from where it
	 * was paused.
	 */
	private void setInCallBehavoiur(){
		if(isCallActive){
			if(mediaPlayer!=null){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
				}
			}
		}else{
			if(mediaPlayer!=null){
				if(!mediaPlayer.isPlaying()){
					mediaPlayer.start();
				}
			}
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alarm_prompt);
		mTelephonyManager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		setFlags();
		onConfigurationChanged(null);
		// dbHelper must exist before initializeElements reads the settings, and initializeElements
		// must run before detectAlarm, which stops the timerService intent built there.
		dbHelper=new DBHelper(this);
		initializeElements();
		// A failure while starting the sound is swallowed, so the dialog still shows.
		try{
			detectAlarm();
		}catch(Exception e){
			
		}
		
	}
	
	private void setFlags(){
		Window window = getWindow();
	    window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    // NOT_TOUCH_MODAL lets touches outside the window reach the windows behind, and
	    // WATCH_OUTSIDE_TOUCH reports them here as ACTION_OUTSIDE.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
	            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
	            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
	   
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Outside touches are consumed so they do nothing in this window.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
		    return true;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so the Activity's own key handling, such
		// as Back closing it, is skipped.
		return false;	
	}
	
	private void detectAlarm() throws Exception{
		if(appSettings==null){
			appSettings=new AppSettings(getApplicationContext());
		}
		audioManager=(AudioManager)getSystemService(Activity.AUDIO_SERVICE);
		currentMediaVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Stops the timer's service and voice before the alarm sound starts.
		stopService(timerService);
		TimerVoiceService.stopTimer();
		// With sound turned off the dialog still shows and the stored alarm is still deleted.
		if(!appSettings.isNoAlarmSound()){
			try{
				setAlarmSound();
			}catch(Exception e){}
			if(mediaPlayer!=null){
				mediaPlayer.setLooping(true);
				// Volume is read again just before it is set to the stream maximum, so the saved
				// value is the one to restore.
				currentMediaVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
			    mediaPlayer.start();
			}
		}
		dbHelper.deleteTimerAlarm();
	}
	
	
	private void setAlarmSound()throws Exception{
		// The chosen index picks a name, which is compared case-insensitively with list entries 2,
		// 3, 4 and 1 in that order. For example, index 3 matches entry 3 and plays beeper_town; a
		// name matching none of them leaves mediaPlayer null and the alarm silent.
		String soundName=appSettings.getAlarmSoundNameList()[appSettings.getAlarmSoundName()].toString();
		if(soundName.equalsIgnoreCase(appSettings.getAlarmSoundNameList()[2].toString())){
			   mediaPlayer=MediaPlayer.create(this, R.raw.bavarian_mountains);
			}else if(soundName.equalsIgnoreCase(appSettings.getAlarmSoundNameList()[3].toString())){
				mediaPlayer=MediaPlayer.create(this, R.raw.beeper_town);
			}else if(soundName.equalsIgnoreCase(appSettings.getAlarmSoundNameList()[4].toString())){
				mediaPlayer=MediaPlayer.create(this, R.raw.ding_a_ling);
			}else if(soundName.equalsIgnoreCase(appSettings.getAlarmSoundNameList()[1].toString())){
				mediaPlayer=MediaPlayer.create(this, R.raw.traditional_alarm_clock);
			}else{
				mediaPlayer=null;
			}
	}
	
	private void initializeElements(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		appSettings=new AppSettings(getApplicationContext());
		settings=dbHelper.getGeneralSettings();
		timerService=new Intent(this,TimerService.class);
		// Stored brightness is a percentage: 50 becomes 0.5f for this window's screenBrightness.
		setBrightnessLevel(settings.getBrightnessLevel().intValue()/100f);
		cancelBtn=(Button)findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(this);
		setTitle("Timer");
	}
	
	private void setBrightnessLevel(float value){
		try{
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			 layoutParams.screenBrightness = value;
			 getWindow().setAttributes(layoutParams);
		}catch(Exception e){}
	}
	
	private void cancelTimer(){
		Log.i("Inside cancel Timer", "Inside cancel Timer");
		// Releases the player and nulls it so onDestroy, which runs after finish, does not release
		// it a second time.
		stopService(timerService);
		dbHelper.deleteTimerAlarm();
		if(mediaPlayer!=null){
			mediaPlayer.release();
        	mediaPlayer=null;
		}
		// Resets music volume to the value saved in detectAlarm, also when no sound was played.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentMediaVolume , 0);
		// Removes the timer's notification before the dialog closes.
		cancelNotification(IConstants.TIMER_ALARM_NOTIFY_ID);
		AlarmDialogActivity.this.finish();
	}
	
	private void cancelNotification(int notifID){
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		mNotificationManager.cancel(notifID);
	}
	
	@Override
	public void onClick(View view) {
		if(view==cancelBtn){
			cancelTimer();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the call-state listener added in onCreate.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		// Closed without Cancel: the looping sound stops and the music volume goes back.
		if(mediaPlayer!=null){
			mediaPlayer.release();
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentMediaVolume , 0);
		}
		// The alarm is over: a keyguard the receiver disabled comes back.
		if(AlarmReceiver.keyguardLock!=null){
			AlarmReceiver.keyguardLock.reenableKeyguard();
			AlarmReceiver.keyguardLock=null;
		}
		try{
			System.gc(); 
		}catch(Exception e){
			
		}
	}
	
	


}
