/*
 * Signs a user in with a phone number and password, then sends them on. Input is checked locally
 * in a fixed order: phone present, phone format, password present, at least 6 characters. One POST
 * then sends "phone:password", Base64-encoded, as the "user" parameter. A state of "0" in the JSON
 * reply stores the returned user info, sets the push alias to the phone number, resumes push,
 * opens MainActivity or MyDynamicActivity depending on the "target" extra, and closes this screen.
 * The other known states become toasts, while the register and forgot-password links open their
 * own screens.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zaldator.flexiblespace.MainActivity;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.bean.UserInfoMsg;
import com.zaldator.flexiblespace.http.HttpCallback;
import com.zaldator.flexiblespace.jpush.JPushAlias;
import com.zaldator.flexiblespace.utils.Base64Utils;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.LogUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit, pwdEdit;
    private Button loginButton;
    /**
     * Holds the "acid" extra, which is passed on to MyDynamicActivity when target is not "0".
     */
    private String acid;
    /**
     * "0" means go to MainActivity after login, and any other value means MyDynamicActivity. The
     * default holds only when the intent has no extras at all.
     */
    private String target = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            target = bundle.getString("target");
            acid = bundle.getString("acid");
        }
        initView();
    }

    private void initView() {
        ImageView backView = (ImageView) findViewById(R.id.login_back);
        backView.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_login_phone);
        pwdEdit = (EditText) findViewById(R.id.et_login_pwd);
        loginButton = (Button) findViewById(R.id.bt_login);
        loginButton.setOnClickListener(this);
        TextView registerText = (TextView) findViewById(R.id.tv_register);
        registerText.setOnClickListener(this);
        TextView forgetPwdText = (TextView) findViewById(R.id.tv_forpwd);
        forgetPwdText.setOnClickListener(this);
        // Each field gets its own watcher, but every watcher reads both fields, so a change in
        // either one re-evaluates the pair.
        phoneEdit.addTextChangedListener(new InputWatcher());
        pwdEdit.addTextChangedListener(new InputWatcher());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.bt_login:
                login();
                break;
            case R.id.tv_register:
                CommonUtils.startActivity(this, RegisterActivity.class, null);
                break;
            case R.id.tv_forpwd:
                CommonUtils.startActivity(this, ForgetPwdActivity.class, null);
                break;
        }
    }

    /**
     * 编辑框监听内部函数类
     */
    class InputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Only the button's colours change here. The button stays clickable either way, and
         * login() runs its own checks.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses untrimmed text, so a field holding only spaces counts as filled here, while
            // login() trims it and rejects it as empty.
            if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && !TextUtils.isEmpty(pwdEdit.getText().toString())) {
                loginButton.setBackgroundColor(getResources().getColor(R.color.blue_54babb));
                // The text colour is the same in both branches, so only the background tells the
                // two states apart.
                loginButton.setTextColor(getResources().getColor(R.color.white_dddddd));
            } else {
                loginButton.setBackgroundColor(getResources().getColor(R.color.white_cecece));
                loginButton.setTextColor(getResources().getColor(R.color.white_dddddd));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    /**
     * 登录
     */
    private void login() {
        String name = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(LoginActivity.this, "请输入您的手机号！");
            return;
        }
        if (!CommonUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
            ToastUtils.showToast(LoginActivity.this, "手机号格式不对！");
            return;
        }
        String userPwd = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userPwd)) {
            ToastUtils.showToast(LoginActivity.this, "请输入您的密码！");
            return;
        }
        // Length is counted after trimming, so "abc12 " with a trailing space counts as 5
        // characters and is rejected.
        if (pwdEdit.getText().toString().trim().length() < 6) {
            ToastUtils.showToast(LoginActivity.this, "请输入至少6位密码！");
            return;
        }
        // Example: phone 13800000000 and password abc123 are joined as "13800000000:abc123" before
        // encoding. The same encoded string is later passed as the analytics sign-in profile ID.
        final String encoded = Base64Utils.encode(phoneEdit.getText().toString().trim() + ":" + pwdEdit.getText().toString().trim());
        OkHttpUtils.post().url(URLContants.LOGIN).addParams("user", encoded).build().execute(new HttpCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (response != null) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    final String state = jsonObject.getString("state");
                    // Only states "0" to "3" are handled. Any other state leaves the screen as it
                    // is, with no message.
                    if (state.equals("0")) {
                        // 友盟统计
                        MobclickAgent.onProfileSignIn(encoded);
                        UserInfoMsg userInfoMsg = JSON.parseObject(jsonObject.getString("result"), UserInfoMsg.class);
                        // The parsed "result" object is stored through LoginUtils before the push
                        // alias is set and before any new screen starts.
                        LoginUtils.saveUserinfos(LoginActivity.this, userInfoMsg);
                        // 将用户电话号码设置为极光别名
                        JPushAlias.setAlias(phoneEdit.getText().toString().trim());
                        // 恢复推送
                        JPushInterface.resumePush(getApplicationContext());
                        LogUtils.log("LoginActivity", "--设置别名成功");

                        if (target.equals("0")) {
                            CommonUtils.startActivity(LoginActivity.this, MainActivity.class, null);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("acid", acid);
                            // The value 2 is passed through under "orderstate" unchanged. Only
                            // MyDynamicActivity gives it meaning.
                            bundle.putInt("orderstate", 2);
                            CommonUtils.startActivity(LoginActivity.this, MyDynamicActivity.class, bundle);
                        }
                        // Runs in both branches, so pressing back on the next screen does not
                        // return to the login form.
                        finish();
                    } else if (state.equals("2")) {
                        ToastUtils.showToast(LoginActivity.this, "账号不可用(被禁用）！");
                    } else if (state.equals("3")) {
                        ToastUtils.showToast(LoginActivity.this, "账号不可用(身份无权限）！");
                    } else if (state.equals("1")) {
                        ToastUtils.showToast(LoginActivity.this, "账号或密码不正确！");
                    }
                }
            }
        });
    }
}
