package android.support.v4.app;

/**
 * Stand-in for the Support Library's DialogFragment: the framework's android.app.DialogFragment does
 * the work (setStyle, getDialog, show and dismiss).
 */
public class DialogFragment extends android.app.DialogFragment {
}
