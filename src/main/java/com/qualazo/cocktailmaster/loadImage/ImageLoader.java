/*
 * DisplayImage records which URL each view currently wants, shows a cached bitmap or the stub at
 * once, and otherwise queues a task on a shared pool of five threads. The task goes through
 * getBitmap, which tries the file cache before the network, then puts the bitmap in the memory
 * cache and posts it to the main thread. Both the worker and the posted runnable check the view's
 * current URL again, so a view reused for another URL is not overwritten by an older load.
 */
package com.qualazo.cocktailmaster.loadImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.qualazo.cocktailmaster.Log;
import com.qualazo.cocktailmaster.comm.ServerCommunicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows server images in image views: the stub at once, then the image, fetched off the UI thread
 * and kept in a memory cache and a file cache. Images are fetched only when loadImages is set or
 * the device is on Wi-Fi.
 */
public class ImageLoader {

	/**
	 * Static, so every loader instance shares the decoded bitmaps, keyed by URL.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	/**
	 * Weak keys let views that are gone drop out; the value is the last URL asked for that view.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private final Context context;
	private final boolean loadImages;

	public ImageLoader(Context context, boolean loadImages) {
		this.context = context;
		this.loadImages = loadImages;
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView, final int requiredSize, int stubResource) {
		// A null URL is recorded as "" so that any pending load for this view no longer matches
		// and is dropped.
		imageViews.put(imageView, url == null ? "" : url);
		Bitmap bitmap = url == null ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(stubResource);
		// With no URL, or with image loading off and no Wi-Fi, the stub stays in place.
		if (url == null || !(loadImages || ServerCommunicator.hasWiFiConnection(context))) {
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				// Skips the download when the view was given another URL while this task waited in
				// the queue.
				if (!url.equals(imageViews.get(imageView))) {
					return;
				}
				final Bitmap loaded = getBitmap(url, requiredSize);
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, int requiredSize) {
		// The cache file name is the decimal String hashCode of the URL.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap bitmap = decodeFile(file, requiredSize);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = is.read(buffer)) != -1;) {
				os.write(buffer, 0, n);
			}
			os.close();
			is.close();
			conn.disconnect();
			// Decoding from the written file rather than from the stream lets cached and freshly
			// downloaded images take the same scaling path.
			return decodeFile(file, requiredSize);
		} catch (Exception e) {
			Log.w("ImageLoader", "could not load " + url, e);
			return null;
		}
	}

	// decodes the file scaled down by a power of two to about requiredSize
	private static Bitmap decodeFile(File file, int requiredSize) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// This bounds-only pass reads the width and height without allocating pixels.
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int scale = 1;
		// Example: a 1000x600 image with requiredSize 256 gives 500 and 300, both at least 256, so
		// scale becomes 2. Then 250 is below 256, so the loop stops and the image decodes at
		// 500x300.
		while (bounds.outWidth / (scale * 2) >= requiredSize && bounds.outHeight / (scale * 2) >= requiredSize) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
