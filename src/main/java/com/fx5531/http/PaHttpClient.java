/*
 * Builds, on first use, the one JarvisService the app shares, reading its base URL from string
 * resources through GlobalAppContext, so GlobalAppContext must be initialised before the first
 * call. Gson turns replies into the bean classes, and a Handler on the main looper runs every
 * enqueue callback so callbacks can touch views.
 */
package com.fx5531.http;

import android.os.Handler;
import android.os.Looper;

import com.fx5531.myapplication.R;
import com.fx5531.utils.GlobalAppContext;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求：接口地址见 R.string.base_url
 */
public class PaHttpClient {
    private static JarvisService jarvisService;

    /**
     * Synchronized so two threads calling at once cannot both see null and build two services.
     */
    public static synchronized JarvisService getJarvisService() {
        if (jarvisService == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(GlobalAppContext.getApplicationContext().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    //回调在主线程
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
            jarvisService = retrofit.create(JarvisService.class);
        }
        return jarvisService;
    }
}
