// Stand-in for Cling (no registry serves it), written from the app's calls: AVTransport GetMediaInfo, answered through received().
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.model.MediaInfo;

public abstract class GetMediaInfo extends ActionCallback {

	public GetMediaInfo(Service service) {
		super(new ActionInvocation(service.getAction("GetMediaInfo")));
		actionInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0L));
	}

	@Override
	public void success(ActionInvocation invocation) {
		received(invocation, new MediaInfo());
	}

	public abstract void received(ActionInvocation invocation, MediaInfo mediaInfo);
}
