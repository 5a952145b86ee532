/*
 * Shows a web page: loads the "curl" extra in a JavaScript-enabled WebView under the "ctitle"
 * heading. Link clicks are matched against the markers "shop:@", "ios:@" and "replay:@", each of
 * which opens a native screen with the text after the marker as its "url". The "about:@" marker
 * refreshes the cached user name and picture from the server and closes with "refreshData"; other
 * links load in place. File inputs on the page open a one-image gallery picker with request code
 * 188. onActivityResult hands the chosen file back to whichever WebView callback is pending.
 */
package com.fx5531.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fx5531.http.PaHttpClient;
import com.fx5531.http.bean.RsJsonPojo;
import com.fx5531.myapplication.HomeViewActivity;
import com.fx5531.myapplication.R;
import com.fx5531.myapplication.ReplyActivity;
import com.fx5531.myapplication.ShopViewActivity;
import com.fx5531.utils.GetCookie;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 *网页加载页面
 */
public class ViewActivity extends AppCompatActivity {
    private ImageView backPage;
    /**
     * Pending single-file callback set by openFileChooser; it is answered with one Uri or null and
     * then cleared.
     */
    private ValueCallback mUploadMessage;
    /**
     * Pending callback set by onShowFileChooser; it is answered with a Uri array or null and then
     * cleared.
     */
    private ValueCallback<Uri[]> mValueCallback;
    private String ctitle;
    private  String curl;
    private WebView webViewh;
    private LocationManager lm;

    private void goToPhotos() {
        // The permission result only decides whether the selector's cache directory is cleared or
        // a notice is shown. The gallery call below runs in either case, right after the request
        // is issued.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(ViewActivity.this);
                        } else {
                            Toast.makeText(ViewActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        //打开相册选择图片
        PictureSelector.create(ViewActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)// 最大图片选择数量
                .forResult(188);//结果回调onActivityResult code
    }
    /**
     * Only request code 188 is handled; results from the screens started with code 1 are not read
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick still answers each stored callback with null and clears it, so the
        // page's pending file request gets a reply.
        if (resultCode != RESULT_OK) {
            if (requestCode == 188) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                if (mValueCallback != null) {
                    mValueCallback.onReceiveValue(null);
                    mValueCallback = null;
                }
            }
            return;
        }
        if (requestCode == 188) {
            // 图片选择
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Paths are logged and turned into file Uris in order; because of maxSelectNum(1) the
            // list normally holds one entry.
            if (selectList != null && selectList.size()>0){
                Uri[] results = null;
                List<String> selectPathList = new ArrayList<String>();
                for (LocalMedia localMedia : selectList) {
                    Log.i("图片-----》", localMedia.getPath());
                    selectPathList.add(localMedia.getPath());
                }
                try {
                    results = new Uri[selectPathList.size()];
                    int i = 0;
                    for (String selectPath : selectPathList) {
                        results[i] = Uri.fromFile(new File(selectPath));
                        i++;
                    }
                    // When the single-file callback is pending, it takes only the first Uri and
                    // the Uri[] callback is left unanswered. Otherwise the Uri[] callback gets the
                    // whole array.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(results[0]);
                        mUploadMessage = null;
                    } else {
                        if (mValueCallback != null && results != null) {
                            mValueCallback.onReceiveValue(results);
                            mValueCallback = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runs before loadUrl below, so its cookie setup comes before the first page request.
        GetCookie.setCookie(this);//设置cookie
        backPage = findViewById(R.id.back_page);
        myListener();//监听
        Bundle bundle = this.getIntent().getExtras();
        // Expects extras holding "curl" and "ctitle".
        curl = bundle.getString("curl");
        ctitle = bundle.getString("ctitle");
        TextView titleView = findViewById(R.id.newsText);
        titleView.setText(ctitle);
        webViewh = findViewById(R.id.webviewh);
        // 启用JavaScript
        webViewh.getSettings().setJavaScriptEnabled(true);
        webViewh.loadUrl(curl);
        WebSettings webSettings = webViewh.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);  //自适应屏幕
        webSettings.setSupportZoom(true);  //支持缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webViewh.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.contains("shop:@")) {
                    // Splits on the literal marker. For "page?shop:@item/12", ss[1] is "item/12",
                    // the text up to any second occurrence of the marker.
                    String[] ss = url.split("shop:@");
                    String url1 = ss[1];
                    Intent intent = new Intent(ViewActivity.this, ShopViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("url", url1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }else if (url != null && url.contains("ios:@")){
                    String[] ss = url.split("ios:@");
                    String url1 = ss[1];
                    Intent intent= new Intent(ViewActivity.this, HomeViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("url", url1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }else if (url != null && url.contains("replay:@")){
                    String[] ss = url.split("replay:@");
                    String url1 = ss[1];
                    Intent intent= new Intent(ViewActivity.this, ReplyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putCharSequence("url", url1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }else if (url != null && url.contains("about:@")){
                    // Requests the profile for the stored uid, which is empty if none is stored.
                    // On "sucess" it updates only userName and pic, then finishes with
                    // "refreshData". Any other reply, or a failure, keeps the page open.
                    SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                    String uid = preferences.getString("uid","");
                    Call<RsJsonPojo> call = PaHttpClient.getJarvisService().setClassUser(uid);
                    call.enqueue(new retrofit2.Callback<RsJsonPojo>() {
                        @Override
                        public void onResponse(Call<RsJsonPojo> call, @NonNull Response<RsJsonPojo> response) {
                            RsJsonPojo rs = response.body();
                            if (rs == null) {
                                return;
                            }
                            String s = rs.getSucess();
                            if ("sucess".equals(s)) {
                                SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("userName", rs.getUserName());
                                editor.putString("pic", rs.getPic());
                                editor.commit();
                                Intent intent = new Intent();
                                intent.putExtra("result", "refreshData");
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                        @Override
                        public void onFailure(Call<RsJsonPojo> call, @NonNull Throwable t) {
                        }
                    });
                }else{
                    // Plain links stay in this WebView instead of leaving the app.
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webViewh.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stores the callback for onActivityResult and returns true, which tells the
                // WebView that the chooser is being handled and the callback will be answered.
                mValueCallback = filePathCallback;
                goToPhotos();
                return true;
            }

            // All three openFileChooser forms ignore the accept-type and capture hints, store the
            // single-file callback and open the same picker.
            public void openFileChooser(ValueCallback uploadMsg) {
                mUploadMessage = uploadMsg;
                goToPhotos();
            }

            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType,
                                        String capture) {
                openFileChooser(uploadMsg);
            }
        });
    }
    /**
     * 监听
     */
    private void myListener(){
        //返回按钮监听
        backPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
