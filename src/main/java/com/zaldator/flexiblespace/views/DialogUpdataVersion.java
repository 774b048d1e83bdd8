/*
 * Two-button message dialog built from dialog_update_version that reports taps to an ICallBack.
 * The layout is set and the views are found only in the themed constructor, and setInfos and
 * setType use those views. Cancel calls leftButton and then dismisses; confirm calls rightButton
 * and leaves the dialog open. setType("yes") hides cancel and its divider line, so confirm is the
 * only button left.
 */
package com.zaldator.flexiblespace.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;

public class DialogUpdataVersion extends Dialog {


    private TextView tv_infos;

    private TextView tv_cancle;

    private View line;

    private ICallBack iCallBack;

    private String type;

    public void setICallBack(ICallBack iCallBack) {
        this.iCallBack = iCallBack;
    }

    public DialogUpdataVersion(Context context) {
        super(context);
    }

    public DialogUpdataVersion(Context context, int themeResId) {
        super(context, themeResId);
        // The layout is set by id and findViewById then runs on the dialog itself, so initView
        // must come after this line.
        setContentView(R.layout.dialog_update_version);
        initView();
    }

    public void setInfos(String infos) {
        tv_infos.setText(infos);
    }

    public void setType(String type) {
        this.type = type;
        // Any other value leaves both buttons visible; a later call does not bring back views
        // hidden by an earlier one.
        if (type.equals("yes")) {
            line.setVisibility(View.GONE);
            tv_cancle.setVisibility(View.GONE);
        }
    }

    private void initView() {
        tv_infos = (TextView) findViewById(R.id.tv_infos);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        TextView tv_sure = (TextView) findViewById(R.id.tv_sure);
        line = findViewById(R.id.view_line);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCallBack.leftButton();
                dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCallBack.rightButton();
            }
        });
    }

    public interface ICallBack {
        void leftButton();

        void rightButton();
    }
}
