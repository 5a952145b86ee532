package android.support.v4.app;

/**
 * Stand-in for the Support Library's Fragment: the framework's android.app.Fragment does the work
 * (getActivity, getChildFragmentManager, startActivityForResult and onActivityResult).
 */
public class Fragment extends android.app.Fragment {
}
