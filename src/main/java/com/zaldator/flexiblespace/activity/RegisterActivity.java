/*
 * Registers a new account with a phone number and password, gated by an image captcha and an SMS
 * code. fetchCaptcha downloads the captcha on an OkHttp worker thread, keeps the decoded bitmap
 * and the first Set-Cookie value, and posts message 1 so captchaHandler shows the image on the
 * main thread. sendSmsCode sends the typed captcha with that saved cookie. On success it starts a
 * countdown thread that posts the seconds left to handler, which locks the send button until 0
 * unlocks it. register posts the encoded credentials with both codes, stores the returned user
 * info and opens MainActivity. onDestroy frees the bitmap and clears both handlers' queues.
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

import com.zaldator.flexiblespace.MainActivity;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.bean.UserInfoMsg;
import com.zaldator.flexiblespace.jpush.JPushAlias;
import com.zaldator.flexiblespace.utils.Base64Utils;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.my_roundcornerimageview.RoundedImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.List;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEdit;
	private EditText passwordEdit;
	private RoundedImageView captchaImage;
	private EditText captchaEdit;
	private Bitmap captchaBitmap;
	private EditText smsCodeEdit;
	private Button sendCodeButton;
	/**
	 * Starts as the empty string, so sendSmsCode always has a non-null header value even before
	 * any captcha fetch. fetchCaptcha overwrites it from a worker thread.
	 */
	private String sessionCookie = "";
	/**
	 * Made without an explicit Looper, so it binds to the thread building the activity, the main
	 * thread, and handleMessage may touch views.
	 */
	private Handler captchaHandler = new Handler(){
		@Override
		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
		public void handleMessage(Message msg) {
			// fetchCaptcha sends only what 1, right after replacing captchaBitmap.
			if (msg.what==1) {
				captchaImage.setImageBitmap(captchaBitmap);
			}
		};
	};
	/*===========时间进度===============*/
	private int secondsLeft;//当前秒数
	/**
	 * The countdown ticks come from the thread in startCountdown. This timer is cancelled when the
	 * count reaches 0 and again in onDestroy.
	 */
	Timer timer = new Timer();
	/**
	 * msg.what carries the seconds left. Any nonzero value shows "正在获取...Ns" on a disabled button
	 * with the second background. 0 re-enables the button and restores its label and normal
	 * background.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				sendCodeButton.setEnabled(true);
				sendCodeButton.setText("获取验证码");
				sendCodeButton.setBackgroundResource(R.drawable.authod_back_selector);
				sendCodeButton.setTextColor(Color.WHITE);
				timer.cancel();
			} else {
				sendCodeButton.setEnabled(false);
				sendCodeButton.setText("正在获取..." + msg.what + "s");
				sendCodeButton.setBackgroundResource(R.drawable.authod_back_selector2);
				sendCodeButton.setTextColor(Color.WHITE);

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reginster);
		initViews();
	}

	private void initViews() {
		captchaImage = (RoundedImageView) findViewById(R.id.bt_send_authod1);
		captchaImage.setOnClickListener(this);

		ImageView leftIcon = (ImageView) findViewById(R.id.iv_left);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("用户注册");

		sendCodeButton = (Button) findViewById(R.id.bt_send_authod);
		sendCodeButton.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.et_reg_phone);
		passwordEdit = (EditText) findViewById(R.id.et_reg_pwd);
		smsCodeEdit = (EditText) findViewById(R.id.et_reg_authod);
		captchaEdit = (EditText) findViewById(R.id.et_reg_authod1);
		Button registerButton = (Button) findViewById(R.id.bt_regin);
		registerButton.setOnClickListener(this);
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
			case R.id.bt_send_authod:
				sendSmsCode();
				break;
			case R.id.bt_regin:
				register();
				break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void fetchCaptcha() {
		// Before requesting the image, fetchCaptcha needs a valid phone and a non-empty password.
		// The six-character length check runs only in register.
		if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
			ToastUtils.showToast(this, "请输入您的手机号！");
			return;
		}
		if (!isValidPhone(phoneEdit.getText().toString().trim())) {
			ToastUtils.showToast(this, "请检查手机号格式！");
			return;
		}
		if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
			ToastUtils.showToast(this, "请输入您的密码！");
			return;
		}
		// A plain OkHttpClient call is used here, so the raw image bytes and the response headers
		// are both available.
		Request request = new Request.Builder().url(URLContants.GETVCODE_ATTACK).build();
		Call call = new OkHttpClient().newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Runs on OkHttp's worker thread. The bitmap is decoded here and shown through
				// captchaHandler instead of from this thread.
				byte[] bytes = response.body().bytes();
				captchaBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				captchaHandler.sendEmptyMessage(1);
				List<String> header = response.headers().values("Set-Cookie");
				// With no Set-Cookie header the cookie becomes empty. Otherwise only the part
				// before the first ";" is kept, e.g. "SID=abc; Path=/" gives "SID=abc".
				String session = header.isEmpty() ? "" : header.get(0);
				sessionCookie = session.split(";")[0];
			}
		});

	}

	/**
	 * 注册
	 */
	private void register() {
		if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
			ToastUtils.showToast(this, "请输入您的手机号！");
			return;
		}
		if (!isValidPhone(phoneEdit.getText().toString().trim())) {
			ToastUtils.showToast(this, "请检查手机号格式！");
			return;
		}
		if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
			ToastUtils.showToast(this, "请输入您的密码！");
			return;
		}
		// The checks run in order: phone, format, password, length, captcha, SMS code. The first
		// failure toasts and returns. A password "12345" stops here, while "123456" passes.
		if (passwordEdit.getText().toString().trim().length()<6) {
			ToastUtils.showToast(this, "请输入至少6位密码！");
			return;
		}
		if (TextUtils.isEmpty(captchaEdit.getText().toString().trim())) {
			ToastUtils.showToast(this, "请输入验证码！");
			return;
		}
		if (TextUtils.isEmpty(smsCodeEdit.getText().toString().trim())) {
			ToastUtils.showToast(this, "请输入手机验证码！");
			return;
		}
		// Phone and password are joined with ":" and Base64-encoded into the single "user"
		// parameter. The SMS code goes as "code" and the image captcha as "Code", two names that
		// differ only by case.
		String user = Base64Utils.encode(phoneEdit.getText().toString().trim() + ":" + passwordEdit.getText().toString().trim());
		OkHttpUtils.post().url(URLContants.REGISTER).addParams("user", user).addParams("code", smsCodeEdit.getText().toString().trim()).addParams("Code", captchaEdit.getText().toString().trim()).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);

			}

			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				if (response != null) {
					JSONObject jsonObject = JSON.parseObject(response);
					// "0" stores the parsed result as the logged-in user, sets the push alias to
					// the phone number and replaces this screen with MainActivity. "1" and "6"
					// each get a toast, and other states show nothing.
					if (jsonObject.getString("state").equals("0")) {
						UserInfoMsg userInfoMsg = JSON.parseObject(jsonObject.getString("result"), UserInfoMsg.class);
						LoginUtils.saveUserinfos(RegisterActivity.this, userInfoMsg);
						JPushAlias.setAlias(phoneEdit.getText().toString().trim());
						CommonUtils.startActivity(RegisterActivity.this, MainActivity.class, null);
						finish();
					} else if (jsonObject.getString("state").equals("1")) {
						ToastUtils.showToast(RegisterActivity.this, "注册失败，请重试！");
					} else if (jsonObject.getString("state").equals("6")) {
						ToastUtils.showToast(RegisterActivity.this, "手机验证码不正确！");
					}
				}
			}
		});
	}

	/**
	 * 发送手机验证码
	 */
	private void sendSmsCode() {
		if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
			ToastUtils.showToast(this,"请输入您的手机号！");
			return;
		}
		if (!isValidPhone(phoneEdit.getText().toString().trim())) {
			ToastUtils.showToast(this, "手机号格式不对！");
			return;
		}
		// The length test uses the untrimmed text, so it must be exactly four characters: "ab12"
		// passes, while "ab12 " fails even though it is four once trimmed.
		if (TextUtils.isEmpty(captchaEdit.getText().toString().trim()) || captchaEdit.getText().toString().length() != 4) {
			ToastUtils.showToast(this, "请输入验证码！");
			return;
		}
		// The cookie saved by fetchCaptcha goes in the "cookie" header. If no captcha has been
		// fetched yet, it is the empty string.
		OkHttpUtils.post().url(URLContants.GETVCODE).addParams("codecaptcha", captchaEdit.getText().toString().trim()).addParams("mobile", phoneEdit.getText().toString().trim()).addParams("type", "regist").addHeader("cookie", sessionCookie).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);

			}

			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				if (response != null) {
					JSONObject jsonObject = JSON.parseObject(response);
					// The server's msg is toasted for every parsed response, including success,
					// where it appears after the countdown has started.
					if (jsonObject.getString("state").equals("0")) {
						startCountdown();
					}
					ToastUtils.showToast(RegisterActivity.this, jsonObject.getString("msg"));
				}
			}
		});

	}

	/**
	 * 开始读秒
	 */
	private void startCountdown() {
		// Starting at 99, the thread posts 99, 98, … 0, one per second, so the button stays locked
		// for about 99 seconds before message 0 re-enables it.
		secondsLeft = 99;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The loop stops early once the activity is finishing, so no new ticks are posted
				// after the screen closes.
				while (!isFinishing()) {
					handler.sendEmptyMessage(secondsLeft);
					if (secondsLeft <= 0) {
						break;
					}
					secondsLeft--;
					try {
						// An interrupt is swallowed, and the loop simply goes on to the next tick
						// sooner.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		}).start();
	}

	/**
	 * 验证是否是电话号码
	 * @param tel
	 * @return 正确true,错误false
	 */
	public static boolean isValidPhone(String tel) {
		// The rule is the same as RecommendFriendActivity.isValidPhone: non-empty, then a full
		// match of eleven digits starting with 1, with a second digit of 3, 4, 5, 7 or 8.
		if (!TextUtils.isEmpty(tel)) {
			String regex = "[1][34578]\\d{9}";
			return tel.matches(regex);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// recycle releases the bitmap's pixel memory, and clearing the field stops it from
		// pointing at a recycled bitmap.
		if (captchaBitmap != null) {
			captchaBitmap.recycle();
			captchaBitmap = null;
		}
		timer.cancel();
		if (handler != null) {
			// removeCallbacksAndMessages(null) drops every message still queued at this point, so
			// pending ticks or captcha updates are not delivered to views after destruction.
			handler.removeCallbacksAndMessages(null);
		}
		if (captchaHandler != null) {
			captchaHandler.removeCallbacksAndMessages(null);
		}
	}
}
