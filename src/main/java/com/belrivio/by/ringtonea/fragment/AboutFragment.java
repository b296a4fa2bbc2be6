/*
 * Shows an about screen whose label displays the app's installed version name, read from the
 * package manager when the view is built. Each time the fragment is shown again, it resets the
 * main activity's sliding-menu touch mode and footer visibility.
 */
package com.belrivio.by.ringtonea.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrivio.by.ringtonea.BaseFragment;
import com.belrivio.by.ringtonea.R;

public class AboutFragment extends BaseFragment {
	private TextView versionLabel;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_about, container, false);
		setupViews(rootView);
		bindViews(rootView);
		showTopLevelHeader(rootView);
		return rootView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			getMainActivity().slidingMenu.setTouchModeAbove(1);
			getMainActivity().updateFooterVisibility();
		}
	}
	
	protected void bindViews(View root) {
		super.setupViews(root);

		versionLabel = root.findViewById(R.id.lblversionoffline);
		try {
			// Looks up this app's own package. If the lookup throws NameNotFoundException, the
			// label keeps its layout text and only a stack trace is printed.
			versionLabel.setText(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
