/*
 * Loads images as OpenGL textures and caches each texture ID and image size in two sparse arrays.
 * Drawables are keyed by their resource ID, and other images by the hash code of their name. A
 * named request resolves to a drawable if one exists; otherwise it reads the release directory,
 * then the assets. Every new bitmap is rescaled to power-of-two sides, uploaded, then recycled.
 * reset empties both caches but does not delete any GL textures.
 */
package com.syrivel.infrastructure.android.view.map.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLUtils;
import android.util.SparseArray;

import com.syrivel.infrastructure.android.io.BitmapLoader;

import javax.microedition.khronos.opengles.GL10;

public class BitmapPool {

	private Context context;	
	private SparseArray<Integer> bufferedTextureID = new SparseArray<Integer>();
	private SparseArray<RectF> bufferedImageSize = new SparseArray<RectF>();
		
	public BitmapPool(Context baseContext){
		this.context = baseContext;
	}
	
	private int loadGLTextureFromBitmap (GL10 gl, Bitmap bitmap) {
		int[] texturesID = new int[1];
		gl.glGenTextures(1, texturesID, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texturesID[0]);
		gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf (GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = getPowerOf2(width);
		int newHeight = getPowerOf2(height);
		
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmapPowerOf2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
			true);
		
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmapPowerOf2, 0);		
		return texturesID[0];
	}
	
	private int getPowerOf2(int in){
		// Shifting the sign bit right by the leading zeros of in-1 gives a power of two, which is
		// doubled if it is below in. For 100, 99 has 25 leading zeros, giving 64, which doubles to
		// 128; 128 also yields 128.
		int i = Integer.MIN_VALUE >>> Integer.numberOfLeadingZeros(in - 1);
		if(i<in){
			i *= 2;
		}
		return i;
	}
	
	public int getImage(GL10 gl, String imageName){
		int resID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
		if(resID==0){ //No existe la imagen en resources de la aplicacion
			// Images outside resources are cached under the name's hash, so a repeated request
			// returns the stored texture without loading it again.
			Integer bufferedID = bufferedTextureID.get(imageName.hashCode());
			if(bufferedID != null){
				return bufferedID;
			}
			Bitmap bitmap = BitmapLoader.loadFromReleaseDirectory(context, imageName);
			if(bitmap==null){
				bitmap = BitmapLoader.loadFromAssetsByName(context, imageName);
			}
			// If neither source gives a bitmap, the 0 from getIdentifier is returned and nothing
			// is cached.
			if(bitmap != null){
				resID = addTextureToBufferWithoutResID(gl, imageName, bitmap);
			}
		} else {
			int drawableID = resID;
			// Drawables go through the resource-ID path, so they are cached under their resource
			// ID.
			resID = getImage(gl, drawableID);
			// Bounds of a named image are looked up by the name's hash, so they are kept under it too.
			bufferedImageSize.put(imageName.hashCode(), bufferedImageSize.get(drawableID));
		}
		return resID;
	}
	
	public int addTextureToBufferWithoutResID(GL10 gl, String imageName, Bitmap bitmap){
		int resID = imageName.hashCode();
		return addTextureToBuffer(gl, resID, bitmap);
	}
	
	public Bitmap getImageBitmap(String imageName){
		return BitmapLoader.loadFromAssetsByName(context, imageName);		
	}
	
	public Bitmap getExternalImageBitmap(String imageName){
		return BitmapLoader.loadFromReleaseDirectory(context, imageName);
	}
	
	private int addTextureToBuffer(GL10 gl, int resID, Bitmap bitmap){
		int textureID = loadGLTextureFromBitmap(gl,bitmap);
		this.bufferedTextureID.put(resID, textureID);		
		this.bufferedImageSize.put(resID, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));		
		
		// The caller's bitmap cannot be used after this call. The stored bounds keep the original
		// size, not the power-of-two size of the texture.
		bitmap.recycle();
		return textureID;
	}
	
	public int getImage(GL10 gl, int resID) {		
		int imageId;
		if(bufferedTextureID.get(resID)==null){
			Bitmap bitmap = BitmapLoader.loadFromRawResource(context, resID);
			imageId = addTextureToBuffer(gl, resID, bitmap); 
		} else {
			imageId = bufferedTextureID.get(resID);
		}
		return imageId;
	}
	
	public void reset(){
		bufferedTextureID.clear();
		bufferedImageSize.clear();
	}

	public RectF getImageBounds(Integer imageResID) {
		return bufferedImageSize.get(imageResID);
	}
}
