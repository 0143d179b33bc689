/*
 * Saves bitmaps as files in an AndroidImage folder and reads them back by name. The folder is on
 * external storage when it is mounted, otherwise under the cache directory of the context given to
 * the constructor. Each call checks storage state again, so one name can resolve to different
 * folders at different times. cacheDir is static, so the most recently constructed instance sets
 * the fallback for all of them.
 */
package com.solvanex.component.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

public class ImageCache {
	private static String externalDir = Environment
			.getExternalStorageDirectory().getPath();

	/** Where resized images are fetched from and kept, by file name. */
	public static final String REMOTE_PATH = ApiClient.BASE_URL + "/app/api/file/";
	public static final String CACHE_DIR = externalDir + "/AndroidImage/";

	/**
	 * Static, yet assigned through this in the constructor, so it holds the last context's cache
	 * path.
	 */
	private static String cacheDir = null;

	public ImageCache(Context context) {
		this.cacheDir = context.getCacheDir().getPath();
	}

	private String getImageDirectory() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return externalDir + "/AndroidImage";
		} else {
			return cacheDir + "/AndroidImage";
		}
	}

	public Bitmap loadBitmap(String fileName) {
		String filePath = getImageDirectory() + File.separator + fileName;
		return BitmapFactory.decodeFile(filePath);
	}

	public void saveBitmap(String fileName, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			return;
		}
		String dirName = getImageDirectory();
		File path = new File(dirName);
		if (!path.exists()) {
			// mkdir creates only the last level of the path.
			path.mkdir();
		}

		// The file is saved under its base name, so "photo.png" is written as "photo". The load,
		// exists and size methods use the name exactly as given, so they must be passed the base
		// name to find it.
		fileName = FilenameUtils.getBaseName(fileName);

		File file = new File(dirName + File.separator + fileName);
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);
		// Always encoded as JPEG at quality 100, whatever extension the name had.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.flush();
		fos.close();
	}

	public boolean hasImage(String fileName) {
		String filePath = getImageDirectory() + File.separator + fileName;
		File file = new File(filePath);
		return file.exists();
	}

	public long getImageSize(String fileName) {
		String filePath = getImageDirectory() + File.separator + fileName;
		File file = new File(filePath);
		// File.length returns 0 for a file that does not exist, so a missing image reports size 0.
		return file.length();
	}

}
