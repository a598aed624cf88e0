/*
 * Singleton ImageCache for Volley, used in the order getInstance, then init, then getImageLoader.
 * init builds the ImageLoader on RequestManager's queue, so RequestManager.init must run first. In
 * MEMORY mode bitmaps live in an LruCache limited in bytes. In DISK mode each URL maps to a file
 * named from its hash, and bitmaps are compressed to and decoded from that file.
 */
package com.dalrorex.gaea.util.volley.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.dalrorex.gaea.util.volley.RequestManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片缓存：Volley 的 ImageLoader 加上磁盘（或内存）缓存
 */
public class ImageCacheManager implements ImageLoader.ImageCache {

	public enum CacheType {
		DISK, MEMORY
	}

	private static ImageCacheManager mInstance;
	private ImageLoader mImageLoader;
	private CacheType mType;
	private File mDir;
	private int mCacheSize, mQuality;
	private Bitmap.CompressFormat mFormat;
	private LruCache<String, Bitmap> mMemory;

	public static synchronized ImageCacheManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImageCacheManager();
		}
		return mInstance;
	}

	/**
	 * @param uniqueName
	 *            缓存目录名（在应用缓存目录下）
	 * @param cacheSize
	 *            缓存上限，字节
	 */
	public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat format, int quality,
			CacheType type) {
		mType = type;
		mCacheSize = cacheSize;
		mFormat = format;
		mQuality = quality;
		mDir = new File(context.getCacheDir(), uniqueName);
		mDir.mkdirs();
		// The LruCache is built in both modes, and clearCache evicts it too. Because sizeOf counts
		// bytes, cacheSize is a byte budget: 4 MB holds one 1000×1000 ARGB_8888 bitmap of
		// 4,000,000 bytes.
		mMemory = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), this);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	private File file(String url) {
		// The file name is the hex of String.hashCode, so two URLs with the same hash share one
		// file.
		return new File(mDir, Integer.toHexString(url.hashCode()));
	}

	@Override
	public Bitmap getBitmap(String url) {
		if (mType == CacheType.MEMORY) {
			return mMemory.get(url);
		}
		File f = file(url);
		// In DISK mode every hit decodes the file again; nothing is kept in memory.
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		if (mType == CacheType.MEMORY) {
			mMemory.put(url, bitmap);
			return;
		}
		// 超过上限时先清空再写入
		long total = 0;
		// Sums all cache file sizes before each write. Over the limit, the whole directory is
		// cleared rather than the oldest files, and the new file is then written.
		for (File f : mDir.listFiles()) {
			total += f.length();
		}
		if (total > mCacheSize) {
			clearCache();
		}
		try {
			FileOutputStream out = new FileOutputStream(file(url));
			// Format and quality come from init; lossless formats such as PNG ignore quality.
			bitmap.compress(mFormat, mQuality, out);
			out.close();
		} catch (Exception e) {
			Log.e("ImageCacheManager", "putBitmap", e);
		}
	}

	public void clearCache() {
		mMemory.evictAll();
		for (File f : mDir.listFiles()) {
			f.delete();
		}
	}
}
