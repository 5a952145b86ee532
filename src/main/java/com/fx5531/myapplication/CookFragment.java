/*
 * Recipe section: a scrollable tab strip tied to a ViewPager whose pages come from a
 * MorePagerAdapter built over two lists, daoArr (tab titles) and urlTop (page URLs). onCreateView
 * wires the views, then fetches both lists asynchronously through setClassTCook, so the tabs stay
 * empty until the response arrives. The search button opens searchActivity tagged "Cook". The
 * basket button opens login when no "uid" is saved in "config", and otherwise opens a ViewActivity
 * with a fixed page and title. onSelect moves the pager to a given tab.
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

import com.fx5531.http.PaHttpClient;
import com.fx5531.http.bean.TTTPojo;
import com.fx5531.login.LoginActivity;
import com.fx5531.login.ViewActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CookFragment extends Fragment implements ChannelFragment.OnSelectListener {

    private ImageView bt_search,bt_cook;
    private TabLayout tabLayout = null;
    private ViewPager vp_pager;
    private MorePagerAdapter mMorePagerAdapter;
    /**
     * Given to the adapter at creation, and both are cleared and refilled together from one
     * response rather than replaced.
     */
    List<String> daoArr=new ArrayList<String>();
    List<String> urlTop = new ArrayList<String>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cook_fragment, container, false);
        tabLayout = view.findViewById(R.id.tablayout);
        vp_pager = view.findViewById(R.id.tab_viewpager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        //给tab添加数据
        mMorePagerAdapter = new MorePagerAdapter(getActivity(), daoArr, urlTop);
        vp_pager.setAdapter(mMorePagerAdapter);
        tabLayout.setupWithViewPager(vp_pager);
        bt_search = view.findViewById(R.id.search_but);
        bt_cook = view.findViewById(R.id.cook_but);
        myListener();
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // when swiping.
        vp_pager.setOffscreenPageLimit(3);
        PaHttpClient.getJarvisService().setClassTCook().enqueue(new Callback<TTTPojo>() {
            @Override
            public void onResponse(Call<TTTPojo> call, Response<TTTPojo> response) {
                TTTPojo result = response.body();
                // A null body leaves the tabs as they were.
                if (result == null) {
                    return;
                }
                daoArr.clear();
                urlTop.clear();
                daoArr.addAll(result.getTilte());
                urlTop.addAll(result.getUrl());
                // Because setupWithViewPager linked the tab strip to the pager's adapter, this
                // notify also rebuilds the tabs from the refilled titles.
                mMorePagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<TTTPojo> call, Throwable t) {

            }
        });
        return view;
    }

    private void myListener() {
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mintent = new Intent(getActivity(), searchActivity.class);
                Bundle bundle = new Bundle();
                // "typeitem" tells searchActivity which section the search belongs to;
                // HomeFragment sends "News".
                bundle.putCharSequence("typeitem", "Cook");
                mintent.putExtras(bundle);
                startActivityForResult(mintent, 1);
            }
        });
        bt_cook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences settings = getActivity().getSharedPreferences("config", Activity.MODE_PRIVATE);
                // An empty or missing "uid" counts as not logged in.
                String uid = settings.getString("uid", "");
                if("".equals(uid)) {
                    //登陆
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Request code 1 is used for login and 2 for the basket page below.
                    startActivityForResult(intent, 1);
                }else {
                    //菜谱箩
                    Intent intent = new Intent(getActivity(), ViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("curl", "http://mobile.example/main.html?url=L1VzZXIvQ29sbGVjdGlvbi9jb29rTGlzdA==");
                    // The basket page is opened with a fixed URL and title passed as "curl" and
                    // "ctitle".
                    bundle.putCharSequence("ctitle", "菜篮子");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                }
            }
        });
    }

    @Override
    public void onSelect(int position) {
        // Jumps without the scroll animation; ViewPager clamps a position beyond the last tab to
        // the last tab.
        vp_pager.setCurrentItem(position, false);
    }


}
