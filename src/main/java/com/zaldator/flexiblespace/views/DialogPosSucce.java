/*
 * Shows a result dialog whose image is chosen by the caller, plus a button area that closes it.
 * The constructor's status argument sets the image, and setSureButton wires the button area to run
 * the caller's listener and then dismiss.
 */
package com.zaldator.flexiblespace.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldator.flexiblespace.R;

/**
 * @function POS机支付成功dialog
 */
public class DialogPosSucce extends Dialog {

    private RelativeLayout rl_btn;

    public DialogPosSucce(Context context, int themeResId, int status) {
        super(context, themeResId);
        initView(status);

    }

    /**
     * 初始化控件
     */
    private void initView(int status) {
        View view = getLayoutInflater().inflate(R.layout.dialog_pos_succe, null);
        ImageView iv_infos = (ImageView) view.findViewById(R.id.iv_infos);
        // status goes straight to setImageResource, so callers pass an image resource id rather
        // than a status code.
        iv_infos.setImageResource(status);
        rl_btn = (RelativeLayout) view.findViewById(R.id.rl_btn);
        setContentView(view);

    }

    /**
     * 设置确定按钮
     *
     * @param listener 确定按钮的点击事件
     */
    public void setSureButton(final View.OnClickListener listener) {
        rl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });

    }

}
