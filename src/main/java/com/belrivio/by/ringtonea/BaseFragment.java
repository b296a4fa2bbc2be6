/*
 * Base for MainActivity's pages. Each page inflates its layout and calls setupViews (or bindViews)
 * on the root, which binds the header label and makes the left button open the menu. The page may
 * then switch that button to back with showSubLevelHeader and set a title. The context and
 * activity fields are filled in onAttach, so they are null before the fragment is attached. The
 * message and error helpers show toasts on the host activity through ToastHelper.
 */
package com.belrivio.by.ringtonea;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.belrivio.by.ringtonea.activity.MainActivity;
import com.belrivio.by.ringtonea.util.ToastHelper;

/**
 * Page of MainActivity with the shared header (layout_header): a title and a left button that
 * opens the sliding menu on top-level pages and goes back on sub-level ones.
 */
public class BaseFragment extends Fragment {
	/**
	 * Set in onAttach; the pages pass it to adapters and request helpers.
	 */
	protected Context context;
	protected FragmentActivity activity;
	private TextView headerLabel;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		activity = getActivity();
	}

	/**
	 * A plain cast, so a page hosted by any other activity throws ClassCastException here.
	 */
	public MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}

	/**
	 * Binds the header of root; its left button opens the menu until a page asks otherwise.
	 */
	protected void setupViews(View root) {
		// Must run before setHeaderTitle or setHeaderText, which use this label and would
		// otherwise hit a null.
		headerLabel = root.findViewById(R.id.lblHeader);
		showTopLevelHeader(root);
	}

	protected void bindViews(View root) {
		setupViews(root);
	}

	/**
	 * Each call replaces the button's previous listener, so a page can switch styles every time it
	 * is shown, as ListSongsFragment does per menu.
	 */
	protected void showTopLevelHeader(View root) {
		Button button = root.findViewById(R.id.btnLeftButton);
		button.setBackgroundResource(R.drawable.ic_menu);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMainActivity().slidingMenu.showMenu();
			}
		});
	}

	protected void showSubLevelHeader(View root) {
		Button button = root.findViewById(R.id.btnLeftButton);
		button.setBackgroundResource(R.drawable.ic_back);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMainActivity().onBackPressed();
			}
		});
	}

	protected void setHeaderTitle(int resId) {
		headerLabel.setText(resId);
	}

	protected void setHeaderText(String text) {
		headerLabel.setText(text);
	}

	protected void showMessage(int resId) {
		ToastHelper.showToast(getActivity(), getString(resId));
	}

	/**
	 * Says why a request to the catalogue server failed: no connection, or the server's error.
	 */
	protected void showRequestError(VolleyError error) {
		// Any other VolleyError, such as a timeout or a server status error, gets the generic
		// server message.
		if (error instanceof NoConnectionError) {
			ToastHelper.showConnectedToast(getActivity());
		} else
			ToastHelper.showToast(getActivity(), getString(R.string.server_error));
	}
}
