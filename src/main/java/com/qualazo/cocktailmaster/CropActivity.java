/*
 * Shows a picture file on a full-screen surface and lets the user drag a square frame over it to
 * choose the part to keep. The file arrives as a Serializable intent extra keyed by the File class
 * name. DrawingView decodes it to fit the canvas, places it using offsets from CropUtils, and
 * draws a frame sized to the picture's shorter side. Dragging moves the frame only along the
 * longer side. The crop button hands the frame origin to CropUtils.cropImage and returns the
 * resulting CroppedFileAndInfo with RESULT_OK, while close returns RESULT_CANCELED.
 */
package com.qualazo.cocktailmaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qualazo.cocktailmaster.domains.CroppedFileAndInfo;
import com.qualazo.cocktailmaster.domains.MySize;

import java.io.File;

public class CropActivity extends Activity {
	DrawingView dview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen and no title are requested before setContentView, as window features must
		// be.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop);
		File f = (File) getIntent().getSerializableExtra(
				File.class.getName());
		// The drawing view is added only when the file exists on disk.
		if (f.exists()) {

			LinearLayout mainLinear = (LinearLayout) findViewById(R.id.crop_activity_main_linearlayout);
			dview = new DrawingView(this, f);
			mainLinear.addView(dview);
		}
		Log.e("DT", "file uri CropActivity: " + f.getPath());

