/*
 * Holds the action strings the app uses for its broadcasts, and sends intents through the
 * application context returned by AppContext.getMyContext(). Senders pass one of these constants,
 * with at most one string extra. Receivers registered elsewhere filter on the same strings, so
 * editing a value here changes which receivers match. Each send builds a plain Intent that carries
 * only the action, so delivery depends on action matching alone and no Activity reference is
 * needed.
 */
package com.lannero.player.helper;

import android.content.Intent;

import com.lannero.player.AppContext;

/**
 * 广播助手工具类
 */
public class BroadcastHelper {

    public static final String FILTER_ACTION_CHANGE_PLAYSTATUS =
            "MusicService.changePlayStatus";
    public static final String FILTER_ACTION_CHANGE_MUSIC =
            "com.lannero.chang.playingMusic";

    /**
     *左右声道切换广播
     */
    public static final String FILTER_ACTION_SOUND_TYPE_CHANE =
            "com.lannero.ui.sound.type.change";
    /**
     * Discover Fragment 请求加载数据广播
     */
    @Deprecated
    public static final String FILTER_ACTION_DISCOVER_LOAD_DATA =
            "com.lannero.player.ui.fragment.discover.loadData";

    @Deprecated
    public static final String FILTER_ACTION_SHOP_LOAD_DATA =
            "com.lannero.player.ui.fragment.shop.loadData";

    /**
     * 登陆错误广播
     */
    public static final String FILTER_ACTION_WXLOGIN_ERROR =
            "com.lannero.player.upnp.wxlogin";


    /**
     * 爱心收藏广播
     */
    public static final String FILTER_ACTION_FAVORITE_ADD =
            "com.lannero.player.favorite.add";

    /**
     * 删除收藏广播
     */
    public static final String FILTER_ACTION_FAVORITE_DELETE =
            "com.lannero.player.favorite.delete";

    /**
     * 更新主题列表
     */
    public static final String FILTER_ACTION_Update_ThemeList =
            "com.lannero.local.update.ThemeList";

    /**
     * 更新歌曲列表
     */
    public static final String FILTER_ACTION_Update_MusicList =
            "com.lannero.local.update.MusicList";
    /**
     * 更新专辑列表
     */
    public static final String FILTER_ACTION_Update_AlbumList =
            "com.lannero.local.update.AlbumList";

    /**
     * 盒子连接广播
     */
    public static final String FILTER_ACTION_BOX_ON =
            "com.lannero.control.box.on";

    /**
     * Paired with FILTER_ACTION_BOX_ON; receivers tell the two box states apart only by which of
     * these action strings arrives.
     */
    public static final String FILTER_ACTION_BOX_OFF =
            "com.lannero.control.box.off";

    /**
     * 同步媒体列表广播
     */
    public static final String FILTER_ACTION_SYN_MEDIA =
            "com.lannero.control.box.synMedia";

    /**
     * 发出切换播放模式广播
     */
    public static final String FILTER_ACTION_SWITCH_PLAYMODE =
            "com.union.app.dfim.core.MusicService.switchPlayMode";

    /**
     * 发出切歌广播
     */
    public static final String FILTER_ACTION_SWITCH_SONG =
            "com.union.app.dfim.core.MusicService.switchSong";


    /**
     * Sends the bare action with no extras straight through the application context, without going
     * through sendBroadcast(Intent).
     */
    public static void sendBroadcast(String action) {
        AppContext.getMyContext().sendBroadcast(new Intent(action));
    }

    /**
     * Carries exactly one string extra under the given key; for several extras, build the Intent
     * yourself and call sendBroadcast(Intent).
     */
    public static void sendBroadcast(String action, String key, String value) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        sendBroadcast(intent);
    }

    /**
     * Final step for the key/value overload and for callers that prepared their own Intent.
     */
    public static void sendBroadcast(Intent intent) {
        AppContext.getMyContext().sendBroadcast(intent);
    }
}
