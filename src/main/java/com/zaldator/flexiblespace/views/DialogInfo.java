/*
 * Shows the dialog_info layout with one confirm button. setSureButton attaches a handler that runs
 * the caller's listener and then dismisses the dialog, and it returns the dialog so calls can be
 * chained.
 */
package com.zaldator.flexiblespace.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;

public class DialogInfo extends Dialog {

    private TextView tv_dialog_sure;

    public DialogInfo(Context context) {
        super(context);
        initView();
    }

    public DialogInfo(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_info, null);
        tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        // The content view is set in the constructor, so the button exists before any setter is
        // called.
        setContentView(view);
    }

    /**
     * 设置确定按钮
     *
     * @param listener 确定按钮的点击事件
     */
    public DialogInfo setSureButton(final View.OnClickListener listener) {
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first and the dialog then closes, whatever the listener did.
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }
}
