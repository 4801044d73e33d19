/*
 * Runs a countdown that resumes from a timer record in DBHelper. On create or bind it reads the
 * stored remaining time and the start clock time, subtracts the time elapsed since then, and ticks
 * once a second on a java.util.Timer. Ten seconds before zero it asks ExtraWakeUpUtil for an extra
 * wakeup alarm. At zero it takes a CPU wake lock, disables a showing keyguard, fires an immediate
 * broadcast to AlarmReceiver and deletes the record. The hour, minute and second fields are shared
 * between the timer thread and callers of pauseTimer and cancelTimer.
 */
package com.calmeno.timer;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.aldalio.minitools.AppSettings;
import com.aldalio.minitools.IConstants;
import com.aldalio.minitools.MyApplication;
import com.calmeno.timer.db.DBHelper;
import com.calmeno.timer.utils.AlarmAlertWakeLockUtil;
import com.calmeno.timer.utils.ExtraWakeUpUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class TimerService extends Service {

	private Timer timer = new Timer();
	public int minuteVal = 0;
	public int secondVal = 0;
	public int hourVal = 0;

	/**
	 * These flags record the last action, and exactly one of them is true after a start with a
	 * record, a pause or a cancel.
	 */
	public boolean startSelected = false;
	public boolean pauseSelected = false;
	public boolean cancelSelected = false;

	private DBHelper dbHelper = null;
	private AlarmManager alarmManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;

	/**
	 * This field is static and is created lazily by getAppSettings from the application context.
	 */
	private static AppSettings appSettings;

	@Override
	public void onCreate() {
		super.onCreate();

		dbHelper = new DBHelper(this);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		startTimer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		_shutdownService();
	}

	/**
	 * Binding also restarts the countdown from the stored record, and the method returns no
	 * binder.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		dbHelper = new DBHelper(this);

		startTimer();
		return null;
	}

	private static AppSettings getAppSettings() {
		if (appSettings == null) {
			appSettings = new AppSettings(MyApplication.getAppContext());
		}
		return appSettings;
	}

	/**
	 * The timer field starts non-null, so destroying the service always cancels it and zeroes the
	 * values. A keyguard disabled at zero is enabled again.
	 */
	private void _shutdownService() {
		if (timer != null) {
			cancelTimer();
		}
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
	}

	public void startTimer() {

		// set a new Timer
		if (getPreviousValues() == null) {
			// With no stored record the countdown stays at zero and nothing is scheduled.
			minuteVal = 0;
			secondVal = 0;
			hourVal = 0;
		} else {
			setPreviousValues();

			startSelected = true;
			pauseSelected = false;
			cancelSelected = false;

			// A cancelled java.util.Timer cannot be scheduled again, so each start needs a new
			// one; the old one is cancelled, as onCreate and onBind both start.
			timer.cancel();
			timer = new Timer();
			// schedule the timer, to wake up every 1 second
			timer.schedule(new UpdateTimeTask(), 0, 1000);
		}
	}

	/**
	 * Recomputes the remaining time as the stored value minus the time elapsed since the stored
	 * start clock time. For example, a stored 0:5:0 started at 10:00:00 with the clock now at
	 * 10:02:30 gives an elapsed 0:2:30 and a remaining 0:2:30.
	 */
	private void setPreviousValues() {
		Calendar calendar = Calendar.getInstance();
		// stored record is "<timer value>,<start date time>"
		String timerTime = dbHelper.getTimerAlarm().split(",")[1];

		// The start time is read from the second space-separated token in H:M:S form, and the date
		// token is ignored, so a span past midnight relies on getDifference's 24-hour wrap.
		int timerHour = Integer.parseInt(timerTime.split(" ")[1].split(":")[0]);
		int timerMin = Integer.parseInt(timerTime.split(" ")[1].split(":")[1]);
		int timerSec = Integer.parseInt(timerTime.split(" ")[1].split(":")[2]);

		String values = getPreviousValues();

		String[] vals = values.split(":");
		hourVal = Integer.parseInt(vals[0]);
		minuteVal = Integer.parseInt(vals[1]);
		secondVal = Integer.parseInt(vals[2]);

		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMin = calendar.get(Calendar.MINUTE);
		int currentSec = calendar.get(Calendar.SECOND);

		String diff = getDifference(currentHour, timerHour, currentMin,
				timerMin, currentSec, timerSec);

		int tempHour = Integer.parseInt(diff.split(":")[0]);
		int tempMin = Integer.parseInt(diff.split(":")[1]);
		int tempSec = Integer.parseInt(diff.split(":")[2]);

		String vall = getDifference(hourVal, tempHour, minuteVal, tempMin,
				secondVal, tempSec);
		// A countdown that should already have ended is at zero, not wrapped by a day.
		if (hourVal * 3600 + minuteVal * 60 + secondVal < tempHour * 3600 + tempMin * 60 + tempSec)
			vall = "0:0:0";

		hourVal = Integer.parseInt(vall.split(":")[0]);
		minuteVal = Integer.parseInt(vall.split(":")[1]);
		secondVal = Integer.parseInt(vall.split(":")[2]);

	}

	/**
	 * Subtracts To from From as clock times, borrowing a minute or an hour when a field underflows
	 * and wrapping hours modulo 24. For example, 0:0:5 minus 0:0:10 borrows and gives 23:59:55.
	 */
	public String getDifference(int hourFrom, int hourTo, int minFrom,
			int minTo, int secFrom, int secTo) {
		int tempSec = secFrom >= secTo ? secFrom - secTo : (secFrom + 60)
				- secTo;
		if (secFrom < secTo) {
			if (minFrom == 0) {
				minFrom = 59;
				hourFrom = hourFrom == 0 ? 23 : hourFrom - 1;
			} else {
				minFrom--;
			}
		}

		int tempMin = minFrom >= minTo ? minFrom - minTo : (minFrom + 60)
				- minTo;
		if (minFrom < minTo) {
			if (hourFrom == 0) {
				hourFrom = 23;
			} else {
				hourFrom--;
			}
		}

		int tempHour = hourFrom >= hourTo ? hourFrom - hourTo : (hourFrom + 24)
				- hourTo;

		return tempHour + ":" + tempMin + ":" + tempSec;
	}

	/**
	 * Returns the H:M:S part before the comma, or null when no record exists. startTimer uses this
	 * as its only test of whether to run.
	 */
	private String getPreviousValues() {
		String rawData = dbHelper.getTimerAlarm();
		if (rawData == null) {
			return null;
		} else {
			String[] vals = rawData.split(",")[0].split(":");
			return vals[0] + ":" + vals[1] + ":" + vals[2];
		}

	}

	private class UpdateTimeTask extends TimerTask {
		/**
		 * Each tick removes one second, borrowing from minutes and then hours. At 0:0:0 nothing is
		 * decremented.
		 */
		public void run() {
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

			// This block fires once, on the tick that reaches 0:0:10, and requests a wakeup one
			// second ahead.
			if (hourVal == 0 && minuteVal == 0 && secondVal == 10) {
				// For multiple alerts set additional wakeup
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.SECOND, 1);
				ExtraWakeUpUtil.setExtraAdditionalWakeupAlarms(
						cal.getTimeInMillis(), getApplicationContext(),
						alarmManager);
			}

			if (hourVal == 0 && minuteVal == 0 && secondVal == 0) {
				// Cancelling here stops further ticks, so the alarm is raised only once.
				timer.cancel();

				Intent timerIntent = new Intent(TimerService.this,
						AlarmReceiver.class);
				timerIntent.putExtra(IConstants.ALARM_TYPE,
						IConstants.TIMER_ALARM);
				timerIntent.putExtra(IConstants.ALARM_ID, 0);
				PendingIntent timerPending = PendingIntent.getBroadcast(
						TimerService.this, IConstants.TIMER_REQUEST_CODE,
						timerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmAlertWakeLockUtil
						.acquireCpuWakeLock(getApplicationContext());
				handleScreenUnlock();
				// A trigger time of 0 lies in the past, so the alarm manager delivers the
				// broadcast at once.
				alarmManager.set(AlarmManager.RTC_WAKEUP, 0, timerPending);
				dbHelper.deleteTimerAlarm();
			}

		}
	}

	/**
	 * The lock is stored even when the keyguard is not showing, and _shutdownService re-enables it
	 * on destroy.
	 */
	private void handleScreenUnlock() {
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		boolean isKeyguardUp = km.inKeyguardRestrictedInputMode();
		keyguardLock = km.newKeyguardLock("TimerService");
		if (isKeyguardUp) {
			keyguardLock.disableKeyguard();
		}
	}

	/**
	 * Stops ticking but keeps the fields. A later startTimer overwrites them from the stored
	 * record.
	 */
	public void pauseTimer() {
		startSelected = false;
		pauseSelected = true;
		cancelSelected = false;
		timer.cancel();
	}

	/**
	 * Zeroes the countdown and stops ticking, while the stored record stays in the database.
	 */
	public void cancelTimer() {
		startSelected = false;
		pauseSelected = false;
		cancelSelected = true;

		minuteVal = 0;
		secondVal = 0;
		hourVal = 0;
		timer.cancel();
	}

}
