/*
 * Stores four user fields from UserInfoMsg under fixed SPUtils keys and reads them back one by
 * one. The login state is not stored; it is derived from whether the stored user id is non-empty.
 */
package com.zaldator.flexiblespace.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zaldator.flexiblespace.bean.UserInfoMsg;

/**
 * The logged-in user, kept in SPUtils. Every getter answers "" when nothing is stored.
 */
public class LoginUtils {

	private static final String USER_ID = "user_id";
	private static final String USER_NAME = "user_name";
	private static final String USER_MOBILE = "user_mobile";
	private static final String USER_LOGO = "user_logo";

	public static void saveUserinfos(Context context, UserInfoMsg info) {
		SPUtils.put(context, USER_ID, info.getId());
		SPUtils.put(context, USER_NAME, info.getUser_name());
		SPUtils.put(context, USER_MOBILE, info.getUser_mobile());
		SPUtils.put(context, USER_LOGO, info.getUser_logo());
	}

	public static boolean isLogin(Context context) {
		// An id that is empty or was never saved reads as "", so the result is false.
		return !TextUtils.isEmpty(getUId(context));
	}

	public static String getUId(Context context) {
		// The String default makes SPUtils read the key as a string.
		return (String) SPUtils.get(context, USER_ID, "");
	}

	public static String getUserName(Context context) {
		return (String) SPUtils.get(context, USER_NAME, "");
	}

	public static String getPhone(Context context) {
		return (String) SPUtils.get(context, USER_MOBILE, "");
	}

	public static String getImgUri(Context context) {
		return (String) SPUtils.get(context, USER_LOGO, "");
	}

	/** The device identification sent with a booking. */
	public static String getPhoneID(Context context) {
		// Not stored; read from the system on each call.
		return CommonUtils.getDeviceId(context);
	}
}
