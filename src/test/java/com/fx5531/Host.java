package com.fx5531;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fx5531.http.JarvisService;
import com.fx5531.http.PaHttpClient;
import com.fx5531.http.bean.RsJsonPojo;
import com.fx5531.myapplication.R;
import com.fx5531.utils.GlobalAppContext;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import server.ApiServer;

/** What the tests and the start share: the server stand-in on the app's base URL, waiting for replies, finding texts. */
public final class Host {

    /** Starts the server stand-in and gives GlobalAppContext this test's application, as App.onCreate does. */
    public static void start() throws IOException {
        // Resets the static, so no earlier test's application remains when init runs.
        ReflectionHelpers.setStaticField(GlobalAppContext.class, "sApplicationContext", null);
        GlobalAppContext.init(RuntimeEnvironment.getApplication());
        // The port comes from base_url, so the app's client reaches this server with no other
        // change.
        ApiServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
    }

    /** Lets the requests in flight answer within this test, so that no reply lands while the next test starts. */
    public static void finish() throws InterruptedException {
        // The service is a Proxy whose handler is an inner class of Retrofit; this$0 is that
        // enclosing Retrofit.
        Retrofit retrofit = ReflectionHelpers.getField(Proxy.getInvocationHandler(PaHttpClient.getJarvisService()), "this$0");
        Dispatcher requests = ((OkHttpClient) retrofit.callFactory()).dispatcher();
        // Both must be idle: no OkHttp call running and no callback still queued on the main
        // looper.
        waitFor(() -> requests.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep each, about ten seconds plus the time spent idling.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the action until done, and gives the code that the server stand-in printed in the meantime. */
    public static String codeSent(Callable<?> action, BooleanSupplier done) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush, so each printed line reaches the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            action.call();
            // Output stays captured until done holds, since the code is printed when the request
            // is served.
            waitFor(done);
        } finally {
            System.setOut(console);
        }
        // Takes the first six digits after ": "; gives "" when none were printed.
        Matcher code = Pattern.compile(": (\\d{6})").matcher(printed.toString());
        return code.find() ? code.group(1) : "";
    }

    /** Signs up a user through the app's service and saves it in `config`, as a login does. */
    public static void signUp(String phone, String pw, boolean save) throws Exception {
        JarvisService service = PaHttpClient.getJarvisService();
        // execute runs synchronously, so done already holds when it returns.
        String code = codeSent(() -> service.setClassYzm(phone).execute(), () -> true);
        RsJsonPojo user = service.setClassPwSave(phone, code, pw, pw).execute().body();
        // Fails the test unless the server accepted the sign-up.
        assertEquals("sucess", user.getSucess());
        if (save) {
            RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                    .putString("uid", user.getUid()).putString("userName", user.getUserName()).commit();
        }
    }

    /** The app's fragment of that class. */
    public static <T> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type);
    }

    /** The shown view whose text is the given text, or null. */
    public static TextView findText(View view, String text) {
        // isShown leaves out views in hidden fragments or hidden parents; the first match in
        // depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
