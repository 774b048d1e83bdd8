/*
 * A dialog built in code: a white vertical layout holding a grey title over two tappable rows. The
 * constructor sets the texts, and the two button setters attach a listener to a row and return the
 * dialog for chaining.
 */
package com.zaldator.flexiblespace.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择支付方式：左侧按钮微信支付，右侧按钮支付宝支付
 */
public class ShowPayDialog extends Dialog {

    /**
     * The upper and lower choice rows, whatever texts they show.
     */
    private TextView tv_wx, tv_zfb;

    public ShowPayDialog(Context context, int themeResId) {
        this(context, themeResId, "选择支付方式", "微信支付", "支付宝支付");
    }

    /** A title over two choices; SelectFundDialog uses it too. */
    protected ShowPayDialog(Context context, int themeResId, String title, String left, String right) {
        super(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        addItem(layout, title).setTextColor(0xFF999999);
        tv_wx = addItem(layout, left);
        tv_zfb = addItem(layout, right);
        setContentView(layout);
        // Stretches the window to the screen width; its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView addItem(LinearLayout layout, String text) {
        // 15 dp converted to pixels, for example 30 at density 2.
        int padding = (int) (15 * getContext().getResources().getDisplayMetrics().density);
        TextView textView = new TextView(getContext());
        textView.setText(text);
        // The size is in sp, the default unit of setTextSize.
        textView.setTextSize(16);
        textView.setTextColor(0xFF333333);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        layout.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return textView;
    }

    /**
     * 左侧按钮（微信支付）
     */
    public ShowPayDialog setLeftButton(final View.OnClickListener listener) {
        tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, then the dialog closes. The listener must not
                // be null, and a later call replaces it.
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    /**
     * 右侧按钮（支付宝支付）
     */
    public ShowPayDialog setRightButton(final View.OnClickListener listener) {
        tv_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }
}
