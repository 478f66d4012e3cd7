/*
 * Static helpers that open the app's screens. Each starter builds an explicit Intent for one
 * activity, puts its arguments under the key constants declared here, and calls startActivity on
 * the given Context. handleWebData routes a media type and id from a web jump either to the album
 * or pack detail screen, with a from-web flag set, or straight to playback. onClickBackButton
 * starts MainActivity when that flag is true. The remaining helpers depend on player state: the
 * player screen opens only with a non-empty playlist, and the download check needs a connected
 * box.
 */
package com.lannero.player.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.lannero.player.bean.online.Artist;
import com.lannero.player.bean.online.ArtistGroupItem;
import com.lannero.player.bean.online.BoutiqueColumn;
import com.lannero.player.bean.online.GroupItem;
import com.lannero.player.bean.online.OnlineMusic;
import com.lannero.player.bean.online.OnlineMusics;
import com.lannero.player.helper.ToastHelper;
import com.lannero.player.ui.local.activity.AllMusicActivity;
import com.lannero.player.ui.online.activity.AlbumDetailActivity;
import com.lannero.player.ui.online.activity.AlbumListActivity;
import com.lannero.player.ui.online.activity.ArtistGroupDetailActivity;
import com.lannero.player.ui.online.activity.MainActivity;
import com.lannero.player.ui.online.activity.OnlinePlayerActivity;
import com.lannero.player.ui.online.activity.PackDetailActivity;
import com.lannero.player.ui.online.activity.ReferenceActivity;
import com.lannero.player.ui.online.search.SearchActvity;
import com.lannero.player.ui.online.search.SearchResultItem;
import com.lannero.player.upnp.DfimBoxManager;
import com.lannero.player.upnp.OnlinePlayer;

public class UIHelper {
    /**
     * Extra names written by the starters below; a screen looking up one of these arguments must
     * use the same string.
     */
    public static final String BAR_TITLE_KEY = "barTitleId";
    public static final String Discover_Group_ID_KEY = "groupId";
    public static final String MEDIA_ID_KEY = "mediaId";
    public static final String MEDIA_NAME_KEY = "mediaName";
    public static final String MEDIA_ARTIST_KEY = "mediaArtist";
    public static final String MEDIA_COVER_KEY = "mediaCoverURL";
    public static final String ALBUM_ID_KEY = "albumId";
    public static final String PACK_ID_KEY = "packId";
    public static final String ALBUM_ATTRS_KEY = "albumAttrs";
    public static final String PACK_ATTRS_KEY = "packAttrs";
    public static final String MEDIA_VALUES_KEY = "mediaValues";
    public static final String WebView_URL = "WebView_URL";
    public static final String JUMB_FROM_WEB_KEY = "jumpFromWeb";
    public static final String SEARCH_CONTENT_KEY = "searchContent";

    public static final String TAG = UIHelper.class.getSimpleName();

    //click the return button
    public static void onClickBackButton(Activity act,boolean jumpFromWeb) {
    act.finish();
        if(jumpFromWeb){
            startMainActivity(act);
        }
}

    /**
     * Returns true only for "album", "track" or "musiclist"; any other type starts nothing and
     * returns false so the caller can fall back. "album" and "musiclist" open detail screens with
     * the from-web flag true, while "track" opens no screen here and asks OnlinePlayer to play the
     * id directly. E.g. ("musiclist", "42") starts PackDetailActivity with PACK_ID_KEY="42" and
     * JUMB_FROM_WEB_KEY=true.
     */
    public static boolean handleWebData(JumpActivity context,String mediaType,String mediaId){
        Log.d(TAG, "mediaType=" + mediaType + ",mediaId=" + mediaId);
        boolean handle = true;
        if (mediaType.equals("album")){
            UIHelper.startAlbumDetailActivity(context,mediaId,true);
        }else if (mediaType.equals("track")){
            OnlinePlayer.getInstance().playJumpPageMusic(context,mediaId);
        }else if(mediaType.equals("musiclist")){
            UIHelper.startPackDetailActivity(context,mediaId,true);
        }else{
            handle = false;
        }
        return  handle;
    }

    public static void startMainActivity(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void startAlbumDetailActivity(Context context, String albumId,boolean jumpFromWeb) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra(ALBUM_ID_KEY, albumId);
        intent.putExtra(JUMB_FROM_WEB_KEY,jumpFromWeb);
        context.startActivity(intent);
    }

    /**
     * Default overload for in-app navigation, with the from-web flag false.
     */
    public static void startAlbumDetailActivity(Context context, String albumId) {
        startAlbumDetailActivity(context,albumId,false);
    }

    /**
     * Private, so in this class only handleWebData sets the flag to true; other callers use the
     * public two-argument overload, which passes false.
     */
    private static void startPackDetailActivity(Context context, String mediaId,boolean jumpFromWeb) {
        Intent intent = new Intent(context, PackDetailActivity.class);
        intent.putExtra(PACK_ID_KEY, mediaId);
        intent.putExtra(JUMB_FROM_WEB_KEY,jumpFromWeb);
        context.startActivity(intent);
    }

