/*
 * Checks that RegistrationIdManager sees Play services, returns an empty id at first, stores a
 * non-empty id after registerInBackground, and that a second manager on the same activity reads
 * that id, so it is kept outside the first instance.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIdManagerTest {

	@Test
	public void backgroundRegistrationStoresTheIdThatIsReturnedLater() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		RegistrationIdManager rim = new RegistrationIdManager(activity, activity);
		assertTrue(rim.checkPlayServices());
		assertEquals("", rim.getRegistrationId(activity));
		rim.registerInBackground();
		// Registration finishes off the calling thread, so the test polls until the stored id is
		// non-empty.
		Host.until("the registration", () -> !rim.getRegistrationId(activity).isEmpty());
		assertEquals(rim.getRegistrationId(activity), new RegistrationIdManager(activity, activity).getRegistrationId(activity));
	}
}
