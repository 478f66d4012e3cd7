/*
 * Wraps one UPnP service of the box and turns high-level requests into asynchronous action calls.
 * Each public method looks up an action by name on the wrapped service, builds an
 * ActionInvocation, fills its single JSON input where needed, and gives the shared control point a
 * callback bound to the caller's Handler. Results therefore arrive later as Handler messages, not
 * as return values. The browse and playlist-edit methods only build the JSON request, then hand it
 * to one private method per action, and that method is where a missing action is detected and
 * logged.
 */
package com.lannero.player.upnp.Service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lannero.player.DfimLog;
import com.lannero.player.upnp.ActionCallback.BrowseResourceActionCallback;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.ActionCallback.EditPlaylistMusicActionCallback;
import com.lannero.player.upnp.DfimBoxManager;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Service;

public class BoxControl {
	/**
	 * Action names looked up on the service. They must match the names the device advertises, or
	 * getActionInvocation returns null.
	 */
	public static String ACTION_NAME_BrowseResource = "BrowseResource";
	public static String ACTION_NAME_EditPlaylistMusic = "EditPlaylistMusic";
	public static String ACTION_NAME_GetNowPlaylist = "GetNowPlaylist";
	public static String ACTION_NAME_GetVersion = "GetVersion";
	public static String ACTION_NAME_GetBoxUserInfo = "GetBoxUserInfo";
	public static String ACTION_NAME_ManagerPlaylist = "ManagerPlaylist";
	public static String ACTION_NAME_GetCloudState = "GetCloudState";
	public static String ACTION_NAME_GetLyrics = "GetLyrics";
	public static String ACTION_NAME_GetImage = "GetImage";
	public static String ACTION_NAME_GetBoxInfo = "GetBoxInfo";
	public static String ACTION_NAME_ChangeResourceState = "ChangeResourceState";



	private Service service;

	public BoxControl(Service service) {
		super();
		this.service = service;
	}

	private Action getAction(String actionName) {
		return service.getAction(actionName);
	}

	/**
	 * Returns a fresh invocation on each call, or null when the service does not advertise the
	 * named action, so callers must check for null before setting inputs.
	 */
	public ActionInvocation getActionInvocation(String actionName) {
		Action action = getAction(actionName);
		ActionInvocation actionInvocation = null;
		if (action != null) {
			actionInvocation = new ActionInvocation(action);
		}
		return actionInvocation;
	}
	
	/**
	 * The callback gets the handler and is run by the control point, so this method returns before
	 * any reply arrives.
	 */
	public void getVersion(Handler handler){
		ActionInvocation actionInvocation = getActionInvocation(ACTION_NAME_GetVersion);
		if (actionInvocation != null) {
			DfimActionCallback actionCallBack = new DfimActionCallback(
					actionInvocation, handler);
			DfimBoxManager.getInstance().getUpnpService().getControlPoint()
			.execute(actionCallBack);
		} else {
			// When the action is missing, the handler still gets a RESULT_ERROR message whose obj
			// is a text naming the action, so the caller is not left waiting.
			Message msg=new Message();
			msg.what=DfimActionCallback.RESULT_ERROR;
			msg.obj="No method:"+ACTION_NAME_GetVersion;
			handler.sendMessage(msg);
			DfimLog.e( "getVersion,actionInvocation=" + actionInvocation);
		}
	}

	/*
	 * 浏览box资源，内部方法，不对外开放，外部使用应该调用具体定义的方法。
	 */
	private void browseResource(String jsonParam, Handler handler) {
		ActionInvocation actionInvocation = getActionInvocation(ACTION_NAME_BrowseResource);
		if (actionInvocation != null) {
			// The JSON request goes into the input named by
			// BrowseResourceActionCallback.INPUT_KEY.
			actionInvocation.setInput(
					BrowseResourceActionCallback.INPUT_KEY, jsonParam);
			BrowseResourceActionCallback actionCallBack = new BrowseResourceActionCallback(
					actionInvocation, handler);
			// An exception thrown while scheduling is logged and swallowed, and so is a missing
			// action, so in both cases the handler gets no message, unlike in getVersion.
			try {
				DfimBoxManager.getInstance().getUpnpService().getControlPoint()
						.execute(actionCallBack);
			} catch (Exception e) {
				DfimLog.e( "browseResource", e.getMessage());
			}

		} else {
			DfimLog.e( "browseResource,actionInvocation=" + actionInvocation);
		}
	}
	
