/*
 * Checks two lifecycle paths. MainActivity is rebuilt from a saved Bundle after the static
 * playback state is wiped, as when its process has died, and must get back the song list and
 * current song. ServiceOffNotification, on task removal, must cancel only the player's
 * notification and stop itself.
 */
package com.belrivio.by.ringtonea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.belrivio.by.ringtonea.activity.MainActivity;
import com.belrivio.by.ringtonea.helper.PlaybackState;
import com.belrivio.by.ringtonea.model.Track;
import com.belrivio.by.ringtonea.service.Mp3Service;
import com.belrivio.by.ringtonea.service.ServiceOffNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

public class StateTest extends AppCase {

	private static List<String> names(List<Track> songs) {
		return songs.stream().map(Track::getName).collect(Collectors.toList());
	}

	@Test
	public void mainActivityComingBackAfterItsProcessGetsTheSongListFromTheStore() throws Exception {
		// The test keeps this controller so it can save the activity's state. main is replaced so
		// that play() drives this activity.
		ActivityController<MainActivity> before = Robolectric.buildActivity(MainActivity.class).setup();
		main = before.get();
		Track song = PlayerTest.play(this, 2);
		List<String> songs = names(PlaybackState.songs);
		Bundle state = new Bundle();
		before.saveInstanceState(state);
		// Clearing the static lists and the index imitates a fresh process. Index 0 differs from
		// the played position 2, so the restore is really tested.
		PlaybackState.songs = Mp3Service.playlist = null;
		PlaybackState.currentIndex = 0;
		main = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		assertEquals(songs, names(PlaybackState.songs));
		assertEquals(songs, names(Mp3Service.playlist));
		// The current song must again be the one at position 2.
		assertEquals(song.getName(), PlaybackState.getCurrentSong().getName());
	}

	@Test
	public void removingTheAppsTaskCancelsThePlayerNotification() {
		NotificationManager manager = main.getSystemService(NotificationManager.class);
		Notification notification = new Notification();
		// Only the notification with this id may be cancelled; the one with id 1 must survive.
		manager.notify(231109, notification);
		manager.notify(1, notification);
		ServiceOffNotification service = Robolectric.buildService(ServiceOffNotification.class).create().get();
		// Called directly, with an empty intent.
		service.onTaskRemoved(new Intent());
		assertNull(shadowOf(manager).getNotification(231109));
		assertNotNull(shadowOf(manager).getNotification(1));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
