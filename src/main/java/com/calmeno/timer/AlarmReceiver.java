/*
 * Receives the scheduled alarm broadcast and, for timer alarms, wakes the device and opens
 * AlarmDialogActivity in a new task. An alarm id of 0 takes an extra wake lock for the given
 * number of seconds; a nonzero id must still exist in the database or the broadcast is ignored.
 * When the screen is off the keyguard is disabled through a static lock that the dialog re-enables
 * on destroy.
 */
package com.calmeno.timer;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.aldalio.minitools.IConstants;
import com.calmeno.timer.db.DBHelper;
import com.calmeno.timer.pojo.AlarmData;
import com.calmeno.timer.utils.AlarmAlertWakeLockUtil;
import com.calmeno.timer.utils.ExtraWakeUpUtil;

public class AlarmReceiver extends BroadcastReceiver{
	private int alarmID=0;
	private DBHelper dbHelper=null;
	private Context context=null;
	private PowerManager pm = null;
	private KeyguardManager km=null;
	/** Disabled while the alarm shows; AlarmDialogActivity enables it again when it closes. */
	static KeyguardManager.KeyguardLock keyguardLock=null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		// Any exception, such as missing extras, ends the broadcast silently.
		try {
			Bundle bundle=intent.getExtras();
			pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			dbHelper=new DBHelper(context);
			String alarmType=bundle.getString(IConstants.ALARM_TYPE);
			alarmID=bundle.getInt(IConstants.ALARM_ID);
			if(alarmID==0&&bundle!=null){
				// The extra wake lock lasts ALARM_SECONDS, or 0 when that extra is absent.
				int seconds=bundle.getInt(IConstants.ALARM_SECONDS,0);
				ExtraWakeUpUtil.acquireWakeLock(context, seconds);
			}
			// A nonzero id with no stored alarm ends the broadcast without showing anything.
			if(alarmID!=0){
				AlarmData object=dbHelper.getAlarmById(alarmID);
				if(null==object){
					return;
				}
			}
			if(alarmType.equalsIgnoreCase(IConstants.TIMER_ALARM)){
				acquireWaKeLocks();
				Intent timerIntent=new Intent(context,AlarmDialogActivity.class);
				timerIntent.putExtra(IConstants.ALARM_ACTION, IConstants.START_ALARM);
				// NEW_TASK is needed to start an activity from a receiver's context.
				timerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(timerIntent);
			}
		} catch (Exception e) {}
	}
	
	@SuppressWarnings("deprecation")
	private void acquireWaKeLocks(){
		try{
			AlarmAlertWakeLockUtil.acquireCpuWakeLock(context);
		}catch(Exception e){}
	    // The keyguard is touched only when the screen is off.
	    if(!pm.isScreenOn()){
	    	try{
	    		keyguardLock = km.newKeyguardLock("TAG");
		    	keyguardLock.disableKeyguard();
	    	}catch(Exception e){}
	    }
	}  
	
}