    public static void startWebViewActivity(Context context, String webViewURL){
        Intent intent = new Intent(context, ReferenceActivity.class);
        intent.putExtra(WebView_URL, webViewURL);
        context.startActivity(intent);
    }

    public static void startPackDetailActivity(Context context, String packId) {
        startPackDetailActivity(context,packId,false);
    }

    /**
     * Only the item's search text is sent, under SEARCH_CONTENT_KEY; nothing else from the item
     * reaches the search screen.
     */
    public static void startSearchResultlistActivity(Context context, SearchResultItem searchResultItem) {
        Intent intent = new Intent(context, SearchActvity.class);
        intent.putExtra(SEARCH_CONTENT_KEY, searchResultItem.getSearchContent());
        context.startActivity(intent);
    }

    /**
     * Wraps the column's id and name in an ArtistGroupItem with type 1 and sends it as a
     * Parcelable under ALBUM_ATTRS_KEY. The artist starter below sends the same kind of object
     * under the same key, so the type value is what tells the two apart.
     */
    public static void startBotiqueAlbumlistActivity(Context context, BoutiqueColumn boutiqueColumn) {
        //Go to the click prefectly album list activity
        Intent intent = new Intent(context, AlbumListActivity.class);

        ArtistGroupItem artistGroupItem = new ArtistGroupItem();
        artistGroupItem.setId(boutiqueColumn.getId());
        artistGroupItem.setName(boutiqueColumn.getName());
        artistGroupItem.setType(1);

        Bundle bundle = new Bundle();
        bundle.putParcelable(UIHelper.ALBUM_ATTRS_KEY, artistGroupItem);
        intent.putExtras(bundle);
        
        context.startActivity(intent);

    }

    public static void startArtistAlbumlistActivity(Context context, Artist artist) {
        startArtistAlbumlistActivity(context, artist.getId(), artist.getName());
    }

    /**
     * Same shape as the boutique starter but with type 3, so AlbumListActivity receives an
     * ArtistGroupItem marked with the artist value.
     */
    public static void startArtistAlbumlistActivity(Context context, String artistId, String artisName) {
        //Go to the click artist album list activity
        Intent intent = new Intent(context, AlbumListActivity.class);
        ArtistGroupItem artistGroupItem = new ArtistGroupItem();
        artistGroupItem.setId(artistId);
        artistGroupItem.setName(artisName);
        artistGroupItem.setType(3);
        
        Bundle bundle = new Bundle();
        bundle.putParcelable(ALBUM_ATTRS_KEY, artistGroupItem);
        intent.putExtras(bundle);
        
        context.startActivity(intent);
        
    }
    
    /**
     * Passes the GroupItem itself under ALBUM_ATTRS_KEY, so it keeps whatever type it already
     * carries instead of a fixed one.
     */
    public static void startAlbumGroupAlbumlistActivity(Context context, GroupItem albumGroup) {
        Intent intent = new Intent(context, AlbumListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ALBUM_ATTRS_KEY, albumGroup);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startArtistGroupDetailActivity(Context context, GroupItem artistGroupItem) {

        //Go to the artist group  activity
        Intent intent = new Intent(context, ArtistGroupDetailActivity.class);

        //artist group id and name
        intent.putExtra(Discover_Group_ID_KEY, artistGroupItem.getId());
        // The group name travels under BAR_TITLE_KEY, separate from the id under
        // Discover_Group_ID_KEY.
        intent.putExtra(BAR_TITLE_KEY, artistGroupItem.getName());

        context.startActivity(intent);
    }

    /**
     * Reads the shared OnlinePlayer playlist; with zero tracks it shows a short toast instead of
     * opening the player screen.
     */
    public static void startPlayerActivity(Context context) {
        OnlineMusics playlist = OnlinePlayer.getInstance().getPlaylist();
        if (playlist.size() > 0) {

            Intent intent = new Intent(context, OnlinePlayerActivity.class);
            context.startActivity(intent);
        } else {
            ToastHelper.getInstance().showShortToast(context, "当前没有正在播放的音乐");
        }
    }

    /**
     * Opens a fixed web page with ACTION_VIEW, so the system picks the app that handles it.
     */
    public static void showAboutDfim(Context context){
        Uri uri = Uri.parse("http://www.musicvendor.example/");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    public static void startAllMusicActivity(Context context){
        Intent intent = new Intent(context, AllMusicActivity.class);
        context.startActivity(intent);
    }

    /**
     * True only when DfimBoxManager currently has a box and the track is not already local; a
     * missing box or a local copy returns false.
     */
    public static boolean needShowDownloadButton(OnlineMusic oMusic) {
        if (DfimBoxManager.getInstance().getDfimBox() != null && !oMusic.inLocal()) {
            return true;
        } else {
            return false;
        }
    }

}
