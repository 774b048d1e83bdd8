/*
 * Lets a signed-in user enter a customer by name and phone number, and shows three running totals.
 * On open, loadStats fetches the totals for the stored user id. submit validates the fields and
 * sends them in a GET request. When ret_code is "0", submit clears the fields and refills the same
 * three totals from the reply. The details row opens the entry history, and the back icon closes
 * the screen.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.http.HttpCallback;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class LuruActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit, phoneEdit;
    /**
     * subTv shows totalInMember, shenheTv shows totalCross and moneyTv shows totalIncome.
     * loadStats and submit both fill them.
     */
    private TextView subTv, shenheTv, moneyTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luru);
        initView();
        // Called after initView because the callback writes into the TextViews that initView looks
        // up.
        loadStats();
    }

    private void initView() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_left);
        imageView.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        subTv = (TextView) findViewById(R.id.tv_kehu_sub);
        shenheTv = (TextView) findViewById(R.id.tv_kehu_shenhe);
        moneyTv = (TextView) findViewById(R.id.tv_money);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_details);
        relativeLayout.setOnClickListener(this);
        Button button = (Button) findViewById(R.id.btn_commit);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_details:
                CommonUtils.startActivity(LuruActivity.this, LuruHistoryActivity.class, null);
                break;
            case R.id.btn_commit:
                // 提交
                submit();
                break;
        }
    }

    /**
     * 录入客户
     */
    void submit() {
        // The name is not trimmed, so a name made only of spaces passes this check and is sent.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtils.showToast(LuruActivity.this, "请输入客户姓名！");
            return;
        }
        // The phone number is checked only through isPhoneNumber, on untrimmed text, whereas
        // LoginActivity trims before the same check.
        if (!CommonUtils.isPhoneNumber(phoneEdit.getText().toString())) {
            ToastUtils.showToast(LuruActivity.this, "请输入合法的客户手机号！");
            return;
        }

        // Name and phone go as query parameters of a GET request, together with the user id that
        // LoginUtils stored.
        OkHttpUtils.get().url(URLContants.LURU_KEHU)
                .addParams("userid", LoginUtils.getUId(LuruActivity.this))
                .addParams("name", nameEdit.getText().toString())
                .addParams("mobile", phoneEdit.getText().toString())
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            String code = jsonObject.getString("ret_code");
                            // ret_code is read through getString, so both a numeric 0 and the
                            // string "0" in the JSON pass this test.
                            if (code.equals("0")) {
                                // The fields are cleared only on success, so a rejected entry
                                // stays in place and the server's ret_msg is shown instead.
                                ToastUtils.showToast(LuruActivity.this, "录入成功！");
                                nameEdit.setText("");
                                phoneEdit.setText("");

                                // A successful reply carries the refreshed totals as the first
                                // element of "result", the same shape loadStats reads, so the
                                // counters update without a second request.
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                JSONObject jo = (JSONObject) jsonArray.get(0);
                                String totalIncome = jo.getString("totalIncome");
                                String totalCross = jo.getString("totalCross");
                                String totalInMember = jo.getString("totalInMember");
                                subTv.setText(totalInMember);
                                shenheTv.setText(totalCross);
                                moneyTv.setText(totalIncome);

                            } else ToastUtils.showToast(LuruActivity.this, jsonObject.getString("ret_msg"));
                        }

                    }
                });

    }

    /**
     * 录入客户统计
     */
    void loadStats() {
        OkHttpUtils.get().url(URLContants.LURU_KEHU_NUM)
                .addParams("userid", LoginUtils.getUId(LuruActivity.this))
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            String code = jsonObject.getString("ret_code");
                            // Any other code is ignored here with no message, leaving the totals
                            // as the layout set them.
                            if (code.equals("0")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                JSONObject jo = (JSONObject) jsonArray.get(0);
                                String totalIncome = jo.getString("totalIncome");
                                String totalCross = jo.getString("totalCross");
                                String totalInMember = jo.getString("totalInMember");
                                subTv.setText(totalInMember);
                                shenheTv.setText(totalCross);
                                moneyTv.setText(totalIncome);
                            }
                        }

                    }
                });
    }
}
