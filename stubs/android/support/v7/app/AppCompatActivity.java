package android.support.v7.app;

import android.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for appcompat-v7's AppCompatActivity: the toolbar becomes the framework action bar, and
 * the fragments (framework fragments here) live in the framework's fragment manager.
 */
public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Framework fragment manager, unlike AppCompat's support one.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
