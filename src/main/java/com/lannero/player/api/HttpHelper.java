/*
 * Builds signed request URLs for the music API and runs blocking HTTP calls against them. Each
 * get...Uri method passes a path and alternating key/value pairs to buildUri. buildUri adds the
 * fixed common parameters and a current timestamp, sorts everything by key, signs the joined
 * string with Md5Util and prefixes the configured server. The typed getters and search hand that
 * URL to fetch, which turns a null body from request into a JSONException before the bean's parse
 * method sees it. doHttpGet instead returns null on failure.
 */
package com.lannero.player.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannero.player.AppContext;
import com.lannero.player.DfimLog;
import com.lannero.player.bean.online.Artists;
import com.lannero.player.bean.online.BoutiqueColumnDetail;
import com.lannero.player.bean.online.MusicDetail;
import com.lannero.player.helper.Md5Util;
import com.lannero.player.helper.StringUtils;
import com.lannero.player.helper.properties.PropertiesHelper;
import com.lannero.player.ui.online.search.SearchResult;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 音乐接口的地址与同步请求。
 * 地址形如 <server>content/album/list?apikey=guest&id=..&maxitems=6&protocolver=zx/1.1&startitem=0
 * &terminaltype=10&timestamp=..&type=1&signature=..：参数按字母排序，signature 为排序后参数串的 MD5，放在最后。
 * 服务器地址取自 AppContext.getServerPropertiesName() 文件的 "server" 键。
 */
public class HttpHelper {
	private static final String TAG = HttpHelper.class.getSimpleName();

	/** 服务器设置文件中的地址键，值如 http://127.0.0.1:8080/musicapi/ws/ */
	public static final String SERVER_KEY = "server";
	/**
	 * Used when the server properties file has no server value or has an empty one.
	 */
	private static final String DEFAULT_SERVER = "http://127.0.0.1/musicapi/ws/";
	/**
	 * Applied to both the connect and read timeouts, in milliseconds as HttpURLConnection expects,
	 * so each stage gives up after 20 seconds.
	 */
	private static final int TIMEOUT = 20000;

	private static String getServer() {
		String server = PropertiesHelper.getInstance().readValue(
				AppContext.getMyContext().getServerPropertiesName(), SERVER_KEY);
		return StringUtils.isEmpty(server) ? DEFAULT_SERVER : server;
	}

