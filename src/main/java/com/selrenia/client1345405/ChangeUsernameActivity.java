/*
 * Lets the user change their username by sending the current password and a new name from two text
 * fields. Pressing confirm calls User.UserNameEdit on a worker thread, then posts the server's
 * return code back to the UI thread as a toast through the shared Handler. On success the returned
 * login string replaces URLParam.LoginStr and is saved with the new username in the "login"
 * preferences, and the screen closes. The analytics calls in onCreate, onResume and onPause are
 * chosen by the AnalyticsType string resource.
 */
package com.selrenia.client1345405;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.selrenia.client1345405.api.Model;
import com.selrenia.client1345405.api.URLParam;
import com.selrenia.client1345405.api.User;
import com.nd.analytics.NdAnalytics;

public class ChangeUsernameActivity extends Activity {

	/**
	 * Created on the UI thread, so runnables posted from the worker thread run there, where toasts
	 * can be shown.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onCreate(this);
		}
		
		MyApplication.mApp.addActivity(this);	
		
		setContentView(R.layout.cname);

		final EditText cpwd = this.findViewById(R.id.cpwd);
		final EditText newname = this.findViewById(R.id.newname);

		// 确定
		final Button mnameconfirm = this.findViewById(R.id.mnameconfirm);
		mnameconfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network call runs off the UI thread, and both text fields are read inside
				// the worker.
				new Thread(new Runnable(){

					@Override
					public void run() {			
						try
						{
							String cpwdStr = cpwd.getText().toString();
							String newnameStr = newname.getText().toString();
							
							Model.LoginStatusInfo info = User.UserNameEdit(ChangeUsernameActivity.this, cpwdStr, newnameStr);
							
							// The return code is copied to a final local so the posted runnable
							// can use it. It is shown whether or not the change succeeded.
							final String ReturnCode = info.Status.ReturnCode;
							handler.post(new Runnable(){

								@Override
								public void run() {
									Toast.makeText(ChangeUsernameActivity.this, ReturnCode, Toast.LENGTH_LONG).show();
								}
								
							});
							
							if (info.Status.Status)//成功
							{
								// The in-memory login string is updated first so later requests in
								// this process use it even before the preferences are written.
								URLParam.LoginStr = info.LoginStr;
								
								SharedPreferences userInfo = ChangeUsernameActivity.this.getSharedPreferences("login", MODE_PRIVATE);
								userInfo.edit().putString("loginstr", info.LoginStr)
								.putString("username", newnameStr)
								.commit();
								
								// The screen closes only on success. On failure the user stays
								// here to retry.
								ChangeUsernameActivity.this.finish();
							}
						}
						catch (final Exception ex)
						{
							// Any exception, including one thrown while reading the result, is
							// reported to the user as a toast with its message.
							handler.post(new Runnable()
							{
								@Override
								public void run() {
									Toast.makeText(ChangeUsernameActivity.this, ex.getMessage(),
											Toast.LENGTH_LONG).show();
								}
							});
						}//end try-catch
						
					}
					
				}).start();//end thread
			}
		});//end btnOK

	}//end onCreate
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (getString(R.string.AnalyticsType).equals("1")) {
			NdAnalytics.onStartSession(this);
		} else if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		if (getString(R.string.AnalyticsType).equals("1")) {
			NdAnalytics.onStopSession(this);
		} else if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onPause(this);
		}
	}
}// end class
