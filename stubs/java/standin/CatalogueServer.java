/*
 * Stand-in for the music API server (the online catalogue): a small HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver) that answers the requests com.lannero.player.api.HttpHelper builds,
 * with JSON in the shapes the app's beans parse. Every answer is computed from the data file
 * stubs/data/catalogue.json (path relative to the project root) and the request; signature,
 * apikey, timestamp, protocolver and terminaltype are ignored. The images the data names (covers,
 * technology logos) are served from stubs/data/images.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannero.player.api.HttpHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Endpoints under <base> = http://127.0.0.1:PORT/musicapi/ws/ :
 * content/artistgroup/list, content/albumgroup/list, content/column/list (top-level arrays);
 * content/artist/list?id=group, content/albumgroup/detail?id=group,
 * content/album/list?type=1|3&id=column|artist, content/pack/list (paged by startitem/maxitems);
 * content/album/detail, content/pack/detail, content/music/detail (?id=);
 * search?type=1|5|10 with the keyword from form or query field key (paged);
 * content/music/listen?id= (a short silent WAV; id is a track id or a KW rid);
 * image/<file> (a PNG of stubs/data/images; the image fields hold these URLs).
 */
public class CatalogueServer {
	public static final String DATA = "stubs/data/catalogue.json";
	public static final String IMAGES = "stubs/data/images";
	private static final String PREFIX = "/musicapi/ws/";

	private static HttpServer server;
	private static ExecutorService executor;
	private static String base;

	private static List<JSONObject> artistGroups, albumGroups, columns, artists, albums, packs;
	private static Map<String, JSONObject> artistById, albumById, packById;
	/** music id -> track {id, name, time, kwid, price, album} in album and disk order */
	private static Map<String, JSONObject> musicById;
	/** KW rids of the tracks that have one (the kwclient stand-in answers listen?id=<rid>) */
	private static java.util.Set<String> kwIds = new java.util.HashSet<String>();

