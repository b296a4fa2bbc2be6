package com.belrivio.by.ringtonea.util;

import com.belrivio.by.ringtonea.helper.PlaybackState;
import com.belrivio.by.ringtonea.model.Track;
import com.belrivio.by.ringtonea.service.Mp3Service;

import java.util.ArrayList;

/**
 * Sets up the app-wide song lists that the pages read before any song is chosen, so MainActivity
 * also works when it is opened directly (from the notification) rather than from the splash.
 */
public class AppInitializer {

    /**
     * Leaves lists that are already set alone, so a running playback keeps its songs.
     */
    public static void initialize() {
        if (PlaybackState.songs == null) {
            PlaybackState.songs = new ArrayList<Track>();
        }
        if (Mp3Service.playlist == null) {
            Mp3Service.playlist = new ArrayList<Track>(PlaybackState.songs);
        }
    }
}
