/*
 * Discovers UPnP devices through a bound Cling Android service, keeps a shared list of those whose
 * manufacturer starts with "union", and tracks one of them as the connected box. startSearchBox
 * binds the service. onServiceConnected then stores it, registers the registry listener and sends
 * a search. The listener callbacks add or drop list entries and broadcast a list-refresh action. A
 * device is connected when its UDN matches the saved last-box UDN or the current box, and
 * getDfimBox yields null whenever the connected flag is false.
 */
package com.lannero.player.upnp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lannero.player.AppContext;
import com.lannero.player.DfimLog;
import com.lannero.player.api.HttpHelper;
import com.lannero.player.helper.BroadcastHelper;
import com.lannero.player.helper.properties.DfimBoxProperties;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.message.header.STAllHeader;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;
import org.seamless.util.logging.LoggingUtil;

public class DfimBoxManager {

	public static final String TAG = DfimBoxManager.class.getSimpleName();
	/**
	 * Lazily created by getInstance and reused for every later call.
	 */
	private static DfimBoxManager manager;
	/**
	 * Read through getDfimBox, which nulls this field first when connected is false, so a stale
	 * box is never handed out.
	 */
	private DfimBox dfimBox = null;
	/**
	 * Set true only in connectDevice; cleared by restartSearchBox, disConnectBox and by
	 * onRemoveDevice when the saved box vanishes while the network is down.
	 */
	private boolean connected = false;

	private String dfimSoundType = "MOBILE";

	public String getDfimSoundType() {
		return dfimSoundType;
	}

	public void setDfimSoundType(String dfimSoundType) {
		this.dfimSoundType = dfimSoundType;
	}

	private RecallDeviceThread researchThread = null;
	private boolean needRecall = false;

	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected, so
	 * recallUpnpDevice and connectDevice need the service bound first.
	 */
	private AndroidUpnpService upnpService;
	/**
	 * Shared with the UI through getBoxList, which returns this same list, and changed from the
	 * registry callbacks and the recall thread.
	 */
	private ArrayList<RemoteDevice> items = new ArrayList<RemoteDevice>();

	private BrowseRegistryListener registryListener = new BrowseRegistryListener();
	private SearchBoxServiceConncection searchBoxService = new SearchBoxServiceConncection();

	/**
	 * After this, getDfimBox returns null until the saved box is rediscovered and connectDevice
	 * runs again.
	 */
	public void restartSearchBox() {
		DfimLog.d(TAG, "restartSearchBox");
		connected = false;
		recallUpnpDevice();

	}

	/**
	 * The UI is told to refresh only when there was something to clear; the registry is then
	 * emptied and an ssdp:all search makes devices answer again, so they come back through
	 * remoteDeviceAdded.
	 */
	private void recallUpnpDevice() {
		DfimLog.d(TAG, "recallUpnpDevice");
		if (items != null && items.size() > 0) {
			items.clear();
			refreshBoxlistAdapter();
		}
		upnpService.getRegistry().removeAllRemoteDevices();
		upnpService.getControlPoint().search(new STAllHeader());

	}

	public void startSearchBox() {
		Context context = AppContext.getMyContext();
		Intent serviceIntent = new Intent(context, AndroidUpnpServiceImpl.class);
		// BIND_AUTO_CREATE starts the service if needed; the binder arrives later, asynchronously,
		// in onServiceConnected.
		context.bindService(serviceIntent, searchBoxService, Context.BIND_AUTO_CREATE);

	}

	public void endSearchBox() {
		try {
			Context context = AppContext.getMyContext();
			// Throws if the connection is not currently bound; that exception is caught and only
			// logged.
			context.unbindService(searchBoxService);
		} catch (Exception ex) {
			DfimLog.e(TAG, ex.getMessage());
		}
	}

	public boolean isNeedRecall() {
		return needRecall;
	}

	public void setNeedRecall(boolean needRecall) {
		this.needRecall = needRecall;
	}

	protected class SearchBoxServiceConncection implements ServiceConnection {

		public void onServiceConnected(ComponentName className, IBinder service) {

			upnpService = (AndroidUpnpService) service;
			DfimLog.d(TAG, "onServiceConnected");
			// Drops entries left over from an earlier binding before new discoveries arrive.
			if (items.size() > 0) {
				items.clear();
				refreshBoxlistAdapter();
			}

			// The listener is registered before the search is sent so that no response is missed.
			upnpService.getRegistry().addListener(registryListener);

			// Send a search message
			upnpService.getControlPoint().search();

		}

		public void onServiceDisconnected(ComponentName className) {
			// Only the service reference is cleared; the list and the connected flag keep their
			// values.
			upnpService = null;
		}
	}

