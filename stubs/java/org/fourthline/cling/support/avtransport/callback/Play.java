// Stand-in for Cling (no registry serves it), written from the app's calls: AVTransport Play at speed 1.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Play extends ActionCallback {

	public Play(Service service) {
		super(new ActionInvocation(service.getAction("Play")));
		actionInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0L));
		actionInvocation.setInput("Speed", "1");
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
