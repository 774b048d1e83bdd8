/*
 * Two-choice dialog built from dialog_show_share. setLeftButton and setRightButton each attach the
 * caller's listener to one option view. On a tap the listener runs and the dialog is then
 * dismissed, and both setters return the dialog for chaining.
 */
package com.zaldator.flexiblespace.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldator.flexiblespace.R;

/**
 * 分享dialog
 */
public class DialogShare extends Dialog {

    /**
     * ll_wx is the left option and ll_zfb the right one, matching setLeftButton and
     * setRightButton.
     */
    private LinearLayout ll_wx, ll_zfb;
    private Context context;

    public DialogShare(Context context, int themeResId) {
        super(context, themeResId);
        intView();
    }

    private void intView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_show_share, null);
        ll_wx = (LinearLayout) view.findViewById(R.id.ll_wx);
        ll_zfb = (LinearLayout) view.findViewById(R.id.ll_zfb);
        setContentView(view);
    }

    /**
     * 显示左侧按钮
     */
    public DialogShare setLeftButton(final View.OnClickListener listener) {
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it can still read the dialog's state.
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    /**
     * 显示右侧按钮
     */
    public DialogShare setRightButton(final View.OnClickListener listener) {
        ll_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

}
