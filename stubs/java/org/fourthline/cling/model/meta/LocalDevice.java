// Stand-in for Cling (no registry serves it), written from the app's calls: a device of this process (the app has none; type only).
package org.fourthline.cling.model.meta;

public class LocalDevice extends Device {

	public LocalDevice(DeviceIdentity identity, DeviceDetails details, Service... services) {
		super(identity, details, services);
	}
}
