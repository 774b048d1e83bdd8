/*
 * Turns a raw payment result map into three values: resultStatus, the raw result string, and the
 * result_code value pulled out of it.
 */
package com.zaldator.flexiblespace.pay;

import java.util.Map;

/**
 * Alipay authorisation result: the map's resultStatus and result, and result_code taken from the
 * "key=value&..." result string. removeBrackets strips surrounding quotes or braces from it.
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String resultCode;

	public PayResult(Map<String, String> rawResult, boolean removeBrackets) {
		// Kept exactly as given, so it is null when the map has no "resultStatus" key.
		resultStatus = rawResult.get("resultStatus");
		// A null result becomes "". Splitting "" yields one empty piece, so resultCode stays null.
		result = rawResult.get("result") == null ? "" : rawResult.get("result");
		// If several pairs start with "result_code=", the last one wins.
		for (String pair : result.split("&")) {
			if (pair.startsWith("result_code=")) {
				resultCode = pair.substring("result_code=".length());
				if (removeBrackets) {
					// Strips any run of leading quotes or braces and any trailing run. For
					// example, {"X"} becomes X, and "X" becomes X.
					resultCode = resultCode.replaceAll("^[\"{]+|[\"}]+$", "");
				}
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getResult() {
		return result;
	}
}
