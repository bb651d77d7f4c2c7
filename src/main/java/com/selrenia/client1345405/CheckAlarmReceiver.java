/*
 * Handles the repeating alarm broadcast. It acts only when background notification is enabled, the
 * intent's AppID extra matches this package, the network is usable and the current hour is inside
 * the configured window. It then polls the server on a new thread for content newer than the
 * stored lastID. A non-zero count produces a notification that opens AlarmAlert with the push
 * details. Because every notification uses NOTIFY_ID, each one replaces the previous one.
 * CheckIsNetworkConnect reads the context saved at the start of onReceive, so it only works after
 * that assignment.
 */
package com.selrenia.client1345405;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.selrenia.client1345405.api.Content;
import com.selrenia.client1345405.api.LogPrint;
import com.selrenia.client1345405.api.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckAlarmReceiver extends BroadcastReceiver
{
	NotificationManager mNotificationManager;
	/**
	 * A running total of new items across all checks in this process. Nothing here resets it.
	 */
	public static int ShowCount=0;
	/**
	 * A fixed id, so a new notification replaces the earlier one instead of stacking.
	 */
	static final int NOTIFY_ID = 1;
	/**
	 * Set at the start of each onReceive. CheckIsNetworkConnect depends on it.
	 */
	Context _context=null;
	@Override
    public void onReceive(final Context context, final Intent intent)
    {	
		_context=context;
		LogPrint.d("CheckNewService", "CheckAlarmReceiver:onReceive");
		
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		SharedPreferences pref = context.getSharedPreferences(
				"com.selrenia.client1345405_preferences", Context.MODE_PRIVATE);
		// When the user has never set the preference, the default comes from the
		// BackgroundNotification resource being "1".
		Boolean bgEnable = pref.getBoolean("bgnotification",
				context.getString(R.string.BackgroundNotification).equals("1"));
		if (bgEnable) {
			//检查启动服务的应用ID
			try
			{
				// If the intent has no extras, the exception below is caught and the broadcast is
				// ignored.
				Bundle b = intent.getExtras();
				String appID = b.getString("AppID");
				if (appID == null) {
					LogPrint.d("CheckNewService", "CheckAlarmReceiver:Extras:AppID:null");
					return;
				}
				// Only alarms scheduled with this package's id go on to the check.
				if (appID != null && !appID.equals("com.selrenia.client1345405")) {
					LogPrint.d("CheckNewService", "CheckAlarmReceiver:Extras:AppID:" + appID);
					return;
				}
			}
			catch(Exception e)
			{				
				return;
			}
			
			// Hours are stored as strings. The defaults give a window from 7 to 20.
			int starttime = Integer.parseInt(pref.getString("starttime", "7"));
			int endtime = Integer.parseInt(pref.getString("endtime", "20"));
			
			LogPrint.d("CheckNewService", "starttime:" + starttime+",endtime"+endtime);

			// 取得当前时间
			SimpleDateFormat formatter = new SimpleDateFormat("HH");
			Date curDate = new Date(System.currentTimeMillis());
			// Both bounds are inclusive on the hour. With the defaults, checks run from 07:00
			// through 20:59, since hour 20 still passes the endtime test.
			int hour = Integer.parseInt(formatter.format(curDate));
			//确定检查时间
			if (!CheckIsNetworkConnect())
			{
				LogPrint.d("CheckNewService", "Network not connect");
			} 
			else if (hour >= starttime && hour <= endtime) 
			{			
				// The network request runs on its own thread rather than in the receiver's
				// callback.
				new Thread() 
				{
					public void run() 
					{
						try {
							LogPrint.d("CheckNewService", "Checking new content...");
							SharedPreferences pref = context.getSharedPreferences(
									"com.selrenia.client1345405_preferences", Context.MODE_PRIVATE);
							Boolean vibrate = pref.getBoolean("vibrate", false);
							String lastid = pref.getString("lastID", "0");
							Model.NewCheck info = Content.NewCheck(context, lastid);
							
							Model.Tuisong tuisong = new Model.Tuisong();
							tuisong.NewContent = info.NewContent;
							// An id that cannot be parsed as a long ends the check in the catch
							// below, with nothing stored or notified.
							tuisong.NewLastID = Long.parseLong(info.NewLastID);
							tuisong.ZhuiType = info.ZhuiType;
							tuisong.ZhuiID = info.ZhuiID;

							LogPrint.d("CheckNewService","OK,LastID:" + info.NewLastID + ",newCount:" + info.NewCount);
							if (info.Status.Status) {
								// A "0" or empty id means the server gave no new position. The
								// stored lastID is then kept, so the next check asks from the same
								// point.
								if (!info.NewLastID.equals("0")
										&& !info.NewLastID.equals("")) {
									lastid = info.NewLastID;
									SharedPreferences.Editor ed = pref.edit();
									ed.putString("lastID", lastid);
									ed.commit();
								}
								int newCount = info.NewCount;
								LogPrint.d("CheckNewService",
										"OK,LastID:" + lastid + ",newCount:"
												+ newCount);
								// For example, counts of 2 and then 3 over two checks leave
								// ShowCount at 5.
								if (newCount != 0) {
									ShowCount+=newCount;
									// NOTIFY
									CharSequence appname = context.getString(R.string.app_name);
									long when = System.currentTimeMillis();
									CharSequence tickerText = context.getString(R.string.new_) +context.getString(R.string.app_name) + context.getString(R.string.message);
									CharSequence contentText = info.NewContent;
									
									Intent notificationIntent = new Intent(context,AlarmAlert.class);
									Bundle bd=new Bundle();
									bd.putInt("SCID", tuisong.SCID);
									bd.putInt("SoftID", tuisong.SoftID);
									bd.putLong("NewLastID", tuisong.NewLastID);
									bd.putString("NewContent", tuisong.NewContent);
									bd.putInt("ZhuiType", tuisong.ZhuiType);
									bd.putInt("ZhuiID", tuisong.ZhuiID);
									notificationIntent.putExtras(bd);
									// Request code 0 with FLAG_UPDATE_CURRENT replaces the extras
									// of a pending intent left by an earlier notification, so a
									// tap opens the latest push.
									PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
									
									Notification notification = new Notification(R.drawable.icon32x32, appname, when);				
									notification.defaults |= Notification.DEFAULT_SOUND;
									if (vibrate)//震动 
									{
										notification.defaults |= Notification.DEFAULT_VIBRATE;
									}
									// The notification is removed when the user taps it.
									notification.flags |= Notification.FLAG_AUTO_CANCEL;
									notification.setLatestEventInfo(context,tickerText, contentText,
											pendingIntent);

									LogPrint.d("CheckNewService",
											"Ready notify:" + newCount);

									mNotificationManager.notify(NOTIFY_ID, notification);
								}
							}
						} catch (Exception ex) {
							LogPrint.d("CheckNewService", "error2:" + ex.getMessage());
						}
					}
				}.start();
			}
			else {
				LogPrint.d("CheckNewService", "Time error");
			}
		}
	}
	/**
	 * 检查网络状况
	 * @return 返回状态
	 */
	public boolean CheckIsNetworkConnect() {
		ConnectivityManager connectivity = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephone = (TelephonyManager) _context
				.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// Returns false when there is no active network or when the background data setting is
		// off.
		if (info != null && connectivity.getBackgroundDataSetting()) {
			// 后台设置打开
			int netType = info.getType();
			int netSubtype = info.getSubtype();
			if (netType == ConnectivityManager.TYPE_WIFI) {
				return info.isConnected();
			} else if (netType == ConnectivityManager.TYPE_MOBILE
					&& netSubtype > 0 && !telephone.isNetworkRoaming()) {
				return info.isConnected();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
