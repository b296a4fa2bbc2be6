/*
 * Shows a grid of music categories for one parent id, where a tap either opens a deeper level in
 * the same grid or goes on to the song list. loadCategories sends the request, and on a success
 * status parseCategories replaces the list and puts a new adapter on the grid. openCategory
 * switches the header between sub-level and top-level and records the parent id in PlaybackState.
 * onHiddenChanged reloads that stored level only while categoryLoaded is false.
 */
package com.belrivio.by.ringtonea.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.belrivio.by.ringtonea.BaseFragment;
import com.belrivio.by.ringtonea.R;
import com.belrivio.by.ringtonea.adapter.CategoryAdapter;
import com.belrivio.by.ringtonea.api.RequestHelper;
import com.belrivio.by.ringtonea.api.ResponseListener;
import com.belrivio.by.ringtonea.api.ResponseParser;
import com.belrivio.by.ringtonea.helper.ApiConstants;
import com.belrivio.by.ringtonea.helper.PlaybackState;
import com.belrivio.by.ringtonea.model.Genre;
import com.belrivio.by.ringtonea.util.ToastHelper;

import java.util.List;

import org.json.JSONObject;

public class CategoryMusicFragment extends BaseFragment {
	private GridView categoryGrid;
	private CategoryAdapter adapter;
	/**
	 * Static, so the values outlive this instance. categoryLoaded stops onHiddenChanged from
	 * fetching again each time the screen is shown; a new view or a failed request clears it.
	 */
	public static boolean categoryLoaded = false, showCategoryList = true;
	/**
	 * Null until the first successful parse, then replaced, not changed in place, on each parse
	 * along with a new adapter.
	 */
	private List<Genre> categories;
	/**
	 * Kept from onCreateView so openCategory can switch headers later.
	 */
	private View rootView;

	/**
	 * A null or unreadable body shows a server-error toast, and a non-success status is ignored;
	 * both leave the current list and adapter as they were.
	 */
	private void parseCategories(String jsonStr) {
		try {
			if (jsonStr == null)
				ToastHelper.showToast(getActivity(), getString(R.string.json_server_error));
			else {
				JSONObject jsonOb = new JSONObject(jsonStr);
				if (jsonOb.getString(ApiConstants.KEY_STATUS).equalsIgnoreCase(
						ApiConstants.STATUS_SUCCESS)) {
					categories = ResponseParser.parseGenres(jsonStr);
					adapter = new CategoryAdapter(context, categories);
					categoryGrid.setAdapter(adapter);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ToastHelper.showToast(getActivity(), getString(R.string.json_server_error));
		}
	}

	/**
	 * Always shows the request dialog. Example: parentId 5 asks for ?parentId=5, while 0 asks for
	 * the level openCategory treats as top. A failure clears categoryLoaded so the next show
	 * retries.
	 */
	private void loadCategories(int parentId) {
		RequestHelper.request(context, ApiConstants.getCategoryUrl(getActivity())
				+ "?parentId=" + parentId, null, true,
				new ResponseListener() {

					@Override
					public void onError(VolleyError error) {
						categoryLoaded = false;
						showRequestError(error);
					}

					@Override
					public void onSuccess(String result) {
						// Trims leading text before the first brace; with no brace, indexOf gives
						// -1, which Math.max turns into 0, so the whole body is parsed.
						int idx = result.indexOf("{");
						parseCategories(result.substring(Math.max(idx, 0)));
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_category_music,
				container, false);
		setupViews(root);
		showTopLevelHeader(root);
		rootView = root;
		// Reset so the first show of this new view fetches, even if an earlier instance had
		// already loaded.
		categoryLoaded = false;

		return root;
	}
	
	/**
	 * A non-zero parentId shows the sub-level header with title; 0 returns to the top-level
	 * header. Either way the id is kept in PlaybackState.currentParentCategoryId, which
	 * onHiddenChanged reuses.
	 */
	public void openCategory(int parentId, String title)
	{
		if (parentId != 0) {
			showSubLevelHeader(rootView);
			PlaybackState.currentParentCategoryId = parentId;
			setHeaderText(title);
			loadCategories(PlaybackState.currentParentCategoryId);
			// The flag is set as soon as the request is sent, not on success; only onError clears
			// it again.
			categoryLoaded = true;
		} else {
			showTopLevelHeader(rootView);
			PlaybackState.currentParentCategoryId = 0;
			setHeaderTitle(R.string.categoryMusic);
			loadCategories(PlaybackState.currentParentCategoryId);
			categoryLoaded = true;
		}
	}

	@Override
	protected void setupViews(View root) {
		super.setupViews(root);
		setHeaderTitle(R.string.categoryMusic);

		categoryGrid = root
				.findViewById(R.id.grvCategoryMusic);

		categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads categories, which is filled by the parse that also set the adapter, so
				// positions match the grid.
				Genre category = categories.get(position);
				
				PlaybackState.currentCategoryId = category.getId();
				PlaybackState.currentCategoryName = category.getTitle();
				// isEnabled picks the branch: false clears the song list's loaded flag and
				// navigates forward with 0, and true opens this category as the new parent level
				// in this grid.
				if (!category.isEnabled()) {
					ListSongsFragment.pickedListLoaded = false;
					getMainActivity().navigateForward(0);
				}
				else {
					openCategory(category.getId(), category.getTitle());
				}
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Fetches the level last stored in PlaybackState, either the sub-level the user was in
			// or 0, and marks it loaded so later shows skip the request.
			if (!categoryLoaded) {
				loadCategories(PlaybackState.currentParentCategoryId);
				categoryLoaded = true;
			}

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
