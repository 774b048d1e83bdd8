/*
 * Shows the details of one product, identified by a code passed in the launching intent. onCreate
 * reads the code, binds the views, then fetches the product by productNo. On success, the first
 * result entry fills the name, origin, standard, material and description texts; the picture is
 * loaded through ImageLoader and rootLayout is made visible.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.http.StringCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class ProductDetailsActivity extends AppCompatActivity {
    /**
     * Extra key under which the caller passes the product code; productCode stays null if no
     * extras arrive.
     */
    public static final String CODE_PRODUCT = "code_product";

    private String productCode;
    private TextView errorText;
    private RelativeLayout rootLayout;
    private ImageView pictureView;
    private TextView nameText;
    private TextView originText;
    private TextView standardText;
    private TextView materialText;
    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            productCode = bundle.getString(CODE_PRODUCT);
        }
        initViews();
        getData();
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.iv_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        errorText = (TextView) findViewById(R.id.tv_error);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        pictureView = (ImageView) findViewById(R.id.iv_pic);
        nameText = (TextView) findViewById(R.id.tv_name);
        originText = (TextView) findViewById(R.id.tv_zhucai);
        standardText = (TextView) findViewById(R.id.tv_gongyi);
        materialText = (TextView) findViewById(R.id.tv_ruanbao);
        descriptionText = (TextView) findViewById(R.id.tv_chicun);
    }

    /**
     * ret_code "1" shows the requested code in errorText, and "0" fills the views from the first
     * element of result. Any other code, a null response or a network error leaves the screen
     * unchanged.
     */
    public void getData(){
        OkHttpUtils.get().url(URLContants.ERWEI_CODE_INFOS).addParams("productNo",productCode).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Log.e("222","erweima"+response);
                if (response != null){
                    JSONObject object = JSON.parseObject(response);
                    String ret_code = object.getString("ret_code");
                    if (ret_code.equals("1")){
                        errorText.setText(productCode);
                        errorText.setVisibility(View.VISIBLE);
                    }else if (ret_code.equals("0")){
                        JSONArray result = object.getJSONArray("result");
                        JSONObject result0 = (JSONObject) result.get(0);
                        String picture = result0.getString("picture");
                        String name = result0.getString("name");
                        String originPlace = result0.getString("originPlace");
                        String standard = result0.getString("standard");
                        String material = result0.getString("material");
                        String description = result0.getString("description");
                        nameText.setText(name);
                        originText.setText("产地："+originPlace);
                        standardText.setText("规格："+standard);
                        materialText.setText("材质："+material);
                        descriptionText.setText("简介："+description);
                        // ImageLoader loads the picture in the background, so rootLayout becomes
                        // visible without waiting for the image.
                        ImageLoader.getInstance().displayImage(picture,pictureView);
                        rootLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }
}
