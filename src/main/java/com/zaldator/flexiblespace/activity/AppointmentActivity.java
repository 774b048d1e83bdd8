/*
 * Shows the result of a successful appointment for one order. onCreate reads the order id from the
 * "orderid" extra, sets up the back arrow, title and text views, then posts that id to
 * URLContants.APPOINTMENT_SUCCESS. When the reply has state "0", its result object is parsed into
 * AppointmentSuccessBean, whose images, texts, phone number and deposit fill the views. The phone
 * view also acts as a button: tapping it hands its current text to CommonUtils.dialPhone.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.bean.AppointmentSuccessBean;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 预约成功界面
 */
public class AppointmentActivity extends BaseActivity {
    /**
     * Null when the activity was started without extras.
     */
    private String orderId;
    private ImageView bgImage, topImage;
    private TextView topText, bodyText, underText, telText, priceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("orderid");
        }
        // Views must be found before the request is sent, because the response callback writes
        // into these fields.
        initViews();
        loadSuccessInfo();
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
        titleView.setText("预约成功");
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        topImage = (ImageView) findViewById(R.id.iv_top);
        topText = (TextView) findViewById(R.id.tv_top);
        bodyText = (TextView) findViewById(R.id.tv_body);
        underText = (TextView) findViewById(R.id.tv_under);
        priceText = (TextView) findViewById(R.id.tv_price);
        telText = (TextView) findViewById(R.id.tv_tel);
        telText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read at tap time, so before the response arrives this passes
                // whatever text the layout gave the view.
                CommonUtils.dialPhone(AppointmentActivity.this, telText.getText().toString());
            }
        });
    }

    /**
     * 获取预约成功界面的数据
     */
    private void loadSuccessInfo() {
        OkHttpUtils.post().url(URLContants.APPOINTMENT_SUCCESS).addParams("orderid", orderId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                // Only a reply whose state is "0" changes the screen; any other state leaves the
                // views as laid out.
                if (response != null) {
                    JSONObject obj = JSON.parseObject(response);
                    if (obj.getString("state").equals("0")) {
                        AppointmentSuccessBean bean = JSON.parseObject(obj.getString("result"), AppointmentSuccessBean.class);
                        ImageLoader.getInstance().displayImage(bean.getBg_img(), bgImage);
                        ImageLoader.getInstance().displayImage(bean.getTop_img(), topImage);
                        topText.setText(bean.getShow_topstr());
                        bodyText.setText(bean.getShow_bodystr());
                        underText.setText(bean.getShow_understr());
                        telText.setText(bean.getShow_tel());
                        // The deposit is wrapped in a prefix and a unit, so a pay_price of 500
                        // reads 定金：500元.
                        priceText.setText("定金：" + bean.getPay_price() + "元");
                    }
                }
            }
        });
    }
}
