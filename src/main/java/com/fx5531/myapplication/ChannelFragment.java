/*
 * Full-screen dialog that lists channel titles in a four-column grid and reports the tapped
 * position to a listener. onCreateView builds the grid over the shared list and reads the saved
 * "cityid" from the "config" preferences. It then requests titles for that city through setClassT,
 * and the response replaces the list contents in place. Tapping a cell dismisses the dialog and
 * then calls OnSelectListener.onSelect with the cell's position; the back button only dismisses.
 */
package com.fx5531.myapplication;

import android.app.Activity;
import android.content.SharedPreferences;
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
import com.fx5531.http.bean.TTTPojo;
import com.fx5531.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelFragment extends DialogFragment implements OnItemClickListener {
    private RecyclerView mRecyclerView;
    private ItemAdapter mAdapter;
    private ImageView bt_back;
    /**
     * The same list object is given to ItemAdapter, so responses refill it in place and then
     * notify the adapter instead of creating a new list.
     */
    private List<String> list = new ArrayList<>();
    private OnSelectListener onSelectListener;
    private int mcity;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen theme with no title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Depends on the fragment being shown as a dialog; getDialog() is what supplies the window
        // for the slide animation.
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
        SharedPreferences settings = getActivity().getSharedPreferences("config", Activity.MODE_PRIVATE);
        // Falls back to 0 when no city has been saved yet.
        mcity = settings.getInt("cityid", 0);

        PaHttpClient.getJarvisService().setClassT(mcity).enqueue(new Callback<TTTPojo>() {
            @Override
            public void onResponse(Call<TTTPojo> call, Response<TTTPojo> response) {
                TTTPojo result = response.body();
                // A null body leaves the grid showing its previous contents.
                if (result == null) {
                    return;
                }
                list.clear();
                // Only the titles are kept, so a tapped position is an index into this title list.
                list.addAll(result.getTilte());
                mAdapter.notifyDataSetChanged();
            }

            // Failures are ignored, and the grid stays as it was, empty on first open.
            @Override
            public void onFailure(Call<TTTPojo> call, Throwable t) {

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
                ChannelFragment.this.dismiss();
            }
        });
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void onItemClick(int position) {
        // The dialog is dismissed before the listener runs, so the listener acts after the grid is
        // closed.
        dismiss();
        if (onSelectListener != null) {
            onSelectListener.onSelect(position);
        }
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
}
