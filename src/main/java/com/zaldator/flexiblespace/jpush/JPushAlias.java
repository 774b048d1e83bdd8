/*
 * Registers an alias for this device with JPush using the app-wide App.instance context. It only
 * logs the result code the callback returns.
 */
package com.zaldator.flexiblespace.jpush;

import com.zaldator.flexiblespace.App;
import com.zaldator.flexiblespace.utils.LogUtils;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

public class JPushAlias {

	/** Sets the JPush alias (the user's phone) for this device. */
	public static void setAlias(String alias) {
		JPushInterface.setAlias(App.instance, alias, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				// The outcome is just logged; a failing code is not retried here.
				LogUtils.log("JPushAlias", "设置别名 " + alias + " 结果：" + code);
			}
		});
	}
}
