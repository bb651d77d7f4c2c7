/*
 * Wraps the server's NewCheck call: it sends the package name and the last seen id, then copies
 * the answer's fields into a Model.NewCheck.
 */
package com.selrenia.client1345405.api;

import android.content.Context;

import org.json.JSONObject;

public class Content {

	/** Asks the server for this app's content newer than lastid. */
	public static Model.NewCheck NewCheck(Context context, String lastid) throws Exception {
		JSONObject json = Func.getJSON("NewCheck", "AppID", context.getPackageName(), "LastID",
				lastid);
		Model.NewCheck info = new Model.NewCheck();
		// Each get call throws JSONException when its key is missing, so a partial answer fails
		// the whole check rather than giving defaults.
		info.Status = Func.getStatus(json);
		info.NewLastID = json.getString("NewLastID");
		info.NewCount = json.getInt("NewCount");
		info.NewContent = json.getString("NewContent");
		info.ZhuiType = json.getInt("ZhuiType");
		info.ZhuiID = json.getInt("ZhuiID");
		return info;
	}
}
