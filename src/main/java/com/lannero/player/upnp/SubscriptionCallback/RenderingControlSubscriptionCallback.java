/*
 * Subscribes to a RenderingControl service and only logs what it receives. eventReceived writes
 * the event sequence and the raw LastChange XML to the log without parsing it or changing player
 * state. ended, eventsMissed and failed log at error level, while creation, establishment and
 * events log at debug level.
 */
package com.lannero.player.upnp.SubscriptionCallback;

import com.lannero.player.DfimLog;

import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public class RenderingControlSubscriptionCallback extends SubscriptionCallback {
    public static final String TAG = RenderingControlSubscriptionCallback.class.getSimpleName();

    public RenderingControlSubscriptionCallback(Service service) {
        super(service);
        DfimLog.d(TAG, "new");
    }

    @Override
    protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse response) {
        DfimLog.e(TAG, "ended");
    }

    @Override
    protected void established(GENASubscription subscription) {
        DfimLog.d(TAG, "established");
    }

    @Override
    protected void eventReceived(GENASubscription subscription) {
        DfimLog.d(TAG, "eventReceived");
        UnsignedIntegerFourBytes currentSequence = subscription.getCurrentSequence();
        DfimLog.d(TAG, "currentSequence=" + currentSequence);
        // The LastChange string is read only to be logged; no value from it is applied anywhere.
        String currentValuesXml = subscription.getCurrentValues().get("LastChange").toString();
        DfimLog.d(TAG, "currentValuesXml=" + currentValuesXml);
    }

    @Override
    protected void eventsMissed(GENASubscription subscription, int missed) {
        DfimLog.e(TAG, "eventsMissed");
    }

    @Override
    protected void failed(GENASubscription subscription, UpnpResponse response, Exception ex, String defaultMsg) {
        DfimLog.e(TAG, "failed");
    }
}
