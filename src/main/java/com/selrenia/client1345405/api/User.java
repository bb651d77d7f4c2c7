/*
 * Sends the rename request with the current URLParam.LoginStr, the password and the new name, and
 * returns the status with the new login string; this method does not store that string itself.
 */
package com.selrenia.client1345405.api;

import android.content.Context;

import org.json.JSONObject;

public class User {

	/** Renames the signed-in user; on success the answer holds the user's new login string. */
	public static Model.LoginStatusInfo UserNameEdit(Context context, String pwd, String newName)
			throws Exception {
		JSONObject json = Func.getJSON("UserNameEdit", "LoginStr", URLParam.LoginStr, "Pwd", pwd,
				"NewName", newName);
		Model.LoginStatusInfo info = new Model.LoginStatusInfo();
		info.Status = Func.getStatus(json);
		info.LoginStr = json.optString("LoginStr");
		return info;
	}
}
