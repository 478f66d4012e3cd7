// Stand-in for Cling (no registry serves it), written from the app's calls: a GENA subscription to one service.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

public abstract class SubscriptionCallback implements Runnable {

	protected final Service service;
	private GENASubscription subscription;
	private boolean over;

	protected SubscriptionCallback(Service service) {
		this.service = service;
	}

	/** Runs on a worker thread: established, then every event the service publishes afterwards. */
	public synchronized void run() {
		if (over) {
			return;
		}
		subscription = new GENASubscription(service) {
			@Override
			protected void eventReceived() {
				SubscriptionCallback.this.eventReceived(this);
			}
		};
		established(subscription);
		service.subscribe(subscription);
	}

	/** Ends the subscription: the service sends it no more events. */
	public synchronized void end() {
		over = true;
		if (subscription != null) {
			service.unsubscribe(subscription);
			ended(subscription, null, null);
		}
	}

	protected abstract void established(GENASubscription subscription);

	protected abstract void ended(GENASubscription subscription, CancelReason reason, UpnpResponse response);

	protected abstract void eventReceived(GENASubscription subscription);

	protected abstract void eventsMissed(GENASubscription subscription, int numberOfMissedEvents);

	protected abstract void failed(GENASubscription subscription, UpnpResponse response, Exception ex, String defaultMsg);
}
