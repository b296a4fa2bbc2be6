/*
 * Builds the media-player notification and sends playback commands to the music service.
 * showPlayerNotification reads the current track from Mp3Service's shared static playlist and
 * songIndex. Each notification button goes through createActionIntent, which makes a broadcast to
 * Mp3Receiver carrying a numeric musicAction. sendServiceAction instead starts Mp3Service directly
 * with an action and a song position. The remaining helpers cancel notifications, delete a file,
 * post a local "change" broadcast and start ServiceOffNotification.
 */
package com.belrivio.by.ringtonea.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;

import com.belrivio.by.ringtonea.R;
import com.belrivio.by.ringtonea.activity.MainActivity;
import com.belrivio.by.ringtonea.model.Track;
import com.belrivio.by.ringtonea.service.Mp3Receiver;
import com.belrivio.by.ringtonea.service.Mp3Service;
import com.belrivio.by.ringtonea.service.ServiceOffNotification;

import java.io.File;

public class NotificationHelper {
    /**
     * The action code doubles as the request code, so each button gets its own PendingIntent; with
     * one shared code, FLAG_UPDATE_CURRENT would overwrite the extras of the others.
     */
    public static PendingIntent createActionIntent(Context context, int musicAction) {
        Intent intent = new Intent(context, Mp3Receiver.class);
        intent.putExtra("musicAction", musicAction);
        return PendingIntent.getBroadcast(
                context.getApplicationContext(),
                musicAction,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void showPlayerNotification(Context mContext) {
        // On Android O and above this method posts nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            int requestCode = (int) System.currentTimeMillis();
            // Throws if the playlist is null or songIndex is out of range.
            Track currentSong = Mp3Service.playlist.get(Mp3Service.songIndex);
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.mipmap.ic_launcher);
            RemoteViews mContentView = new RemoteViews(mContext.getPackageName(), R.layout.layout_custom_notification);

            mBuilder.setContent(mContentView);

            mContentView.setOnClickPendingIntent(R.id.btnBackward, createActionIntent(mContext, 3));
            mContentView.setOnClickPendingIntent(R.id.btnForward, createActionIntent(mContext, 2));

            // Change icon of the play/pause button
            if (Mp3Service.started) {
                mContentView.setInt(R.id.btnPlay, "setBackgroundResource", R.drawable.btn_pause);
                mContentView.setOnClickPendingIntent(R.id.btnPlay, createActionIntent(mContext, 1));
            } else {
                mContentView.setInt(R.id.btnPlay, "setBackgroundResource", R.drawable.btn_play);
                mContentView.setOnClickPendingIntent(R.id.btnPlay, createActionIntent(mContext, 4));
            }

            mContentView.setOnClickPendingIntent(R.id.btnClose, createActionIntent(mContext, 6));

            String title = currentSong.getName();
            String singer = currentSong.getArtist();
            mContentView.setTextViewText(R.id.lbl_song_name, title);
            mContentView.setTextViewText(R.id.lbl_singer, singer);
            // Downloads on the calling thread; on failure the bitmap is null.
            Bitmap bitmap = ImageDownloader.downloadBitmap(currentSong.getImage());
            mContentView.setImageViewBitmap(R.id.img_icon, bitmap);

            Intent openPlayerIntent = new Intent(mContext, MainActivity.class);
            openPlayerIntent.setAction(Intent.ACTION_MAIN);
            openPlayerIntent.putExtra("notification", true);
            // If MainActivity is already in the task, it is brought forward with the activities
            // above it cleared, and it receives this intent instead of a new instance being
            // created.
            openPlayerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            final PendingIntent contentIntent = PendingIntent.getActivity(mContext, requestCode, openPlayerIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(contentIntent);

            // Ongoing and not auto-cancelled, so tapping leaves it shown; the delete intent reuses
            // the open-player intent.
            mBuilder.setAutoCancel(false).setOngoing(true).setOnlyAlertOnce(true).setDeleteIntent(contentIntent);
            // A fixed id, so each call replaces the previous player notification rather than
            // adding another.
            mNotificationManager.notify(231109, mBuilder.build());
        }
    }

    public static void sendServiceAction(Context context, int actionKey, int currentPos) {
        Intent serviceIntent = new Intent(context, Mp3Service.class);
        serviceIntent.putExtra("musicAction", actionKey);
        serviceIntent.putExtra("songPosition", currentPos);
        context.startService(serviceIntent);
    }

    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        // Returns true when the file does not exist; false only if deletion fails.
        boolean success = true;
        if (file.exists()) {
            success = file.delete();
        }
        return success;
    }

    /**
     * Cancels every notification this app has posted, not only the player one.
     */
    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Only receivers registered with LocalBroadcastManager for the "change" action in this process
     * receive it.
     */
    public static void sendChangeBroadcast(final Context context) {
        Intent intent = new Intent("change");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void startOffNotificationService(Context context){
        context.startService(new Intent(context, ServiceOffNotification.class));
    }

}
