/*
 * Plays the device around the app under Robolectric. launch() fixes what the media player reports,
 * builds the splash activity and settles. settle() and waitFor() both loop over step(), which
 * sleeps briefly and then runs run(). run() advances the main looper, starts every service the app
 * asked for, builds the app's own activities into top, and records any other intent in outside.
 * Tests read top and outside between these calls.
 */
package com.belrivio.by.ringtonea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The phone's part, which Robolectric leaves to the host: it starts the app's own activities and
 * services that the app asks for, gives the media player its songs' info and runs the loopers.
 */
public class Phone {

	/** Song length that the host's media player reports for every source. */
	public static final int SONG_MS = 5000;

	/**
	 * The activity built last. launch() sets it to the splash screen, and every own activity the
	 * app starts replaces it.
	 */
	public Activity top;
	/** What the app asked of other apps (links, share, pickers, settings), in order. */
	public List<Intent> outside = new ArrayList<Intent>();

	/** Launches the launcher activity and follows it until the screen settles. */
	public static Phone launch() {
		// Every data source reports SONG_MS as its duration and a preparation delay of 10 ms.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(SONG_MS, 10);
			}
		});
		Phone phone = new Phone();
		phone.top = Robolectric.buildActivity(
				com.belrivio.by.ringtonea.activity.SplashActivity.class).setup().get();
		phone.settle();
		return phone;
	}

	/** Runs what the app asks for and the loopers for a moment. */
	public void settle() {
		// Runs for a fixed 500 ms of wall time whatever happens, which is at most 25 steps since
		// each sleeps at least 20 ms.
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			step();
		}
	}

	/** Runs the phone until the condition holds, or fails after five seconds. */
	public void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each step, so one that already holds returns at once
		// without running the phone.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the phone did not get there in time");
			}
			step();
		}
	}

	/**
	 * The real 20 ms sleep lets the app's background threads, such as network replies, progress
	 * between looper runs. Checked exceptions are wrapped, so settle() needs no throws clause.
	 */
	private void step() {
		try {
			Thread.sleep(20);
			run();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void run() throws Exception {
		// Each run moves the looper clock 50 ms. A full settle therefore moves simulated time by
		// at most about 1250 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		// Services are drained before activities in each run. An IntentService is built, created
		// and has handleIntent run synchronously. Any other Service gets create and startCommand
		// with flags 0 and start id 1. Each start builds a new instance.
		while ((intent = app.getNextStartedService()) != null) {
			Class<?> type = Class.forName(intent.getComponent().getClassName());
			if (IntentService.class.isAssignableFrom(type)) {
				Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent();
			} else {
				Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
			}
		}
		while ((intent = app.getNextStartedActivity()) != null) {
			// Only explicit intents for the app's own package become activities. Implicit intents,
			// or those naming another package, go to outside in the order sent.
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				top = Robolectric.buildActivity(type, intent).setup().get();
			} else {
				outside.add(intent);
			}
		}
	}
}
