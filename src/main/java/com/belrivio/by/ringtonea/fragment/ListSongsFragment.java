/*
 * One page reused for five kinds of song list. When it is shown, onHiddenChanged checks the two
 * static flags; if either is false, loadSongs picks the header style, title and source from
 * PlaybackState.currentMenu. Menus 0 to 3 load from the server, and menu 4 uses the stored
 * playlist. A tap hands the shown list to playSong, which copies it into PlaybackState and
 * Mp3Service, tells the service to play, and opens the player. Other pages trigger a reload by
 * setting currentMenu and clearing a flag before navigating here.
 */
package com.belrivio.by.ringtonea.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.belrivio.by.ringtonea.BaseFragment;
import com.belrivio.by.ringtonea.R;
import com.belrivio.by.ringtonea.activity.MainActivity;
import com.belrivio.by.ringtonea.adapter.SongListAdapter;
import com.belrivio.by.ringtonea.api.RequestHelper;
import com.belrivio.by.ringtonea.api.ResponseListener;
import com.belrivio.by.ringtonea.api.ResponseParser;
import com.belrivio.by.ringtonea.helper.ApiConstants;
import com.belrivio.by.ringtonea.helper.NotificationHelper;
import com.belrivio.by.ringtonea.helper.PlaybackState;
import com.belrivio.by.ringtonea.model.Track;
import com.belrivio.by.ringtonea.service.Mp3Service;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs of PlaybackState.currentMenu: 0 top chart, 1 all songs, 2 an album, 3 a category, 4 the
 * playlist in MainActivity.selectedPlaylist.
 */
public class ListSongsFragment extends BaseFragment {
	/**
	 * False asks for a fresh list the next time the page is shown; a load sets it true, so a
	 * return from the player keeps the list and its position.
	 */
	public static boolean listLoaded = false;
	/**
	 * Set false by the album and category taps, which also want a fresh list; true after a load.
	 */
	public static boolean pickedListLoaded = false;
	private List<Track> songs = new ArrayList<Track>();
	private SongListAdapter adapter;
	private ListView listView;
	private View rootView;

	/**
	 * Makes list the playing one, plays its song at position and opens the player.
	 */
	static void playSong(MainActivity mainActivity, List<Track> list, int position) {
		// Set by AppInitializer before any page shows. Filled in place: the player's list page keeps the object it was given.
		PlaybackState.songs.clear();
		PlaybackState.songs.addAll(list);
		// The service gets its own copy, so later changes to this page's list do not reach the
		// queue being played.
		Mp3Service.playlist = new ArrayList<Track>(list);
		PlaybackState.currentIndex = position;
		NotificationHelper.sendServiceAction(mainActivity, 0, position);
		mainActivity.openPlayer();
	}

	private void showSongs(List<Track> list) {
		songs.clear();
		songs.addAll(list);
		adapter.notifyDataSetChanged();
		// Jumps back to the first row, because the old list's scroll position means nothing for
		// the new one.
		listView.setSelection(0);
		// Both flags are set together, so after any load the next show reuses this list until
		// another page clears one of them.
		listLoaded = true;
		pickedListLoaded = true;
	}

	private void requestSongs(String url) {
		// Empties the view at once, so the old list can't be tapped while the request runs; a
		// failed request leaves it empty.
		songs.clear();
		adapter.notifyDataSetChanged();
		RequestHelper.request(context, url, null, true, new ResponseListener() {

			@Override
			public void onError(VolleyError error) {
				showRequestError(error);
			}

			@Override
			public void onSuccess(String result) {
				// Parsing starts at the first brace. With no brace, idx is -1 and Math.max keeps
				// the whole body; for example, "x{...}" is parsed from index 1.
				int idx = result.indexOf("{");
				showSongs(ResponseParser.parseTracks(result.substring(Math.max(idx, 0))));
			}
		});
	}

	private void loadSongs() {
		switch (PlaybackState.currentMenu) {
		case 0:
			showTopLevelHeader(rootView);
			setHeaderTitle(R.string.topChart);
			requestSongs(ApiConstants.getTopChartUrl(context));
			break;
		case 1:
			showTopLevelHeader(rootView);
			setHeaderTitle(R.string.allSong);
			requestSongs(ApiConstants.getAllSongsUrl(context));
			break;
		case 2:
			showSubLevelHeader(rootView);
			setHeaderText(PlaybackState.currentAlbumName);
			// For example, album 7 gives the album songs URL followed by "?albumId=7".
			requestSongs(ApiConstants.getAlbumSongsUrl(context) + "?albumId=" + PlaybackState.currentAlbumId);
			break;
		case 3:
			showSubLevelHeader(rootView);
			setHeaderText(PlaybackState.currentCategoryName);
			requestSongs(ApiConstants.getCategorySongsUrl(context) + "?categoryId="
					+ PlaybackState.currentCategoryId);
			break;
		case 4:
			showSubLevelHeader(rootView);
			setHeaderText(getMainActivity().selectedPlaylist.getName());
			// No request is made: the playlist's tracks are already in memory, so the list shows
			// at once.
			showSongs(getMainActivity().selectedPlaylist.getTracks());
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_list_songs, container, false);
		setupViews(rootView);
		adapter = new SongListAdapter(context, songs);
		listView = rootView.findViewById(R.id.lsvSongs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playSong(getMainActivity(), songs, position);
			}
		});
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// When both flags are true, the list, adapter and scroll position stay as they were.
			if (!listLoaded || !pickedListLoaded) {
				loadSongs();
			}
			// Turns swiping back on each time the page shows, whatever mode an earlier page set.
			getMainActivity().slidingMenu.setTouchModeAbove(1);
			getMainActivity().updateFooterVisibility();
		}
	}
}
