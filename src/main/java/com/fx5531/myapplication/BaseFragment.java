package com.fx5531.myapplication;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    View onNetView;
    abstract void initView(View view);
    abstract int getLayoutId();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        View v = root.findViewById(R.id.common_no_net);
        onNetView = v;
        initView(root);
        return root;
    }

    protected void showNoNetView() {
        if (onNetView != null) {
            onNetView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNoNetView() {
        if (onNetView != null) {
            onNetView.setVisibility(View.GONE);
        }
    }

}
