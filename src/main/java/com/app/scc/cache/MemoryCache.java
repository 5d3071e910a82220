/*
 * Keeps bitmaps in two tiers. The first is an Android LruCache limited to an eighth of the maximum
 * heap in bytes, which recycles each bitmap it drops. The second is a synchronized access-ordered
 * map whose byte total is trimmed from its least recently used end once it passes limit. get tries
 * the LruCache first, then the map. put stores in the LruCache unless the id is already there, in
 * which case the bitmap goes into the map.
 */
package com.app.scc.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.app.scc.utility.Utility;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {

	private final static String TAG = "MemoryCache.java";

	// Last argument true for LRU ordering
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	/**
	 * put and checkSize keep size equal to the bytes of the map's values; bitmaps held in the
	 * LruCache are not counted here.
	 */
	private long size = 0;// current allocated size
	private long limit = 1000000;// max memory in bytes

	private LruCache<String, Bitmap> lruCache = null;

	public MemoryCache() {
		// use 1/8 of available heap size
		setLimit(Runtime.getRuntime().maxMemory() / 8);

		// Overriding sizeOf makes the capacity count bytes rather than entries; a bitmap of 1080
		// rows at 4320 bytes per row weighs 4,665,600.
		lruCache = new LruCache<String, Bitmap>((int) Runtime.getRuntime().maxMemory() / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return getBitmapSize(bitmap);
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);

				Utility.log(TAG, "Entry removed from LRU_CACHE !!!");

				// This runs on eviction, explicit removal, replacement and evictAll, so a bitmap
				// must not be drawn after it leaves the LruCache.
				if (oldValue != null) {
					oldValue.recycle();
				}
			}
		};
	}

	public static int getBitmapSize(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public Map<String, Bitmap> getCache() {
		return cache;
	}

	public void setLimit(long new_limit) {
		limit = new_limit;
		Utility.log(TAG, "MemoryCache will use up to " + limit / 1024. / 1024. + "MB");
	}

	public synchronized Bitmap get(String id) {

		if (lruCache != null) {
			Bitmap bitmap = lruCache.get(id);
			if (bitmap != null) {
				return bitmap;
			}
		}

		try {
			if (!cache.containsKey(id)) {
				return null;
			}
			return cache.get(id);
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public synchronized void put(String id, Bitmap bitmap) {

		if (id == null || bitmap == null) {
			return;
		}

		if (lruCache != null) {
			if (lruCache.get(id) == null) {
				lruCache.put(id, bitmap);
				return;
			}
		}

		try {
			// Subtracting the old entry's bytes first keeps size correct when an id is stored
			// again.
			if (cache.containsKey(id)) {
				size -= getSizeInBytes(cache.get(id));
			}

			cache.put(id, bitmap);
			size += getSizeInBytes(bitmap);
			checkSize();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * Example: with limit 100 and the map holding A (60 bytes, least recent) and B (60), size 120
	 * removes A, leaving 60, and the loop stops.
	 */
	private synchronized void checkSize() {
		if (size > limit) {
			// least recently accessed item will be the first one iterated
			Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<String, Bitmap> entry = iter.next();
				size -= getSizeInBytes(entry.getValue());
				iter.remove();
				if (size <= limit) {
					break;
				}
			}

		}
	}

	public void clear() {
		try {

			if (lruCache != null) {
				lruCache.evictAll();
			}

			// NullPointerException sometimes happen here
			cache.clear();
			size = 0;
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same product as getBitmapSize, but computed in long, and a null bitmap counts as zero.
	 */
	long getSizeInBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return 0;
		}
		return (long) bitmap.getRowBytes() * bitmap.getHeight();
	}

}
