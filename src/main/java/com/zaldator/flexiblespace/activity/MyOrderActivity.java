/*
 * Shows the signed-in user's orders in a paged pull-to-refresh list, and lets the user pay a
 * deposit through Alipay or WeChat or open the progress, bill and POS payment screens for an
 * order. onStart and a pull both reset page to 0 and call loadOrders. The reply's page plus one
 * becomes the next page, which a scroll to the bottom fetches and appends to the orders list that
 * OrderAdapter reads. The Alipay path runs showPayOptions, checkDepositState, payByAlipay on a
 * worker thread, payHandler on the main thread, then checkOrderState, which reloads from page 0 on
 * success. The WeChat path goes from payByWeChat to wxApi.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldator.flexiblespace.App;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.bean.OrderItemBean;
import com.zaldator.flexiblespace.bean.RBPayInfoBean;
import com.zaldator.flexiblespace.bean.WXBean;
import com.zaldator.flexiblespace.http.ResponseCallback;
import com.zaldator.flexiblespace.pay.PayResult2;
import com.zaldator.flexiblespace.pulltorefreshload.CusPtrClassicFrameLayout;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.utils.LogUtils;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.FirstPaymentDialog;
import com.zaldator.flexiblespace.views.LoadingDialog;
import com.zaldator.flexiblespace.views.ShowPayDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyOrderActivity extends BaseActivity {

    /**
     * Marks the Message that the Alipay worker thread posts, so payHandler only handles messages
     * it recognises.
     */
    private static final int PAY_RESULT_MSG = 0x01;

    private static final String TAG = MyOrderActivity.class.getSimpleName();
    /**
     * loadOrders writes this list and OrderAdapter reads it. Rows and button tags index into it by
     * position, and it changes only inside loadOrders' response callback, just before
     * notifyDataSetChanged.
     */
    private List<OrderItemBean> orders = new ArrayList();
    private OrderAdapter orderAdapter;
    /**
     * Next page index to request. onStart, the pull handler and a successful order-state check
     * reset it to 0. After a successful load it becomes the server's page plus one, so a reply
     * with page "2" makes the next request ask for page 3.
     */
    private int page;
    private CusPtrClassicFrameLayout refreshLayout;
    /**
     * True while a pull-to-refresh request is in flight, so loadOrders skips the loading dialog
     * while the header already shows progress. Both callbacks clear it.
     */
    private boolean refreshing = false;
    // a page is on its way; scrolling asks for no other until it lands
    private boolean loading;

    /**
     * Shown only when the first page comes back with a non-zero state, and hidden after any
     * successful page.
     */
    private LinearLayout emptyLayout;

    /**
     * 订单版本key
     */
    public static final String ORDER_VERSION = "order_version";

    private IWXAPI wxApi; //微信支付实例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // Fetched once here; payByWeChat sends every PayReq through this instance.
        wxApi = App.getWXAPIInstance();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resetting on every start makes a return from a payment or detail screen reload from the
        // first page, so the list is replaced and not appended to.
        page = 0;
        loadOrders();
    }

    /**
     * Posts uid and page, then replaces or extends orders. With state "0" it parses result into
     * OrderItemBean rows, clears the list first when page is 0, appends the rows and advances page
     * from the reply. Both callbacks close the dialog, finish the refresh header and clear loading
     * and refreshing, so the next scroll or pull can start a new request.
     */
    private void loadOrders() {
        // Set before the request goes out, so the scroll listener cannot start a second request
        // for the same page while this one is pending.
        loading = true;
        if (!refreshing) {
            LoadingDialog.showDialog(MyOrderActivity.this, "正在加载中...");
        }
        OkHttpUtils.post().url(URLContants.ORDERS)
                .addParams("uid", LoginUtils.getUId(MyOrderActivity.this))
                .addParams("page", "" + page)
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LoadingDialog.dismiss(MyOrderActivity.this);
                        // Needed on the error path too, or a failed pull would leave the header
                        // open and refreshing stuck at true.
                        refreshLayout.refreshComplete();
                        refreshing = false;
                        loading = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        LoadingDialog.dismiss(MyOrderActivity.this);
                        refreshLayout.refreshComplete();
                        refreshing = false;
                        loading = false;
                        if (response != null) {
                            LoadingDialog.dismiss(MyOrderActivity.this);
                            JSONObject jsonObject = JSON.parseObject(response);
                            if (jsonObject.getString("state").equals("0")) {
                                List<OrderItemBean> newOrders = JSON.parseArray(jsonObject.getString("result"), OrderItemBean.class);
                                // Page 0 means a fresh load from start, pull or a confirmed
                                // payment, so the old rows are dropped; any later page is
                                // appended.
                                if (page == 0) {
                                    orders.clear();
                                }
                                orders.addAll(newOrders);
                                orderAdapter.notifyDataSetChanged();
                                emptyLayout.setVisibility(View.GONE);
                                // Uses the page number the server echoes back rather than counting
                                // locally, so the next request follows the server's numbering.
                                page = Integer.parseInt(jsonObject.getString("page")) + 1;
                            } else {
                                // A non-zero state on the first page means the user has no orders.
                                // On a later page it means the list has run out, so the rows stay
                                // and a toast appears.
                                if (page == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                } else {
                                    emptyLayout.setVisibility(View.GONE);
                                    ToastUtils.showToast(MyOrderActivity.this, "没有数据了");
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Binds the title bar, refresh layout and list. It runs once from onCreate, before onStart's
     * first loadOrders, which needs refreshLayout, emptyLayout and orderAdapter to exist.
     */
    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_left);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("我的订单");

        refreshLayout = (CusPtrClassicFrameLayout) findViewById(R.id.refreshlayout);

        // Ties the header's last-update time to this activity, so the time the header shows
        // belongs to this screen.
        refreshLayout.setLastUpdateTimeRelateObject(MyOrderActivity.this);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // A pull sets refreshing before loading so no dialog appears, and resets page so the reply
        // replaces the list.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshing = true;
                page = 0;
                loadOrders();
            }
        });


        ListView lv_order = (ListView) findViewById(R.id.lv_order);
        orderAdapter = new OrderAdapter();
        lv_order.setAdapter(orderAdapter);
        lv_order.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Fetches the next page when the list comes to rest with its last row visible and no
            // request pending. With 10 rows, getCount() - 1 is 9, so it fires once row 9 is the
            // last visible. Past the final page the reply ends in the no-more-data toast.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //监听到底
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1 && !loading) {
                    loadOrders();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Shows a bottom sheet for the order whose id is acid. The right button starts the Alipay path
     * through checkDepositState, and the left one starts the WeChat path through payByWeChat. Only
     * order rows with orderstate below 14 open it.
     */
    private void showPayOptions(final String acid) {
        ShowPayDialog dialog = new ShowPayDialog(this, R.style.info_dialog);
        dialog.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //支付宝支付
                checkDepositState(acid);
            }
        }).setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微信支付
                payByWeChat(acid);

            }
        });
        // The window is set up after the buttons and before show(), so the bottom gravity and
        // slide animation apply when the sheet first appears.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();

    }

    /**
     * Posts acid, and with state "0" parses the result as RBPayInfoBean and passes its title,
     * price, desc, error and payment URL to showFirstPaymentDialog. Errors and other states show
     * nothing.
     */
    private void requestPayInfo(final String acid) {
        OkHttpUtils.post().url(URLContants.ORDERPAY)
                .addParams("acid", acid)
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            JSONObject jsonObject = JSON.parseObject(response);
                            if (jsonObject.getString("state").equals("0")) {
                                RBPayInfoBean rbPayInfoBean = JSON.parseObject(jsonObject.getString("result"), RBPayInfoBean.class);
                                showFirstPaymentDialog(rbPayInfoBean.getTitle(), rbPayInfoBean.getPrice(), rbPayInfoBean.getDesc(), rbPayInfoBean.getError(), acid, rbPayInfoBean.getReapalpay_url());
                            }
                        }
                    }
                });
    }

    /**
     * Fills a bottom FirstPaymentDialog with the given texts. Its sure button opens RBPayActivity,
     * passing the built load URL and acid under RBPayActivity.ACID.
     */
    private void showFirstPaymentDialog(String payTitle, String moneyNumber, String payMsg, String payContract, final String acid, final String payUrl) {
        FirstPaymentDialog dialog = new FirstPaymentDialog(this, R.style.info_dialog);
        dialog.setPayTitle(payTitle)
                .setMoneyNumber(moneyNumber)
                .setPayMsg(payMsg)
                .setPayContract(payContract)
                .setSureButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Appends the query with "?", so payUrl must carry no query string of its
                        // own. For example, payUrl P, uid U and acid A give "P?uid=U&acid=A".
                        bundle.putString("loadurl", payUrl + "?uid=" +LoginUtils.getUId(MyOrderActivity.this)+ "&acid=" + acid);
                        bundle.putString(RBPayActivity.ACID, acid);
                        CommonUtils.startActivity(MyOrderActivity.this, RBPayActivity.class, bundle);
                    }
                });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        dialog.show();
    }

    //查询订金状态。然后才提示支付。
    private void checkDepositState(String acid) {
        OkHttpUtils.post().url(URLContants.GET_ORDER_INFOS)
                .addParams("acid", acid)
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            if (jsonObject.getString("state").equals("0")) {
                                //可以支付
                                String orderInfo = jsonObject.getString("result");
                                payByAlipay(orderInfo);
                            } else if (jsonObject.getString("state").equals("5")) {
                                //已经支付过了
                                ToastUtils.showToast(MyOrderActivity.this, "您已经支付订金了");
                            } else if (jsonObject.getString("state").equals("7")) {
                                //已经签合同了
                                ToastUtils.showToast(MyOrderActivity.this, "已签订合同，不可交订金");
                            } else if (jsonObject.getString("state").equals("8")) {
                                //订金支付中
                                ToastUtils.showToast(MyOrderActivity.this, "订金支付中，不可再次支付");
                            } else if (jsonObject.getString("state").equals("9")) {
                                //订金退款审核中
                                ToastUtils.showToast(MyOrderActivity.this, "订金退款审核中，不可再次支付");
                            }

                        }
                    }
                });
    }

    //支付宝支付
    private void payByAlipay(final String orderInfo) {
        // payV2 runs on a new thread, and its result map returns through payHandler, so the toasts
        // and the follow-up request start from the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(MyOrderActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                // Carries the raw result map as obj, with what set to PAY_RESULT_MSG so payHandler
                // can tell it apart.
                Message msg = new Message();
                msg.what = PAY_RESULT_MSG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the activity. Status "6001" and "6002" each show their own toast. "9000" with a
     * non-empty result goes to checkOrderState. Any other status asks the user to refresh and pay
     * again.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PAY_RESULT_MSG) {
                PayResult2 payResult2 = new PayResult2((Map<String, String>) msg.obj);

                String synchResult = payResult2.getResult();
                Log.e("支付同步通知结果=======", synchResult.toString());
                String resultStatus = payResult2.getResultStatus();

                if (TextUtils.equals(resultStatus, "6001")) {
                    ToastUtils.showToast(MyOrderActivity.this, "取消支付！");
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    ToastUtils.showToast(MyOrderActivity.this, "支付失败，网络连接出错！");
                } else if (TextUtils.equals(resultStatus, "9000")) {
                    //支付成功的异步通知
                    if (TextUtils.isEmpty(synchResult)) {
                        // A "9000" status with an empty result leaves nothing for the server to
                        // check, so it stops here.
                        ToastUtils.showToast(MyOrderActivity.this, "支付失败，请稍后再试！");
                        return;
                    }
                    // The list is refreshed only after the server accepts the parsed result
                    // fields, not on the client's status alone.
                    checkOrderState(synchResult);

                } else {
                    ToastUtils.showToast(MyOrderActivity.this, "支付失败，请您刷新订单重新支付！");
                }
            }
        }
    };

    /**
     * 将字符支付结果转换成Map集合
     */
    private Map<String, String> parseParams(String s) {
        // Splits the result on "&" into pairs and splits each pair at its first "=". Keys and
        // values go into parallel lists and are then merged. For example, "a=1&b=x=y" gives a→"1"
        // and b→"x=y".
        List<String> values = new ArrayList();
        List<String> keys = new ArrayList();
        Map<String, String> map = new HashMap<>();
        String[] pairs = s.split("&");
        for (int i = 0; i < pairs.length; i++) {
            String[] params = pairs[i].split("=", 2);
            keys.add(params[0]);
            //第12个参数的值可能含有=号，只在第一个=处分开
            if (i != 11) {
                values.add(params[1]);
            } else {
                StringBuffer sb = new StringBuffer();
                for (int j = 1; j < params.length; j++) {
                    sb.append(params[j]);
                }
                values.add(sb.toString());
            }

        }
        // Merges into a HashMap, so a key that appears twice keeps its last value.
        for (int i = 0; i < keys.size(); i++) {
            map.put(keys.get(i), values.get(i));
        }
        LogUtils.log("111", "提交多个参数========" + keys.toString() + "========" + values.toString());
        return map;
    }

    /**
     * 查询订单状态，将支付结果参数提交给服务器
     */
    private void checkOrderState(String synchResult) {
        // Posts every parsed field as a form parameter. With state "0" it resets page and reloads,
        // so the paid order shows its new state; errors and other states leave the list as it is.
        OkHttpUtils.post().url(URLContants.GET_ORDER_STATE)
                .params(parseParams(synchResult))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            JSONObject js = JSON.parseObject(response);
                            if (js.getString("state").equals("0")) {
                                //刷新界面:刷新服务器中数据
                                page = 0;
                                loadOrders();
                            }
                        }

                    }
                });
    }

    /**
     * Posts acid, and with state "0" builds a PayReq from the returned WXBean and hands it to
     * wxApi. States 5, 7, 8 and 9 show the same refusals as the Alipay path. It does not read the
     * payment outcome; the list reloads when onStart next runs.
     */
    private void payByWeChat(final String acid) {
        OkHttpUtils.post().url(URLContants.WXPAY)
                .addParams("acid", acid)
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            //支付
                            JSONObject jsonObject = JSON.parseObject(response);
                            if (jsonObject.getString("state").equals("0")) {
                                WXBean wxBean = JSON.parseObject(jsonObject.getString("result"), WXBean.class);
                                //保存微信订单号
                                SPUtils.put(MyOrderActivity.this, "order_payid", wxBean.getOrdernum());
                                LogUtils.log(TAG,"订单号==================="+ wxBean.getOrdernum());
                                PayReq request = new PayReq();
                                request.appId = wxBean.getAppid();
                                request.partnerId = wxBean.getMch_id();
                                request.prepayId = wxBean.getPrepay_id();
                                // A fixed string, unlike the other PayReq fields, which all come
                                // from the server's WXBean.
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = wxBean.getNonce_str();
                                request.timeStamp = wxBean.getTimestamp();
                                request.sign = wxBean.getSign();

                                wxApi.sendReq(request);
                            } else if (jsonObject.getString("state").equals("5")) {
                                //已经支付过了
                                ToastUtils.showToast(MyOrderActivity.this, "您已经支付订金了");
                            } else if (jsonObject.getString("state").equals("7")) {
                                //已经签合同了
                                ToastUtils.showToast(MyOrderActivity.this, "已签订合同，不可交订金");
                            } else if (jsonObject.getString("state").equals("8")) {
                                //订金支付中
                                ToastUtils.showToast(MyOrderActivity.this, "订金支付中，不可再次支付");
                            } else if (jsonObject.getString("state").equals("9")) {
                                //订金退款审核中
                                ToastUtils.showToast(MyOrderActivity.this, "订金退款审核中，不可再次支付");
                            }
                        }
                    }
                });

    }

    /**
     * Renders orders straight from the activity's list, and getItemId returns the position. Each
     * row's three buttons store their position as a tag and look up the order when clicked, so a
     * click reflects the list as it is at that moment.
     */
    class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and binds views only for a new row; a recycled row reuses the ViewHolder
            // kept in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(MyOrderActivity.this, R.layout.item_order, null);
                holder.llRoot = (LinearLayout) convertView.findViewById(R.id.ll_root);
                holder.ivPackage = (ImageView) convertView.findViewById(R.id.iv_package);
                holder.ivPackage2 = (ImageView) convertView.findViewById(R.id.iv_package2);
                holder.ivAbandoned =(ImageView) convertView.findViewById(R.id.iv_abandoned);

                holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvOrderState = (TextView) convertView.findViewById(R.id.tv_order_state);
                holder.tvPackageName = (TextView) convertView.findViewById(R.id.tv_package_name);
                holder.tvAddressOrder = (TextView) convertView.findViewById(R.id.tv_address_order);
                holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);

                holder.btFirstMoney = (Button) convertView.findViewById(R.id.bt_first_money);
                holder.btBill = (TextView) convertView.findViewById(R.id.bt_bill);
                holder.btProgress = (TextView) convertView.findViewById(R.id.bt_progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The adapter treats isabandoned "0" as a voided order: the row turns grey and shows
            // the void marks, and every button handler below refuses it with a toast. Both
            // branches set each property, so a recycled row never keeps the look of the order it
            // showed before.
            if (orders.get(position).getIsabandoned().equals("0")) {
                holder.ivAbandoned.setVisibility(View.VISIBLE);
                holder.llRoot.setBackgroundResource(R.color.gray_f5f5f5);
                holder.ivPackage2.setVisibility(View.VISIBLE);
                holder.btProgress.setTextColor(getResources().getColor(R.color.gray_dedede));
                holder.btBill.setTextColor(getResources().getColor(R.color.gray_dedede));
                holder.btFirstMoney.setBackgroundResource(R.drawable.btn_order_background_white_black);
            } else {
                holder.ivAbandoned.setVisibility(View.INVISIBLE);
                holder.llRoot.setBackgroundResource(R.color.white);
                holder.ivPackage2.setVisibility(View.GONE);
                holder.btProgress.setTextColor(getResources().getColor(R.color.black_262626));
                holder.btBill.setTextColor(getResources().getColor(R.color.black_262626));
                holder.btFirstMoney.setBackgroundResource(R.drawable.btn_order_background_blue);
            }
            ImageLoader.getInstance().displayImage(orders.get(position).getImg(), holder.ivPackage);
            holder.tvName.setText(orders.get(position).getUsername());
            holder.tvOrderNum.setText(orders.get(position).getOrder_code());
            holder.tvAddressOrder.setText(orders.get(position).getLocation());
            holder.tvOrderTime.setText(orders.get(position).getApply_date());
            holder.tvOrderState.setText(orders.get(position).getDesc());
            holder.tvPackageName.setText(orders.get(position).getName());


            //跳转到订单流程
            holder.btProgress.setTag(position);
            // Opens MyDynamicActivity with version, id and orderstate. orderstate must be an
            // integer string, because parseInt throws NumberFormatException otherwise.
            holder.btProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!orders.get((int) v.getTag()).getIsabandoned().equals("0")) {
                        Bundle bundle = new Bundle();
                        bundle.putString(ORDER_VERSION, orders.get((int) v.getTag()).getOrder_version());
                        bundle.putString("acid", orders.get((int) v.getTag()).getId());
                        bundle.putInt("orderstate", Integer.parseInt(orders.get((int)v.getTag()).getOrderstate()));
                        CommonUtils.startActivity(MyOrderActivity.this, MyDynamicActivity.class, bundle);
                    }else {
                        ToastUtils.showToast(MyOrderActivity.this,"此订单已作废！");
                    }
                }
            });

            //跳转到订单账单列表
            holder.btBill.setTag(position);
            // Same checks and extras as the progress button, but opens MyBillActivity.
            holder.btBill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!orders.get((int) v.getTag()).getIsabandoned().equals("0")) {
                        Bundle bundle = new Bundle();
                        bundle.putString(ORDER_VERSION, orders.get((int) v.getTag()).getOrder_version());
                        bundle.putString("acid", orders.get((int) v.getTag()).getId());
                        bundle.putInt("orderstate", Integer.parseInt(orders.get((int)v.getTag()).getOrderstate()));
                        CommonUtils.startActivity(MyOrderActivity.this, MyBillActivity.class, bundle);
                    }else {
                        ToastUtils.showToast(MyOrderActivity.this,"此订单已作废！");
                    }
                }
            });

            //订金支付
            holder.btFirstMoney.setTag(position);
            // Below state 14, needpaystate "1" shows the deposit button and "" hides it. Any other
            // value leaves whatever visibility the recycled row had.
            if (Integer.parseInt(orders.get(position).getOrderstate()) < 14) {
                if (orders.get(position).getNeedpaystate().equals("1")) {
                    holder.btFirstMoney.setVisibility(View.VISIBLE);
                } else if (orders.get(position).getNeedpaystate().equals("")) {
                    holder.btFirstMoney.setVisibility(View.INVISIBLE);
                }
            }
            if (Integer.parseInt(orders.get(position).getOrderstate()) >= 14) {
                holder.btFirstMoney.setVisibility(View.VISIBLE);
            }
            if (Integer.parseInt(orders.get(position).getOrderstate()) >= 15) {
                holder.btFirstMoney.setVisibility(View.VISIBLE);
            }
            // From state 18, needpaystate "5" hides the button and any other value shows it.
            if (Integer.parseInt(orders.get(position).getOrderstate()) >= 18) {
                if (orders.get(position).getNeedpaystate().equals("5")) {
                    holder.btFirstMoney.setVisibility(View.INVISIBLE);
                } else {
                    holder.btFirstMoney.setVisibility(View.VISIBLE);
                }
            }
            // This check runs last, so whether Cbutton is empty decides the button's final
            // visibility.
            if (orders.get(position).getCbutton().equals("")) {
                holder.btFirstMoney.setVisibility(View.INVISIBLE);
            } else {
                holder.btFirstMoney.setVisibility(View.VISIBLE);
            }

            holder.btFirstMoney.setText(orders.get(position).getCbutton());
            // A voided order gets a toast. Orderstate 14 or more opens a POS payment screen with
            // order_id: PayPosNewActivity when order_version is above 2, otherwise PayPosActivity.
            // Below 14 it opens the deposit payment options with the order id as acid. For
            // example, state 15 with version "3" goes to PayPosNewActivity, and state 12 goes to
            // showPayOptions.
            holder.btFirstMoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!orders.get((int)v.getTag()).getIsabandoned().equals("0")){
                        if (Integer.parseInt(orders.get((int) v.getTag()).getOrderstate()) >= 14) {
                            if (Integer.parseInt(orders.get((int) v.getTag()) .getOrder_version()) > 2){
                                Bundle bundle = new Bundle();
                                bundle.putString("order_id", orders.get((int)v.getTag()).getId());
                                CommonUtils.startActivity(MyOrderActivity.this, PayPosNewActivity.class, bundle);
                            }else{
                                Bundle bundle = new Bundle();
                                bundle.putString("order_id", orders.get((int)v.getTag()).getId());
                                CommonUtils.startActivity(MyOrderActivity.this, PayPosActivity.class, bundle);
                            }
                        } else {
                            showPayOptions(orders.get((int)v.getTag()).getId());
                        }
                    }else {
                        ToastUtils.showToast(MyOrderActivity.this,"此订单已作废！");
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's views, found once in getView, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        LinearLayout llRoot;
        ImageView ivPackage;
        ImageView ivPackage2;
        ImageView ivAbandoned;
        TextView tvOrderNum;
        TextView tvName;
        TextView tvOrderState;
        TextView tvPackageName;
        TextView tvAddressOrder;
        TextView tvOrderTime;
        Button btFirstMoney;
        TextView btBill;
        TextView btProgress;
    }
}
