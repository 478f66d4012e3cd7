package com.lannero.player.upnp.ActionCallback;

import android.os.Handler;

import com.lannero.player.DfimLog;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.action.ActionInvocation;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于Browse指定位置的资源
 * 
 */
public class BrowseResourceActionCallback extends DfimActionCallback {

	private static final String TAG = BrowseResourceActionCallback.class
			.getSimpleName();

	/**
	 * Json对象Key，因为本类的对象专门用于处理Json参数，因此，要求该Json严格的遵照Key-Value模式
	 */
	public static String INPUT_KEY = "Json";

	/**
	 * The six KEY_ constants are the JSON field names written by the six-argument builder, so
	 * renaming one changes what is sent.
	 */
	public static String KEY_RESOURCE_URI = "resourceUri";

	public static String KEY_START_ITEM = "startItem";

	public static String KEY_ITEM_NUMS = "itemNums";

	public static String KEY_SORTCRITERIA = "sortcriteria";

	public static String KEY_FILTER = "filter";

	public static String KEY_ISRETURNCHILD = "isreturnChild";

	/**
	 * 排序条件：名字升序
	 */
	public static final String SORTCRITERIA_NAME_ASCE = "name+";

	/**
	 * 排序条件：名字降序
	 */
	public static final String SORTCRITERIA_NAME_DESC = "name-";

	/**
	 * 排序条件：时间升序
	 */
	public static final String SORTCRITERIA_DATE_ASCE = "date+";

	/**
	 * 排序条件：时间降序
	 */
	public static final String SORTCRITERIA_DATE_DESC = "date-";

	/**
	 * 排序条件：频度升序
	 */
	public static final String SORTCRITERIA_FREQUENCY_ASCE = "frequency+";

	/**
	 * 排序条件：频度降序
	 */
	public static final String SORTCRITERIA_FREQUENCY_DESC = "frequency-";

	/**
	 * 排序条件：光碟
	 */
	public static final String SORTCRITERIA_DISC = "disc";

	/**
	 * 过滤器：本地资源
	 */
	public static final String FILTER_LOCAL = "local";

	/**
	 * 过滤器：云资源
	 */
	public static final String FILTER_CLOUD = "cloud";

	/**
	 * Return-child is sent as the string "1" or "0", not as a JSON boolean or number.
	 */
	public static final String ISRETURNCHILD_TRUE = "1";
	public static final String ISRETURNCHILD_FALSE = "0";

	/**
	 * Filled once in the static block with the six parameter keys, in the order the builder writes
	 * them.
	 */
	private static List<String> KEYS = new ArrayList<String>();

	static {
		KEYS.add(KEY_RESOURCE_URI);
		KEYS.add(KEY_START_ITEM);
		KEYS.add(KEY_ITEM_NUMS);
		KEYS.add(KEY_SORTCRITERIA);
		KEYS.add(KEY_FILTER);
		KEYS.add(KEY_ISRETURNCHILD);
	}

	public BrowseResourceActionCallback(ActionInvocation actionInvocation,
			Handler myHandler) {
		super(actionInvocation, myHandler);
	}

	/**
	 * 以默认排序条件（时间降序）和默认过滤器（本地资源）Browse Resource
	 * 
	 * @param resourceUri
	 * @param startItem
	 * @param itemNums
	 * @param isreturnChild
	 * @return
	 */
	private static JSONObject createJsonParamForBrowseResource(
			String resourceUri, int startItem, int itemNums, String isreturnChild) {
		// Callers of this overload cannot choose sorting or filtering, so every request built here
		// uses "date-" and "local".
		JSONObject result = createJsonParamForBrowseResource(resourceUri,
				startItem, itemNums, SORTCRITERIA_DATE_DESC, FILTER_LOCAL,
				isreturnChild);
		DfimLog.i("createJsonParamForBrowseResource,param="
				+ result.toString());
		return result;
	}

