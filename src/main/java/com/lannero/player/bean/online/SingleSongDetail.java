/*
 * Holds one value, the play count string under the JSON key "playtimes", bound by fastjson's
 * JSONField annotation; it stays null when absent.
 */
package com.lannero.player.bean.online;

import com.alibaba.fastjson.annotation.JSONField;

public class SingleSongDetail {

    /**
     * The name attribute binds this field to the JSON key "playtimes" for fastjson, independent of
     * the accessor names.
     */
    @JSONField(name = "playtimes")
    private String playtimes;

    public String getPlaytimes() {
        return playtimes;
    }

    public void setPlaytimes(String playtimes) {
        this.playtimes = playtimes;
    }

    @Override
    public String toString() {
        return "SingleSongDetail{" +
                "playtimes='" + playtimes + '\'' +
                '}';
    }
}
