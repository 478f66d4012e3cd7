/*
 * Represents one track's details as a JSONObject subclass that also copies twenty keys into string
 * fields. parse hands the raw text to the JSONObject constructor, so the instance itself holds the
 * parsed map, then reads each key back with optString into the matching field. The typed getters
 * return those copies, while inherited JSONObject methods still see the original map. The setters
 * change only the fields, so the two views can differ after a set call.
 */
package com.lannero.player.bean.online;

import com.lannero.player.Network.IParse;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicDetail extends JSONObject implements IParse<MusicDetail>{
    /**
     * Every field starts as an empty string, so an instance from the no-argument constructor
     * returns "" from every getter instead of null.
     */
    private String name = "";
    private String language = "";
    private String id  = "";
    private String state = "";
    private String size = "";
    private String smallimg = "";
    private String flacAvail = "";
    private String mp3Avail = "";
    private String albumid = "";
    private String albumname = "";
    private String albumimg = "";
    private String publishtime = "";
    private String artistname = "";
    private String companyname = "";
    private String playtimes = "";
    private String technology = "";
    private String listenurl = "";
    private String lyrics = "";
    private String price = "";
    private String score = "";

    /**
     * Creates an empty JSON object with every field empty; only the setters fill the fields
     * afterwards.
     */
    public MusicDetail() {

    }

    /**
     * Parses the text into this object's map but leaves every field at its empty default, because
     * only the static parse copies values into the fields; malformed text throws JSONException.
     */
    public MusicDetail(String string) throws JSONException {
        super(string);
    }

    public String getName() {
        return name;

    }

    public String getLanguage() {
        return language;
    }

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public String getSize() {
        return size;
    }

    public String getSmallimg() {
        return smallimg;
    }

    public String getFlacAvail() {
        return flacAvail;
    }

    public String getMp3Avail() {
        return mp3Avail;
    }

    public String getAlbumid() {
        return albumid;
    }

    public String getAlbumname() {
        return albumname;
    }

    public String getAlbumimg() {
        return albumimg;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public String getArtistname() {
        return artistname;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getPlaytimes() {
        return playtimes;
    }

    public String getTechnology() {
        return technology;
    }

    public String getListenurl() {
        return listenurl;
    }

    public String getLyrics() {
        return lyrics;
    }

    public String getPrice() {
        return price;
    }

    public String getScore() {
        return score;
    }

    /**
     * Setters update only the field: after setName("B") on an object parsed from {"name":"A"},
     * getName returns "B" while optString("name") still returns "A".
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSmallimg(String smallimg) {
        this.smallimg = smallimg;
    }

    public void setFlacAvail(String flacAvail) {
        this.flacAvail = flacAvail;
    }

    public void setMp3Avail(String mp3Avail) {
        this.mp3Avail = mp3Avail;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public void setAlbumname(String albumname) {
        this.albumname = albumname;
    }

    public void setAlbumimg(String albumimg) {
        this.albumimg = albumimg;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public void setArtistname(String artistname) {
        this.artistname = artistname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setPlaytimes(String playtimes) {
        this.playtimes = playtimes;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public void setListenurl(String listenurl) {
        this.listenurl = listenurl;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Returns a new instance built by the static parse; this object's map and fields are not
     * touched.
     */
    @Override
    public MusicDetail parseJson(String json) throws JSONException {
        return parse(json);
    }

    /**
     * For input {"name":"A","score":"5"} the result has getName "A", getScore "5" and "" from the
     * other eighteen getters, since optString returns an empty string for absent keys.
     */
    public static MusicDetail parse(String json) throws JSONException{
        MusicDetail musicDetail = new MusicDetail(json);

        musicDetail.setName(musicDetail.optString("name"));
        musicDetail.setLanguage(musicDetail.optString("language"));
        musicDetail.setId(musicDetail.optString("id"));
        musicDetail.setState(musicDetail.optString("state"));
        musicDetail.setSize(musicDetail.optString("size"));
        musicDetail.setSmallimg(musicDetail.optString("smallimg"));
        // flacAvail and mp3Avail are looked up with camel-case keys, unlike the all-lowercase keys
        // read around them, so the response must use that exact spelling.
        musicDetail.setFlacAvail(musicDetail.optString("flacAvail"));
        musicDetail.setMp3Avail(musicDetail.optString("mp3Avail"));
        musicDetail.setAlbumid(musicDetail.optString("albumid"));
        musicDetail.setAlbumname(musicDetail.optString("albumname"));
        musicDetail.setAlbumimg(musicDetail.optString("albumimg"));
        musicDetail.setPublishtime(musicDetail.optString("publishtime"));
        musicDetail.setArtistname(musicDetail.optString("artistname"));
        musicDetail.setCompanyname(musicDetail.optString("companyname"));
        musicDetail.setPlaytimes(musicDetail.optString("playtimes"));
        musicDetail.setTechnology(musicDetail.optString("technology"));
        musicDetail.setListenurl(musicDetail.optString("listenurl"));
        musicDetail.setLyrics(musicDetail.optString("lyrics"));
        musicDetail.setPrice(musicDetail.optString("price"));
        musicDetail.setScore(musicDetail.optString("score"));

        return musicDetail;
    }

}
