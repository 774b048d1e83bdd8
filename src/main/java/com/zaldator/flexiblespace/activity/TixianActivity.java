/*
 * Handles a withdrawal to a WeChat or Alipay account, and shares its amount check and request with
 * WithDrawalActivity. onCreate reads the type, account id, name and picture from the extras,
 * titles the screen by type, and shows the usable fund stored under MineFragment.FUND_USEABLE.
 * Pressing the button runs checkAmount on the trimmed amount. When that passes, postTixian sends a
 * form carrying type, account and name, adds the URL, user id and amount, and on state "0"
 * confirms with a toast and finishes the calling activity.
 */
package com.zaldator.flexiblespace.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.fragment.MineFragment;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

/**
 * 提现到微信（type_tixian 1）或支付宝（type_tixian 2）账户
 */
public class TixianActivity extends BaseActivity {
    /**
     * Read from type_tixian. 1 gives the WeChat title; any other value, including the 0 left when
     * extras are missing, gives the Alipay title.
     */
    private int type;
    private String userId, userName;
    private String useableFund;
    private EditText amountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
        Bundle bundle = getIntent().getExtras();
        String userPic = null;
        if (bundle != null) {
            type = bundle.getInt("type_tixian");
            userId = bundle.getString("userId");
            userName = bundle.getString("username");
            userPic = bundle.getString("userpic");
        }
        ImageView leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(type == 1 ? "微信提现" : "支付宝提现");
        ImageLoader.getInstance().displayImage(userPic, (ImageView) findViewById(R.id.civ_head));
        ((TextView) findViewById(R.id.tv_name)).setText(userName);
        // Read once when the screen opens, with "0" passed as the default; the string is kept
        // because checkAmount parses it on each attempt.
        useableFund = (String) SPUtils.get(this, MineFragment.FUND_USEABLE, "0");
        ((TextView) findViewById(R.id.tv_fund)).setText("可提现基金" + useableFund + "元");
        amountEdit = (EditText) findViewById(R.id.et_amount);
        Button tixianButton = (Button) findViewById(R.id.bt_tixian);
        tixianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTixian();
            }
        });
    }

    /**
     * 提交提现申请
     */
    private void submitTixian() {
        String amount = amountEdit.getText().toString().trim();
        if (checkAmount(this, amount, useableFund)) {
            // Only the account fields are added here. The shared postTixian supplies URL, uid and
            // amount, so both withdrawal screens send the same base form.
            postTixian(this, OkHttpUtils.post().addParams("type", "" + type)
                    .addParams("account", userId)
                    .addParams("name", userName), amount);
        }
    }

    /**
     * 金额检查：不为空，不小于1元，不大于可提现基金（银行卡提现也用）
     */
    static boolean checkAmount(Activity activity, String amount, String useableFund) {
        // Checks run in order and only the first failure is shown. With 50 available, "" asks for
        // an amount, "0.5" is below 1, "80" exceeds 50, and "30" passes. The amount string itself
        // is what gets sent, not the parsed number.
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showToast(activity, "请输入提现金额！");
        } else if (Float.parseFloat(amount) < 1.0) {
            ToastUtils.showToast(activity, "提现金额不能小于1元！");
        } else if (Float.parseFloat(amount) > Float.parseFloat(useableFund)) {
            ToastUtils.showToast(activity, "提现金额不能大于可提现基金！");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 提交提现申请（银行卡提现也用），成功后关闭页面
     */
    static void postTixian(final Activity activity, PostFormBuilder builder, String amount) {
        builder.url(URLContants.TIXIAN)
                .addParams("uid", LoginUtils.getUId(activity))
                .addParams("amount", amount)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (response != null) {
                    if (JSON.parseObject(response).getString("state").equals("0")) {
                        ToastUtils.showToast(activity, "提现申请已提交！");
                        // Finishes whichever activity was passed in, so the bank-card screen
                        // closes the same way.
                        activity.finish();
                    } else {
                        ToastUtils.showToast(activity, "提现失败，请重试！");
                    }
                }
            }
        });
    }
}
