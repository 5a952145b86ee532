package android.support.v4.app;

import android.app.Activity;

/** Stand-in for the Support Library's FragmentActivity: a framework Activity. */
public class FragmentActivity extends Activity {
}
