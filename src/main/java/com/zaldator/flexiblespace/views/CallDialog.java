/*
 * Builds a dialog from the dialog_call_phone layout that shows one message line with a confirm
 * button and a cancel button. The constructors inflate the layout once. After that, the setters
 * style the message or attach click handlers, and each returns the same dialog, so calls can be
 * chained before show(). Each button handler runs the caller's listener first and then dismisses
 * the dialog.
 */
package com.zaldator.flexiblespace.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;

public class CallDialog extends Dialog {

    private TextView tv_call_number;
    private TextView tv_dialog_sure;
    private TextView tv_dialog_cancle;
    /**
     * Kept so that setTextColor can turn a color resource id into a color value.
     */
    private Context context;

    public CallDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CallDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_call_phone, null);
        tv_call_number = (TextView) view.findViewById(R.id.tv_call_number);
        tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
        // The views are found on the inflated tree before it becomes the content view, so the
        // fields point at the views that are shown.
        setContentView(view);
    }

    /**
     * 显示内容
     */
    public CallDialog setCallMsg(String msg) {
        tv_call_number.setText(msg);
        return this;
    }

    public CallDialog setSureButton(final View.OnClickListener listener) {
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss(), so while it runs the dialog is
                // still showing and its views can still be read.
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    public CallDialog setCancleButton(final View.OnClickListener listener) {
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    public CallDialog setTextColor(int colorResId) {
        // Takes a color resource id, not a color value; getColor resolves it through the stored
        // context.
        tv_call_number.setTextColor(context.getResources().getColor(colorResId));
        return this;
    }

    public CallDialog setTextSize(int size) {
        // TextView.setTextSize(float) reads the number in scaled pixels (sp), not raw pixels.
        tv_call_number.setTextSize(size);
        return this;
    }
}
