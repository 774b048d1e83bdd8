/*
 * Main screen that keeps four tab fragments inside R.id.container and switches between them with a
 * RadioGroup. Each fragment is created the first time its tab is chosen, found by tag after that,
 * and hidden or shown rather than replaced, so it keeps its state. onResume reads the "js"
 * preference, jumps to the order tab when it is non-empty, then removes the key so the jump
 * happens once. Back uses a two-press exit, and a Home press disconnects Udesk and sets its push
 * status for the current user.
 */
package com.zaldator.flexiblespace;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.udesk.UdeskSDKManager;

import com.zaldator.flexiblespace.activity.BaseActivity;
import com.zaldator.flexiblespace.fragment.CaseFragment;
import com.zaldator.flexiblespace.fragment.HostFragment;
import com.zaldator.flexiblespace.fragment.MineFragment;
import com.zaldator.flexiblespace.fragment.OrderFragment;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.HomeWatcher;
import com.zaldator.flexiblespace.utils.LogUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	
	private static final String TAG_ORDER = "orderfragment";
	private static final String TAG_CASE = "casefragment";
	private static final String TAG_MINE = "minefragment";
	private static final String TAG_HOST = "hostfragment";
	private RadioGroup tabGroup;
	/**
	 * Static, so it is shared by all instances. A Timer thread clears it 2000 ms after the first
	 * press.
	 */
	private static Boolean exitPending = false;
	private FragmentManager fragmentManager;
	/**
	 * Tracks the fragment being shown. switchFragment hides it before it finds or creates the next
	 * one.
	 */
	private Fragment currentFragment;
	private FragmentTransaction transaction;
	private HomeWatcher homeWatcher;
	private String userId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initHomeWatcher();
		createImageDir();
		initTabs();
	}

	private void createImageDir() {
		File sd = new File(ArgsConstants.URI_PHOTO);
		if (!sd.exists()) {
			sd.mkdirs();
		}
	}

	private void initTabs() {
		tabGroup = (RadioGroup) findViewById(R.id.controller);
		tabGroup.setOnCheckedChangeListener(this);

		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		currentFragment = new HostFragment();
		// The host tab is added directly and currentFragment is set, so the first switch has
		// something to hide.
		transaction.add(R.id.container, currentFragment, TAG_HOST);
		transaction.commit();
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
			String userMsg = (String) SPUtils.get(this, "js", "");
			// SPUtils.get falls back to "", so a missing key counts as empty.
			if (!userMsg.equals("")) {
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				switchFragment(transaction, OrderFragment.class, TAG_ORDER);
				transaction.commit();
				// Keeps the tab bar in step with the fragment. If the selection changes, this also
				// fires onCheckedChanged.
				tabGroup.check(R.id.controller_three);
			}

		if(SPUtils.contains(this,"js")){
			SPUtils.remove(this, "js");
		}

	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// An unknown id leaves the transaction empty, and it is still committed.
		switch (checkedId) {
			case R.id.controller_one:
				switchFragment(transaction, HostFragment.class, TAG_HOST);
				break;
			case R.id.controller_two:
				switchFragment(transaction, CaseFragment.class, TAG_CASE);
				break;
			case R.id.controller_three:
				switchFragment(transaction, OrderFragment.class, TAG_ORDER);
				break;
			case R.id.controller_four:
				switchFragment(transaction, MineFragment.class, TAG_MINE);
				break;
		}
		transaction.commit();
	}

	private void switchFragment(FragmentTransaction transaction,
			Class<? extends Fragment> cls, String tag) {

		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		// A null result means that no fragment with this tag has been added yet.
		currentFragment = fragmentManager.findFragmentByTag(tag);
		if (currentFragment != null) {
			transaction.show(currentFragment);
		} else {
			try {
				// Reflection uses the public no-argument constructor of the fragment class.
				currentFragment = cls.getConstructor().newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			transaction.add(R.id.container, currentFragment, tag);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
		}
		return false;
	}

	private void handleBackPress() {
		// a second back press within two seconds exits the app
		if (!exitPending) {
			exitPending = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// For example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s show the
			// toast twice.
			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {
					exitPending = false;
				}
			}, 2000);

		} else {
			// Called before finish and System.exit, so it runs while the process is still alive.
			MobclickAgent.onKillProcess(this);
			finish();
			System.exit(0);
		}
	}
	
	/**
	 * super is not called, so no view or fragment state is saved into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to UMShareAPI as well as to the superclass.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	private void initHomeWatcher() {
		homeWatcher = new HomeWatcher(this);
		homeWatcher.setOnHomeKeyListener(new HomeWatcher.HomeKeyListener() {

			@Override
			public void onHomeKeyPressed() {
				UdeskSDKManager.getInstance().disConnectXmpp();
				// userId is the logged-in phone, or the device id when no one is logged in. It is
				// passed twice to setSdkPushStatus.
				if (LoginUtils.isLogin(MainActivity.this)) {
					userId = LoginUtils.getPhone(MainActivity.this);
				} else {
					userId = CommonUtils.getDeviceId(MainActivity.this);
				}
				LogUtils.info("222","进行点击Home键的处理" + userId);
				UdeskSDKManager.getInstance().setSdkPushStatus(
						App.UDESK_DOMAIN, App.UDESK_KEY, userId,
						ArgsConstants.isUserSDkPush_ON,userId,
						"");
			}

			@Override
			public void onHomeKeyLongPressed() {
				LogUtils.debug("222","进行长按Home键的处理");
			}
		});
		homeWatcher.startWatch();
	}

}
