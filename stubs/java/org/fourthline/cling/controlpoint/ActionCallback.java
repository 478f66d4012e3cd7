// Stand-in for Cling (no registry serves it), written from the app's calls: runs one action and reports the result.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public abstract class ActionCallback implements Runnable {

	protected final ActionInvocation actionInvocation;

	protected ActionCallback(ActionInvocation actionInvocation) {
		this.actionInvocation = actionInvocation;
	}

	/** Runs on a worker thread: the service's executor fills the outputs or refuses the call. */
	public void run() {
		try {
			actionInvocation.getAction().getService().execute(actionInvocation);
		} catch (ActionException ex) {
			failure(actionInvocation, new UpnpResponse(500, "Internal Server Error"),
					"Error: " + ex.getMessage() + " (" + ex.getErrorCode() + ")");
			return;
		}
		success(actionInvocation);
	}

	public abstract void success(ActionInvocation invocation);

	public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
