/*
 * Stand-in for the music box device (the "dFiM" box): a UPnP renderer with its own library, on the
 * in-process Cling replacement (org.fourthline.cling.*). Plain stand-in: a RemoteDevice whose
 * manufacturer starts with "union", with the services AVTransport, RenderingControl, BoxControl and
 * CacheControl and the actions and arguments the app calls. Every answer is computed from its state,
 * loaded from stubs/data/box.json (path relative to the project root), and the request; a download
 * (StartCache) fetches what the library lacks from the cloud, the catalogue stand-in. It publishes
 * LastChange events on each change.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.action.ActionArgumentValue;
import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDN;

/**
 * start() loads the data, builds the device and joins the in-JVM network; each call makes a fresh
 * box (same UDN, so it replaces the previous one there). The transport starts STOPPED with nothing
 * set; SetAVTransportURI (xxbox://album|theme|playlist?id=P&musicid=M, xxbox://music?id=M,
 * xxbox://listen?id=X) sets the queue and starts PLAYING. GetTransportInfo answers the UPnP names
 * PLAYING, PAUSED_PLAYBACK, STOPPED.
 */
public class BoxStandIn {
	public static final String DATA = "stubs/data/box.json";

	private static final String IID = "InstanceID";
	private static final String PLAYING = "PLAYING", PAUSED = "PAUSED_PLAYBACK", STOPPED = "STOPPED";
	private static final List<String> PLAY_MODES = Arrays.asList("NORMAL", "REPEAT_ONE", "REPEAT_ALL", "RANDOM");
	private static final List<String> CACHE_KINDS = Arrays.asList("music", "album", "theme");

