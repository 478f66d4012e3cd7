/*
 * Two static helpers for sharing. getHtmlByteArray reads a URL's whole response body into memory
 * through HttpURLConnection, logging the problem and returning null on a non-200 status or on any
 * exception. bmpToByteArray encodes a Bitmap as PNG bytes and can recycle the bitmap afterwards.
 */
package com.lannero.player.ui.share;

import android.graphics.Bitmap;

import com.lannero.player.DfimLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享用的小工具：下载网址内容、位图转字节。
 */
public class Util {
	public static final String TAG = Util.class.getSimpleName();

	/** 下载网址的内容，失败返回null */
	public static byte[] getHtmlByteArray(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.connect();
			// Only 200 counts; any other code, such as 204 or a redirect the connection did not
			// follow, gives null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				DfimLog.e(TAG, "getHtmlByteArray " + url + " code=" + conn.getResponseCode());
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Copies 1 KB at a time until read returns -1; the whole body is held in memory at
			// once.
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			is.close();
			conn.disconnect();
			return baos.toByteArray();
		} catch (Exception e) {
			DfimLog.e(TAG, "getHtmlByteArray " + url + ": " + e.getMessage());
			return null;
		}
	}

	/** 位图压成PNG字节，needRecycle为true时压完回收位图 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// The bitmap is recycled after compress, so the caller must not use bmp again when
			// needRecycle is true.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
