/*
 * Runs a password reset through three taps, the captcha image, the send-code button and the reset
 * button, each routed by onClick. fetchCaptcha downloads a captcha image on an OkHttp worker
 * thread, hands the bitmap to the main thread through captchaHandler and keeps the session cookie.
 * requestSmsCode comes after it: it sends the typed captcha with that cookie and, on success,
 * starts a countdown thread that drives the button through countdownHandler. resetPassword then
 * posts the phone number and new password, encoded in Base64 as phone:password, together with the
 * SMS code.
 */
package com.zaldator.flexiblespace.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.utils.Base64Utils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.my_roundcornerimageview.RoundedImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.List;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText captchaInput;
	private EditText phoneInput;
	private EditText codeInput;
	private EditText passwordInput;
	private Button sendCodeButton;
	private RoundedImageView captchaImage;
	/**
	 * fetchCaptcha writes this on the OkHttp worker thread, and captchaHandler reads it on the
	 * main thread; onDestroy recycles it.
	 */
	private Bitmap captchaBitmap;
	/**
	 * This stays empty until a captcha reply arrives, so requestSmsCode sends an empty cookie
	 * header if no captcha was loaded.
	 */
	private String sessionCookie = "";
	/**
	 * The thread in startCountdown counts this down, and each value is sent to countdownHandler as
	 * msg.what.
	 */
	private int countdownSeconds;

	/**
	 * OkHttp's enqueue callback runs off the main thread, so the decoded captcha is shown here
	 * when a message with what set to 1 arrives.
	 */
	private Handler captchaHandler = new Handler() {
		@Override
		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				captchaImage.setImageBitmap(captchaBitmap);
			}

		}
	};

	Timer countdownTimer = new Timer();

	/**
	 * Reads msg.what, the value the thread sent. At 0 it restores the button; any other value
	 * keeps it disabled and shows the remaining seconds.
	 */
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				sendCodeButton.setEnabled(true);
				sendCodeButton.setText("获取验证码");
				sendCodeButton.setBackgroundResource(R.drawable.authod_back_selector);
				sendCodeButton.setTextColor(Color.WHITE);
				countdownTimer.cancel();
			} else {
				// The button stays disabled while the count runs, so the user cannot start a
				// second request and a second countdown thread.
				sendCodeButton.setEnabled(false);
				sendCodeButton.setText("正在获取" + msg.what + "s");
				sendCodeButton.setBackgroundResource(R.drawable.authod_back_selector2);
				sendCodeButton.setTextColor(Color.WHITE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initViews();
	}

	private void initViews() {
		captchaImage = (RoundedImageView) findViewById(R.id.bt_send_authod1);
		captchaImage.setOnClickListener(this);
		captchaInput = (EditText) findViewById(R.id.et_reg_authod1);

		ImageView leftIconView = (ImageView) findViewById(R.id.iv_left);
		leftIconView.setVisibility(View.VISIBLE);
		leftIconView.setOnClickListener(this);
		TextView pageTitle = (TextView) findViewById(R.id.tv_title);
		pageTitle.setText("找回密码");
		phoneInput = (EditText) findViewById(R.id.et_for_phone);
		codeInput = (EditText) findViewById(R.id.et_for_authod);
		passwordInput = (EditText) findViewById(R.id.et_for_pwd);
		sendCodeButton = (Button) findViewById(R.id.bt_for_authod);
		sendCodeButton.setOnClickListener(this);
		Button resetButton = (Button) findViewById(R.id.bt_for_modify);
		resetButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.bt_send_authod1:
				fetchCaptcha();
				break;
			case R.id.bt_for_authod:
				requestSmsCode();
				break;
			case R.id.bt_for_modify:
				resetPassword();
				break;
		}
	}

	private void fetchCaptcha() {
		// The phone number is checked before the captcha is fetched; an empty or invalid number
		// shows a toast and sends nothing.
		if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
			ToastUtils.showToast(this, "请输入您的手机号！");
			return;
		}
		if (!isValidPhone(phoneInput.getText().toString().trim())) {
			ToastUtils.showToast(this, "请检查手机号格式！");
			return;
		}
		// The plain OkHttp call gives access to the raw image bytes and to the Set-Cookie headers
		// read below. A failure is ignored and leaves the old image and cookie in place.
		Request request = new Request.Builder().url(URLContants.GETVCODE_ATTACK).build();
		OkHttpClient okHttpClient = new OkHttpClient();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				byte[] bytes = response.body().bytes();
				captchaBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				captchaHandler.sendEmptyMessage(1);
				List<String> cookies = response.headers().values("Set-Cookie");
				String cookie = cookies.isEmpty() ? "" : cookies.get(0);
				// Keeps the first cookie up to its first ';', so "JSESSIONID=abc; Path=/" becomes
				// "JSESSIONID=abc". requestSmsCode sends it back so the SMS request carries the
				// captcha's session; without a cookie it sends an empty one.
				sessionCookie = cookie.split(";")[0];
			}
		});

	}

	private void resetPassword() {
		if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
			ToastUtils.showToast(this, "请输入手机验证码！");
			return;
		}
		if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
			ToastUtils.showToast(this, "请输入密码！");
			return;
		}
		// The length is counted after trimming, so at least six characters must remain once
		// surrounding spaces are removed; the trimmed password is what gets encoded.
		if (passwordInput.getText().toString().trim().length() < 6) {
			ToastUtils.showToast(this, "请输入至少6位密码！");
			return;
		}
		if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
			ToastUtils.showToast(this, "请输入您的手机号！");
			return;
		}
		if (!isValidPhone(phoneInput.getText().toString().trim())) {
			ToastUtils.showToast(this, "手机号格式不对！");
			return;
		}
		String account = phoneInput.getText().toString().trim();
		String pwd = passwordInput.getText().toString().trim();
		// For example, phone p and password q become the Base64 of "p:q", which is sent as user
		// along with the SMS code.
		String user = Base64Utils.encode(account + ":" + pwd);
		OkHttpUtils.post()
				.url(URLContants.MPWD)
				.addParams("user", user)
				.addParams("code", codeInput.getText().toString().trim())
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}

			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				if (response != null) {
					com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(response);
					// Only states 0, 1 and 6 are handled. State 0 shows the server message and
					// closes the screen; any other state leaves the screen open and shows no
					// toast.
					if (jsonObject.getString("state").equals("0")) {
						ToastUtils.showToast(ForgetPwdActivity.this, jsonObject.getString("msg"));
						finish();
					} else if (jsonObject.getString("state").equals("1")) {
						ToastUtils.showToast(ForgetPwdActivity.this, "修改失败，请重试！");
					} else if (jsonObject.getString("state").equals("6")) {
						ToastUtils.showToast(ForgetPwdActivity.this, "验证码不正确！");
					}

				}
			}
		});
	}

	private void requestSmsCode() {
		if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
			ToastUtils.showToast(this, "请输入您的手机号！");
			return;
		}
		if (!isValidPhone(phoneInput.getText().toString().trim())) {
			ToastUtils.showToast(this, "手机号格式不对！");
			return;
		}

		// Emptiness is tested on the trimmed captcha, but the length is tested on the raw text,
		// which must be exactly four characters; the trimmed value is what gets sent.
		if (TextUtils.isEmpty(captchaInput.getText().toString().trim()) || captchaInput.getText().toString().length() != 4) {
			ToastUtils.showToast(this, "请输入验证码！");
			return;
		}

		OkHttpUtils.post()
				.url(URLContants.GETVCODE)
				.addParams("codecaptcha", captchaInput.getText().toString().trim())
				.addParams("mobile", phoneInput.getText().toString().trim())
				.addParams("type", "findpwd")
				.addHeader("cookie", sessionCookie)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}

			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				if (response != null) {
					com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(response);
					// The countdown starts only on state 0, but the server's msg is shown whatever
					// the state.
					if (jsonObject.getString("state").equals("0")) {
						startCountdown();
					}
					ToastUtils.showToast(ForgetPwdActivity.this, jsonObject.getString("msg"));
				}
			}
		});
	}

	private void startCountdown() {
		// The thread sends the current value, then decrements and sleeps 1 s. Messages go 99, 98 …
		// 0, about 99 seconds, and the loop stops after sending 0 or once the screen is finishing.
		countdownSeconds = 99;
		// countdownSeconds is a field changed by this thread. An interrupt during sleep is
		// swallowed, and the loop carries on.
		new Thread(new Runnable() {
			@Override
			public void run() {
				do {
					try {
						countdownHandler.sendEmptyMessage(countdownSeconds);
						if (countdownSeconds <= 0) {
							break;
						}
						countdownSeconds--;
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				} while (!isFinishing());

			}
		}).start();
	}

	/**
	 * 判断手机号
	 */
	public static boolean isValidPhone(String phone) {
		// A valid number is exactly eleven digits, starting with 1 and with a second digit of 3,
		// 4, 5, 7 or 8; a number whose second digit is 6 fails.
		if (TextUtils.isEmpty(phone)) return false;
		else return phone.matches("[1][34578]\\d{9}");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is released once the screen is gone. Clearing both handlers drops any queued
		// captcha or countdown message, and the countdown thread stops at its next isFinishing
		// check.
		if (captchaBitmap != null) {
			captchaBitmap.recycle();
			captchaBitmap = null;
		}
		countdownTimer.cancel();
		if (countdownHandler != null) {
			countdownHandler.removeCallbacksAndMessages(null);
		}
		if (captchaHandler != null) {
			captchaHandler.removeCallbacksAndMessages(null);
		}
	}
}
