/*
 * News home screen: a tab strip and ViewPager over daoArr and urlTop, plus a city label. On
 * creation it reads "cityid" from "config", using 9999 as the marker for nothing saved. In that
 * case it opens CityFragment and uses city 0 for the first request. A setClassT response fills the
 * label from getTitlename and refills both lists. Picking a city calls onRefresh, which fetches
 * again for that id, saves the id and replaces the adapter. Picking a channel calls onSelect to
 * jump to that tab. Both dialogs are shown in the child fragment manager under the tag
 * "TestFragment".
 */
package com.fx5531.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fx5531.http.PaHttpClient;
import com.fx5531.http.bean.TTTPojo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements ChannelFragment.OnSelectListener, CityFragment.onRefreshListener{

    private ImageView bt_search,bt_add;
    private TextView bt_city;
    private TabLayout tabLayout = null;
    private ViewPager vp_pager;
    private MorePagerAdapter mMorePagerAdapter;
    /**
     * City sent with the first request; 0 is the fallback when none is saved.
     */
    private int mcity=0;
    List<String> daoArr=new ArrayList<String>();
    List<String> urlTop = new ArrayList<String>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        tabLayout = view.findViewById(R.id.tablayout);
        vp_pager = view.findViewById(R.id.tab_viewpager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        //给tab添加数据
        mMorePagerAdapter = new MorePagerAdapter(getActivity(), daoArr, urlTop);
        vp_pager.setAdapter(mMorePagerAdapter);
        tabLayout.setupWithViewPager(vp_pager);
        bt_city = view.findViewById(R.id.city);
        bt_search = view.findViewById(R.id.search_but);
        bt_add = view.findViewById(R.id.add_but);
        myListener();
        vp_pager.setOffscreenPageLimit(3);
        //获取新闻标题名
        SharedPreferences settings = getActivity().getSharedPreferences("config", Activity.MODE_PRIVATE);
        // On first launch the key is missing, so 9999 comes back, the picker opens and mcity
        // becomes 0. After the user picks, say, 4, later launches read 4 and skip the picker.
        mcity = settings.getInt("cityid", 9999);
        if (mcity==9999){
            // The picker does not block this code. The request below for city 0 goes out at once,
            // and the picked city is handled later in onRefresh.
            onchangCity();
            mcity=0;
        }
        PaHttpClient.getJarvisService().setClassT(mcity).enqueue(new Callback<TTTPojo>() {
            @Override
            public void onResponse(Call<TTTPojo> call, Response<TTTPojo> response) {
                TTTPojo result = response.body();
                if (result == null) {
                    return;
                }
                // The label text comes from the server response, not from the saved id.
                bt_city.setText(result.getTitlename());
                daoArr.clear();
                urlTop.clear();
                daoArr.addAll(result.getTilte());
                urlTop.addAll(result.getUrl());
                mMorePagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<TTTPojo> call, Throwable t) {

            }
        });
        return view;
    }

    private void myListener() {
        bt_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onchangCity();
            }
        });
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mintent = new Intent(getActivity(), searchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putCharSequence("typeitem", "News");
                mintent.putExtras(bundle);
                startActivityForResult(mintent, 1);
            }
        });
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChannelFragment dialog = new ChannelFragment();
                dialog.setOnSelectListener(HomeFragment.this);
                // ChannelFragment loads titles for the saved "cityid", which only onRefresh
                // writes, so before any pick it asks for city 0.
                dialog.show(getChildFragmentManager(), "TestFragment");
            }
        });
    }

    /**
     * Called on first launch and when the city label is tapped.
     */
    public void onchangCity(){
        CityFragment ft = new CityFragment();
        ft.setOnSelectListener(HomeFragment.this);
        ft.show(getChildFragmentManager(), "TestFragment");
    }

    @Override
    public void onSelect(int position) {
        // Jumps without animation; out-of-range positions are clamped by ViewPager.
        vp_pager.setCurrentItem(position, false);
    }

    @Override
    public void onRefresh(final int cityid) {
        // cityid is the grid position tapped in CityFragment.
        PaHttpClient.getJarvisService().setClassT(cityid).enqueue(new Callback<TTTPojo>() {
            @Override
            public void onResponse(Call<TTTPojo> call, Response<TTTPojo> response) {
                TTTPojo result = response.body();
                if (result == null) {
                    return;
                }
                bt_city.setText(result.getTitlename());
                daoArr.clear();
                urlTop.clear();
                daoArr.addAll(result.getTilte());
                urlTop.addAll(result.getUrl());
                // The id is saved only after a non-null response, so a failed request keeps the
                // previous city saved. commit writes synchronously.
                SharedPreferences settings = bt_city.getContext().getSharedPreferences("config", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("cityid", cityid);
                editor.commit();
                // A new adapter is set and setupWithViewPager runs again, so the tabs are rebuilt
                // from the refilled lists. Replacing the adapter also returns the pager to the
                // first tab.
                mMorePagerAdapter = new MorePagerAdapter(bt_city.getContext(), daoArr, urlTop);
                vp_pager.setAdapter(mMorePagerAdapter);
                tabLayout.setupWithViewPager(vp_pager);
                mMorePagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<TTTPojo> call, Throwable t) {

            }
        });
    }



}
