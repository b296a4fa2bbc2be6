package com.belrivio.by.ringtonea;

import android.support.v4.app.Fragment;
import android.view.View;

import com.belrivio.by.ringtonea.activity.MainActivity;
import com.belrivio.by.ringtonea.fragment.AlbumFragment;
import com.belrivio.by.ringtonea.fragment.CategoryMusicFragment;
import com.belrivio.by.ringtonea.fragment.ListSongsFragment;
import com.belrivio.by.ringtonea.helper.PlaybackState;
import com.belrivio.by.ringtonea.service.Mp3Service;

import catalogue.CatalogueServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tests' common start: the catalogue server's stand-in runs in-process on a free port (the
 * app's one setting points at it), the app's static state is that of a new process, and the app
 * is launched as a phone would launch it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	static {
		if (System.getProperty("catalogue.url") == null) {
			try {
				System.setProperty("catalogue.url", "http://localhost:" + CatalogueServer.start(0).port() + "/");
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected Phone phone;
	protected MainActivity main;

	@Before
	public void launch() throws Exception {
		Mp3Service.player = null;
		Mp3Service.playlist = null;
		Mp3Service.songIndex = 0;
		Mp3Service.started = Mp3Service.playing = Mp3Service.shuffle = Mp3Service.repeat = false;
		PlaybackState.songs = null;
		PlaybackState.currentIndex = PlaybackState.currentMenu = PlaybackState.currentParentCategoryId = 0;
		CategoryMusicFragment.categoryLoaded = false;
		ListSongsFragment.listLoaded = ListSongsFragment.pickedListLoaded = AlbumFragment.listLoaded = false;
		phone = Phone.launch();
		main = (MainActivity) phone.top;
	}

	/** The page of MainActivity's slot (0 song list ... 7 album, as setupFragments orders them). */
	protected Fragment page(int slot) {
		int[] ids = {R.id.fragmentListSongs, R.id.fragmentCategoryMusic, R.id.fragmentPlaylist, R.id.fragmentSearch,
				R.id.fragmentSetting, R.id.fragmentPlayer, R.id.fragmentAbout, R.id.fragmentAlbum};
		return main.getSupportFragmentManager().findFragmentById(ids[slot]);
	}

	/** Clicks the view and lets the phone run. */
	protected void tap(View view) {
		view.performClick();
		phone.settle();
	}
}
