/*
 * Subscribes to a cache control service without acting on its events. Every callback, including
 * eventReceived, only writes a debug log line, and no values from the subscription are read.
 */
package com.lannero.player.upnp.SubscriptionCallback;

import com.lannero.player.DfimLog;

import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

public class CacheControlSubscriptionCallback extends SubscriptionCallback {
    public static final String TAG = CacheControlSubscriptionCallback.class.getSimpleName();

    public CacheControlSubscriptionCallback(Service service) {
        super(service);
        DfimLog.d(TAG, "new");
    }

    @Override
    protected void established(GENASubscription subscription) {
        DfimLog.d(TAG, "established");

    }

    @Override
    protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse response) {
        DfimLog.d(TAG, "ended");
    }

    @Override
    protected void eventsMissed(GENASubscription subscription, int missed) {
        DfimLog.d(TAG, "eventsMissed");
    }

    @Override
    protected void failed(GENASubscription subscription, UpnpResponse response, Exception ex, String defaultMsg) {
        DfimLog.d(TAG, "failed");
    }

    /**
     * Only the arrival of an event is logged; neither its sequence nor its state variables are
     * looked at.
     */
    @Override
    protected void eventReceived(GENASubscription sub) {
        DfimLog.d(TAG, "eventReceived");
    }

}
