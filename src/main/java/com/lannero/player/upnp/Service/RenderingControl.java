/*
 * Reads and sets a renderer's volume through the Cling GetVolume and SetVolume callbacks, which
 * run asynchronously on the shared control point. Both paths update the cached currentVolume and
 * post it to the caller's Handler as a RESULT_SUCCESS message. Failures are only logged, so the
 * handler gets nothing in that case.
 */
package com.lannero.player.upnp.Service;

import android.os.Handler;
import android.os.Message;

import com.lannero.player.DfimLog;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;

import java.util.concurrent.Future;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.renderingcontrol.callback.GetVolume;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

public class RenderingControl {
	public static final String TAG = RenderingControl.class.getSimpleName();
	public static String ACTION_NAME_SetVolume = "SetVolume";
	public static String ACTION_NAME_GetVolume = "GetVolume";

	private Service service;

	/**
	 * -1 means no volume has been read or set yet.
	 */
	private int currentVolume = -1;

	public RenderingControl(Service service) {
		super();
		this.service = service;
	}

	/**
	 * 获取缓存的当前音量值
	 */
	public int getCurrentVolume() {
		return currentVolume;
	}

	/**
	 * 执行ActionCallback，统一方法
	 */
	private Future executeActionCallback(ActionCallback actionCallback) {
		return DfimBoxManager.getInstance().getUpnpService()
				.getControlPoint().execute(actionCallback);
	}

	/**
	 * 异步调用，其结果通过handler返回
	 */
	public void executeGetVolume(Handler handler) {
		MyGetVolume getVolume = new MyGetVolume(handler, service);
		executeActionCallback(getVolume);
	}

	/**
	 * 异步调用，音量限定在0到100之间，结果通过handler返回
	 */
	public void executeSetVolume(Handler handler, int newVolume) {
		// Clamps into 0..100 before sending, so 150 becomes 100 and -5 becomes 0.
		if (newVolume > 100) {
			newVolume = 100;
		} else if (newVolume < 0) {
			newVolume = 0;
		}
		MySetVolume setVolume = new MySetVolume(handler, service, newVolume);
		executeActionCallback(setVolume);
	}

	// 把结果通过handler返回
	private void sendMsg(Handler handler, int resultType, int newVolume) {
		Message msg = new Message();
		msg.what = resultType;
		// obj holds the volume boxed as an Integer; handler must not be null.
		msg.obj = newVolume;
		handler.sendMessage(msg);
	}

	// 获取音量
	class MyGetVolume extends GetVolume {
		// 用来返回数据的handler
		private Handler myHandler = null;

		public MyGetVolume(Handler handler, Service service) {
			super(service);
			myHandler = handler;
		}

		@Override
		public void received(ActionInvocation invocation, int volume) {
			DfimLog.d(TAG, "currentVolume=" + volume);
			// Caches the volume the device reports before posting it.
			currentVolume = volume;
			sendMsg(myHandler, DfimActionCallback.RESULT_SUCCESS, currentVolume);
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation,
				String defaultMsg) {
			DfimLog.e(TAG, "error in MyGetVolume:" + operation);

		}
	}

	// 设置音量
	class MySetVolume extends SetVolume {
		// 用来返回数据的handler
		private Handler myHandler = null;

		public MySetVolume(Handler handler, Service service, long volume) {
			super(service, volume);
			myHandler = handler;
			// The cache update and the success message happen at construction, before the device
			// replies. If the action later fails, this is only logged, and the handler has already
			// seen the new volume.
			currentVolume = (int) volume;
			sendMsg(myHandler, DfimActionCallback.RESULT_SUCCESS, currentVolume);
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation,
				String defaultMsg) {
			DfimLog.e(TAG, "error in MySetVolume:" + operation);
		}

	}

}
