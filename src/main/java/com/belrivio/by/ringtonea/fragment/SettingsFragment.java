package com.belrivio.by.ringtonea.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrivio.by.ringtonea.BaseFragment;
import com.belrivio.by.ringtonea.R;

public class SettingsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        setupViews(rootView);

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page is shown, the base class runs first, then the main activity's sliding
        // menu touch mode is set and its content refreshed.
        if (!hidden) {
            getMainActivity().slidingMenu.setTouchModeAbove(1);
            getMainActivity().updateFooterVisibility();
        }
    }
}
