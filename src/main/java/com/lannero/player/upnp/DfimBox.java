/*
 * Wraps one UPnP device found through Cling as a box. The constructor matches each service's type
 * name, builds a wrapper for each known type and, for AVTransport, RenderingControl, BoxControl
 * and CacheControl, starts an event subscription through the control point. A getter returns null
 * when the device lacks that service. The nested BoxVersion reads version JSON for feature gating;
 * version stays null until setBoxVersion is called, so callers check for null. Static helpers
 * build the box's play URIs, and endSubscriptions ends any subscriptions the constructor started.
 */
package com.lannero.player.upnp;

import com.lannero.player.DfimLog;
import com.lannero.player.upnp.Service.AVTransport;
import com.lannero.player.upnp.Service.BoxControl;
import com.lannero.player.upnp.Service.CacheControl;
import com.lannero.player.upnp.Service.ConnectionManager;
import com.lannero.player.upnp.Service.ContentDirectory;
import com.lannero.player.upnp.Service.RenderingControl;
import com.lannero.player.upnp.SubscriptionCallback.AVTransportSubscriptionCallback;
import com.lannero.player.upnp.SubscriptionCallback.BoxControlSubscriptionCallback;
import com.lannero.player.upnp.SubscriptionCallback.CacheControlSubscriptionCallback;
import com.lannero.player.upnp.SubscriptionCallback.RenderingControlSubscriptionCallback;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.Service;
import org.json.JSONException;
import org.json.JSONObject;

public class DfimBox {
	/**
	 * MoreOptionsPopup compares a box's versionCode against this to decide whether to run the
	 * cache login check before a download.
	 */
	public static final int  VERSION_CODE = 42;
	
	public static final String TARGET_DEVICE_PREFIX = "union";
	public static final String URI_ALLMUSIC = "cache://allmusic";
	public static final String URI_THEME = "cache://theme";
	public static final String URI_PLAYLIST = "cache://playlist";
	public static final String URI_MUSIC = "cache://music";
	public static final String URI_ALBUM = "cache://album";
	public static final String URI_STYLE = "cache://style";
	public static final String URI_ARTIST = "cache://artist";

	public static final String URI_PLAY_LISTEN = "xxbox://listen";
	public static final String URI_PLAY_ALLMUSIC = "xxbox://allmusic";
	public static final String URI_PLAY_THEME = "xxbox://theme";
	public static final String URI_PLAY_PLAYLIST = "xxbox://playlist";
	public static final String URI_PLAY_MUSIC = "xxbox://music";
	public static final String URI_PLAY_ALBUM = "xxbox://album";
	public static final String URI_PLAY_USB = "xxbox://usb";
	public static final String URI_PLAY_CUE = "xxbox://cue";

	/**
	 * Reads the versionName and versionCode keys of the JSON object; a missing key reads as an
	 * empty string, not an exception.
	 */
	public static class BoxVersion extends JSONObject {
		public static final String VersionName = "versionName";
		public static final String VersionCode = "versionCode";

		public BoxVersion() {

		}

		public BoxVersion(String jsonString) throws JSONException {
			super(jsonString);
		}

		private int getVNum(String versionName, int start) {
			// Returns the number between start and the next '.', so "2.0.53" with start 0 gives 2.
			// With no later dot, indexOf gives -1 and substring throws.
			int end = versionName.indexOf('.', start);
			String numStr = versionName.substring(start, end);
			return Integer.valueOf(numStr);
		}

		private int getFirstNum() {
			String versionName = getStringValue(VersionName);
			int start = 0;
			return getVNum(versionName, start);
		}

		private int getSecondNum() {
			String versionName = getStringValue(VersionName);
			int start = versionName.indexOf('.', 0) + 1;
			return getVNum(versionName, start);
		}

		private int getThirdNum() {
			String versionName = getStringValue(VersionName);
			// Skips two dots and parses the rest, so "2.0.53" gives 53.
			int start = versionName.indexOf('.', 0) + 1;
			start = versionName.indexOf('.', start) + 1;

			return Integer.valueOf(versionName.substring(start));
		}

