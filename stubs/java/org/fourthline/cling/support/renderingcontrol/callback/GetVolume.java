// Stand-in for Cling (no registry serves it), written from the app's calls: RenderingControl GetVolume of the Master channel, answered through received().
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class GetVolume extends ActionCallback {

	public GetVolume(Service service) {
		super(new ActionInvocation(service.getAction("GetVolume")));
		actionInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0L));
		actionInvocation.setInput("Channel", "Master");
	}

	@Override
	public void success(ActionInvocation invocation) {
		received(invocation, Integer.parseInt(invocation.getOutput("CurrentVolume").toString()));
	}

	public abstract void received(ActionInvocation invocation, int currentVolume);
}
