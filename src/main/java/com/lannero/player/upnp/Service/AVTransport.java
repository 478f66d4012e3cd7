/*
 * Wraps one UPnP AVTransport service and sends its actions through the control point held by the
 * DfimBoxManager singleton. Each execute method builds a callback and hands it to the control
 * point. The callback is either a Cling support callback subclass (Play, Pause, Stop,
 * SetAVTransportURI, GetMediaInfo, GetPositionInfo) or CommonActionCallback over an invocation
 * looked up by action name. Results reach the caller's Handler as Messages with
 * DfimActionCallback's RESULT_SUCCESS or RESULT_ERROR and a Map keyed by its constants, the same
 * format DfimActionCallback uses. Seek only logs its result. Play, Pause, Stop and
 * SetAVTransportURI report failures only.
 */
package com.lannero.player.upnp.Service;

import android.os.Handler;
import android.os.Message;

import com.lannero.player.DfimLog;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;

import java.util.HashMap;
import java.util.Map;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.avtransport.callback.GetMediaInfo;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;

/**
 * 说明：用于各种AVTransport的ActionCallback定义
 * 
 */
public class AVTransport {

	/**
	 * Action and argument names as they must appear in the service description, since they are
	 * looked up by string through getActionInvocation.
	 */
	public static String ACTION_NAME_Seek = "Seek";
	public static String ACTION_NAME_GetTransportSettings = "GetTransportSettings";
	public static String ACTION_NAME_SetRecordQualityMode = "SetRecordQualityMode";
	public static String ACTION_NAME_Next = "Next";
	public static String ACTION_NAME_GetTransportInfo = "GetTransportInfo";
	public static String ACTION_NAME_Record = "Record";
	public static String ACTION_NAME_Previous = "Previous";
	public static String ACTION_NAME_GetDeviceCapabilities = "GetDeviceCapabilities";
	public static String ACTION_NAME_GetCurrentTransportActions = "GetCurrentTransportActions";
	public static String ACTION_NAME_GetPositionInfo = "GetPositionInfo";
	public static String ACTION_NAME_GetNowPlayInfo = "GetNowPlayInfo";
	public static String ACTION_NAME_SetPlayMode = "SetPlayMode";
	public static String IN_SetPlayMode_NewPlayMode = "NewPlayMode";

	
	public static String ACTION_NAME_SetNextAVTransportURI="SetNextAVTransportURI";
	
	/**
	 * The single service every action and callback in this object is run against.
	 */
	private Service service;

	public AVTransport(Service service) {
		this.service = service;
	}