		public int getVersionCode() {
			// A missing or non-numeric code is caught and returns 0, which is below VERSION_CODE.
			String versionCode = getStringValue(VersionCode);
			int code = 0;
			try {
				code = Integer.valueOf(versionCode);
			} catch (Exception ex) {
			}
			return code;
		}

		// true when versionName ("x.y.z") is at least first.second.third
		public boolean isAboveVersion(int first, int second, int third) {
			// Against (2,0,53), "2.1.0" is true on the second number, "2.0.40" is false on the
			// third, and an empty name is false.
			boolean yes = false;

			String versionName = getStringValue(VersionName);

			if (!versionName.isEmpty()) {
				int firstNum = getFirstNum();
				if (firstNum == first) {
					int secondNum = getSecondNum();
					if (secondNum == second) {
						int thirdNum = getThirdNum();
						if (thirdNum >= third) {
							yes = true;
						}
					}else if (secondNum>second) {
						yes = true;
					}
				}
				else if (firstNum>first) {
					yes = true;
				}
			}
			return yes;
		}

		public boolean isValid() {
			// A box counts as valid from versionName 2.0.53 upward.
			return isAboveVersion(2, 0, 53);
		}

		private String getStringValue(String name) {
			String value = "";
			try {
				// optString already maps a missing key to an empty string; the catch only logs.
				value = optString(name);
			} catch (Exception ex) {
				DfimLog.e(ex.getMessage());
			}
			return value;
		}
	}

	/**
	 * Compared with getServiceType().getType(), which is the bare type name without namespace or
	 * version.
	 */
	public static String SERIVCE_TYPE_ContentDirectory = "ContentDirectory";
	public static String SERIVCE_TYPE_AVTransport = "AVTransport";
	public static String SERIVCE_TYPE_RenderingControl = "RenderingControl";
	public static String SERIVCE_TYPE_BoxControl = "BoxControl";
	public static String SERIVCE_TYPE_CacheControl = "CacheControl";
	public static String SERIVCE_TYPE_ConnectionManager = "ConnectionManager";

	private BoxVersion version = null;

	/**
	 * Each is null when the device has no service of that type, which endSubscriptions relies on.
	 */
	public AVTransportSubscriptionCallback myAVSub;
	public RenderingControlSubscriptionCallback myRenderSub;
	public BoxControlSubscriptionCallback myBoxSub;
	public CacheControlSubscriptionCallback myCacheSub;

	private Device device;
	private ContentDirectory contentDirectory;
	private AVTransport avTransport;
	private RenderingControl renderingControl;
	private BoxControl boxControl;
	private CacheControl cacheControl;
	private ConnectionManager connectionManager;

	public DfimBox(AndroidUpnpService upnpService, Device device) {
		this.device = device;
		// If two services share a type, the later one replaces the earlier wrapper.
		// ContentDirectory and ConnectionManager get wrappers but no subscription.
		for (Service service : device.getServices()) {
			if (service.getServiceType().getType()
					.equals(SERIVCE_TYPE_ContentDirectory)) {
				contentDirectory = new ContentDirectory(service);
			} else if (service.getServiceType().getType()
					.equals(SERIVCE_TYPE_AVTransport)) {
				avTransport = new AVTransport(service);

				myAVSub = new AVTransportSubscriptionCallback(service);
				DfimLog.d(AVTransportSubscriptionCallback.TAG, "register");
				registerSubscriptionCallback(upnpService, service, myAVSub);
			} else if (service.getServiceType().getType()
					.equals(SERIVCE_TYPE_RenderingControl)) {
				renderingControl = new RenderingControl(service);
				myRenderSub = new RenderingControlSubscriptionCallback(service);
				DfimLog.d(RenderingControlSubscriptionCallback.TAG, "register");
				registerSubscriptionCallback(upnpService, service, myRenderSub);

			} else if (service.getServiceType().getType()
					.equals(SERIVCE_TYPE_BoxControl)) {
				boxControl = new BoxControl(service);
				myBoxSub = new BoxControlSubscriptionCallback(service);
				DfimLog.d(BoxControlSubscriptionCallback.TAG, "register");
				registerSubscriptionCallback(upnpService, service, myBoxSub);
			} else if (service.getServiceType().getType()
					.equals(SERIVCE_TYPE_CacheControl)) {
				cacheControl = new CacheControl(service);
				myCacheSub = new CacheControlSubscriptionCallback(service);
				DfimLog.d(CacheControlSubscriptionCallback.TAG, "register");
				registerSubscriptionCallback(upnpService, service, myCacheSub);
			} else if (service.getServiceType().getType()
					.equals(SERIVCE_TYPE_ConnectionManager)) {
				connectionManager = new ConnectionManager(service);
			}
		}

	}

