/*
 * Handles a withdrawal to a bank card, reusing TixianActivity's amount check and request. onCreate
 * shows the usable fund stored under MineFragment.FUND_USEABLE and wires the submit button.
 * submitTixian checks the holder name, bank and card number in turn, then the amount. Only when
 * all pass does it send type 3, with the card as the account plus the name and bank.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.fragment.MineFragment;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;


/**
 * 提现到银行卡
 */
public class WithDrawalActivity extends BaseActivity {
    private String useableFund;
    private EditText nameEdit, bankEdit, cardEdit, amountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        ImageView leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("银行卡提现");
        nameEdit = (EditText) findViewById(R.id.et_name);
        bankEdit = (EditText) findViewById(R.id.et_bank);
        cardEdit = (EditText) findViewById(R.id.et_card);
        useableFund = (String) SPUtils.get(this, MineFragment.FUND_USEABLE, "0");
        ((TextView) findViewById(R.id.tv_fund)).setText("可提现基金" + useableFund + "元");
        amountEdit = (EditText) findViewById(R.id.et_amount);
        Button tixianButton = (Button) findViewById(R.id.bt_tixian);
        tixianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTixian();
            }
        });
    }

    /**
     * 提交提现申请
     */
    private void submitTixian() {
        String name = nameEdit.getText().toString().trim();
        String bank = bankEdit.getText().toString().trim();
        String card = cardEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();
        // Only the first failing field gets a toast. Name and bank must be non-empty after
        // trimming, and the card must have at least 16 characters, so a 15-character entry is
        // refused while 16 or more pass without further checks.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "请输入持卡人姓名！");
        } else if (TextUtils.isEmpty(bank)) {
            ToastUtils.showToast(this, "请输入开户银行！");
        } else if (card.length() < 16) {
            ToastUtils.showToast(this, "请输入正确的银行卡号！");
        } else if (TixianActivity.checkAmount(this, amount, useableFund)) {
            // The type, card, name and bank join the form before postTixian adds URL, uid and
            // amount; on success that method finishes this activity.
            TixianActivity.postTixian(this, OkHttpUtils.post().addParams("type", "3")
                    .addParams("account", card)
                    .addParams("name", name)
                    .addParams("bank", bank), amount);
        }
    }
}