	// track ends of every box are timed on one daemon thread
	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "box-standin");
		t.setDaemon(true);
		return t;
	});

	private final RemoteDevice device;
	private final Service avTransport, renderingControl, boxControl;

	// library, in "date-" order; albums, themes and playlists list their track ids in children
	private final Map<String, JSONObject> music = new LinkedHashMap<>(), albums = new LinkedHashMap<>(),
			themes = new LinkedHashMap<>(), playlists = new LinkedHashMap<>();
	private final Map<String, Map<String, JSONObject>> tables = new HashMap<>();
	private final Map<String, List<String>> children = new HashMap<>();
	private final JSONObject version;
	private final boolean wxLogin;
	private final long cacheMillis;
	private final Map<String, Long> jobs = new HashMap<>(); // media id -> start of its cache job
	private final List<String> cacheUris = new ArrayList<>();
	private final Random random = new Random();

	private int volume;
	private String playMode;
	private String transportState = STOPPED;
	private String currentURI = "", kind, parentId;
	private List<String> queue = Collections.emptyList();
	private int index;
	private long positionMs, playingSince;
	private ScheduledFuture<?> trackEnd;

	public static BoxStandIn start() throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
		BoxStandIn box = new BoxStandIn(JSON.parseObject(text, Feature.OrderedField));
		AndroidUpnpServiceImpl.join(box.device);
		return box;
	}

	/** Leaves the network (the registry's listeners are told) and stops the transport clock. */
	public synchronized void stop() {
		AndroidUpnpServiceImpl.leave(device);
		if (trackEnd != null) {
			trackEnd.cancel(false);
		}
	}

	private BoxStandIn(JSONObject data) {
		for (Object a : data.getJSONArray("albums")) {
			addAlbum((JSONObject) a);
		}
		for (Object o : data.getJSONArray("series")) {
			JSONObject series = (JSONObject) o;
			long id = series.getLongValue("firstId");
			for (int i = 1; i <= series.getIntValue("count"); i++, id += series.getLongValue("step")) {
				JSONObject album = JSON.parseObject(series.getJSONObject("album").toJSONString().replace("%d", String.valueOf(i)), Feature.OrderedField);
				album.put("id", String.valueOf(id));
				addAlbum(album);
			}
		}
		addLists(data.getJSONArray("themes"), themes);
		addLists(data.getJSONArray("playlists"), playlists);
		tables.put("allmusic", music);
		tables.put("music", music);
		tables.put("album", albums);
		tables.put("theme", themes);
		tables.put("playlist", playlists);
		version = data.getJSONObject("version");
		wxLogin = data.getBooleanValue("wxLogin");
		cacheMillis = data.getLongValue("cacheSeconds") * 1000;
		volume = data.getIntValue("volume");
		playMode = data.getString("playMode");

		avTransport = service("AVTransport", this::transport,
				action("SetAVTransportURI", "InstanceID CurrentURI CurrentURIMetaData", ""),
				action("Play", "InstanceID Speed", ""), action("Pause", IID, ""), action("Stop", IID, ""),
				action("Next", IID, ""), action("Previous", IID, ""),
				action("Seek", "InstanceID Unit Target", ""), action("SetPlayMode", "InstanceID NewPlayMode", ""),
				action("GetTransportSettings", IID, "PlayMode"), action("GetTransportInfo", IID, "CurrentTransportState"),
				action("GetPositionInfo", IID, "TrackDuration TrackURI RelTime"));
		renderingControl = service("RenderingControl", this::rendering,
				action("GetVolume", "InstanceID Channel", "CurrentVolume"), action("SetVolume", "InstanceID Channel DesiredVolume", ""));
		boxControl = service("BoxControl", this::box,
				action("GetVersion", "", "Json"), action("BrowseResource", "Json", "Json"), action("EditPlaylistMusic", "Json", ""));
		Service cacheControl = service("CacheControl", this::cache,
				action("StartCache", "CacheURI", ""), action("ClearCache", "CacheURI", ""), action("isWxLogin", "", "Flag"));
		device = new RemoteDevice(new RemoteDeviceIdentity(new UDN(data.getString("udn")), null),
				new DeviceDetails(data.getString("friendlyName"), new ManufacturerDetails(data.getString("manufacturer"))),
				avTransport, renderingControl, boxControl, cacheControl);
	}

	/** Tracks get the album id plus 1, 2, ... and the album's artist, cover and state. */
	private void addAlbum(JSONObject a) {
		String id = a.getString("id");
		a.put("state", a.containsKey("state") ? a.getString("state") : "buffered");
		a.put("albumcovers", image(a.getString("albumcovers")));
		List<String> ids = new ArrayList<>();
		JSONArray tracks = (JSONArray) a.remove("tracks");
		for (int j = 0; j < tracks.size(); j++) {
			JSONObject m = track(String.valueOf(Long.parseLong(id) + j + 1), tracks.getJSONArray(j).getString(0),
					tracks.getJSONArray(j).getString(1), a);
			music.put(m.getString("id"), m);
			ids.add(m.getString("id"));
		}
		albums.put(id, a);
		children.put(id, ids);
	}

	/** A track as the library holds it, with its album's artist, cover and state. */
	private static JSONObject track(String id, String name, String playtime, JSONObject album) {
		JSONObject m = new JSONObject(true);
		m.put("id", id);
		m.put("musicname", name);
		m.put("artistname", album.getString("artistname"));
		m.put("artistid", album.getString("artistids"));
		m.put("albumid", album.getString("id"));
		m.put("albumname", album.getString("albumname"));
		m.put("playtime", playtime);
		m.put("image", album.getString("albumcovers"));
		m.put("state", album.getString("state"));
		return m;
	}

	private void addLists(JSONArray items, Map<String, JSONObject> table) {
		for (Object o : items) {
			JSONObject item = (JSONObject) o;
			children.put(item.getString("id"), new ArrayList<>(((JSONArray) item.remove("music")).toJavaList(String.class)));
			item.put("state", "buffered");
			if (item.containsKey("bigimg")) {
				item.put("bigimg", image(item.getString("bigimg")));
			}
			table.put(item.getString("id"), item);
		}
	}

	private static Action action(String name, String in, String out) {
		return new Action(name, in.isEmpty() ? new String[0] : in.split(" "), out.isEmpty() ? new String[0] : out.split(" "));
	}

	/** Actions run one at a time; a request the box cannot read is refused as Invalid Args. */
	private Service service(String type, Service.ActionExecutor executor, Action... actions) {
		Service service = new Service(new ServiceType(type), actions);
		service.setExecutor(inv -> {
			synchronized (this) {
				try {
					executor.execute(inv);
				} catch (RuntimeException e) {
					throw new ActionException(402, "Invalid Args: " + e.getMessage());
				}
			}
		});
		return service;
	}

	private static String in(ActionInvocation inv, String name) throws ActionException {
		ActionArgumentValue value = inv.getInput(name);
		if (value == null) {
			throw new ActionException(402, "Invalid Args: no " + name);
		}
		return value.toString();
	}

	// ---------------------------------------------------------------- AVTransport

	private void transport(ActionInvocation inv) throws ActionException {
		if (!"0".equals(in(inv, IID))) {
			throw new ActionException(718, "Invalid InstanceID");
		}
		String name = inv.getAction().getName();
		if (name.startsWith("Get")) {
			if (name.equals("GetTransportSettings")) {
				inv.setOutput("PlayMode", playMode);
			} else if (name.equals("GetTransportInfo")) {
				inv.setOutput("CurrentTransportState", transportState);
			} else {
				inv.setOutput("TrackDuration", time(duration()));
				inv.setOutput("TrackURI", trackURI());
				inv.setOutput("RelTime", time(position()));
			}
			return;
		}
		if (name.equals("SetAVTransportURI")) {
			setURI(in(inv, "CurrentURI"));
		} else if (name.equals("SetPlayMode")) {
			String mode = in(inv, "NewPlayMode");
			if (!PLAY_MODES.contains(mode)) {
				throw new ActionException(712, "Play mode not supported: " + mode);
			}
			playMode = mode;
		} else if (queue.isEmpty()) {
			throw new ActionException(701, "Transition not available");
		} else if (name.equals("Play")) {
			play(index, position());
		} else if (name.equals("Pause")) {
			if (!transportState.equals(PLAYING)) {
				throw new ActionException(701, "Transition not available");
			}
			positionMs = position();
			transportState = PAUSED;
		} else if (name.equals("Stop")) {
			positionMs = 0;
			transportState = STOPPED;
		} else if (name.equals("Seek")) {
			seek(in(inv, "Unit"), in(inv, "Target"));
		} else {
			// Next / Previous keep the transport state
			index = step(name.equals("Next") ? 1 : -1, false);
			positionMs = 0;
			playingSince = System.currentTimeMillis();
		}
		changed();
	}

	/** The queue is the parent's tracks, all music for music?id=, or the one online track of listen. */
	private void setURI(String uri) throws ActionException {
		String newKind = kind(uri), id = param(uri, "id"), start = param(uri, "musicid");
		List<String> newQueue = null;
		boolean box = uri.startsWith("xxbox://");
		if (box && newKind.equals("music")) {
			newQueue = new ArrayList<>(music.keySet());
			start = id;
		} else if (box && newKind.equals("listen") && id != null) {
			newQueue = Collections.singletonList(id);
		} else if (box && Arrays.asList("album", "theme", "playlist").contains(newKind) && tables.get(newKind).containsKey(id)) {
			newQueue = children.get(id);
		}
		int i = newQueue == null ? -1 : start == null ? 0 : newQueue.indexOf(start);
		if (i < 0 || newQueue.isEmpty()) {
			throw new ActionException(716, "Resource not found: " + uri);
		}
		currentURI = uri;
		kind = newKind;
		parentId = id;
		queue = new ArrayList<>(newQueue);
		play(i, 0);
	}

	private void play(int newIndex, long fromMs) {
		index = newIndex;
		positionMs = fromMs;
		playingSince = System.currentTimeMillis();
		transportState = PLAYING;
	}

	/** Target "H:MM:SS", as REL_TIME has it. */
	private void seek(String unit, String target) throws ActionException {
		if (!unit.equals("REL_TIME")) {
			throw new ActionException(710, "Seek mode not supported: " + unit);
		}
		if (target.split(":").length != 3) {
			throw new ActionException(711, "Illegal seek target: " + target);
		}
		long ms = 0;
		try {
			for (String part : target.split(":")) {
				ms = ms * 60 + Long.parseLong(part.trim());
			}
		} catch (NumberFormatException e) {
			throw new ActionException(711, "Illegal seek target: " + target);
		}
		ms *= 1000;
		if (ms < 0 || (duration() > 0 && ms > duration())) {
			throw new ActionException(711, "Illegal seek target: " + target);
		}
		positionMs = ms;
		playingSince = System.currentTimeMillis();
	}

	/** Next index by play mode; -1 when an automatic advance in NORMAL mode runs off the end. */
	private int step(int direction, boolean auto) {
		int n = queue.size(), i = index + direction;
		if (auto && playMode.equals("REPEAT_ONE")) {
			return index;
		} else if (playMode.equals("RANDOM")) {
			return random.nextInt(n);
		} else if (i >= 0 && i < n) {
			return i;
		}
		return auto && playMode.equals("NORMAL") ? -1 : (i + n) % n;
	}

	/** On the timer thread when the playing track should be over. */
	private synchronized void trackEnded() {
		if (!transportState.equals(PLAYING) || position() < duration()) {
			return; // the transport changed since this was timed
		}
		int next = step(1, true);
		if (next < 0) {
			positionMs = 0;
			transportState = STOPPED;
		} else {
			play(next, 0);
		}
		changed();
	}

	/** Times the end of the playing track and tells the subscribers. */
	private void changed() {
		if (trackEnd != null) {
			trackEnd.cancel(false);
		}
		if (transportState.equals(PLAYING) && duration() > 0) {
			trackEnd = timer.schedule(this::trackEnded, duration() - position(), TimeUnit.MILLISECONDS);
		}
		avTransport.publish("LastChange", "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/AVT/\"><InstanceID val=\"0\">"
				+ "<TransportState val=\"" + transportState + "\"/>"
				+ "<CurrentTrackURI val=\"" + trackURI().replace("&", "&amp;") + "\"/>"
				+ "<CurrentPlayMode val=\"" + playMode + "\"/>"
				+ "<CurrentTrackDuration val=\"" + time(duration()) + "\"/></InstanceID></Event>");
	}

	/** 0 when nothing is set or the track is not in the library (an online one). */
	private long duration() {
		JSONObject m = queue.isEmpty() ? null : music.get(queue.get(index));
		if (m == null) {
			return 0;
		}
		long s = 0;
		for (String part : m.getString("playtime").split(":")) {
			s = s * 60 + Long.parseLong(part);
		}
		return s * 1000;
	}

	private long position() {
		long ms = positionMs + (transportState.equals(PLAYING) ? System.currentTimeMillis() - playingSince : 0);
		return duration() > 0 ? Math.min(ms, duration()) : ms;
	}

	/** The current URI with the playing track in it: what UpnpPlayer.parseCurrentTrackURI reads. */
	private String trackURI() {
		if (queue.isEmpty()) {
			return "";
		}
		String id = queue.get(index);
		if (kind.equals("music") || kind.equals("listen")) {
			return "xxbox://" + kind + "?id=" + id;
		}
		return "xxbox://" + kind + "?id=" + parentId + "&musicid=" + id;
	}

	private static String time(long ms) {
		long s = ms / 1000;
		return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	// ---------------------------------------------------------------- RenderingControl

	private void rendering(ActionInvocation inv) throws ActionException {
		if (!"0".equals(in(inv, IID))) {
			throw new ActionException(718, "Invalid InstanceID");
		}
		if (inv.getAction().getName().equals("GetVolume")) {
			inv.setOutput("CurrentVolume", String.valueOf(volume));
			return;
		}
		int v = Integer.parseInt(in(inv, "DesiredVolume"));
		if (v < 0 || v > 100) {
			throw new ActionException(601, "Argument Value Out of Range: " + v);
		}
		volume = v;
		renderingControl.publish("LastChange", "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/RCS/\"><InstanceID val=\"0\">"
				+ "<Volume channel=\"Master\" val=\"" + volume + "\"/></InstanceID></Event>");
	}

	// ---------------------------------------------------------------- BoxControl

	private void box(ActionInvocation inv) throws ActionException {
		String name = inv.getAction().getName();
		if (name.equals("GetVersion")) {
			inv.setOutput("Json", version.toJSONString());
		} else if (name.equals("BrowseResource")) {
			inv.setOutput("Json", browse(JSON.parseObject(in(inv, "Json"))));
		} else {
			editPlaylist(JSON.parseObject(in(inv, "Json")));
		}
	}

	/**
	 * resourceUri cache://allmusic|album|theme|playlist (paged by startItem and itemNums) or
	 * cache://music|album|theme|playlist?id=X; isreturnChild "1" adds each item's tracks as "music".
	 */
	private String browse(JSONObject request) throws ActionException {
		String uri = request.getString("resourceUri"), id = param(uri, "id");
		String type = kind(uri).equals("allmusic") ? "music" : kind(uri);
		Map<String, JSONObject> table = uri.startsWith("cache://") ? tables.get(type) : null;
		if (table == null || (id != null && !table.containsKey(id))) {
			throw new ActionException(701, "No such object: " + uri);
		}
		List<JSONObject> items = new ArrayList<>(id == null ? table.values() : Collections.singletonList(table.get(id)));
		int start = Math.max(0, request.getIntValue("startItem"));
		int end = Math.min(items.size(), start + request.getIntValue("itemNums"));
		JSONArray page = new JSONArray();
		for (int i = start; i < end; i++) {
			page.add(item(items.get(i), "1".equals(request.getString("isreturnChild"))));
		}
		JSONObject data = new JSONObject(true);
		data.put("total", String.valueOf(items.size()));
		data.put(type, page);
		JSONObject result = new JSONObject(true);
		result.put("resourceUri", uri);
		result.put("dataType", type);
		result.put("totalmusic", String.valueOf(music.size()));
		result.put("data", data);
		return result.toJSONString();
	}

	/** A library entry as the app reads it: the state now, and the track counts of a list. */
	private JSONObject item(JSONObject media, boolean withChildren) {
		JSONObject item = new JSONObject(true);
		item.putAll(media);
		item.put("state", state(media.getString("id"), media.getString("state")));
		List<String> ids = children.get(media.getString("id"));
		if (ids != null) {
			JSONArray tracks = new JSONArray();
			int finished = 0;
			for (String id : ids) {
				JSONObject track = item(music.get(id), false);
				finished += track.getString("state").equals("buffered") ? 1 : 0;
				tracks.add(track);
			}
			item.put("totaltracks", String.valueOf(ids.size()));
			item.put("finishtracks", String.valueOf(finished));
			if (withChildren) {
				item.put("music", tracks);
			}
		}
		return item;
	}

	/** {"option":"add","musicids":"id1,id2","playlistid":"1"}; added tracks go first. */
	private void editPlaylist(JSONObject request) throws ActionException {
		List<String> list = playlists.containsKey(request.getString("playlistid")) ? children.get(request.getString("playlistid")) : null;
		List<String> ids = Arrays.asList(request.getString("musicids").split(","));
		if (list == null || !music.keySet().containsAll(ids)) {
			throw new ActionException(701, "No such object: " + request);
		}
		if (!request.getString("option").equals("add")) {
			throw new ActionException(402, "Invalid Args: " + request);
		}
		for (String id : ids) {
			if (!list.contains(id)) {
				list.add(0, id);
			}
		}
	}

	// ---------------------------------------------------------------- CacheControl

	private void cache(ActionInvocation inv) throws ActionException {
		String name = inv.getAction().getName();
		if (name.equals("isWxLogin")) {
			inv.setOutput("Flag", wxLogin ? "1" : "0");
			return;
		}
		String uri = in(inv, "CacheURI"), type = kind(uri), id = param(uri, "id");
		if (!uri.startsWith("cache://") || !CACHE_KINDS.contains(type) || id == null) {
			throw new ActionException(402, "Invalid Args: " + uri);
		}
		if (name.equals("StartCache")) {
			fetch(type, id);
			cacheUris.add(uri);
			if (type.equals("album")) {
				hassyn("1", id, 5);
			}
			return;
		}
		if (tables.get(type).remove(id) == null) {
			throw new ActionException(701, "No such object: " + uri);
		}
		// a deleted album takes its tracks along; tracks leave every list that holds them
		List<String> gone = type.equals("music") ? Collections.singletonList(id) : children.remove(id);
		if (type.equals("album")) {
			music.keySet().removeAll(gone);
		}
		if (!type.equals("theme")) {
			for (List<String> list : children.values()) {
				list.removeAll(gone);
			}
		}
		hassyn(type.equals("album") ? "1" : type.equals("music") ? "5" : "15", id, 1);
	}

	/**
	 * What the library lacks of a track, album or pack (theme) comes from the cloud: the catalogue
	 * stand-in at the address in the system property box.cloud. Each track goes into its album
	 * (made if missing); new entries come first (the library is in "date-" order) and get a cache
	 * job each.
	 */
	private void fetch(String type, String id) throws ActionException {
		JSONObject detail = cloud(type.equals("theme") ? "pack" : type, id);
		List<JSONObject> tracks = new ArrayList<>();
		if (type.equals("music")) {
			tracks.add(detail);
		} else if (type.equals("theme")) {
			tracks.addAll(detail.getJSONArray("musics").toJavaList(JSONObject.class));
		} else {
			for (Object disk : detail.getJSONArray("disks")) {
				tracks.addAll(((JSONObject) disk).getJSONArray("musics").toJavaList(JSONObject.class));
			}
		}
		long now = System.currentTimeMillis();
		Map<String, JSONObject> newAlbums = new LinkedHashMap<>(), newMusic = new LinkedHashMap<>();
		for (JSONObject t : tracks) {
			String albumId = t.getString("albumid"), musicId = t.getString("id");
			JSONObject album = albums.containsKey(albumId) ? albums.get(albumId) : newAlbums.get(albumId);
			if (album == null) {
				album = new JSONObject(true);
				album.put("id", albumId);
				album.put("albumname", t.getString("albumname"));
				album.put("artistname", t.containsKey("artistname") ? t.getString("artistname") : t.getString("artist"));
				album.put("artistids", t.getString("artistid"));
				album.put("albumcovers", t.getString("albumimg"));
				album.put("typeid", "1");
				album.put("state", "buffered");
				newAlbums.put(albumId, album);
				children.put(albumId, new ArrayList<>());
			}
			if (!music.containsKey(musicId) && !newMusic.containsKey(musicId)) {
				String time = t.containsKey("playtimes") ? t.getString("playtimes") : t.getString("totaltime");
				newMusic.put(musicId, track(musicId, t.getString("name"), time.split(":").length == 2 ? "00:" + time : time, album));
				children.get(albumId).add(musicId);
				jobs.put(musicId, now);
				jobs.put(albumId, now);
			}
		}
		if (type.equals("theme") && !themes.containsKey(id)) {
			JSONObject theme = new JSONObject(true);
			theme.put("id", id);
			theme.put("name", detail.getString("name"));
			theme.put("bigimg", detail.getString("bigimg"));
			theme.put("state", "buffered");
			List<String> ids = new ArrayList<>();
			for (JSONObject t : tracks) {
				ids.add(t.getString("id"));
			}
			children.put(id, ids);
			putFirst(themes, Collections.singletonMap(id, theme));
			jobs.put(id, now);
		}
		putFirst(albums, newAlbums);
		putFirst(music, newMusic);
	}

	/** GET content/<kind>/detail?id= of the cloud; what it doesn't know is no such object. */
	private static JSONObject cloud(String kind, String id) throws ActionException {
		try (InputStream in = new URL(System.getProperty("box.cloud", "") + "content/" + kind + "/detail?id=" + id).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
		} catch (IOException e) {
			throw new ActionException(701, "No such object: " + kind + " " + id + " (" + e + ")");
		}
	}

	/** The URL of an image the cloud serves, or "" for none. */
	private static String image(String name) {
		return name.isEmpty() ? "" : System.getProperty("box.cloud", "") + "image/" + name;
	}

	private static void putFirst(Map<String, JSONObject> table, Map<String, JSONObject> first) {
		Map<String, JSONObject> rest = new LinkedHashMap<>(table);
		table.clear();
		table.putAll(first);
		table.putAll(rest);
	}

	/** BoxControl sync event: type 1 album, 5 music, 15 theme; oper 1 delete, 5 add. */
	private void hassyn(String type, String ids, int oper) {
		boxControl.publish("LastChange", "<Event><InstanceID val=\"0\"><Hassyn val=\"cloudchange:type:" + type
				+ ",ids:" + ids + ",oper:" + oper + "\"/></InstanceID></Event>");
	}

	/** pending for the first half of a cache job, download for the second, then buffered */
	private String state(String id, String stored) {
		Long start = jobs.get(id);
		if (start == null) {
			return stored;
		}
		long t = System.currentTimeMillis() - start;
		return t >= cacheMillis ? "buffered" : t >= cacheMillis / 2 ? "download" : "pending";
	}

	/** "cache://album?id=1" -> "album" */
	private static String kind(String uri) {
		int start = uri.indexOf("://") + 3, query = uri.indexOf('?');
		return uri.substring(start, query < 0 ? uri.length() : query);
	}

	private static String param(String uri, String name) {
		int query = uri.indexOf('?');
		for (String p : query < 0 ? new String[0] : uri.substring(query + 1).split("&")) {
			if (p.startsWith(name + "=")) {
				return p.substring(name.length() + 1);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- what tests look at

	public RemoteDevice getDevice() {
		return device;
	}

	public synchronized String getTransportState() {
		return transportState;
	}

	/** as last set by SetAVTransportURI */
	public synchronized String getCurrentURI() {
		return currentURI;
	}

	/** the current URI with the playing track's id, as GetPositionInfo answers it */
	public synchronized String getTrackURI() {
		return trackURI();
	}

	/** "HH:MM:SS" */
	public synchronized String getRelTime() {
		return time(position());
	}

	public synchronized int getVolume() {
		return volume;
	}

	public synchronized String getPlayMode() {
		return playMode;
	}

	/** the CacheURIs of StartCache, in order */
	public synchronized List<String> getCacheJobs() {
		return new ArrayList<>(cacheUris);
	}

	/** State of a library entry or cache job (cache://music|album|theme|playlist?id=X), null if the box has neither. */
	public synchronized String getState(String cacheUri) {
		Map<String, JSONObject> table = tables.get(kind(cacheUri));
		String id = param(cacheUri, "id");
		JSONObject media = table == null ? null : table.get(id);
		return state(id, media == null ? null : media.getString("state"));
	}

	/** the track ids of playlist 1, 2 or 4 */
	public synchronized List<String> getPlaylist(String id) {
		return new ArrayList<>(children.get(id));
	}
}
