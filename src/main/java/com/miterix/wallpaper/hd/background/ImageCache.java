/*
 * A process-wide LRU cache of decoded drawables keyed by asset path, bounded in bytes. getInstance
 * builds it once from the first context it gets; load returns a hit or starts the given
 * ImageLoadTask, which stores its result back through put.
 */
package com.miterix.wallpaper.hd.background;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The decoded photos, keyed by asset path, shared by the index and the viewer.
 */
public final class ImageCache {

	private static ImageCache instance;

	private final LruCache<String, BitmapDrawable> cache;

	private ImageCache(int maxBytes) {
		cache = new LruCache<String, BitmapDrawable>(maxBytes) {
			@Override
			protected int sizeOf(String path, BitmapDrawable drawable) {
				// Entries weigh their bitmap's bytes, so the bound is in bytes: a 1000 by 1000
				// ARGB_8888 bitmap counts 4,000,000.
				return drawable.getBitmap().getByteCount();
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			// An eighth of the memory that the app may use.
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// A memory class of 64 gives 64 * 1024 * 1024 / 8 = 8,388,608 bytes.
			instance = new ImageCache(activityManager.getMemoryClass() * 1024 * 1024 / 8);
		}
		return instance;
	}

	/**
	 * Returns the cached drawable, or null after starting the task that loads it.
	 */
	public BitmapDrawable load(String path, ImageLoadTask task) {
		BitmapDrawable drawable = cache.get(path);
		if (drawable == null) {
			task.execute();
		}
		return drawable;
	}

	void put(String path, BitmapDrawable drawable) {
		cache.put(path, drawable);
	}
}