	protected class BrowseRegistryListener extends DefaultRegistryListener {

		@Override
		public void remoteDeviceAdded(Registry registry, RemoteDevice remoteDevice) {
			DfimLog.d(TAG, "remoteDeviceAdded================================" + remoteDevice.getDetails().getFriendlyName());
			printRemoteDeviceInfo(remoteDevice);

			onAddDevice(remoteDevice);
		}

		private void printRemoteDeviceInfo(RemoteDevice remoteDevice) {

			DeviceDetails detail = remoteDevice.getDetails();
			// Non-"union" devices are skipped, so only candidate boxes are logged.
			boolean isNgtBox = detail.getManufacturerDetails().getManufacturer().startsWith("union");
			if (!isNgtBox) {
				return;
			}

			String friendlyName = detail.getFriendlyName();
			RemoteDeviceIdentity remoteDeviceIdentity = remoteDevice.getIdentity();
			URL descUrl = remoteDeviceIdentity.getDescriptorURL();
			UDN udn = remoteDeviceIdentity.getUdn();
			boolean isFullyHydrated = remoteDevice.isFullyHydrated();
			DfimLog.e(TAG, "friendlyName:" + friendlyName + ",descUrl:" + descUrl + ",udn:" + udn + ",isFullyHydrated:" + isFullyHydrated);

		}

		@Override
		public void remoteDeviceRemoved(Registry registry, RemoteDevice remoteDevice) {
			DfimLog.d(TAG, "remoteDeviceRemoved================================" + remoteDevice.getDetails().getFriendlyName());
			printRemoteDeviceInfo(remoteDevice);
			onRemoveDevice(registry, remoteDevice);

		}

		/**
		 * Updates are ignored, so a changed device description does not refresh the list.
		 */
		@Override
		public void remoteDeviceUpdated(Registry registry, RemoteDevice remoteDevice) {

		}

		@Override
		public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice remoteDevice) {
			DfimLog.d(TAG, "remoteDeviceDiscoveryStarted================================" + remoteDevice.getDetails().getFriendlyName());
			printRemoteDeviceInfo(remoteDevice);
		}

