/*
 * Handles the result of a browse action. On success it reads the "Json" output argument and parses
 * it into a BrowseResult. It then copies the first music entry's image, titles and play time onto
 * the player this handler was built with. Other result codes are ignored.
 */
package com.lannero.player.upnp.handler;

import android.os.Message;
import android.util.Log;

import com.lannero.player.DfimLog;
import com.lannero.player.bean.local.BrowseResult;
import com.lannero.player.bean.local.Data;
import com.lannero.player.bean.local.Media;
import com.lannero.player.bean.local.Music;
import com.lannero.player.upnp.ActionCallback.DfimActionCallback;
import com.lannero.player.upnp.UpnpPlayer;

import java.util.List;
import java.util.Map;

import org.fourthline.cling.model.action.ActionInvocation;
import org.json.JSONException;

public class BrowseResourceHandler extends ResultHandler {

    public BrowseResourceHandler(String actionName, UpnpPlayer player) {
        super(actionName, player);
    }

    @Override
    protected void parseCode(Message msg) {
        // The message object is a map whose "ActionInvocation" entry carries the action's output
        // arguments.
        Map result = (Map) msg.obj;
        ActionInvocation action = (ActionInvocation) result.get("ActionInvocation");
        switch (msg.what) {
            case DfimActionCallback.RESULT_SUCCESS:
                String json = (String) action.getOutput("Json").getValue();
                Log.i("接收到盒子的json", json);
                try {
                    BrowseResult br = new BrowseResult(json);
                    Data data = br.getData();
                    List<Media> list = data.getMediaList(Media.DataType.music);
                    // Only the first music item is used, and an empty list leaves the player state
                    // unchanged.
                    if (list.size() > 0) {
                        Music music = (Music) list.get(0);
                        player.setMusicImageUrl(music.getImage());
                        player.setMusicTitles(music.getAlbumName(), music.getTitleA(), music.getTitleB());
                        player.setPlayEndTime(music.getPlayTime());
                        player.setMusicImageUrl(music.getImage());
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged, so the player keeps whatever state it had
                    // before.
                    DfimLog.e(this, e.getMessage());
                }
                break;
        }

    }
}
