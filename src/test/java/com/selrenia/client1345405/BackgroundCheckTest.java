/*
 * Robolectric tests for the background content check: the app start, the repeating alarm the
 * service sets, a check driven by the receiver's broadcast against ContentServer, the notification
 * and saved last id that follow, the cases that skip the check, and the alert screen. Before each
 * test, background data is on, Wi-Fi is connected and the hour window runs from 0 to 23, so only
 * what a test changes decides whether a check runs.
 */
package com.selrenia.client1345405;

import static com.selrenia.client1345405.Helpers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundCheckTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * The package name plus _preferences is the file name of the default shared preferences, so
	 * these are the settings reached through PreferenceManager's defaults.
	 */
	SharedPreferences pref = app.getSharedPreferences("com.selrenia.client1345405_preferences", Context.MODE_PRIVATE);
	AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	NotificationManager notifications = (NotificationManager) app.getSystemService(
			Context.NOTIFICATION_SERVICE);
	ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(
			Context.CONNECTIVITY_SERVICE);

	@Before
	public void wifiAllDay() {
		shadowOf(connectivity).setBackgroundDataSetting(true);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		// Stored as strings; a window of 0 to 23 covers every hour, so no test depends on the time
		// of day it runs.
		pref.edit().putString("starttime", "0").putString("endtime", "23").commit();
	}

	/**
	 * Delivers the alarm's broadcast directly instead of waiting for the alarm, then runs the main
	 * looper so the receiver has handled it before returning; network work it starts may still be
	 * pending, which is why callers use await.
	 */
	void check(String appID) {
		app.sendBroadcast(new Intent(app, CheckAlarmReceiver.class).putExtra("AppID", appID));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * True when exactly this message was logged under the CheckNewService tag; the tests use these
	 * messages to see which branch of the check ran.
	 */
	boolean logged(String msg) {
		return ShadowLog.getLogsForTag("CheckNewService").stream().anyMatch(l -> l.msg.equals(msg));
	}

	@Test
	public void appStartSchedulesTheRepeatingCheckUntilDestroyed() {
		// Robolectric has already created MyApplication and run its onCreate, so mApp is set and
		// the service start is recorded without any setup here.
		assertSame(app, MyApplication.mApp);
		assertEquals(CheckNewService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Written before create, so the service schedules its alarm with this 60000 interval.
		pref.edit().putString("interval", "60000").commit();
		ServiceController<CheckNewService> service = Robolectric.buildService(CheckNewService.class)
				.create();
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(60000, alarm.interval);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CheckAlarmReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals("com.selrenia.client1345405", fired.getStringExtra("AppID"));

		// Destroying the service is expected to cancel its alarm, leaving none scheduled.
		service.destroy();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void noAlarmWhenBackgroundNotificationIsOff() {
		// With background notification switched off, creating the service must schedule nothing.
		pref.edit().putBoolean("bgnotification", false).commit();
		Robolectric.buildService(CheckNewService.class).create();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void newContentIsNotifiedOnceAndLastIDAdvances() throws Exception {
		// Both items are newer than the default last id; the newest, id 2 of type 3, is the one
		// expected in the notification, so both the saved lastID and ZhuiID come out as 2.
		ContentServer server = Helpers.server(tmp, "content\t1\t2\tOld news",
				"content\t2\t3\tFresh news");
		check("com.selrenia.client1345405");
		// The request runs off the main thread, so the test polls until a notification appears.
		await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Fresh news", shadowOf(notification).getContentText());
		assertEquals("New Selrenia message", shadowOf(notification).getContentTitle());
		assertEquals("2", pref.getString("lastID", null));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AlarmAlert.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("ZhuiID", 0));

		// Cleared so the next check can show that nothing is notified when the server finds
		// nothing above the saved id 2.
		notifications.cancelAll();
		check("com.selrenia.client1345405");
		// The service is expected to log this line when the answer has no new items.
		await(() -> logged("OK,LastID:2,newCount:0"));
		assertTrue(logged("OK,LastID:2,newCount:0"));
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// a second alert opens with its own extras, not the first one's
		Files.write(tmp.getRoot().listFiles()[0].toPath(), "content\t3\t4\tNewer news\n".getBytes(),
				StandardOpenOption.APPEND);
		// The server rereads its data file at each check, so the appended id 3 is the only item
		// above 2; the temporary folder holds just the file Helpers made, so listFiles()[0] is
		// that file.
		check("com.selrenia.client1345405");
		await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent)
				.getSavedIntent();
		assertEquals("Newer news", open.getStringExtra("NewContent"));
		// ZhuiID follows the newest content id, so it moves from 2 to 3 here.
		assertEquals(3, open.getIntExtra("ZhuiID", 0));
		server.stop();
	}

	@Test
	public void otherAppNoNetworkOrHourOutsideTheWindowChecksNothing() {
		// Another app's id is only logged by the receiver, and no check follows.
		check("another.app");
		assertTrue(logged("CheckAlarmReceiver:Extras:AppID:another.app"));

		// With no active network the check stops before any request.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		check("com.selrenia.client1345405");
		assertTrue(logged("Network not connect"));

		// Restores the network; starttime 24 lies past every hour, so now only the time window
		// stops the check.
		wifiAllDay();
		pref.edit().putString("starttime", "24").commit();
		check("com.selrenia.client1345405");
		assertTrue(logged("Time error"));
	}

	@Test
	public void alarmAlertShowsTheContentAndOkClosesIt() {
		Intent intent = new Intent(app, AlarmAlert.class).putExtra("NewContent", "Fresh news");
		// setup runs create, start and resume, so the text is already set when it is read.
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, intent).setup().get();
		assertEquals("Fresh news",
				((TextView) alert.findViewById(R.id.NewContent)).getText().toString());

		alert.findViewById(R.id.ok).performClick();
		assertTrue(alert.isFinishing());
	}
}
