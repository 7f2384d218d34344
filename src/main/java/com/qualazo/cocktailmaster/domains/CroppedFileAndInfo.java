/*
 * Serializable record of an image file with an integer offset. The constructor sets only the
 * offset and the file, leaving id and ServerUrl null.
 */
package com.qualazo.cocktailmaster.domains;

import java.io.File;
import java.io.Serializable;

public class CroppedFileAndInfo implements Serializable{
public int offset;
public String id;
public File imageFile;

public String ServerUrl;

 public CroppedFileAndInfo(int offset, File imageFile) {
	this.offset=offset;
	this.imageFile=imageFile;
}

}
