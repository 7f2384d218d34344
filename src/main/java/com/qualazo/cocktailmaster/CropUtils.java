/*
 * Fits an image into a target box while keeping its aspect ratio, decodes an image file to a
 * screen-sized bitmap, computes offsets that centre an image on a screen, and maps a touch point
 * on a canvas to a crop offset in the original image's pixels. decodeFile and cropImage each first
 * read only the file's bounds, and decodeFile then reopens the file to decode pixels.
 * getNewScaleImageSize is the shared fitting rule both of them use.
 */
package com.qualazo.cocktailmaster;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.qualazo.cocktailmaster.domains.CroppedFileAndInfo;
import com.qualazo.cocktailmaster.domains.MySize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CropUtils {
	
	
	/**
	 * Parameters come height first. The side whose aspect ratio is relatively larger is fitted
	 * exactly, and the other side is scaled by the same factor. For example, a 1000x500 (WxH)
	 * image into a 480x800 box gives ratios 2.0 against 0.6, so the width fits: 480 wide and
	 * 500*480/1000 = 240 high. Results are truncated to int, and MySize takes height then width.
	 */
	public static MySize getNewScaleImageSize(float origH, float origW, float newH, float newW){
		float resizeFactorNewHeight;
		float resizeFactorNewWidth;
		
		float ratioOrig = origW / origH;
		float ratioNew = newW / newH;
		boolean scaleToFitWidth = ratioOrig > ratioNew;
		int scaledW;
		int scaledH;
		
		if(scaleToFitWidth){
			//scale image to fit screen width
			scaledW = (int) newW;
			resizeFactorNewHeight = origH * newW / origW;
			scaledH = (int) resizeFactorNewHeight;
		}else{
			//scale image to fit screen height
			scaledH = (int) newH;
			resizeFactorNewWidth = origW * newH / origH;
			scaledW = (int) resizeFactorNewWidth;
		}
		return new MySize(scaledH, scaledW);
	}
	
	public static Bitmap decodeFile(File f, int screenH, int screenW){
		Bitmap scaledBitmap = null;
	    try {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        
	        // The bounds pass reads the stream, so a second stream has to be opened for the pixel
	        // decode.
	        FileInputStream fisTemp = new FileInputStream(f);
	        BitmapFactory.decodeStream(fisTemp,null,o);
	        fisTemp.close();

	        //The new size we want to scale to
	        final int REQUIRED_SIZE=Math.min(screenH, screenW);

	        //Find the correct scale value. It should be the power of 2.
	        int width_tmp=o.outWidth, height_tmp=o.outHeight;
	        int scale=1;
	        Log.e("DT", "loaded bitmap size " + width_tmp + " " + height_tmp);
	        // Halves while both halved sides still reach the shorter screen side. For a 4000x3000
	        // image on an 800x480 screen (target 480), it goes to 2000x1500 and then 1000x750 and
	        // stops because 375 < 480. The scale is therefore 4.
	        while(true){
	            if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
	                break;
	            width_tmp/=2;
	            height_tmp/=2;
	            scale*=2;
	        }

	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize=scale;
	        
	        FileInputStream fisTemp2 = new FileInputStream(f);
	        Bitmap preDecoded = BitmapFactory.decodeStream(fisTemp2, null, o2);
	        fisTemp2.close();
	        // A file that is not an image decodes to null.
	        if (preDecoded == null)
	        	return null;
	        
	        Log.e("DT", "preDecoded bitmap size " + preDecoded.getWidth() + " " + preDecoded.getHeight());
	        
	        MySize scaledImgSize = getNewScaleImageSize(preDecoded.getHeight(), preDecoded.getWidth(), screenH, screenW);
	        
	        // The subsampled bitmap only roughly matches the screen, so it is scaled again to an
	        // exact fit. Continuing the example, 1000x750 becomes 480x360.
	        scaledBitmap = Bitmap.createScaledBitmap(preDecoded, scaledImgSize.w, scaledImgSize.h, false);
	        
	        Log.e("DT", "Decoded bitmap size " + scaledBitmap.getWidth() + " " + scaledBitmap.getHeight());
	    
	    } catch (FileNotFoundException e) {
	    } catch (IOException e) {
			e.printStackTrace();
		}
	    // Null when the file is missing, is not an image or reading fails.
	    return scaledBitmap;
	}
	
	/**
	 * A side gets an offset only when the image is smaller than the screen on that side. Otherwise
	 * it stays 0. An image 360 high on an 800-high screen gets 400 - 180 = 220. The result holds y
	 * in the height slot and x in the width slot.
	 */
	public static MySize calculateOffsets(int imgHeight, int imgWidth, int screenHeight, int screenWidth) {
		
		int yoffset = 0;
		int xoffset = 0;
		
		if (imgHeight < screenHeight) {
			yoffset = (screenHeight/2) - (imgHeight/2);
		}
		
		if (imgWidth < screenWidth) {
			xoffset = (screenWidth/2) - (imgWidth/2);
		}
		
		return new MySize(yoffset, xoffset);
	}

	public static CroppedFileAndInfo cropImage(float x, float y, Canvas canvas, File imageFile){
		
        try {
            float cropXOffset;
            float cropYOffset;
            
            int cropOffsetInPix;
          
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fisTemp3 = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(fisTemp3,null,o);
            fisTemp3.close();
            
            MySize resizedSize = getNewScaleImageSize(o.outHeight, o.outWidth, canvas.getHeight(), canvas.getWidth());
            
            //find scale factor (original version / scaled version)
            float imgFactorW = (float)o.outWidth / (float)resizedSize.w;
            float imgFactorH = (float)o.outHeight / (float)resizedSize.h;
            x*=imgFactorW;
            y*=imgFactorH;
            
            cropXOffset = x;
            cropYOffset = y;
            
            // The offset along the longer side is capped at long minus short, so a span of the
            // shorter side's length starting there stays inside the image. In the example, a touch
            // at x = 300 maps to about 1250 and is capped at 1000.
            if(o.outWidth > o.outHeight){
            	// landscape image
            	if(cropXOffset > (o.outWidth - o.outHeight)){
            		cropXOffset = o.outWidth - o.outHeight;
            	}
            }else{
            	// portrait image
            	if(cropYOffset > (o.outHeight - o.outWidth)){
            		cropYOffset = o.outHeight - o.outWidth;
            	}
            }

            // Returns the larger of the two offsets. Only the offset along the longer side has
            // been capped.
            cropOffsetInPix = (int) Math.max(cropXOffset, cropYOffset);
            
            return new CroppedFileAndInfo(cropOffsetInPix, imageFile);
            
        }catch(Exception ex){
        	ex.printStackTrace();
        	try{
        		return null;
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        
        return null;
	}
}
