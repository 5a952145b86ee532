/*
 * Checks MainActivity's bottom navigation under Robolectric. After setup, only the home fragment
 * is visible and its tab is selected. Clicking each tab in turn must leave exactly that tab's
 * fragment visible, with the tab marked selected. Each test runs between Host.start and
 * Host.finish.
 */
package com.fx5531;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.fx5531.myapplication.CompFragment;
import com.fx5531.myapplication.CookFragment;
import com.fx5531.myapplication.HomeFragment;
import com.fx5531.myapplication.MainActivity;
import com.fx5531.myapplication.R;
import com.fx5531.myapplication.UserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        Host.finish();
    }

    /**
     * Gathers the classes of the activity's visible fragments in fragment-manager order. Comparing
     * the result with a one-element list checks both that the wanted fragment shows and that no
     * other fragment does.
     */
    private static List<Class<?>> shown(MainActivity activity) {
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown.add(fragment.getClass());
            }
        }
        return shown;
    }

    @Test
    public void startsOnHomeAndEachBottomTabShowsItsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of(HomeFragment.class), shown(activity));
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());

        // Tabs and fragment classes pair by index. Ending on tab_home checks that a tab already
        // left can be shown again.
        int[] tabs = {R.id.tab_cook, R.id.tab_comp, R.id.tab_user, R.id.tab_home};
        Class<?>[] fragments = {CookFragment.class, CompFragment.class, UserFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(List.of(fragments[i]), shown(activity));
            assertTrue(activity.findViewById(tabs[i]).isSelected());
        }
    }
}
