/*
 * Robolectric tests for the lists ApiServer feeds: the city picker on first start, the channel
 * tabs of the saved or picked city, the channel picker and the cook tab's categories. Pickers are
 * found as child fragments of HomeFragment under the tag TestFragment, and their rows are tapped
 * by their shown text.
 */
package com.fx5531;

import static com.fx5531.Host.findText;
import static com.fx5531.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.fx5531.myapplication.ChannelFragment;
import com.fx5531.myapplication.CityFragment;
import com.fx5531.myapplication.CookFragment;
import com.fx5531.myapplication.HomeFragment;
import com.fx5531.myapplication.MainActivity;
import com.fx5531.myapplication.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** News channels, the city and channel pickers, and the recipe categories, from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private HomeFragment home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // setUp already waits for the first load, so every test begins with channels shown.
        home = start();
    }

    @After
    public void tearDown() throws InterruptedException {
        Host.finish();
    }

    private static HomeFragment start() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = Host.fragment(activity, HomeFragment.class);
        // Ready means the city button has text and the pager has at least one page.
        waitFor(() -> cityButton(home).length() > 0 && !titles(home).isEmpty());
        return home;
    }

    private static CharSequence cityButton(HomeFragment home) {
        return ((TextView) home.getView().findViewById(R.id.city)).getText();
    }

    private static ViewPager pager(Fragment fragment) {
        return (ViewPager) fragment.getView().findViewById(R.id.tab_viewpager);
    }

    private static List<String> titles(Fragment fragment) {
        List<String> titles = new ArrayList<>();
        // Titles are read from the adapter, not from tab views, so tabs scrolled out of view still
        // count.
        for (int i = 0; i < pager(fragment).getAdapter().getCount(); i++) {
            titles.add(pager(fragment).getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    private Fragment picker() {
        return home.getChildFragmentManager().findFragmentByTag("TestFragment");
    }

    private void pick(String item) throws InterruptedException {
        // Rows arrive with a reply, so the wait comes before the tap; findText skips rows that are
        // not shown.
        waitFor(() -> findText(picker().getView(), item) != null);
        findText(picker().getView(), item).performClick();
    }

    @Test
    public void firstStartOpensTheCityPickerAndASavedCityIsShown() throws Exception {
        // With no saved cityid the picker opens by itself, and the first city is shown with its
        // channels behind it.
        assertTrue(picker() instanceof CityFragment);
        assertEquals("北京", cityButton(home).toString());
        assertEquals(List.of("推荐", "本地", "美食", "优惠"), titles(home));

        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putInt("cityid", 2).commit();
        home = start();
        assertNull(picker());
        assertEquals("广州", cityButton(home).toString());
        assertEquals(List.of("推荐", "早茶"), titles(home));
    }

    @Test
    public void pickingTheSecondCityShowsItsChannelsAndSavesIt() throws Exception {
        pick("上海");
        waitFor(() -> "上海".contentEquals(cityButton(home)));
        assertNull(picker());
        // Picking the second city closes the picker, loads its channels and saves its index 1 as
        // cityid.
        assertEquals(List.of("推荐", "本地", "购物"), titles(home));
        assertTrue(findText(home.getView(), "购物").isShown());
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getInt("cityid", -1));
    }

    @Test
    public void aCityTheServerLacksOrAReplyAfterLeavingCrashesNothing() throws Exception {
        ((CityFragment) picker()).dismiss();
        // Refreshing with 9, an id the server lacks, and saving it must not break the steps that
        // follow.
        home.onRefresh(9);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putInt("cityid", 9).commit();
        home.getView().findViewById(R.id.add_but).performClick();
        // A second MainActivity whose HomeFragment is destroyed later while a pick is still in
        // flight.
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> picker() instanceof ChannelFragment);
        ((ChannelFragment) picker()).dismiss();
        home.getView().findViewById(R.id.city).performClick();
        pick("上海");
        waitFor(() -> "上海".contentEquals(cityButton(home)));
        home = Host.fragment(other.get(), HomeFragment.class);
        // Its city button stays empty because the saved cityid 9 is unknown to the server.
        assertEquals("", cityButton(home).toString());

        home.getView().findViewById(R.id.city).performClick();
        pick("广州");
        // Destroying the activity before the reply lands must not crash, and the pick is still
        // saved as cityid 2.
        other.pause().stop().destroy();
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getInt("cityid", -1) == 2);
    }

    @Test
    public void channelPickerShowsThePickedChannel() throws Exception {
        ((CityFragment) picker()).dismiss();
        home.getView().findViewById(R.id.add_but).performClick();
        waitFor(() -> picker() instanceof ChannelFragment);
        pick("美食");
        waitFor(() -> picker() == null);
        // Picking the third channel moves the pager to page 2 and marks that tab selected.
        assertEquals(2, pager(home).getCurrentItem());
        assertTrue(findText(home.getView(), "美食").isSelected());
        // The pager's first child WebView loads the channel address carrying city 0 and channel 3
        // in its query.
        assertEquals("http://mobile.example/main.html?city=0&channel=3",
                shadowOf((WebView) pager(home).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void cookTabShowsTheRecipeCategories() throws Exception {
        Activity activity = home.getActivity();
        // The cook fragment is added on this first tap and loads its own categories.
        activity.findViewById(R.id.tab_cook).performClick();
        CookFragment cook = Host.fragment(activity, CookFragment.class);
        waitFor(() -> !titles(cook).isEmpty());
        assertEquals(List.of("家常菜", "汤羹", "烘焙"), titles(cook));
        assertTrue(findText(cook.getView(), "汤羹").isShown());
    }
}
