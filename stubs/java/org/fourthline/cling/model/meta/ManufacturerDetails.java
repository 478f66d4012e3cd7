// Stand-in for Cling (no registry serves it), written from the app's calls: who made a device.
package org.fourthline.cling.model.meta;

public class ManufacturerDetails {

	private final String manufacturer;

	public ManufacturerDetails(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getManufacturer() {
		return manufacturer;
	}
}
