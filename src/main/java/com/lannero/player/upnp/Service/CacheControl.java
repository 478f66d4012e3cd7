package com.lannero.player.upnp.Service;

import android.os.Handler;
import android.os.Message;

import com.lannero.player.DfimLog;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;

import java.util.HashMap;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Service;

public class CacheControl {
	public static final String TAG = CacheControl.class.getSimpleName();
	public static String ACTION_NAME_StartCache = "StartCache";
	public static String ACTION_NAME_ClearCache = "ClearCache";
	public static String ACTION_NAME_IsWxLogined = "isWxLogin";
	/**
	 * Name of the single input that both StartCache and ClearCache take.
	 */
	public static String INPUT_KEY_CacheURI = "CacheURI";

	private Service service;

	public CacheControl(Service service) {
		super();
		this.service = service;
	}
	
	private Action getAction(String actionName) {
		return service.getAction(actionName);
	}

	/**
	 * The cache methods below call setInput on the result directly, so they require the service to
	 * advertise the named action.
	 */
	public ActionInvocation getActionInvocation(String actionName) {
		Action action = getAction(actionName);
		ActionInvocation actionInvocation = null;
		if (action != null) {
			actionInvocation = new ActionInvocation(action);
		}
		return actionInvocation;
	}

	private void executeActionCallback(ActionCallback actionCallback) {
		DfimBoxManager.getInstance().getUpnpService().getControlPoint()
				.execute(actionCallback);
	}

	public void deleteTheme(Handler handler, String id) {
		String cacheUri = "cache://theme?id=" + id;
		DfimLog.d(TAG, "deleteTheme, cacheUri=" + cacheUri);
		executeClearCache(handler, cacheUri);
	}
	public void deleteAlbum(Handler handler,String id){
		String cacheUri = "cache://album?id=" + id;
		DfimLog.d(TAG, "deleteAlbum, cacheUri=" + cacheUri);
		executeClearCache(handler, cacheUri);
	}
	
	public void deleteMusic(Handler handler,String id){
		String cacheUri = "cache://music?id=" + id;
		executeClearCache(handler, cacheUri);
	}
	
	/**
	 * Public so that any cache URI can be cleared; the delete methods differ only in the URI they
	 * build. The result comes back through CommonActionCallback and is dropped if handler is null.
	 */
	public void executeClearCache(Handler handler,String cacheUri){
		ActionInvocation actionInvocation = getActionInvocation(ACTION_NAME_ClearCache);
		actionInvocation.setInput(INPUT_KEY_CacheURI, cacheUri);
		ActionCallback actionCallback = new CommonActionCallback(handler, actionInvocation);
		executeActionCallback(actionCallback);
	}

	public void downloadMusic(Handler handler, OnlineMusic music) {
		// Only the id is read from music, so music must not be null.
		String cacheUri = "cache://music?id=" + music.getId();
		ActionInvocation actionInvocation = getActionInvocation(ACTION_NAME_StartCache);
		actionInvocation.setInput(INPUT_KEY_CacheURI, cacheUri);
		ActionCallback actionCallback = new CommonActionCallback(handler, actionInvocation);
		executeActionCallback(actionCallback);
	}
	
	public void downloadAlbume(Handler handler,String albumId){
		String cacheUri = "cache://album?id=" + albumId;
		ActionInvocation actionInvocation = getActionInvocation(ACTION_NAME_StartCache);
		actionInvocation.setInput(INPUT_KEY_CacheURI, cacheUri);
		ActionCallback actionCallback = new CommonActionCallback(handler, actionInvocation);
		executeActionCallback(actionCallback);
	}
	
	/**
	 * Blocks the calling thread for up to one second while the action runs on the control point.
	 */
	public WxLoginState isWxLogined(){
		ActionInvocation actionInvocation = getActionInvocation(ACTION_NAME_IsWxLogined);
		LoginActionCallback actionCallBack = new LoginActionCallback(
				actionInvocation);
		
		if (actionCallBack != null) {
			try {
				DfimBoxManager.getInstance().getUpnpService().getControlPoint()
						.execute(actionCallBack);
			} catch (Exception e) {
				DfimLog.e( "isWxLogined", e.getMessage());
			}
		} 
		// wait up to one second for the callback's result
		try {
			// The wait ends on the notify in LoginActionCallback.success. failure does not notify,
			// so in that case the full second passes and NETWORK_ERROR is returned.
			synchronized (loginLock) {
				loginLock.wait(1000);
			}
			
		} catch (InterruptedException e) {
			  e.printStackTrace();
		}
		// Returns NETWORK_ERROR unless success ran before this read, since that is the callback's
		// starting state.
		return actionCallBack.getResult();
	}
	
