/*
 * An idle started service whose only work is in onTaskRemoved: when the user removes the app's
 * task, it cancels the player notification and stops itself.
 */
package com.belrivio.by.ringtonea.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with the app; removes the player notification when the user removes the app's task.
 */
public class ServiceOffNotification extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not sticky: if the system kills the service, it is not restarted until the app starts it
		// again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		// 231109 is the id the player notification is posted under.
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(231109);
		stopSelf();
	}
}
