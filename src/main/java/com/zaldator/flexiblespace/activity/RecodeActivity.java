/*
 * Lets a new user enter an invite code before reaching the main screen. The device id comes from
 * the "deviceid" extra. Tapping the experience image posts that id with the trimmed code to
 * URLContants.USERECODE. A response whose "state" is "0" opens MainActivity, and any other state
 * shows the server's "msg" and keeps the form. Tapping skip opens MainActivity with no request. On
 * both routes to MainActivity this activity finishes, so back does not return here.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.flexiblespace.MainActivity;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class RecodeActivity extends BaseActivity {
	private EditText inviteCodeEdit;
	private ImageView experienceImage;
	private TextView skipView;
	private String deviceId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN pans the window instead of resizing it, which keeps the code field visible
		// above the soft keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_recode);
		Bundle extras = getIntent().getExtras();
		if (extras!=null) {
			deviceId = extras.getString("deviceid");
		}
		initViews();
	}

	private void initViews() {
		inviteCodeEdit = (EditText) findViewById(R.id.et_recode);
		experienceImage = (ImageView) findViewById(R.id.iv_experience);
		experienceImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitInviteCode();
			}
		});
		skipView = (TextView) findViewById(R.id.tv_skip);
		skipView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.startActivity(RecodeActivity.this, MainActivity.class, null);
				finish();
			}
		});
	}

	/**
	 * 提交邀请码
	 */
	private void submitInviteCode() {
		// Blank or whitespace-only input stops here with a toast, and no request is sent.
		if (TextUtils.isEmpty(inviteCodeEdit.getText().toString().trim())) {
			ToastUtils.showToast(this, "推荐码不能为空！");
			return;
		}
		OkHttpUtils.post().url(URLContants.USERECODE).addParams("device", deviceId).addParams("remdnum", inviteCodeEdit.getText().toString().trim()).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);

			}

			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				// A null response is ignored, and onError only runs the base callback, so the user
				// stays on this screen in both cases.
				if (response!=null) {
					JSONObject jsonObject = JSON.parseObject(response);
					// The state is compared as a string, so "0" is the only value that leads on to
					// MainActivity.
					if (jsonObject.getString("state").equals("0")) {
						CommonUtils.startActivity(RecodeActivity.this, MainActivity.class, null);
						finish();
					}else {
						ToastUtils.showToast(RecodeActivity.this, jsonObject.getString("msg"));
					}
				}
			}
		});

	}
}
