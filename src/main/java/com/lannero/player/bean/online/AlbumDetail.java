/*
 * Holds one album's metadata and its disks of tracks, built from a JSON object. parse and
 * parseJson read each top-level string field with an empty-string fallback, then walk the required
 * "disks" array. Each entry becomes a Disk whose tracks come from OnlineMusics.parse, and every
 * track is given the album's isfullflac value. getMusics flattens those disks back into one track
 * list, while isKwAlbum and isKwFullFlac derive flags from the kwid and isfullflac strings.
 */
package com.lannero.player.bean.online;

import com.lannero.player.Network.IParse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a raw string from the response and none is converted to a number or boolean, so
 * checks compare text such as "0" or "1".
 */
public class AlbumDetail implements IParse<AlbumDetail> {
    private String name;
    private String language;
    private String state;
    private String size;
    private String bigimg;
    private String price;
    private String introduction;
    private String score;
    private String smallimg;
    private String publishtime;
    private String companyname;
    private String technology;
    private String artists;
    private String musiccount;
    private String playtime;
    /**
     * Starts as an empty string, unlike the other text fields, so getReference returns "" rather
     * than null on an instance that was never parsed.
     */
    private String reference = "";
    private String quality;
    private String isFullFlac;
    private String kwid;

    /**
     * Stays null until setDisks is called; getMusics treats null as no disks.
     */
    private Disks disks;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getBigimg() {
        return bigimg;
    }

    public void setBigimg(String bigimg) {
        this.bigimg = bigimg;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSmallimg() {
        return smallimg;
    }

    public void setSmallimg(String smallimg) {
        this.smallimg = smallimg;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getTechnology() {
        return technology;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public String getArtists() {
        return artists;
    }

    public void setArtists(String artists) {
        this.artists = artists;
    }

    public String getMusiccount() {
        return musiccount;
    }

    public void setMusiccount(String musiccount) {
        this.musiccount = musiccount;
    }

    public String getPlaytime() {
        return playtime;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public Disks getDisks() {
        return disks;
    }

    public void setDisks(Disks disks) {
        this.disks = disks;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setIsFullFlac(String isFullFlac) {
        this.isFullFlac = isFullFlac;
    }

    public void setKwid(String kwid) {
        this.kwid = kwid;
    }

    public String getQuality() {
        return quality;
    }

    public String getIsFullFlac() {
        return isFullFlac;
    }

    public String getKwid() {
        return kwid;
    }

    /**
     * True only when kwid is non-null, non-empty and not the text "0"; for example "0" or "" give
     * false and "12" gives true.
     */
    public boolean isKwAlbum() {
        boolean isKw = false;

        if (kwid != null && !kwid.isEmpty() && !kwid.equals("0")) {
            isKw =true;
        }

        return isKw;
    }

    /**
     * The && short-circuits, so isFullFlac is read only once isKwAlbum is true; kwid "12" with
     * isFullFlac "1" gives true, while kwid "0" gives false whatever isFullFlac holds.
     */
    public boolean isKwFullFlac() {
        boolean isKwFullFlac = false;

        if ((isKwAlbum() && isFullFlac.equals("1"))) {
            isKwFullFlac = true;
        }

        return isKwFullFlac;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }


    /**
     * Builds a new list on each call, adding every disk's tracks in disk order; two disks of 3 and
     * 4 tracks give 7 entries, and no disks give an empty list.
     */
    public OnlineMusics getMusics() {
        OnlineMusics musics = new OnlineMusics();
        Disks disks = getDisks();

        if (disks != null) {

            for (Disk d : disks) {
                musics.addAll(d.getMusics());
            }
        }

        return musics;
    }

    /**
     * Convenience entry point; parseJson never reads the instance it runs on, so the throwaway
     * instance here has no effect on the result.
     */
    public static AlbumDetail parse(String json) throws JSONException {
        return new AlbumDetail().parseJson(json);
    }

    /**
     * Returns a new AlbumDetail rather than filling this one, and throws JSONException when the
     * text is not a JSON object or lacks a "disks" array.
     */
    @Override
    public AlbumDetail parseJson(String json) throws JSONException {
        AlbumDetail albumDetail = new AlbumDetail();

        JSONObject detailObject = new JSONObject(json);
        albumDetail.setName(detailObject.optString("name",""));
        albumDetail.setLanguage(detailObject.optString("language",""));
        albumDetail.setState(detailObject.optString("state",""));
        albumDetail.setSize(detailObject.optString("size",""));
        albumDetail.setBigimg(detailObject.optString("bigimg",""));
        albumDetail.setPrice(detailObject.optString("price",""));
        albumDetail.setIntroduction(detailObject.optString("introduction",""));
        albumDetail.setScore(detailObject.optString("score",""));
        albumDetail.setSmallimg(detailObject.optString("smallimg",""));
        albumDetail.setPublishtime(detailObject.optString("publishtime",""));
        albumDetail.setCompanyname(detailObject.optString("companyname",""));
        albumDetail.setTechnology(detailObject.optString("technology",""));
        albumDetail.setArtists(detailObject.optString("artists",""));
        albumDetail.setMusiccount(detailObject.optString("musiccount",""));
        albumDetail.setPlaytime(detailObject.optString("playtime",""));
        albumDetail.setReference(detailObject.optString("reference",""));

        String name_quality = "quality";
        String name_isFullFlac = "isfullflac";
        String name_kwid = "kwid";

        // The one-argument optString also returns an empty string for an absent key, so after
        // parsing quality, isFullFlac and kwid are non-null.
        albumDetail.setQuality(detailObject.optString(name_quality));
        albumDetail.setIsFullFlac(detailObject.optString(name_isFullFlac));
        albumDetail.setKwid(detailObject.optString(name_kwid));

        Disks disks = new Disks();
        // getJSONArray makes the "disks" key mandatory, so a response without it fails the whole
        // parse instead of yielding an album with no disks.
        JSONArray disksJsonArray = detailObject.getJSONArray("disks");

        for(int diskIndex = 0; diskIndex<disksJsonArray.length() ; diskIndex++) {
            JSONObject diskJsonObject = disksJsonArray.getJSONObject(diskIndex);
            Disk disk = new Disk();
            disk.setId(diskJsonObject.optString("id"));
            disk.setName(diskJsonObject.optString("name"));
            OnlineMusics musics =new OnlineMusics();
            // optJSONArray returns null when a disk has no "musics" array, and that value goes
            // straight to OnlineMusics.parse.
            JSONArray musicsJsonArray = diskJsonObject.optJSONArray("musics");
            musics = OnlineMusics.parse(musicsJsonArray);
            disk.setMusics(musics);

            // Copies the album-level isfullflac string onto every track of this disk, so each
            // track carries the flag without a reference back to the album.
            for (OnlineMusic music:musics) {
                music.setIsFlac(albumDetail.isFullFlac);
            }

            disks.add(disk);
        }
        albumDetail.setDisks(disks);

        return albumDetail;
    }
}
