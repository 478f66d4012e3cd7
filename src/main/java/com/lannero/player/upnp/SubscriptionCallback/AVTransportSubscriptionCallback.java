/*
 * Receives AVTransport events through the Cling control point and pushes changes into the
 * UpnpPlayer singleton. On each event, eventReceived takes the raw LastChange XML, parses it with
 * Cling's AVTransport parser, and hands the result to handleLastChange. handleLastChange then
 * looks up four variables one at a time through handleEventedValue, which forwards play mode,
 * track URI and transport state to the player. The other lifecycle callbacks only write log lines.
 */
package com.lannero.player.upnp.SubscriptionCallback;

import com.lannero.player.DfimLog;
import com.lannero.player.MyPlayStatus;
import com.lannero.player.upnp.UpnpPlayer;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportVariable;
import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.lastchange.LastChange;

public class AVTransportSubscriptionCallback extends SubscriptionCallback {
    public static final String TAG = AVTransportSubscriptionCallback.class.getSimpleName();

    public AVTransportSubscriptionCallback(Service service) {
        super(service);
        DfimLog.d(TAG, "new");
    }

    @Override
    protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse response) {
        DfimLog.d(TAG, "ended");
        if (reason != null) {
            // Comparing ordinals matches the same enum constant, so only a device-removed cancel
            // gets the extra log line; a null reason or any other reason only logs "ended".
            if (reason.ordinal() == CancelReason.DEVICE_WAS_REMOVED.ordinal()) {
                DfimLog.d(TAG, "CancelReason.DEVICE_WAS_REMOVED:" + CancelReason.DEVICE_WAS_REMOVED.ordinal());
            }
        }
    }

    /**
     * Establishing the subscription changes no player state; that happens only when events arrive.
     */
    @Override
    protected void established(GENASubscription subscription) {
        DfimLog.d(TAG, "established");
    }

    @Override
    protected void eventReceived(GENASubscription sub) {
        DfimLog.d(TAG, "eventReceived");
        UnsignedIntegerFourBytes currentSequence = sub.getCurrentSequence();
        DfimLog.d(TAG, "currentSequence=" + currentSequence);
        // The LastChange entry of the subscription's current values holds the whole evented XML,
        // which is read as a string before parsing.
        String currentValuesXml = sub.getCurrentValues().get("LastChange").toString();
        try {
            // Any exception from parsing or from the player setters is caught and logged below, so
            // none propagates out of this callback.
            LastChange lastChange = new LastChange(new AVTransportLastChangeParser(), currentValuesXml);
            handleLastChange(lastChange);

        } catch (Exception e) {
            DfimLog.e(e.getMessage());
        }
    }

    /**
     * Looks up the value for instance ID 0 of the given variable class; if the event does not
     * carry that variable, nothing happens. Otherwise the value's string form goes to the matching
     * UpnpPlayer setter, while CurrentTrackDuration is only logged.
     */
    private EventedValue handleEventedValue(LastChange lastChange, Class cls) {
        EventedValue value = lastChange.getEventedValue(new UnsignedIntegerFourBytes(0L), cls);
        if (value != null) {
            String valueStr = value.getValue().toString();
            if (cls.equals(AVTransportVariable.CurrentPlayMode.class)) {
                UpnpPlayer.getInstance().setPlayMode(valueStr);
            } else if (cls.equals(AVTransportVariable.CurrentTrackURI.class)) {
                UpnpPlayer.getInstance().setCurrentTrackURI(valueStr);
            } else if (cls.equals(AVTransportVariable.TransportState.class)) {
                // STOPPED maps to STOP; every other state but PAUSED_PLAYBACK and TRANSITIONING
                // maps to PLAYING.
                MyPlayStatus.PlayStatus status = MyPlayStatus.PlayStatus.PLAYING;
                if (valueStr.equals("STOPPED")) {
                    status = MyPlayStatus.PlayStatus.STOP;
                } else if (valueStr.equals("PAUSED_PLAYBACK")) {
                    status = MyPlayStatus.PlayStatus.PAUSED_PLAYBACK;
                } else if (valueStr.equals("TRANSITIONING")) {
                    status = MyPlayStatus.PlayStatus.TRANSITIONING;
                }
                UpnpPlayer.getInstance().setPlayStatus(status);
            } else if (cls.equals(AVTransportVariable.CurrentTrackDuration.class)) {
            }
            DfimLog.d(TAG, cls.getSimpleName() + ",value=" + value.getValue());
        }
        return null;
    }

    /**
     * The list order fixes the order of player updates: play mode, then track URI, then play
     * status, then the duration log. Each variable is looked up on its own, so an event carrying
     * only TransportState updates just the status.
     */
    private void handleLastChange(LastChange lastChange) {
        List<Class> listClazz = new ArrayList<Class>();
        listClazz.add(AVTransportVariable.CurrentPlayMode.class);
        listClazz.add(AVTransportVariable.CurrentTrackURI.class);
        listClazz.add(AVTransportVariable.TransportState.class);
        listClazz.add(AVTransportVariable.CurrentTrackDuration.class);
        for (Class cls : listClazz) {
            handleEventedValue(lastChange, cls);
        }
    }

    @Override
    protected void eventsMissed(GENASubscription sub, int numberOfMissedEvents) {
        DfimLog.d(TAG, "eventsMissed");
    }

    @Override
    protected void failed(GENASubscription subscription, UpnpResponse response, Exception ex, String defaultMsg) {
        DfimLog.d(TAG, "failed");
    }
}
