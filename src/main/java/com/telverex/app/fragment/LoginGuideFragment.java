/*
 * Fragment that shows a single layout chosen by resource id, which newInstance stores in the
 * arguments and onCreateView inflates.
 */
package com.telverex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telverex.app.base.BaseFragment;

public class LoginGuideFragment extends BaseFragment {
    static final String LAYOUT_ID = "layoutId";

    public static LoginGuideFragment newInstance(int layoutId) {
        LoginGuideFragment fragment = new LoginGuideFragment();
        Bundle arg = new Bundle();
        arg.putInt(LAYOUT_ID, layoutId);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must come from newInstance; -1 is only the fallback used when the id is
        // absent.
        return inflater.inflate(getArguments().getInt(LAYOUT_ID, -1), container, false);
    }

}
