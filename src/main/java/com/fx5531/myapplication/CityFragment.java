/*
 * Full-screen dialog showing city names in a four-column grid, fetched with setClassCity, which
 * takes no arguments. Tapping a cell dismisses the dialog and passes the cell's position to
 * onRefreshListener.onRefresh, whose parameter is named cityid. The position itself is therefore
 * the city value, so tapping the third cell sends 2. The back button only dismisses. The list is
 * filled in place from the response and the adapter is notified, and a null body or a failure
 * leaves it unchanged.
 */
package com.fx5531.myapplication;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fx5531.http.PaHttpClient;
import com.fx5531.http.bean.CityPojo;
import com.fx5531.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CityFragment extends DialogFragment implements OnItemClickListener {
    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter;
    private ImageView bt_back;
    /**
     * Shared with ItemAdapter, so updates must change this list rather than replace it.
     */
    private List<String> list = new ArrayList<>();
    private onRefreshListener onRefreshListener;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen theme with no title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needs the fragment to be shown as a dialog so that getDialog() supplies a window.
        getDialog().getWindow().setWindowAnimations(R.style.dialogSlideAnim);
        final View view = inflater.inflate(R.layout.home_type_item, container, false);
        //设置背景颜色
        view.setBackgroundColor(Color.WHITE);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mAdapter = new ItemAdapter(list, getActivity());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        PaHttpClient.getJarvisService().setClassCity().enqueue(new Callback<CityPojo>() {
            @Override
            public void onResponse(Call<CityPojo> call, Response<CityPojo> response) {
                CityPojo result = response.body();
                if (result == null) {
                    return;
                }
                list.clear();
                list.addAll(result.getTilte());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<CityPojo> call, Throwable t) {

            }
        });

        bt_back = view.findViewById(R.id.back_but);
        myListener();
        return view;
    }

    private void myListener() {
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityFragment.this.dismiss();
            }
        });
    }

    /**
     * Despite its name, this setter stores the onRefreshListener that receives the picked
     * position.
     */
    public void setOnSelectListener(onRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    public void onItemClick(int position) {
        // Dismisses first, then reports the position, which also serves as the city id.
        dismiss();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(position);
        }
    }

    public interface onRefreshListener {
        void onRefresh(int cityid);
    }
}
