/*
 * Shows the payment screen for one order. It reads the order id from the launching intent, fetches
 * the contract amounts and the enabled payment methods, and lets the user enter an amount and pick
 * POS, WeChat or Reapal payment. The method rows, checkIcons and selectedPay all use the index
 * order 0 POS, 1 WeChat, 2 Reapal, so these must stay aligned. The pay button checks the amount,
 * then shows a QR code, starts a WeChat payment request or opens RBPayNewActivity. A local
 * broadcast with action "guos" shows a success dialog that leads to the order list.
 */
package com.zaldator.flexiblespace.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.LogUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.DialogPosSucce;
import com.zaldator.flexiblespace.views.DialogQRCode;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 支付
 */

public class PayPosNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for the order id; readOrderId reads the same literal "order_id".
     */
    public static final String ORDER_ID = "order_id";

    /**
     * Created and registered in onCreate and unregistered in onDestroy. While it is registered,
     * any local broadcast with action "guos" opens the success dialog.
     */
    private MyReceiverForGss receiver;

    private LinearLayout emptyLayout;
    private ScrollView scrollView;
    private EditText amountEdit;
    private LinearLayout rootLayout;
    private TextView titleText1, bodyText1, bodyText12;
    private TextView titleText2, bodyText2;
    private Button payButton;
    private TextView infoText;
    private TextView phoneText;
    /**
     * Contract total as shown in bodyText1, set by loadTopInfo. It stays null until that response
     * arrives, and while it is null the pay button skips the upper-limit check.
     */
    private String totalPrice;

    /**
     * Per-method notes from loadPayInfos, shown in infoText when the matching row is tapped; they
     * are null until that response arrives.
     */
    private String posNote;
    private String reapalNote;
    private String wxNote;
    private SpannableString posSpannableNote;

    private String scanFailMessage = "如扫码失败，请手动输入订单编号：";
    private String orderId;
    private IWXAPI wxApi;
    /**
     * Enable flags in the order POS, WeChat, Reapal; addPayOptions shows a row only when its flag
     * is "0".
     */
    private List<String> payTypes = new ArrayList<>();
    /**
     * Check-mark images of the three rows, in the same index order as payTypes and selectedPay.
     */
    private List<ImageView> checkIcons = new ArrayList<>();

    /**
     * -1 means no method has been chosen yet, which the pay button rejects; otherwise it is 0, 1
     * or 2.
     */
    private int selectedPay = -1;
    /**
     * Index of the check mark last switched on, so onClick can clear it before marking the new
     * one; starts at 0.
     */
    private int last = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pos_new);
        wxApi = App.getWXAPIInstance();
        registerScanReceiver();
        // The order id must be read before the loaders run, because every request sends it.
        // initViews must run before them too, since their callbacks write into the bound views.
        readOrderId();
        initViews();
        loadPayInfos();
        loadTopInfo();
    }

    /**
     * Fetches the contract summary and, on state "0", fills both title/body pairs and puts
     * restprice into the amount field as the default. body1 is split at "(": for "5000(a)"
     * bodyText1 and totalPrice get "5000" and bodyText12 gets "(a)". Without a "(" the whole body1
     * is used. Other states change nothing.
     */
    private void loadTopInfo() {
        OkHttpUtils.post().url(URLContants.PAY_NEW_TOP).addParams("uid", LoginUtils.getUId(this)).addParams("acid", orderId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (response != null) {
                    JSONObject object = JSONObject.parseObject(response);
                    String state = object.getString("state");
                    if (state.equals("0")) {
                        JSONObject result = object.getJSONObject("result");
                        String title1 = result.getString("title1");
                        String body1 = result.getString("body1");
                        String title2 = result.getString("title2");
                        String body2 = result.getString("body2");
                        String restprice = result.getString("restprice");
                        if (body1.contains("(")) {
                            String[] strings = body1.split("\\(");
                            bodyText1.setText(strings[0]);
                            bodyText12.setText("(" + strings[1]);
                            totalPrice = strings[0];
                        } else {
                            bodyText1.setText(body1);
                            totalPrice = body1;
                        }
                        titleText1.setText(title1);
                        titleText2.setText(title2);
                        bodyText2.setText(body2);
                        amountEdit.setText(restprice);
                    }
                }
            }
        });
    }

    /**
     * Requests a QR code for a POS payment, with total in yuan exactly as typed rather than in
     * cents. On ret_code 0, the payNumber of the first result entry is appended to
     * URLContants.TWO_CODE and shown in a DialogQRCode. Other codes and network errors show
     * nothing.
     */
    private void loadQrCode(final String total) {
        OkHttpUtils.get().url(URLContants.PAY_ERWEI_NEW).addParams("userid",LoginUtils.getUId(this)).addParams("orderId",orderId).addParams("pay_amount",total).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (response != null){
                    JSONObject object = (JSONObject) JSONObject.parse(response);
                    int ret_code = object.getInteger("ret_code");
                    if (ret_code == 0){
                        JSONArray result = object.getJSONArray("result");
                        JSONObject result0 = (JSONObject) result.get(0);
                        String payNumber = result0.getString("payNumber");
                        new DialogQRCode(PayPosNewActivity.this,R.style.info_dialog2,URLContants.TWO_CODE+payNumber).show();
                    }
                }
            }
        });
    }


    /**
     * The dialog cannot be dismissed by touching outside it. Its confirm button opens
     * MyOrderActivity and closes this screen.
     */
    void showSuccessDialog() {
        DialogPosSucce dialogPosSucce = new DialogPosSucce(this, R.style.info_dialog, R.mipmap.iv_pos_succ);
        dialogPosSucce.setCanceledOnTouchOutside(false);
        dialogPosSucce.setSureButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivity(PayPosNewActivity.this,MyOrderActivity.class,null);
                finish();
            }
        });
        dialogPosSucce.show();
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent inside this app process.
     */
    void registerScanReceiver() {
        receiver = new MyReceiverForGss();
        IntentFilter filter = new IntentFilter();
        filter.addAction("guos");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * Leaves orderId null when the intent carries no extras.
     */
    private void readOrderId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("order_id");
        }

    }

    /**
     * Fetches which payment methods are enabled, plus their notes and the hotline. Status "0"
     * reveals the content and the pay button, builds the method rows and stores the notes. Any
     * other status, or a network error, shows the empty layout instead.
     */
    private void loadPayInfos() {
        OkHttpUtils.post().url(URLContants.PAY_INFOS).addParams("activityApplyId", orderId).build().execute(new StringCallback() {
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
                    JSONObject object = JSONObject.parseObject(response);
                    String status = object.getString("Status");
                    if (status.equals("0")) {
                        emptyLayout.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        payButton.setVisibility(View.VISIBLE);
                        JSONObject result = object.getJSONObject("Result");
                        PayInfosBean payInfosBean = JSONObject.parseObject(result.toString(), PayInfosBean.class);

                        String posPay = payInfosBean.getPosPay();
                        String reapalPay = payInfosBean.getReapalPay();
                        String weChatPay = payInfosBean.getWeChatPay();
                        // Added in the order POS, WeChat, Reapal rather than the order the values
                        // were read, to match the row order in addPayOptions.
                        payTypes.add(posPay);
                        payTypes.add(weChatPay);
                        payTypes.add(reapalPay);

                        addPayOptions();

                        posNote = payInfosBean.getPosBillNote();
                        reapalNote = payInfosBean.getReapalNote();
                        wxNote = payInfosBean.getWeChatNote();
                        String hotLine = payInfosBean.getHotLine();
                        phoneText.setText(hotLine);

                        // onClick shows posSpannableNote for the POS row, not the plain posNote.
                        posSpannableNote = new SpannableString(posNote);
                        posSpannableNote.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_54babb)), posNote.length(), posNote.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Inflates the POS, WeChat and Reapal rows in that order and appends each to rootLayout. Each
     * row's icon is added to checkIcons, so indexes 0, 1 and 2 match selectedPay. Every row is
     * added even when hidden, which keeps those indexes stable; payTypes must already hold the
     * three flags.
     */
    private void addPayOptions() {
        RelativeLayout posPayLayout = (RelativeLayout) View.inflate(this, R.layout.rl_pay_pos, null);
        posPayLayout.setOnClickListener(this);
        ImageView ivSelect1 = (ImageView) posPayLayout.findViewById(R.id.iv_select1);
        checkIcons.add(ivSelect1);
        rootLayout.addView(posPayLayout);
        String pos = payTypes.get(0);
        if (pos.equals("0")) {
            posPayLayout.setVisibility(View.VISIBLE);
        } else {
            posPayLayout.setVisibility(View.GONE);
        }

        RelativeLayout wxPayLayout = (RelativeLayout) View.inflate(this, R.layout.rl_pay_wx, null);
        wxPayLayout.setOnClickListener(this);
        ImageView ivSelect2 = (ImageView) wxPayLayout.findViewById(R.id.iv_select2);
        checkIcons.add(ivSelect2);
        rootLayout.addView(wxPayLayout);
        String wx = payTypes.get(1);
        if (wx.equals("0")) {
            wxPayLayout.setVisibility(View.VISIBLE);
        } else {
            wxPayLayout.setVisibility(View.GONE);
        }

        RelativeLayout rbPayLayout = (RelativeLayout) View.inflate(this, R.layout.rl_pay_rb, null);
        rbPayLayout.setOnClickListener(this);
        ImageView ivSelect3 = (ImageView) rbPayLayout.findViewById(R.id.iv_select3);
        checkIcons.add(ivSelect3);
        rootLayout.addView(rbPayLayout);
        String rb = payTypes.get(2);
        if (rb.equals("0")) {
            rbPayLayout.setVisibility(View.VISIBLE);
        } else {
            rbPayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views and wires the back arrow, the hotline text and the pay button.
     */
    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        titleText1 = (TextView) findViewById(R.id.tv_title1);
        bodyText1 = (TextView) findViewById(R.id.body1);
        bodyText12 = (TextView) findViewById(R.id.body12);
        titleText2 = (TextView) findViewById(R.id.tv_title2);
        bodyText2 = (TextView) findViewById(R.id.body2);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        scrollView = (ScrollView) findViewById(R.id.sview);

        LinearLayout headerLayout = (LinearLayout) findViewById(R.id.ll_header);
        TextView titleText = (TextView) headerLayout.findViewById(R.id.tv_title);
        titleText.setText("支付");
        ImageView ivLeft = (ImageView) headerLayout.findViewById(R.id.iv_left);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(new View.OnClickListener() {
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
                ToastUtils.showToast(PayPosNewActivity.this, "电话");
            }
        });
        payButton = (Button) findViewById(R.id.btn_to_pay);
        // Checks run in this order, each showing a toast and stopping: empty text,
        // CommonUtils.isPositiveNumber failing, a parsed value of zero, an amount above the
        // contract total, and no method chosen. After that, POS needs at least 1 yuan and Reapal
        // at least 5, while WeChat has no minimum here.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = amountEdit.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    ToastUtils.showToast(PayPosNewActivity.this, "请输入正确的金额！");
                } else {
                    boolean positiveNumber = CommonUtils.isPositiveNumber(price);
                    if (!positiveNumber){
                        ToastUtils.showToast(PayPosNewActivity.this, "请输入正确的金额！");
                        return;
                    }
                    float money = Float.parseFloat(price);
                    if (money == 0) {
                        ToastUtils.showToast(PayPosNewActivity.this, "请输入正确的金额！");
                    } else {
                        double total = Double.parseDouble(price);
                        //合同总额，未加载时不作比较
                        double contractTotal = totalPrice == null ? total : Double.parseDouble(totalPrice);
                        if (total > contractTotal) {
                            ToastUtils.showToast(PayPosNewActivity.this, "输入金额不能大于合同总额！");
                        } else if (selectedPay == -1) {
                            ToastUtils.showToast(PayPosNewActivity.this, "请选择支付方式！");
                        } else {
                            if (selectedPay == 0){
                                if (total < 1){
                                    ToastUtils.showToast(PayPosNewActivity.this,"POS机支付不能低于1元");
                                    return;
                                } else {
                                    // POS passes the typed string unchanged. priceInCents is still
                                    // computed below, but only WeChat and Reapal use it.
                                    loadQrCode(price);
                                }
                            }

                            // Rounds instead of truncating so floating-point error cannot lose a
                            // cent. "19.99" times 100 is 1998.9999999999998, which rounds to 1999,
                            // while a plain cast would give 1998.
                            int priceInCents = (int) Math.round(Double.parseDouble(price) * 100);
                            if (selectedPay == 1) {
                                //微信支付
                                requestWxPay(priceInCents + "");
                            }

                            if (selectedPay == 2) {
                                //融宝支付
                                if (total < 5){
                                    ToastUtils.showToast(PayPosNewActivity.this,"融宝支付不能低于5元");
                                    return;
                                }
                                // Passes the order id and the amount in cents to RBPayNewActivity,
                                // then closes this screen.
                                Bundle bundle = new Bundle();
                                bundle.putString("acid", orderId);
                                bundle.putString("price", priceInCents+"");
                                CommonUtils.startActivity(PayPosNewActivity.this, RBPayNewActivity.class, bundle);
                                finish();
                            }
                        }
                    }
                }
            }
        });
        amountEdit = (EditText) findViewById(R.id.et_num);
    }

    /**
     * Handles taps on the three method rows by view id. It records selectedPay and shows the
     * matching note, then clears the icon at last and checks the new one. Tapping the same row
     * twice clears and then sets the same icon, so it stays checked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pos:
                selectedPay = 0;
                infoText.setText(posSpannableNote);
                break;
            case R.id.rl_wx:
                selectedPay = 1;
                infoText.setText(wxNote);
                break;
            case R.id.rl_rb:
                infoText.setText(reapalNote);
                selectedPay = 2;
                break;
        }
        checkIcons.get(last).setImageResource(R.mipmap.iv_pos_false);
        checkIcons.get(selectedPay).setImageResource(R.mipmap.iv_pos_true);
        last = selectedPay;
    }

    /**
     * Reacts to any "guos" broadcast by opening a new success dialog, whatever the intent carries.
     */
    public class MyReceiverForGss extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSuccessDialog();
        }
    }

    /**
     * Asks the server to create a WeChat order for the amount in cents. On state "0", the returned
     * order number is saved under the "order_payid" preference key. The signed fields are then
     * copied into a PayReq, which goes to the WeChat SDK with the fixed package value
     * "Sign=WXPay". Other states show the server's msg; network errors show nothing here.
     */
    private void requestWxPay(String priceInCents) {
        OkHttpUtils.post().url(URLContants.WX_BIG_MONEY).addParams("acid", orderId).addParams("userprice", priceInCents).build().execute(new StringCallback() {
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
                        WXBean wxBean = JSON.parseObject(jsonObject.getString("result"), WXBean.class);
                        SPUtils.put(PayPosNewActivity.this, "order_payid", wxBean.getOrdernum());
                        LogUtils.log("111", "订单号===================" + wxBean.getOrdernum());

                        PayReq req = new PayReq();
                        req.appId = wxBean.getAppid();
                        req.partnerId = wxBean.getMch_id();
                        req.prepayId = wxBean.getPrepay_id();
                        req.nonceStr = wxBean.getNonce_str();
                        req.timeStamp = wxBean.getTimestamp();
                        req.packageValue = "Sign=WXPay";
                        req.sign = wxBean.getSign();
                        wxApi.sendReq(req);
                    } else {
                        ToastUtils.showToast(PayPosNewActivity.this, jsonObject.getString("msg"));
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; otherwise the broadcast manager would keep a
        // reference to this finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
