package com.zaldator.flexiblespace.http;

/**
 * Same contract as StringCallback.
 */
public class HttpCallback extends StringCallback {
}
