// Stand-in for Cling (no registry serves it), written from the app's calls: a device on the network; equal by UDN.
package org.fourthline.cling.model.meta;

public class RemoteDevice extends Device {

	public RemoteDevice(RemoteDeviceIdentity identity, DeviceDetails details, Service... services) {
		super(identity, details, services);
	}

	@Override
	public RemoteDeviceIdentity getIdentity() {
		return (RemoteDeviceIdentity) identity;
	}

	/** All its services are known in-process, there is nothing left to fetch. */
	public boolean isFullyHydrated() {
		return true;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RemoteDevice && identity.getUdn().equals(((RemoteDevice) o).identity.getUdn());
	}

	@Override
	public int hashCode() {
		return identity.getUdn().hashCode();
	}
}
