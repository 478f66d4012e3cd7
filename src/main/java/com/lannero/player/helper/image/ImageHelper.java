/*
 * Wraps Universal Image Loader to show images in views, fading each URI in only the first time it
 * appears. It also saves 90x90 PNG copies of album images into the share image folder on
 * background threads. ImageLoadThread takes an album id and URL, or looks them up from the music
 * detail through HttpHelper when only a music id or Music is given. It then gets the bitmap from
 * the memory cache or the network, scales it and writes it unless the file already exists. The
 * load-complete listener looks up an image id for the URI in a shared map and starts a save thread
 * for it. getImageLoader creates the options, the listener and that map, so callers reach them
 * through it.
 */
package com.lannero.player.helper.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.lannero.player.AppContext;
import com.lannero.player.DfimLog;
import com.lannero.player.R;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.bean.local.Music;
import com.lannero.player.bean.online.MusicDetail;
import com.lannero.player.ui.local.activity.UpnpPlayerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

public class ImageHelper {

	public static final String TAG = ImageHelper.class.getSimpleName();

	/**
	 * These statics stay null until getImageLoader first runs, and are then set together in one
	 * block.
	 */
	private static ImageLoader imageLoader = null;
	private static DisplayImageOptions options = null;
	private static DisplayImageOptions themeOptions = null;
	private static ImageLoadingListener animateFirstListener = null;
	private static HashMap<String /* imageUri */, String> imageIdsHashMap = null;

	private static final int IMAGE_QUALITY = 90;
	private static final int IMAGE_SIZE = 90;

	/**
	 * The first call initialises the singleton loader with the default configuration and builds
	 * the shared statics; later calls return the same loader.
	 */
	private static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			Context appContext = AppContext.getMyContext();
			imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(appContext);
			imageLoader.init(config);

			// Album covers use the whole-cover drawable while loading, for an empty URI and on
			// failure, and keep decoded bitmaps in memory.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.album_cover_whole_default)
					.showImageForEmptyUri(R.drawable.album_cover_whole_default)
					.showImageOnFail(R.drawable.album_cover_whole_default)
					.cacheInMemory()
					.build();
			
