package com.zaldator.flexiblespace.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Common superclass of the app's screens.
 */
public class BaseActivity extends FragmentActivity {
}
