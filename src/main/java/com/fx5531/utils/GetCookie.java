/*
 * Copies the user values saved in the private "config" preferences into cookies for one fixed
 * host, so later requests through the platform CookieManager carry them. It first clears all
 * session cookies, then turns cookie acceptance on and writes eight name=value pairs one by one.
 */
package com.fx5531.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class GetCookie {

    @SuppressWarnings("deprecation")
	public static void setCookie(Context mcontext) {
		SharedPreferences userSettings = mcontext.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Missing keys fall back to 0 for cityid and to an empty string for the rest, so an absent
		// uid still produces a cookie "uid=" with an empty value.
		int cityid = userSettings.getInt("cityid",0);
		String uid = userSettings.getString("uid","");
		String userName = userSettings.getString("userName","");
		String cupw = userSettings.getString("cupw","");
		String ran = userSettings.getString("ran","");
		String pic = userSettings.getString("pic","");
		String sex = userSettings.getString("sex","");
		String time = userSettings.getString("time","");
		
		String city = "city="+cityid;
    	CookieManager cookieManage = CookieManager.getInstance();
    	// Lollipop and later use removeSessionCookies and flush; older releases need the
    	// deprecated single-call form plus a CookieSyncManager sync, which the warning suppression
    	// above covers.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        	cookieManage.removeSessionCookies(null);
        	cookieManage.flush();
    	} else {
    	   	cookieManage.removeSessionCookie();
        	CookieSyncManager.getInstance().sync();
    	}
    	cookieManage.setAcceptCookie(true);    	
    	// The cookies carry no expiry, so they are session cookies themselves and the clearing
    	// step on the next call removes them before fresh values are written; a cityid of 12
    	// becomes "city=12".
    	cookieManage.setCookie("http://app.example/", city); 
    	cookieManage.setCookie("http://app.example/", "uid="+uid);
    	cookieManage.setCookie("http://app.example/", "userName="+userName);
    	cookieManage.setCookie("http://app.example/", "cupw="+cupw);
    	cookieManage.setCookie("http://app.example/", "ran="+ran);
    	cookieManage.setCookie("http://app.example/", "pic="+pic);
    	cookieManage.setCookie("http://app.example/", "sex="+sex);
    	cookieManage.setCookie("http://app.example/", "time="+time);
    	
    }	

}
