/*
 * Copies the "url_us" extra into the intent under "gotourl" before calling HZDetailActivity's
 * onCreate, which therefore sees it there.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;

/**
 * 装修包网页（"url_us"），与HZDetailActivity相同的网页界面
 */
public class FenzhanActivity extends HZDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("gotourl", getIntent().getStringExtra("url_us"));
        super.onCreate(savedInstanceState);
    }
}
