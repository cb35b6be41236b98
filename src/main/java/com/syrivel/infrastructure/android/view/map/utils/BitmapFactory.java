/*
 * Passes texture creation, bounds lookup and reset straight through to a BitmapPool. Bitmap lookup
 * tries the pool's asset loader first and falls back to its release-directory loader, returning
 * null when both fail.
 */
package com.syrivel.infrastructure.android.view.map.utils;

import android.graphics.Bitmap;
import android.graphics.RectF;

import javax.microedition.khronos.opengles.GL10;

public class BitmapFactory {	
	
	private BitmapPool imagePool;
	
	public BitmapFactory(BitmapPool imagePool){
		this.imagePool = imagePool;
	}	
	
	public int createImageTexture(GL10 gl, String imageName){
		return imagePool.getImage(gl, imageName);
	}
	
	public int createImageTexture(GL10 gl, Integer imageResID){
		return imagePool.getImage(gl, imageResID);
	}
	
	public RectF getImageTextureRectF(Integer imageResID){
		return imagePool.getImageBounds(imageResID);
	}
	
	public RectF getImageTextureRectF(String imageName){
		// A named image's bounds are stored under the name's hash code, so the same key is used
		// for lookup here.
		int imageResID = imageName.hashCode();
		return imagePool.getImageBounds(imageResID);
	}	
	
	public Bitmap getImageBitmap(String imageName){
		Bitmap imageBitmap = imagePool.getImageBitmap(imageName);
		if(imageBitmap==null){
			imageBitmap = imagePool.getExternalImageBitmap(imageName);
		}
		return imageBitmap;
	}
	
	public void reset(){
		imagePool.reset();
	}
}
