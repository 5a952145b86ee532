/*
 * Shows one web page whose address and title arrive as a JSON string in the launching intent's
 * "url" extra, and sends some marked links out of that page. onCreate parses the JSON, shows the
 * decoded title, wires the back button and calls GetCookie.setCookie before the page is loaded
 * into the WebView. The WebViewClient then checks every navigation. Links containing "tb:@" go to
 * an external VIEW intent when a given package is installed. "login:@" opens LoginActivity,
 * "shop:@" passes the rest of the link to ShopViewActivity, and all other links load in the same
 * WebView.
 */
package com.fx5531.myapplication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fx5531.login.LoginActivity;
import com.fx5531.utils.GetCookie;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import util.ToastUtil;

public class AcListActivity extends AppCompatActivity {
    private ImageView backPage;
    private String ctitle;
    /**
     * Both fields stay null if the extra is not valid JSON; optString gives "" for a key the
     * object lacks.
     */
    private String curl;
    private WebView webViewh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ac_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras holding a "url" string shaped like
        // {"url":"...","title":"..."}.
        String item = bundle.getString("url");
        try {
            JSONObject jsonobject = new JSONObject(item);
            curl = jsonobject.optString("url");
            ctitle = jsonobject.optString("title");
            // The one-argument decode turns percent escapes back into characters and '+' into a
            // space, so "a%20b+c" becomes "a b c".
            ctitle = URLDecoder.decode(ctitle);
        } catch (JSONException e) {
            // On malformed JSON the exception is only printed, and the code below carries on with
            // whatever curl and ctitle hold.
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.newsText)).setText(ctitle);
        backPage = findViewById(R.id.back_page);
        myListener();
        // Runs before the first loadUrl below, so whatever it sets is in place for the first page
        // request.
        GetCookie.setCookie(this);
        webViewh = findViewById(R.id.webviewh);
        webViewh.loadUrl(curl);
        webViewh.getSettings().setJavaScriptEnabled(true);
        webViewh.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webViewh.getSettings().setLoadWithOverviewMode(true);
        webViewh.getSettings().setSupportZoom(true);
        webViewh.getSettings().setUseWideViewPort(true);
        webViewh.getSettings().setBuiltInZoomControls(true);
        webViewh.getSettings().setDefaultTextEncodingName("utf-8");
        webViewh.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "tb:@" is tested first, so a link that holds both "tb:@" and "login:@" takes the
                // external-app route.
                if (url == null || !url.contains("tb:@")) {
                    if (url != null && url.contains("login:@")) {
                        Intent intent = new Intent(AcListActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                    } else if (url == null || !url.contains("shop:@")) {
                        view.loadUrl(url);
                    } else {
                        String downUrl = url.split("shop:@")[1];
                        Intent intent = new Intent(AcListActivity.this, ShopViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("url", downUrl);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                } else if (MorePagerAdapter.checkPackage(AcListActivity.this, "com.taobao.taobao")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // The text after "tb:@" becomes the intent's data URI, for the installed app
                    // to open.
                    intent.setData(Uri.parse(url.split("tb:@")[1]));
                    startActivityForResult(intent, 1);
                } else {
                    // Without that package installed, a short toast asks the user to install the
                    // app first.
                    ToastUtil.showShortToast(AcListActivity.this, "请先下载淘宝app 才可领券");
                }
                // Returning true for every branch means the WebView never navigates on its own;
                // only the explicit loadUrl above changes the page.
                return true;
            }
        });
    }

    /**
     * The back button just finishes this activity.
     */
    private void myListener() {
        backPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
