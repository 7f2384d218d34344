/*
 * Builds image file names by appending a size suffix to a base name, either a fixed size or the
 * one chosen from the smaller screen side.
 */
package com.qualazo.cocktailmaster;

import android.graphics.Point;

public class ImageManager {

	public static final String SIZE_96x96 =   "_96x96.jpg";
	public static final String SIZE_256x256 =   "_256x256.jpg";
	public static final String SIZE_480x480 =   "_480x480.jpg";
	public static final String SIZE_768x768 =   "_768x768.jpg";
	public static final String SIZE_1600x1600 =   "_1600x1600.jpg";
	public static final String SIZE_2400x2400 =   "_2400x2400.jpg";
	
	
	public static String getImageWithSize(String image, String sizeExt) {
		// A null base name stays null instead of becoming "null" plus the suffix.
		return image != null ? image+sizeExt : null;
	}
	
	public static String getMaxForScreen(Point screenSize, String image) {
		
		if (image == null)
			return null;
		
		int maxWidth = screenSize.x;
		int maxHeight = screenSize.y;
		
		// The smaller side decides, so orientation does not change the choice: a 1080x1920 screen
		// gives min 1080, which is below 1600, so "_1600x1600.jpg" is used.
		int min = Math.min(maxWidth, maxHeight);
		
		if (min < 256) {
			return image + SIZE_256x256;
		} else if (min < 480) {
			return image + SIZE_480x480;
		} else if (min < 768) {
			return image + SIZE_768x768;
		} else if (min < 1600) {
			return image + SIZE_1600x1600;
		} else if (min < 2400) {
			// 2400 is the largest suffix, so sides of 1600 and above all get it.
			return image + SIZE_2400x2400;
		} else {
			return image + SIZE_2400x2400;
		}
		
	}
	
}
