/*
 * Screen for both account registration and password recovery, switched by the "type" extra: "pw"
 * calls the register endpoints, "findpw" calls the recovery ones, and any other value only changes
 * the title. Requesting a code starts a background thread that counts the shared countdown down
 * once a second and posts to the main-thread handler, which relabels the code button and
 * re-enables it at the end. Submitting sends the phone, the code and both passwords. The shared
 * saveUser callback then stores the returned user in the "config" preferences and finishes with a
 * "refreshData" result.
 */
package com.fx5531.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fx5531.http.PaHttpClient;
import com.fx5531.http.bean.RsJsonPojo;
import com.fx5531.myapplication.R;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 注册、找回密码
 */
public class RegisterActivity extends AppCompatActivity {
    private ImageView backPage;
    private View registerView;
    private Button requestCodeBtn;
    private Button nextBtn;
    private EditText phone;
    private EditText code;
    private EditText pw;
    private EditText pw1;
    /**
     * Launch mode read from the intent extras; only "pw" and "findpw" trigger network calls.
     */
    private String type;
    /**
     * Seconds left before a new code may be requested. The countdown thread decrements it and the
     * handler resets it to 60.
     */
    int countdown = 60; //倒计时时间
    /**
     * Built during construction on the main thread, so its messages run where views may be
     * touched. -9 shows the remaining seconds and -8 restores the button.
     */
    Handler handler = new Handler() { //定义handler
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == -9) {
                // The message carries no value, so the label shows countdown as read when the
                // message is handled, not when it was sent.
                requestCodeBtn.setText("重新发送("+countdown+")");
            }else if (msg.what == -8){
                requestCodeBtn.setText("获取验证码");
                requestCodeBtn.setClickable(true); //恢复可点击
                // Resetting here lets the next accepted request count from 60 again.
                countdown = 60;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        backPage = findViewById(R.id.back_page);
        registerView = findViewById(R.id.register);
        requestCodeBtn = findViewById(R.id.login_request_code_btn);
        nextBtn = findViewById(R.id.next_button);
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.login_input_code_et);
        pw = findViewById(R.id.password);
        pw1 = findViewById(R.id.password1);