	  public enum WxLoginState {
		    /**
		     * 网络错误
		     */
		    NETWORK_ERROR, 
		    /**
		     * 成功
		     */
		    SUCCESS, 
		    /**
		     * 失败
		     */
		    FAILURE
		  }

	/**
	 * Monitor shared between isWxLogined and LoginActionCallback; there is one per CacheControl
	 * instance.
	 */
	Object loginLock=new Object();
	class LoginActionCallback extends ActionCallback{
		WxLoginState loginState=WxLoginState.NETWORK_ERROR;
		protected LoginActionCallback(ActionInvocation actionInvocation) {
			super(actionInvocation);
		}
		public WxLoginState getResult(){
			return loginState;
		}
		@Override
		public void success(ActionInvocation actionInvocation) {
			// Parses the Flag output as an integer: 0 maps to FAILURE, and any other value, such
			// as 1, maps to SUCCESS. A non-numeric Flag makes Integer.valueOf throw before notify
			// is reached.
			int flag=Integer.valueOf(actionInvocation.getOutput("Flag").toString());
			loginState= flag==0?WxLoginState.FAILURE:WxLoginState.SUCCESS;
			synchronized (loginLock) {
				loginLock.notify();
			}
		}

		@Override
		public void failure(ActionInvocation actionInvocation,
				UpnpResponse operation, String defaultMsg) {
			loginState=WxLoginState.NETWORK_ERROR;
		}
		
	}

	public void downloadTheme(Handler handler, String id) {
		String cacheUri = "cache://theme?id=" + id;
		ActionInvocation actionInvocation = getActionInvocation(ACTION_NAME_StartCache);
		actionInvocation.setInput(INPUT_KEY_CacheURI, cacheUri);
		ActionCallback actionCallback = new CommonActionCallback(handler, actionInvocation);
		executeActionCallback(actionCallback);
	}
	
	private void handleFailure(Handler handler, ActionInvocation actionInvocation,
			UpnpResponse operation, String defaultMsg) {
		// Failure messages carry a map keyed by simple class names: "ActionInvocation",
		// "UpnpResponse" and "String" hold the invocation, the response and the default message,
		// with what set to RESULT_ERROR.
		HashMap<Object,Object> map=new HashMap<Object,Object>();
		map.put(ActionInvocation.class.getSimpleName(),actionInvocation);
		map.put(UpnpResponse.class.getSimpleName(),operation);
		map.put(String.class.getSimpleName(),defaultMsg);
		Message msg=new Message();
		msg.what=DfimActionCallback.RESULT_ERROR;
		msg.obj=map;
		handler.sendMessage(msg);
			
	}

	/**
	 * Success messages carry the same kind of map with only the "ActionInvocation" key, so
	 * receivers read the outputs from that invocation.
	 */
	private void handleSuccess(Handler handler, ActionInvocation actionInvocation) {
		HashMap<Object,Object> map=new HashMap<Object,Object>();
		map.put(ActionInvocation.class.getSimpleName(),actionInvocation);
		Message msg=new Message();
		msg.what=DfimActionCallback.RESULT_SUCCESS;
		msg.obj=map;
		handler.sendMessage(msg);
	}

	/**
	 * Bridges a Cling callback to a Handler; with a null handler both outcomes are ignored. The
	 * callbacks run on the control point's thread, and sendMessage moves delivery onto the
	 * handler's looper.
	 */
	class CommonActionCallback extends ActionCallback{

		private Handler handler;
		protected CommonActionCallback(Handler handler,ActionInvocation actionInvocation) {
			super(actionInvocation);
			this.handler=handler;
		}

		@Override
		public void failure(ActionInvocation actionInvocation,
				UpnpResponse operation, String defaultMsg) {
			if(handler!=null){
				handleFailure(handler, actionInvocation, operation, defaultMsg);
			}
		}

		@Override
		public void success(ActionInvocation actionInvocation) {
			if(handler!=null){
				handleSuccess(handler, actionInvocation);
			}
		}
		
	}
}
