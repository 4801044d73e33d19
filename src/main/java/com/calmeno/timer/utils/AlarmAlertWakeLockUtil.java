package com.calmeno.timer.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * The CPU wake lock taken while the timer alarm starts. Nothing releases it, so it is held with a
 * timeout and lets go by itself.
 */
public class AlarmAlertWakeLockUtil {
	private static final long HOLD_MILLIS=60*1000L;
	private static PowerManager.WakeLock sCpuWakeLock=null;

	/**
	 * Not reference counted: a second call while held only restarts the timeout.
	 */
	public static void acquireCpuWakeLock(Context context){
		if(sCpuWakeLock==null){
			PowerManager pm=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
			sCpuWakeLock=pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "minitools:timerAlarm");
			sCpuWakeLock.setReferenceCounted(false);
		}
		sCpuWakeLock.acquire(HOLD_MILLIS);
	}
}
