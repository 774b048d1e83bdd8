/*
 * Books the user at one community store. onCreate reads the store id from the launching intent's
 * extras and then builds the screen in initViews, which sets up the back icon, the title, the name
 * and phone fields and the order button. The button first checks for a network and only then calls
 * submitOrder. submitOrder validates the trimmed inputs in a fixed order and posts uid, device id,
 * name, mobile and the store id while a loading dialog is shown. On state "0" the returned result
 * goes to AppointmentActivity as "orderid" and this screen closes.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.NetworkUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 在指定社区店预约
 */
public class YuYueActivity extends BaseActivity {
    /**
     * Comes from the "shequ_id" extra and is sent as community_id. It stays null when the activity
     * is started without extras.
     */
    private String shequId;
    /**
     * Both fields are read again at submit time, so edits made after the phone prefill are what
     * gets sent.
     */
    private EditText nameEdit, phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuyue);
        Bundle bundle = getIntent().getExtras();
        // Missing extras leave shequId null instead of throwing.
        if (bundle != null) {
            shequId = bundle.getString("shequ_id");
        }
        // Must run after setContentView, because every view it looks up by id belongs to that
        // layout.
        initViews();
    }

    private void initViews() {
        ImageView leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("预约");
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        //已登录则填入手机号
        if (LoginUtils.isLogin(this)) {
            // Only a prefill: the user can overwrite it, and the value is validated again on
            // submit like any typed number.
            phoneEdit.setText(LoginUtils.getPhone(this));
        }
        Button orderButton = (Button) findViewById(R.id.bt_order);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查网络
                if (!NetworkUtils.isNetworkAvailable(YuYueActivity.this)) {
                    ToastUtils.showToast(YuYueActivity.this, R.string.net_no_internet);
                    return;
                }
                submitOrder();
            }
        });
    }

    /**
     * 提交预约信息
     */
    private void submitOrder() {
        // Because of the trim, a name made only of spaces counts as empty and fails the first
        // check.
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // Only the first failing check is reported and nothing is sent. For example, name "  "
        // with phone "abc" shows just the empty-name toast.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "请输入您的名字");
        } else if (CommonUtils.containsEmoji(name)) {
            ToastUtils.showToast(this, "姓名不能含有表情符号！");
        } else if (CommonUtils.containsSpecialChars(name)) {
            ToastUtils.showToast(this, "姓名不能含有特殊符号！");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "请输入您的手机号");
        } else if (!CommonUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast(this, "手机号格式不对！");
        } else {
            // The dialog is closed on both the error path and the response path, so the user can
            // press the button again afterwards.
            LoadingDialog.showDialog(this, "正在提交..");
            OkHttpUtils.post()
                    .url(URLContants.RESERVATION)
                    .addParams("uid", LoginUtils.getUId(this))
                    .addParams("deviceidentification", LoginUtils.getPhoneID(this))
                    .addParams("name", name)
                    .addParams("mobile", phone)
                    .addParams("community_id", shequId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The base class only logs the exception, so a network failure shows
                            // nothing to the user beyond the dialog closing.
                            super.onError(call, e, id);
                            LoadingDialog.dismiss(YuYueActivity.this);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            LoadingDialog.dismiss(YuYueActivity.this);
                            // A null body is ignored silently once the dialog is gone.
                            if (response != null) {
                                JSONObject jsonObject = JSON.parseObject(response);
                                // Only the exact string "0" counts as success. Any other state
                                // keeps the form open with a retry toast.
                                if (jsonObject.getString("state").equals("0")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderid", jsonObject.getString("result"));
                                    CommonUtils.startActivity(YuYueActivity.this, AppointmentActivity.class, bundle);
                                    // Finishing here means going back from the appointment screen
                                    // does not return to this filled form.
                                    finish();
                                } else {
                                    ToastUtils.showToast(YuYueActivity.this, "预约失败，请重试！");
                                }
                            }
                        }
                    });
        }
    }
}
