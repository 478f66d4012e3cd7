// Stand-in for Cling (no registry serves it), written from the app's calls: RenderingControl SetVolume of the Master channel.
package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class SetVolume extends ActionCallback {

	public SetVolume(Service service, long newVolume) {
		super(new ActionInvocation(service.getAction("SetVolume")));
		actionInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0L));
		actionInvocation.setInput("Channel", "Master");
		actionInvocation.setInput("DesiredVolume", newVolume);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
