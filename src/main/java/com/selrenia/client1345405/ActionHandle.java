/*
 * Maps a tab's action to the intent that shows its page: any non-empty URL becomes a view intent
 * for that address, and every other action opens the name-change screen.
 */
package com.selrenia.client1345405;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.selrenia.client1345405.api.Model;

public class ActionHandle {

	/**
	 * The page of a tab. An action with a web address opens it on its own (flags 10239, which
	 * ContentActivityGroup starts outside the group); any other action is embedded.
	 */
	public static Intent GetIntent(Context context, Model.ActionItem action, String param) {
		if (!action.URL.equals("")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.URL));
			intent.setFlags(10239);
			return intent;
		}
		return new Intent(context, ChangeUsernameActivity.class);
	}
}
