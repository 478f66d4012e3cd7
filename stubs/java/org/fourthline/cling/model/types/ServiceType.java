// Stand-in for Cling (no registry serves it), written from the app's calls: a service's type, e.g. "AVTransport".
package org.fourthline.cling.model.types;

public class ServiceType {

	private final String type;

	public ServiceType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
