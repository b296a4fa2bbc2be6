/*
 * Holds a named playlist and its ordered tracks. It converts the track list to and from a JSON
 * array string, which is how PlaylistBinder stores it and PlaylistReader restores it.
 */
package com.belrivio.by.ringtonea.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Playlist {

    private String name;
    private String description;

    private List<Track> tracks = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Removes by index, so a position outside 0..size-1 throws IndexOutOfBoundsException. The
     * result is false only when the list is null or the removed slot held null.
     */
    public boolean removeTrack(int position) {
        return tracks != null && tracks.remove(position) != null;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the playlist's own list, so changes a caller makes to it change the playlist. A
     * fresh empty list is returned only if tracks is null.
     */
    public List<Track> getTracks() {
        return tracks == null ? new ArrayList<Track>() : tracks;
    }

    /**
     * Appends rather than replaces, so calling it twice duplicates tracks. A parse error stops at
     * the failing element and keeps the earlier ones.
     */
    public void addTracksFromJson(String tracksJson) {

        if (tracks == null) {
            tracks = new ArrayList<>();
        }

        try {
            JSONArray jArray = new JSONArray(tracksJson);
            for (int i = 0; i < jArray.length(); i++) {

                JSONObject obj = jArray.getJSONObject(i);
                tracks.add(new Track(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String toJson() {

        JSONArray jsonArray = new JSONArray();
        for (Track track : tracks) {
            jsonArray.put(track.toJson());
        }

        return jsonArray.toString();
    }

}