	/** Starts the server on a free port (once) and returns its base address. */
	public static synchronized String start() throws Exception {
		if (server != null)
			return base;
		load(new String(Files.readAllBytes(new File(DATA).toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext(PREFIX, CatalogueServer::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
		return base;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** Writes the base address into the app's server settings file under HttpHelper's key. */
	public static void writeSetting(String propertiesPath) throws Exception {
		File file = new File(propertiesPath);
		file.getParentFile().mkdirs();
		Properties props = new Properties();
		props.setProperty(HttpHelper.SERVER_KEY, base);
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, "catalogue stand-in");
		}
	}

	private static void load(String text) {
		JSONObject data = JSON.parseObject(text);
		for (Object o : data.getJSONArray("series")) {
			JSONObject series = (JSONObject) o;
			JSONObject template = series.getJSONObject("template");
			for (int i = 0; i < series.getIntValue("count"); i++) {
				JSONObject item = (JSONObject) template.clone();
				item.put("id", String.valueOf(series.getLongValue("firstId") + i * series.getLongValue("step")));
				item.put("name", String.format(template.getString("name"), i + 1));
				data.getJSONArray(series.getString("of")).add(item);
			}
		}
		artistGroups = list(data, "artistGroups");
		albumGroups = list(data, "albumGroups");
		columns = list(data, "columns");
		artists = list(data, "artists");
		albums = list(data, "albums");
		packs = list(data, "packs");
		artistById = index(artists);
		albumById = index(albums);
		packById = index(packs);
		musicById = new LinkedHashMap<String, JSONObject>();
		for (JSONObject album : albums) {
			int seq = 0;
			for (Object disk : album.getJSONArray("disks")) {
				for (Object t : ((JSONObject) disk).getJSONArray("tracks")) {
					JSONArray track = (JSONArray) t;
					JSONObject music = new JSONObject();
					music.put("id", String.valueOf(Long.parseLong(album.getString("id")) + ++seq));
					music.put("name", track.getString(0));
					music.put("time", track.getString(1));
					music.put("kwid", track.size() > 2 ? track.getString(2) : "0");
					if (!music.getString("kwid").equals("0"))
						kwIds.add(music.getString("kwid"));
					// a track's own price, else its album's
					music.put("price", track.size() > 3 ? track.getString(3) : album.getOrDefault("price", "0"));
					music.put("album", album);
					musicById.put(music.getString("id"), music);
				}
			}
		}
	}

	private static List<JSONObject> list(JSONObject data, String key) {
		return data.getJSONArray(key).toJavaList(JSONObject.class);
	}

	private static Map<String, JSONObject> index(List<JSONObject> items) {
		Map<String, JSONObject> map = new HashMap<String, JSONObject>();
		for (JSONObject item : items)
			map.put(item.getString("id"), item);
		return map;
	}

	private static void handle(HttpExchange exchange) throws java.io.IOException {
		int code = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			Map<String, String> params = params(exchange);
			String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
			// image/<file>: a file of the images folder, by a plain name
			File image = new File(IMAGES, path.substring(path.lastIndexOf('/') + 1));
			if (path.equals("content/music/listen") && (musicById.containsKey(params.get("id")) || kwIds.contains(params.get("id")))) {
				body = silentWav();
				type = "audio/wav";
			} else if (path.matches("image/[\\w-]+\\.png") && image.isFile()) {
				body = Files.readAllBytes(image.toPath());
				type = "image/png";
			} else {
				Object answer = answer(path, params);
				if (answer == null) {
					code = 404;
					answer = new JSONObject();
				}
				body = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			body = ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** Query parameters, then form fields of a POST body (form wins). */
	private static Map<String, String> params(HttpExchange exchange) throws java.io.IOException {
		Map<String, String> params = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			bytes.write(buffer, 0, n);
		parse(bytes.toString("UTF-8"), params);
		return params;
	}

	private static void parse(String query, Map<String, String> params) {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static Object answer(String path, Map<String, String> p) {
		String id = p.get("id");
		switch (path) {
		case "content/artistgroup/list":
			return pick(artistGroups, "id", "name");
		case "content/albumgroup/list":
			return pick(albumGroups, "id", "name");
		case "content/column/list":
			return pick(columns, "id", "name", "type");
		case "content/artist/list": {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject artist : artists)
				if (artist.getJSONArray("groups").contains(id))
					found.add(artistJson(artist));
			return paged(found, p, "list", "total");
		}
		case "content/albumgroup/detail":
			return paged(albumItems("groups", id), p, "list", "total");
		case "content/album/list": {
			List<JSONObject> found = new ArrayList<JSONObject>();
			if ("1".equals(p.get("type")))
				found = albumItems("columns", id);
			else if ("3".equals(p.get("type")))
				for (JSONObject album : albums)
					if (album.getString("artist").equals(id))
						found.add(albumItem(album));
			JSONObject answer = paged(found, p, "album", "total");
			answer.put("gerentotal", answer.getString("total"));
			answer.put("num", String.valueOf(answer.getJSONArray("album").size()));
			return answer;
		}
		case "content/pack/list": {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject pack : packs) {
				JSONObject item = pick(pack, "id", "name");
				item.put("smallimg", image(pack, "cover"));
				item.put("bigimg", image(pack, "cover"));
				item.put("trackstotal", String.valueOf(pack.getJSONArray("tracks").size()));
				found.add(item);
			}
			JSONObject answer = paged(found, p, "packs", "total");
			answer.put("itemnum", String.valueOf(answer.getJSONArray("packs").size()));
			return answer;
		}
		case "content/pack/detail":
			return packById.containsKey(id) ? packDetail(packById.get(id)) : null;
		case "content/album/detail":
			return albumById.containsKey(id) ? albumDetail(albumById.get(id)) : null;
		case "content/music/detail":
			return musicById.containsKey(id) ? musicDetail(musicById.get(id)) : null;
		case "search":
			return search(p);
		default:
			return null;
		}
	}

	/** The items from startitem, at most maxitems of them, under listKey; the count under totalKey. */
	private static JSONObject paged(List<JSONObject> items, Map<String, String> p, String listKey, String totalKey) {
		int start = Math.min(number(p.get("startitem"), 0), items.size());
		int end = Math.min(start + number(p.get("maxitems"), items.size()), items.size());
		JSONObject answer = new JSONObject();
		answer.put(totalKey, String.valueOf(items.size()));
		answer.put(listKey, new JSONArray(new ArrayList<Object>(items.subList(start, end))));
		return answer;
	}

	private static int number(String s, int empty) {
		return s == null || s.isEmpty() ? empty : Math.max(0, Integer.parseInt(s));
	}

	private static List<JSONObject> pick(List<JSONObject> items, String... keys) {
		List<JSONObject> picked = new ArrayList<JSONObject>();
		for (JSONObject item : items)
			picked.add(pick(item, keys));
		return picked;
	}

	private static JSONObject pick(JSONObject item, String... keys) {
		JSONObject picked = new JSONObject();
		for (String key : keys)
			picked.put(key, item.getString(key));
		return picked;
	}

	/** The URL of the image the item names under key, or "" if it names none. */
	private static String image(JSONObject item, String key) {
		return item.containsKey(key) ? base + "image/" + item.getString(key) : "";
	}

	private static String artistName(JSONObject album) {
		return artistById.get(album.getString("artist")).getString("name");
	}

	private static JSONObject artistJson(JSONObject artist) {
		int count = 0;
		for (JSONObject album : albums)
			if (album.getString("artist").equals(artist.getString("id")))
				count++;
		JSONObject json = pick(artist, "id", "name");
		json.put("smallimg", image(artist, "cover"));
		json.put("albumcount", String.valueOf(count));
		return json;
	}

	/**
	 * Album items of the albums whose list under key (groups or columns) holds id; an empty id
	 * names no group or column: all albums (ColumnList asks for column "").
	 */
	private static List<JSONObject> albumItems(String key, String id) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject album : albums)
			if ("".equals(id) || album.getJSONArray(key).contains(id))
				found.add(albumItem(album));
		return found;
	}

	private static JSONObject albumItem(JSONObject album) {
		JSONObject item = pick(album, "id", "name");
		item.put("cn_name", album.getString("name"));
		item.put("smallimg", image(album, "cover"));
		item.put("artist", artistName(album));
		return item;
	}

	private static JSONObject albumDetail(JSONObject album) {
		JSONObject detail = pick(album, "name", "introduction", "publishtime", "companyname");
		detail.put("artists", artistName(album));
		for (String key : new String[] { "language", "state", "size", "score", "playtime", "quality" })
			detail.put(key, "");
		detail.put("bigimg", image(album, "cover"));
		detail.put("smallimg", image(album, "cover"));
		detail.put("technology", image(album, "technology"));
		detail.put("reference", album.getOrDefault("reference", ""));
		detail.put("price", album.getOrDefault("price", "0"));
		detail.put("isfullflac", "0");
		detail.put("kwid", "0");
		JSONArray disks = new JSONArray();
		String prefix = album.getString("id");
		int seq = 0;
		for (Object o : album.getJSONArray("disks")) {
			JSONObject disk = (JSONObject) o;
			JSONArray musics = new JSONArray();
			for (int i = 0; i < disk.getJSONArray("tracks").size(); i++)
				musics.add(musicJson(musicById.get(String.valueOf(Long.parseLong(prefix) + ++seq))));
			JSONObject diskJson = new JSONObject();
			diskJson.put("id", prefix + "-" + (disks.size() + 1));
			diskJson.put("name", disk.getString("name"));
			diskJson.put("musics", musics);
			disks.add(diskJson);
		}
		detail.put("musiccount", String.valueOf(seq));
		detail.put("disks", disks);
		return detail;
	}

	private static JSONObject packDetail(JSONObject pack) {
		JSONObject detail = pick(pack, "id", "name", "introduction");
		JSONArray musics = new JSONArray();
		for (Object id : pack.getJSONArray("tracks"))
			musics.add(musicJson(musicById.get(id)));
		detail.put("smallimg", image(pack, "cover"));
		detail.put("bigimg", image(pack, "cover"));
		detail.put("price", pack.getOrDefault("price", "0"));
		detail.put("reference", "");
		detail.put("trackstotal", String.valueOf(musics.size()));
		detail.put("musics", musics);
		return detail;
	}

	/** A track as the album and pack details list it (OnlineMusics). */
	private static JSONObject musicJson(JSONObject music) {
		JSONObject album = music.getJSONObject("album");
		JSONObject json = pick(music, "id", "name");
		json.put("state", "1");
		json.put("albumid", album.getString("id"));
		json.put("albumname", album.getString("name"));
		json.put("albumimg", image(album, "cover"));
		json.put("price", music.getString("price"));
		json.put("artistid", album.getString("artist"));
		json.put("artist", artistName(album));
		json.put("totaltime", music.getString("time"));
		json.put("playurl", "");
		json.put("testurl", listenUrl(music));
		json.put("kwid", music.getString("kwid"));
		json.put("isFlac", "0");
		return json;
	}

	/** Read by MusicDetail (org.json) and SingleMusicDetail (fastjson). */
	private static JSONObject musicDetail(JSONObject music) {
		JSONObject album = music.getJSONObject("album");
		JSONObject json = pick(music, "id", "name");
		json.put("language", "");
		json.put("state", "1");
		json.put("smallimg", image(album, "cover"));
		json.put("flacAvail", "0");
		json.put("mp3Avail", "1");
		json.put("albumid", album.getString("id"));
		json.put("albumname", album.getString("name"));
		json.put("albumimg", image(album, "cover"));
		json.put("publishtime", album.getString("publishtime"));
		json.put("artistid", album.getString("artist"));
		json.put("artistname", artistName(album));
		json.put("companyname", album.getString("companyname"));
		json.put("playtimes", "00:" + music.getString("time")); // HH:MM:SS, as the box player parses it
		json.put("technology", image(album, "technology"));
		json.put("listenurl", listenUrl(music));
		json.put("lyrics", "");
		json.put("price", music.getString("price"));
		json.put("score", "");
		json.put("kwid", music.getString("kwid"));
		return json;
	}

	private static String listenUrl(JSONObject music) {
		return base + "content/music/listen?id=" + music.getString("id");
	}

	/** type 1 albums, 5 tracks, 10 artists whose name (or artist's name) contains the keyword. */
	private static JSONObject search(Map<String, String> p) {
		String key = p.containsKey("key") ? p.get("key").toLowerCase() : "";
		int type = number(p.get("type"), 0);
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (type == 1) {
			for (JSONObject album : albums) {
				if (!matches(key, album.getString("name"), artistName(album)))
					continue;
				JSONObject item = new JSONObject();
				item.put("contentid", album.getString("id"));
				item.put("name", album.getString("name"));
				item.put("cn_name", album.getString("name"));
				item.put("artistname", artistName(album));
				item.put("artistid", album.getString("artist"));
				item.put("imgurl", image(album, "cover"));
				item.put("type", 1);
				item.put("kwid", "0");
				item.put("isfullflac", "0");
				found.add(item);
			}
		} else if (type == 5) {
			for (JSONObject music : musicById.values()) {
				JSONObject album = music.getJSONObject("album");
				if (!matches(key, music.getString("name"), artistName(album)))
					continue;
				JSONObject item = musicJson(music);
				item.put("contentid", music.getString("id"));
				item.put("artistname", artistName(album));
				item.put("imgurl", image(album, "cover"));
				item.put("type", 5);
				item.put("playtime", music.getString("time"));
				item.put("isflac", "0");
				found.add(item);
			}
		} else if (type == 10) {
			for (JSONObject artist : artists) {
				if (!matches(key, artist.getString("name")))
					continue;
				JSONObject item = new JSONObject();
				item.put("contentid", artist.getString("id"));
				item.put("name", artist.getString("name"));
				item.put("imgurl", image(artist, "cover"));
				item.put("type", 10);
				found.add(item);
			}
		}
		JSONObject answer = paged(found, p, "list", "total");
		answer.put("total", found.size());
		answer.put("itemnum", String.valueOf(answer.getJSONArray("list").size()));
		return answer;
	}

	private static boolean matches(String key, String... texts) {
		for (String text : texts)
			if (text.toLowerCase().contains(key))
				return true;
		return false;
	}

	/** One second of 8 kHz 8-bit mono silence. */
	private static byte[] silentWav() {
		int samples = 8000;
		java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples);
		wav.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
		wav.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
		wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
		while (wav.hasRemaining())
			wav.put((byte) 0x80);
		return wav.array();
	}
}