        TextView title = findViewById(android.support.v4.R.id.title);
        Bundle bundle = this.getIntent().getExtras();
        // Precondition: the starting intent carries extras with a "type" string.
        type = bundle.getString("type");
        // "pw" means registration; "findpw" and any other value get the recovery title.
        if ("pw".equals(type)){
            title.setText("帐号注册");
        }else{
            title.setText("找回密码");
        }
        myListener();//监听
    }
    /**
     * 监听
     */
    private void myListener(){
        //返回按钮监听
        backPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        //注册界面取消输入键盘
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideKeyBoard(RegisterActivity.this);
            }
        });

        // Inputs go to the server as typed. The server's reply decides the outcome, and saveUser
        // shows any error text on the first password field.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String uPhone = phone.getText().toString();
                String yzm = code.getText().toString();
                String pwStr = pw.getText().toString();
                String pw1Str = pw1.getText().toString();
                if ("pw".equals(type)) {
                    Call<RsJsonPojo> call = PaHttpClient.getJarvisService().setClassPwSave(uPhone, yzm, pwStr, pw1Str);
                    // Uses the same callback as the recovery branch below, so on "sucess" the
                    // returned user becomes the saved session in both flows.
                    call.enqueue(saveUser(RegisterActivity.this, pw));
                }
                if ("findpw".equals(type)) {
                    Call<RsJsonPojo> call = PaHttpClient.getJarvisService().setClassRePw(uPhone, yzm, pwStr, pw1Str);
                    call.enqueue(saveUser(RegisterActivity.this, pw));
                }
            }
        });

        //获取验证码监听
        requestCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                final String uPhone = phone.getText().toString();
                // The register flow asks for a code with setClassYzm. The recovery flow below uses
                // setClassReCode and handles its reply in exactly the same way.
                if ("pw".equals(type)){
                    Call<RsJsonPojo> call = PaHttpClient.getJarvisService().setClassYzm(uPhone);
                    call.enqueue(new retrofit2.Callback<RsJsonPojo>() {
                        @Override
                        public void onResponse(Call<RsJsonPojo> call, @NonNull Response<RsJsonPojo> response) {
                            RsJsonPojo rs = response.body();
                            // Retrofit gives a null body for non-2xx replies. That case ends here
                            // silently, and so does onFailure, leaving the button clickable.
                            if (rs == null) {
                                return;
                            }
                            String s = rs.getSucess();
                            if ("sucess".equals(s)) {
                                // The button is blocked only after the server accepts the request,
                                // so a rejected number can be retried at once.
                                requestCodeBtn.setClickable(false);//执行之后 按钮不可点击
                                requestCodeBtn.setText("重新发送("+countdown+")");
                                // Ticks once per second. Starting from 60, it sends 60 "-9"
                                // messages, sleeping after each, and sends "-8" once countdown
                                // reaches 0. An interrupt during a sleep is only logged, so that
                                // tick ends early.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        while(countdown > 0){
                                            handler.sendEmptyMessage(-9);
                                            if(countdown <= 0){
                                                break;
                                            }
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            countdown--;
                                        }
                                        handler.sendEmptyMessage(-8);
                                    }
                                }).start();
                            }else{
                                // Any reply other than "sucess" is treated as error text and shown
                                // on the phone field.
                                phone.setError(s);
                                phone.requestFocus();
                            }
                        }
                        @Override
                        public void onFailure(Call<RsJsonPojo> call, @NonNull Throwable t) {
                        }
                    });
                }
                if ("findpw".equals(type)){
                    Call<RsJsonPojo> call = PaHttpClient.getJarvisService().setClassReCode(uPhone);
                    call.enqueue(new retrofit2.Callback<RsJsonPojo>() {
                        @Override
                        public void onResponse(Call<RsJsonPojo> call, @NonNull Response<RsJsonPojo> response) {
                            RsJsonPojo rs = response.body();
                            if (rs == null) {
                                return;
                            }
                            String s = rs.getSucess();
                            if ("sucess".equals(s)) {
                                requestCodeBtn.setClickable(false);//执行之后 按钮不可点击
                                requestCodeBtn.setText("重新发送("+countdown+")");
                                // Shares the one countdown field and handler with the register
                                // branch.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        while(countdown > 0){
                                            handler.sendEmptyMessage(-9);
                                            if(countdown <= 0){
                                                break;
                                            }
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            countdown--;
                                        }
                                        handler.sendEmptyMessage(-8);
                                    }
                                }).start();
                            }else{
                                phone.setError(s);
                                phone.requestFocus();
                            }
                        }
                        @Override
                        public void onFailure(Call<RsJsonPojo> call, @NonNull Throwable t) {
                        }
                    });
                }
            }
        });
    }

    /**
     * 注册、找回密码、登录的回调：成功时保存用户并返回 refreshData，否则在输入框显示原因
     */
    static retrofit2.Callback<RsJsonPojo> saveUser(final Activity act, final EditText field) {
        // Static so other screens can reuse it with their own activity and error field; the
        // callback keeps both until the call completes.
        return new retrofit2.Callback<RsJsonPojo>() {
            @Override
            public void onResponse(Call<RsJsonPojo> call, @NonNull Response<RsJsonPojo> response) {
                RsJsonPojo rs = response.body();
                if (rs == null) {
                    return;
                }
                String s = rs.getSucess();
                // Success stores seven user fields under fixed keys in "config". The logout button
                // on the settings screen removes exactly these keys.
                if ("sucess".equals(s)) {
                    SharedPreferences preferences = act.getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("uid", rs.getUid());
                    editor.putString("userName", rs.getUserName());
                    editor.putString("cupw", rs.getCupw());
                    editor.putString("pic", rs.getPic());
                    editor.putString("ran", rs.getRan());
                    editor.putString("sex", rs.getSex());
                    editor.putString("time", rs.getTime());
                    // commit() writes synchronously, so the values are stored before this activity
                    // sets its result and finishes.
                    editor.commit();
                    Intent intent = new Intent();
                    intent.putExtra("result", "refreshData");
                    // RESULT_OK with "result" = "refreshData" is what the starting screen receives
                    // in its onActivityResult.
                    act.setResult(RESULT_OK, intent);
                    act.finish();
                } else {
                    // Failure text from the server becomes the field's error, and the field takes
                    // focus so the message is visible.
                    field.setError(s);
                    field.requestFocus();
                }
            }
            @Override
            public void onFailure(@NonNull Call<RsJsonPojo> call, @NonNull Throwable t) {

            }
        };
    }

    /**
     * Hides the soft keyboard only when some view has focus, because the focused view's window
     * token is required; otherwise it does nothing.
     */
    public static void hideKeyBoard(Activity act) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = act.getCurrentFocus();// 找到当前页面的焦点view
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
