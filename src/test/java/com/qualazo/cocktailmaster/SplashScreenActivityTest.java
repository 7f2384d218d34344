/*
 * Checks SplashScreenActivity's hand-over to MainActivity: a touch leads to MainActivity being
 * started and the splash finishing, while back finishes the splash without starting anything.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Test
	public void touchEndsTheWaitAndHandsOverToMainActivity() {
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		// A single ACTION_DOWN at the origin is the whole touch.
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent[] next = new Intent[1];
		// The lambda cannot assign a local variable, so it stores the intent it finds in a
		// one-element array that the assertions read after the wait.
		Host.until("the hand-over", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backOnTheSplashStopsTheHandOver() throws InterruptedException {
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		splash.onBackPressed();
		// 2.3 s of real time passes before the check, so a delayed start would have had time to
		// appear.
		Thread.sleep(2300);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());
	}
}
