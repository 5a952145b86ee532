/*
 * Settings screen that shows the app's cache size with a clear button, plus a logout button.
 * Clearing runs on a background pool thread and posts the toast and label update back to the main
 * looper. Logout removes the seven user keys that saveUser writes to the "config" preferences,
 * then returns "refreshData" to the caller.
 */
package com.fx5531.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fx5531.myapplication.R;
import com.fx5531.utils.CacheDataManager;
import com.fx5531.utils.GlobalAppContext;
import com.fx5531.utils.PrefsUtil;

import util.ToastUtil;

/**
 *用户设置
 */
public class UserSzActivity extends AppCompatActivity {
    private ImageView backPage;
    private Button outbnt;
    private LinearLayout clearbnt;
    private TextView mCacheSize; //缓存大小
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sz);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Signed-in state is read from the same "config" file that saveUser writes.
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid",""); //获取uid

        FloatingActionButton fab = findViewById(R.id.fab);
        backPage = findViewById(R.id.back_page);
        outbnt = findViewById(R.id.user_out);
        clearbnt = findViewById(R.id.clear_hc);
        mCacheSize= findViewById(R.id.tv_cache_size);
        //显示缓存大小
        try {
            // The size text comes from CacheDataManager. If it throws, the label keeps its layout
            // text and the message is only logged.
            String totalCacheSize = CacheDataManager.getTotalCacheSize(GlobalAppContext.getApplicationContext());
            // The whole text is uppercased before matching, so "0.0Byte" is shown as "0.0B". Texts
            // without a byte unit are shown unchanged.
            if (totalCacheSize.toUpperCase().contains("BYTE")){
                mCacheSize.setText(totalCacheSize.toUpperCase().replace("BYTE", "B"));
            }else {
                mCacheSize.setText(totalCacheSize);
            }
        } catch (Exception e) {
            Log.d("SJG", String.valueOf(e.getMessage()));
        }
        if (uid == ""){
            outbnt.setVisibility(View.GONE);
        }
        myListener();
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
        clearbnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing touches storage, so it runs off the main thread. Views and toasts are
                // then updated through a main-looper Handler.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Empties every entry held by PrefsUtil before deleting cache files.
                            // If either step throws, the failure toast is shown instead.
                            PrefsUtil.getInstance().edit().clear().apply();
                            CacheDataManager.clearAllCache(GlobalAppContext.getApplicationContext());
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(UserSzActivity.this, "清除缓存成功");
                                    // After clearing, the label is blanked rather than recomputed.
                                    mCacheSize.setText("");
                                }
                            });
                        }catch (Exception e){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    ToastUtil.showShortToast(UserSzActivity.this, "清除缓存失败");
                                }
                            });
                        }

                    }
                });
            }
        });
        outbnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Removes the same keys saveUser stores. commit() completes before the result is
                // set and the screen closes.
                SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("uid");
                editor.remove("userName");
                editor.remove("cupw");
                editor.remove("pic");
                editor.remove("ran");
                editor.remove("sex");
                editor.remove("time");
                editor.commit();
                Intent intent= new Intent();
                intent.putExtra("result","refreshData");
                // The same "refreshData" result the register screen returns on success.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
