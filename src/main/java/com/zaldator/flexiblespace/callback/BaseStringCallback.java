package com.zaldator.flexiblespace.callback;

import com.zaldator.flexiblespace.http.StringCallback;

/**
 * Same contract as http.StringCallback.
 */
public class BaseStringCallback extends StringCallback {
}
