/*
 * Checks the song lists: Top chart and All songs in slot 0, search in slot 3, and stored playlists
 * in slot 2 opening into slot 0. The lists come from the test catalogue server, except the
 * playlist, which is written straight into the app's database. play() taps a row and checks that
 * the player slot opens with that title while Mp3Service reports playing. search() types a query,
 * taps the button and reads the result titles.
 */
package com.belrivio.by.ringtonea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.TextView;

import com.belrivio.by.ringtonea.service.Mp3Service;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SongListTest extends PageCase {

	/** Taps the song of the list on the slot and checks that the player opens playing it. */
	private void play(int slot, int list, int position) {
		AdapterView<?> songs = view(slot, list);
		// The title is read before the tap, which leaves the page.
		String name = titles(songs).get(position);
		click(songs, position);
		assertEquals(5, main.currentPosition);
		assertEquals(name, ((TextView) view(5, R.id.lblNameSong)).getText().toString());
		// No wait is needed, since click() has already settled the phone.
		assertTrue(Mp3Service.playing);
	}

	private List<String> search(String query) {
		((TextView) view(3, R.id.txtSearch)).setText(query);
		tap(view(3, R.id.btnSearch));
		return titles((AdapterView<?>) view(3, R.id.lsvSearch));
	}

	@Test
	public void topChartAndAllSongsListTheServersSongsAndATapPlaysOne() {
		menu(R.id.lblTopChart);
		assertEquals("Top chart", header(0));
		List<String> top = songs();
		assertEquals(12, top.size());
		// Top chart leads with Bright Pulse but All songs with Soft Chime, so the two lists, both
		// of 12, are ordered differently.
		assertEquals("Bright Pulse", top.get(0));
		play(0, R.id.lsvSongs, 1);
		main.onBackPressed();
		phone.settle();
		assertEquals(0, main.currentPosition);
		// Coming back from the player shows the same list in the same order.
		assertEquals(top, songs());
		main.onBackPressed();
		// Back on the list page, with nothing earlier to return to, shows the exit dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		menu(R.id.lblAllSong);
		assertEquals("All songs", header(0));
		assertEquals(12, songs().size());
		assertEquals("Soft Chime", songs().get(0));
	}

	@Test
	public void searchListsMatchingSongsAndATapPlaysOne() {
		menu(R.id.lblSearch);
		// Neither title contains "max", so the match is not on title text alone.
		assertEquals(Arrays.asList("Bright Pulse", "Night Drive"), search("max"));
		play(3, R.id.lsvSearch, 1);
		main.onBackPressed();
		phone.settle();
		assertEquals(3, main.currentPosition);
		// Both results are still listed after returning from the player.
		assertEquals(2, titles((AdapterView<?>) view(3, R.id.lsvSearch)).size());
	}

	@Test
	public void emptyOrUnmatchedQueryListsNothingAndSaysWhy() {
		menu(R.id.lblSearch);
		// A query of spaces only lists nothing and shows the search hint. A query matching nothing
		// shows no-result instead.
		assertEquals(Collections.emptyList(), search("  "));
		assertEquals(main.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), search("zzz"));
		assertEquals(main.getString(R.string.search_no_result), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storedPlaylistOpensItsSongsAndBackReturnsToPlaylists() {
		// The id column value "Evening" is what the playlist page and header show; "calm ones"
		// never appears. tracks holds a JSON array with one track.
		main.playerStateStore.getWritableDatabase().execSQL("INSERT INTO playlists (id, name, tracks) VALUES (?, ?, ?)",
				new Object[] {"Evening", "calm ones", "[{\"id\":\"3\",\"name\":\"String Waltz\",\"url\":\"tone1.wav\","
						+ "\"image\":\"green.png\",\"artist\":\"Clara Bell\",\"position\":0}]"});
		menu(R.id.lblPlaylist);
		AdapterView<?> playlists = view(2, R.id.lsvPlaylist);
		assertEquals(Arrays.asList("Evening"), titles(playlists));
		click(playlists, 0);
		// Opening a playlist shows its songs in slot 0, under the playlist's header.
		assertEquals("Evening", header(0));
		assertEquals(Arrays.asList("String Waltz"), songs());
		// Back from the playlist's songs returns to the playlists in slot 2.
		back(0);
		assertEquals(2, main.currentPosition);
		assertTrue(page(2).isVisible());
	}
}
