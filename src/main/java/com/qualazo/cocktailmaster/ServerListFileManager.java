/*
 * Saves a list of strings to a private file in the app's files directory with Java object
 * serialization, and reads it back. Both methods catch every exception, print its stack trace and
 * signal failure through the return value, false or null, instead of throwing.
 */
package com.qualazo.cocktailmaster;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

public class ServerListFileManager {
	private static final String FILENAME = "ssfile.txt";
	
	public static boolean saveServerList(Context context,
			LinkedList<String> list) {
		try {
			File file = new File(context.getFilesDir(), FILENAME);

			FileOutputStream out = new FileOutputStream(file);
			try {
			ObjectOutputStream obj_out = new ObjectOutputStream(out);
			obj_out.writeObject(list);
			out.close();
			obj_out.close();
			return true;
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null when the file is absent or unreadable, or when its content cannot be cast to a
	 * LinkedList, so callers must handle null.
	 */
	public static LinkedList<String> readServerListFile(Context context) {
		try {
			File file = new File(context.getFilesDir(), FILENAME);
			FileInputStream f_in = new FileInputStream(file);
			try {
			ObjectInputStream obj_in = new ObjectInputStream(f_in);
			@SuppressWarnings("unchecked")
			LinkedList<String> object = (LinkedList<String>) obj_in
					.readObject();
			f_in.close();
			obj_in.close();
			return object;
			} finally {
				f_in.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
