package com.solvanex.component.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL through the disk ImageCache. A path starting with "/" is taken as relative to
 * ApiClient.BASE_URL. Each image is cached under the SHA-256 of its full URL, a name without
 * extension, so ImageCache saves and loads it under the same name.
 */
public class ImageDownLoader {
	private static final String TAG = "ImageDownLoader";
	private static final ExecutorService downloads = Executors.newFixedThreadPool(3);

	private final ImageCache cache;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageDownLoader(Context context) {
		cache = new ImageCache(context);
	}

	/**
	 * Returns the cached bitmap at once, without calling callback. Otherwise returns null, downloads
	 * in the background and calls callback on the main thread with the bitmap, or with null when the
	 * download or decoding failed.
	 */
	public Bitmap loadImage(String pathOrUrl, final ImageLoadCallback callback) {
		final String url = pathOrUrl.startsWith("/") ? ApiClient.BASE_URL + pathOrUrl : pathOrUrl;
		final String key = ApiClient.sha256(url);
		if (cache.hasImage(key)) {
			Bitmap bitmap = cache.loadBitmap(key);
			if (bitmap != null) {
				return bitmap;
			}
		}
		downloads.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap != null) {
					try {
						cache.saveBitmap(key, bitmap);
					} catch (IOException e) {
						Log.w(TAG, "not cached: " + url, e);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onImageLoaded(bitmap, url);
						}
					}
				});
			}
		});
		return null;
	}

	private static Bitmap download(String url) {
		URLConnection connection = null;
		try {
			connection = new URL(url).openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			if (connection instanceof HttpURLConnection
					&& ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "download failed: " + url, e);
			return null;
		} finally {
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}
}
