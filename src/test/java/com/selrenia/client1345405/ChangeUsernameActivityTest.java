/*
 * Robolectric tests of the rename screen against a ContentServer holding two users: each fills the
 * password and new name fields, presses confirm and waits for the toast the answer produces, then
 * checks the saved login and whether the screen finished; a last test counts the analytics calls
 * logged for the screen's lifecycle.
 */
package com.selrenia.client1345405;

import static com.selrenia.client1345405.Helpers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.selrenia.client1345405.api.URLParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeUsernameActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = Helpers.server(tmp, "user\tlogin-ann\tann\tpw-ann", "user\tlogin-bob\tbob\tpw-bob");
		// Matches the first data line, so every request is made as ann.
		URLParam.LoginStr = "login-ann";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	ChangeUsernameActivity submit(String pwd, String newName) throws Exception {
		ChangeUsernameActivity activity = Robolectric.buildActivity(ChangeUsernameActivity.class)
				.setup().get();
		((EditText) activity.findViewById(R.id.cpwd)).setText(pwd);
		((EditText) activity.findViewById(R.id.newname)).setText(newName);
		activity.findViewById(R.id.mnameconfirm).performClick();
		// The request finishes off the main thread, and each case here ends in a toast, so its
		// appearance marks that the answer has been handled.
		await(() -> ShadowToast.getLatestToast() != null);
		return activity;
	}

	@Test
	public void goodChangeKeepsTheNewLoginAndFinishes() throws Exception {
		ChangeUsernameActivity activity = submit("pw-ann", "carol");
		// Finishing may come after the toast, so the test waits for it as well.
		await(activity::isFinishing);

		assertEquals("Your user name is now carol", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// The server makes a new random login string on each rename, so only its difference from
		// the old one can be checked.
		assertNotEquals("login-ann", URLParam.LoginStr);
		SharedPreferences login = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
		// The new login and the new name are both expected in the login preferences file.
		assertEquals(URLParam.LoginStr, login.getString("loginstr", null));
		assertEquals("carol", login.getString("username", null));
	}

	@Test
	public void refusalSaysWhyAndStays() throws Exception {
		// A wrong password is refused; its ReturnCode becomes the toast text, and neither the
		// login nor the saved preferences change.
		ChangeUsernameActivity activity = submit("wrong", "carol");

		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("login-ann", URLParam.LoginStr);
		assertFalse(activity.getSharedPreferences("login", Context.MODE_PRIVATE).contains("loginstr"));
	}

	@Test
	public void networkFailureShowsItsMessage() throws Exception {
		// With the server stopped, the request throws; only that some message is shown is checked,
		// since its wording comes from the exception.
		server.stop();
		ChangeUsernameActivity activity = submit("pw-ann", "carol");

		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void analyticsFollowTheScreen() {
		// setup then pause gives create, resume and pause, hence three entries under that tag with
		// onPause last, and none under the other analytics tag.
		Robolectric.buildActivity(ChangeUsernameActivity.class).setup().pause();

		assertEquals(3, ShadowLog.getLogsForTag("MobileProbe").size());
		assertTrue(ShadowLog.getLogsForTag("NdAnalytics").isEmpty());
		assertEquals("onPause ChangeUsernameActivity",
				ShadowLog.getLogsForTag("MobileProbe").get(2).msg);
	}
}