	/*
	 * 浏览box中保存的下载的音乐
	 */
	public void browseBoxMusic(Handler handler,int startIndex,int returnNum){
		// startIndex and returnNum are only forwarded into the JSON request;
		// BrowseResourceActionCallback decides how they are encoded.
		String jsonParam=BrowseResourceActionCallback.createJsonParamForBrowseBoxMusic(startIndex, returnNum);
		browseResource(jsonParam, handler);
	}
	
	/*
	 * 浏览box中保存的下载的专辑
	 */
	public void browseBoxAlbum(Handler handler,int startIndex,int returnNum){
		String jsonParam=BrowseResourceActionCallback.createJsonParamForBrowseBoxAlbum(startIndex, returnNum);
		browseResource(jsonParam, handler);
	}
	
	/*
	 * 浏览box中保存的下载的主题
	 */
	public void browseBoxTheme(Handler handler,int startIndex,int returnNum){
		String jsonParam=BrowseResourceActionCallback.createJsonParamForBrowseBoxTheme(startIndex, returnNum);
		browseResource(jsonParam, handler);
	}
	
	/*
	 * 浏览box中保存的下载的专辑的音乐，返回其中的音乐信息
	 */
	public void browseBoxAlbumDetail(Handler handler,String albumId){
		String jsonParam=BrowseResourceActionCallback.createJsonParamForBrowseBoxAlbumDetail(albumId);
		// The built request is also written to the Android log under the tag BoxControl.
		Log.i("BoxControl", jsonParam);
		browseResource(jsonParam, handler);
	}
	
	/*
	 * 浏览box中保存的下载的主题的音乐，返回其中的音乐信息
	 */
	public void browseBoxThemeDetail(Handler handler,String themeId){
		String jsonParam=BrowseResourceActionCallback.createJsonParamForBrowseBoxThemeDetail(themeId);
		browseResource(jsonParam, handler);
	}
	
	/*
	 * 浏览box中保存的下载的音乐，返回该音乐的信息
	 */
	public void browseBoxMusicDetail(Handler handler,String musicId){
		String jsonParam=BrowseResourceActionCallback.createJsonParamForBrowseBoxMusicDetail(musicId);
		browseResource(jsonParam, handler);
	}
	
	
	/*
	 * 浏览box中保存的歌单
	 */
	public void browseBoxPlaylist(Handler handler,int startIndex,int returnNum,boolean returnPlaylistDetail){
		String jsonParam=BrowseResourceActionCallback.createJsonParamForBrowseBoxPlaylist(startIndex, returnNum, returnPlaylistDetail);
		browseResource(jsonParam, handler);
	}
	
	/*
	 * 浏览box中保存的歌单详情
	 */
	public void browseBoxPlaylistDetail(Handler handler,String id){
		String jsonParam=BrowseResourceActionCallback.createJsonParamForBrowseBoxPlaylistDetail(id);
		browseResource(jsonParam, handler);
	}
	/*
	 * 为box中的歌单添加音乐
	 */
	public void addMusicToPlaylist(Handler handler,String musicIds,String playlistId ){
		// Add and delete differ only in the PlaylistEditType passed on; musicIds is a single
		// string and is forwarded as is.
		editPlaylistMusic(handler, musicIds, playlistId,EditPlaylistMusicActionCallback.PlaylistEditType.add);
	}
	/*
	 * 从box中的歌单删除音乐
	 */
	public void deleteMusicFromPlaylist(Handler handler,String musicIds,String playlistId ){
		editPlaylistMusic(handler, musicIds, playlistId,EditPlaylistMusicActionCallback.PlaylistEditType.delete);
	}
	/*
	 * 编辑歌单中的音乐，添加或删除，内部函数
	 */
	private void editPlaylistMusic(Handler handler,String musicIds,String playlistId,EditPlaylistMusicActionCallback.PlaylistEditType type){
		String jsonParam=EditPlaylistMusicActionCallback.createJsonParamForEditPlaylistMusic(musicIds, playlistId, type);
		ActionInvocation actionInvocation = getActionInvocation(ACTION_NAME_EditPlaylistMusic);
		if (actionInvocation != null) {
			// The EditPlaylistMusic action also takes its JSON under
			// BrowseResourceActionCallback.INPUT_KEY.
			actionInvocation.setInput(
					BrowseResourceActionCallback.INPUT_KEY, jsonParam);
			EditPlaylistMusicActionCallback actionCallBack = new EditPlaylistMusicActionCallback(
					actionInvocation, handler);
			// Here execute is not wrapped in try/catch, so an exception from scheduling reaches
			// the caller.
			DfimBoxManager.getInstance().getUpnpService().getControlPoint()
			.execute(actionCallBack);
		} else {
			DfimLog.e( "editPlaylistMusic,actionInvocation=" + actionInvocation);
		}
	}

}
