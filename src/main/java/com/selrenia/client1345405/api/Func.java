/*
 * Shared helpers for the api classes: getJSON builds a GET address from the base URL, a page name
 * and name-value pairs, fetches it and parses the body as one JSON object, and getStatus reads the
 * Status and ReturnCode fields that every such answer carries.
 */
package com.selrenia.client1345405.api;

import android.content.Context;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class Func {

	/** The id of the drawable with this name, 0 when there is none. */
	public static int getDrawableID(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Asks the server's page at URLParam.BaseURL with the given name and value pairs and reads
	 * its JSON answer. Network and parse failures are thrown to the caller.
	 */
	static JSONObject getJSON(String page, String... nameValues) throws Exception {
		StringBuilder url = new StringBuilder(URLParam.BaseURL).append(page);
		// nameValues alternate name and value, so i steps by two, and an odd count throws
		// ArrayIndexOutOfBoundsException at i + 1; only values are encoded, so ("NewCheck",
		// "AppID", "a b") ends the address with NewCheck?AppID=a+b.
		for (int i = 0; i < nameValues.length; i += 2) {
			url.append(i == 0 ? '?' : '&').append(nameValues[i]).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body at once; an empty body throws NoSuchElementException.
			Scanner answer = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new JSONObject(answer.next());
		} finally {
			conn.disconnect();
		}
	}

	static Model.StatusInfo getStatus(JSONObject json) throws Exception {
		Model.StatusInfo status = new Model.StatusInfo();
		status.Status = json.getBoolean("Status");
		// optString gives an empty string when ReturnCode is absent, while a missing Status makes
		// getBoolean throw.
		status.ReturnCode = json.optString("ReturnCode");
		return status;
	}
}
