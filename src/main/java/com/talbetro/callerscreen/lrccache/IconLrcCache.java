/*
 * Keeps bitmaps keyed by string in one process-wide in-memory LRU cache, reached through get(),
 * which evicts the least recently used entries once their summed kilobytes exceed an eighth of the
 * heap limit.
 */
package com.talbetro.callerscreen.lrccache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class IconLrcCache implements Cache<String, Bitmap> {

	private static IconLrcCache iconLrcCache = null;

	/**
	 * Heap limit in KB; for example, a 256 MB limit gives 262144, so cacheSize becomes 32768.
	 */
	private final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

	private final int cacheSize = maxMemory / 8;

	private LruCache<String, Bitmap> lruCache = null;

	/**
	 * Builds the single instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static IconLrcCache get() {
		if (iconLrcCache == null) {
			iconLrcCache = new IconLrcCache();
		}
		return iconLrcCache;
	}

	private IconLrcCache() {
		// Each bitmap counts as its size in KB, so cacheSize caps the memory the icons take.
		lruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	public Bitmap get(String key) {

		return lruCache.get(key);

	}

	public void put(String key, Bitmap value) {
		lruCache.put(key, value);
	}

	public void remove(String key) {

		lruCache.remove(key);

	}
}
