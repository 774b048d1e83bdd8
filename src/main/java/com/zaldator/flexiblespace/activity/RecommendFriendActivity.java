/*
 * Collects a friend's name and phone number and submits them as a recommendation. submitRecommend
 * checks the trimmed fields in order: name present, phone present, phone format. It stops at the
 * first failure with a toast. Only when all pass does it post the logged-in user's id, the mobile
 * and the name to URLContants.RETOFRIEND. A state of "0" toasts success and closes the screen, "1"
 * toasts failure and keeps the form, and any other state shows nothing.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class RecommendFriendActivity extends BaseActivity {
	private EditText nameEdit;
	private EditText phoneEdit;
	private Button recommendButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_friend);
		initViews();
	}

	private void initViews() {
		// The back icon just finishes, and whatever was typed is dropped.
		ImageView leftIcon = (ImageView) findViewById(R.id.iv_left);
		leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nameEdit = (EditText) findViewById(R.id.et_name);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		recommendButton = (Button) findViewById(R.id.bt_recommend);
		recommendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRecommend();
			}
		});
	}

	/**
	 * 提交推荐信息
	 */
	private void submitRecommend() {
		if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
			ToastUtils.showToast(this, "请输入您的名字！");
			return;
		}
		if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
			ToastUtils.showToast(this, "请输入您的手机号！");
			return;
		}
		if (!isValidPhone(phoneEdit.getText().toString().trim())) {
			ToastUtils.showToast(this, "手机号格式不对！");
			return;
		}
		// The field values are read and trimmed again at send time, so the request carries the
		// same text that passed validation.
		OkHttpUtils.post().url(URLContants.RETOFRIEND).addParams("uid", LoginUtils.getUId(this)).addParams("mobile", phoneEdit.getText().toString().trim()).addParams("name", nameEdit.getText().toString().trim()).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);

			}

			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				if (response != null) {
					JSONObject jsonObject = JSON.parseObject(response);
					// Other state values fall through both branches silently, and the form stays
					// open.
					if (jsonObject.getString("state").equals("0")) {
						ToastUtils.showToast(RecommendFriendActivity.this, "推荐成功！");
						finish();
					}else if (jsonObject.getString("state").equals("1")) {
						ToastUtils.showToast(RecommendFriendActivity.this, "推荐失败！");
					}
				}
			}
		});
	}

	/**
	 * 验证是否是电话号码
	 * @param tel
	 * @return 正确true,错误false
	 */
	public static boolean isValidPhone(String tel) {
		// Returns false for null or empty input. Otherwise String.matches must match the whole
		// string, not just a part of it.
		if (!TextUtils.isEmpty(tel)) {
			// Eleven digits: a leading 1, a second digit of 3, 4, 5, 7 or 8, then nine more
			// digits. For example "15012345678" passes, "16012345678" fails on the second digit,
			// and "1501234567" fails with only ten digits.
			String regex = "[1][34578]\\d{9}";
			return tel.matches(regex);
		}
		return false;
	}
}
