/*
 * Holds app-wide playback and navigation state in static fields shared by every caller, such as
 * the current album, category, search query, song list and background bitmaps.
 */
package com.belrivio.by.ringtonea.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrivio.by.ringtonea.R;
import com.belrivio.by.ringtonea.model.Track;
import com.belrivio.by.ringtonea.service.Mp3Service;

import java.util.ArrayList;
import java.util.List;

public class PlaybackState {
    public static String currentAlbumName;
    public static String currentCategoryName;
    public static String searchQuery = "";
    public static Bitmap backgroundImage;
    public static Bitmap defaultBackground;
    public static int currentIndex;     // position of the current song in Mp3Service.playlist
    public static List<Track> songs;
    public static int currentParentCategoryId = 0;
    public static int currentAlbumId;
    public static int lastPosition;
    public static int currentCategoryId;
    public static int currentMenu;

    /**
     * Indexes Mp3Service.playlist with this class's currentIndex, not the service's own songIndex,
     * so the two must be kept in step.
     */
    public static Track getCurrentSong() {
        return Mp3Service.playlist.get(currentIndex);
    }

    public static void initBackground(Activity activity) {
        backgroundImage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.free_ringtones_background);
        // Keeps an existing list; only a null list is replaced by an empty one.
        if (songs == null) {
            songs = new ArrayList<>();
        }
        // Decodes the same drawable again, so defaultBackground is a separate Bitmap from
        // backgroundImage.
        defaultBackground = BitmapFactory.decodeResource(activity.getResources(), R.drawable.free_ringtones_background);
    }
}
