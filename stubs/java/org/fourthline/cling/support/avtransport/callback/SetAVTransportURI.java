// Stand-in for Cling (no registry serves it), written from the app's calls: AVTransport SetAVTransportURI (no metadata).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class SetAVTransportURI extends ActionCallback {

	public SetAVTransportURI(Service service, String uri) {
		super(new ActionInvocation(service.getAction("SetAVTransportURI")));
		actionInvocation.setInput("InstanceID", new UnsignedIntegerFourBytes(0L));
		actionInvocation.setInput("CurrentURI", uri);
		actionInvocation.setInput("CurrentURIMetaData", null);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
