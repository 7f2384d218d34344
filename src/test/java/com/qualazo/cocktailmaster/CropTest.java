/*
 * Tests for photo cropping. CropActivity is only created and resumed. The scaling, centring,
 * decoding and crop-offset arithmetic of CropUtils is checked with real JPEGs written by ImageIO.
 */
package com.qualazo.cocktailmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.qualazo.cocktailmaster.domains.MySize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.imageio.ImageIO;

/**
 * Robolectric's SurfaceView holder gives no Surface and no Canvas, so CropActivity is not made
 * visible here (its view would draw on focus) and its arithmetic is tested in CropUtils directly.
 */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

	private static File jpeg(int width, int height) throws IOException {
		File file = File.createTempFile("photo", ".jpg");
		// Writes an all-black RGB JPEG of the requested size; only its dimensions matter to these
		// tests.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	@Test
	public void theCropScreenTakesThePhotoAndCloseCancels() throws IOException {
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra(File.class.getName(), jpeg(1600, 1200)))
				.create().start().resume().get();
		assertEquals(1, ((LinearLayout) crop.findViewById(R.id.crop_activity_main_linearlayout)).getChildCount());
		crop.findViewById(R.id.crop_activity_close).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertTrue(crop.isFinishing());
	}

	@Test
	public void anImageIsFittedToTheScreenAndCentred() throws IOException {
		// A source 1000 high and 2000 wide on an 800x480 screen is limited by the width: 480 wide
		// and 240 high keeps its 1:2 ratio. The portrait case, 2000 high and 1000 wide, is limited
		// by the height instead: 800 high and 400 wide.
		MySize landscape = CropUtils.getNewScaleImageSize(1000, 2000, 800, 480);
		assertEquals(240, landscape.h);
		assertEquals(480, landscape.w);
		MySize portrait = CropUtils.getNewScaleImageSize(2000, 1000, 800, 480);
		assertEquals(800, portrait.h);
		assertEquals(400, portrait.w);
		// The fitted 240x480 image is centred: (800-240)/2 = 280 vertically and (480-480)/2 = 0
		// horizontally.
		MySize offsets = CropUtils.calculateOffsets(240, 480, 800, 480);
		assertEquals(280, offsets.h);
		assertEquals(0, offsets.w);

		// A 1600x1200 photo fitted into 800 high and 480 wide is limited by the width, giving
		// 480x360.
		Bitmap fitted = CropUtils.decodeFile(jpeg(1600, 1200), 800, 480);
		assertEquals(480, fitted.getWidth());
		assertEquals(360, fitted.getHeight());
		// as on a device, bytes that are no image decode to no bitmap
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File notAnImage = File.createTempFile("notes", ".jpg");
		Files.write(notAnImage.toPath(), "not an image".getBytes());
		assertNull(CropUtils.decodeFile(notAnImage, 800, 480));
	}

	@Test
	public void theFramesPositionOnScreenBecomesAnOffsetInTheOriginalCappedAtItsLongSide() throws IOException {
		File photo = jpeg(1600, 1200);
		Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// The screen position is scaled by original over fitted width. For 1600/480, 60 becomes
		// 200, while 150 would give 500 and is capped at 400, which is the long side minus the
		// short side.
		assertEquals(200, CropUtils.cropImage(60, 0, screen, photo).offset);
		assertEquals(400, CropUtils.cropImage(150, 0, screen, photo).offset);
		File tall = jpeg(600, 900);
		// The tall 600x900 photo fits the screen at 480x720, a factor of 1.25. A y of 200 gives
		// 250, while 300 would give 375 and is capped at 300, which is 900 minus 600.
		assertEquals(250, CropUtils.cropImage(0, 200, screen, tall).offset);
		assertEquals(300, CropUtils.cropImage(0, 300, screen, tall).offset);
		// The result refers to the photo file that was passed in.
		assertEquals(photo, CropUtils.cropImage(60, 0, screen, photo).imageFile);
	}
}
