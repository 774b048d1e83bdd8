/*
 * Copies two entries out of a raw result map once, when it is built, and exposes them read-only.
 */
package com.zaldator.flexiblespace.pay;

import java.util.Map;

/**
 * Alipay payment result: the map's resultStatus and result ("" when absent).
 */
public class PayResult2 {

	/**
	 * Null when the map has no "resultStatus" entry; only result is given a default.
	 */
	private String resultStatus;
	private String result;

	public PayResult2(Map<String, String> rawResult) {
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result") == null ? "" : rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
