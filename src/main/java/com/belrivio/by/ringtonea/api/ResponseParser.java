/*
 * Turns JSON response text into model objects. Each parse method reads a root object and checks,
 * ignoring case, that its status field equals the success value. It then maps the entries of the
 * data array through two private helpers, which turn missing, null or unreadable fields into empty
 * strings or zero. No parse method throws: a failure is printed, and the method returns what it
 * built so far. A bad reply therefore yields an empty or partial list, or a blank Track.
 */
package com.belrivio.by.ringtonea.api;

import com.belrivio.by.ringtonea.helper.ApiConstants;
import com.belrivio.by.ringtonea.model.Category;
import com.belrivio.by.ringtonea.model.Genre;
import com.belrivio.by.ringtonea.model.Track;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    private static String TAG = "CommonParser";

    /**
     * Returns an empty list when the status is not success. If entry i fails to parse, entries
     * before it are kept and the rest are dropped.
     */
    public static List<Track> parseTracks(String response) {

        List<Track> list = new ArrayList<>();

        try {
            JSONObject root = new JSONObject(response);

            if (root.getString(ApiConstants.KEY_STATUS).equalsIgnoreCase(ApiConstants.STATUS_SUCCESS)) {

                JSONArray array = root.getJSONArray(ApiConstants.KEY_DATA);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jObject = array.getJSONObject(i);
                    Track track = new Track();

                    track.setId(getStringOrEmpty(jObject, ApiConstants.KEY_ID));
                    track.setName(getStringOrEmpty(jObject, ApiConstants.KEY_NAME));
                    String url = getStringOrEmpty(jObject, ApiConstants.KEY_URL);
                    // Spaces are percent-encoded before setUrl, so "my song.mp3" becomes
                    // "my%20song.mp3". If it is not an http URL, setUrl then prepends the base
                    // URL.
                    url = url.replaceAll(" ", "%20");
                    track.setUrl(url);
                    track.setArtist(getStringOrEmpty(jObject, ApiConstants.KEY_ARTIST));
                    track.setImage(getStringOrEmpty(jObject, ApiConstants.KEY_IMAGE));
                    track.setCategory(getStringOrEmpty(jObject, ApiConstants.KEY_CATEGORY));
                    // Likes and plays fall back to 0 when the key is absent, null or cannot be
                    // read as an int.
                    track.setLikes(getIntOrZero(jObject, ApiConstants.KEY_LIKES));
                    track.setPlays(getIntOrZero(jObject, ApiConstants.KEY_PLAYS));

                    list.add(track);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Only the first element of the data array is read. An empty array throws inside the try, so
     * the caller gets a Track with unset fields rather than null.
     */
    public static Track parseTrack(String response) {

        Track track = new Track();

        try {
            JSONObject root = new JSONObject(response);

            if (root.getString(ApiConstants.KEY_STATUS).equalsIgnoreCase(ApiConstants.STATUS_SUCCESS)) {

                JSONArray array = root.getJSONArray(ApiConstants.KEY_DATA);
                JSONObject jObject = array.getJSONObject(0);

                track.setId(getStringOrEmpty(jObject, ApiConstants.KEY_ID));
                track.setName(getStringOrEmpty(jObject, ApiConstants.KEY_NAME));

                String url = getStringOrEmpty(jObject, ApiConstants.KEY_URL);
                url = url.replaceAll(" ", "%20");
                track.setUrl(url);

                track.setArtist(getStringOrEmpty(jObject, ApiConstants.KEY_ARTIST));
                track.setImage(getStringOrEmpty(jObject, ApiConstants.KEY_IMAGE));
                track.setCategory(getStringOrEmpty(jObject, ApiConstants.KEY_CATEGORY));
                track.setLikes(getIntOrZero(jObject, ApiConstants.KEY_LIKES));
                track.setPlays(getIntOrZero(jObject, ApiConstants.KEY_PLAYS));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return track;
    }

    /**
     * Genre ids are read as ints, unlike Track ids, which stay strings. An id that cannot be read
     * as an int becomes 0.
     */
    public static List<Genre> parseGenres(String response) {

        List<Genre> list = new ArrayList<>();

        try {
            JSONObject root = new JSONObject(response);

            if (root.getString(ApiConstants.KEY_STATUS).equalsIgnoreCase(ApiConstants.STATUS_SUCCESS)) {

                JSONArray array = root.getJSONArray(ApiConstants.KEY_DATA);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jObject = array.getJSONObject(i);
                    Genre item = new Genre();

                    item.setId(getIntOrZero(jObject, ApiConstants.KEY_ID));
                    item.setTitle(getStringOrEmpty(jObject, ApiConstants.KEY_NAME));
                    item.setImage(getStringOrEmpty(jObject, ApiConstants.KEY_IMAGE));
                    // Only the text "1", case aside, marks a genre enabled. "0", "true", an empty
                    // string or a missing key all give false.
                    String enabled = getStringOrEmpty(jObject, ApiConstants.KEY_ENABLED);
                    item.setEnabled(enabled.equalsIgnoreCase("1"));

                    list.add(item);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Same flow as parseGenres but without the enabled flag. A non-success status gives an empty
     * list.
     */
    public static List<Category> parseCategories(String response) {

        List<Category> list = new ArrayList<>();

        try {
            JSONObject root = new JSONObject(response);

            if (root.getString(ApiConstants.KEY_STATUS).equalsIgnoreCase(ApiConstants.STATUS_SUCCESS)) {

                JSONArray array = root.getJSONArray(ApiConstants.KEY_DATA);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jObject = array.getJSONObject(i);
                    Category item = new Category();

                    item.setId(getIntOrZero(jObject, ApiConstants.KEY_ID));
                    item.setTitle(getStringOrEmpty(jObject, ApiConstants.KEY_NAME));
                    item.setImage(getStringOrEmpty(jObject, ApiConstants.KEY_IMAGE));

                    list.add(item);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Reports whether Integer.parseInt accepts the text. "42" and "-7" give true. "4.2", "", null
     * and values beyond the int range give false, since each makes parseInt throw
     * NumberFormatException.
     */
    public static boolean isInteger(String s) {
        boolean isValidInteger = false;
        try {
            Integer.parseInt(s);
            isValidInteger = true;
        } catch (NumberFormatException ex) {
            // s is not an integer
        }

        return isValidInteger;
    }

    /**
     * isNull is true for both a missing key and a JSON null, so either gives "". Any other read
     * error also falls back to "".
     */
    private static String getStringOrEmpty(JSONObject obj, String key) {
        String res = "";
        try {
            if (!obj.isNull(key)) {
                res = obj.getString(key);
            }
        } catch (JSONException e) {
            return res;
        }
        return res;
    }

    /**
     * Same rule as getStringOrEmpty with 0 as the fallback, so a missing, null or non-numeric
     * value cannot be told apart from a real 0.
     */
    private static int getIntOrZero(JSONObject obj, String key) {
        int res = 0;
        try {
            if (!obj.isNull(key)) {
                res = obj.getInt(key);
            }
        } catch (JSONException e) {
            return res;
        }
        return res;
    }

}
