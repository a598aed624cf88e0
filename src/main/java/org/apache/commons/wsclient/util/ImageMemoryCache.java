package org.apache.commons.wsclient.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，占应用可用内存的 1/8
 */
public class ImageMemoryCache {
	private LruCache<String, Bitmap> cache;

	public ImageMemoryCache(Context context) {
		int memory = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		cache = new LruCache<String, Bitmap>(1024 * 1024 * memory / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromCache(String url) {
		return url == null ? null : cache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
