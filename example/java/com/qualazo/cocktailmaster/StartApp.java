/*
 * Runs one launch path end to end: the launch intent is resolved from the package manager, each
 * screen is built by class name through Robolectric's full lifecycle, and the text of every
 * visible view is printed depth first. The second screen comes from the intent the first one
 * starts. Popups are found as window views that belong to neither activity's decor view.
 */
package com.qualazo.cocktailmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: does the host's part only. It points the app at the stub server
 * (Host), launches the manifest's launcher activity under Robolectric, lets it hand over to the
 * next screen and prints what that shows, popups included.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.online();
		// The package manager's launch intent names the manifest's launcher activity, and its
		// component is what launch() loads by class name.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity first = launch(launch);
		print(first);
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand the intent out. getNextStartedActivity
		// consumes the intent, so it is polled until one appears and that one is kept.
		Host.until("the next screen", () -> (next[0] = shadowOf(first).getNextStartedActivity()) != null);
		Activity home = launch(next[0]);
		print(home);
		Host.until("the server's in-app messages", () -> Host.latestPopup() != null);
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			// Every window view that is not one of the two decor views is treated as a popup, such
			// as a dialog shown over the home screen.
			if (window != first.getWindow().getDecorView() && window != home.getWindow().getDecorView()) {
				System.out.println("Popup over " + home.getClass().getSimpleName() + ":");
				print(window);
			}
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// Robolectric needs the class itself, so the component's class name is loaded and narrowed
		// to Activity; a class that is not an activity throws ClassCastException here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, post-create, resume and visible, so the views exist before
		// they are printed.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void print(Activity activity) {
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views print nothing, and line breaks become spaces so that each text stays on
		// one output line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText().toString().replace("\n", " "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
