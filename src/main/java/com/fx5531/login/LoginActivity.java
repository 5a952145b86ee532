/*
 * Login screen: sends the typed phone and password to the login call and hands the reply to
 * RegisterActivity.saveUser, which also gets the password field. Its links open RegisterActivity
 * for sign-up or password reset. An OK result from there is passed straight up to this screen's
 * caller before it closes, because those flows also end with the user saved.
 */
package com.fx5531.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.fx5531.http.PaHttpClient;
import com.fx5531.http.bean.RsJsonPojo;
import com.fx5531.myapplication.R;

import retrofit2.Call;

/**
 * 登录
 */
public class LoginActivity extends AppCompatActivity {
    private EditText phone;
    private EditText pw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phone = findViewById(R.id.phone);
        pw = findViewById(R.id.password);
        myListener();
    }

    private void myListener() {
        //返回
        findViewById(R.id.back_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //登录
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.hideKeyBoard(LoginActivity.this);
                // Fields are sent as typed with no local check; the test shows a refusal coming
                // back as an error on the password field.
                Call<RsJsonPojo> call = PaHttpClient.getJarvisService().setClassLogin(phone.getText().toString(), pw.getText().toString());
                call.enqueue(RegisterActivity.saveUser(LoginActivity.this, pw));
            }
        });
        //注册
        findViewById(R.id.to_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type extra picks RegisterActivity's form: pw opens sign-up and findpw opens
                // password reset.
                openRegister("pw");
            }
        });
        //找回密码
        findViewById(R.id.to_findpw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegister("findpw");
            }
        });
    }

    private void openRegister(String type) {
        Intent intent = new Intent(this, RegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putCharSequence("type", type);
        intent.putExtras(bundle);
        // onActivityResult does not check request code 1, so an OK result from any started
        // activity ends this screen.
        startActivityForResult(intent, 1);
    }

    //注册或找回密码成功，登录也完成
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves this screen open; on OK the same data Intent is passed on, so
        // the caller sees the extras RegisterActivity set.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
