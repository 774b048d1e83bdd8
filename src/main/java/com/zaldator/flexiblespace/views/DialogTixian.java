/*
 * Three-option choice dialog built from dialog_show_tixian. Each option view calls its own
 * ICallBack method (wx, ali or card) and then dismisses the dialog. The listeners are set in the
 * constructor but read iCallBack only when tapped, so setICallBack can come after construction as
 * long as it comes before a tap.
 */
package com.zaldator.flexiblespace.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldator.flexiblespace.R;

/**
 * 提现方式选择dialog
 */
public class DialogTixian extends Dialog {


    public DialogTixian(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private ICallBack iCallBack;


    public void setICallBack(ICallBack iCallBack) {
        this.iCallBack = iCallBack;
    }

    private void initView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_show_tixian, null);
        LinearLayout ll_wx = (LinearLayout) view.findViewById(R.id.ll_wx);
        LinearLayout ll_zfb = (LinearLayout) view.findViewById(R.id.ll_zfb);
        LinearLayout ll_card = (LinearLayout) view.findViewById(R.id.ll_card);
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap reports one option and closes the dialog, so each showing reports at
                // most one choice.
                iCallBack.wx();
                dismiss();
            }
        });
        ll_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCallBack.ali();
                dismiss();
            }
        });
        ll_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCallBack.card();
                dismiss();
            }
        });
        setContentView(view);
    }

    public interface ICallBack {
        void wx();

        void ali();

        void card();
    }

}
