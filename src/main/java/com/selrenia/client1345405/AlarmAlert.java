/*
 * Shows the text passed in the NewContent extra and closes itself when the ok button is pressed;
 * nothing is saved or sent back to the caller.
 */
package com.selrenia.client1345405;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Opened from CheckAlarmReceiver's notification: shows the newest content under the app's name.
 */
public class AlarmAlert extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmalert);

		TextView content = this.findViewById(R.id.NewContent);
		// A missing extra gives null, which TextView shows as empty text.
		content.setText(getIntent().getStringExtra("NewContent"));

		this.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
