/*
 * Tests the photo flow of the recipe and ingredient screens. The title bar icon starts the camera
 * with a file to write, and the tests feed back the camera and crop results by hand. The cropped
 * file goes into the app's singleton upload queue, which sends it to the stub server and deletes
 * the file. MediaStoreProvider answers the media store calls the camera intent makes, and
 * newProcess drops the singleton so no queue carries over. The last test shows that a queued
 * upload that failed survives such a reset and goes out when the home screen starts.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.qualazo.cocktailmaster.domains.BasicIngredientItem;
import com.qualazo.cocktailmaster.domains.BasicRecipeItem;
import com.qualazo.cocktailmaster.domains.CroppedFileAndInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

	/**
	 * The device's media store, as far as the camera intent asks it (scanning the file the camera
	 * is to write): the file stays the Uri that names it.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** A new process: the app's singleton starts again. */
	@Before
	public void newProcess() throws Exception {
		// Clearing the private static instance by reflection drops the singleton along with the
		// queue it held in memory.
		Field instance = MySingletone.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Host.online();
		// Registered under the media store authority so the screens' calls to it reach
		// MediaStoreProvider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}


	/** The camera is the device's: the run writes a JPEG where it was asked to, and answers OK. */
	private static File takePhoto(MyActivity screen) throws IOException {
		screen.findViewById(R.id.title_bar_right_icon).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File target = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(target.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		// A null data intent is enough for the camera result, since the crop intent below still
		// names the file the screen chose.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(target, crop.getSerializableExtra(File.class.getName()));
		// what CropActivity returns (its SurfaceView draws nothing under Robolectric)
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra(CroppedFileAndInfo.class.getName(), new CroppedFileAndInfo(40, target)));
		return target;
	}

	@Test
	public void aPhotoOfARecipeOrIngredientIsCroppedQueuedAndUploaded() throws IOException {
		RecipeActivity recipe = Robolectric.buildActivity(RecipeActivity.class, Host.titled("Mojito").putExtra(BasicRecipeItem.class.getName(),
				new BasicRecipeItem("r1", "Mojito", null, 4, "Highball glass", new ArrayList<String>(Arrays.asList("i1"))))).setup().get();
		File photo = takePhoto(recipe);
		String client = IDManager.id(recipe);
		// The upload counts as done only when the stub server has logged it for this client and
		// the queue is empty; after that the photo file must be gone.
		Host.until("the upload", () -> Host.server.actions.getOrDefault(client, new ArrayList<>()).contains("upload r1")
				&& MySingletone.getInstance().queue.isEmpty());
		assertFalse(photo.exists());

		IngredientActivity ingredient = Robolectric.buildActivity(IngredientActivity.class, Host.titled("Gin")
				.putExtra(IngredientActivity.INGREDIENT_ACTIVITY, new BasicIngredientItem("i3", "Gin", null))).setup().get();
		// Here the camera is used after the details have loaded; the next test shows it does not
		// need them.
		Host.until("the ingredient", () -> ingredient.currentIngredient != null);
		takePhoto(ingredient);
		Host.until("the upload", () -> Host.server.actions.get(client).contains("upload i3"));
	}

	@Test
	public void theCameraNeedsNoLoadedDetailsAndACancelOutlivesARecreatedScreen() {
		// Offline, the ingredient details never load, yet the camera starts and names its file
		// from the title passed in the intent.
		Host.offline();
		IngredientActivity ingredient = Robolectric.buildActivity(IngredientActivity.class, Host.titled("Gin")
				.putExtra(IngredientActivity.INGREDIENT_ACTIVITY, new BasicIngredientItem("i3", "Gin", null))).setup().get();
		ingredient.findViewById(R.id.title_bar_right_icon).performClick();
		Intent camera = shadowOf(ingredient).getNextStartedActivity();
		assertTrue(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).getName().startsWith("Gin."));

		ActivityController<RecipeActivity> controller = Robolectric.buildActivity(RecipeActivity.class, Host.titled("Mojito")
				.putExtra(BasicRecipeItem.class.getName(), new BasicRecipeItem("r1", "Mojito", null, 4, "Highball glass", new ArrayList<String>(Arrays.asList("i1"))))).setup();
		controller.get().findViewById(R.id.title_bar_right_icon).performClick();
		camera = shadowOf(controller.get()).getNextStartedActivity();
		File target = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The target file already exists as soon as the camera starts.
		assertTrue(target.exists());
		// recreate replaces the activity, so the cancel reaches a new instance that did not start
		// the camera, and the file must still be deleted.
		controller.recreate();
		controller.get().onActivityResult(1111, Activity.RESULT_CANCELED, null);
		assertFalse(target.exists());
	}

	@Test
	public void aFailedUploadStaysQueuedInItsFileAndTheNextStartUploadsIt() throws Exception {
		// The socket is closed at once, so the port was free a moment ago and the first upload
		// finds nothing listening there.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File photo = File.createTempFile("photo", ".jpg");
		CroppedFileAndInfo cfai = new CroppedFileAndInfo(0, photo);
		cfai.id = "r2";
		cfai.ServerUrl = "http://127.0.0.1:" + port + "/recipeImage/uploadRecipeImage";
		MySingletone.getInstance().setContext(RuntimeEnvironment.getApplication());
		MySingletone.getInstance().putImageInQueue(cfai);
		MySingletone.getInstance().uploadAllImages();
		// No condition marks a failed attempt, so a fixed pause lets it end; the item must still
		// be queued and the photo kept.
		Thread.sleep(500);
		assertEquals(1, MySingletone.getInstance().queue.size());
		assertTrue(photo.exists());

		// After the reset the queue can only come back from the file the singleton keeps on disk.
		newProcess();
		// A stub server now listens on the port the queued item names.
		StubServer imageServer = new StubServer(port, new File("stubs/server/data.json"), Files.createTempDirectory("uploads").toFile());
		try {
			// The host is set offline, yet the queued upload still has to go out once the home
			// screen starts.
			Host.offline();
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			Host.until("the upload", () -> imageServer.actions.getOrDefault(IDManager.id(main), new ArrayList<>()).contains("upload r2"));
			Host.until("the queue", () -> MySingletone.getInstance().queue.isEmpty());
			assertFalse(photo.exists());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			imageServer.stop();
		}
	}
}
