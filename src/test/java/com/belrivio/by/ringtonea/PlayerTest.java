/*
 * Drives the player page (slot 5) and Mp3Service end to end. play() opens Top chart, waits for the
 * list to load from the catalogue server and taps a song, then waits until the service has
 * started. Tests check the page's texts against the server's own record of the song, and exercise
 * the transport buttons, footer, repeat and shuffle, phone calls and notification actions. They
 * also check that receivers, listeners and progress loops are registered only once. Time moves on
 * the main looper's clock, and every song reports Phone.SONG_MS as its length.
 */
package com.belrivio.by.ringtonea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrivio.by.ringtonea.api.ResponseParser;
import com.belrivio.by.ringtonea.fragment.PlayerFragment;
import com.belrivio.by.ringtonea.helper.NotificationHelper;
import com.belrivio.by.ringtonea.model.Track;
import com.belrivio.by.ringtonea.service.Mp3Service;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

public class PlayerTest extends AppCase {

	/** Opens Top chart from the menu and taps its song at position, as a person does. */
	static Track play(AppCase t, int position) throws Exception {
		t.main.slidingMenu.findViewById(R.id.lblTopChart).performClick();
		ListView list = (ListView) t.page(0).getView().findViewById(R.id.lsvSongs);
		t.phone.waitFor(() -> list.getCount() > 0);
		list.performItemClick(null, position, position);
		t.phone.waitFor(() -> Mp3Service.started);
		return (Track) list.getItemAtPosition(position);
	}

