/*
 * Turns a successful position query into playback progress on the player. It takes the
 * PositionInfo object placed in the result map and passes its relative time, track duration and
 * track URI to setPlayPosition.
 */
package com.lannero.player.upnp.handler;

import android.os.Message;

import com.lannero.player.upnp.Service.AVTransport;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.UpnpPlayer;

import java.util.Map;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.support.model.PositionInfo;

public class PositionInfoHandler extends ResultHandler {

    public PositionInfoHandler(String actionName, UpnpPlayer player) {
        super(actionName, player);
    }

    @Override
    public void parseCode(Message msg) {
        Map result = (Map) msg.obj;
        ActionInvocation action = (ActionInvocation) result.get("ActionInvocation");
        String actionName = action.getAction().getName();
        switch (msg.what) {
            case DfimActionCallback.RESULT_SUCCESS:
                // The name is checked again after the chain has matched it, so this handler acts
                // only when it was registered for GetPositionInfo.
                if (actionName.equals(AVTransport.ACTION_NAME_GetPositionInfo)) {
                    PositionInfo info = (PositionInfo) result.get("PositionInfo");
                    player.setPlayPosition(info.getRelTime(), info.getTrackDuration(), info.getTrackURI());
                }
                break;
        }
    }
}
