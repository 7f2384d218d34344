/*
 * Keeps a set of seen hash strings in one file holding a serialized ArrayList of String. readFile
 * is the single reader and the other two methods go through it: isHashExist checks membership, and
 * saveHash reads the list, appends and rewrites the whole file.
 */
package com.qualazo.cocktailmaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class HashUtil {

	public static boolean isHashExist(File saveFile, String hash){
		ArrayList<String> hashs = readFile(saveFile);

		// Membership is by String.equals, so the match is exact and case sensitive.
		return hashs.contains(hash);
	}
	
	public static void saveHash(File appDir, File saveFile, String hash){
		
		try {
			
			if(!appDir.exists()) appDir.mkdirs();
			// A freshly created file is empty, so readFile fails on the missing stream header and
			// returns an empty list, which is then written back with the new hash.
			if(!saveFile.exists()) saveFile.createNewFile();
			
			ArrayList<String> hashs = readFile(saveFile);

			// Appended without a duplicate check, so saving the same hash twice stores it twice.
			hashs.add(hash);
			
			FileOutputStream f_out = new FileOutputStream(saveFile);
			ObjectOutputStream obj_out = new ObjectOutputStream(f_out);
			obj_out.writeObject(hashs);
			obj_out.close();

        }catch (Exception e) {
        	e.printStackTrace();      
			
        }
	}
	
	public static ArrayList<String> readFile(File saveFile){
		ArrayList<String> hashs = null;
		if (saveFile.exists()) {
	        try {
	        	FileInputStream f_in = new FileInputStream(saveFile);
	        	try {
	        	// Resolving only ArrayList and String means any other class in the stream ends the
	        	// read with InvalidClassException, which the outer catch turns into an empty list.
	        	ObjectInputStream obj_in = new ObjectInputStream(f_in) {
	        		@Override
	        		protected Class<?> resolveClass(ObjectStreamClass desc)
	        				throws IOException, ClassNotFoundException {
	        			String name = desc.getName();
	        			if (!ArrayList.class.getName().equals(name)
	        					&& !String.class.getName().equals(name)) {
	        				throw new InvalidClassException(name, "Unexpected class in hash file");
	        			}
	        			return super.resolveClass(desc);
	        		}
	        	};
				hashs = (ArrayList<String>) obj_in.readObject();
	        	} finally {
	        		f_in.close();
	        	}
	        	
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	// Any read or cast failure yields an empty list rather than null, so callers can
	        	// use the result directly.
	        	hashs = new ArrayList<String>();
	        }			
		} else 
			hashs = new ArrayList<String>();
		
		return hashs;
	}
}