	private static JSONObject createJsonParamForBrowseResource(
			String resourceUri, int startItem, int itemNums,
			String sortcriteria, String filter, String isreturnChild) {
		JSONObject result = new JSONObject();
		// If any put throws, the error is only logged and the object is returned with whatever
		// keys were written before it, so callers always get a non-null object.
		try {
			result.put(KEY_RESOURCE_URI, resourceUri);
			result.put(KEY_START_ITEM, startItem);
			result.put(KEY_ITEM_NUMS, itemNums);
			result.put(KEY_SORTCRITERIA, sortcriteria);
			result.put(KEY_FILTER, filter);
			result.put(KEY_ISRETURNCHILD, isreturnChild);
		} catch (JSONException e) {
			DfimLog.e(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * 浏览指定资源的详细信息
	 * 
	 * @param resourceUri
	 * @return
	 */
	private static String createJsonParamForBrowseResourceDetail(
			String resourceUri) {
		JSONObject result = createJsonParamForBrowseResource(resourceUri, 0, 1,
				ISRETURNCHILD_TRUE);
		return result.toString();
	}

	/**
	 * 概述：返回Box的所有Music
	 * 
	 * @param startItem
	 * @param itemNums
	 * @return
	 */
	public static String createJsonParamForBrowseBoxMusic(int startItem,
			int itemNums) {
		// List requests send isreturnChild "0" and leave the start index and count to the caller.
		String resourceUri = "cache://allmusic";
		JSONObject result = createJsonParamForBrowseResource(resourceUri,
				startItem, itemNums, ISRETURNCHILD_FALSE);
		return result.toString();
	}

	/**
	 * 浏览指定音乐的详情
	 * 
	 * @param musicId
	 * @return
	 */
	public static String createJsonParamForBrowseBoxMusicDetail(String musicId) {
		// The id is appended as is, so a null musicId produces the literal text "null" in the URI.
		String resourceUri = "cache://music?id=" + musicId;
		return createJsonParamForBrowseResourceDetail(resourceUri);
	}

	/**
	 * 概述：返回Box的所有Album
	 * 
	 * @param startItem
	 * @param itemNums
	 * @return
	 */
	public static String createJsonParamForBrowseBoxAlbum(int startItem,
			int itemNums) {
		String resourceUri = "cache://album";
		JSONObject result = createJsonParamForBrowseResource(resourceUri,
				startItem, itemNums, ISRETURNCHILD_FALSE);
		return result.toString();
	}

	/**
	 * 浏览指定专辑的详情
	 * 
	 * @param albumId
	 * @return
	 */
	public static String createJsonParamForBrowseBoxAlbumDetail(String albumId) {
		String resourceUri = "cache://album?id=" + albumId;
		return createJsonParamForBrowseResourceDetail(resourceUri);
	}

	/**
	 * 概述：返回Box的所有ThemeList
	 * 
	 * @param startItem
	 * @param itemNums
	 * @return
	 */
	public static String createJsonParamForBrowseBoxTheme(int startItem,
			int itemNums) {
		String resourceUri = "cache://theme";
		JSONObject result = createJsonParamForBrowseResource(resourceUri,
				startItem, itemNums, ISRETURNCHILD_FALSE);
		return result.toString();
	}

	/**
	 * 浏览指定情境的详情
	 * 
	 * @param themeId
	 * @return
	 */
	public static String createJsonParamForBrowseBoxThemeDetail(String themeId) {
		String resourceUri = "cache://theme?id=" + themeId;
		return createJsonParamForBrowseResourceDetail(resourceUri);
	}

	/**
	 * 概述：返回Box的所有歌单
	 * 
	 * @param startItem
	 * @param itemNums
	 * @param isreturnChild
	 * @return
	 */
	public static String createJsonParamForBrowseBoxPlaylist(int startItem,
			int itemNums, boolean isreturnChild) {
		String resourceUri = "cache://playlist";
		// Maps the boolean to "1" or "0". Both branches overwrite this initial value, so the
		// initial value never reaches the JSON.
		String _isreturnChild = ISRETURNCHILD_FALSE;
		if (isreturnChild) {
			_isreturnChild = ISRETURNCHILD_TRUE;
		} else {
			_isreturnChild = ISRETURNCHILD_FALSE;
		}
		JSONObject result = createJsonParamForBrowseResource(resourceUri,
				startItem, itemNums, _isreturnChild);
		return result.toString();
	}

	/**
	 * 浏览指定歌单的详情
	 * 
	 * @param id
	 * @return
	 */
	public static String createJsonParamForBrowseBoxPlaylistDetail(String id) {
		String resourceUri = "cache://playlist?id=" + id;
		return createJsonParamForBrowseResourceDetail(resourceUri);
	}

}
