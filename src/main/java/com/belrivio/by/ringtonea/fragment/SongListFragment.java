/*
 * Shows the playing queue from PlaybackState.songs as a list and keeps the player's thumb page in
 * step with it. A tap sends a service action, highlights the row, stores the new current index,
 * refreshes the parent PlayerFragment's thumb page and broadcasts the change. The fragment must
 * sit inside a PlayerFragment, because the click handler casts its parent to that type.
 */
package com.belrivio.by.ringtonea.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrivio.by.ringtonea.BaseFragment;
import com.belrivio.by.ringtonea.R;
import com.belrivio.by.ringtonea.adapter.SongListAdapter;
import com.belrivio.by.ringtonea.helper.NotificationHelper;
import com.belrivio.by.ringtonea.helper.PlaybackState;

public class SongListFragment extends BaseFragment {

    private ListView listView;
    private SongListAdapter adapter;
    public SongThumbFragment thumbFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_player_list_playing, container, false);

        // The adapter holds the shared song list itself, and stays null until this runs, which is
        // what selectPosition checks.
        adapter = new SongListAdapter(getActivity(), PlaybackState.songs);
        listView = rootView.findViewById(R.id.lsvSongPlaying);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The service is told about the tapped position first; the local highlight and
                // thumb update follow, and the change broadcast goes out last.
                NotificationHelper.sendServiceAction(getMainActivity(), 0, position);

                selectPosition(position);
                // The current index comes from the row id the adapter reports, not from the
                // position.
                PlaybackState.currentIndex = (int) id;
                // The player's own thumb page, the one on screen.
                thumbFragment = ((PlayerFragment) getParentFragment()).songThumbFragment;
                thumbFragment.updateSongInfo();
                NotificationHelper.sendChangeBroadcast(getActivity());
            }
        });
        return rootView;
    }

    /**
     * Calls made before onCreateView re-post themselves every 500 ms until the adapter exists,
     * with no limit on retries.
     */
    public void selectPosition(final int position) {
        if (adapter != null) {
            adapter.setPosition(position);
            adapter.notifyDataSetChanged();

            listView.smoothScrollToPosition(position);
        } else {
            // The list is not created yet; try again shortly.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectPosition(position);
                }
            }, 500);
        }
    }
}
