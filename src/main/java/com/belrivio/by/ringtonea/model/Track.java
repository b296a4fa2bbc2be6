/*
 * Holds one audio track, built through setters from an API reply or a database row, or from stored
 * JSON by the JSON constructor. toJson writes it back for playlist storage. The url and image
 * setters resolve values that are not http URLs against a base URL. The JSON constructor assigns
 * fields directly, so stored values must already be complete. Likes and plays are set only from
 * the API and are not written by toJson.
 */
package com.belrivio.by.ringtonea.model;

import com.belrivio.by.ringtonea.helper.ApiConstants;
import com.belrivio.by.ringtonea.util.LogHelper;
import com.belrivio.by.ringtonea.util.UrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Track {

    private String id;
    private String name;
    private String url;
    private String image;
    private String artist;
    private int position;

    private String category;
    private int likes = 0;
    private int plays = 0;

    private String idType;

    public Track() {
    }

    /**
     * Fields are read in order with strict getters. If a key such as "image" is missing, the
     * exception stops there, and image, artist and position keep their defaults of null, null and
     * 0.
     */
    public Track(JSONObject obj) {
        LogHelper.logMusic(obj);
        try {
            id = obj.getString("id");
            name = obj.getString("name");
            url = obj.getString("url");
            image = obj.getString("image");
            artist = obj.getString("artist");
            position = obj.getInt("position");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getId() {
        return id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlays(int plays) {
        this.plays = plays;
    }

    public String getImage() {
        return image;
    }

    // Relative paths are resolved against the audio base URL
    public void setUrl(String url) {
        // For example, "tones/a.mp3" becomes BASE_URL directly followed by "tones/a.mp3". No slash
        // is inserted, so either the base or the path must supply it.
        if (UrlUtil.isHttpUrl(url)) {
            this.url = url;
        } else {
            this.url = ApiConstants.BASE_URL + url;
        }
    }

    public String getArtist() {
        return artist;
    }

    // Relative paths are resolved against the image base URL
    public void setImage(String image) {
        if (UrlUtil.isHttpUrl(image)) {
            this.image = image;
        } else {
            this.image = ApiConstants.BASE_URL_IMAGES + image;
        }

    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getPosition() {
        return position;
    }

    public int getLikes() {
        return likes;
    }

    public int getPlays() {
        return plays;
    }

    /**
     * Changes only this in-memory count.
     */
    public void incrementPlays() {
        plays += 1;
    }

    /**
     * Writes the keys the JSON constructor reads, plus id_type. JSONObject.put with a null value
     * removes the key, so a null field leaves its key out, and reading the result back stops at
     * that key.
     */
    public JSONObject toJson() {

        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("id_type", idType);
            obj.put("name", name);
            obj.put("url", url);
            obj.put("image", image);
            obj.put("artist", artist);
            obj.put("position", position);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return obj;
    }
}
