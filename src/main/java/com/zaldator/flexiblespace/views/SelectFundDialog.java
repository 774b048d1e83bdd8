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
 * 获取基金：上方按钮分享应用，下方按钮推荐好友
 */
public class SelectFundDialog extends Dialog {

    private TextView tv_up, tv_down;

    public SelectFundDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        addItem(layout, "获取基金").setTextColor(0xFF999999);
        tv_up = addItem(layout, "分享应用获取基金");
        tv_down = addItem(layout, "推荐好友获取基金");
        setContentView(layout);
    }

    private TextView addItem(LinearLayout layout, String text) {
        int padding = (int) (15 * getContext().getResources().getDisplayMetrics().density);
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(0xFF333333);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        layout.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return textView;
    }

    public SelectFundDialog setUpButton(final View.OnClickListener listener) {
        tv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    public SelectFundDialog setDownButton(final View.OnClickListener listener) {
        tv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }
}
