package com.belrivio.by.ringtonea.util;

import android.util.Log;

public class LogHelper {

    private static final String TAG = "Music";

    public static void logMusic(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
