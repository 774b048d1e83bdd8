/*
 * Payment prompt built from dialog_first_payment, with text slots for the amount, the explanation,
 * the title and the contract, plus one confirm view. Each setter writes its text and returns the
 * same dialog, so a caller can chain setPayTitle, setMoneyNumber, setPayMsg, setPayContract and
 * setSureButton before show(). The confirm handler runs the caller's listener and then dismisses
 * the dialog.
 */
package com.zaldator.flexiblespace.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;

/**
 * 首次支付金额dialog
 */
public class FirstPaymentDialog extends Dialog {

    private TextView tv_dialog_money;
    /**
     * tv_now_money is the confirm view, not an amount display; setSureButton attaches to it, while
     * the amount goes to tv_dialog_money.
     */
    private TextView tv_contract, tv_now_money;
    private TextView tv_pay_msg;
    private TextView tv_dialog_title;

    public FirstPaymentDialog(Context context) {
        super(context);
        initView();
    }

    public FirstPaymentDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 填充式界面
        View view = getLayoutInflater().inflate(R.layout.dialog_first_payment, null);
        tv_dialog_money = (TextView) view.findViewById(R.id.tv_dialog_money);
        tv_pay_msg = (TextView) view.findViewById(R.id.tv_pay_msg);
        tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_contract = (TextView) view.findViewById(R.id.tv_contract);
        tv_now_money = (TextView) view.findViewById(R.id.tv_now_money);
        setContentView(view);
    }

    /**
     * 设置支付金额
     *
     * @param money
     *            支付的金额
     */
    public FirstPaymentDialog setMoneyNumber(String money) {
        // The text is shown exactly as given, so any formatting is left to the caller.
        tv_dialog_money.setText(money);
        return this;
    }

    /**
     * 设置支付说明
     */
    public FirstPaymentDialog setPayMsg(String msg) {

        tv_pay_msg.setText(msg);
        return this;
    }

    /**
     * 设置dialog的标题
     */

    public FirstPaymentDialog setPayTitle(String title) {

        tv_dialog_title.setText(title);
        return this;
    }

    /**
     * 设置下面的合同
     */
    public FirstPaymentDialog setPayContract(String contract) {

        tv_contract.setText(contract);
        return this;
    }

    /**
     * 设置确定按钮的点击事件
     */
    public FirstPaymentDialog setSureButton(final View.OnClickListener listener) {
        tv_now_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses after the listener, so a listener that opens another dialog does so
                // while this one is still showing.
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

}
