/*
 * Search page. The keyboard's search action and the search button both call search, which trims
 * the field, stores the text in searchQuery and requests matching songs; the answer replaces the
 * adapter's list. Tapping a result plays it through ListSongsFragment.playSong, with the result
 * list as the queue. When the page shows again, the field is refilled from searchQuery.
 */
package com.belrivio.by.ringtonea.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrivio.by.ringtonea.BaseFragment;
import com.belrivio.by.ringtonea.R;
import com.belrivio.by.ringtonea.adapter.SongListAdapter;
import com.belrivio.by.ringtonea.api.RequestHelper;
import com.belrivio.by.ringtonea.api.ResponseListener;
import com.belrivio.by.ringtonea.api.ResponseParser;
import com.belrivio.by.ringtonea.helper.ApiConstants;
import com.belrivio.by.ringtonea.model.Track;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Songs matching a query typed in the search field.
 */
public class SearchFragment extends BaseFragment {
	/**
	 * The last query; the Search menu empties it so the page opens blank.
	 */
	public String searchQuery = "";
	private EditText searchField;
	private List<Track> songs = new ArrayList<Track>();
	private SongListAdapter adapter;

	private void search() {
		// Stored even when empty, so clearing the field also clears the query that the page
		// restores on its next show.
		searchQuery = searchField.getText().toString().trim();
		// Text of only spaces is empty after trim, so no request is sent and the hint shows
		// instead.
		if (searchQuery.isEmpty()) {
			showMessage(R.string.search_hint);
			return;
		}
		String url;
		try {
			// Encoding makes spaces and symbols safe in the query string; for example, "rock &
			// roll" becomes rock+%26+roll.
			url = ApiConstants.getSearchUrl(context) + "?keyword=" + URLEncoder.encode(searchQuery, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this branch is not reached in practice.
			throw new IllegalStateException(e);
		}
		RequestHelper.request(context, url, null, true, new ResponseListener() {

			@Override
			public void onError(VolleyError error) {
				showRequestError(error);
			}

			@Override
			public void onSuccess(String result) {
				// Parsing starts at the first brace, or at 0 when there is none, as on the song
				// list page.
				int idx = result.indexOf("{");
				songs.clear();
				songs.addAll(ResponseParser.parseTracks(result.substring(Math.max(idx, 0))));
				adapter.notifyDataSetChanged();
				// The list is replaced even when the result is empty, so old results disappear and
				// the message explains the blank list.
				if (songs.isEmpty()) {
					showMessage(R.string.search_no_result);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search, container, false);
		setupViews(rootView);
		setHeaderTitle(R.string.search);
		searchField = rootView.findViewById(R.id.txtSearch);
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; other editor actions go on to the default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		rootView.findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		adapter = new SongListAdapter(context, songs);
		ListView listView = rootView.findViewById(R.id.lsvSearch);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListSongsFragment.playSong(getMainActivity(), songs, position);
			}
		});
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// An emptied query starts a blank search; otherwise the last results stay.
			searchField.setText(searchQuery);
			if (searchQuery.isEmpty()) {
				songs.clear();
				adapter.notifyDataSetChanged();
			}
			getMainActivity().slidingMenu.setTouchModeAbove(1);
			getMainActivity().updateFooterVisibility();
		}
	}
}
