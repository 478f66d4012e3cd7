/*
 * Builds the JSON string that asks for music ids to be added to or deleted from a playlist. It
 * writes "option" as "add" or "delete", and passes "musicids" and "playlistid" through unchanged.
 */
package com.lannero.player.upnp.ActionCallback;

import android.os.Handler;

import com.lannero.player.DfimLog;

import org.fourthline.cling.model.action.ActionInvocation;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPlaylistMusicActionCallback extends DfimActionCallback {

	public static final String TAG = EditPlaylistMusicActionCallback.class.getSimpleName();	
	
	public enum PlaylistEditType {
		add, delete
	}

	@SuppressWarnings("rawtypes")
	public EditPlaylistMusicActionCallback(ActionInvocation actionInvocation,
			Handler myHandler) {
		super(actionInvocation, myHandler);

	}
	
	/**
	 * A null editType throws a NullPointerException from the equals call, because the method calls
	 * equals on the argument.
	 */
	private static String getEditType(PlaylistEditType editType){
		String result="";
		if(editType.equals(PlaylistEditType.add)){
			result = "add";
		}else if(editType.equals(PlaylistEditType.delete)){
			result = "delete";
		}
		return result;
	}

	public static String createJsonParamForEditPlaylistMusic(String musicids, String playlistId,
			PlaylistEditType editType) {
		// A JSONException is only logged, so a partly filled object can still be serialized and
		// returned.
		JSONObject object = new JSONObject();
		try {
			object.put("option", getEditType(editType));
			object.put("musicids", musicids);
			object.put("playlistid", playlistId);
		} catch (JSONException e) {
			DfimLog.e(TAG, e.getMessage());
		}

		return object.toString();
	}

}
