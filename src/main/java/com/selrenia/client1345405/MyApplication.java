/*
 * Publishes the running Application in the static mApp as soon as it is created, starts
 * CheckNewService from there, and collects activities handed to addActivity in a list.
 */
package com.selrenia.client1345405;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;

public class MyApplication extends Application {

	public static MyApplication mApp;

	ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the service is started, so mApp is already non-null when that service's code
		// can run.
		mApp = this;
		// The background check runs from the app's start.
		startService(new Intent(this, CheckNewService.class));
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
