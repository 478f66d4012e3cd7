/*
 * Receives events from a box control service and passes cache synchronisation notices on to the
 * CacheHelper singleton. eventReceived logs the sequence and the raw LastChange XML, then
 * handleLastChange runs a substring test on that text. The other lifecycle callbacks only log.
 */
package com.lannero.player.upnp.SubscriptionCallback;

import com.lannero.player.DfimLog;
import com.lannero.player.upnp.CacheHelper;

import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public class BoxControlSubscriptionCallback extends SubscriptionCallback {
    public static final String TAG = BoxControlSubscriptionCallback.class.getSimpleName();

    public BoxControlSubscriptionCallback(Service service) {
        super(service);
        DfimLog.d(TAG, "new");
    }

    @Override
    protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse response) {
        DfimLog.d(TAG, "ended");

    }

    @Override
    protected void established(GENASubscription subscription) {
        DfimLog.d(TAG, "established");
    }

    private void handleLastChange(String txt) {
        // A plain substring test on the unparsed text, so case and quoting must match exactly:
        // text containing Hassyn val="cloudchange:abc matches, while val='cloudchange:abc does
        // not. On a match the whole XML, not just the attribute, goes to handleSynEvent.
        final String search = "Hassyn val=\"cloudchange:";
        if (txt.contains(search)) {
            CacheHelper.getInstance().handleSynEvent(txt);
        }
    }

    @Override
    protected void eventReceived(GENASubscription subscription) {

        DfimLog.d(TAG, "eventReceived");
        UnsignedIntegerFourBytes currentSequence = subscription.getCurrentSequence();
        DfimLog.d(TAG, "currentSequence=" + currentSequence);
        // Nothing here is wrapped in a try block, so an exception from reading the values or from
        // handleSynEvent leaves this method.
        String currentValuesXml = subscription.getCurrentValues().get("LastChange").toString();
        DfimLog.d(TAG, "receivedXml=" + currentValuesXml);
        handleLastChange(currentValuesXml);

    }

    @Override
    protected void eventsMissed(GENASubscription subscription, int missed) {
        DfimLog.d(TAG, "eventsMissed");

    }

    @Override
    protected void failed(GENASubscription subscription, UpnpResponse response, Exception ex, String defaultMsg) {
        DfimLog.d(TAG, "failed");
    }

}
