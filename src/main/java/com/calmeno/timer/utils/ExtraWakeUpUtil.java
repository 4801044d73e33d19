package com.calmeno.timer.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.aldalio.minitools.IConstants;
import com.calmeno.timer.AlarmReceiver;

/**
 * Extra wake-ups around the timer's end. They go to AlarmReceiver with ALARM_ID 0, ALARM_SECONDS
 * and no ALARM_TYPE, so the receiver only holds the device awake for those seconds.
 */
public class ExtraWakeUpUtil {
	private static final int WAKEUP_COUNT=3;
	private static final int WAKEUP_SECONDS=10;

	/**
	 * Sets wake-ups WAKEUP_SECONDS before, at and after time. Each has its own request code from
	 * IConstants.EXTRA_ALARM, so they replace neither each other nor the timer alarm.
	 */
	public static void setExtraAdditionalWakeupAlarms(long time, Context context, AlarmManager alarmManager){
		for(int i=0;i<WAKEUP_COUNT;i++){
			Intent intent=new Intent(context,AlarmReceiver.class);
			intent.putExtra(IConstants.ALARM_ID, 0);
			intent.putExtra(IConstants.ALARM_SECONDS, WAKEUP_SECONDS);
			PendingIntent sender=PendingIntent.getBroadcast(context, IConstants.EXTRA_ALARM+i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.set(AlarmManager.RTC_WAKEUP, time+(i-1)*WAKEUP_SECONDS*1000L, sender);
		}
	}

	/**
	 * Holds a partial wake lock for the given seconds; it releases itself when they are over.
	 */
	public static void acquireWakeLock(Context context, int seconds){
		PowerManager pm=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "minitools:timerExtraWakeUp");
		wakeLock.acquire(seconds*1000L);
	}
}
