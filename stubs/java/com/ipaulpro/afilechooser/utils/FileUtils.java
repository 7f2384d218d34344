// Stand-in for aFileChooser's FileUtils (its library is not served): the two calls the app makes.
package com.ipaulpro.afilechooser.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileUtils {

	// Asks any app that can hand over an openable file of any type.
	public static Intent createGetContentIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		return intent;
	}

	// The file that a file Uri names, or null for any other Uri.
	public static File getFile(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		return null;
	}
}
