/*
 * Holds the detail fields of a single track as strings, set and read only through plain accessors,
 * with no parsing or derived logic here. Most fields start as empty strings, but price, playtimes
 * and technology have no initializer and stay null until set. toString covers most fields but
 * leaves out artistid and kwId.
 */
package com.lannero.player.bean.online;

public class SingleMusicDetail {


    /**
     * No initializer, so it is null until setPrice runs, and toString then prints 'null'.
     */
    private String price;//歌曲价格

    /**
     * Reads kwId, which is declared further down; Java allows a field to be used anywhere in its
     * class.
     */
    public String getKwId() {
        return kwId;
    }

    public void setKwId(String kwId) {
        this.kwId = kwId;
    }

    /**
     * Null by default, like price, so callers reading it before it is set get null rather than "".
     */
    private String playtimes;//歌曲播放次数
    private String name = "";
    private String language = "";
    private String id = "";
    private String state = "";//是否在线播放
    private String size = "";
    private String smallimg = "";
    /**
     * No method here reads flacAvail or mp3Avail, so callers compare the raw strings themselves.
     */
    private String flacAvail = "";//是否支持FLAC“0”不支持，“1”支持
    private String mp3Avail = "";//是否支持MP3“0”不支持，“1”支持
    private String albumid = "";//专辑ID
    private String albumname = "";//专辑名称
    private String albumimg = "";//专辑图片
    private String publishtime = "";//发行时间
    private String artistname = "";//演唱歌手
    private String companyname = "";
    /**
     * Null by default, unlike the empty-string fields around it.
     */
    private String technology;//拾音技术
    private String listenurl = "";
    private String lyrics = "";
    private String score = "";
    private String tafid = "";
    private String productid = "";
    /**
     * Defaults to "" but is not printed by toString.
     */
    private String artistid="";//演唱者ID
    /**
     * Defaults to "" and is not printed by toString, so log output cannot show it.
     */
    private String kwId="";

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPlaytimes() {
        return playtimes;
    }

    public void setPlaytimes(String playtimes) {
        this.playtimes = playtimes;
    }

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getSmallimg() {
        return smallimg;
    }

    public void setSmallimg(String smallimg) {
        this.smallimg = smallimg;
    }

    public String getFlacAvail() {
        return flacAvail;
    }

    public void setFlacAvail(String flacAvail) {
        this.flacAvail = flacAvail;
    }

    public String getMp3Avail() {
        return mp3Avail;
    }

    public void setMp3Avail(String mp3Avail) {
        this.mp3Avail = mp3Avail;
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public String getAlbumname() {
        return albumname;
    }

    public void setAlbumname(String albumname) {
        this.albumname = albumname;
    }

    public String getAlbumimg() {
        return albumimg;
    }

    public void setAlbumimg(String albumimg) {
        this.albumimg = albumimg;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public String getArtistname() {
        return artistname;
    }

    public void setArtistname(String artistname) {
        this.artistname = artistname;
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

    public String getListenurl() {
        return listenurl;
    }

    public void setListenurl(String listenurl) {
        this.listenurl = listenurl;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTafid() {
        return tafid;
    }

    public void setTafid(String tafid) {
        this.tafid = tafid;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getArtistid() {
        return artistid;
    }

    public void setArtistid(String artistid) {
        this.artistid = artistid;
    }

    @Override
    public String toString() {
        // Prints 22 of the 24 fields, omitting artistid and kwId; fields that were never set print
        // as 'null' or as empty quotes, depending on their default.
        return "SingleMusicDetail{" +
                "price='" + price + '\'' +
                ", playtimes='" + playtimes + '\'' +
                ", name='" + name + '\'' +
                ", language='" + language + '\'' +
                ", id='" + id + '\'' +
                ", state='" + state + '\'' +
                ", size='" + size + '\'' +
                ", smallimg='" + smallimg + '\'' +
                ", flacAvail='" + flacAvail + '\'' +
                ", mp3Avail='" + mp3Avail + '\'' +
                ", albumid='" + albumid + '\'' +
                ", albumname='" + albumname + '\'' +
                ", albumimg='" + albumimg + '\'' +
                ", publishtime='" + publishtime + '\'' +
                ", artistname='" + artistname + '\'' +
                ", companyname='" + companyname + '\'' +
                ", technology='" + technology + '\'' +
                ", listenurl='" + listenurl + '\'' +
                ", lyrics='" + lyrics + '\'' +
                ", score='" + score + '\'' +
                ", tafid='" + tafid + '\'' +
                ", productid='" + productid + '\'' +
                '}';
    }
}