		Button crop = (Button) findViewById(R.id.crop_activity_crop);
		crop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CroppedFileAndInfo cfai = dview.cropImage();
				Intent intent = new Intent();
				// The result travels under CroppedFileAndInfo's class name as the extra key.
				intent.putExtra(CroppedFileAndInfo.class.getName(), cfai);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		Button close = (Button) findViewById(R.id.crop_activity_close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});

	}

	class DrawingView extends SurfaceView {
		File imageFile;
		private Bitmap image;
		/**
		 * Set after the first focus change has triggered drawImage, so later focus changes do not
		 * decode the file again.
		 */
		boolean firstLoad = false;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		private final SurfaceHolder surfaceHolder;

		/**
		 * True only between an ACTION_DOWN inside the frame and the next ACTION_UP; moves outside
		 * that span are ignored.
		 */
		boolean fingerInShape = false;
		/**
		 * Frame origin within the decoded bitmap: xLeft is used for landscape pictures and yTop
		 * for portrait or square ones, and the other stays 0.
		 */
		int xLeft = 0;
		int yTop = 0;
		/**
		 * Finger position at the previous handled event, in view coordinates; each move adds the
		 * difference to the frame origin.
		 */
		int actionDownY = 0;
		int actionDownX = 0;
		/**
		 * Canvas position of the bitmap's top-left corner: w is the x offset and h the y offset,
		 * added to every frame coordinate for drawing and hit testing.
		 */
		private MySize offsetSize;

		public DrawingView(Context context, File imageFile) {
			super(context);
			surfaceHolder = getHolder();
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(5);
			this.imageFile = imageFile;
		}

		/**
		 * Locks the surface only to give CropUtils a canvas, then unlocks and posts it so the
		 * surface is released; the origin passed is in decoded-bitmap pixels.
		 */
		public CroppedFileAndInfo cropImage() {
			Canvas canvas = surfaceHolder.lockCanvas();
			CroppedFileAndInfo cfai = CropUtils.cropImage(xLeft, yTop, canvas,
					imageFile);
			surfaceHolder.unlockCanvasAndPost(canvas);
			return cfai;
		}

		public void drawImage() {
			if (surfaceHolder.getSurface().isValid()) {
				Canvas canvas = surfaceHolder.lockCanvas();
				// Decodes for the canvas size, so the bitmap and frame coordinates are at display
				// scale rather than the file's.
				image = CropUtils.decodeFile(imageFile, canvas.getHeight(),
						canvas.getWidth());
				offsetSize = CropUtils.calculateOffsets(image.getHeight(), image.getWidth(), canvas.getHeight(), canvas.getWidth());
				canvas.drawColor(Color.BLACK);
				canvas.drawBitmap(image, offsetSize.w,
						offsetSize.h, new Paint());

				paint.setColor(Color.argb(100, 166, 217, 117));
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(10);

				// Example: an 800x600 decoded bitmap gives xLeft = 400 - 300 = 100, a 600-pixel
				// square centred horizontally; a 600x800 one gives yTop = 100. The two fill
				// rectangles then dim everything outside the square, across the whole canvas.
				if (image.getWidth() > image.getHeight()) {
					xLeft = image.getWidth() / 2 - image.getHeight() / 2;
					canvas.drawRect(offsetSize.w + xLeft, offsetSize.h, offsetSize.w + xLeft
							+ image.getHeight(), offsetSize.h + image.getHeight(), paint);
					paint.setColor(Color.argb(100, 0, 0, 0));
					paint.setStyle(Style.FILL);
					//lijevo
					canvas.drawRect(0, 0, offsetSize.w + xLeft, canvas.getHeight(), paint);
					canvas.drawRect(offsetSize.w + xLeft + image.getHeight(), 0, canvas.getWidth(), canvas.getHeight(), paint);
				} else {
					yTop = image.getHeight() / 2 - image.getWidth() / 2;
					canvas.drawRect(offsetSize.w, offsetSize.h + yTop, offsetSize.w
							+ image.getWidth(), offsetSize.h + yTop + image.getWidth(),
							paint);
					paint.setColor(Color.argb(100, 0, 0, 0));
					paint.setStyle(Style.FILL);
					canvas.drawRect(0, 0, canvas.getWidth(), offsetSize.h + yTop, paint);
					canvas.drawRect(0, offsetSize.h+yTop+image.getWidth(), canvas.getWidth(), canvas.getHeight(), paint);
				}

				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}

		@Override
		public void onWindowFocusChanged(boolean hasWindowFocus) {
			// Drawing waits for focus because the surface may not be valid earlier.
			if (!firstLoad) {
				drawImage();
				firstLoad = true;
			}
			super.onWindowFocusChanged(hasWindowFocus);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_MOVE) {
				if (image.getWidth() > image.getHeight()) {
					if (fingerInShape) {
						Canvas canvas = surfaceHolder.lockCanvas();
						canvas.drawColor(Color.BLACK);
						canvas.drawBitmap(image, offsetSize.w,
								offsetSize.h, new Paint());

						paint.setColor(Color.argb(99, 166, 217, 117));
						paint.setStyle(Style.STROKE);
						paint.setStrokeWidth(10);

						// The compound assignment narrows the float result back to int. With an
						// 800x600 bitmap, xLeft 100 and a finger moving from x 300 to 350 gives
						// xLeft 150; the bound is 800 - 600 = 200, and clamping also resets
						// actionDownX so movement past an edge does not build up.
						xLeft += e.getX() - actionDownX;
						actionDownX = (int) e.getX();

						if (xLeft <= 0) {
							xLeft = 0;
							actionDownX = (int) e.getX();
						}
						if (xLeft >= image.getWidth() - image.getHeight()) {
							xLeft = (image.getWidth() - image.getHeight());
							actionDownX = (int) e.getX();
						}

						canvas.drawRect(offsetSize.w + xLeft, offsetSize.h, offsetSize.w + xLeft
								+ image.getHeight(), offsetSize.h + image.getHeight(), paint);
						paint.setColor(Color.argb(100, 0, 0, 0));
						paint.setStyle(Style.FILL);
						// lijevo
						canvas.drawRect(0, 0, offsetSize.w + xLeft, canvas.getHeight(), paint);
						canvas.drawRect(offsetSize.w + xLeft + image.getHeight(), 0,
								canvas.getWidth(), canvas.getHeight(), paint);
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				} else {
					if (fingerInShape) {
						Canvas canvas = surfaceHolder.lockCanvas();
						canvas.drawColor(Color.BLACK);
						canvas.drawBitmap(image, offsetSize.w,
								offsetSize.h, new Paint());

						paint.setColor(Color.argb(100, 166, 217, 117));
						paint.setStyle(Style.STROKE);
						paint.setStrokeWidth(10);
						// Mirrors the landscape case along y, clamped between 0 and height minus
						// width.
						yTop += e.getY() - actionDownY;
						actionDownY = (int) e.getY();
						if (yTop <= 0) {
							yTop = 0;
							actionDownY = (int) e.getY();
						}
						if (yTop > image.getHeight() - image.getWidth()) {
							this.yTop = image.getHeight() - image.getWidth();
							actionDownY = (int) e.getY();
						}

						canvas.drawRect(offsetSize.w, offsetSize.h + yTop, offsetSize.w
								+ image.getWidth(), offsetSize.h + yTop + image.getWidth(),
								paint);
						paint.setColor(Color.argb(100, 0, 0, 0));
						paint.setStyle(Style.FILL);
						canvas.drawRect(0, 0, canvas.getWidth(), yTop + offsetSize.h, paint);
						canvas.drawRect(0, yTop + image.getWidth() + offsetSize.h, canvas.getWidth(), canvas.getHeight(), paint);

						surfaceHolder.unlockCanvasAndPost(canvas);

					}
				}
			} else if (e.getAction() == MotionEvent.ACTION_UP) {
				fingerInShape = false;

			} else if (e.getAction() == MotionEvent.ACTION_DOWN) {
				// A drag starts only if the touch lands strictly inside the frame as drawn,
				// meaning the frame origin plus the bitmap offset.
				if (image.getWidth() > image.getHeight()) {

					if (e.getX() > xLeft + offsetSize.w && e.getX() < xLeft + image.getHeight() + offsetSize.w
							&& e.getY() > offsetSize.h
							&& e.getY() < offsetSize.h + image.getHeight()) {
						actionDownY = (int) e.getY();
						actionDownX = (int) e.getX();
						fingerInShape = true;
					}
				} else {
					if (e.getY() > yTop + offsetSize.h
							&& e.getY() < offsetSize.h + yTop + image.getWidth()
							&& e.getX() > offsetSize.w && e.getX() < offsetSize.w
							+ image.getWidth()) {
						actionDownY = (int) e.getY();
						actionDownX = (int) e.getX();
						fingerInShape = true;

					}
				}
			}
			// Every event is consumed so the view keeps receiving the move and up events of the
			// gesture.
			return true;
		}
	}
}
