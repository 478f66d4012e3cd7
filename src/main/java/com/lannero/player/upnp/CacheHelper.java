/*
 * Turns cache download status codes into localized text, and turns the box's sync event strings
 * into app broadcasts. handleSynEvent keeps the text after SYN_FLAG and picks delete or add from
 * the oper marker. notifyUpdateMedia then cuts the part before that marker, pulls out the media
 * type and the id list, and broadcasts them with the sync type under the INTEN_KEY extras.
 */
package com.lannero.player.upnp;

import android.content.Intent;
import android.content.res.Resources;

import com.lannero.player.AppContext;
import com.lannero.player.R;
import com.lannero.player.helper.BroadcastHelper;

public class CacheHelper {
	public static final String TAG = CacheHelper.class.getSimpleName();
	private static CacheHelper cacheHelper = null;

	public static CacheHelper getInstance() {
		if (cacheHelper == null) {
			cacheHelper = new CacheHelper();

		}
		return cacheHelper;
	}

	public static final String DownloadStatus_pending = "pending";
	public static final String DownloadStatus_downloading = "download";
	public static final String DownloadStatus_buffered = "buffered";

	/**
	 * The status must be non-null; any value other than the three known codes yields an empty
	 * string.
	 */
	public static String getDownloadStatus(String status) {
		String msg = "";
		Resources resource = AppContext.getMyContext().getResources();
		if (status.equals(DownloadStatus_pending)) {
			msg = resource.getString(R.string.text_download_pending);
		} else if (status.equals(DownloadStatus_downloading)) {
			msg = resource.getString(R.string.text_downloading);
		} else if (status.equals(DownloadStatus_buffered)) {
			msg = resource.getString(R.string.text_downloaded);
		}

		return msg;
	}

	public static final String INTEN_KEY_SYN_TYPE = "synType";
	public static final String INTEN_KEY_MEDIA_TYPE = "mediaType";
	public static final String INTEN_KEY_MEDIA_IDS = "mediaIds";

	/** 同步事件标志 */
	public static final String SYN_FLAG = "Hassyn val=\"cloudchange:";

	/** 操作标志 */
	public static final String SYN_OPER_FLAG = "oper:";

	public static final String DEL_FLAG = SYN_OPER_FLAG + "1";
	public static final String ADD_FLAG = SYN_OPER_FLAG + "5";

	/** 同步事件协议中关于媒体类型的KEY */
	public static final String SYN_MEDIA_TYPE_ALBUM = "1";
	public static final String SYN_MEDIA_TYPE_MUSIC = "5";
	public static final String SYN_MEDIA_TYPE_THEME = "15";
	public static final String SYN_MEDIA_TYPE_PLAYLIST = "20";
	public static final String SYN_MEDIA_TYPE_ALLMUSIC = "25";

	/**** 同步事件类型 ******/
	public static final int SYN_TYPE_DEL = 1; // 删除
	public static final int SYN_TYPE_ADD = 5; // 增加

	/**
	 * The delete marker is tested before the add marker; when neither is present the result is 0,
	 * which notifyUpdateMedia treats as nothing to send.
	 */
	private int getOperationType(String subEventXml) {
		int operType = 0;

		if (subEventXml.contains(DEL_FLAG))
			operType = SYN_TYPE_DEL;
		else if (subEventXml.contains(ADD_FLAG))
			operType = SYN_TYPE_ADD;

		return operType;
	}

	private String getSynMediaType(String subEventXml) {
		String mediaType = null;

		// Example: "type:5,ids:9,12" is cut to "type:5", and splitting on ':' gives "5". A missing
		// "type:" or a missing comma after it gives null.
		int start = subEventXml.indexOf("type:");
		if (start != -1) {
			int end = subEventXml.indexOf(",", start);
			if (end != -1) {
				mediaType = ((String) (subEventXml.subSequence(start, end)))
						.split(":")[1];
			}
		}

		return mediaType;
	}

	private String getSynMediaIdStr(String subEventXml) {
		// The event must contain "ids:", otherwise index 1 throws ArrayIndexOutOfBoundsException.
		return subEventXml.split("ids:")[1];
	}

	private String[] getSynMediaIdArray(String subEventXml) {

		return subEventXml.split("ids:")[1].split(",");
	}

	private void notifyUpdateMedia(String subEventXml, int synType) {
		if (synType != 0) {
			// Only text before "oper:" is kept, so the type and ids must come before the operation
			// marker. The ids go out as the raw comma-separated string, and receivers split it
			// themselves.
			String s = subEventXml.split(SYN_OPER_FLAG)[0];

			String mediaType = getSynMediaType(s);
			if (mediaType != null) {// 判断事件头部信息是否正确
				String[] idArray = getSynMediaIdArray(s); // 得到受影响的ID数组
				if (idArray.length > 0) {
					String ids = getSynMediaIdStr(s);
					Intent i = new Intent(
							"com.lannero.control.box.synMedia");
					i.putExtra(INTEN_KEY_SYN_TYPE, synType);
					i.putExtra(INTEN_KEY_MEDIA_TYPE, mediaType);
					i.putExtra(INTEN_KEY_MEDIA_IDS, ids);
					BroadcastHelper.sendBroadcast(i);
				}
			}
		}
	}

	public void handleSynEvent(String receivedXml) {
		// The received text must contain SYN_FLAG, otherwise index 1 throws
		// ArrayIndexOutOfBoundsException.
		String s = receivedXml.split(SYN_FLAG)[1];
		int operType = getOperationType(s);
		notifyUpdateMedia(s, operType);
	}
}
