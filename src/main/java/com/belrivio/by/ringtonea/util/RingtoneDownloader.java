package com.belrivio.by.ringtonea.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a song into a folder, adds it to the media store as a ringtone, alarm or notification
 * sound and makes it the phone's default one, or a contact's ringtone. The work runs off the main
 * thread.
 */
public class RingtoneDownloader {
    private static final String TAG = "RingtoneDownloader";

    public static void setRingtone(Context context, String url, String folder) {
        downloadAndSet(context, url, folder, MediaStore.Audio.Media.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE, null);
    }

    public static void setAlarmSound(Context context, String url, String folder) {
        downloadAndSet(context, url, folder, MediaStore.Audio.Media.IS_ALARM, RingtoneManager.TYPE_ALARM, null);
    }

    public static void setNotificationSound(Context context, String url, String folder) {
        downloadAndSet(context, url, folder, MediaStore.Audio.Media.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION, null);
    }

    /**
     * contactUri is the row the picker returned; the ringtone is set on the contact with contactId.
     */
    public static void addContactRingtone(Context context, String contactId, String url, String folder, Uri contactUri) {
        downloadAndSet(context, url, folder, MediaStore.Audio.Media.IS_RINGTONE, 0, contactId);
    }

    /**
     * With a contactId the sound goes to that contact; without one it becomes the default of the
     * given RingtoneManager type.
     */
    private static void downloadAndSet(Context context, final String url, final String folder, final String kind,
                                       final int type, final String contactId) {
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    File file = new File(folder, Uri.parse(url).getLastPathSegment());
                    file.getParentFile().mkdirs();
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    }
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.TITLE, file.getName());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                    values.put(kind, true);
                    ContentResolver resolver = appContext.getContentResolver();
                    Uri soundUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                    if (contactId == null) {
                        RingtoneManager.setActualDefaultRingtoneUri(appContext, type, soundUri);
                    } else {
                        ContentValues contact = new ContentValues();
                        contact.put(ContactsContract.Contacts.CUSTOM_RINGTONE, soundUri.toString());
                        resolver.update(ContactsContract.Contacts.CONTENT_URI, contact, "_id = ?", new String[]{contactId});
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Could not set " + url, e);
                }
                return null;
            }
        }.execute();
    }
}
