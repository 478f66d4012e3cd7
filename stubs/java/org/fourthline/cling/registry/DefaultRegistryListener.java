// Stand-in for Cling (no registry serves it), written from the app's calls: a listener that ignores everything until overridden.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;

public class DefaultRegistryListener {

	public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
	}

	public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
	}

	public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
	}

	public void remoteDeviceUpdated(Registry registry, RemoteDevice device) {
	}

	public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
	}

	public void localDeviceRemoved(Registry registry, LocalDevice device) {
	}
}
