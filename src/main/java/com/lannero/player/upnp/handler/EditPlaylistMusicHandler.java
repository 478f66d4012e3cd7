/*
 * Reacts to a playlist-edit action result by showing a short fixed toast on success.
 */
package com.lannero.player.upnp.handler;

import android.os.Message;

import com.lannero.player.helper.ToastHelper;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.UpnpPlayer;

public class EditPlaylistMusicHandler extends ResultHandler {

    public EditPlaylistMusicHandler(String actionName, UpnpPlayer player) {
        super(actionName, player);
    }

    @Override
    public void parseCode(Message msg) {
        // Only the success code is handled, so other result codes give the user no feedback.
        switch (msg.what) {
            case DfimActionCallback.RESULT_SUCCESS:
                ToastHelper.getInstance().showShortToast("成功添加到我喜欢");
                break;
        }
    }
}
