// Stand-in for Cling (no registry serves it), written from the app's calls: a service refusing an action (UPnP error code and text).
package org.fourthline.cling.model.action;

public class ActionException extends Exception {

	private final int errorCode;

	public ActionException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
