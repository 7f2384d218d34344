/*
 * Checks the gallery screen against the stub server with the load_images preference on. It shows
 * one thumbnail per URL and loads the first image into the main view at the size chosen for the
 * screen. A tapped thumbnail replaces that main image.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	@Test
	public void showsAThumbnailPerImageTheFirstInTheMainViewAndATappedOneThere() {
		Host.online();
		// The preference is set before the activity is built, so creation already sees it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("load_images", true).commit();
		String base = Host.server.url() + "/images/recipe-r6-";
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, Host.titled("Gallery")
				.putExtra(GalleryActivity.class.getName(), new ArrayList<String>(Arrays.asList(base + "1", base + "2")))).setup().get();
		LinearLayout thumbnails = gallery.findViewById(R.id.activity_gallery_linear_layout);
		ImageView main = gallery.findViewById(R.id.activity_gallery_main_image);
		assertEquals(2, thumbnails.getChildCount());
		String screenSized = ImageManager.getMaxForScreen(gallery.screenSize, base + "1");
		// Thumbnails are requested at 256x256, and the main image at the size getMaxForScreen
		// picks for this screen.
		Host.until("the images", () -> Host.server.requests.contains("/images/recipe-r6-1_256x256.jpg")
				&& Host.server.requests.contains("/images/recipe-r6-2_256x256.jpg") && Host.showsLoadedImage(main));
		// Strips the server's base URL so that the path can be compared with the paths the server
		// recorded.
		assertTrue(Host.server.requests.contains(screenSized.substring(Host.server.url().length())));

		// This bitmap is kept so the second image can be told apart from the first by identity.
		Object first = ((BitmapDrawable) main.getDrawable()).getBitmap();
		thumbnails.getChildAt(1).performClick();
		String second = ImageManager.getMaxForScreen(gallery.screenSize, base + "2").substring(Host.server.url().length());
		Host.until("the second image", () -> Host.server.requests.contains(second)
				&& Host.showsLoadedImage(main) && ((BitmapDrawable) main.getDrawable()).getBitmap() != first);
	}
}
