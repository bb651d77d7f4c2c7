/*
 * Stand-in for the NdAnalytics SDK, which no registry serves: it only logs each call, under the
 * tag "NdAnalytics", and sends nothing.
 */
package com.nd.analytics;

import android.content.Context;
import android.util.Log;

public class NdAnalytics {

	public static void onStartSession(Context context) {
		Log.d("NdAnalytics", "onStartSession " + context.getClass().getSimpleName());
	}

	public static void onStopSession(Context context) {
		Log.d("NdAnalytics", "onStopSession " + context.getClass().getSimpleName());
	}
}
