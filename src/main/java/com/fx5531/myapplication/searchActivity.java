/*
 * Runs a keyword search inside a WebView and routes links tapped in the results. A keyword
 * submitted by the button or the keyboard search action becomes the path "/" + typeitem +
 * "/search?title=" + keyword, which is Base64-encoded and passed as the url query parameter of the
 * mobile site's main page. The WebViewClient turns links that contain "ios:@" into a
 * HomeViewActivity launch and links that contain "tb:@" into a VIEW intent. The launching intent
 * must carry a typeitem extra.
 */
package com.fx5531.myapplication;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.ToastUtil;

public class searchActivity extends AppCompatActivity {
    //记录url信息
    List<String> urlArr = new ArrayList<>();

    private EditText text;
    private TextView btsearch;
    private WebView webView;
    private ImageView backPage;
    /**
     * First path segment of the search address, taken from the launching intent.
     */
    private String typeitem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        //返回
        backPage = findViewById(R.id.back_page);
        //提交
        btsearch = findViewById(R.id.tb_submit);
        //关键字
        text = findViewById(R.id.search_et_input);
        myListener();
        // getExtras() is dereferenced directly, so this activity has to be started with an extras
        // bundle.
        typeitem = getIntent().getExtras().getString("typeitem");
    }

    private void myListener() {
        //返回上一页
        backPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //提交搜索内容
        btsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputtext = text.getText().toString();
                // The keyboard is hidden before loading so the results are not covered.
                hideKeyboard(text);
                searchView(inputtext);

            }
        });
        //输入完成，执行搜索
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action runs a search; returning false for other
                // actions leaves them to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String inputtext = text.getText().toString();
                    hideKeyboard(text);
                    searchView(inputtext);
                    return true;
                }
                return false;
            }
        });
    }

    //收起键盘
    public static void hideKeyboard(View v) {
        // Hiding needs the window token of a view that belongs to the window showing the keyboard.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void searchView(String inputtext) {
        // The WebView is looked up, configured and given a new client on every search.
        webView = findViewById(R.id.webview);
        // For example, a typeitem of "goods" and a keyword of "tea" give
        // "/goods/search?title=tea".
        String rawUrl = "/" + typeitem + "/search?title=" + inputtext;
        // The raw path's bytes are Base64-encoded and then appended as the url parameter of the
        // site's main page.
        String loadurl = Base64.encodeToString(rawUrl.getBytes(), Base64.DEFAULT);
        webView.loadUrl("http://m.shop.example/main.html?url=" + loadurl);
        //启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        //自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");//设置字符编码

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means a page with a certificate error is not loaded at all.
                handler.cancel();
            }

            //设置跳转链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Splitting on the marker and taking index 1 keeps the text after the first
                // marker; for example, "a ios:@/item/5" yields "/item/5".
                if (url != null && url.contains("ios:@")) {
                    urlArr = Arrays.asList(url.split("ios:@"));
                    url = urlArr.get(1);
                    Intent intent = new Intent(searchActivity.this, HomeViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("url", url);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else if (url != null && url.contains("tb:@")) {
                    String[] urlPath = url.split("tb:@");
                    url = urlPath[1];
                    // The link opens only if that specific app package is installed; otherwise a
                    // toast asks the user to install the app first.
                    if (MorePagerAdapter.checkPackage(searchActivity.this, "com.taobao.taobao")) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivityForResult(intent, 1);
                    } else {
                        ToastUtil.showShortToast(searchActivity.this, "请先下载淘宝app 才可领券");
                    }
                }

                // Returns true on every path, so the WebView itself never navigates; a link with
                // neither marker is dropped.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getTitle();
            }
        });

    }
}