	/**
	 * 拼接地址：公共参数加上 keyValues（键、值交替），按键排序，最后附上签名
	 */
	private static String buildUri(String path, Object... keyValues) {
		// A TreeMap keeps keys in natural String order, which makes the query, and so the
		// signature, deterministic. A caller key that repeats one of the common keys overwrites
		// it.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("apikey", "guest");
		params.put("protocolver", "zx/1.1");
		params.put("terminaltype", "10");
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		// Pairs are read two at a time, and an odd trailing key with no value is ignored. Values
		// go through String.valueOf, so ints such as start become text and a null value becomes
		// the text null.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
		}
		// Values are appended as given, with no URL encoding. Example: path content/music/detail
		// with id 42 gives apikey=guest&id=42&protocolver=zx/1.1&terminaltype=10&timestamp=<now>.
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (query.length() > 0)
				query.append('&');
			query.append(entry.getKey()).append('=').append(entry.getValue());
		}
		// The signature covers only the sorted query, not the server or path. It is appended after
		// the query, so it is the one parameter out of key order.
		String signature = Md5Util.process(query.toString());
		return getServer() + path + "?" + query + "&signature=" + signature;
	}

	public static String getArtistGroupListUri() {
		return buildUri("content/artistgroup/list");
	}

	public static String getAlbumGroupListUri() {
		return buildUri("content/albumgroup/list");
	}

	public static String getArtistGroupDetailUri(String groupId, int start, int max) {
		// start and max become startitem and maxitems, the offset and page size sent to the
		// server.
		return buildUri("content/artist/list", "id", groupId, "startitem", start, "maxitems", max);
	}

	public static Artists getArtistGroupDetail(String groupId, int start, int max) throws JSONException {
		return Artists.parse(fetch(getArtistGroupDetailUri(groupId, start, max), null));
	}

	public static String getAlbumGroupDetailUri(String groupId, int start, int max) {
		return buildUri("content/albumgroup/detail", "id", groupId, "startitem", start, "maxitems", max);
	}

	/**
	 * type 1：精品栏目的专辑，type 3：歌手的专辑
	 */
	public static String getAlbumListUri(int type, String id, int start, int max) {
		return buildUri("content/album/list", "id", id, "type", type, "startitem", start, "maxitems", max);
	}

	public static String getFocusColumsUri() {
		return buildUri("content/column/list");
	}

	/**
	 * 栏目首页只取前 6 张专辑
	 */
	public static String getFocusColumDetailUri(String columnId) {
		return getAlbumListUri(1, columnId, 0, 6);
	}

	public static BoutiqueColumnDetail getBoutiqueColumnDetail(String columnId, int start, int max) throws JSONException {
		return BoutiqueColumnDetail.parse(fetch(getAlbumListUri(1, columnId, start, max), null));
	}

	public static String getPackListUri(int start, int max) {
		return buildUri("content/pack/list", "startitem", start, "maxitems", max);
	}

	public static String getPackDetailUri(String packId) {
		return buildUri("content/pack/detail", "id", packId);
	}

	public static String getAlbumDetailUri(String albumId) {
		return buildUri("content/album/detail", "id", albumId);
	}

	public static String getMusicDetailUri(String musicId) {
		return buildUri("content/music/detail", "id", musicId);
	}

	public static MusicDetail getMusicDetail(String musicId) throws JSONException {
		return MusicDetail.parse(fetch(getMusicDetailUri(musicId), null));
	}

	/**
	 * 搜索地址，关键字由调用者以 POST 表单字段 key 发送
	 */
	public static String getSearchUri(int type, int start, int max) {
		return buildUri("search", "type", type, "startitem", start, "maxitems", max);
	}

	public static SearchResult search(int type, String keyword, int start, int max) throws JSONException {
		String form;
		try {
			// The keyword travels in the POST body rather than in the signed query, so it is
			// URL-encoded here. An encoding failure, including a null keyword, is rethrown as
			// JSONException so callers handle one exception type.
			form = "key=" + URLEncoder.encode(keyword, "UTF-8");
		} catch (Exception e) {
			throw new JSONException(String.valueOf(e));
		}
		// The non-null form string is what makes request send a POST.
		return SearchResult.parse(fetch(getSearchUri(type, start, max), form), type);
	}

	/**
	 * 同步 GET，失败返回 null
	 */
	public static String doHttpGet(String url) {
		return request(url, null);
	}

	/**
	 * 同步请求；网络失败或无内容时抛出 JSONException
	 */
	private static String fetch(String url, String form) throws JSONException {
		String body = request(url, form);
		if (body == null)
			throw new JSONException("no response from " + url);
		return body;
	}

	/**
	 * form 为 null 时 GET，否则以表单 POST；非 200 或出错返回 null
	 */
	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The body must be written before getResponseCode, which sends the request and
				// reads the status.
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 counts as failure, even another 2xx code.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				DfimLog.e(TAG, "response " + conn.getResponseCode() + " for " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Reads until read returns -1 at end of stream. The whole body is buffered in memory,
			// then decoded as UTF-8.
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			DfimLog.e(TAG, url + " : " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getMyContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means there is no connection at all.
		return info != null && info.isConnected();
	}

	/**
	 * 播放地址：完整的 http(s) 地址原样返回，歌曲 id 转为试听地址，空串表示无可播放
	 */
	public static String generateMusicUrl(String s) {
		// Null or empty input returns an empty string rather than null, so callers can test the
		// result with isEmpty.
		if (StringUtils.isEmpty(s))
			return "";
		if (s.startsWith("http://") || s.startsWith("https://"))
			return s;
		// Any other input is treated as a song id and becomes a signed listen URL, e.g. 123 gives
		// <server>content/music/listen?apikey=guest&id=123&...&signature=...
		return buildUri("content/music/listen", "id", s);
	}
}
