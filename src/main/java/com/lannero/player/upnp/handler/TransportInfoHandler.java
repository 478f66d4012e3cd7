/*
 * Maps the CurrentTransportState output of a successful action onto the player's PlayStatus enum,
 * logging the raw string first. Other result codes are ignored.
 */
package com.lannero.player.upnp.handler;

import android.os.Message;

import com.lannero.player.DfimLog;
import com.lannero.player.MyPlayStatus;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.UpnpPlayer;

import java.util.Map;

import org.fourthline.cling.model.action.ActionInvocation;

public class TransportInfoHandler extends ResultHandler {
    private static final String TAG = TransportInfoHandler.class.getSimpleName();

    public TransportInfoHandler(String actionName, UpnpPlayer player) {
        super(actionName, player);
    }

    @Override
    public void parseCode(Message msg) {
        Map result = (Map) msg.obj;
        ActionInvocation action = (ActionInvocation) result.get("ActionInvocation");
        switch (msg.what) {
            case DfimActionCallback.RESULT_SUCCESS:
                try {
                    // Throws if the output is missing. The box's STOPPED is STOP; valueOf throws
                    // when any other state string is not a PlayStatus constant name.
                    String currentTransportState = action.getOutputMap().get("CurrentTransportState").toString();
                    DfimLog.e(TAG, currentTransportState);
                    // Matching is by exact, case-sensitive constant name, so a state such as
                    // "PAUSED_PLAYBACK" maps only if PlayStatus declares a constant with that
                    // exact name.
                    player.setPlayStatus(currentTransportState.equals("STOPPED") ? MyPlayStatus.PlayStatus.STOP
                            : MyPlayStatus.PlayStatus.valueOf(currentTransportState));
                }catch (Exception e){
                    // Because every exception is caught, the player's previous status stays in
                    // place when the output is missing or the state name is unknown.
                    DfimLog.e(TAG, e.getMessage());
                }
                break;
        }
    }
}
