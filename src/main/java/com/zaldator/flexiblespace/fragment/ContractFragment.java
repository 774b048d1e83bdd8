/*
 * Shows the progress of one order's contract as up to five stacked steps, each filled from a JSON
 * string and revealed as more steps arrive. onCreateView builds the view once, reads the order id
 * from shared preferences and wires the widgets; showContent then sets button states from the
 * order state and binds the states handed in through setData. bindStates reads its list by
 * position: entry 0 feeds step one, entry 1 step two, and so on. Each step makes the previous
 * step's connector line visible and sizes its own line to its layout's measured height plus 30
 * pixels. The satisfied and not-satisfied buttons post the choice, then loadProgress fetches the
 * grouped progress entries and rebinds them; the payment buttons open a payment screen with the
 * order id, and the not-satisfied path can dial the phone number taken from step two after the
 * call permission check.
 */
package com.zaldator.flexiblespace.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.activity.PayPosActivity;
import com.zaldator.flexiblespace.activity.PayPosNewActivity;
import com.zaldator.flexiblespace.bean.ContractState_1;
import com.zaldator.flexiblespace.bean.ContractState_2;
import com.zaldator.flexiblespace.bean.ContractState_3;
import com.zaldator.flexiblespace.bean.ContractState_4_1;
import com.zaldator.flexiblespace.bean.ContractState_5;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.ImageScaleUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.CallDialog;
import com.zaldator.flexiblespace.views.GridViewExtent;
import com.zaldator.flexiblespace.views.WrapContentListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ContractFragment extends BaseFragement {
    private static final String TAG = "ContractFragment";
    /**
     * Request code passed to requestPermissions in callPhone and matched in
     * onRequestPermissionsResult; it only has to differ from this fragment's other request codes.
     */
    private static final int REQUEST_CALL_PHONE = 13;

    /**
     * Read from the SPUtils key "everyacid" in onCreateView, with an empty-string default, and
     * sent as "acid" in every request and as "order_id" to the payment screens.
     */
    private String orderId;
    /**
     * Kept as the decimal string of setData's int; every use parses it back with Integer.parseInt.
     */
    private String orderState;
    /**
     * The value "3" selects the new payment screen and the multi-record payment list in step four;
     * any other value, including null, takes the older flow.
     */
    private String type;
    /**
     * Assigned only when step two is bound, so the call dialog and the dialer see null until a
     * list with at least two entries has been bound.
     */
    private String phone;

    private View rootView;
    private LinearLayout containerLayout;//显示所有合同状态的布局

    //状态2的控件
    private LinearLayout state2Layout;
    private LinearLayout layout2;//状态2的一层布局
    private View line2;//分割线2
    private TextView title2;
    private Button sureButton, contractButton;
    private TextView moneyText;//金额文本

    //状态3的控件
    private LinearLayout state3Layout;//状态3的一层布局
    private LinearLayout layout3;//状态3的一层布局
    private View line3;//分割线3
    private TextView title3;
    private TextView dateKey, dateValue;
    private TextView dayKey, dayValue;

    //状态4的控件
    private LinearLayout state4Layout;//状态4的一层布局
    private LinearLayout layout4;//状态4的一层布局
    private View line4;//分割线4
    private TextView title4;
    private Button paymentButton;
    private RecordAdapter recordAdapter;

    //第一层控件初始化
    private LinearLayout layout1;
    private TextView title1;
    private TextView subtitle1;
    private GridViewExtent gridView;
    private ImageAdapter imageAdapter;
    private View line1;

    //第5层的控件
    private LinearLayout state5Layout;//状态5的一层布局
    private LinearLayout layout5;//状态5的一层布局
    private TextView title5;
    private Button paymentMiddleButton;

    /**
     * Raw JSON strings, one per contract step. showContent appends the setData states here;
     * loadContractInfo clears and refills it.
     */
    private List<String> contractItems = new ArrayList<>();//合同每一项状态
    /**
     * The same list object is held by imageAdapter, so it must be changed in place (clear, add)
     * and followed by notifyDataSetChanged, never reassigned.
     */
    private List<String> imageUrls = new ArrayList<>();//合同状态1的图片地址
    /**
     * Filled only by setData, which appends to it.
     */
    private List<String> states = new ArrayList<>();//合同的所有状态
    /**
     * Filled by loadProgress from the keys listed in group.d; each response appends to what
     * earlier responses added.
     */
    private List<String> progressItems = new ArrayList<>();//进度的每一项状态

    /**
     * Shared by reference with recordAdapter; step four of bindStates appends to it and this list
     * is not cleared anywhere in this class.
     */
    private List<ContractState_4_1> payRecords = new ArrayList<>();//付款记录

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached in rootView, so a fragment coming back reuses it and skips initViews
        // and showContent; the existing view is returned as is.
        if (rootView == null) {
            // Inflated without a parent, so no layout params from the container are applied to the
            // root.
            rootView = View.inflate(getActivity(), R.layout.fragment_contract, null);
            orderId = (String) SPUtils.get(getActivity(), "everyacid", "");
            // initViews must run before showContent, which touches the buttons and layouts
            // assigned there.
            initViews(rootView);
            showContent();
        }
        return rootView;
    }

    /**
     * Must run before the first onCreateView, because showContent parses orderState and reads
     * type (null when no order_version was handed on). The states are appended to any already
     * held, not swapped in.
     */
    public void setData(List<String> states, String type, int orderState) {
        this.states.addAll(states);
        this.type = type;
        this.orderState = String.valueOf(orderState);
    }

    void showContent() {
        // Order state 12 shows the two choice buttons and any state above 12 hides them; below 12
        // they keep whatever the layout gave them. For example 13 hides both.
        if (Integer.parseInt(orderState) == 12) {
            showButtons(sureButton, contractButton);
        } else if (Integer.parseInt(orderState) > 12) {
            hideButtons(sureButton, contractButton);
        }

        // For type "3" the payment button gets a fixed label and its enabled state is left
        // untouched; bindStates may later replace the text with step four's body.
        if ("3".equals(type)) {
            paymentButton.setText("付款");
        } else {
            // For an integer, 14 up to but not including 15 is just 14: state 14 enables the
            // button, 15 or more disables it, and lower states leave it as the layout set it.
            if ((Integer.parseInt(orderState) >= 14 && Integer.parseInt(orderState) < 15)) {
                enableButton(paymentButton);
            } else if ((Integer.parseInt(orderState) >= 15)) {
                disableButton(paymentButton);
            }
        }

        // states is created with the field and only appended to, so this branch copies every state
        // into contractItems and binds them.
        if (states != null) {
            for (int i = 0; i < states.size(); i++) {
                contractItems.add(states.get(i).toString());
            }
            bindStates(contractItems);
        }
        // Shown after binding so the steps appear already filled.
        containerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void loadProgress() {
        // Posts the order id to the progress endpoint. On a response whose state is "0", it reads
        // the key names in group.d, looks each one up in result and keeps the non-null values in
        // that order, so the order of group.d decides which value fills which step.
        OkHttpUtils.post()
                .url(URLContants.PROGRESSSTATE)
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
                        // The getActivity check skips parsing and binding once the fragment is no
                        // longer attached.
                        if (response != null && getActivity() != null) {
                            JSONObject jsonObject = JSON.parseObject(response);
                            if (jsonObject.getString("state").equals("0")) {
                                JSONObject resultObject = jsonObject.getJSONObject("result");
                                JSONObject groupObj = jsonObject.getJSONObject("group");
                                //需要显示的状态值
                                JSONArray keyArray = JSON.parseArray(groupObj.getString("d"));
                                for (int i = 0; i < keyArray.size(); i++) {
                                    if (resultObject.getString((String) keyArray.get(i)) != null) {
                                        progressItems.add(resultObject.getString(keyArray.get(i).toString()));
                                    }
                                }
                                // Binds from index 0 again, so step one and later steps are
                                // refilled with the progress values.
                                bindStates(progressItems);
                            }
                        }
                    }
                });
    }

    /**
     * Applies the same button rules as showContent but to the server's orderstate, then replaces
     * contractItems with the result array and rebinds. Unlike showContent it does not look at
     * type.
     */
    private void loadContractInfo() {
        OkHttpUtils.post()
                .url(URLContants.CONTRACTINFO)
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
                        // The container is made visible whenever a response arrives, even if its
                        // state is not "0".
                        if (response != null) {
                            JSONObject jsonObject = JSON.parseObject(response);
                            if (jsonObject.getString("state").equals("0")) {
                                String orderstate = jsonObject.getString("orderstate");
                                if (Integer.parseInt(orderstate) == 12) {
                                    showButtons(sureButton, contractButton);
                                } else if (Integer.parseInt(orderstate) > 12) {
                                    hideButtons(sureButton, contractButton);
                                }
                                if ((Integer.parseInt(orderstate) >= 14 && Integer.parseInt(orderstate) < 15)) {
                                    enableButton(paymentButton);
                                } else if ((Integer.parseInt(orderstate) >= 15)) {
                                    disableButton(paymentButton);
                                }

                                JSONArray jsonArray = JSON.parseArray(jsonObject.getString("result"));
                                if (jsonArray != null) {
                                    // Cleared before refilling so steps from an earlier load are
                                    // not bound twice.
                                    if (contractItems.size() != 0) {
                                        contractItems.clear();
                                    }
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        contractItems.add(jsonArray.get(i).toString());
                                    }
                                    bindStates(contractItems);
                                }
                            }
                            containerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Each loop pass handles one index, so a list of n entries binds steps one to n, up to five;
     * entries past the fifth are ignored. Steps are revealed cumulatively: index i shows its own
     * layout and makes the connector line of the step before it visible. For example, a
     * three-entry list shows steps one to three with line1 and line2 visible, while line3 is sized
     * but left as the layout set it.
     */
    private void bindStates(List<String> contractLists) {
        for (int i = 0; i < contractLists.size(); i++) {
            if (i == 0) {//第一步
                ContractState_1 state1 = JSON.parseObject(contractLists.get(0), ContractState_1.class);
                title1.setText(state1.getTitle());
                subtitle1.setText(state1.getSubtitle());
                String urlString = state1.getBody();

                // A body of "" or "error" means no images, and the grid then keeps whatever URLs
                // it held before.
                if (!urlString.equals("") && !urlString.equals("error")) {//url地址不为空时才显示
                    if (imageUrls.size() != 0) {
                        imageUrls.clear();
                    }
                    // The body is a comma-separated URL list: "u1,u2" gives two grid cells, and a
                    // body without a comma gives one. String.split drops trailing empty pieces, so
                    // "u1," gives one URL.
                    if (urlString.contains(",")) {
                        String[] urls = urlString.split(",");
                        for (int j = 0; j < urls.length; j++) {
                            imageUrls.add(urls[j]);
                        }
                    } else {
                        imageUrls.add(urlString);
                    }
                    imageAdapter.notifyDataSetChanged();
                }

                // line1 stays hidden until step two arrives; its height is layout1's measured
                // height plus 30 so the connector spans step one.
                line1.setVisibility(View.INVISIBLE);
                int height1 = measureHeight(layout1, 30);
                ViewGroup.LayoutParams lParams1 = line1.getLayoutParams();
                lParams1.height = height1;
                line1.setLayoutParams(lParams1);
                // With a one-entry list, step two stays hidden; a longer list re-shows it in the i
                // == 1 pass.
                state2Layout.setVisibility(View.GONE);
                layout2.setVisibility(View.INVISIBLE);
                line1.setVisibility(View.INVISIBLE);
            }
            if (i == 1) {//第二步
                state2Layout.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                ContractState_2 state2 = JSON.parseObject(contractLists.get(1), ContractState_2.class);
                phone = state2.getPhone();
                title2.setText(state2.getTitle());
                sureButton.setText(state2.getYes());
                contractButton.setText(state2.getNo());
                // The amount text is body1 + price + body2: body1 gets style2 and the price gets
                // style1, while body2 has no span. For example, a body1 of length 4 and a price of
                // "5000" give style2 on 0 to 4 and style1 on 4 to 8.
                SpannableString spannableString = new SpannableString(state2.getBody1() + state2.getContractprice() + state2.getBody2());
                spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.style2), 0, state2.getBody1().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.style1), state2.getBody1().length(), state2.getBody1().length() + state2.getContractprice().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                moneyText.setText(spannableString, TextView.BufferType.SPANNABLE);
                int height2 = measureHeight(layout2, 30);
                ViewGroup.LayoutParams lParams2 = line2.getLayoutParams();
                lParams2.height = height2;
                line2.setLayoutParams(lParams2);
                // line2 is sized now but kept invisible until step three makes it visible.
                line2.setVisibility(View.INVISIBLE);
            }
            if (i == 2) {//第三步
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.INVISIBLE);
                state3Layout.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.VISIBLE);
                ContractState_3 state3 = JSON.parseObject(contractLists.get(2), ContractState_3.class);
                title3.setText(state3.getTitle());
                dateKey.setText(state3.getDate_key());
                dateValue.setText(state3.getDate_val());
                dayKey.setText(state3.getDay_key());
                dayValue.setText(state3.getDay_val());
                int height3 = measureHeight(layout3, 30);
                ViewGroup.LayoutParams lParams3 = line3.getLayoutParams();
                lParams3.height = height3;
                line3.setLayoutParams(lParams3);
                // Once a third step exists, the choice buttons are hidden whatever the order state
                // said.
                hideButtons(sureButton, contractButton);
            }
            if (i == 3) {//第四步
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.INVISIBLE);
                state4Layout.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                // Step four is read as a plain JSONObject rather than a bean, because which fields
                // it uses depends on type.
                JSONObject jsonObject = (JSONObject) JSONObject.parse(contractLists.get(3));
                title4.setText(jsonObject.getString("title"));
                paymentButton.setText(jsonObject.getString("body"));
                // For type "3", showpaybutton "yes" appends the multpayedrecords entries to
                // payRecords and refreshes the list; any other value hides the payment button.
                if ("3".equals(type)) {
                    String showPayButton = jsonObject.getString("showpaybutton");
                    if (showPayButton.equals("yes")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("multpayedrecords");
                        List<ContractState_4_1> lists = JSONArray.parseArray(jsonArray.toString(), ContractState_4_1.class);
                        payRecords.addAll(lists);
                        recordAdapter.notifyDataSetChanged();
                    } else {
                        paymentButton.setVisibility(View.GONE);
                    }
                }
                // Sized the same way as the earlier lines; line4 is made visible only when step
                // five is bound.
                int height4 = measureHeight(layout4, 30);
                ViewGroup.LayoutParams lParams4 = line4.getLayoutParams();
                lParams4.height = height4;
                line4.setLayoutParams(lParams4);
            }

            if (i == 4) {//第五步
                line4.setVisibility(View.VISIBLE);
                state5Layout.setVisibility(View.VISIBLE);
                layout5.setVisibility(View.VISIBLE);
                ContractState_5 state5 = JSON.parseObject(contractLists.get(4), ContractState_5.class);
                title5.setText(state5.getTitle());
                paymentMiddleButton.setText(state5.getBody());
                // ispayed "yes" disables the middle payment button and any other value enables it.
                if (state5.getIspayed().equals("yes")) {
                    disableButton(paymentMiddleButton);
                } else  {
                    enableButton(paymentMiddleButton);
                }
            }
        }
    }

    /**
     * Steps two to five start GONE, so only step one shows until bindStates reveals later ones.
     * Both adapters are attached to the shared lists here, before any data is bound.
     */
    private void initViews(View view) {//初始化内容的布局
        //付款记录列表
        WrapContentListView workListView = (WrapContentListView) view.findViewById(R.id.lv_work);
        recordAdapter = new RecordAdapter(payRecords);
        workListView.setAdapter(recordAdapter);

        containerLayout = (LinearLayout) view.findViewById(R.id.ll_layout_container);
        containerLayout.setVisibility(View.VISIBLE);
        //第一步
        title1 = (TextView) view.findViewById(R.id.tv_contract_1);
        subtitle1 = (TextView) view.findViewById(R.id.tv_contract_state);
        gridView = (GridViewExtent) view.findViewById(R.id.gv_contract);
        imageAdapter = new ImageAdapter(imageUrls);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes imageUrls directly, the same list the adapter displays, so
                // tapped cell and opened image match.
                ImageScaleUtils.openImageDetail(imageUrls.get(position), getActivity(), view);
            }
        });
        layout1 = (LinearLayout) view.findViewById(R.id.ll_layout_1);
        line1 = view.findViewById(R.id.line_contract_1);
        //第二步
        state2Layout = (LinearLayout) view.findViewById(R.id.ll_state_2);
        state2Layout.setVisibility(View.GONE);
        title2 = (TextView) view.findViewById(R.id.tv_contract_2);
        sureButton = (Button) view.findViewById(R.id.btn_sure);
        contractButton = (Button) view.findViewById(R.id.btn_contract);
        moneyText = (TextView) view.findViewById(R.id.tv_contract_money);
        layout2 = (LinearLayout) view.findViewById(R.id.ll_layout_2);
        layout2.setVisibility(View.GONE);
        line2 = view.findViewById(R.id.line_contract_2);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent as the "isok" parameter; the response handler branches on this same string.
                submitSatisfied("yes");
            }
        });
        contractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSatisfied("no");
            }
        });

        //第三步
        state3Layout = (LinearLayout) view.findViewById(R.id.ll_state_3);
        state3Layout.setVisibility(View.GONE);
        layout3 = (LinearLayout) view.findViewById(R.id.ll_layout_3);
        layout3.setVisibility(View.GONE);
        line3 = view.findViewById(R.id.line_contract_3);
        title3 = (TextView) view.findViewById(R.id.tv_contract_3);
        dateKey = (TextView) view.findViewById(R.id.tv_time);
        dateValue = (TextView) view.findViewById(R.id.tv_time_val);
        dayKey = (TextView) view.findViewById(R.id.tv_finish_time);
        dayValue = (TextView) view.findViewById(R.id.tv_finish_timeval);

        //第四步
        state4Layout = (LinearLayout) view.findViewById(R.id.ll_state_4);
        state4Layout.setVisibility(View.GONE);
        layout4 = (LinearLayout) view.findViewById(R.id.ll_layout_4);
        layout4.setVisibility(View.GONE);
        title4 = (TextView) view.findViewById(R.id.tv_contract_4);
        paymentButton = (Button) view.findViewById(R.id.btn_payment);
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty type goes to the older payment screen; only type 3 opens the new
                // one.
                if (!TextUtils.isEmpty(type) && Integer.parseInt(type) == 3) {
                    //跳转到新支付界面
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", orderId);
                    CommonUtils.startActivity(getActivity(), PayPosNewActivity.class, bundle);
                } else {
                    //原付款界面
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", orderId);
                    CommonUtils.startActivity(getActivity(), PayPosActivity.class, bundle);
                }
            }
        });
        line4 = view.findViewById(R.id.line_contract_4);

        //第五步
        state5Layout = (LinearLayout) view.findViewById(R.id.ll_state_5);
        state5Layout.setVisibility(View.GONE);
        layout5 = (LinearLayout) view.findViewById(R.id.ll_layout_5);
        layout5.setVisibility(View.GONE);
        title5 = (TextView) view.findViewById(R.id.tv_contract_5);
        paymentMiddleButton = (Button) view.findViewById(R.id.btn_paymentmiddle);
        paymentMiddleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the older payment screen whatever the type is.
                Bundle bundle = new Bundle();
                bundle.putString("order_id", orderId);
                CommonUtils.startActivity(getActivity(), PayPosActivity.class, bundle);
            }
        });
    }

    /**
     * Posts the user id, order id and choice. On state "0", "yes" shows a toast and "no" opens the
     * call dialog; both then hide the choice buttons and reload progress so the steps reflect the
     * new state. On an error or another state the buttons stay as they were.
     */
    private void submitSatisfied(final String isOk) {
        OkHttpUtils.post()
                .url(URLContants.ISCONTRACTSATISFIED)
                .addParams("uid", LoginUtils.getUId(getActivity()))
                .addParams("acid", orderId)
                .addParams("isok", isOk)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response != null && getActivity() != null) {
                            JSONObject object = JSON.parseObject(response);
                            if (object.getString("state").equals("0")) {
                                if (isOk.equals("yes")) {
                                    ToastUtils.showToast(getActivity(), "该方案不可修改");
                                } else if (isOk.equals("no")) {
                                    showCallDialog();
                                }
                                hideButtons(sureButton, contractButton);
                                loadProgress();
                            }
                        }
                    }
                });
    }

    private void showCallDialog() {
        // The message shows phone, taken from step two; the cancel listener does nothing itself.
        CallDialog dialog = new CallDialog(getActivity(), R.style.info_dialog);
        dialog.setCallMsg(phone)
                .setSureButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone();
                    }
                })
                .setCancleButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    private void callPhone() {
        // Below Android 6.0 the permission is granted at install, so the number is dialed straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // shouldShowRequestPermissionRationale is true after an earlier denial without
                // "don't ask again". The explanation dialog cannot be dismissed and its only
                // button asks again.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {// 判断用户是否 点击了不再提醒。(检测该权限是否还可以申请)
                    new android.support.v7.app.AlertDialog.Builder(getActivity()).setTitle(R.string.app_name).setMessage("请开启打电话权限（不开启可能导致功能异常！）").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                        }
                    }).setCancelable(false).show();
                } else {
                    // First request, or "don't ask again" was chosen; in the latter case the
                    // system denies at once and the result handler shows the help dialog.
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                }
            } else {
                CommonUtils.dialPhone(getActivity(), phone);
            }
        } else {
            CommonUtils.dialPhone(getActivity(), phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CALL_PHONE) {
            // An empty grantResults array, as from a cancelled request, counts as a denial and
            // leads to the help dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CommonUtils.dialPhone(getActivity(), phone);
            } else {
                showPermissionHelpDialog();
            }
        }
    }

    /**
     * Its only button opens the app's settings page, where the permission can be granted by hand.
     */
    private void showPermissionHelpDialog() {// 被拒绝权限后，弹出帮助对话框
        new android.support.v7.app.AlertDialog.Builder(getActivity()).setTitle("帮助").setMessage(R.string.string_help_text)// 设置内容
                .setPositiveButton("设置", new DialogInterface.OnClickListener() { // 设置确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转应用设置界面
                        CommonUtils.openAppSettings(getActivity());
                    }
                }).setCancelable(false).show();// 点击对话框外无法取消对话框
    }

    /**
     * The parameters shadow the fields of the same names; callers pass those fields.
     */
    private void hideButtons(Button sureButton, Button contractButton) {
        sureButton.setVisibility(View.GONE);
        contractButton.setVisibility(View.GONE);
    }

    /**
     * The disabled look is gray text on a white background, restyled along with the enabled flag.
     */
    private void disableButton(Button button) {
        button.setEnabled(false);
        button.setTextColor(getResources().getColor(R.color.gray_7b7b7b));
        button.setBackgroundResource(R.drawable.btn_order_background_white);
    }

    /**
     * Makes both buttons visible and enabled and restyles them, undoing an earlier hideButtons.
     */
    private void showButtons(Button sureButton, Button contractButton) {
        sureButton.setEnabled(true);
        sureButton.setVisibility(View.VISIBLE);
        sureButton.setBackgroundResource(R.drawable.btn_case_background);
        sureButton.setTextColor(getResources().getColor(R.color.blue_54babb));
        contractButton.setEnabled(true);
        contractButton.setVisibility(View.VISIBLE);
        contractButton.setBackgroundResource(R.drawable.btn_case_background);
        contractButton.setTextColor(getResources().getColor(R.color.blue_54babb));
    }

    /**
     * Leaves visibility unchanged, so a button that is GONE stays hidden.
     */
    private void enableButton(Button button) {
        button.setEnabled(true);
        button.setBackgroundResource(R.drawable.btn_case_background);
        button.setTextColor(getResources().getColor(R.color.blue_54babb));
    }

    /**
     * Displays the image URLs for step one: it holds the imageUrls list by reference, reuses cells
     * through an ImageHolder tag, and hands each URL to ImageLoader for loading.
     */
    class ImageAdapter extends BaseAdapter {
        private List<String> urls;

        public ImageAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object getItem(int position) {
            return urls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageHolder holder = null;
            // A new cell is inflated only when there is no recycled one; otherwise the holder
            // stored in the tag saves the lookup.
            if (convertView == null) {
                holder = new ImageHolder();
                convertView = View.inflate(getActivity(), R.layout.item_gv_amount, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_gv);
                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(urls.get(position), holder.imageView);
            return convertView;
        }
    }

    static class ImageHolder {
        ImageView imageView;
    }

    /**
     * Caches the three text views of one payment record row.
     */
    static class RecordHolder {
        TextView dateView;
        TextView stateView;
        TextView numView;
    }

    /**
     * Lists the payment records of step four: it reads payRecords by reference, reuses rows
     * through RecordHolder, and shows each record's pay time, pay state and price.
     */
    class RecordAdapter extends BaseAdapter {
        private List<ContractState_4_1> items;

        public RecordAdapter(List<ContractState_4_1> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordHolder holder = null;
            if (convertView == null) {
                holder = new RecordHolder();
                // Inflated with a null root, so the row's own layout params from the XML are not
                // applied.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lv_work, null);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
                holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
                convertView.setTag(holder);
            } else {
                holder = (RecordHolder) convertView.getTag();
            }
            holder.dateView.setText(items.get(position).getPaytime());
            holder.stateView.setText(items.get(position).getPaystate());
            holder.numView.setText(items.get(position).getPrice());
            return convertView;
        }
    }

    //计算合适的布局高度
    private int measureHeight(LinearLayout layout, int extra) {
        // With UNSPECIFIED on both axes the layout reports the height it wants with no width
        // limit, which can differ from its laid-out height when text would wrap at the real width.
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(w, h);
        // extra is added in pixels: a measured 200 with extra 30 gives 230.
        return layout.getMeasuredHeight() + extra;
    }
}
