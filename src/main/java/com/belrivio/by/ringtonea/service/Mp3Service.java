/*
 * Plays a static playlist of tracks by URL through one static MediaPlayer shared by every
 * instance. Each intent's int musicAction picks play, pause, next, previous, resume, stop or exit,
 * and an optional songPosition sets songIndex first. Playback is asynchronous: playUrl resets and
 * prepares the player, then onPrepared starts it, records duration, refreshes the notification and
 * starts a one-second progress loop on the main looper that feeds the ProgressListener. Call-state
 * changes pause and later resume playback. A finished track is reported to the server and advances
 * only in shuffle or repeat mode.
 */
package com.belrivio.by.ringtonea.service;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.VolleyError;
import com.belrivio.by.ringtonea.api.RequestHelper;
import com.belrivio.by.ringtonea.api.ResponseListener;
import com.belrivio.by.ringtonea.helper.ApiConstants;
import com.belrivio.by.ringtonea.helper.NotificationHelper;
import com.belrivio.by.ringtonea.helper.PlaybackState;
import com.belrivio.by.ringtonea.model.Track;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class Mp3Service extends IntentService implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener {

	private static final String TAG = Mp3Service.class.getSimpleName();
	/**
	 * Created by the constructor when null; stopPlayback releases it and sets it back to null.
	 */
	public static MediaPlayer player;
	/**
	 * Must be set before any play, next or previous action, and songIndex must lie within it,
	 * since each of these indexes it directly.
	 */
	public static ArrayList<Track> playlist;
	public static int songIndex;
	/**
	 * Length in milliseconds of the prepared track, read in onPrepared.
	 */
	public static int duration;
	/**
	 * Set by playSong and cleared only by stop and exit, not by pause, so the call listener can
	 * tell a call-paused song from a stopped one.
	 */
	public static boolean playing = false;
	public static boolean started = false;
	/**
	 * Next and previous pick a random index, and a completed track moves on.
	 */
	public static boolean shuffle = false;
	/**
	 * Next and previous keep the same index, so a completed track plays again.
	 */
	public static boolean repeat = false;
	private static ProgressListener callback;
	/**
	 * Per instance: an intent without musicAction reuses this instance's last action, and the
	 * initial -1 matches no action.
	 */
	private int musicAction = -1;
	/**
	 * Static like the player: one call listener and one progress loop serve every instance.
	 */
	private static boolean resumeAfterCall = false;
	/**
	 * Kept so the next registration can unregister it first.
	 */
	private static PhoneStateListener callListener;
	/**
	 * Bound to the main looper, so progressTask and the listener's onProgress run on the UI
	 * thread, not the worker thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			reportProgress();
		}
	};

	public Mp3Service() {
		super(TAG);

		// A new instance reuses a player that is still alive rather than replacing it.
		if (player == null) {
			player = new MediaPlayer();
		}

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// An intent with no extras does nothing.
		if (extras != null) {
			if (extras.containsKey("musicAction")) {
				musicAction = extras.getInt("musicAction");
			}

			// Applied before dispatch, so songPosition 3 with musicAction 0 plays playlist index
			// 3.
			if (extras.containsKey("songPosition")) {
				songIndex = extras.getInt("songPosition");
			}

			dispatchAction(musicAction);
		}
	}

	/**
	 * Any code outside 0 to 6 does nothing.
	 */
	private void dispatchAction(int action) {

		if (action == 0) { // play
			playSong();
		} else if (action == 2) { // next
			playNextSong();
		} else if (action == 3) { // previous
			playPrevious();
		} else if (action == 1) { // pause
			pausePlayback();
		} else if (action == 4) { // resume
			resumePlayback();
		} else if (action == 5) { // stop
			stopPlayback();
		} else if (action == 6) { // exit
			exitApp();
		}
	}

	/**
	 * Only one listener is held, and a new call replaces it; with none set, reportProgress's call
	 * throws and is caught.
	 */
	public static void setCallback(ProgressListener callback) {
		Mp3Service.callback = callback;
	}

	/**
	 * Converts milliseconds to mm:ss with truncation: 125000 gives minutes 2 and seconds 5, so
	 * "02:05". Minutes do not wrap, so 3720000 gives "62:00".
	 */
	private static String formatTime(int duration) {
		long seconds = (duration / 1000) % 60;
		long minutes = duration / (60 * 1000);
		return String.format("%02d:%02d", minutes, seconds);
	}

	public static String getFormattedDuration() {
		return formatTime(duration);
	}

	private void stopPlayback() {
		if (player != null) {
			playing = false;
			player.stop();
			player.release();
			// The next instance's constructor makes a new player.
			player = null;
			// Without this the loop would keep posting itself every second against the null
			// player.
			handler.removeCallbacks(progressTask);
			stopSelf();
			NotificationHelper.cancelNotification(this);
		}
	}

	private void exitApp() {
		if (player != null) {
			started = false;
			playing = false;
			player.stop();
			NotificationHelper.cancelNotification(this);
			// Ends the whole process, so the player is stopped but not released. If stop already
			// nulled the player, exit does nothing.
			System.exit(0);
		}
	}

	/**
	 * Function to play a song
	 * */
	private void playSong() {
		// Set before the empty-URL check. The broadcast and notification come later, from
		// onPrepared.
		playing = true;
		String songUrl = playlist.get(songIndex).getUrl();
		Log.e("URL", songUrl);

		if (!songUrl.isEmpty()) {
			playUrl(songUrl);
		}
	}

	private void playNextSong() {
		if (shuffle) {
			Random rand = new Random();
			songIndex = rand.nextInt((playlist.size()));
		} else if (repeat) {
			// repeat keeps the current index
		} else {
			// Wraps at the end: with 5 tracks, index 2 becomes 3 and index 4 becomes 0. Shuffle
			// may pick the current index again.
			if (songIndex < (playlist.size() - 1)) {
				songIndex = songIndex + 1;

			} else {
				songIndex = 0;
			}
		}

		// On an empty URL the index has still moved, but nothing plays.
		String songUrl = playlist.get(songIndex).getUrl();
		if (!songUrl.isEmpty()) {
			playUrl(songUrl);
			// Sent right after prepareAsync, before the track is ready; onPrepared sends both
			// again once it starts.
			NotificationHelper.sendChangeBroadcast(this);
			NotificationHelper.showPlayerNotification(this);
		}
	}

	private void pausePlayback() {
		// Only acts while actually playing, so a second pause has no effect; playing stays true.
		if (player != null && player.isPlaying()) {
			player.pause();
			started = false;
			// update notification
			NotificationHelper.showPlayerNotification(this);
			NotificationHelper.sendChangeBroadcast(this);
		}
	}

	private void resumePlayback() {
		if (player != null) {
			// Unlike pause, there is no isPlaying check here, and playing is left as it is.
			player.start();
			started = true;
			NotificationHelper.showPlayerNotification(this);
			NotificationHelper.sendChangeBroadcast(this);
		}
	}

	private void listenForCalls() {
		PhoneStateListener phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Ringing and off-hook pause a playing song and set resumeAfterCall. Idle resumes
				// only if that flag is set and playing is still true.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					// Incoming call: Pause music
					if (player != null && player.isPlaying()) {
						pausePlayback();
						// Set only when this listener paused the song, so a song the user had
						// paused stays paused after the call.
						resumeAfterCall = true;
					}
				} else if (state == TelephonyManager.CALL_STATE_IDLE) {
					// Not in call: Play music
					if (resumeAfterCall) {
						// After a stop during the call the player is null, so nothing resumes.
						if (player != null && !player.isPlaying() && playing) {
							resumePlayback();
						}
						// Cleared even without a resume, so a later idle state does nothing.
						resumeAfterCall = false;
					}
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					// A call is dialing, active or on hold
					if (player != null && player.isPlaying()) {
						pausePlayback();
						resumeAfterCall = true;
					}
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (mgr != null) {
			// The newest instance's listener replaces the one before, so they don't pile up.
			if (callListener != null) {
				// LISTEN_NONE unregisters the previous instance's listener.
				mgr.listen(callListener, PhoneStateListener.LISTEN_NONE);
			}
			callListener = phoneStateListener;
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	/**
	 * Any exception, such as from a null callback or player, is caught and the loop still
	 * reschedules itself. Only removeCallbacks ends it.
	 */
	private static void reportProgress() {

		try {
			// Passes the duration and the position both as milliseconds and as mm:ss text.
			callback.onProgress(duration, getFormattedDuration(),
					formatTime(player.getCurrentPosition()), player.getCurrentPosition());

			handler.postDelayed(progressTask, 1000);
		} catch (Exception e) {
			handler.postDelayed(progressTask, 1000);
		}
	}

	private void sendPlayEvent() {
		// getCurrentSong must not return null; the response and any error are both ignored.
		String url = ApiConstants.getPlayEventUrl(getApplicationContext()) + "?id="
				+ PlaybackState.getCurrentSong().getId();

		RequestHelper.request(getApplicationContext(), url, null, false,
				new ResponseListener() {
					@Override
					public void onSuccess(String result) {
					}

					@Override
					public void onError(VolleyError error) {
					}
				});
	}

	/**
	 * The instance that last called playUrl receives the prepared, error and completion events.
	 */
	public void attachPlayerListeners() {
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		player.setOnCompletionListener(this);
	}

	public void playUrl(String url) {
		try {
			if (!player.isPlaying()) {
				// setDataSource needs an idle player, so both branches reset first; a playing
				// player is also stopped. Any failure is printed and playback does not start.
				player.reset();
				player.setDataSource(url);
				player.prepareAsync();
				attachPlayerListeners();
			} else {
				player.stop();
				player.reset();
				player.setDataSource(url);
				player.prepareAsync();
				attachPlayerListeners();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public void playPrevious() {

		if (shuffle) {
			Random rand = new Random();
			songIndex = rand.nextInt((playlist.size()));
		} else if (repeat) {
			// repeat keeps the current index
		} else {
			// Mirror of next: with 5 tracks, index 0 wraps to 4.
			if (songIndex > 0) {
				songIndex = songIndex - 1;
			} else {
				songIndex = playlist.size() - 1;
			}
		}

		String songUrl = playlist.get(songIndex).getUrl();
		if (!songUrl.isEmpty()) {
			playUrl(songUrl);
			NotificationHelper.sendChangeBroadcast(this);
			NotificationHelper.showPlayerNotification(this);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Every completed track is reported. In normal mode playback ends here, and only shuffle
		// or repeat move on.
		sendPlayEvent();

		if (shuffle || repeat) {
			playNextSong();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		listenForCalls();
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer does not call onCompletion
		// after it.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mPlayer) {


		// The static player is the same object as mPlayer, since listeners are attached only to
		// it.
		duration = player.getDuration();
		mPlayer.start();
		started = true;

		// send change broadcast
		NotificationHelper.sendChangeBroadcast(this);
		// update notification
		NotificationHelper.showPlayerNotification(this);

		// Starts the one-second progress loop; a loop already running is replaced.
		handler.removeCallbacks(progressTask);
		// Sends the first tick at once; later ticks follow every second.
		reportProgress();
	}

}
