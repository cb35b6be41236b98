/*
 * Decodes bitmaps from raw resources, the asset folder and file paths, sending each source through
 * a private loader that catches failures, logs them and returns null. Asset paths are used as
 * given or are first resolved for the screen density through DensityUtils. Unless the caller
 * supplies options, a loader first decodes only the image bounds, then picks the pixel format from
 * the pixel count with resampleBitmapOptions, and then decodes again with those options. The same
 * resampling also feeds the DisplayImageOptions built for the Universal Image Loader.
 */
package com.syrivel.infrastructure.android.io;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.file.FileUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class BitmapLoader {

	private static final Logger LOGGER = Logger.getLogger();

	/**
	 * The stream is read twice, once for bounds and once for pixels, and safeLoadBitmapFromStream
	 * rewinds it between the two passes; a failed rewind or decode yields null. The resource ID's
	 * decimal text is used only as the label in log messages.
	 */
	public static Bitmap loadFromRawResource(Context context, int resID) {

		InputStream is = context.getResources().openRawResource(resID);
		Bitmap bmp = safeLoadBitmapFromStream(is, null, Integer.toString(resID));
		IOUtils.closeQuietly(is);
		return bmp;
	}

	/**
	 * The asset path is used as given, with no density resolution; a failed load passes null to
	 * setImageBitmap, which clears the view.
	 */
	public static void loadFromAssetsToImageView(ImageView view, String imagePath) {
		Bitmap targetBitmap = BitmapLoader.loadBitmap(view.getContext(), imagePath);
		view.setImageBitmap(targetBitmap);
	}

	public static Bitmap loadFromAssetsRelativePath(Context context, String imagePath) {
		Bitmap targetBitmap = BitmapLoader.loadBitmap(context, imagePath);
		return targetBitmap;
	}

	/**
	 * The name is turned into a density-specific asset path by DensityUtils before the lookup.
	 */
	public static Bitmap loadFromAssetsByName(Context context, String imageName) {
		String url = DensityUtils.resolveImageUrlAccordingScreenDensity(context, imageName);
		Bitmap targetBitmap = BitmapLoader.loadBitmap(context, url);
		return targetBitmap;
	}
	
	/**
	 * Because options are supplied, the stream is decoded once with them as they are, with no
	 * bounds pass or resampling.
	 */
	public static Bitmap loadFromAssetsByNameWithOptions(Context context, String imageName, BitmapFactory.Options options) {
		String url = DensityUtils.resolveImageUrlAccordingScreenDensity(context, imageName);
		Bitmap targetBitmap = BitmapLoader.loadBitmapWithOptions(context, options, url);
		return targetBitmap;
	}

	/**
	 * The string resource holds the image name, which then goes through the same density
	 * resolution as loadFromAssetsByName.
	 */
	public static Bitmap loadFromAssetsByID(Context context, int resID) {
		String imageName = context.getString(resID);
		return loadFromAssetsByName(context, imageName);
	}

	/**
	 * If decoding fails the drawable is still built, wrapping a null bitmap.
	 */
	public static BitmapDrawable loadFromFileToDrawable(Context context, String imagePath) {
		Bitmap bmp = BitmapLoader.safeLoadBitmapFromFile(imagePath);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);
		return drawable;
	}
	
	/**
	 * The relative path is mapped to an absolute one by FileUtils.getReleasedFilePath and then
	 * decoded like any other file.
	 */
	public static Bitmap loadFromReleaseDirectory(Context context, @NonNull String imagePath) {
		final String absoluteFilePath = FileUtils.getReleasedFilePath(context, imagePath);
		return loadFromAbsolutePath(absoluteFilePath);
	}
	
	public static Bitmap loadFromAbsolutePath(@NonNull String filePath) {
		return BitmapLoader.safeLoadBitmapFromFile(filePath);
	}

	private static Bitmap loadBitmapWithOptions(Context context, Options options, String imagePath) {
		AssetManager imagePool = context.getResources().getAssets();
		return safeLoadBitmapFromAssets(imagePool, options, imagePath);
	}
	
	private static Bitmap loadBitmap(Context context, String imagePath) {
		AssetManager imagePool = context.getResources().getAssets();
		return safeLoadBitmapFromAssets(imagePool, null, imagePath);
	}

	/**
	 * An IOException from open is logged with the path. The finally block closes the stream even
	 * when decoding fails, and closeQuietly accepts the null left behind if open itself threw.
	 */
	private static Bitmap safeLoadBitmapFromAssets(AssetManager assets, Options options, String imagePath) {
		InputStream is = null;
		Bitmap bmp = null;
		try {
			is = assets.open(imagePath);
			bmp = safeLoadBitmapFromStream(is, options, imagePath);
		} catch (IOException e) {
			LOGGER.e(BitmapLoader.class, "Cannot load image with url [" + imagePath + "] " + e.getMessage());
		} finally {
			IOUtils.closeQuietly(is);
		}
		return bmp;
	}

	/**
	 * Files are always decoded in two passes, bounds first and then pixels with resampled options.
	 * Only OutOfMemoryError is caught here, because BitmapFactory.decodeFile returns null for a
	 * file it cannot decode rather than throwing.
	 */
	private static Bitmap safeLoadBitmapFromFile(String absoluteFilePath) {
		Bitmap bmp = null;
		try {
			Options options = readBitmapDimensionsFromFile(absoluteFilePath);
			resampleBitmapOptions(options);
			bmp = BitmapFactory.decodeFile(withoutFileScheme(absoluteFilePath), options);
		} catch (OutOfMemoryError e) {
			LOGGER.e(BitmapLoader.class, "No memory to create image from [" + absoluteFilePath + "] - " + e.getMessage());
		}
		return bmp;
	}

	private static Bitmap safeLoadBitmapFromStream(InputStream is, Options options, String debugPath) {
		Bitmap bmp = null;
		try {
			// Only a missing options object triggers the bounds pass; supplied options are used
			// untouched.
			if(options == null) {
				options = readBitmapDimensionsFromStream(is);
				resampleBitmapOptions(options);
				// The bounds pass consumes the stream, so it is rewound before the real decode. A
				// stream that cannot reset throws IOException, which is logged and leaves the
				// result null.
				is.reset();
			}
			bmp = BitmapFactory.decodeStream(is, null, options);
		} catch (IOException e) {
			LOGGER.e(BitmapLoader.class, "Cannot create image [" + debugPath + "] from stream - " + e.getMessage());
		} catch (OutOfMemoryError e) {
			LOGGER.e(BitmapLoader.class, "No memory to create image from [" + debugPath + "] - " + e.getMessage());
		}
		return bmp;
	}

	/**
	 * With inJustDecodeBounds set, BitmapFactory allocates no pixels and only fills outWidth,
	 * outHeight and the MIME type; a file it cannot decode leaves both dimensions at -1.
	 */
	public static Options readBitmapDimensionsFromFile(String imagePath) {
		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(withoutFileScheme(imagePath), options);
		return options;
	}

	private static String withoutFileScheme(String imagePath) {
		return imagePath.startsWith("file://") ? imagePath.replace("file://", "") : imagePath;
	}

	public static Options readBitmapDimensionsFromStream(InputStream is) {
		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		return options;
	}

	/**
	 * The pixel count picks the format. A 150 x 150 image gives 22500 and decodes as RGB_565 at
	 * two bytes per pixel, while 149 x 150 gives 22350 and keeps ARGB_8888 with alpha; failed
	 * bounds of -1 x -1 give 1 and also keep ARGB_8888. Both branches keep full resolution, and
	 * inJustDecodeBounds is cleared so the options can drive a real decode. The object is changed
	 * in place and also returned.
	 */
	private static Options resampleBitmapOptions(Options options) {
		if(options.outHeight * options.outWidth  >= 22500) {
			options.inSampleSize = 1;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		} else {
			options.inSampleSize = 1;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}
		
		options.inJustDecodeBounds = false;
		return options;
	}

	/**
	 * The passed options are resampled in place before they are handed over, so the caller's
	 * object ends up with the chosen config. Failed loads show R.drawable.icon, results are cached
	 * in memory and on disk, and EXIF orientation is applied.
	 */
	public static DisplayImageOptions getImageLoaderOption(final Options options) {
		return new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.decodingOptions(resampleBitmapOptions(options)).build();
	}
}
