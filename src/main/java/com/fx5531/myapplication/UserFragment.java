/*
 * Shows the member page's header and menu rows, keeping the header in step with the login state
 * stored in the "config" SharedPreferences under the keys uid, userName and pic. onCreateView
 * binds the views, fills the header from those keys and then attaches the click handlers. Menu
 * rows open a titled web page in ViewActivity when uid is non-empty, and LoginActivity otherwise.
 * Only results returned with REFRESH_USER_REQUEST and RESULT_OK re-read the preferences and redraw
 * the header, so the views must already be bound when a result arrives.
 */
package com.fx5531.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fx5531.login.LoginActivity;
import com.fx5531.login.UserSzActivity;
import com.fx5531.login.ViewActivity;

/**
 * 会员页
 */
public class UserFragment extends Fragment {
    /**
     * Request code that asks for a header refresh on return; the web list pages use
     * REFRESH_USER_REQUEST + 1 (that is, 2), which reaches the default branch and leaves the
     * header unchanged.
     */
    private static final int REFRESH_USER_REQUEST = 1;
    /**
     * Clickable rows: the header plus five menu entries, bound in onCreateView and wired in
     * myListener.
     */
    private LinearLayout usertop, usersc, usergwc, userclz, userpl, usersz;

    private ImageView imageView;
    private TextView userNameView;
    /**
     * Copies of the preference values, where an empty string means the key is absent; every click
     * handler except settings rewrites uid.
     */
    private String uid, userName, pic;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Ignores any result other than RESULT_OK, so backing out of login or settings keeps the
        // header as it was.
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REFRESH_USER_REQUEST:
                    // Re-reads the same keys as onCreateView, so a login or logout performed in
                    // the launched screen shows up as soon as it returns.
                    SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                    uid = sp.getString("uid", "");
                    userName = sp.getString("userName", "");
                    pic = sp.getString("pic", "");
                    // An empty uid counts as logged out; for example, if settings clears uid and
                    // returns RESULT_OK, the header switches to the login prompt text.
                    if (!"".equals(uid)) {
                        userNameView.setText(userName);
                    } else {
                        userNameView.setText("立即登录，体验更多");
                    }
                    if (!"".equals(pic)) {
                        // The avatar address ends with the stored pic value followed by "_200", so
                        // a pic of "abc" loads the image at top/abc_200.
                        String url = "http://img.shop.example/top/" + pic + "_200";
                        Glide.with(getActivity()).load(url).into(imageView);
                    } else {
                        // Bundled fallback picture, used whenever no pic is stored.
                        imageView.setImageResource(R.mipmap.timg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.user_fragment, container, false);
        usertop = view.findViewById(R.id.user_top);
        usersc = view.findViewById(R.id.user_sc);
        usergwc = view.findViewById(R.id.user_gwc);
        userclz = view.findViewById(R.id.user_clz);
        userpl = view.findViewById(R.id.user_pl);
        usersz = view.findViewById(R.id.user_sz);
        userNameView = view.findViewById(R.id.userName);
        imageView = view.findViewById(R.id.user_img);

        // Initial header fill, done with the same rules onActivityResult applies later.
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        uid = sp.getString("uid", "");
        userName = sp.getString("userName", "");
        pic = sp.getString("pic", "");
        if (!"".equals(uid)) {
            userNameView.setText(userName);
        } else {
            userNameView.setText("立即登录，体验更多");
        }
        if (!"".equals(pic)) {
            String url = "http://img.shop.example/top/" + pic + "_200";
            Glide.with(getActivity()).load(url).into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.timg);
        }
        // Handlers are attached only after the fields above are assigned, since they dereference
        // those row views.
        myListener();
        return view;
    }

    /**
     * Every menu row handler checks login at click time and then launches either a web page or the
     * login screen.
     */
    private void myListener() {
        //会员信息

        usertop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads uid from preferences on every click instead of trusting the field, so a
                // login made elsewhere is picked up.
                SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                uid = sp.getString("uid", "");
                if (!"".equals(uid)) {

                    // ViewActivity receives the page address under "curl" and the toolbar title
                    // under "ctitle".
                    Intent intent = new Intent(getActivity(), ViewActivity.class);
                    Bundle bundle = new Bundle();
                    String curl = "http://m.shop.example/main.html?url=L1VzZXIvQmFzZS91c2VyQWRk";
                    String title = "个人信息";
                    bundle.putCharSequence("curl", curl);
                    bundle.putCharSequence("ctitle", title);
                    intent.putExtras(bundle);
                    // The profile page uses the refresh code, so profile edits that return
                    // RESULT_OK update the header name and avatar.
                    startActivityForResult(intent, REFRESH_USER_REQUEST);
                } else {
                    // Sending logged-out users to login with the refresh code makes a successful
                    // login redraw the header.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REFRESH_USER_REQUEST);
                }
            }
        });
        //跳转关注
        usersc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                uid = sp.getString("uid", "");
                if (!"".equals(uid)) {
                    Intent intent = new Intent(getActivity(), ViewActivity.class);
                    Bundle bundle = new Bundle();
                    String curl = "http://m.shop.example/main.html?url=L1VzZXIvQ29sbGVjdGlvbi9uZXdzTGlzdA==";
                    String title = "我的关注";
                    bundle.putCharSequence("curl", curl);
                    bundle.putCharSequence("ctitle", title);
                    intent.putExtras(bundle);
                    // Request code 2 returns to this fragment without triggering a header refresh.
                    startActivityForResult(intent, REFRESH_USER_REQUEST + 1);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REFRESH_USER_REQUEST);
                }

            }
        });
        //跳转购物车
        usergwc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                uid = sp.getString("uid", "");
                if (!"".equals(uid)) {
                    Intent intent = new Intent(getActivity(), ViewActivity.class);
                    Bundle bundle = new Bundle();
                    String curl = "http://m.shop.example/main.html?url=L1VzZXIvQ29sbGVjdGlvbi9zaG9wTGlzdA==";
                    String title = "购物车";
                    bundle.putCharSequence("curl", curl);
                    bundle.putCharSequence("ctitle", title);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REFRESH_USER_REQUEST + 1);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REFRESH_USER_REQUEST);
                }

            }
        });
        //跳转菜篮子
        userclz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                uid = sp.getString("uid", "");
                if (!"".equals(uid)) {
                    Intent intent = new Intent(getActivity(), ViewActivity.class);
                    Bundle bundle = new Bundle();
                    String curl = "http://m.shop.example/main.html?url=L1VzZXIvQ29sbGVjdGlvbi9jb29rTGlzdA==";
                    String title = "菜篮子";
                    bundle.putCharSequence("curl", curl);
                    bundle.putCharSequence("ctitle", title);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REFRESH_USER_REQUEST + 1);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REFRESH_USER_REQUEST);
                }

            }
        });
        //跳转评价记录
        userpl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                uid = sp.getString("uid", "");
                if (!"".equals(uid)) {
                    Intent intent = new Intent(getActivity(), ViewActivity.class);
                    Bundle bundle = new Bundle();
                    String curl = "http://m.shop.example/main.html?url=L1VzZXIvQmFzZS9yZXBseQ==";
                    String title = "评价记录";
                    bundle.putCharSequence("curl", curl);
                    bundle.putCharSequence("ctitle", title);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REFRESH_USER_REQUEST + 1);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REFRESH_USER_REQUEST);
                }

            }
        });
        //跳转设置
        usersz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings opens whether or not a user is logged in, and its RESULT_OK triggers a
                // header refresh.
                Intent intent = new Intent(getActivity(), UserSzActivity.class);
                startActivityForResult(intent, REFRESH_USER_REQUEST);
            }
        });
    }

}