			// Same setup as the album options, but with the half-cover drawable.
			themeOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.album_cover_half_default)
			.showImageForEmptyUri(R.drawable.album_cover_half_default)
			.showImageOnFail(R.drawable.album_cover_half_default)
			.cacheInMemory()
			.build();

			animateFirstListener = new AnimateFirstDisplayListener();
			imageIdsHashMap = new HashMap<String, String>();
		}
		return imageLoader;
	}

	public static void displayImage(String uri, ImageView imageView) {
		getImageLoader().displayImage(uri, imageView, options, animateFirstListener);
	}

	/**
	 * Tries the loader's memory cache first and otherwise downloads and decodes the URL; returns
	 * null if decoding fails, and logs an IOException and returns whatever was found.
	 */
	public static Bitmap getWxShareBitmap(String imageUrl) {
		Bitmap bitmap = getBitMapFromMemory(imageUrl);
		if (bitmap == null) {
			try {
				URL myFileUrl = new URL(imageUrl);
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				if (bitmap != null) {
					bitmap = createScaledBitmap(bitmap);
				}
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Scales to a 90x90 square with filtering, so the aspect ratio is not kept.
	 */
	public static Bitmap createScaledBitmap(Bitmap sourceBitmap) {
		return Bitmap.createScaledBitmap(sourceBitmap, IMAGE_SIZE,
				IMAGE_SIZE, true);
	}

	/**
	 * Uses the raw URL as the memory-cache key, so this returns null unless the cache holds an
	 * entry under exactly that string.
	 */
	public static Bitmap getBitMapFromMemory(String imageUrl) {
		return getImageLoader().getMemoryCache().get(imageUrl);
	}

	/**
	 * Album "42" maps to <share image folder>/42.png, the path used by both isImageExists and
	 * saveImage.
	 */
	public static String getImagePath(String albumId) {
		return AppContext.getMyContext().getShareImageFolder()
				+ "/" + albumId + ".png";
	}

	public static boolean isImageExists(String albumId) {
		String imageLocalPath = getImagePath(albumId);
		File imageCache = new File(imageLocalPath);
		return imageCache.exists();
	}

	/**
	 * Writes nothing when external storage is not mounted or the file already exists; write
	 * failures are only logged.
	 */
	public static void saveImage(Bitmap bitmap, String albumId) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String imageLocalPath = getImagePath(albumId);

			File imageCache = new File(imageLocalPath);
			if (!imageCache.exists()) {
				try {
					FileOutputStream fos = new FileOutputStream(imageCache);
					BufferedOutputStream bos = new BufferedOutputStream(fos);
					// PNG is lossless, so Android ignores the quality value of 90 here.
					bitmap.compress(Bitmap.CompressFormat.PNG, IMAGE_QUALITY, bos);
					bos.flush();
					bos.close();
					fos.close();
				} catch (FileNotFoundException e) {
					DfimLog.e(e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					DfimLog.e(e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads the whole response body into memory in 1 KB chunks and decodes it; it returns null
	 * when the response has no entity or the bytes do not decode.
	 */
	public Bitmap loadImageFromUrl(String url) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);

		HttpResponse response = client.execute(getRequest);

		int statusCode = response.getStatusLine().getStatusCode();

		// A non-200 status is logged and reading continues with whatever entity came back.
		if (statusCode != HttpURLConnection.HTTP_OK) {
			DfimLog.e(TAG, "Request URL failed, error code =" + statusCode);
		}

		HttpEntity entity = response.getEntity();
		if (entity == null) {
			DfimLog.e(TAG, "HttpEntity is null");
			return null;
		}

		InputStream is = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			is = entity.getContent();
			byte[] buf = new byte[1024];
			int readBytes = -1;
			while ((readBytes = is.read(buf)) != -1) {
				baos.write(buf, 0, readBytes);
			}
		} finally {
			if (baos != null) {
				baos.close();
			}
			if (is != null) {
				is.close();
			}
		}
		byte[] imageArray = baos.toByteArray();
		return BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
	}

	public static void startLoadImageThread(String musicId, Handler handler) {
		new ImageLoadThread(musicId, handler).start();
	}

	public static void startLoadImageThread(String musicId) {
		new ImageLoadThread(musicId).start();
	}

	/**
	 * With an album id already set on the Music, the image URL is used directly; otherwise the
	 * thread looks both up from the music detail and writes them back into the Music.
	 */
	public static void startLoadImageThread(Music music) {
		String albumId = music.getAlbumId();
		String imageUrl = music.getImage();
		if (albumId == null || albumId.equals("")) {
			new ImageLoadThread(music).start();
		} else {
			startLoadImageThread(albumId, imageUrl);
		}
	}

	public static void startLoadImageThread(Bitmap loadedImage, String imageId) {
		new ImageLoadThread(loadedImage, imageId).start();
	}

	public static void startLoadImageThread(String albumId, String imageUrl) {
		new ImageLoadThread(albumId, imageUrl).start();
	}

	// Resolves the album image (via the music detail if needed) and saves a scaled copy locally
	private static class ImageLoadThread extends Thread {

		private String imageUrl;
		private String imageId;
		private String musicId;
		private Bitmap loadedImage = null;
		private Handler handler;
		private Music music;

		public ImageLoadThread(Bitmap loadedImage, String imageId) {
			this.loadedImage = loadedImage;
			this.imageId = imageId;
		}

		public ImageLoadThread(Music music) {
			this.music = music;
		}

		public ImageLoadThread(String musicId) {
			this.musicId = musicId;
		}

		public ImageLoadThread(String musicId, Handler handler) {
			this.musicId = musicId;
			this.handler = handler;
		}

		/**
		 * The id serves as the local file name and skips the music-detail lookup in run.
		 */
		public ImageLoadThread(String imageId, String imageUrl) {
			this.imageId = imageId;
			this.imageUrl = imageUrl;
		}

		@Override
		public void run() {
			// Without an id, it resolves one from the Music, or from musicId, through a network
			// call on this thread.
			if (imageId == null) {
				try {
					if (music != null) {
						musicId = music.getId();
					}
					if (musicId != null && !musicId.isEmpty()) {
						MusicDetail musicDetail = HttpHelper
								.getMusicDetail(musicId);
						imageUrl = musicDetail.getAlbumimg();
						imageId = musicDetail.getAlbumid();
						// Tells the caller's handler that the album id is known, passing it as the
						// message object.
						if (handler != null) {
							Message m = new Message();
							m.what = UpnpPlayerActivity.SHOW_SHARE_MENU;
							m.obj = imageId;
							handler.sendMessage(m);
						}
						if (music != null) {
							music.setAlbumId(imageId);
							music.setImage(imageUrl);
						}
					}
				} catch (JSONException e) {
					DfimLog.e(e.getMessage());
				}
			}

			// If no id could be resolved, nothing is downloaded or saved.
			if (imageId != null) {
				// An existing file is kept, so each album image is fetched and written at most
				// once.
				if (!isImageExists(imageId)) {
					if (loadedImage == null) {
						loadedImage = getWxShareBitmap(imageUrl);
					}
					if (loadedImage != null) {
						loadedImage = createScaledBitmap(loadedImage);
						saveImage(loadedImage, imageId);
					}
				}
			}
		}
	}

	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Shared by all listener instances and synchronized, since load callbacks may run on
		 * different threads.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The fade-in runs only the first time a URI is shown during the process's life;
				// later loads show it at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					DfimLog.d(TAG, "imageUri=" + imageUri);
					FadeInBitmapDisplayer.animate(imageView, 10);
					displayedImages.add(imageUri);
				}
				// Only URIs registered in imageIdsHashMap start a save; the bitmap already loaded
				// is passed on so that it is not downloaded again.
				String imageId = imageIdsHashMap.get(imageUri);
				if (imageId != null && !imageId.isEmpty()) {
					startLoadImageThread(loadedImage, imageId);
				}
			}
		}
	}

}
