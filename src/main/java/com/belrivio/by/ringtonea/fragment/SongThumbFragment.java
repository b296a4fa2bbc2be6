/*
 * Shows the current song's name, artist and cover image from PlaybackState, and fetches its counts
 * from the server. updateSongInfo reads the song held in PlaybackState and retries until bindViews
 * has run. loadSongInfo requests the song by id and writes the parsed track's figures into the two
 * static count labels. Because those labels are static, every instance shares them, and the most
 * recently bound pair is the one that gets written.
 */
package com.belrivio.by.ringtonea.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.belrivio.by.ringtonea.BaseFragment;
import com.belrivio.by.ringtonea.R;
import com.belrivio.by.ringtonea.api.RequestHelper;
import com.belrivio.by.ringtonea.api.ResponseListener;
import com.belrivio.by.ringtonea.api.ResponseParser;
import com.belrivio.by.ringtonea.helper.ApiConstants;
import com.belrivio.by.ringtonea.helper.PlaybackState;
import com.belrivio.by.ringtonea.model.Track;

public class SongThumbFragment extends BaseFragment {

    /**
     * These are static, so each bindViews call replaces the shared references with the newest
     * layout's views.
     */
    public static TextView downloadCountView;
    public static TextView listenCountView;
    private ImageView thumbImage;
    private TextView songNameView;
    private TextView artistView;

    @Override
    protected void bindViews(View rootView) {
        thumbImage = rootView.findViewById(R.id.imgSong);
        downloadCountView = rootView.findViewById(R.id.lblNumberDownload);
        listenCountView = rootView.findViewById(R.id.lblNumberListen);
        songNameView = rootView.findViewById(R.id.lblNameSong);
        artistView = rootView.findViewById(R.id.lblArtist);
        // Selecting the labels is what lets TextView marquee scrolling run, if the layout enables
        // it, so long names can scroll.
        songNameView.setSelected(true);
        artistView.setSelected(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_player_thumb, container, false);
        bindViews(rootView);

        return rootView;
    }

    /**
     * Only the two text views are checked. Until they are bound, the method re-posts itself every
     * 500 ms with no limit, and Picasso shows the placeholder while the cover loads.
     */
    public void updateSongInfo() {
        if (songNameView != null && artistView != null) {
            songNameView.setText(PlaybackState.getCurrentSong().getName());
            artistView.setText(PlaybackState.getCurrentSong().getArtist());

            Picasso.with(getActivity()).load(PlaybackState.getCurrentSong().getImage())
                    .placeholder(R.drawable.free_ringtones_background)
                    .into(thumbImage);
        } else {
            // The views are not bound yet; try again shortly.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateSongInfo();
                }
            }, 500);
        }
    }

    public void loadSongInfo(Context context) {
        // The song id is appended as a query parameter. For example, id 42 gives the song URL
        // followed by "?id=42".
        String url = ApiConstants.getSongUrl(context) + "?id=" + PlaybackState.getCurrentSong().getId();
        Log.e("URL Song", url);
        RequestHelper.request(context, url, null, false, new ResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Appending "" turns the numeric plays and likes into text. Plays go to
                // downloadCountView and likes go to listenCountView.
                Track track = ResponseParser.parseTrack(result);
                downloadCountView.setText(track.getPlays() + "");
                listenCountView.setText(track.getLikes() + "");
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }
}
