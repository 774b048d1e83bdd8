/*
 * Shows the fragment_tab layout with nothing bound to it, since initViews receives the view but
 * does nothing with it.
 */
package com.zaldator.flexiblespace.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldator.flexiblespace.R;

public class fragment_fenzhan4 extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated anew on each call, because no root view is cached here.
        View view = inflater.inflate(R.layout.fragment_tab, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
    }
}