		@Override
		public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice remoteDevice, Exception ex) {
			DfimLog.e(TAG, "remoteDeviceDiscoveryFailed================================" + remoteDevice.getDetails().getFriendlyName());
			printRemoteDeviceInfo(remoteDevice);
			// A failed discovery is handled like a removal.
			onRemoveDevice(registry, remoteDevice);

		}

		@Override
		public void localDeviceRemoved(Registry registry, LocalDevice localDevice) {

		}

		/**
		 * Compares UDN identifier strings; the box must hold a device.
		 */
		private boolean hasSameUdn(RemoteDevice remoteDevice, DfimBox box) {
			String newUdnName = remoteDevice.getIdentity().getUdn().getIdentifierString();
			String oldUdnName = box.getBoxDevice().getIdentity().getUdn().getIdentifierString();
			if (oldUdnName.equals(newUdnName)) {
				return true;
			}
			return false;

		}

		private void onAddDevice(RemoteDevice remoteDevice) {
			if (!isDfimBox(remoteDevice)) {
				return;
			}

			DeviceDetails details = remoteDevice.getDetails();

			String manufacturerName = details.getManufacturerDetails().getManufacturer();
			String friendlyName = details.getFriendlyName();
			UDN udn = remoteDevice.getIdentity().getUdn();
			String udnName = udn.getIdentifierString();
			// Rediscovery of the current box rebuilds the DfimBox around the fresh RemoteDevice
			// object. The list entry with the same UDN is moved to the end rather than replaced in
			// place; after the list was cleared the box is added again.
			if (getDfimBox() != null && hasSameUdn(remoteDevice, getDfimBox())) {
				connectDevice(remoteDevice);
				DfimLog.e(TAG, "onAddDevice,发现有同UND设备:" + udnName + "|" + manufacturerName + "|" + friendlyName);

				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getIdentity().getUdn().getIdentifierString().equals(udnName)) {
						items.remove(i);
						break;
					}
				}
				items.add(remoteDevice);

			} else {

				// A newly seen device whose UDN equals the saved one is connected automatically.
				// For example, if "abc" was saved at the last connect, rediscovering "abc"
				// reconnects it.
				String lastBoxUdnName = DfimBoxProperties.getInstance().getLastBoxUdnName();

				if (udnName.equals(lastBoxUdnName)) {
					connectDevice(remoteDevice);
				}

				// indexOf relies on RemoteDevice equality, so an equal entry is replaced in its
				// own slot and the order is kept.
				int index = items.indexOf(remoteDevice);
				if (index >= 0) {
					// Data has changed, apply the new one instead
					items.remove(index);
					items.add(index, remoteDevice);

					DfimLog.e(TAG, "device change on list|" + manufacturerName + "|" + friendlyName);
				} else {
					// Add missing new device

					items.add(remoteDevice);
				}
			}

			refreshBoxlistAdapter();

		}

		private void onRemoveDevice(Registry registry, RemoteDevice remoteDevice) {

			if (!isDfimBox(remoteDevice)) {
				return;
			}
			String udnName = remoteDevice.getIdentity().getUdn().getIdentifierString();

			// Only drop the device when the network is unavailable
			if (!HttpHelper.isNetworkAvailable()) {
				String lastBoxUdnName = DfimBoxProperties.getInstance().getLastBoxUdnName();

				// connected is cleared only when the vanished device is the saved box; other boxes
				// just leave the list.
				if (udnName.equals(lastBoxUdnName) && connected) {
					connected = false;
				}
				items.remove(remoteDevice);

				refreshBoxlistAdapter();
			}

		}

	}

	public void refreshBoxlistAdapter() {
		// Receivers listening for this action redraw the box list from getBoxList.
		BroadcastHelper.sendBroadcast("com.lannero.player.ui.DfimboxListActivity.UpdateList");
	}

	public void connectDevice(Device newDevice) {

		// Any previous box is replaced, with no check that it is a different device.
		dfimBox = new DfimBox(upnpService, newDevice);

		UDN udn = newDevice.getIdentity().getUdn();

		String udnName = udn.getIdentifierString();
		// Saving the UDN lets a later discovery of the same device reconnect it in onAddDevice.
		DfimBoxProperties.getInstance().setLastBoxUdnName(udnName);
		DfimLog.d(TAG, "connectDevice,udnName:" + udnName);
		BroadcastHelper.sendBroadcast("com.lannero.control.box.on");

		connected = true;
	}

	public void disConnectBox() {
		connected = false;
		// Clearing the saved UDN stops automatic reconnection, and with connected false the
		// same-UDN branch in onAddDevice is skipped too.
		DfimBoxProperties.getInstance().setLastBoxUdnName("");
	}

	public static DfimBoxManager getInstance() {
		if (manager == null) {
			manager = new DfimBoxManager();
		}
		return manager;
	}

	public AndroidUpnpService getUpnpService() {
		return upnpService;
	}

	/** 返回发现的盒子列表本身（不是拷贝），界面只需 notifyDataSetChanged */
	public ArrayList<RemoteDevice> getBoxList() {
		return items;
	}

	public DfimBox getDfimBox() {
		// This read also clears the field, so disconnecting never needs to null it directly.
		if (!connected) {
			dfimBox = null;
		}
		return dfimBox;
	}

	/**
	 * Ticks every 3 seconds and re-searches: every 8th tick (24 s) while the list is empty,
	 * otherwise every 5th tick (15 s). For example, tick 10 with one box listed triggers a recall,
	 * while tick 10 with an empty list does not.
	 */
	class RecallDeviceThread extends Thread {

		private int time = 0;

		@Override
		public void run() {

			while (true) {
				time++;
				DfimLog.d(TAG, "RecallDeviceThread, time=" + time + ", getDfimBox()=" + getDfimBox());

				mySleep(3000);

				if (items.size() == 0) {
					if (time % 8 == 0) {
						recallUpnpDevice();
					}
				} else {
					if (time % 5 == 0) {
						recallUpnpDevice();
					}
				}

			}
		}

		/**
		 * The swallowed InterruptedException means an interrupt shortens one sleep but does not
		 * end the loop.
		 */
		private void mySleep(long millis) {
			try {
				sleep(millis);
			} catch (InterruptedException e) {
			}

		}

	}

	private boolean isDfimBox(Device device) {

		boolean isNgtBox = false;

		// The prefix match is case-sensitive, so "Union…" is not treated as a box.
		isNgtBox = device.getDetails().getManufacturerDetails().getManufacturer().startsWith("union");

		return isNgtBox;
	}

	private void configUpnpLog() {
		try {
			// Sends the root logger's output to UpnpLog.log in the app log folder and raises
			// Cling's logger to FINE so its detailed messages are written.
			FileHandler fh = new FileHandler(AppContext.getMyContext().getLogFolder() + "/UpnpLog.log");
			fh.setFormatter(new MyLogHander());
			LoggingUtil.resetRootHandler(fh);
			Logger logger = Logger.getLogger("org.fourthline.cling");
			logger.setLevel(Level.FINE);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	class MyLogHander extends Formatter {

		@Override
		public String format(LogRecord r) {
			// Each record is written as LEVEL:message on its own line, without a timestamp.
			return r.getLevel() + ":" + r.getMessage() + "\n";
		}

	}

}
