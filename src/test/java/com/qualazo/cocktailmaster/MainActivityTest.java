/*
 * Tests the home screen: the /client/start call it sends to the stub server, the in-app message
 * popups from the answer, the points popup, the offline banner, and the buttons and menu that open
 * other screens. It also covers the buy-pro link and the notification hash kept from a starting
 * intent. Tests that go online wait for each screen's answer before ending, so its late work does
 * not reach the next test. The offline tests have no such wait.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualazo.cocktailmaster.domains.TitleBarData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Waits until the newest popup window is showing and carries the given title, then returns it;
	 * while the answer is still being handled an earlier popup or none can be the latest.
	 */
	private static PopupWindow popupTitled(String title) {
		Host.until("the popup " + title, () -> {
			PopupWindow popup = Host.latestPopup();
			return popup != null && popup.isShowing() && title.equals(text(popup.getContentView(), R.id.in_app_message_title));
		});
		return Host.latestPopup();
	}

	/** The screen has handled the answer to its /client/start, so that none of it lands in a later test. */
	private static void answered(MainActivity main) throws InterruptedException {
		Host.until("the answer to /client/start", () -> main.clientInfoResponce != null);
		// Work set off by the answer can still be posted after the field is set, so a short settle
		// runs it here.
		Host.settle(100);
	}

	private static String text(View root, int id) {
		TextView view = root.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	@Test
	public void startSendsClientIdTokenVersionAndAppType() throws InterruptedException {
		Host.online();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The registration id is awaited first so there is a token to send, and the first screen's
		// own start is then cleared from the request log.
		RegistrationIdManager rim = new RegistrationIdManager(main, main);
		Host.until("the registration", () -> !rim.getRegistrationId(main).isEmpty());
		Host.server.requests.clear();
		// A second screen is started so the logged /client/start is one sent with the registration
		// id already stored.
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		Host.until("/client/start", () -> !Host.server.requests.isEmpty());
		String start = Host.server.requests.get(0);
		assertTrue(start, start.startsWith("/client/start?clientId=" + IDManager.id(main) + "&notificationProvider=ANDROID_GCM&notificationToken="
				+ rim.getRegistrationId(main) + "&"));
		// Only the two ends of the request are fixed; any parameters between the token and
		// appVersion go unchecked.
		assertTrue(start, start.endsWith("&appVersion=1&appType=free"));
		// Both screens sent a start, so both answers are awaited before the test ends.
		answered(main);
		answered(again);
	}

	@Test
	public void eachInAppMessageShowsUntilItsDismissButtonIsTapped() {
		Host.online();
		Robolectric.setupActivity(MainActivity.class);
		// Dismissing the party message records its id, so the second start shows the welcome
		// message in its place.
		PopupWindow party = popupTitled("New recipes");
		assertEquals("Party drinks are in.", text(party.getContentView(), R.id.in_app_message_text));
		assertEquals(View.VISIBLE, party.getContentView().findViewById(R.id.in_app_message_image_url).getVisibility());
		party.getContentView().findViewById(R.id.in_app_message_dismiss).performClick();
		assertFalse(party.isShowing());

		Robolectric.setupActivity(MainActivity.class);
		PopupWindow welcome = popupTitled("Welcome");
		assertEquals(Host.server.url() + "/points", text(welcome.getContentView(), R.id.in_app_message_message_url));
		// The party id is stored exactly once and the welcome id, whose popup is still showing,
		// not at all, so only a dismissal records an id.
		assertEquals(1, Collections.frequency(HashUtil.readFile(InAppMessageManager.inAppMessageFile), "party-1"));
		assertFalse(HashUtil.isHashExist(InAppMessageManager.inAppMessageFile, "welcome-1"));
	}

	@Test
	public void tapOnThePointsShowsThePointsPopup() {
		// Offline, the popup opens from the tap alone, with no server answer to wait for.
		Host.offline();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.settings_header_points_textview_text).performClick();
		PopupWindow popup = Host.latestPopup();
		assertEquals("You have 100/50 points", text(popup.getContentView(), R.id.popup_points_text_view));
	}

	@Test
	public void offlineStartShowsTheBannerAndItsTapFetchesOnceTheNetworkIsBack() throws InterruptedException {
		Host.offline();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		TextView banner = main.findViewById(R.id.message_view_text);
		assertEquals(MyActivity.no_internet, banner.getText().toString());
		assertEquals(View.VISIBLE, main.messageLayout.getVisibility());
		// While still offline, a tap on the banner leaves it showing.
		banner.performClick();
		assertEquals(View.VISIBLE, main.messageLayout.getVisibility());

		Host.online();
		Host.server.requests.clear();
		// With the network back, the same tap hides the banner at once and sends /client/start,
		// whose answer is then awaited.
		banner.performClick();
		assertEquals(View.GONE, main.messageLayout.getVisibility());
		Host.until("/client/start", () -> !Host.server.requests.isEmpty());
		assertTrue(Host.server.requests.get(0).startsWith("/client/start?"));
		answered(main);
	}

	@Test
	public void homeButtonsOpenTheirScreensWithTheirTitles() {
		Host.offline();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Each row holds the button id, the activity it should start and the title bar text passed
		// along, spelled as the app spells it.
		Object[][] buttons = {
				{ R.id.main_recipe_list_button, RecipeSearchActivity.class, "Recipe search" },
				{ R.id.main_bar_list_button, BarActivity.class, "Bar list" },
				{ R.id.main_shopping_list_button, ShopingListActivity.class, "Shoping list" },
				{ R.id.main_favorite_button, FavoritesActivity.class, "Favorites" },
				{ R.id.main_messages_button, FeaturedFragmentActivity.class, "Featured" },
				{ R.id.main_tutorial_button, TutorialActivity.class, "Tutorial" },
				{ R.id.settings_header_settings_button, PreferenceActivity.class, "Settings" } };
		for (Object[] button : buttons) {
			main.findViewById((Integer) button[0]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
			assertEquals(button[2], ((TitleBarData) started.getSerializableExtra(MyActivity.TITLE_BAR_DATA_KEY)).title);
		}
		// The options menu's settings item opens the same screen as the settings button.
		shadowOf(main).clickMenuItem(R.id.settings);
		assertEquals(PreferenceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buyProButtonShowsInTheFreeVersionAndOpensTheStorePage() {
		Host.offline();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		View buyPro = main.findViewById(R.id.buy_pro_button);
		assertEquals(View.VISIBLE, buyPro.getVisibility());
		buyPro.performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The free build links to the store page of the pro package.
		assertEquals("market://details?id=com.qualazo.cocktailmasterpro", started.getDataString());
	}

	@Test
	public void startFromANotificationStoresItsHashOnce() {
		Host.offline();
		Intent fromNotification = new Intent().putExtra("SaveNotificationHash", "note-7");
		// The same intent starting two screens must leave the note-7 hash in the notification file
		// once, not twice.
		Robolectric.buildActivity(MainActivity.class, fromNotification).setup();
		Robolectric.buildActivity(MainActivity.class, fromNotification).setup();
		assertEquals(1, Collections.frequency(HashUtil.readFile(MyNotificationManager.notificationMessageFile), "note-7"));
	}
}
