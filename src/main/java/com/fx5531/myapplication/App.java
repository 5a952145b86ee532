/*
 * Hands the application to GlobalAppContext at startup, before PaHttpClient reads its base URL
 * through it.
 */
package com.fx5531.myapplication;

import android.app.Application;

import com.fx5531.utils.GlobalAppContext;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalAppContext.init(this);
    }
}
