/*
 * Lists the playlists read from PlayerStateStore each time the page is shown, so changes saved
 * elsewhere appear on return. A tap stores the playlist in MainActivity.selectedPlaylist, sets
 * currentMenu to 4 and clears ListSongsFragment.listLoaded before navigating. That makes the song
 * page reload from this playlist instead of keeping its old list.
 */
package com.belrivio.by.ringtonea.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivio.by.ringtonea.BaseFragment;
import com.belrivio.by.ringtonea.R;
import com.belrivio.by.ringtonea.helper.PlaybackState;
import com.belrivio.by.ringtonea.model.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlists stored on the phone; tapping one lists its songs on the song list page.
 */
public class PlaylistFragment extends BaseFragment {
	private List<Playlist> playlists = new ArrayList<Playlist>();
	private ArrayAdapter<Playlist> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
		setupViews(rootView);
		setHeaderTitle(R.string.playlist);
		// ArrayAdapter needs a TextView id to build rows from item_row. getView then overwrites
		// that text, which would otherwise be the Playlist's toString, with the name.
		adapter = new ArrayAdapter<Playlist>(context, R.layout.item_row, R.id.lblTitle, playlists) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(R.id.lblTitle)).setText(getItem(position).getName());
				((TextView) row.findViewById(R.id.lblSubtitle)).setText(getItem(position).getDescription());
				return row;
			}
		};
		ListView listView = rootView.findViewById(R.id.lsvPlaylist);
		// Shown in place of the list while there are no playlists.
		listView.setEmptyView(rootView.findViewById(R.id.lblEmpty));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// These three values must be set before navigating, because the song page reads
				// them when it becomes visible.
				getMainActivity().selectedPlaylist = playlists.get(position);
				PlaybackState.currentMenu = 4;
				ListSongsFragment.listLoaded = false;
				getMainActivity().navigateForward(0);
			}
		});
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Cleared and refilled in place, so the adapter, which holds this same list, sees the
			// new rows.
			playlists.clear();
			playlists.addAll(getMainActivity().playerStateStore.getPlaylists());
			adapter.notifyDataSetChanged();
			getMainActivity().slidingMenu.setTouchModeAbove(1);
			getMainActivity().updateFooterVisibility();
		}
	}
}
