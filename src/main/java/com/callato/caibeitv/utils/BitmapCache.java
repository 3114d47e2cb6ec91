package com.callato.caibeitv.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Singleton in-memory LRU bitmap cache sized to a quarter of the max heap, counted in KB.
 */
public class BitmapCache {
	
	private LruCache<String, Bitmap> mMemoryCache;
	private static BitmapCache mInstance = new BitmapCache();
	
	private BitmapCache() {
		// Capacity and sizeOf both use KB, so they are comparable; for example a 256 MB heap gives
		// a 65536 KB cache.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Use 1/4th of the available memory for this memory cache.  
		int cacheSize = maxMemory / 4;
			
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override  
			protected int sizeOf(String key, Bitmap bitmap) {  
				// The cache size will be measured in kilobytes rather than  
		        // number of items.  
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;  
			}
		};
	}
			
	public static BitmapCache getInstance() {
		return mInstance;
	}
	
	public Bitmap getBitmapFromMemCache(String key) {
		if (key == null) {
			return null;
		}
		return mMemoryCache.get(key);
	}
	
	public void setBitmapCache(String key, Bitmap bitmap) {
		// The first bitmap stored under a key is kept and later puts for it are ignored. Null keys
		// are never stored.
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}
}
