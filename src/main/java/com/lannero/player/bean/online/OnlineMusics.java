/*
 * Turns a JSON array of track objects into a list of OnlineMusic. parse(String) builds the
 * JSONArray and hands it to parse(JSONArray). That method creates one OnlineMusic per element,
 * records its index and copies every known key it finds into the matching setter. Absent keys are
 * logged and leave that field at its empty default. getOnlineMusic then does a linear lookup by id
 * over the list.
 */
package com.lannero.player.bean.online;

import com.lannero.player.DfimLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMusics extends ArrayList<OnlineMusic> {
    private static final long serialVersionUID = -4149398786488988399L;
    public static final String TAG = OnlineMusics.class.getSimpleName();

    public static OnlineMusics parse(JSONArray musicsJsonArray) throws JSONException {
        OnlineMusics musics = null;
        // A null array yields null rather than an empty list, so callers must null-check; an empty
        // array yields an empty list.
        if (musicsJsonArray == null) {
            musics = null;
        } else {
            musics = new OnlineMusics();
            // The order of this array fixes which setter each key reaches, so a new key has to be
            // appended with a matching case; inserting one mid-array would send later values to
            // the wrong setters.
            String[] NAMES = {"id", "name", "state", "albumid", "albumname", "albumimg", "price",
                    "artistid", "artist", "totaltime", "playurl", "testurl", "kwid","isFlac"};
            for (int musicIndex = 0; musicIndex < musicsJsonArray.length(); musicIndex++) {
                // Throws JSONException if an element is not an object, which aborts the whole
                // parse and discards entries already built.
                JSONObject musicJsonObject = musicsJsonArray.getJSONObject(musicIndex);
                OnlineMusic music = new OnlineMusic();
                // The array index becomes diskIndex, so the parsed list order and diskIndex agree.
                music.setDiskIndex(musicIndex);
                for (int nIndex = 0; nIndex < NAMES.length; nIndex++) {
                    String name = NAMES[nIndex];
                    if (musicJsonObject.has(name)) {
                        String value = musicJsonObject.optString(name);
                        // case values are positions in NAMES
                        switch (nIndex) {
                            case 0: {
                                music.setId(value);
                                break;
                            }
                            case 1: {
                                music.setName(value);
                                break;
                            }
                            case 2: {
                                music.setState(value);
                                break;
                            }
                            case 3: {
                                music.setAlbumId(value);
                                break;
                            }
                            case 4: {
                                music.setAlbumname(value);
                                break;
                            }
                            case 5: {
                                music.setAlbumimg(value);
                                break;
                            }
                            case 6: {
                                music.setPrice(value);
                                break;
                            }
                            case 7: {
                                music.setArtistId(value);
                                break;
                            }
                            case 8: {
                                music.setArtistName(value);
                                break;
                            }
                            case 9: {
                                music.setTotaltime(value);
                                break;
                            }
                            case 10: {
                                music.setPlayurl(value);
                                break;
                            }
                            case 11: {
                                music.setTesturl(value);
                                break;
                            }
                            case 12: {
                                music.setKwId(value);
                                break;
                            }
                            case 13:{
                                music.setIsFlac(value);
                                break;
                            }
                            // Unreachable, since nIndex ranges over 0 to 13 and each of those
                            // values has its own case.
                            default: {
                                break;
                            }
                        }
                    } else {
                        // Parsing continues past a missing key; one log line is written per
                        // missing key per entry, and the field keeps its empty default.
                        DfimLog.e("ParseError", TAG + ",缺失name：" + name);
                    }
                }
                // Each array element produces an entry, even one with no recognised keys.
                musics.add(music);
            }
        }
        return musics;
    }

    public static OnlineMusics parse(String json) throws JSONException {
        OnlineMusics musics = null;
        // Throws JSONException when the text is not a JSON array, so this overload never reaches
        // the null-array branch.
        JSONArray musicsJsonArray = new JSONArray(json);
        musics = parse(musicsJsonArray);
        return musics;
    }

    /**
     * @param musicId OnlineMusic Id
     * @return null 没有找到
     */
    public OnlineMusic getOnlineMusic(String musicId) {
        OnlineMusic music = null;
        for (int i = 0; i < this.size(); i++) {
            OnlineMusic tempMusic = this.get(i);
            if (tempMusic.getId().equals(musicId)) {
                music = tempMusic;
                break;
            }
        }
        return music;
    }
}
