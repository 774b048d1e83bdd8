package com.zaldator.flexiblespace.http;

/**
 * Same contract as StringCallback.
 */
public class AppStringCallback extends StringCallback {
}
