/*
 * Holds one Context, set by init and returned by getApplicationContext, which throws until init
 * has run.
 */
package com.fx5531.utils;

import android.content.Context;

/**
 * App 全局Context 管理类
 * */
public class GlobalAppContext {

    private static volatile Context sApplicationContext;

    public static void init(Context context) {
        // Double-checked locking on a volatile field: the first non-null context wins and later
        // calls change nothing.
        if (sApplicationContext == null) {
            synchronized (GlobalAppContext.class) {
                if (sApplicationContext == null) {
                    sApplicationContext = context;
                }
            }
        }
    }

    public static Context getApplicationContext() {
        if (sApplicationContext == null) {
            throw new NullPointerException("GlobalAppContext必须在application中进行init初始化");
        }
        return sApplicationContext;
    }
}
