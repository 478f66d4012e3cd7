/*
 * A process-wide singleton, created lazily under a class lock, that maps image URLs to bitmaps for
 * Volley's ImageLoader.
 */
package com.lannero.player.helper.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 的内存图片缓存，按字节计算，最多占可用内存的 1/8
 */
public class LruImageCache implements ImageLoader.ImageCache {
	private static LruImageCache cache;
	private LruCache<String, Bitmap> lruCache;

	private LruImageCache() {
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		lruCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Size is counted in bytes, as row bytes times height, to match the byte-based
				// limit. For example, a 100x100 ARGB_8888 bitmap has 400 row bytes and weighs
				// 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized LruImageCache instance() {
		if (cache == null) {
			cache = new LruImageCache();
		}
		return cache;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return lruCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		lruCache.put(url, bitmap);
	}
}