	/**
	 * Ends the event subscriptions the constructor started.
	 */
	public void endSubscriptions() {
		// The array may hold nulls for absent services, and those are skipped.
		for (SubscriptionCallback sub : new SubscriptionCallback[] { myAVSub, myRenderSub, myBoxSub, myCacheSub }) {
			if (sub != null) {
				sub.end();
			}
		}
	}

	private static void registerSubscriptionCallback(
			AndroidUpnpService upnpService, Service service,
			SubscriptionCallback subscriptionCallback) {
		// The control point runs the callback on its own executor, which sends the subscription
		// request and delivers later events to the callback.
		upnpService.getControlPoint().execute(
				subscriptionCallback);
	}

	public String getBoxName() {
		String name = "";
		DeviceDetails details = device.getDetails();
		// Prefers the friendly name from the device details and falls back to the device's display
		// string.
		if (details != null && details.getFriendlyName() != null) {
			name = details.getFriendlyName();

		} else {
			name = device.getDisplayString();
		}
		return name;
	}

	public Device getBoxDevice() {
		return device;
	}

	public Service getService(String type) {
		Service targetService = null;
		// Walks the device's service list on every call and returns the first match for the type,
		// or null.
		for (Service service : device.getServices()) {
			if (service.getServiceType().getType().equals(type)) {
				targetService = service;
				break;
			}
		}

		return targetService;
	}

	public static String getAlbumPlayUri(String albumId, String musicId) {
		return URI_PLAY_ALBUM + "?id=" + albumId + "&musicid=" + musicId;
	}

	public static String getThemePlayUri(String themeId, String musicId) {
		return URI_PLAY_THEME + "?id=" + themeId + "&musicid=" + musicId;
	}

	public static String getPlaylistPlayUri(String playListId, String musicId) {
		return URI_PLAY_PLAYLIST + "?id=" + playListId + "&musicid=" + musicId;
	}

	public static String getMusicPlayUri(String musicId) {
		return getMusicPlayUri(musicId, null, null);
	}

	public static String getOnlineMusicPlayUri(String onlineMusicId) {
		return URI_PLAY_LISTEN + "?id=" + onlineMusicId;
	}

	public static String getMusicPlayUri(String musicId, String sorted,
			String frequency) {
		String baseUri = URI_PLAY_MUSIC + "?id=" + musicId;

		StringBuffer uriBuffer = new StringBuffer(baseUri);
		if (sorted != null) {
			uriBuffer.append("&sorted=" + sorted);
		}
		if (frequency != null) {
			uriBuffer.append("&frequency=" + frequency);
		}
		DfimLog.i("Play music:uri=" + uriBuffer.toString());
		return uriBuffer.toString();
	}

	public ContentDirectory getContentDirectory() {
		return contentDirectory;
	}

	public BoxVersion getBoxVersion() {
		// Null until setBoxVersion is called, so callers such as DownloadMusic check for null
		// before reading it.
		return version;
	}

	public void setBoxVersion(BoxVersion _version) {
		version = _version;
	}

	public AVTransport getAvTransport() {
		return avTransport;
	}

	public RenderingControl getRenderingControl() {
		return renderingControl;
	}

	public BoxControl getBoxControlService() {
		return boxControl;
	}

	public CacheControl getCacheControl() {
		return cacheControl;
	}

	public ConnectionManager getConnectionManager() {
		return connectionManager;
	}
}
