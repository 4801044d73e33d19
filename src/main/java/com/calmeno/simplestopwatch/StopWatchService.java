/*
 * Runs the stopwatch as static state driven by a java.util.Timer that ticks every 100 ms,
 * advancing a main time and a lap time in tenths, seconds, minutes and hours. The service's
 * onCreate prepares the wake lock and vibrator used by the static start, stop and reset calls.
 * Each time the tenths roll over, the elapsed minutes and seconds are tested against the voice and
 * vibration intervals cached from AppSettings. Matching prompts run on their own threads through
 * the TTS provider or the vibrator.
 */
package com.calmeno.simplestopwatch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import com.aldalio.minitools.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class StopWatchService extends Service {
	private static Context context;
	private static TtsProviderFactory ttsProviderImpl;
	private static Timer timer=null;
	/**
	 * These main elapsed time fields are public and static, and miliSecondVal counts tenths from 0
	 * to 9, not milliseconds.
	 */
	public static int hourVal = 0;
	public static int minuteVal = 0;
	public static int secondVal = 0;
	public static int miliSecondVal = 0;
	/**
	 * Lap counters advance on every tick in step with the main ones and are zeroed by
	 * resetStopWatch.
	 */
	public static int hourVal_lap = 0;
	public static int minuteVal_lap = 0;
	public static int secondVal_lap = 0;
	public static int miliSecondVal_lap = 0;
	/**
	 * After any start, stop or reset call, exactly one of these flags is true.
	 */
	public static boolean started = false, stopped = false, reset = false;
	private static AppSettings appSettings;
	public static boolean voicePrompt;
	private static PowerManager mgr = null;
	private static PowerManager.WakeLock wakeLock = null;
	private static Vibrator vibrator = null;
	/**
	 * Intervals in seconds, cached at start and at reset, which the tick uses as divisors.
	 */
	private static Integer voicePromptSeconds = null;
	private static Integer vibrationPromptSeconds = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running, so ticks continue with the screen off while
		// it is held between start and stop or reset.
		wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		_startService();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(vibrator==null){
        	vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);				
		}
		return START_STICKY;  // keep the service running no matter what UI state the application is in
	}

	@Override
	public IBinder onBind(Intent intent) {
		// we don't need to bind our services to anything right now
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Releasing a wake lock that is not held throws, and the empty catch absorbs that.
			wakeLock.release();
		} catch (Exception ex) {			
		}
		stopTTS();
		_shutdownService();
	}

	public static void startStopWatch(Context context){

		if(vibrator==null){
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}

		try {
			// Acquires only when the lock is not already held, so one release in stop or reset
			// undoes it. If the service has not been created, wakeLock is null and the catch
			// absorbs the exception.
			if(wakeLock.isHeld()!=true){
				wakeLock.acquire();
			}
		} catch (Exception ex) {		
		}

		// Cancelling the old timer means a repeated start never leaves two tasks ticking. Counters
		// are not cleared, so a start after stop resumes from the stopped time.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		timer = new Timer();

		started = true;
		reset = false;
		stopped = false;

		// One tick every 100 ms, the first after 100 ms; each tick adds one elapsed tenth.
		timer.schedule(new UpdateTimeTask(), 100L, 100L);

		// Intervals are read here and in reset only, so a setting changed mid-run applies after
		// the next start or reset.
		voicePromptSeconds = getVoicePromptSeconds();
		vibrationPromptSeconds = getVibrationPromptSeconds();

		startTTS();

	}

	private static class UpdateTimeTask extends TimerTask {
		public void run() {

			// Tenths roll into seconds at 10 and seconds into minutes at 60. For example, 0:59.9
			// plus one tick gives 1:00.0.
			if(miliSecondVal < 9){
				miliSecondVal++;
			} else {
				miliSecondVal = 0;
				if(secondVal < 59){
					secondVal++;
				} else {
					secondVal = 0;
					minuteVal++;
				}
				if(minuteVal == 60){
					hourVal++;
					minuteVal = 0;
				}

				// Checked only on a whole-second rollover. The total counts minutes and seconds
				// but not hours, so it returns to 0 each hour, and the zero test skips that
				// instant. With a 30 second voice interval, 1:30.0 gives 90, and 90 % 30 is 0, so
				// speech runs.
				if( ( ((minuteVal * 60) + secondVal) != 0 ) && ( ((minuteVal * 60) + secondVal) % voicePromptSeconds == 0 || ((minuteVal * 60) + secondVal) % vibrationPromptSeconds == 0 )){
					if( ((minuteVal * 60) + secondVal) % voicePromptSeconds == 0 ){
						handleVoicePrompt();
					}					
					if( ((minuteVal * 60) + secondVal) % vibrationPromptSeconds == 0 ){
						handleVibrationPrompt();
					}
				}
			}
			// Lap time advances on every tick, whichever branch ran above.
			updateLapData();
		}
	}

	private static void updateLapData(){

		if(miliSecondVal_lap < 9){
			miliSecondVal_lap++;
		} else {
			miliSecondVal_lap = 0;
			if(secondVal_lap < 59){
				secondVal_lap++;
			} else {
				secondVal_lap = 0;
				minuteVal_lap++;
			}
			if(minuteVal_lap == 60){
				hourVal_lap++;
				minuteVal_lap = 0;
			}
		}
	}

	/**
	 * Zeroes both times, stops ticking, rereads the intervals and shuts down speech.
	 */
	public static void resetStopWatch(){

		try {
			wakeLock.release();
		} catch (Exception ex) {
		}

		hourVal = 0;
		minuteVal = 0;
		secondVal = 0;
		miliSecondVal = 0;

		hourVal_lap = 0;
		minuteVal_lap = 0;
		secondVal_lap = 0;
		miliSecondVal_lap = 0;

		if(timer != null){
			timer.cancel();
			timer=null;
		}

		reset = true;
		started = false;
		stopped = false;

		voicePromptSeconds = getVoicePromptSeconds();
		vibrationPromptSeconds = getVibrationPromptSeconds();

		stopTTS();

	}

	public static void stopStopWatch(){

		try {
			wakeLock.release();
		} catch (Exception ex) {		
		}

		// Unlike reset, keeps the counters, so a later start resumes from them.
		stopped = true;
		reset = false;
		started = false;

		if(timer != null){
			timer.cancel();
			timer=null;
		}

		stopTTS();

	}

	private static void _startService(){
	}

	private void _shutdownService() {
		if (timer != null) timer.cancel();
	}

	/**
	 * Builds a fresh AppSettings on every call, so each read sees the values stored at that
	 * moment.
	 */
	private static AppSettings getAppSettings(){
		appSettings = new AppSettings(MyApplication.getAppContext());
		return appSettings;
	}	

	private static Integer getVoicePromptSeconds(){
		return (getAppSettings().isVoicePromptCustom())?Integer.valueOf(getAppSettings().getVoicePromptCustomSecs()):Integer.valueOf(getAppSettings().getVoicePromptSecs());
	}
	private static Integer getVibrationPromptSeconds(){
		return (getAppSettings().isVibrationPromptCustom())?Integer.valueOf(getAppSettings().getVibrationPromptCustomSecs()):Integer.valueOf(getAppSettings().getVibrationPromptSecs());
	}

	/**
	 * Reread at each prompt, so switching a prompt off in settings silences it without a restart.
	 */
	private static boolean isVoicePrompt(){
		return (getAppSettings().isVoicePrompt() && getAppSettings().getVoicePromptIndex()>0) ? true : false;
	}
	private static boolean isVibrationPrompt(){
		return (getAppSettings().isVibrationPrompt() && getAppSettings().getVibrationPromptIndex()>0) ? true : false;
	}

	private static void startTTS() {
		// The factory returns null below API level 4, and speech is then skipped.
		ttsProviderImpl = TtsProviderFactory.getInstance();
		if(ttsProviderImpl != null){
			ttsProviderImpl.init(MyApplication.getAppContext());
			Log.i("startTTS()", "call init done");
		}
	}
	private static void stopTTS() {
		if(ttsProviderImpl != null){
			ttsProviderImpl.shutdown();
			Log.i("stopTTS()", "call shutdown done");
		}
	}

	private static void handleVoicePrompt() {		
		// Speech runs on a new thread so the timer tick is not held up.
		new Thread(new Runnable() {
			public void run() {

				String text = "";
				/*
				If hour + minuite + second
				   Say hour, minute, and second
				If hour + minute, but no second
				   Say hour and minute
				If hour, but not minute or second
					Say hour only
				If no hour, but minute and second
					Say minute and second
				If no hour, but minute, but no second
					Say minute only
				If no hour or minute, but second
					Say second only
				 */

				if(hourVal > 0){
					// For example, at 1:02:00 the text becomes "1 hour 2 minutes ", with zero
					// units left out.
					if(hourVal > 1){
						text += hourVal + " hours ";					
					} else {
						text += hourVal + " hour ";
					}
				}
				if(minuteVal > 0){
					if(minuteVal > 1){
						text += minuteVal + " minutes ";
					} else {
						text += minuteVal + " minute ";						
					}
				}
				if(secondVal > 0){
					if(secondVal > 1){
						text += secondVal + " seconds ";
					} else {
						text += secondVal + " second ";
					}
				}

				// The text is always built, but only the say call checks the provider and the
				// voice setting.
				if(ttsProviderImpl != null && isVoicePrompt()){
					ttsProviderImpl.say(text);
					Log.i("handleVoicePrompt()", "call say done");
				}

			}
		}).start();			    	 
	}	

	private static void handleVibrationPrompt() {		
		new Thread(new Runnable() {
			public void run() {

				// The repeating pattern is cancelled after one second, so each prompt gives a
				// single buzz of about a second.
				if( isVibrationPrompt() ){
					// Start without a delay
					// Vibrate for 1000 milliseconds
					// Pause for 5000 milliseconds
					long[] pattern = {0, 1000, 5000};
					// The '0' here means to repeat indefinitely
					// '0' is actually the index at which the pattern keeps repeating from (the start)
					// To repeat the pattern from any other point, you could increase the index, e.g. '1'
					vibrator.vibrate(pattern, 0);

				    try {
				        Thread.sleep(1000);                 //1000 milliseconds
				        if( vibrator != null ){
				        	vibrator.cancel();
				        	vibrator.cancel();
				        	vibrator.cancel();
				        	vibrator.cancel();
				        }
				    } catch(InterruptedException ex) {
				    }
				}

			}
		}).start();			    	 
	}

}
