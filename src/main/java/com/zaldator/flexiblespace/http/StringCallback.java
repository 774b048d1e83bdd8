/*
 * Base class for request callbacks: onError logs the exception under tag "http", and onResponse
 * does nothing.
 */
package com.zaldator.flexiblespace.http;

import com.zaldator.flexiblespace.utils.LogUtils;

import okhttp3.Call;

/**
 * The app's base callback for string answers: the body as a String, network errors logged.
 * Subclasses override onError/onResponse and call super.
 */
public class StringCallback extends com.zhy.http.okhttp.callback.StringCallback {

	@Override
	public void onError(Call call, Exception e, int id) {
		LogUtils.log("http", "请求失败：" + e);
	}

	/**
	 * Left empty so a subclass can call super harmlessly; all parsing happens in the subclass.
	 */
	@Override
	public void onResponse(String response, int id) {
	}
}
