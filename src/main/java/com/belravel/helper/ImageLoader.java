/*
 * Shows images from URLs. DisplayImage records the URL each view wants and sets a cached bitmap at
 * once. Otherwise it fetches the image on one of three worker threads, caches it, and posts it to
 * the main thread. The wanted map makes the latest request for a view win over older ones still
 * loading.
 */
package com.belravel.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches images off the main thread, keeps them, and sets them on their views on the main
 * thread.
 */
public class ImageLoader {
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * The latest URL asked for per view, checked before a fetched bitmap is set.
	 */
	private final Map<ImageView, String> wanted = Collections.synchronizedMap(new HashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		wanted.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap fetched = fetch(url);
				// A failed download or an undecodable image caches nothing and leaves the view as
				// it is, so the next request for that URL tries again.
				if (fetched == null) {
					return;
				}
				cache.put(url, fetched);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been handed another image since.
						if (url.equals(wanted.get(imageView))) {
							imageView.setImageBitmap(fetched);
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
