/*
 * Robolectric tests of ContentActivityGroup, the tab screen built from an MItem or ZIDInfo extra:
 * they check the grid's columns, which page is embedded in the group's container for a tab, the
 * pressed and unpressed tab colours, that a web tab is started as its own activity, and that tab
 * icons come from a drawable or a downloaded image.
 */
package com.selrenia.client1345405;

import static com.selrenia.client1345405.Helpers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.selrenia.client1345405.api.Model;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContentActivityGroupTest.ShadowSdkSandboxActivityAuthority.class)
public class ContentActivityGroupTest {

	/** The host's part: Robolectric's package manager can't answer this question at SDK 35. */
	@Implements(SdkSandboxActivityAuthority.class)
	public static class ShadowSdkSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent counts as an ordinary activity intent, so the group's local activity
			// starts go ahead.
			return false;
		}
	}

	/**
	 * Builds an action with the fields the group reads; DefaultAction stays false unless it is set
	 * afterwards.
	 */
	static Model.ActionItem action(int id, String name, String url, String img) {
		Model.ActionItem action = new Model.ActionItem();
		action.ActionID = id;
		action.ActionName = name;
		action.URL = url;
		action.IMG = img;
		return action;
	}

	/**
	 * Starts the group with one serializable extra under the given key and takes it through
	 * create, start and resume.
	 */
	static ContentActivityGroup start(String extra, Serializable value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivityGroup.class)
				.putExtra(extra, value);
		return Robolectric.buildActivity(ContentActivityGroup.class, intent).setup().get();
	}

	/**
	 * Finds the page started for this tab under the id subActivity plus the tab index, and asserts
	 * that its window is the container's first child, that is, the page on show.
	 */
	static Activity page(ContentActivityGroup group, int tab) {
		Activity page = group.getLocalActivityManager().getActivity("subActivity" + tab);
		assertSame(page.getWindow().getDecorView(), group.container.getChildAt(0));
		return page;
	}

	/**
	 * The tab cell's background must be a ColorDrawable, or this cast throws ClassCastException.
	 */
	static int colour(GridView grid, int tab) {
		return ((ColorDrawable) grid.getChildAt(tab).getBackground()).getColor();
	}

	@Test
	@Config(qualifiers = "w800dp")
	public void tabsEmbedTheirPagesAndMoveThePressedColour() {
		Model.MItem mitem = new Model.MItem();
		mitem.Title = "Menu";
		mitem.ActionItems = new ArrayList<Model.ActionItem>(Arrays.asList(
				action(1, "Name", "", ""), action(2, "Me", "", ""),
				action(3, "Web", "http://localhost/page", "")));
		mitem.ActionItems.get(1).DefaultAction = true;
		ContentActivityGroup group = start("mitem", mitem);
		GridView grid = group.findViewById(R.id.TopBar);
		int pressed = group.getResources().getColor(R.color.navitempressColor);

		// The screen is fixed at 800dp wide by the test's qualifiers, so the requested column
		// width does not vary with the device default.
		assertEquals(3, grid.getNumColumns());
		assertEquals(120, grid.getRequestedColumnWidth());
		Intent intent = page(group, 1).getIntent();
		assertEquals(ChangeUsernameActivity.class.getName(), intent.getComponent().getClassName());
		// Embedded pages get innerGroup set to true and the menu title as innerBasicTitle.
		assertEquals(true, intent.getBooleanExtra("innerGroup", false));
		assertEquals("Menu", intent.getStringExtra("innerBasicTitle"));
		assertEquals(pressed, colour(grid, 1));

		grid.getChildAt(0).performClick();
		// Runs the main looper so any work posted by the click is done before tab 0 is checked.
		shadowOf(group.getMainLooper()).idle();
		page(group, 0);
		assertEquals(pressed, colour(grid, 0));
		assertEquals(group.getResources().getColor(R.color.navitemunpressColor), colour(grid, 1));

		// A tab with a URL is not embedded; it shows up as the next started activity, with the
		// flags ActionHandle gives it.
		grid.getChildAt(2).performClick();
		Intent web = shadowOf(group).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://localhost/page", web.getDataString());
		assertEquals(10239, web.getFlags());
	}

	@Test
	public void zidInfoTabsShowTheirIconsAndDownloadedImages() throws Exception {
		// A real 32 by 32 png from the app's resources, served by a local HTTP server on a free
		// port.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/icon32x32.png"));
		HttpServer images = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		images.createContext("/tab.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		images.start();
		Model.ZIDInfo zidinfo = new Model.ZIDInfo();
		zidinfo.ZName = "Zone";
		zidinfo.ActionItems.add(action(5, "Plain", "", ""));
		zidinfo.ActionItems.add(action(6, "Image", "",
				"http://localhost:" + images.getAddress().getPort() + "/tab.png"));
		ContentActivityGroup group = start("zidinfo", zidinfo);
		GridView grid = group.findViewById(R.id.TopBar);

		assertEquals("Zone", page(group, 0).getIntent().getStringExtra("innerBasicTitle"));
		ImageView plain = grid.getChildAt(0).findViewById(R.id.tabicon);
		// A tab with no image address shows the resource drawable toolbar_0.
		assertEquals(R.drawable.toolbar_0, shadowOf(plain.getDrawable()).getCreatedFromResId());
		ImageView image = grid.getChildAt(1).findViewById(R.id.tabicon);
		// The placeholder comes from a resource, while a decoded bitmap has no resource id, so -1
		// shows that the download has replaced it.
		await(() -> image.getDrawable() instanceof BitmapDrawable
				&& shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
		Drawable downloaded = image.getDrawable();
		assertEquals(-1, shadowOf(downloaded).getCreatedFromResId());
		// The width of 32 shows that the bitmap was decoded from the served file.
		assertEquals(32, ((BitmapDrawable) downloaded).getBitmap().getWidth());
		images.stop(0);
	}
}
