// Stand-in for Cling (no registry serves it), written from the app's calls: a UPnP device and its services.
package org.fourthline.cling.model.meta;

public abstract class Device {

	protected final DeviceIdentity identity;
	protected final DeviceDetails details;
	protected final Service[] services;

	protected Device(DeviceIdentity identity, DeviceDetails details, Service... services) {
		this.identity = identity;
		this.details = details;
		this.services = services;
	}

	public DeviceIdentity getIdentity() {
		return identity;
	}

	public DeviceDetails getDetails() {
		return details;
	}

	public Service[] getServices() {
		return services;
	}

	public String getDisplayString() {
		return details.getManufacturerDetails().getManufacturer();
	}
}
