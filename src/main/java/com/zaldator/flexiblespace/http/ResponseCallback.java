package com.zaldator.flexiblespace.http;

/**
 * Same contract as StringCallback.
 */
public class ResponseCallback extends StringCallback {
}
