// Stand-in for Cling (no registry serves it), written from the app's calls: AVTransport Seek to a REL_TIME target.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Seek extends ActionCallback {

	public Seek(UnsignedIntegerFourBytes instanceId, Service service, String relativeTimeTarget) {
		super(new ActionInvocation(service.getAction("Seek")));
		actionInvocation.setInput("InstanceID", instanceId);
		actionInvocation.setInput("Unit", "REL_TIME");
		actionInvocation.setInput("Target", relativeTimeTarget);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
