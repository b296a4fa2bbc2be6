/*
 * Forwards the int musicAction extra of a received broadcast, with Mp3Service's current songIndex,
 * to NotificationHelper.sendServiceAction.
 */
package com.belrivio.by.ringtonea.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrivio.by.ringtonea.helper.NotificationHelper;

public class Mp3Receiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int action = intent.getExtras().getInt("musicAction");
		NotificationHelper.sendServiceAction(context, action,
				Mp3Service.songIndex);
	}
}
