/*
 * On a successful transport-settings action, reads the "PlayMode" output as a string and stores it
 * on the player singleton.
 */
package com.lannero.player.upnp.handler;

import android.os.Message;

import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.UpnpPlayer;

import java.util.Map;

import org.fourthline.cling.model.action.ActionInvocation;

public class TransportSettingHandler extends ResultHandler {

    public TransportSettingHandler(String actionName, UpnpPlayer player) {
        super(actionName, player);
    }

    @Override
    public void parseCode(Message msg) {
        Map result = (Map) msg.obj;
        ActionInvocation action = (ActionInvocation) result.get("ActionInvocation");
        switch (msg.what) {
            case DfimActionCallback.RESULT_SUCCESS:
                String playMode = (String) action.getOutput("PlayMode").getValue();
                // Writes to the UpnpPlayer singleton, not the player field, so this matches the
                // other handlers only when the chain was built with that instance.
                UpnpPlayer.getInstance().setPlayMode(playMode);
                break;
        }
    }
}
