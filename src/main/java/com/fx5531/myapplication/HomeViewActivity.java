/*
 * Shows the web page named by the url extra under a toolbar whose back button closes the screen;
 * ReplyActivity and ShopViewActivity reuse it with empty bodies.
 */
package com.fx5531.myapplication;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fx5531.utils.GetCookie;

/**
 * 详情页：显示传入的 url，带 cookie 和返回按钮
 */
public class HomeViewActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Cookies are set before loadUrl so the first request already carries them.
        GetCookie.setCookie(this);
        findViewById(R.id.back_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webviewh);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps tapped links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Precondition: the starting Intent must carry the url extra.
        webView.loadUrl(getIntent().getExtras().getString("url"));
    }
}
