/*
 * Copies the "gourl" extra into the intent under "gotourl" before calling HZDetailActivity's
 * onCreate, which therefore sees it there.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;

/**
 * 分站资讯、轮播图的网页（"gourl"），与HZDetailActivity相同的网页界面
 */
public class BannerDetailActivity extends HZDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("gotourl", getIntent().getStringExtra("gourl"));
        super.onCreate(savedInstanceState);
    }
}
