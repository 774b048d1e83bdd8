/*
 * Asks for text in a password field and hands it to a caller's callback. Cancel only dismisses the
 * dialog. Confirm passes the field's current text to ICallBack.sure and leaves the dialog open, so
 * the caller decides when to close it. setICallBack must be called before confirm is tapped.
 */
package com.zaldator.flexiblespace.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;

public class DialogPassword extends Dialog {

    private EditText et_password;
    private TextView tv_dialog_sure;
    private TextView tv_dialog_cancle;
    private Context context;
    private ICallBack iCallBack;

    public void setICallBack(ICallBack iCallBack) {
        this.iCallBack = iCallBack;
    }

    /**
     * Receives the entered text as a plain string, which is empty if nothing was typed.
     */
    public interface ICallBack {
        void sure(String infos);

    }

    public DialogPassword(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }


    private void initView() {
        View view = getLayoutInflater().inflate(R.layout.dialog_password, null);
        tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
        et_password = (EditText) view.findViewById(R.id.et_password);
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at tap time, so edits made after the dialog opened are included.
                iCallBack.sure(et_password.getText().toString());
            }
        });
        setContentView(view);
    }


}
