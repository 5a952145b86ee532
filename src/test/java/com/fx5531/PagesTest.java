/*
 * Drives the app's screens under Robolectric, starting each test from a freshly built
 * MainActivity. Links are fed through each web view's client, and the activity a link starts is
 * read back. In the links these tests use, the text before ":@" picks the action (news detail,
 * shop, login, activity list, Taobao) and the text after it is the URL or data passed on. Pages of
 * the form main.html?url= get a Base64-encoded path. Robolectric records started activities
 * without launching them, so each next screen is built from the recorded intent.
 */
package com.fx5531;

import static com.fx5531.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fx5531.login.LoginActivity;
import com.fx5531.login.UserSzActivity;
import com.fx5531.login.ViewActivity;
import com.fx5531.myapplication.AcListActivity;
import com.fx5531.myapplication.CompFragment;
import com.fx5531.myapplication.CookFragment;
import com.fx5531.myapplication.HomeFragment;
import com.fx5531.myapplication.HomeViewActivity;
import com.fx5531.myapplication.MainActivity;
import com.fx5531.myapplication.R;
import com.fx5531.myapplication.ReplyActivity;
import com.fx5531.myapplication.ShopViewActivity;
import com.fx5531.myapplication.searchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Channel pages and their links, search, detail pages, the page view and its image picker, settings' cache, the file provider. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * The toast the app shows when a Taobao link is followed without the Taobao package installed.
     * Tests compare it with the latest toast.
     */
    private static final String NO_TAOBAO = "请先下载淘宝app 才可领券";
    /**
     * This is the same Application the activities run in. Preferences, packages, cache and files
     * set through it are what the app reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // setup() takes MainActivity through create, start, resume and visible, so every test
        // begins on the home tab.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws InterruptedException {
        Host.finish();
    }

    /** Follows a link of the web view as its page would, and gives the activity that this started. */
    private static Intent follow(Activity activity, WebView web, String url) {
        // A true result means the client handled the URL itself. getNextStartedActivity then takes
        // a recorded intent, or gives null when the link started none, as with a plain page URL
        // loaded into the same view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Only the target class and the "url" extra are compared; other extras and flags go unchecked.
     */
    private static void assertStarted(Class<?> type, String url, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getExtras().getString("url"));
    }

    /**
     * The app's Taobao check sees this package through the shadow package manager. Until it is
     * installed, tb links toast NO_TAOBAO. After that, they start an intent whose data is the
     * taobao URI.
     */
    private void installTaobao() {
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        taobao.applicationInfo = new ApplicationInfo();
        taobao.applicationInfo.packageName = taobao.packageName;
        shadowOf(app.getPackageManager()).installPackage(taobao);
    }

    @Test
    public void channelPageLinks() throws Exception {
        // The home fragment's pager holds the channel pages as web views. Child 0 is the first
        // channel, loaded with city=0 and channel=1.
        ViewPager pager = (ViewPager) Host.fragment(main, HomeFragment.class).getView().findViewById(R.id.tab_viewpager);
        // The pager fills its pages later, so the test waits for a first child before reading it.
        waitFor(() -> pager.getChildCount() > 0);
        WebView page = (WebView) pager.getChildAt(0);
        assertEquals("http://mobile.example/main.html?city=0&channel=1", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());

        // An http link with "ios:@" in its path opens only the part after the marker in
        // HomeViewActivity; the prefix is dropped.
        assertStarted(HomeViewActivity.class, "http://mobile.example/n/1.html",
                follow(main, page, "http://mobile.example/ios:@http://mobile.example/n/1.html"));
        // The ac link carries JSON after the marker, with a percent-encoded title. AcListActivity
        // shows that title decoded as its heading and loads the url in its own web view.
        Intent ac = follow(main, page, "ac:@{\"url\":\"http://mobile.example/ac/2\",\"title\":\"%E6%B4%BB%E5%8A%A8\"}");
        AcListActivity acList = Robolectric.buildActivity(AcListActivity.class, ac).setup().get();
        assertEquals("活动", ((TextView) acList.findViewById(R.id.newsText)).getText().toString());
        WebView acPage = (WebView) acList.findViewById(R.id.webviewh);
        assertEquals("http://mobile.example/ac/2", shadowOf(acPage).getLastLoadedUrl());
        // The activity-list page handles the shop and login markers too. An empty text after
        // "login:@" still starts LoginActivity.
        assertStarted(ShopViewActivity.class, "http://mobile.example/s/3",
                follow(acList, acPage, "x://shop:@http://mobile.example/s/3"));
        assertEquals(LoginActivity.class.getName(),
                follow(acList, acPage, "x://login:@").getComponent().getClassName());

        // With no Taobao installed, a tb link toasts and starts nothing, whether it is a full http
        // link or a bare "tb:@" one. A count of 2 means each page toasted once and nothing else
        // toasted.
        follow(main, page, "http://mobile.example/tb:@taobao://item/4");
        assertEquals(NO_TAOBAO, ShadowToast.getTextOfLatestToast());
        follow(acList, acPage, "tb:@taobao://item/4");
        assertEquals(2, ShadowToast.shownToastCount());
        installTaobao();
        assertEquals(Uri.parse("taobao://item/4"), follow(main, page, "http://mobile.example/tb:@taobao://item/4").getData());
        assertEquals(Uri.parse("taobao://item/5"), follow(acList, acPage, "tb:@taobao://item/5").getData());

        // A link with no marker starts no activity. The client loads it into the same web view, so
        // follow gives null and the last loaded URL changes.
        assertEquals(null, follow(main, page, "http://mobile.example/n/6.html"));
        assertEquals("http://mobile.example/n/6.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void searchFromNewsAndCook() throws Exception {
        // The news search button starts searchActivity. That activity is built here from the
        // recorded intent.
        main.findViewById(R.id.search_but).performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        searchActivity search = Robolectric.buildActivity(searchActivity.class, news).setup().get();
        ((EditText) search.findViewById(R.id.search_et_input)).setText("鱼");
        search.findViewById(R.id.tb_submit).performClick();
        WebView results = (WebView) search.findViewById(R.id.webview);
        // Base64.DEFAULT appends a line break, and the page URL must carry exactly that encoding
        // of the search path.
        String raw = Base64.encodeToString("/News/search?title=鱼".getBytes(), Base64.DEFAULT);
        assertEquals("http://m.shop.example/main.html?url=" + raw, shadowOf(results).getLastLoadedUrl());
        // The results page handles "ios:" and "tb:" links like the channel pages.
        assertStarted(HomeViewActivity.class, "http://mobile.example/n/7",
                follow(search, results, "x://ios:@http://mobile.example/n/7"));
        installTaobao();
        assertEquals(Uri.parse("taobao://item/8"), follow(search, results, "tb:@taobao://item/8").getData());

        // The cook tab has its own search button, and it searches under /Cook rather than /News.
        // Here the query is sent with the keyboard's search action instead of the submit button.
        main.findViewById(R.id.tab_cook).performClick();
        Host.fragment(main, CookFragment.class).getView().findViewById(R.id.search_but).performClick();
        search = Robolectric.buildActivity(searchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText input = (EditText) search.findViewById(R.id.search_et_input);
        input.setText("汤");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        raw = Base64.encodeToString("/Cook/search?title=汤".getBytes(), Base64.DEFAULT);
        assertEquals("http://m.shop.example/main.html?url=" + raw,
                shadowOf((WebView) search.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void basketOpensLoginWhenLoggedOutAndTheBasketPageOtherwise() throws Exception {
        main.findViewById(R.id.tab_cook).performClick();
        CookFragment cook = Host.fragment(main, CookFragment.class);
        // With no uid in the "config" preferences, the basket counts as logged out and starts
        // LoginActivity.
        cook.getView().findViewById(R.id.cook_but).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // commit writes synchronously, so the very next click already sees uid 9 and opens the
        // basket page instead.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("uid", "9").commit();
        cook.getView().findViewById(R.id.cook_but).performClick();
        Intent basket = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), basket.getComponent().getClassName());
        assertEquals("菜篮子", basket.getExtras().getString("ctitle"));
    }

    @Test
    public void videoPageReloadsOnPullAndShowsTheIndicatorUntilLoaded() {
        main.findViewById(R.id.tab_comp).performClick();
        CompFragment comp = Host.fragment(main, CompFragment.class);
        WebView web = (WebView) comp.getView().findViewById(R.id.webview);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) comp.getView().findViewById(R.id.swipe_ly);
        // The expected video URL is a fixed literal, not computed from a path.
        String url = "http://mobile.example/main.html?url=L05ld3MvdmlkZW8=";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // Makes this the web view's current page, so the pull must reload it rather than the start
        // URL.
        shadowOf(web).pushEntryToHistory("http://mobile.example/v/9");
        long now = SystemClock.uptimeMillis();
        // A touch down near the top, then a move 290 pixels lower 50 ms later, is the pull that
        // fires the refresh listener.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        assertEquals("http://mobile.example/v/9", shadowOf(web).getLastLoadedUrl());
        assertTrue(swipe.isRefreshing());

        // Progress 100 hides the indicator, and a lower progress shows it again. The indicator
        // follows page loading, not just the pull.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(swipe.isRefreshing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertTrue(swipe.isRefreshing());
    }

    @Test
    public void settingsShowAndClearTheCache() throws Exception {
        main.findViewById(R.id.tab_user).performClick();
        main.findViewById(R.id.user_sz).performClick();
        // user_sz starts settings for a result, so the intent comes from the for-result record.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        UserSzActivity empty = Robolectric.buildActivity(UserSzActivity.class, intent).setup().get();
        assertEquals("0B", ((TextView) empty.findViewById(R.id.tv_cache_size)).getText().toString());

        File cached = new File(app.getCacheDir(), "page/1.html");
        cached.getParentFile().mkdirs();
        // 3 * 1024 * 1024 / 2 = 1572864 bytes, shown as 1.50MB with two decimals. The file sits in
        // a subfolder, so the size counts nested folders. Settings is built again so the size is
        // measured with the file present.
        Files.write(cached.toPath(), new byte[3 * 1024 * 1024 / 2]);
        UserSzActivity settings = Robolectric.buildActivity(UserSzActivity.class, intent).setup().get();
        TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
        assertEquals("1.50MB", size.getText().toString());
        settings.findViewById(R.id.clear_hc).performClick();
        // The size text empties once clearing ends. Only then are the success toast and the
        // removed nested file checked.
        waitFor(() -> size.getText().length() == 0);
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void viewActivityLinksCookiesAndFileChooser() throws Exception {
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("uid", "12").commit();
        main.findViewById(R.id.tab_user).performClick();
        main.findViewById(R.id.user_pl).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        ViewActivity view = Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
        assertEquals("评价记录", ((TextView) view.findViewById(R.id.newsText)).getText().toString());
        // The page needs a uid cookie taken from the stored uid, set for the app's host.
        assertTrue(CookieManager.getInstance().getCookie("http://app.example/").contains("uid=12"));
        WebView web = (WebView) view.findViewById(R.id.webviewh);
        assertEquals("http://m.shop.example/main.html?url=L1VzZXIvQmFzZS9yZXBseQ==", shadowOf(web).getLastLoadedUrl());
        assertStarted(ShopViewActivity.class, "http://a/1", follow(view, web, "x://shop:@http://a/1"));
        assertStarted(HomeViewActivity.class, "http://a/2", follow(view, web, "x://ios:@http://a/2"));
        // The "replay" marker opens ReplyActivity. The shop and ios markers open the same
        // activities as elsewhere.
        assertStarted(ReplyActivity.class, "http://a/3", follow(view, web, "x://replay:@http://a/3"));

        // ReplyActivity is assigned to a HomeViewActivity variable, so it is a subclass of it. Its
        // back button finishes it.
        HomeViewActivity detail = Robolectric.buildActivity(ReplyActivity.class, follow(view, web, "x://replay:@http://a/3")).setup().get();
        assertEquals("http://a/3", shadowOf((WebView) detail.findViewById(R.id.webviewh)).getLastLoadedUrl());
        detail.findViewById(R.id.back_page).performClick();
        assertTrue(detail.isFinishing());

        // picked starts as an empty array, so assertNull shows the callback really received null.
        Uri[][] picked = {{}};
        // Without storage permission, the chooser toasts picture_jurisdiction and starts an
        // activity for a result. Answering that with RESULT_CANCELED and no data gives the
        // callback null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
        assertEquals(app.getString(R.string.picture_jurisdiction), ShadowToast.getTextOfLatestToast());
        shadowOf(view).receiveResult(shadowOf(view).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File image = new File(app.getFilesDir(), "photo.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
        Intent gallery = shadowOf(view).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        Uri content = Uri.parse("content://com.fx5531.myapplication.fileprovider/files/photo.png");
        // The gallery returns a content URI of the app's file provider under files/. The callback
        // gets one URI whose path names a file holding the same bytes.
        shadowOf(view).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(content));
        assertEquals(1, picked[0].length);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(picked[0][0].getPath()).toPath()));
    }

    @Test
    public void fileProviderServesTheAppsOwnFilesReadOnly() throws Exception {
        File file = new File(app.getFilesDir(), "version/app.txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("v2".getBytes(StandardCharsets.UTF_8));
        }
        // The authority is the app's package name followed by ".fileprovider".
        String base = "content://com.fx5531.myapplication.fileprovider/";
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(base + "files/version/app.txt"))) {
            assertEquals("v2", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // A ".." path leaving files/ and a root other than files or cache must both fail to open.
        // Any exception counts, and fail runs only when an open succeeds, naming the path.
        for (String refused : new String[]{"files/../shared_prefs/config.xml", "other/app.txt"}) {
            try {
                app.getContentResolver().openInputStream(Uri.parse(base + refused)).close();
                fail(refused);
            } catch (Exception expected) {
            }
        }
    }
}
