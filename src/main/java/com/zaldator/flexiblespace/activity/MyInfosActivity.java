/*
 * Shows the signed-in user's head image, name and phone as LoginUtils returns them, with a back
 * arrow and a title; nothing is fetched from the network. The values are read once in onCreate, so
 * changes made elsewhere appear only when the screen is opened again.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人信息界面：显示登录时保存的头像、姓名、手机号
 */
public class MyInfosActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_infos);
        ImageView leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("个人信息");
        // The image is requested only when the stored URI is not the empty string; otherwise the
        // head view keeps its layout image.
        if (!LoginUtils.getImgUri(this).equals("")) {
            ImageLoader.getInstance().displayImage(LoginUtils.getImgUri(this), (ImageView) findViewById(R.id.civ_head));
        }
        ((TextView) findViewById(R.id.tv_name)).setText(LoginUtils.getUserName(this));
        ((TextView) findViewById(R.id.tv_phone)).setText(LoginUtils.getPhone(this));
    }
}
