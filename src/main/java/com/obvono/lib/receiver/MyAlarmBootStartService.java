/*
 * Runs on any broadcast it receives. When preferences hold a nonzero isOnDestoryTime, it saves the
 * current time as isScreenOffTime and sets a wake-up alarm that starts MyAlarmService in the host
 * package. The alarm time is GZ_WAKE_TIME seconds after that destroy time. A zero destroy time
 * schedules nothing.
 */
package com.obvono.lib.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.obvono.lib.utils.GzAppData;
import com.obvono.lib.utils.GzPrefData;

import java.util.Calendar;

public class MyAlarmBootStartService extends BroadcastReceiver {
	
	final String TAG = "BOOT_START_SERVICE";
	private long isOnDestoryTime = 0;
	private long isScreenOffTime = 0;
	private GzPrefData _pref;
	String INTENT_ACTION = Intent.ACTION_BOOT_COMPLETED;
	
	public void onReceive(Context context, Intent intent) {
		_pref = GzPrefData.getGzPreference(context);
		
		isOnDestoryTime = _pref.getLong("isOnDestoryTime", 0);
		
		if(isOnDestoryTime != 0)
		{
			String action = intent.getAction();
			if(action.equals(INTENT_ACTION))
			{
			}
	
			isScreenOffTime = System.currentTimeMillis();
			_pref.putLong("isScreenOffTime", isScreenOffTime);
	
			Intent i = new Intent();
			i.setComponent(new ComponentName(GzAppData.getGzBasicData(context).getPackageName(),"com.obvono.lib.utils.MyAlarmService"));
			
			// Request code 0 keeps the PendingIntent the same, so a new alarm replaces one set
			// earlier with it.
			PendingIntent pendingIntent = PendingIntent.getService(context,0,i, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Seconds elapsed since the app was destroyed are subtracted from the wake delay
			long elapsedSeconds = Math.round((isScreenOffTime - isOnDestoryTime)/1000);
			
			if(elapsedSeconds < 0)
				elapsedSeconds = 0;
			
			int time_seconds = _pref.getInt("GZ_WAKE_TIME", 0);
			int setTime = (int) (time_seconds - elapsedSeconds);
	
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.SECOND, setTime);
	
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
	}
}
