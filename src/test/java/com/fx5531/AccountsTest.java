/*
 * Robolectric tests that drive the account screens end to end against ApiServer, which Host starts
 * before each test and drains after it. Taps start activities, and the started Intents are read
 * from the shadow and built into real activities. Finished activities' results are fed back by
 * hand. Success is checked through the member name shown and the config preferences, refusals
 * through the error text on EditText fields.
 */
package com.fx5531;

import static com.fx5531.Host.codeSent;
import static com.fx5531.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fx5531.login.LoginActivity;
import com.fx5531.login.RegisterActivity;
import com.fx5531.login.UserSzActivity;
import com.fx5531.login.ViewActivity;
import com.fx5531.myapplication.MainActivity;
import com.fx5531.myapplication.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Login, sign-up, new password, the member page, logout and the user refresh, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * The same preferences file the app saves the user in, so tests can seed or check uid and
     * userName directly.
     */
    private final SharedPreferences config =
            RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        Host.finish();
    }

    /** MainActivity on the member page. */
    private void startOnMemberPage() {
        // Builds MainActivity through setup and switches to the fourth tab, where the member views
        // live.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_user).performClick();
    }

    private String memberName() {
        return ((TextView) main.findViewById(R.id.userName)).getText().toString();
    }

    /** Taps the view and starts the activity that it asks for, as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, int view, Class<T> type) {
        from.findViewById(view).performClick();
        // The Intent is peeked rather than taken so it stays queued; returnResult later takes it
        // to deliver the result against it.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the same Intent gives the new activity the extras the tapped view set,
        // such as type.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished activity's result back to the one that started it. */
    private static void returnResult(Activity from, Activity to) throws InterruptedException {
        // Replies arrive on the main looper, so waitFor idles it until the activity finishes.
        waitFor(from::isFinishing);
        ShadowActivity result = shadowOf(from);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // Every flow here ends with OK and a result extra of refreshData; anything else fails the
        // test.
        assertEquals("refreshData", result.getResultIntent().getStringExtra("result"));
        // receiveResult calls the starter's onActivityResult with the Intent it started, as the
        // system would.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                result.getResultCode(), result.getResultIntent());
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static CharSequence error(Activity activity, int field) {
        return ((EditText) activity.findViewById(field)).getError();
    }

    private static void login(LoginActivity login, String phone, String pw) {
        type(login, R.id.phone, phone);
        type(login, R.id.password, pw);
        login.findViewById(R.id.login_button).performClick();
    }

    /** Asks a code on the RegisterActivity and fills the form with it. */
    private static void fill(RegisterActivity register, String phone, String pw, String pw1) throws Exception {
        Button request = (Button) register.findViewById(R.id.login_request_code_btn);
        type(register, R.id.phone, phone);
        // The code is read from what the server prints while the request runs; the wait ends once
        // the button stops being clickable, meaning the countdown has begun.
        String code = codeSent(request::performClick, () -> !request.isClickable());
        // Right after a code is sent, the button counts down from 60.
        assertEquals("重新发送(60)", request.getText().toString());
        type(register, R.id.login_input_code_et, code);
        type(register, R.id.password, pw);
        type(register, R.id.password1, pw1);
    }

    @Test
    public void memberPageOpensLoginWhenLoggedOutAndFollowsTheLogin() throws Exception {
        // Passing false keeps the user out of config, so the app starts logged out.
        Host.signUp("13800000001", "secret", false);
        startOnMemberPage();
        assertEquals("立即登录，体验更多", memberName());
        ImageView avatar = (ImageView) main.findViewById(R.id.user_img);
        // While logged out, the avatar is the default mipmap image.
        assertEquals(R.mipmap.timg, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        LoginActivity login = open(main, R.id.user_sc, LoginActivity.class);
        login(login, "13800000001", "secret");
        returnResult(login, main);
        // The shown name is the phone with its middle four digits starred, and the same name is
        // saved in config.
        assertEquals("138****0001", memberName());
        assertEquals("138****0001", config.getString("userName", ""));

        // Once logged in, the cart entry opens a ViewActivity page.
        ViewActivity page = open(main, R.id.user_gwc, ViewActivity.class);
        assertEquals("购物车", ((TextView) page.findViewById(R.id.newsText)).getText().toString());
    }

    @Test
    public void signUpSavesTheUserAndEndsTheLogin() throws Exception {
        startOnMemberPage();
        LoginActivity login = open(main, R.id.user_top, LoginActivity.class);
        RegisterActivity register = open(login, R.id.to_register, RegisterActivity.class);
        assertEquals("帐号注册", ((TextView) register.findViewById(R.id.title)).getText().toString());
        fill(register, "13800000002", "secret", "secret");
        register.findViewById(R.id.next_button).performClick();
        // The OK result travels up twice: from RegisterActivity to LoginActivity, which passes it
        // on, then to MainActivity.
        returnResult(register, login);
        returnResult(login, main);
        assertEquals("138****0002", memberName());
    }

    @Test
    public void newPasswordSetsThePasswordAndEndsTheLogin() throws Exception {
        Host.signUp("13800000003", "old", false);
        startOnMemberPage();
        LoginActivity login = open(main, R.id.user_top, LoginActivity.class);
        RegisterActivity register = open(login, R.id.to_findpw, RegisterActivity.class);
        assertEquals("找回密码", ((TextView) register.findViewById(R.id.title)).getText().toString());
        fill(register, "13800000003", "new", "new");
        register.findViewById(R.id.next_button).performClick();
        returnResult(register, login);
        // After the reset, the user is already saved in config.
        assertEquals("138****0003", config.getString("userName", ""));

        // A fresh login with the new password must succeed, which shows here as the activity
        // finishing.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(again, "13800000003", "new");
        waitFor(again::isFinishing);
    }

    @Test
    public void refusalsShowOnTheFields() throws Exception {
        Host.signUp("13800000004", "secret", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, "13800000004", "wrong");
        // A wrong password comes back as the error on the password field.
        waitFor(() -> error(login, R.id.password) != null);
        assertEquals("手机号或密码错误", error(login, R.id.password).toString());

        // RegisterActivity started directly with type pw opens the sign-up form without any login
        // screen.
        Intent signUp = new Intent().putExtra("type", "pw");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, signUp).setup().get();
        fill(register, "13800000005", "secret", "other");
        register.findViewById(R.id.next_button).performClick();
        waitFor(() -> error(register, R.id.password) != null);
        assertEquals("两次密码不一致", error(register, R.id.password).toString());
        type(register, R.id.password1, "secret");
        // With the passwords matching, a wrong code is the next refusal, also shown on the
        // password field.
        type(register, R.id.login_input_code_et, "x");
        register.findViewById(R.id.next_button).performClick();
        waitFor(() -> "验证码错误".equals(String.valueOf(error(register, R.id.password))));

        Intent findPw = new Intent().putExtra("type", "findpw");
        // Type findpw opens password reset; asking for a code for an unregistered phone is refused
        // on the phone field.
        RegisterActivity unknown = Robolectric.buildActivity(RegisterActivity.class, findPw).setup().get();
        type(unknown, R.id.phone, "13900000000");
        unknown.findViewById(R.id.login_request_code_btn).performClick();
        waitFor(() -> error(unknown, R.id.phone) != null);
        assertEquals("该手机号未注册", error(unknown, R.id.phone).toString());
        // No refusal may close a screen.
        assertFalse(register.isFinishing() || login.isFinishing());
    }

    @Test
    public void logoutIsHiddenWhenLoggedOutAndRemovesTheUser() throws Exception {
        startOnMemberPage();
        UserSzActivity loggedOut = open(main, R.id.user_sz, UserSzActivity.class);
        // While logged out, the logout entry is hidden.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.user_out).getVisibility());

        Host.signUp("13800000006", "secret", true);
        // A new MainActivity is built so the member page reads the user that signUp just saved.
        startOnMemberPage();
        assertEquals("138****0006", memberName());
        UserSzActivity settings = open(main, R.id.user_sz, UserSzActivity.class);
        settings.findViewById(R.id.user_out).performClick();
        returnResult(settings, main);
        // Logout removes uid from config, and the page falls back to the logged-out text.
        assertNull(config.getString("uid", null));
        assertEquals("立即登录，体验更多", memberName());
    }

    @Test
    public void aboutLinkReloadsTheUser() throws Exception {
        Host.signUp("13800000007", "secret", true);
        // An old userName is stored first so the test can see the reload replace it.
        config.edit().putString("userName", "旧名字").commit();
        startOnMemberPage();
        ViewActivity page = open(main, R.id.user_top, ViewActivity.class);
        WebView web = (WebView) page.findViewById(R.id.webviewh);
        // Calling the page's WebViewClient with a URL ending in the about marker acts as a tap on
        // that link; the page then finishes with a refresh result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.shop.example/about:@");
        returnResult(page, main);
        // The refresh fetched the user again, so config and the page both show the name from the
        // reply.
        assertEquals("138****0007", config.getString("userName", ""));
        assertEquals("138****0007", memberName());
    }
}
