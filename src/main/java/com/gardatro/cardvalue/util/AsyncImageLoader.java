/*
 * A call first checks the cache under its lock. On a miss it starts a daemon thread that downloads
 * and decodes the image, stores the result under the same lock, and then posts the callback
 * through a Handler on the main looper, so the callback runs on the main thread whichever thread
 * called.
 */
package com.gardatro.cardvalue.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads bitmaps off the main thread and keeps them in a soft-reference cache keyed by URL.
 * loadDrawable returns a cached bitmap at once, or null while the download runs; the callback then
 * gets the bitmap on the main thread. A failed download or decode calls nothing back, so the
 * caller's placeholder stays.
 */
public class AsyncImageLoader {
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	public Bitmap loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imageUrl);
			// A soft reference the collector has cleared returns null from get, so that entry
			// counts as a miss and the image is downloaded again.
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		// Nothing tracks downloads in flight, so two calls for the same URL before the first one
		// finishes each start a download, and the later put replaces the earlier entry.
		Thread thread = new Thread() {
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl);
				// A failed download or decode caches nothing, so the next call for this URL tries
				// again.
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					public void run() {
						imageCallback.imageLoaded(bitmap, imageUrl);
					}
				});
			}
		};
		// A daemon thread, so a pending download never keeps the JVM alive.
		thread.setDaemon(true);
		thread.start();
		return null;
	}

	private static Bitmap loadImageFromUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Utilities.serverUrl(url)).openConnection();
			// Connecting and reading each time out after 30 seconds; a timeout lands in the catch
			// and yields null.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
