/*
 * Checks the app's image loading against the stub server that Host.online points it at. An
 * ingredient screen fetches its picture only while the load_images preference is on, and a gallery
 * thumbnail comes back as a bitmap of a set size. Each test sets the preference first and builds
 * the screen through Robolectric. It then waits with Host.until for background work to post its
 * result to the main looper.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qualazo.cocktailmaster.domains.BasicIngredientItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {

	@Before
	public void online() {
		Host.online();
	}

	/**
	 * Builds an ingredient screen whose id, name and title are all the given id, and returns it
	 * only once its details have loaded, so callers can look up views that depend on them.
	 */
	private static IngredientActivity ingredient(String id) {
		IngredientActivity ingredient = Robolectric.buildActivity(IngredientActivity.class, Host.titled(id)
				.putExtra(IngredientActivity.INGREDIENT_ACTIVITY, new BasicIngredientItem(id, id, null))).setup().get();
		Host.until("the ingredient", () -> ingredient.currentIngredient != null);
		return ingredient;
	}

	@Test
	public void withLoadImagesOnScreensGetTheServersImageAndOffWithoutWifiTheStubStays() throws InterruptedException {
		// commit writes the preference synchronously, so the value is in place before the screen
		// below is built.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("load_images", true).commit();
		ImageView loaded = ingredient("i9").findViewById(R.id.activity_ingredient_image);
		Host.until("the image", () -> Host.showsLoadedImage(loaded));
		assertEquals(96, ((BitmapDrawable) loaded.getDrawable()).getBitmap().getWidth());

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("load_images", false).commit();
		ImageView stub = ingredient("i10").findViewById(R.id.activity_ingredient_image);
		// Nothing can be awaited when no load should happen, so a fixed pause gives any fetch time
		// to start before checking that the stub resource is still shown and the server never got
		// the i10 request.
		Host.settle(300);
		assertEquals(R.drawable.appicon, shadowOf(stub.getDrawable()).getCreatedFromResId());
		assertFalse(Host.server.requests.contains("/images/ingredient-i10_96x96.jpg"));
	}

	@Test
	public void imagesAreDecodedScaledDownByAPowerOfTwoToAboutTheAskedSize() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("load_images", true).commit();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, Host.titled("Gallery")
				.putExtra(GalleryActivity.class.getName(), new ArrayList<String>(Arrays.asList(Host.server.url() + "/images/recipe-r13-1")))).setup().get();
		ImageView thumbnail = (ImageView) ((LinearLayout) gallery.findViewById(R.id.activity_gallery_linear_layout)).getChildAt(0);
		Host.until("the thumbnail", () -> Host.showsLoadedImage(thumbnail));
		Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
		// The expected 128 by 128 follows from the stub server's stored image for r13 and the
		// power-of-two scaling the test name describes; it changes if either does.
		assertEquals(128, bitmap.getWidth());
		assertEquals(128, bitmap.getHeight());
	}
}
