/*
 * Runs one countdown per process with static state: a java.util.Timer ticks each second, lowers
 * the shared hour, minute and second fields, and speaks the time left or vibrates when the
 * remaining time hits a multiple of the configured interval. Callers set the start time with
 * resetTimer(hour, minute, second), then call startTimer. stopTimer or either resetTimer cancels
 * the tick and shuts speech down. Prompts run on their own threads and read the fields the tick
 * thread writes.
 */
package com.calmeno.timer;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.aldalio.minitools.AppSettings;
import com.aldalio.minitools.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class TimerVoiceService {
  private static AppSettings appSettings = null;
  private static Timer        timer      = null;
  public static boolean       voicePrompt;
  public static int           hourVal    = 0;
  public static int           minuteVal  = 0;
  public static int           secondVal  = 0;
  public static int           miliSecondVal = 0;
  public static Integer       voicePromptSeconds = null;
  private static int          vibrationPromptSeconds = 0;
  private static TtsProviderFactory tts = null;
  private static Vibrator vibrator = null;

	public static void startTimer() {
    // Cancelling any running timer first keeps a second start from scheduling two tasks that would
    // both decrement the shared fields.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    voicePromptSeconds = getVoicePromptSeconds();
    vibrationPromptSeconds = getVibrationPromptSeconds();
    timer = new Timer();
    // A delay of 0 makes the first tick fire at once, so one second is taken off right after
    // starting, then one every 1000 ms.
    timer.schedule(new UpdateTimeTask(), 0, 1000);
    startTTS();
  }
  
	/**
	 * Stores the start time and halts any countdown without starting a new one; startTimer must
	 * follow to count down from these values.
	 */
	public static void resetTimer(int hour, int minute, int second) {
	    hourVal = hour;
	    minuteVal = minute;
	    secondVal = second;  
	    if (timer != null) {
	    	timer.cancel();
	        timer = null;
	    }
	    voicePromptSeconds = getVoicePromptSeconds();
	    vibrationPromptSeconds = getVibrationPromptSeconds();
	    stopTTS();
  }

  public static void resetTimer() {
	    hourVal = 0;
	    minuteVal = 0;
	    secondVal = 0;   
	    miliSecondVal = 0; 
	    if (timer != null) {
	      timer.cancel();
	      timer = null;
	    }
	    voicePromptSeconds = getVoicePromptSeconds();
	    stopTTS();
	  }

  public static void stopTimer() {
		 
	    if (timer != null) {
	      timer.cancel();
	      timer = null;
	    }
	    stopTTS();
	  }

  // Counts the remaining time down by one second on each tick and fires the prompts
  private static class UpdateTimeTask extends TimerTask {
	    @Override
	    public void run() {
	    	// Borrowing works like a clock: 1:00:00 becomes 0:59:59 because seconds wrap to 59,
	    	// minutes are zero so they wrap to 59, and the hour drops by one.
	    	if (secondVal > 0) {
	    		secondVal--;
	    	} else if (minuteVal > 0 || hourVal > 0) {
	    		secondVal = 59;

	    		if (minuteVal > 0) {
	    			minuteVal--;
	    		} else {
	    			minuteVal = 59;
	    			if (hourVal > 0) {
	    				hourVal--;
	    			}
	    		}
	    	}
		      
	        // At 0:00:00 the task cancels its own timer, so no prompt fires for zero.
	        if (hourVal == 0 && minuteVal == 0 && secondVal == 0) {
	        	TimerVoiceService.stopTimer();
	        } else {  
	        	// The total counts only minutes and seconds, so with a 30-second interval 2:30
	        	// gives 150 % 30 == 0 and a prompt fires.
	        	if (((minuteVal * 60) + secondVal) != 0
	        			&& (((minuteVal * 60) + secondVal) % voicePromptSeconds == 0)) {
	        		TimerVoiceService.handleVoicePrompt();
	        	} 
	        	if (((minuteVal * 60) + secondVal) != 0
	        			&& (((minuteVal * 60) + secondVal) % vibrationPromptSeconds == 0)) {
	        		TimerVoiceService.handleVibrationPrompt();
	        	}
	        }
	    }
	}
  
  /**
   * A new AppSettings is built on every call, so each getter reads the current settings.
   */
  private static AppSettings getAppSettings() {
    appSettings = new AppSettings(MyApplication.getAppContext());
    return appSettings;
  }

  private static Integer getVoicePromptSeconds() {
    return getAppSettings().isVoicePromptCustom() ? getAppSettings()
        .getVoicePromptCustomSecs() : getAppSettings().getVoicePromptSecs();
  }

  private static Integer getVibrationPromptSeconds() {
	    return getAppSettings().isVibrationPromptCustom() ? getAppSettings()
	        .getVibrationPromptCustomSecs() : getAppSettings().getVibrationPromptSecs();
	  }

  /**
   * True only when the setting is switched on and its chosen index is above zero.
   */
  private static boolean isVibrationPrompt() {
	  return getAppSettings().isVibrationPrompt() ? getAppSettings().getVibrationPromptIndex() > 0 : false; 
  }

  private static boolean isVoicePrompt() {
	  return getAppSettings().isVoicePrompt() ? getAppSettings().getVoicePromptIndex() > 0 : false; 
  }

  private static void startTTS() {
	  tts = TtsProviderFactory.getInstance();
	  if (tts != null) {
		  tts.init(MyApplication.getAppContext());
		  Log.i("startTTS()", "call init done");
	  }
  }

  private static void stopTTS() {
	  if (tts != null) {
		  tts.shutdown();
		  Log.i("stopTTS()", "call shutdown done");
	  }
  }

  /**
   * Builds a phrase such as "1 hour 5 minutes " plus " left", using singular forms for 1 and
   * leaving out units that are zero. It runs on a new thread so speech does not hold up the tick.
   */
  private static void handleVoicePrompt() {
	  new Thread(new Runnable() {
		  public void run() {
			  String msg = "";
			  if (hourVal > 0) {
				  if (hourVal > 1) {
					  msg = msg + hourVal + " hours ";
				  } else {
					  msg = msg + hourVal + " hour ";
				  }
			  }
			  if (minuteVal > 0) {
				  if (minuteVal > 1) {
					  msg = msg + minuteVal + " minutes ";
				  } else {
					  msg = msg + minuteVal + " minute ";
				  }
			  }
			  if (secondVal > 0) {
				  if (secondVal > 1) {
					  msg = msg + secondVal + " seconds ";
				  } else {
					  msg = msg + secondVal + " second ";
				  }
			  }
			  if (tts != null) {
				  // if voice prompt is not set or is turned off, ignore the call
				  if (isVoicePrompt()) {
					  tts.say(msg + " left");
					  Log.i("handleVoicePrompt()", "call say done");
				  }
			  }
		  }
	  }).start();
  }

  private static void handleVibrationPrompt() {
	  new Thread(new Runnable() {
		  public void run() {
			  if (isVibrationPrompt()) {
		          // Vibrates for two seconds, then cancels after sleeping the same time; an
		          // interrupt during the sleep skips the cancel.
		          vibrator = (Vibrator) MyApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
				  vibrator.vibrate(2000);
				  try {
					  Thread.sleep(2000);          
					  if (vibrator != null) {
						  vibrator.cancel();
						  vibrator.cancel();
						  vibrator.cancel();
						  vibrator.cancel();
					  }
				  } catch (InterruptedException e) {};
			  }
		  }
	  }).start();
  }  
}
