/*
 * Forwards the outcome of a UPnP action to an Android Handler as a Message. The what field is
 * RESULT_SUCCESS or RESULT_ERROR, and obj is a Map keyed by the VALUE_KEY_ constants. A success
 * map holds only the invocation. A failure map also holds the UpnpResponse and the default
 * message. AVTransport builds maps in the same format, so one handler can read both.
 */
package com.lannero.player.upnp.ActionCallback;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

/**
 * 自定义的ActionCallback
 * 
 */
public class DfimActionCallback extends ActionCallback {

	private Handler myHandler;

	public static final String VALUE_KEY_ActionInvocation = "ActionInvocation";
	public static final String VALUE_KEY_UpnpResponse = "UpnpResponse";
	public static final String VALUE_KEY_String = "String";
	public static final String PositionInfo = "PositionInfo";
	public static final String MediaInfo = "MediaInfo";

	public DfimActionCallback(ActionInvocation actionInvocation,
			Handler myHandler) {
		super(actionInvocation);
		this.myHandler = myHandler;
	}

	@Override
	public void failure(ActionInvocation actionInvocation,
			UpnpResponse operation, String defaultMsg) {

		Map value = new HashMap();
		value.put(VALUE_KEY_ActionInvocation, actionInvocation);
		value.put(VALUE_KEY_UpnpResponse, operation);
		value.put(VALUE_KEY_String, defaultMsg);
		sendMsg(RESULT_ERROR, value);
	}

	@Override
	public void success(ActionInvocation action) {
		Map value = new HashMap();
		value.put(VALUE_KEY_ActionInvocation, action);
		sendMsg(RESULT_SUCCESS, value);
	}

	public static final int RESULT_ERROR = 100;
	public static final int RESULT_SUCCESS = 101;

	/**
	 * A new Message is built for every result. The handler passed to the constructor must not be
	 * null, or reporting throws.
	 */
	private void sendMsg(int resultType, Map resultValue) {
		Message message = new Message();
		message.what = resultType;
		message.obj = resultValue;
		myHandler.sendMessage(message);
	}
}
