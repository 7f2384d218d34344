/*
 * Calls ServerCommunicator's static request methods against Host.server and checks which server
 * URL it ends on. The tests share its static serverURLs and hostName, set them before each call
 * and clear them afterwards, so the server list must be read again from what ServerListFileManager
 * saved.
 */
package com.qualazo.cocktailmaster.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import com.qualazo.cocktailmaster.Host;
import com.qualazo.cocktailmaster.PushNotificationReciver;
import com.qualazo.cocktailmaster.ServerListFileManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class ServerCommunicatorTest {

	/**
	 * Runs after every test, so a server list or host left in the statics cannot steer the next
	 * test.
	 */
	@After
	public void forgetTheList() {
		ServerCommunicator.serverURLs = null;
		ServerCommunicator.hostName = null;
	}

	@Test
	public void aDeadFirstServerFallsOverToTheNextOne() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		String dead;
		// Port 0 gets a free port. Closing the socket right away leaves nothing listening there,
		// so requests to that URL fail.
		try (ServerSocket socket = new ServerSocket(0)) {
			dead = "http://127.0.0.1:" + socket.getLocalPort();
		}
		// The saved list puts the failing URL first and the live server second.
		ServerListFileManager.saveServerList(context, new LinkedList<String>(Arrays.asList(dead, Host.server.url())));
		ServerCommunicator.serverURLs = null;
		// Starting on the failing host forces the first request to fail; a non-empty result plus
		// hostName equal to the live URL shows the fall-over.
		ServerCommunicator.hostName = dead;
		assertFalse(ServerCommunicator.getRecipes(context, "Mojito", "", 5, 0).isEmpty());
		assertEquals(Host.server.url(), ServerCommunicator.hostName);
	}

	@Test
	public void theListAServerChangeMessageSavedIsTheOneTheNextStartCalls() {
		Context context = RuntimeEnvironment.getApplication();
		// The broadcast carries the server-change tag with a one-URL list. Clearing both statics
		// afterwards makes getFeatured reach the server only through the list the receiver saved.
		new PushNotificationReciver().onReceive(context, new Intent().putExtra("dcpkServerChangeTag", "1").putExtra("serverUrlList", Host.server.url()));
		ServerCommunicator.serverURLs = null;
		ServerCommunicator.hostName = null;
		assertFalse(ServerCommunicator.getFeatured(context).isEmpty());
		assertEquals(Host.server.url(), ServerCommunicator.hostName);
	}
}
