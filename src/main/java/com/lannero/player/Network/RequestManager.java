/*
 * Lazily created singleton that owns two Volley queues. One serves images, together with an
 * ImageLoader cached by LruImageCache, and the other serves entity and string requests. Both are
 * built from AppContext.getMyContext, so getInstance must not be called before AppContext.onCreate
 * has run. Requests can later be cancelled by tag across both queues.
 */
package com.lannero.player.Network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lannero.player.AppContext;
import com.lannero.player.helper.StringUtils;
import com.lannero.player.helper.cache.LruImageCache;

public class RequestManager {
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private static volatile RequestManager mInstance;

	private RequestQueue mImageQueue;
	private RequestQueue mEntityQueue;
	private ImageLoader mImageLoader;

	private RequestManager() {
		mImageQueue = Volley.newRequestQueue(AppContext.getMyContext().getApplicationContext());
		mEntityQueue = Volley.newRequestQueue(AppContext.getMyContext().getApplicationContext());
		mImageLoader = new ImageLoader(mImageQueue, LruImageCache.instance());

	}

	public static RequestManager getInstance() {
		if (mInstance == null) {
			synchronized (RequestManager.class) {
				if (mInstance == null) {
					mInstance = new RequestManager();
				}
			}

		}
		return mInstance;
	}

	/**
	 * 入队
	 * 
	 * @param request
	 *            请求对象
	 */
	public void addEntityRequest(Request<?> request) {
		mEntityQueue.add(request);
	}

	/**
	 * 入队
	 * 
	 * @param request
	 *            请求对象
	 */
	public void addStringRequest(StringRequest request) {
		mEntityQueue.add(request);
	}

	/**
	 * 入队
	 * 
	 * @param request
	 *            请求对象
	 */
	public void addImageRequest(Request<?> request) {
		mImageQueue.add(request);
	}

	/**
	 * 获取ImageLoader
	 * 
	 * @return
	 */
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * 根据tag值停止请求
	 * 
	 * @param tag
	 */
	public void cancelRequest(String tag) {
		// A null tag is rejected before isEmpty is called. A valid tag cancels matching requests
		// in both queues, since the same tag may be used for images and data.
		if (tag != null && !StringUtils.isEmpty(tag)) {
			mImageQueue.cancelAll(tag);
			mEntityQueue.cancelAll(tag);
		}
	}

}
