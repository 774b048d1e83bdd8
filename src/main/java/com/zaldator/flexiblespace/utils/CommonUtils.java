/*
 * Stateless helpers used across screens: starting activities and system screens, checking input
 * text against patterns, reading device and display values, and routing web view links so that
 * only pages on the host of URLContants.HOST load inside the app.
 */
package com.zaldator.flexiblespace.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zaldator.flexiblespace.URLContants;

import java.util.regex.Pattern;

public class CommonUtils {

	/**
	 * A single character class: any one of the listed ASCII or full-width punctuation marks
	 * matches, and the escaped hyphen is a literal character, not a range.
	 */
	private static final Pattern SPECIAL_CHARS = Pattern.compile(
			"[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"\\-_！￥…（）—【】‘’；：”“。，、？《》·]");

	/** Starts cls; a null bundle attaches no extras at all. */
	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	/** A mainland mobile number: 11 digits starting 13, 14, 15, 17 or 18. */
	public static boolean isPhoneNumber(String phone) {
		// matches() needs the whole string to fit, so a twelfth digit fails; null gives false.
		return phone != null && phone.matches("[1][34578]\\d{9}");
	}

	/** A non-negative decimal amount such as "12" or "0.5". */
	public static boolean isPositiveNumber(String number) {
		// Digits with an optional fraction part; ".5", "1." and "-1" all fail.
		return number != null && number.matches("\\d+(\\.\\d+)?");
	}

	public static boolean containsEmoji(String text) {
		// text must not be null. Any surrogate char counts, so every character outside the Basic
		// Multilingual Plane is treated as an emoji.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)
					|| c == 0xFE0F || c == 0x200D) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsSpecialChars(String text) {
		// find() returns true as soon as one character anywhere matches, for example "a-b".
		return SPECIAL_CHARS.matcher(text).find();
	}

	/** ANDROID_ID, or "" when the device has none. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** Calls the number; the caller holds CALL_PHONE. */
	public static void dialPhone(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}

	/** Whether the url is on the app's own server, whose pages may use the web views' App bridge. */
	public static boolean isOwnHost(String url) {
		// Only the hosts are compared, so scheme, port and path may differ freely. A url without a
		// host gives null, which equals only a null host from URLContants.HOST.
		return url != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(URLContants.HOST).getHost());
	}

	/** Follows a link: the app's own pages load in the web view, other sites open in the browser, away from the App bridge. */
	public static void loadOwnPage(WebView view, String url) {
		if (isOwnHost(url)) {
			view.loadUrl(url);
		} else {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	public static void openAppSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		context.startActivity(intent);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
