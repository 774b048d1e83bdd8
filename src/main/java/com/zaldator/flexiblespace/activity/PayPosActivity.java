/*
 * Shows the payment screen for one order. It reads the order id from the launching intent, posts
 * it to the server to learn which payment methods are enabled, and builds a selectable row for
 * each one. Picking a row stores its index in selectedPayType and swaps the info text, the QR code
 * and the pay button. The pay button then either asks the server for WeChat prepay data and hands
 * it to the WeChat SDK, or opens RBPayActivity. A local broadcast receiver, registered in onCreate
 * and removed in onDestroy, shows the success dialog when a "guos" action arrives.
 */
package com.zaldator.flexiblespace.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.zaldator.flexiblespace.App;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.bean.PayInfosBean;
import com.zaldator.flexiblespace.bean.WXBean;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.utils.LogUtils;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.DialogPosSucce;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PayPosActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which the caller passes the order id; it is read once in readOrderId and
     * later sent as activityApplyId and acid.
     */
    public static final String ORDER_ID = "order_id";
    private LinearLayout rootLayout, emptyLayout;
    private ScrollView scrollView;
    private TextView infoText, phoneText, noteText, amountText;
    private ImageView qrCodeImage;
    private Button payButton;
    private RelativeLayout posPayLayout, wxPayLayout, reapalPayLayout;
    /**
     * Per-method notes taken from the server response; they stay null until loadPayInfos succeeds,
     * and onClick copies one of them into infoText.
     */
    private String posNote, wxNote, reapalNote, orderId;
    /**
     * Holds the POS note, then the manual-entry hint, then the order code, with only the order
     * code coloured; it is built in loadPayInfos.
     */
    private SpannableString posInfoText;
    private String manualInputHint = "如扫码失败，请手动输入订单编号：";
    private List<ImageView> imageViewList = new ArrayList<ImageView>();
    /**
     * Availability flags in the order POS, WeChat, reapal, which is not the order in which the
     * bean fields are read; addPayOptions reads them by index 0 to 2, so all three must be added
     * before it runs.
     */
    private List<String> payStatusList = new ArrayList<String>();
    /**
     * Checkmark icons of the three option rows, indexed like selectedPayType, so the icon for a
     * choice is selectIconList.get(selectedPayType).
     */
    private List<ImageView> selectIconList = new ArrayList<>();
    /**
     * A value of -1 means nothing is chosen yet, and the pay button then only shows a toast.
     */
    private int selectedPayType = -1;
    /**
     * Starts at 0, so the first selection also resets the POS icon before it marks the new one.
     */
    private int lastPayType = 0;

    private MyReceiverForGss gssReceiver;
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadPayInfos because the response callback writes into
        // rootLayout, emptyLayout and the text views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pos);
        wxApi = App.getWXAPIInstance();
        registerPayReceiver();
        readOrderId();
        initViews();
        loadPayInfos();
    }

    void showSuccessDialog() {
        // The confirm button opens MyOrderActivity and finishes this screen; touches outside the
        // dialog don't dismiss it.
        DialogPosSucce dialogPosSucce = new DialogPosSucce(PayPosActivity.this, R.style.info_dialog, R.mipmap.iv_pos_succ);
        dialogPosSucce.setCanceledOnTouchOutside(false);
        dialogPosSucce.setSureButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivity(PayPosActivity.this, MyOrderActivity.class, null);
                finish();
            }
        });
        dialogPosSucce.show();
    }

    //注册支付的广播和监听
    void registerPayReceiver() {
        gssReceiver = new MyReceiverForGss();
        IntentFilter intentFilter = new IntentFilter();
        // Only intents with this action reach the receiver, and LocalBroadcastManager limits them
        // to broadcasts sent within this app.
        intentFilter.addAction("guos");
        LocalBroadcastManager.getInstance(this).registerReceiver(gssReceiver, intentFilter);
    }

    //read order_id
    private void readOrderId() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, orderId stays null.
        if (bundle != null) {
            orderId = bundle.getString(ORDER_ID);
        }
    }

    //load payment options and infos from the server
    private void loadPayInfos() {
        // On a network error, or a Status other than "0", the empty layout replaces the scroll
        // view; a null response leaves both views as they were.
        OkHttpUtils
                .post()
                .url(URLContants.PAY_INFOS)
                .addParams("activityApplyId", orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        emptyLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            if (jsonObject.getString("Status").equals("0")) {
                                emptyLayout.setVisibility(View.GONE);
                                scrollView.setVisibility(View.VISIBLE);
                                // The "Result" object is mapped onto PayInfosBean, and its flags
                                // and notes feed everything built below.
                                PayInfosBean payInfosBean = JSONObject.parseObject(jsonObject.getJSONObject("Result").toString(), PayInfosBean.class);
                                String posStatus = payInfosBean.getPosPay();
                                String reapalStatus = payInfosBean.getReapalPay();
                                String wxStatus = payInfosBean.getWeChatPay();

                                payStatusList.add(posStatus);
                                payStatusList.add(wxStatus);
                                payStatusList.add(reapalStatus);

                                // Must come after the three flags are added, because it reads them
                                // by index.
                                addPayOptions();

                                String orderCode = payInfosBean.getOrderCode();
                                posNote = payInfosBean.getPosBillNote();
                                reapalNote = payInfosBean.getReapalNote();
                                wxNote = payInfosBean.getWeChatNote();
                                String payNote = payInfosBean.getPayNote();
                                // The QR image URL is TWO_CODE with the order code appended.
                                ImageLoader.getInstance().displayImage(URLContants.TWO_CODE + orderCode, qrCodeImage);
                                amountText.setText("￥" + payInfosBean.getPayAmount());
                                phoneText.setText(payInfosBean.getHotLine());
                                noteText.setText(payNote);
                                posInfoText = new SpannableString(posNote + manualInputHint + orderCode);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_54babb));
                                // The order code starts right after the note and the hint. For
                                // example, a 10-character posNote plus the 16-character hint puts
                                // the code at offset 26, so the span runs from 26 to 26 plus the
                                // code length.
                                posInfoText.setSpan(foregroundColorSpan, manualInputHint.length() + posNote.length(), manualInputHint.length() + posNote.length() + orderCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                scrollView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Inflates the option rows in the fixed order POS, WeChat, rb, adds each to rootLayout, and
     * makes this activity their click listener. Every row is added and its icon recorded, and a
     * row is only set to GONE when its flag isn't "0". As a result, selectIconList always holds
     * three entries, whatever the server allows.
     */
    private void addPayOptions() {
        RelativeLayout posPayLayout = (RelativeLayout) View.inflate(this, R.layout.rl_pay_pos, null);
        posPayLayout.setOnClickListener(this);
        ImageView posIcon = (ImageView) posPayLayout.findViewById(R.id.iv_select1);
        selectIconList.add(posIcon);
        rootLayout.addView(posPayLayout);
        if (payStatusList.get(0).equals("0")) {
            posPayLayout.setVisibility(View.VISIBLE);
        } else {
            posPayLayout.setVisibility(View.GONE);
        }
        RelativeLayout wxPayLayout = (RelativeLayout) View.inflate(this, R.layout.rl_pay_wx, null);
        wxPayLayout.setOnClickListener(this);
        ImageView wxIcon = (ImageView) wxPayLayout.findViewById(R.id.iv_select2);
        selectIconList.add(wxIcon);
        rootLayout.addView(wxPayLayout);
        if (payStatusList.get(1).equals("0")) {
            wxPayLayout.setVisibility(View.VISIBLE);
        } else {
            wxPayLayout.setVisibility(View.GONE);
        }
        RelativeLayout rbPayLayout = (RelativeLayout) View.inflate(this, R.layout.rl_pay_rb, null);
        rbPayLayout.setOnClickListener(this);
        ImageView rbIcon = (ImageView) rbPayLayout.findViewById(R.id.iv_select3);
        selectIconList.add(rbIcon);
        rootLayout.addView(rbPayLayout);
        if (payStatusList.get(2).equals("0")) {
            rbPayLayout.setVisibility(View.VISIBLE);
        } else {
            rbPayLayout.setVisibility(View.GONE);
        }
    }

    //init views
    private void initViews() {

        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        scrollView = (ScrollView) findViewById(R.id.sview);
        LinearLayout include = (LinearLayout) findViewById(R.id.ll_header);
        TextView header = (TextView) include.findViewById(R.id.tv_title);
        header.setText("支付");
        ImageView backButton = (ImageView) include.findViewById(R.id.iv_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        infoText = (TextView) findViewById(R.id.tv_infos);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(PayPosActivity.this, "电话");
            }
        });
        qrCodeImage = (ImageView) findViewById(R.id.iv_erwei);
        payButton = (Button) findViewById(R.id.btn_to_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 requests WeChat prepay data. Type 2 hands the order id to RBPayActivity
                // under "acid" and closes this screen. Type 0 needs nothing here, since onClick
                // hides this button when POS is chosen.
                if (selectedPayType == -1) {
                    ToastUtils.showToast(PayPosActivity.this, "请选择支付方式！");
                } else {
                    if (selectedPayType == 1) {
                        requestWxPay();
                    }
                    if (selectedPayType == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putString("acid", orderId);
                        CommonUtils.startActivity(PayPosActivity.this, RBPayActivity.class, bundle);
                        finish();
                    }
                }
            }
        });
        amountText = (TextView) findViewById(R.id.tv_num);
        noteText = (TextView) findViewById(R.id.tv_des);
    }


    @Override
    public void onClick(View v) {
        // The row ids rl_pos, rl_wx and rl_rb map to types 0, 1 and 2, and to the note shown in
        // infoText.
        switch (v.getId()) {
            case R.id.rl_pos:
                selectedPayType = 0;
                infoText.setText(posInfoText);
                break;
            case R.id.rl_wx:
                selectedPayType = 1;
                infoText.setText(wxNote);
                break;
            case R.id.rl_rb:
                infoText.setText(reapalNote);
                selectedPayType = 2;
                break;
        }
        // Clears the previous checkmark and sets the new one. For example, going from WeChat (1)
        // to rb (2) resets icon 1, marks icon 2, and then sets lastPayType to 2.
        selectIconList.get(lastPayType).setImageResource(R.mipmap.iv_pos_false);
        selectIconList.get(selectedPayType).setImageResource(R.mipmap.iv_pos_true);
        lastPayType = selectedPayType;
        // POS is paid by scanning the QR code, so it shows the code and hides the pay button; the
        // other two methods hide the code and show the button.
        if (selectedPayType != 0) {
            qrCodeImage.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
        } else {
            qrCodeImage.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
        }
    }


    //申请微信支付
    private void requestWxPay() {
        // When "state" is "0", the "result" string is mapped onto WXBean, its ordernum is saved
        // under "order_payid", and its fields fill a PayReq sent through the shared IWXAPI. Any
        // other state shows the server's "msg" as a toast, and a network error shows nothing.
        OkHttpUtils.post()
                .url(URLContants.WX_BIG_MONEY)
                .addParams("acid", orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            JSONObject jsonObject = JSON.parseObject(response);
                            String state = jsonObject.getString("state");
                            if (state.equals("0")) {
                                String result = jsonObject.getString("result");
                                WXBean bean = JSON.parseObject(result, WXBean.class);
                                SPUtils.put(PayPosActivity.this, "order_payid", bean.getOrdernum());
                                LogUtils.log("111", "订单号===================" + bean.getOrdernum());
                                PayReq req = new PayReq();
                                req.appId = bean.getAppid();
                                req.partnerId = bean.getMch_id();
                                req.prepayId = bean.getPrepay_id();
                                req.nonceStr = bean.getNonce_str();
                                req.timeStamp = bean.getTimestamp();
                                // Fixed package value that the WeChat SDK's app payment request
                                // uses.
                                req.packageValue = "Sign=WXPay";
                                req.sign = bean.getSign();
                                // Only launches the WeChat payment; this screen learns of success
                                // solely through the "guos" broadcast.
                                wxApi.sendReq(req);
                            } else {
                                ToastUtils.showToast(PayPosActivity.this, jsonObject.getString("msg"));
                            }
                        }

                    }
                });

    }

    /**
     * Non-static, so it can call showSuccessDialog on this activity. It ignores the intent's
     * contents, so any "guos" broadcast counts as a successful payment.
     */
    public class MyReceiverForGss extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //pay success
            showSuccessDialog();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances registerPayReceiver from onCreate, so later broadcasts no longer try to show a
        // dialog on this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gssReceiver);
    }
}
