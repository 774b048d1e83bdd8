/*
 * Exposes `@JavascriptInterface` methods that page script in a WebView can call. Each call opens
 * another Activity through `CommonUtils.startActivity`, finishes the host Activity, shows a toast,
 * or broadcasts a title change. Its state is the host Activity, plus an order state and `acid`
 * that only the three-argument constructor sets and only `backtoprogress` forwards. WebView runs
 * these methods on its own background thread rather than the main thread, so any code added here
 * that touches views must post to the UI thread.
 */
package com.zaldator.flexiblespace.bean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.zaldator.flexiblespace.MainActivity;
import com.zaldator.flexiblespace.activity.FenzhanIndexActivity;
import com.zaldator.flexiblespace.activity.MyDynamicActivity;
import com.zaldator.flexiblespace.activity.YuYueActivity;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.LogUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;

/**
 * JavaScript调用Android的方法类
 */
public class JSToAndroid {
	private Activity context;
	/**
	 * `orderstate` and `acid` are assigned only by the three-argument constructor. With the
	 * one-argument constructor they remain 0 and null, and `backtoprogress` passes those defaults
	 * on.
	 */
	private int orderstate;
	private String acid;
	
	/**
	 * Bundle key under which `gotoSubStationHomePage` stores the store id. The opened Activity
	 * must read the extra with this same key or it gets null.
	 */
	public static final String COMMUNITYSTOREID = "communitystoreid";
	
	public JSToAndroid(Activity context){
		this.context = context;
	}
	
	public JSToAndroid(Activity context,int orderstate,String acid) {
		this.context = context;
		this.orderstate = orderstate;
		this.acid = acid;
	}
	
	/**
	 * 预约成功后返回首页
	 */
	@JavascriptInterface
	public void appointment(String jsStr) {
		// Stores "1" under the preference key "js" before opening the main screen. Unlike
		// `backtohome`, it does not finish the current Activity, so the web page stays on the back
		// stack.
		SPUtils.put(context, "js","1");
        CommonUtils.startActivity(context, MainActivity.class, null);
	}
	
	/**
	 * 返回首页
	 */
	@JavascriptInterface
	public void backtohome(String jsStr){
		// Starting the main screen and then finishing removes this page from the back stack, so
		// pressing back from the main screen does not return here.
		CommonUtils.startActivity(context, MainActivity.class, null);
		context.finish();
	}
	
	/**
	 * 返回进度页面
	 */
	@JavascriptInterface
	public void backtoprogress(){
		Bundle bundle = new Bundle();
		bundle.putString("acid", acid);
		bundle.putInt("orderstate",orderstate);
		CommonUtils.startActivity(context, MyDynamicActivity.class, bundle);
		// Finishing after the start means back from the progress screen skips this page.
		context.finish();
	}
	
	/**
	 * 返回到上个界面
	 */
	@JavascriptInterface
	public void back(){
		context.finish();
	}
	
	/**
	 * 获取预约的id
	 */
	@JavascriptInterface
	public void getAppointmentId(String shequ_id){
		Bundle b = new Bundle();
		b.putString("shequ_id", shequ_id);
		// No finish follows, so pressing back from the booking screen returns to this web page.
		CommonUtils.startActivity(context, YuYueActivity.class,b);
		
	}
	
	/**
	 * 显示Toast
	 */
	@JavascriptInterface
	public void showToast(String showStr){
		ToastUtils.showToast(context, showStr);
	}
	
	/**
	 * 设置标题
	 */
	@JavascriptInterface
	public void setViewTitle(String viewTitle){
		LogUtils.log("title", viewTitle);
		Intent intent = new Intent();
		intent.putExtra("webview_title", viewTitle);
		intent.setAction("webview_title");
		// The title only reaches the screen through this broadcast. A receiver registered for
		// action "webview_title" must read the extra of the same name, or the title is dropped.
		context.sendBroadcast(intent);
	}
	@JavascriptInterface
	public void gotoSubStationHomePage(String communitystoreid){
		 Bundle bundle = new Bundle();
		 bundle.putString(COMMUNITYSTOREID, communitystoreid);
		 CommonUtils.startActivity(context, FenzhanIndexActivity.class, bundle);
	}
	
}
