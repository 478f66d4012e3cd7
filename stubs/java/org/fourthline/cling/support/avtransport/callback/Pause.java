// Stand-in for Cling (no registry serves it), written from the app's calls: AVTransport Pause.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Pause extends ActionCallback {

	public Pause(Service service) {
		super(new ActionInvocation(service.getAction("Pause")));
		actionInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0L));
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
