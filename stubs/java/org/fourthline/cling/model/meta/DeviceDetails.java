// Stand-in for Cling (no registry serves it), written from the app's calls: a device's names.
package org.fourthline.cling.model.meta;

public class DeviceDetails {

	private final String friendlyName;
	private final ManufacturerDetails manufacturerDetails;

	public DeviceDetails(String friendlyName, ManufacturerDetails manufacturerDetails) {
		this.friendlyName = friendlyName;
		this.manufacturerDetails = manufacturerDetails;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public ManufacturerDetails getManufacturerDetails() {
		return manufacturerDetails;
	}
}
