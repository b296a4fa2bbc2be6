/*
 * Backs the song lists of the list and search pages. The list is the owner's own object, so
 * callers fill it in place and call notifyDataSetChanged. One highlighted row is kept as a
 * position, with -1 meaning none.
 */
package com.belrivio.by.ringtonea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrivio.by.ringtonea.R;
import com.belrivio.by.ringtonea.model.Track;

import java.util.List;

/**
 * Song rows (name and artist); the row at setPosition is marked as the playing one.
 */
public class SongListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Track> songs;
	/**
	 * Kept as a position rather than a track, so after a refill without setPosition it marks
	 * whichever song now sits at that index.
	 */
	private int playingPosition = -1;

	public SongListAdapter(Context context, List<Track> songs) {
		this.context = context;
		this.songs = songs;
	}

	public void setPosition(int position) {
		playingPosition = position;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView are not called while the count is 0.
		return songs == null ? 0 : songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.item_row, parent, false);
		}
		Track track = songs.get(position);
		((TextView) row.findViewById(R.id.lblTitle)).setText(track.getName());
		((TextView) row.findViewById(R.id.lblSubtitle)).setText(track.getArtist());
		// Both branches set the background, so a recycled row never keeps the highlight from its
		// previous position.
		row.setBackgroundResource(position == playingPosition ? R.color.selected_row : android.R.color.transparent);
		return row;
	}
}
