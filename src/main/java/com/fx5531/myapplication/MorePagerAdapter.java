/*
 * ViewPager adapter whose pages are WebViews: page i loads urls[i] under tab titles[i], and titles
 * alone sets the page count. Each link tapped in a page is checked for marker strings; a marker
 * sends the part of the URL after it to another screen or app, and any other link loads in the
 * same page.
 */
package com.fx5531.myapplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

import util.ToastUtil;

/**
 * 新闻、菜谱的标签页：每页一个网页
 */
public class MorePagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> titles;
    private List<String> urls;

    public MorePagerAdapter(Context context, List<String> titles, List<String> urls) {
        this.context = context;
        this.titles = titles;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the WebView itself as the page key.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {
            //设置跳转链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Markers are tried in this order, so a URL holding several goes to the first
                // match. For a URL of the form prefix + ios:@ + target, split gives [prefix,
                // target], and target is opened in HomeViewActivity.
                if (url.contains("ios:@")) {
                    Intent intent = new Intent(context, HomeViewActivity.class);
                    intent.putExtra("url", url.split("ios:@")[1]);
                    context.startActivity(intent);
                } else if (url.contains("tb:@")) {
                    // The target is opened with ACTION_VIEW only when the package named here is
                    // installed; otherwise a toast asks the user to install it.
                    if (checkPackage(context, "com.taobao.taobao")) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.split("tb:@")[1])));
                    } else {
                        ToastUtil.showShortToast(context, "请先下载淘宝app 才可领券");
                    }
                } else if (url.contains("ac:@")) {
                    //活动列表：{"url":..., "title":...}
                    Intent intent = new Intent(context, AcListActivity.class);
                    intent.putExtra("url", url.split("ac:@")[1]);
                    context.startActivity(intent);
                } else {
                    // Links without a marker load in this same page rather than in a new screen.
                    view.loadUrl(url);
                }
                // Returning true tells the WebView this method has handled the URL in every
                // branch.
                return true;
            }
        });
        webView.loadUrl(urls.get(position));
        container.addView(webView);
        return webView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view drops the page; a fresh WebView is built if the page comes back.
        container.removeView((View) object);
    }

    //检查是否安装了应用
    public static boolean checkPackage(Context context, String packageName) {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
