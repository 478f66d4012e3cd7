// Stand-in for Cling (no registry serves it), written from the app's calls: who a remote device is and where its description lies.
package org.fourthline.cling.model.meta;

import java.net.URL;

import org.fourthline.cling.model.types.UDN;

public class RemoteDeviceIdentity extends DeviceIdentity {

	private final URL descriptorURL;

	public RemoteDeviceIdentity(UDN udn, URL descriptorURL) {
		super(udn);
		this.descriptorURL = descriptorURL;
	}

	public URL getDescriptorURL() {
		return descriptorURL;
	}
}
