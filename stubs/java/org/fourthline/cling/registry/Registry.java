// Stand-in for Cling (no registry serves it), written from the app's calls: the devices found, and who is told.
package org.fourthline.cling.registry;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.fourthline.cling.model.meta.RemoteDevice;

/**
 * Listeners are told on the thread that changes the registry.
 */
public class Registry {

	private final Set<DefaultRegistryListener> listeners = new CopyOnWriteArraySet<DefaultRegistryListener>();
	private final List<RemoteDevice> devices = new CopyOnWriteArrayList<RemoteDevice>();

	public void addListener(DefaultRegistryListener listener) {
		listeners.add(listener);
	}

	/**
	 * Each search answer is a fresh discovery: the listeners are told remoteDeviceAdded every time,
	 * also for a device already held (same UDN), which is replaced.
	 */
	public void addDevice(RemoteDevice device) {
		devices.remove(device);
		devices.add(device);
		for (DefaultRegistryListener listener : listeners) {
			listener.remoteDeviceAdded(this, device);
		}
	}

	public void removeDevice(RemoteDevice device) {
		if (devices.remove(device)) {
			for (DefaultRegistryListener listener : listeners) {
				listener.remoteDeviceRemoved(this, device);
			}
		}
	}

	public void removeAllRemoteDevices() {
		for (RemoteDevice device : devices) {
			removeDevice(device);
		}
	}
}