	/**
	 * Returns null when the service has no action by that name. InstanceID 0 is the only input
	 * filled here, so actions with more arguments, such as SetPlayMode, must set them before
	 * execution.
	 */
	public ActionInvocation getActionInvocation(String actionName) {
		Action action = service.getAction(actionName);
		ActionInvocation actionInvocation = null;
		if (action != null) {
			actionInvocation = new ActionInvocation(action);
			actionInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0L));
		}
		return actionInvocation;
	}

	/**
	 * An action the service lacks is only logged, so the caller's handler receives no message at
	 * all in that case.
	 */
	private void executeCommonActionCallback(Handler handler,
			String actionName) {
		ActionCallback actionCallback = null;
		ActionInvocation actionInvocation = getActionInvocation(actionName);
		if (actionInvocation != null) {
			actionCallback = new CommonActionCallback(handler, actionInvocation);
			executeActionCallback(actionCallback);
		}else{
			DfimLog.e("AVTransport, executeCommonActionCallback, action=null");
		}

	}

	/**
	 * 概述：ControlPoint执行ActionCallback
	 * 
	 * @param actionCallback
	 */
	private void executeActionCallback(ActionCallback actionCallback) {
		// Depends on the singleton's UPnP service already being created. The control point runs
		// the callback and calls back into the overridden methods.
		DfimBoxManager.getInstance().getUpnpService().getControlPoint()
				.execute(actionCallback);
	}

	private void handleFailure(Handler handler,
			ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
		Map value = new HashMap();
		value.put(DfimActionCallback.VALUE_KEY_ActionInvocation, invocation);
		value.put(DfimActionCallback.VALUE_KEY_UpnpResponse, operation);
		value.put(DfimActionCallback.VALUE_KEY_String, defaultMsg);
		Message message = new Message();
		message.what = DfimActionCallback.RESULT_ERROR;
		message.obj = value;
		handler.sendMessage(message);
	}

	private void handleSuccess(Handler handler, ActionInvocation action) {
		Map value = new HashMap();
		value.put(DfimActionCallback.VALUE_KEY_ActionInvocation, action);
		Message message = new Message();
		message.what = DfimActionCallback.RESULT_SUCCESS;
		message.obj = value;
		handler.sendMessage(message);
	}

	/**
	 * Media info is reported with the success code, not a separate code. A handler tells it apart
	 * by the MediaInfo key in the map.
	 */
	private void handleReceived(Handler handler, ActionInvocation invocation,
			MediaInfo mediaInfo) {
		Map value = new HashMap();
		value.put(DfimActionCallback.VALUE_KEY_ActionInvocation, invocation);
		value.put(DfimActionCallback.MediaInfo, mediaInfo);
		Message message = new Message();
		message.what = DfimActionCallback.RESULT_SUCCESS;
		message.obj = value;
		handler.sendMessage(message);
	}


	/**
	 * No handler is involved: success and failure are only logged, so callers learn nothing about
	 * whether the seek worked.
	 */
	public void executeSeek(String target) {
		ActionCallback seek = new Seek(new UnsignedIntegerFourBytes(
				0L), service, target){

			@Override
			public void success(ActionInvocation invocation) {
				DfimLog.e("success in executeSeek");
			}

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				DfimLog.i("failure in executeSeek:" + defaultMsg);
				
			}

		};
		executeActionCallback(seek);
	}

	public void executeSetPlayMode(Handler handler, String newPlayMode) {
		ActionCallback actionCallback = null;
		ActionInvocation actionInvocation = getActionInvocation(ACTION_NAME_SetPlayMode);
		if (actionInvocation != null) {
			// NewPlayMode is set after getActionInvocation has already set InstanceID 0, so both
			// inputs are present when the action runs.
			actionInvocation.setInput(IN_SetPlayMode_NewPlayMode,newPlayMode);
			
			actionCallback = new CommonActionCallback(handler, actionInvocation);
			executeActionCallback(actionCallback);
		}else{
			DfimLog.e("AVTransport, executeSetPlayMode, action=null");
		}
	}

	public void executePlay(Handler handler) {
		ActionCallback actionCallback = new MyPlay(handler, service);
		executeActionCallback(actionCallback);
	}

	public void executeGetMediaInfo(Handler handler) {
		ActionCallback actionCallback = new MyGetMediaInfo(handler,
				service);
		executeActionCallback(actionCallback);
	}

	/**
	 * The result arrives through received with a parsed MediaInfo, not through success, so only
	 * received and failure are overridden.
	 */
	class MyGetMediaInfo extends GetMediaInfo {

		private Handler handler;

		public MyGetMediaInfo(Handler handler, Service service) {
			super(service);
			this.handler = handler;
		}

		@Override
		public void failure(ActionInvocation invocation,
				UpnpResponse operation, String defaultMsg) {
			handleFailure(handler, invocation, operation, defaultMsg);
		}

		@Override
		public void received(ActionInvocation invocation, MediaInfo mediaInfo) {
			handleReceived(handler, invocation, mediaInfo);
		}

	}

	public void executeStop(Handler handler) {
		ActionCallback actionCallback = new MyStop(handler, service);
		executeActionCallback(actionCallback);
	}

	/**
	 * Only failure is overridden, so a successful Stop sends nothing to the handler. The same
	 * holds for MyPause, MySetAVTransportURI and MyPlay.
	 */
	class MyStop extends Stop {

		private Handler handler;

		public MyStop(Handler handler, Service service) {
			super(service);
			this.handler = handler;
		}

		@Override
		public void failure(ActionInvocation invocation,
				UpnpResponse operation, String defaultMsg) {
			handleFailure(handler, invocation, operation, defaultMsg);
		}

	}

	public void executeNext(Handler handler) {
		executeCommonActionCallback(handler, ACTION_NAME_Next);
	}

	public void executeGetTransportSetting(Handler handler) {
		executeCommonActionCallback(handler, ACTION_NAME_GetTransportSettings);
	}

	public void executePrevious(Handler handler) {
		executeCommonActionCallback(handler, ACTION_NAME_Previous);
	}

	public void executePause(Handler handler) {
		ActionCallback actionCallback = new MyPause(handler, service);
		executeActionCallback(actionCallback);
	}

	class MyPause extends Pause {

		private Handler handler;

		public MyPause(Handler handler, Service service) {
			super(service);
			this.handler = handler;
		}

		@Override
		public void failure(ActionInvocation invocation,
				UpnpResponse operation, String defaultMsg) {
			handleFailure(handler, invocation, operation, defaultMsg);
		}
	}

	public void SetAVTransportURI(Handler handler, String uri) {
		ActionCallback actionCallback = new MySetAVTransportURI(handler,
				service, uri);
		executeActionCallback(actionCallback);
	}

	class MySetAVTransportURI extends SetAVTransportURI {

		private Handler handler;

		public MySetAVTransportURI(Handler handler, Service service, String uri) {
			super(service, uri);
			this.handler = handler;
		}

		@Override
		public void failure(ActionInvocation invocation,
				UpnpResponse operation, String defaultMsg) {
			handleFailure(handler, invocation, operation, defaultMsg);
		}

	}

	public void GetPositionInfo(Handler handler) {
		ActionCallback actionCallback = new MyGetPositionInfo(handler, service);
		executeActionCallback(actionCallback);
	}

	class MyGetPositionInfo extends GetPositionInfo {

		private Handler handler;

		public MyGetPositionInfo(Handler handler, Service service) {
			super(service);
			this.handler = handler;
		}

		/**
		 * Builds the same map and success code as handleReceived, but stores the position under
		 * the PositionInfo key instead of MediaInfo.
		 */
		@Override
		public void received(ActionInvocation invocation,
				PositionInfo currentPositionInfo) {
			Map value = new HashMap();
			value.put(DfimActionCallback.VALUE_KEY_ActionInvocation, invocation);
			value.put(DfimActionCallback.PositionInfo, currentPositionInfo);
			Message message = new Message();
			message.what = DfimActionCallback.RESULT_SUCCESS;
			message.obj = value;
			handler.sendMessage(message);
		}

		@Override
		public void failure(ActionInvocation invocation,
				UpnpResponse operation, String defaultMsg) {
			Map value = new HashMap();
			value.put(DfimActionCallback.VALUE_KEY_ActionInvocation, invocation);
			value.put(DfimActionCallback.VALUE_KEY_UpnpResponse, operation);
			value.put(DfimActionCallback.VALUE_KEY_String, defaultMsg);
			Message message = new Message();
			message.what = DfimActionCallback.RESULT_ERROR;
			message.obj = value;
			handler.sendMessage(message);
		}

	}

	public void GetNowPlayInfo(Handler handler) {
		executeCommonActionCallback(handler, ACTION_NAME_GetNowPlayInfo);
	}

	public void GetTransportInfo(Handler handler) {
		executeCommonActionCallback(handler, ACTION_NAME_GetTransportInfo);
	}

	/**
	 * Used for actions with no dedicated Cling callback. On success the handler gets the
	 * invocation itself, so output arguments are read from it. A null handler is allowed, and the
	 * result is then dropped.
	 */
	class CommonActionCallback extends ActionCallback {

		private Handler handler;

		protected CommonActionCallback(Handler handler,
				ActionInvocation actionInvocation) {
			super(actionInvocation);
			this.handler = handler;
		}

		@Override
		public void failure(ActionInvocation invocation,
				UpnpResponse operation, String defaultMsg) {
			if (handler != null) {
				handleFailure(handler, invocation, operation, defaultMsg);
			}
		}

		@Override
		public void success(ActionInvocation invocation) {
			if (handler != null) {
				handleSuccess(handler, invocation);
			}
		}

	}

	/**
	 * Play is created with Cling's default arguments for the service. Success is not overridden,
	 * so the handler hears only about failures.
	 */
	class MyPlay extends Play {

		private Handler handler;

		public MyPlay(Handler handler, Service service) {
			super(service);
			this.handler = handler;

		}

		@Override
		public void failure(ActionInvocation invocation,
				UpnpResponse operation, String defaultMsg) {
			handleFailure(handler, invocation, operation, defaultMsg);
		}

	}

}