	/** The song as the server has it now. */
	private static Track served(Track song) throws Exception {
		// Fetched anew on every call, so play counts reflect what the app reported since.
		// catalogue.url is the server base and must end in a slash, since api/song is appended.
		try (InputStream in = new URL(System.getProperty("catalogue.url") + "api/song?id=" + song.getId()).openStream()) {
			return ResponseParser.parseTrack(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** Runs the phone's clock on for a song's length. */
	private void songEnds() {
		// SONG_MS is the length the media player reports, so this carries the current song to its
		// completion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Phone.SONG_MS));
	}

	private View view(int id) {
		return page(5).getView().findViewById(id);
	}

	private String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private boolean playing() {
		return Mp3Service.player.isPlaying();
	}

	/** The value of the object's private field of the type. */
	private static Object field(Class<?> type, String name, Object object) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	@Test
	public void playerShowsTheSongWithItsCountsAndTimesAndPauses() throws Exception {
		Track song = play(this, 0);
		phone.settle();
		assertEquals(5, main.currentPosition);
		assertEquals(song.getName(), text(view(R.id.lblNameSong)));
		assertEquals(song.getArtist(), text(view(R.id.lblArtist)));
		// The page shows plays under lblNumberDownload and likes under lblNumberListen, both as
		// the server has them.
		assertEquals(served(song).getPlays() + "", text(view(R.id.lblNumberDownload)));
		assertEquals(served(song).getLikes() + "", text(view(R.id.lblNumberListen)));
		// 5000 ms shows as 00:05, and the seek bar's maximum is the length in ms.
		assertEquals("00:05", text(view(R.id.lblTimeLength)));
		assertEquals(5000, ((SeekBar) view(R.id.seekBarLength)).getMax());
		// The playing list holds all 12 Top chart songs.
		assertEquals(12, ((ListView) view(R.id.lsvSongPlaying)).getCount());
		// The first tap pauses and the second resumes.
		tap(view(R.id.btnPlay));
		assertFalse(playing());
		tap(view(R.id.btnPlay));
		assertTrue(playing());
		((ListView) view(R.id.lsvSongPlaying)).performItemClick(null, 2, 2);
		assertEquals(Mp3Service.playlist.get(2).getName(), text(view(R.id.lblNameSong)));
	}

	@Test
	public void nextWrapsFromTheLastSongToTheFirstAndPreviousBack() throws Exception {
		// 11 is the last of the 12 songs. Forward wraps to index 0, and backward from 0 returns to
		// 11.
		Track last = play(this, 11);
		tap(view(R.id.btnForward));
		assertEquals(0, Mp3Service.songIndex);
		assertEquals(Mp3Service.playlist.get(0).getName(), text(view(R.id.lblNameSong)));
		tap(view(R.id.btnBackward));
		assertEquals(last.getName(), text(view(R.id.lblNameSong)));
		assertTrue(playing());
	}

	@Test
	public void footerFollowsTheSongAndOpensThePlayer() throws Exception {
		Track first = play(this, 0);
		// Back from the player shows the list page with the footer for the current song.
		main.onBackPressed();
		phone.settle();
		View footer = main.findViewById(R.id.layoutPlayerFooter);
		TextView name = main.findViewById(R.id.lblSongNameFooter);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals(first.getName(), text(name));
		tap(main.findViewById(R.id.btnNextFooter));
		assertEquals(Mp3Service.playlist.get(1).getName(), text(name));
		tap(main.findViewById(R.id.btnPreviousFooter));
		assertEquals(first.getName(), text(name));
		tap(main.findViewById(R.id.btnPlayFooter));
		assertFalse(playing());
		tap(footer);
		assertEquals(5, main.currentPosition);
		assertEquals(View.GONE, footer.getVisibility());
		// Counts the registrations held for PlayerFragment's receiver. Opening the player again
		// through the footer must not add a second one.
		Map<?, List<?>> receivers = (Map<?, List<?>>) field(LocalBroadcastManager.class, "mReceivers", LocalBroadcastManager.getInstance(main));
		assertEquals(1, receivers.get(field(PlayerFragment.class, "playbackReceiver", page(5))).size());
	}

	@Test
	public void oneProgressLoopRunsUntilStopAndASongPlaysAfterIt() throws Exception {
		play(this, 0);
		tap(view(R.id.btnForward));
		tap(view(R.id.btnForward));
		// A one-element array, so the lambda can count.
		int[] reports = {0};
		Mp3Service.setCallback((duration, length, position, progress) -> reports[0]++);
		// Exactly one report in 1000 ms of clock means a single progress loop is running despite
		// three song starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1, reports[0]);
		// A released player refuses what follows, as a phone's does.
		shadowOf(Mp3Service.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Sends service action 5 for the current song. After it, no progress report may arrive in
		// 2000 ms of clock.
		NotificationHelper.sendServiceAction(main, 5, Mp3Service.songIndex);
		phone.settle();
		reports[0] = 0;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(0, reports[0]);
		((ListView) view(R.id.lsvSongPlaying)).performItemClick(null, 1, 1);
		// Tapping a row afterwards must bring a new player up and playing, hence the null check
		// before isPlaying.
		phone.waitFor(() -> Mp3Service.player != null && playing());
	}

	@Test
	public void serviceReportsProgressAndTheFinishedSongThenStops() throws Exception {
		Track song = play(this, 3);
		int plays = served(song).getPlays();
		// Waits until 00:02 shows, two seconds into the five-second song, so the song ends while
		// progress is running.
		phone.waitFor(() -> text(view(R.id.lblTimeCurrent)).equals("00:02"));
		songEnds();
		// A finished song raises its play count on the server by one; the test waits because that
		// goes over the network.
		phone.waitFor(() -> served(song).getPlays() == plays + 1);
		phone.settle();
		// With neither repeat nor shuffle on, playback stops and the index stays at 3 instead of
		// advancing.
		assertFalse(playing());
		assertEquals(3, Mp3Service.songIndex);
	}

	@Test
	public void repeatOrShuffleGoesOnAfterASongEnds() throws Exception {
		Track song = play(this, 5);
		tap(view(R.id.btnRepeat));
		assertEquals(main.getString(R.string.enableRepeat), ShadowToast.getTextOfLatestToast());
		int plays = served(song).getPlays();
		songEnds();
		phone.waitFor(() -> served(song).getPlays() == plays + 1);
		phone.settle();
		assertTrue(playing());
		// Repeat replays the same song at index 5.
		assertEquals(5, Mp3Service.songIndex);
		// Both switched at once, well before the song that plays again ends.
		view(R.id.btnRepeat).performClick();
		view(R.id.btnShuffle).performClick();
		assertTrue(Mp3Service.shuffle && !Mp3Service.repeat);
		songEnds();
		// Plus two, since the repeated play has now ended as well.
		phone.waitFor(() -> served(song).getPlays() == plays + 2);
		phone.settle();
		assertTrue(playing());
	}

	@Test
	public void aPhoneCallPausesAndItsEndResumes() throws Exception {
		play(this, 0);
		var telephony = shadowOf(main.getSystemService(TelephonyManager.class));
		// Ringing and off-hook each pause playback, and idle resumes it.
		for (int call : new int[] {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK}) {
			telephony.setCallState(call);
			phone.settle();
			assertFalse(playing());
			telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
			phone.settle();
			assertTrue(playing());
		}
		// Paused by the user before the call, the song must stay paused after the call ends.
		tap(view(R.id.btnPlay));
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
		phone.settle();
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
		phone.settle();
		assertFalse(playing());
		// Only one phone-state listener may be registered after all these calls.
		assertEquals(1, ((Map<?, ?>) field(ShadowTelephonyManager.class, "phoneStateRegistrations", telephony)).size());
	}

	@Test
	public void notificationButtonTapsReachTheService() throws Exception {
		play(this, 0);
		// The notification's pending intents for actions 1 and 4. Sending them must pause and then
		// resume playback.
		PendingIntent pause = NotificationHelper.createActionIntent(main, 1);
		PendingIntent resume = NotificationHelper.createActionIntent(main, 4);
		pause.send();
		phone.settle();
		assertFalse(playing());
		resume.send();
		phone.settle();
		assertTrue(playing());
	}
}
