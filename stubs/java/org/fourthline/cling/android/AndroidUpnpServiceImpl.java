// Stand-in for Cling (no registry serves it), written from the app's calls: the service the app binds, and the in-JVM "network".
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.Registry;

/**
 * One UPnP stack per process. Devices are not on a real LAN: a device stand-in joins the in-JVM
 * network with join() and leaves it with leave(); ControlPoint.search() finds what has joined.
 */
public class AndroidUpnpServiceImpl extends Service {

	private static final List<RemoteDevice> network = new CopyOnWriteArrayList<RemoteDevice>();
	private static final Registry registry = new Registry();
	private static final ControlPoint controlPoint = new ControlPoint(registry, network);

	/** The device can be found from now on (a device with the same UDN is replaced). */
	public static void join(RemoteDevice device) {
		network.remove(device);
		network.add(device);
	}

	/** The device is gone (byebye): it is dropped from the network and from the registry. */
	public static void leave(RemoteDevice device) {
		network.remove(device);
		registry.removeDevice(device);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new UpnpBinder();
	}

	protected class UpnpBinder extends Binder implements AndroidUpnpService {

		public Registry getRegistry() {
			return registry;
		}

		public ControlPoint getControlPoint() {
			return controlPoint;
		}
	}
}
