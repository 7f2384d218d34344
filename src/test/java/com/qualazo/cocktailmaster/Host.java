package com.qualazo.cocktailmaster;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.qualazo.cocktailmaster.comm.ServerCommunicator;
import com.qualazo.cocktailmaster.database.MainDatabaseHandler;
import com.qualazo.cocktailmaster.domains.TitleBarData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the tests do in the host's place: the network's state, the stub server the app is pointed
 * at through its own server list, and waits for background work.
 */
public class Host {
	public static final StubServer server;

	static {
		try {
			server = new StubServer(0, new File("stubs/server/data.json"), Files.createTempDirectory("uploads").toFile());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// read once, when ServerCommunicator is first loaded
		System.setProperty("imageServerURL", server.url());
		// the list the app falls back to when it has none names the stub server too
		ServerCommunicator.hostNameList.clear();
		ServerCommunicator.hostNameList.add(server.url());
	}

	/** Network on, and the app's server list names the stub server. */
	public static void online() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		ServerListFileManager.saveServerList(RuntimeEnvironment.getApplication(), new LinkedList<String>(Arrays.asList(server.url())));
	}

	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** The app's database, as the tests look into it. */
	public static MainDatabaseHandler db() {
		return new MainDatabaseHandler(RuntimeEnvironment.getApplication());
	}

	/** An intent as the app's screens pass it on: with the title for the title bar. */
	public static Intent titled(String title) {
		return new Intent().putExtra(MyActivity.TITLE_BAR_DATA_KEY, new TitleBarData(title));
	}

	/** The view shows a bitmap that the app loaded, not a resource such as its stub image. */
	public static boolean showsLoadedImage(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
	}

	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Lets background work run for a while, then runs what it posted to the main looper. */
	public static void settle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		until("the main looper", () -> true);
	}

	/**
	 * Runs the paused main looper, its clock keeping pace with real time, until background work has
	 * posted what the test waits for.
	 */
	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
