/*
 * Fragment hosting one WebView page inside a pull-to-refresh layout. Pulling down reloads the page
 * currently shown. The WebChromeClient keeps the spinner in step with loading progress, so it
 * shows below 100 and hides at 100. Every link opens inside the same WebView.
 */
package com.fx5531.myapplication;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CompFragment extends Fragment {
    private WebView webView;
    private SwipeRefreshLayout swipeLayout;
    private WebSettings webSettings;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comp_fragment, container, false);
        webView = view.findViewById(R.id.webview);
        swipeLayout = view.findViewById(R.id.swipe_ly);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // getUrl gives the page currently shown, so after following links a pull reloads
                // that page, not the start page.
                webView.loadUrl(webView.getUrl());
            }
        });
        // Fixed start page, loaded before the settings below are applied.
        webView.loadUrl("http://mobile.example/main.html?url=L05ld3MvdmlkZW8=");
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // rather than leaving it to the system.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                /**
                 * newProgress的值:0--100之间. 进度条.
                 */
                if(newProgress==100){
                    swipeLayout.setRefreshing(false);//隐藏刷新
                }
                else {
                    // The check avoids calling setRefreshing(true) again on each progress step
                    // while the spinner is already showing.
                    if(!swipeLayout.isRefreshing()){
                        swipeLayout.setRefreshing(true);//显示下拉刷新
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        return view;
    }
}
