/*
 * Builds every server address from SERVER_URL: a base for audio files, a base for images, and one
 * endpoint per list or action. The KEY_ constants name fields of the server's JSON, and
 * STATUS_SUCCESS is the status value of a good answer.
 */
package com.belrivio.by.ringtonea.helper;

import android.content.Context;

/**
 * The catalogue server's keys and addresses. The address is the one setting, the system property
 * "catalogue.url" (read once, ends with '/'); by default the stand-in server on this machine.
 */
public class ApiConstants {
    /**
     * Read once when the class loads, so setting the property later has no effect, and the bases
     * below are fixed at the same moment. Without the trailing slash, a value ending in /app would
     * give /appfiles/audio/ below.
     */
    public static final String SERVER_URL = System.getProperty("catalogue.url", "http://localhost:8080/");

    public static final String BASE_URL = SERVER_URL + "files/audio/";
    /**
     * The prefix AlbumAdapter.bindCell puts in front of bare image names.
     */
    public static final String BASE_URL_IMAGES = SERVER_URL + "files/images/";

    public static final String KEY_STATUS = "status";
    public static final String KEY_DATA = "data";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_URL = "url";
    public static final String KEY_ARTIST = "artist";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_LIKES = "likes";
    public static final String KEY_PLAYS = "plays";
    public static final String KEY_ENABLED = "enabled";
    /**
     * The value of KEY_STATUS that marks a good answer.
     */
    public static final String STATUS_SUCCESS = "success";

    // Callers append "?parentId=N".
    public static String getCategoryUrl(Context context) {
        return SERVER_URL + "api/categories";
    }

    // Callers append "?page=N".
    public static String getAlbumUrl(Context context) {
        return SERVER_URL + "api/albums";
    }

    // Callers append "?id=ID".
    public static String getSongUrl(Context context) {
        return SERVER_URL + "api/song";
    }

    // Callers append "?id=ID".
    public static String getPlayEventUrl(Context context) {
        return SERVER_URL + "api/play";
    }

    public static String getTopChartUrl(Context context) {
        return SERVER_URL + "api/songs/top";
    }

    public static String getAllSongsUrl(Context context) {
        return SERVER_URL + "api/songs";
    }

    // Callers append "?categoryId=N".
    public static String getCategorySongsUrl(Context context) {
        return SERVER_URL + "api/songs/category";
    }

    // Callers append "?albumId=N".
    public static String getAlbumSongsUrl(Context context) {
        return SERVER_URL + "api/songs/album";
    }

    // Callers append "?keyword=" and the URL-encoded text.
    public static String getSearchUrl(Context context) {
        return SERVER_URL + "api/songs/search";
    }
}
