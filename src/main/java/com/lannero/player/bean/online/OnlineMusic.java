/*
 * Holds one online track as the string fields of a listing entry, most of them starting as empty
 * strings rather than null. OnlineMusics.parse fills it through the setters, and diskIndex records
 * the entry's position in the source array. A second state, set separately, records whether the
 * track was matched to a local item: the inLocal flag and a LocalInfo carrying download status,
 * media object and index. isKwMusic and isKwFlac derive flags from the raw kwId and isFlac
 * strings. parseJson delegates to the static parse so the type can serve as its own IParse
 * implementation.
 */
package com.lannero.player.bean.online;

import com.lannero.player.Network.IParse;
import com.lannero.player.bean.common.IMusicInfo;
import com.lannero.player.bean.local.Album;
import com.lannero.player.bean.local.Media;

import org.json.JSONException;

public class OnlineMusic implements IMusicInfo, IParse<OnlineMusic> {
    private static final String[] NAMES = {"id", "name", "state", "albumid", "albumname", "albumimg", "price",
            "artistid", "artist", "totaltime", "playurl", "testurl", "kwid", "isFlac"};

    /**
     * Set by OnlineMusics.parse to the entry's index in the JSON array, so the first entry gets 0
     * and the third gets 2; it defaults to 0 if never set.
     */
    private int diskIndex;//点击播放，应在集合中的位置，从0开始
    private String id = "";//歌曲ID
    private String name = "";//歌曲名称
    private String state = "";//是否可下载/在线播放
    private String price = "";//价格
    private String albumId = "";//歌曲所在的专辑id
    private String albumName = "";//专辑名称
    private String albumImg = "";//专辑图标
    private String artistId = "";//演唱者ID
    private String artistName = "";//演唱者名称
    private String totaltime = "";//歌曲时间
    private String playurl = "";//在线播放的播放链接
    private String testurl = "";//试听的连接
    private String kwId="";
    private String isFlac="";
    /**
     * inLocal and localInfo are independent: setInLocal does not create a LocalInfo and
     * setLocalInfo does not change this flag, so callers set both to keep them in step.
     */
    private boolean inLocal = false;//本地音乐中是否存在
    /**
     * Stays null until setLocalInfo is called, so getLocalInfo can return null for tracks never
     * matched locally.
     */
    private LocalInfo localInfo = null;//本地查找到的LocalInfo

    /**
     * A non-static inner class, so each LocalInfo is bound to the OnlineMusic that created it
     * through setLocalInfo.
     */
    public class LocalInfo {
        private String downloadStatus = "";//下载状态
        private Media boxMeida;//该本地歌曲对应的BoxAlbum中的对象
        private int indexInBoxAlbum = 0;//该本地歌曲位于boxAlbum的位置

        public LocalInfo(String downloadStatus, Media boxMedia, int indexInBoxAlbum) {
            this.downloadStatus = downloadStatus;
            this.boxMeida = boxMedia;
            this.indexInBoxAlbum = indexInBoxAlbum;
        }

        public String getDownloadStatus() {
            return downloadStatus;
        }

        public void setDownloadStatus(String downloadStatus) {
            this.downloadStatus = downloadStatus;
        }

        public Media getBoxMeida() {
            return this.boxMeida;
        }

        /**
         * Takes an Album but stores it in the Media-typed field, which compiles only because Album
         * is assignable to Media; indexInBoxAlbum is left as it was.
         */
        public void setBoxAlbum(Album boxAlbum) {
            this.boxMeida = boxAlbum;
        }

        public int getIndexInBoxAlbum() {
            return indexInBoxAlbum;
        }

        public void setIndexInBoxAlbum(int indexInBoxAlbum) {
            this.indexInBoxAlbum = indexInBoxAlbum;
        }
    }

    public int getDiskIndex() {
        return diskIndex;
    }

    public void setDiskIndex(int diskIndex) {
        this.diskIndex = diskIndex;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAlbumname() {
        return albumName;
    }

    public void setAlbumname(String albumname) {
        this.albumName = albumname;
    }

    public String getAlbumimg() {
        return albumImg;
    }

    public void setAlbumimg(String albumimg) {
        this.albumImg = albumimg;
    }

    @Override
    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artist) {
        this.artistName = artist;
    }

    @Override
    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public String getTesturl() {
        return testurl;
    }

    public void setTesturl(String testurl) {
        this.testurl = testurl;
    }

    @Override
    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }


    @Override
    public boolean inLocal() {
        return this.inLocal;
    }

    public void setInLocal(boolean inLocal) {
        this.inLocal = inLocal;
    }

    public LocalInfo getLocalInfo() {
        return localInfo;
    }

    /**
     * Replaces any earlier LocalInfo with a new one built from the three arguments.
     */
    public void setLocalInfo(String downloadStatus, Media boxMeida, int indexInBoxAlbum) {
        // this.new is required because LocalInfo is an inner class needing an enclosing instance.
        localInfo = this.new LocalInfo(downloadStatus, boxMeida, indexInBoxAlbum);
    }

    /**
     * True only when kwId is non-null, non-empty and not "0": "" or "0" give false, while "12345"
     * gives true.
     */
    public boolean isKwMusic() {
        boolean isKw = false;
        if (kwId != null && !kwId.isEmpty() && !kwId.equals("0")) {
            isKw = true;
        }
        return isKw;
    }

    public String getKwId() {
        return kwId;
    }

    public void setKwId(String kwId) {
        this.kwId = kwId;
    }

    public void setIsFlac(String isFlac) {
        this.isFlac = isFlac;
    }

    /**
     * Needs both a usable kwId and isFlac exactly "1": kwId "0" with isFlac "1" gives false, and
     * kwId "7" with isFlac "true" also gives false.
     */
    public boolean isKwFlac() {
        boolean isKwFlac = false;
        if (isKwMusic() && isFlac != null && isFlac.equals("1")) {
            isKwFlac = true;
        }
        return isKwFlac;
    }

    public static OnlineMusic parse(String json) throws JSONException {
        return null;
    }

    @Override
    public OnlineMusic parseJson(String json) throws JSONException {
        return parse(json);
    }

    @Override
    public String toString() {
        // LocalInfo has no toString of its own here, so localInfo prints as the default Object
        // form, or as null when unset.
        return "OnlineMusic{" +
                "diskIndex=" + diskIndex +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", state='" + state + '\'' +
                ", price='" + price + '\'' +
                ", albumId='" + albumId + '\'' +
                ", albumName='" + albumName + '\'' +
                ", albumImg='" + albumImg + '\'' +
                ", artistId='" + artistId + '\'' +
                ", artistName='" + artistName + '\'' +
                ", totaltime='" + totaltime + '\'' +
                ", playurl='" + playurl + '\'' +
                ", testurl='" + testurl + '\'' +
                ", kwId='" + kwId + '\'' +
                ", isFlac='" + isFlac + '\'' +
                ", inLocal=" + inLocal +
                ", localInfo=" + localInfo +
                '}';
    }
}
