/*
 * Schedules the repeating wake-up alarm that delivers CheckAlarmReceiver broadcasts tagged with
 * this package's AppID. The alarm starts at once and repeats at the stored interval. onDestroy
 * cancels it, and nothing is scheduled while background notification is off.
 */
package com.selrenia.client1345405;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.selrenia.client1345405.api.LogPrint;

public class CheckNewService extends Service {

	private final IBinder mBinder = new LocalBinder();
	public class LocalBinder extends Binder {
		CheckNewService getService() {
			return CheckNewService.this;
		}
	}

	/**
	 * In milliseconds: 21600000 = 6 × 3600 × 1000. The field is static, so a value loaded from
	 * preferences stays for later creations in the same process.
	 */
	static long interval = 21600000L;//每隔6小时
      
    AlarmManager am=null;
    PendingIntent pii=null;
    @Override
	public IBinder onBind(Intent intent) {
    	LogPrint.d("CheckNewService", "service onBind");
		return mBinder;
	}
    @Override
    public void onCreate() {
    	LogPrint.d("CheckNewService", "service create");
    	SharedPreferences pref = this.getSharedPreferences("com.selrenia.client1345405_preferences", MODE_PRIVATE);
        Boolean bgEnable = pref.getBoolean("bgnotification",getString(R.string.BackgroundNotification).equals("1")); 
        if(bgEnable)
        { 
        	LogPrint.d("CheckNewService", "startING");
        	// The interval preference is a string of milliseconds. When it is missing, the current
        	// value is kept.
        	interval = Long.parseLong(pref.getString("interval", String.valueOf(interval)));
        	LogPrint.d("CheckNewService", "interval:"+interval);
	    	Intent intent = new Intent(this, CheckAlarmReceiver.class);
	        intent.putExtra("AppID", "com.selrenia.client1345405");
	        
	        am= (AlarmManager) getSystemService(ALARM_SERVICE);
	        pii=PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        // The trigger time is now, so the first check fires immediately.
	        // ELAPSED_REALTIME_WAKEUP wakes the device for every repeat.
	        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), interval, pii);
        }
        else 
        {
        	LogPrint.d("CheckNewService", "service:bgnotification false");
        }
    }
    @Override
    public void onDestroy() {
    	LogPrint.d("CheckNewService", "onDestroy");
        
        // Both fields stay null when bgnotification was off, leaving nothing to cancel.
        if(am!=null&&pii!=null)
        {
        	am.cancel(pii);
        }
        super.onDestroy();
    }
}
