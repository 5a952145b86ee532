/*
 * Home screen with four bottom tabs, each matched by index to one fragment. TAB_IDS, fragments and
 * tabs are parallel arrays and must keep the same length and order. A tab tap calls showTab, which
 * adds the chosen fragment the first time and afterwards only shows or hides it, so each fragment
 * keeps its state while hidden.
 */
package com.fx5531.myapplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * 首页：底部四个标签，新闻、菜谱、视频、会员
 */
public class MainActivity extends AppCompatActivity {
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_cook, R.id.tab_comp, R.id.tab_user};
    private final Fragment[] fragments = {new HomeFragment(), new CookFragment(), new CompFragment(), new UserFragment()};
    private final TextView[] tabs = new TextView[TAB_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i] = findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // Tab 0 is shown on creation, which adds only that fragment; the others are added on their
        // first tap.
        showTab(0);
    }

    //显示选中的页面，隐藏其他页面
    private void showTab(int index) {
        for (int i = 0; i < fragments.length; i++) {
            tabs[i].setSelected(i == index);
            if (i == index && !fragments[i].isAdded()) {
                // commitNow applies each change at once, so isAdded is already true by the next
                // call.
                getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragments[i]).commitNow();
            } else if (i == index) {
                getSupportFragmentManager().beginTransaction().show(fragments[i]).commitNow();
            } else if (fragments[i].isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(fragments[i]).commitNow();
            }
        }
    }
}
