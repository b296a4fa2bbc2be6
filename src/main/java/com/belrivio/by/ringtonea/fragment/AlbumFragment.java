/*
 * Shows a paged grid of albums from the server: pulling down reloads from page 1, and pulling up
 * appends the next page. requestAlbums builds the page URL and sends it, and its listener hands
 * the body to parseAlbums, which appends to the list the adapter reads and ends the refresh. page
 * and hasMore carry the paging state between calls: a clearing request resets both, an empty page
 * clears hasMore, and later appends stop at showEndOfPage until the next reload. Tapping an album
 * stores its id and title in PlaybackState and moves the main activity forward.
 */
package com.belrivio.by.ringtonea.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.belrivio.by.ringtonea.BaseFragment;
import com.belrivio.by.ringtonea.R;
import com.belrivio.by.ringtonea.adapter.AlbumAdapter;
import com.belrivio.by.ringtonea.api.RequestHelper;
import com.belrivio.by.ringtonea.api.ResponseListener;
import com.belrivio.by.ringtonea.api.ResponseParser;
import com.belrivio.by.ringtonea.helper.ApiConstants;
import com.belrivio.by.ringtonea.helper.PlaybackState;
import com.belrivio.by.ringtonea.model.Category;
import com.belrivio.by.ringtonea.util.ToastHelper;
import com.belrivio.by.ringtonea.widget.pulltorefresh.PullToRefreshBase;
import com.belrivio.by.ringtonea.widget.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlbumFragment extends BaseFragment {
	private GridView gridView;
	private PullToRefreshGridView pullRefreshGrid;
	private AlbumAdapter adapter;
	/**
	 * This is the adapter's backing list, so it is only changed in place (clear, addAll) and never
	 * reassigned.
	 */
	private List<Category> albums = new ArrayList<Category>();
	/**
	 * Holds the last page requested; 0 means none yet, so the next request asks for page=1.
	 */
	private int page = 0;
	/**
	 * Goes false once a page comes back empty; appends then end without a request until a clearing
	 * request sets it again.
	 */
	private boolean hasMore = true;
	public static boolean listLoaded = false;

	/**
	 * The list was already cleared in requestAlbums when clearData is true, so results are only
	 * appended here. A status other than success leaves the list unchanged. A body that can't be
	 * read says so. The refresh ends whatever came back.
	 */
	private void parseAlbums(String jsonStr, boolean clearData) {
		try {
			if (jsonStr == null)
				ToastHelper.showToast(getActivity(), getString(R.string.json_server_error));
			else {
				JSONObject jsonOb = new JSONObject(jsonStr);
				if (jsonOb.getString(ApiConstants.KEY_STATUS).equalsIgnoreCase(
						ApiConstants.STATUS_SUCCESS)) {
					List<Category> albumList = ResponseParser
							.parseCategories(jsonStr);
					if (albumList.size() > 0) {
						albums.addAll(albumList);
						if (!clearData)
						{
							// Only pull-up appends report success; a reload stays quiet.
							showMessage(R.string.loadmore_success);
						}
						hasMore = true;
					} else {
						hasMore = false;
						showMessage(R.string.endPage);
					}

					adapter.notifyDataSetChanged();
					// Moves the selection to the last item, which after an append is the end of
					// the rows just added.
					gridView.setSelection(albums.size() - 1);
					pullRefreshGrid.onRefreshComplete();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ToastHelper.showToast(getActivity(), getString(R.string.json_server_error));
		}
		pullRefreshGrid.onRefreshComplete();
	}

	/**
	 * clearData empties the list and restarts at page 1, and notShowDialog is passed inverted as
	 * the request's third argument. Example: after pages 1 and 2, page is 2, so a pull-up sends
	 * ?page=3, and if that fails, onError puts page back to 2.
	 */
	private void requestAlbums(final boolean clearData, boolean notShowDialog) {
		if (clearData) {
			hasMore = true;
			albums.clear();
			adapter.notifyDataSetChanged();
			page = 0;
		}
		// Reached only on appends, because a clearing request has just set hasMore.
		if (!hasMore) {
			showEndOfPage();
			return;
		}
		// Advanced before the response and rolled back on error, so the next load asks again.
		page++;
		RequestHelper.request(context, ApiConstants.getAlbumUrl(getActivity())
				+ "?page=" + page, null, (notShowDialog) ? false : true,
				new ResponseListener() {

					@Override
					public void onError(VolleyError error) {
						page--;
						pullRefreshGrid.onRefreshComplete();
						showRequestError(error);
					}

					@Override
					public void onSuccess(String result) {
						// Drops anything before the first '{' so the JSON parser starts at the
						// object; a body without one is parsed whole.
						int idx = result.indexOf("{");
						parseAlbums(result.substring(Math.max(idx, 0)), clearData);
					}
				});
	}

	/**
	 * No request runs here to end the pull-to-refresh, so this posts the message and the refresh
	 * end 100 ms later on a Handler tied to the current thread's looper.
	 */
	private void showEndOfPage() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showMessage(R.string.endPage);
				pullRefreshGrid.onRefreshComplete();
			}
		}, 100);
	}

	private void setListeners(View v) {
		pullRefreshGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The song list's loaded flag and the album's id and title are set before
				// navigateForward(0), so all three are in place when the next screen takes over.
				ListSongsFragment.pickedListLoaded = false;
				PlaybackState.currentAlbumId = albums.get(position).getId();
				PlaybackState.currentAlbumName = albums.get(position).getTitle();
				getMainActivity().navigateForward(0);
			}
		});

		// Long presses are consumed with no action; returning true keeps a click from following.
		pullRefreshGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				return true;
			}
			
		});
		
		
		pullRefreshGrid
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
						// Builds the last-updated label from the current date and time, with
						// abbreviated names.
						String label = DateUtils
								.formatDateTime(
										getActivity(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-down reloads from page 1 without the dialog.
						requestAlbums(true, true);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
						// Pull-up appends the next page, or ends at once when hasMore is false.
						requestAlbums(false, true);
					}
				});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_album, container,
				false);
		setupViews(rootView);
		showTopLevelHeader(rootView);
		return rootView;
	}

	@Override
	protected void setupViews(View root) {
		super.setupViews(root);
		setHeaderTitle(R.string.album);

		pullRefreshGrid = root
				.findViewById(R.id.grvAlbum);
		gridView = pullRefreshGrid.getRefreshableView();
		// The adapter is built over the shared albums list before the listeners are attached, so
		// every callback finds the grid and adapter set.
		adapter = new AlbumAdapter(context, albums);
		gridView.setAdapter(adapter);
		setListeners(root);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// check new albums
			page = 0;
			// Every show reloads from page 1 with the dialog, so the grid never keeps stale pages
			// across hides.
			requestAlbums(true, false);
			
			getMainActivity().slidingMenu
					.setTouchModeAbove(1);
			getMainActivity().updateFooterVisibility();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
