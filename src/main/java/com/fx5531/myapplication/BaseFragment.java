/*
 * Base for fragments that inflate a layout chosen by the subclass and can show or hide a "no
 * network" view. onCreateView inflates getLayoutId() without attaching it, looks up
 * R.id.common_no_net in that layout, then passes the root to initView.
 */
package com.fx5531.myapplication;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    /**
     * Null when the layout has no common_no_net view, which turns the show and hide methods into
     * no-ops. It is set before initView runs, so subclasses may call them from there.
     */
    View noNetView;
    abstract void initView(View view);
    abstract int getLayoutId();

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        noNetView = root.findViewById(R.id.common_no_net);
        initView(root);
        return root;
    }

    protected void showNoNetView() {
        if (noNetView != null) {
            noNetView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNoNetView() {
        if (noNetView != null) {
            noNetView.setVisibility(View.GONE);
        }
    }

}
