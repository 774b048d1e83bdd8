/*
 * Lets the user score and review an order. onCreate takes the order id from the "acid" extra and
 * wires the back arrow and commit button. On commit, submitEvaluation requires at least one star
 * and non-empty trimmed text, showing a toast and stopping otherwise. It then posts the user id,
 * order id, whole-number score and text to URLContants.EVALUATION. A reply with state "0" opens
 * CommitFinishActivity with the same acid and closes this screen; any other state shows a failure
 * toast.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 订单评价界面
 */
public class EvaluationActivity extends BaseActivity {
    private String acid;
    private RatingBar scoreBar;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            acid = bundle.getString("acid");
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
        titleView.setText("评价");
        scoreBar = (RatingBar) findViewById(R.id.rb_score);
        contentEdit = (EditText) findViewById(R.id.et_content);
        Button commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluation();
            }
        });
    }

    /**
     * 提交评价
     */
    private void submitEvaluation() {
        // Ratings below 1, including the unset 0, are refused.
        if (scoreBar.getRating() < 1) {
            ToastUtils.showToast(this, "请为本次装修评分！");
            return;
        }
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastUtils.showToast(this, "请输入评价内容！");
            return;
        }
        // The rating is cast to int, so a fractional rating such as 3.5 would be sent as score 3.
        // The content is trimmed again so the server gets the same text that passed the empty
        // check.
        OkHttpUtils.post().url(URLContants.EVALUATION)
                .addParams("uid", LoginUtils.getUId(this))
                .addParams("acid", acid)
                .addParams("score", "" + (int) scoreBar.getRating())
                .addParams("content", contentEdit.getText().toString().trim())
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
                        Bundle bundle = new Bundle();
                        bundle.putString("acid", acid);
                        CommonUtils.startActivity(EvaluationActivity.this, CommitFinishActivity.class, bundle);
                        // finish follows the start, so going back from the finish screen skips
                        // this form.
                        finish();
                    } else {
                        ToastUtils.showToast(EvaluationActivity.this, "评价失败，请重试！");
                    }
                }
            }
        });
    }
}
