/*
 * Shows a package detail image loaded from the "img" extra under the title 套餐详情, with a back arrow
 * that closes the screen. Tapping the image opens DynamicPackageActivity and forwards the
 * "htmlurl" extra unchanged under the same key.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LookPackageActivity extends BaseActivity {
    private String imgUrl, htmlUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_package);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imgUrl = bundle.getString("img");
            htmlUrl = bundle.getString("htmlurl");
        }
        initView();
    }

    private void initView() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_left);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("套餐详情");

        ImageView detailImg = (ImageView) findViewById(R.id.iv_package_detail);
        // ImageLoader fetches and sets the image asynchronously. The singleton must already be
        // configured before getInstance is used here.
        ImageLoader.getInstance().displayImage(imgUrl, detailImg);
        detailImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // If the extra was absent, htmlUrl is null and is forwarded as null.
                bundle.putString("htmlurl", htmlUrl);
                CommonUtils.startActivity(LookPackageActivity.this, DynamicPackageActivity.class, bundle);
            }
        });
    }
}
