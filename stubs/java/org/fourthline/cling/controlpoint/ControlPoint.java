// Stand-in for Cling (no registry serves it), written from the app's calls: search and execute.
package org.fourthline.cling.controlpoint;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.fourthline.cling.model.message.header.STAllHeader;
import org.fourthline.cling.model.message.header.UpnpHeader;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;

public class ControlPoint {

	// actions and subscriptions never run on the caller's thread
	private static final ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "cling-worker");
			t.setDaemon(true);
			return t;
		}
	});

	private final Registry registry;
	private final List<RemoteDevice> network;

	public ControlPoint(Registry registry, List<RemoteDevice> network) {
		this.registry = registry;
		this.network = network;
	}

	public void search() {
		search(new STAllHeader());
	}

	/** Every device on the network answers ssdp:all; the registry tells its listeners. */
	public void search(UpnpHeader searchType) {
		for (RemoteDevice device : network) {
			registry.addDevice(device);
		}
	}

	public Future execute(ActionCallback callback) {
		return workers.submit(callback);
	}

	public void execute(SubscriptionCallback callback) {
		workers.execute(callback);
	}
}
