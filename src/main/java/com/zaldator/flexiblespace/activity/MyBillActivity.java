/*
 * Shows the bills for one order, identified by the acid extra, and lets the user pay a bill or ask
 * for a refund. onStart reloads the list from the server each time the screen becomes visible, so
 * coming back from any payment screen refreshes it. Each row's button is chosen from the bill's
 * model and state. It opens a bottom pay dialog (Alipay or WeChat), sends a refund request, or
 * opens a separate POS payment screen. Alipay runs on a worker thread and posts its result to
 * payHandler on the main thread, which confirms the payment with the server and then reloads the
 * bills.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldator.flexiblespace.App;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.pay.PayResult2;
import com.zaldator.flexiblespace.bean.BillItemBean;
import com.zaldator.flexiblespace.bean.RBPayInfoBean;
import com.zaldator.flexiblespace.bean.WXBean;
import com.zaldator.flexiblespace.http.ResponseCallback;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.LogUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.FirstPaymentDialog;
import com.zaldator.flexiblespace.views.LoadingDialog;
import com.zaldator.flexiblespace.views.ShowPayDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的账单
 */

public class MyBillActivity extends BaseActivity {
	private ListView listView;
	private IWXAPI wxApi;

	/**
	 * Message code the Alipay worker thread uses so payHandler can recognise its result.
	 */
	private static final int MSG_PAY_RESULT = 1;
	private RelativeLayout emptyLayout;
	private BillAdapter billAdapter;
	/**
	 * Backing list for BillAdapter. It is only ever cleared and refilled in place, so the adapter
	 * keeps the same reference, and notifyDataSetChanged must follow each change.
	 */
	private List<BillItemBean> billItems= new ArrayList<BillItemBean>();
	private static final String LOG_TAG = "MyBillActivity";
	/**
	 * Makes the blocking loading dialog appear only on the first load. Later reloads from onStart,
	 * refunds or payments refresh without it.
	 */
	private boolean firstLoad = true;
	/**
	 * Order key sent as acid with every server request in this activity.
	 */
	private String orderAcid;
	/**
	 * Kept as a string. On click it is parsed as an int, and only the value 3 selects
	 * PayPosNewActivity.
	 */
	private String orderVersion;
	/**
	 * Compared against 14 to decide whether a model "1" bill in state "1" still offers a refund.
	 * It stays 0 when the extras are missing.
	 */
	private int orderState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bill);
		wxApi = App.getWXAPIInstance();
		// The extras are optional. Without them the three order fields keep their defaults.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderVersion = bundle.getString("order_version");
			orderAcid = bundle.getString("acid");
			orderState = bundle.getInt("orderstate");
		}
		// The views and the adapter must exist before onStart calls loadBills, because the
		// response callback uses emptyLayout and billAdapter.
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate refreshes the list whenever the user returns, for
		// example from PayPosActivity or RBPayActivity.
		loadBills();
	}

	private void loadBills() {
		if (firstLoad) {
			LoadingDialog.showDialog(this, "正在加载中....");
			firstLoad = false;
		}
		OkHttpUtils.post().url(URLContants.BILLIST).addParams("acid", orderAcid).build().execute(new ResponseCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}

			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				// The loading dialog is dismissed only when a response body arrives.
				if (response != null) {
					LoadingDialog.dismiss(MyBillActivity.this);
					JSONObject object = JSON.parseObject(response);
					// State "0" means bills are present: the empty view is hidden and the whole
					// list is replaced. State "1" shows the empty view but leaves any earlier rows
					// in place. Any other state changes nothing.
					if (object.getString("state").equals("0")) {
						emptyLayout.setVisibility(View.GONE);
						List<BillItemBean> bills = JSON.parseArray(object.getString("result"), BillItemBean.class);
						// Clearing before addAll keeps a reload from duplicating rows.
						if (billItems.size() != 0) {
							billItems.clear();
						}
						billItems.addAll(bills);
						billAdapter.notifyDataSetChanged();
					} else if (object.getString("state").equals("1")) {
						emptyLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void initViews() {
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
		ImageView leftButton = (ImageView) findViewById(R.id.iv_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("我的帐单");
		listView = (ListView) findViewById(R.id.lv_bill);
		billAdapter = new BillAdapter();
		listView.setAdapter(billAdapter);
	}

	/**
	 * Renders billItems with recycled row views. Each row's button look and action come from the
	 * bill's model and state strings.
	 */
	class BillAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return billItems.size();
		}

		@Override
		public Object getItem(int i) {
			return billItems.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			BillViewHolder holder;
			// Standard view holder pattern: findViewById runs only when a row is first inflated,
			// and recycled rows reuse the holder cached in the tag.
			if (view == null) {
				holder = new BillViewHolder();
				view = View.inflate(MyBillActivity.this, R.layout.item_bill_lv, null);
				holder.payButton = (Button) view.findViewById(R.id.bt_bill_pay);
				holder.moneyText = (TextView) view.findViewById(R.id.tv_bill_money);
				holder.auditText = (TextView) view.findViewById(R.id.tv_bill_audit);
				holder.dateText = (TextView) view.findViewById(R.id.tv_bill_data);
				holder.stateText = (TextView) view.findViewById(R.id.tv_bill_state);
				holder.amountText = (TextView) view.findViewById(R.id.tv_bill_amount);
				holder.numberText = (TextView) view.findViewById(R.id.tv_bill_number);
				holder.lineLayout = (RelativeLayout) view.findViewById(R.id.rl_line);
				holder.rightLayout = (RelativeLayout) view.findViewById(R.id.rl_right);
				holder.bottomDivider = view.findViewById(R.id.view_bill_bottom);
				holder.topDivider = view.findViewById(R.id.view_bill_top);
				view.setTag(holder);
			} else {
				holder = (BillViewHolder) view.getTag();
			}

			holder.dateText.setText(billItems.get(i).getPaytime());
			holder.stateText.setText(billItems.get(i).getTitle());
			holder.amountText.setText(billItems.get(i).getDesc());
			holder.moneyText.setText(billItems.get(i).getPrice());

			// The row position is stored in the tag. Model "1" bills hide the amount with
			// INVISIBLE, so the row keeps the space it would take.
			holder.moneyText.setTag(i);
			if (i == (int) holder.moneyText.getTag()) {
				if (billItems.get(i).getModel().equals("1")) {
					holder.moneyText.setVisibility(View.INVISIBLE);
				} else {
					holder.moneyText.setVisibility(View.VISIBLE);
				}
			}
			// For model "1" the status description is shown only for states "3" and "4". Otherwise
			// it is set to empty text so a recycled row does not keep an old value. Other models
			// always show it.
			if (billItems.get(i).getModel().equals("1")) {
				if (billItems.get(i).getState().equals("3")) {
					holder.auditText.setText(billItems.get(i).getStatedesc());
				} else if (billItems.get(i).getState().equals("4")) {
					holder.auditText.setText(billItems.get(i).getStatedesc());
				} else {
					holder.auditText.setText("");
				}
			} else {
				holder.auditText.setText(billItems.get(i).getStatedesc());
			}

			// The tag carries the row position to the click listener below, which reads it back
			// from the clicked view instead of using i.
			holder.payButton.setTag(i);
			if (i == (int) holder.payButton.getTag()) {
				// Model "1" states work as follows. "0" gives an enabled pay button. "1" gives an
				// enabled refund request, unless orderState is 14 or more. "3" and "4" give a
				// disabled refund request, and "2" gives a disabled "paying" label. Example: model
				// "1", state "1" with orderState 14 hides the button.
				if (billItems.get(i).getModel().equals("1")) {
					if (billItems.get(i).getState().equals("0")) {
						holder.payButton.setText("支付");
						setButtonEnabled(holder.payButton);
						holder.payButton.setVisibility(View.VISIBLE);
					} else if (billItems.get(i).getState().equals("1")) {
						if (orderState >= 14) {
							holder.payButton.setVisibility(View.GONE);
						} else {
							holder.payButton.setText("退款申请");
							setButtonEnabled(holder.payButton);
							holder.payButton.setVisibility(View.VISIBLE);
						}
					} else if (billItems.get(i).getState().equals("3")) {
						holder.payButton.setText("退款申请");
						setButtonDisabled(holder.payButton);
						holder.payButton.setVisibility(View.VISIBLE);
					} else if (billItems.get(i).getState().equals("4")) {
						holder.payButton.setText("退款申请");
						setButtonDisabled(holder.payButton);
						holder.payButton.setVisibility(View.VISIBLE);
					} else if (billItems.get(i).getState().equals("2")) {
						holder.payButton.setText("支付中");
						setButtonDisabled(holder.payButton);
						holder.payButton.setVisibility(View.VISIBLE);
					}
				} else if (billItems.get(i).getModel().equals("2")) {
					if (billItems.get(i).getState().equals("0")) {
						holder.payButton.setVisibility(View.VISIBLE);
						holder.payButton.setText("支付");
						setButtonEnabled(holder.payButton);
					} else if (billItems.get(i).getState().equals("1")) {
						holder.payButton.setVisibility(View.GONE);
					} else if (billItems.get(i).getState().equals("2")) {
						holder.payButton.setVisibility(View.GONE);
					}
				} else if (billItems.get(i).getModel().equals("3")) {
					if (billItems.get(i).getState().equals("0")) {
						holder.payButton.setVisibility(View.VISIBLE);
						holder.payButton.setText("支付");
						setButtonEnabled(holder.payButton);
					} else if (billItems.get(i).getState().equals("1")) {
						holder.payButton.setVisibility(View.GONE);
					} else if (billItems.get(i).getState().equals("2")) {
						holder.payButton.setVisibility(View.GONE);
					}
				} else {
					if (billItems.get(i).getState().equals("0")) {
						holder.payButton.setVisibility(View.VISIBLE);
						holder.payButton.setText("支付");
						setButtonEnabled(holder.payButton);
					} else if (billItems.get(i).getState().equals("1")) {
						holder.payButton.setVisibility(View.GONE);
					} else if (billItems.get(i).getState().equals("2")) {
						holder.payButton.setVisibility(View.GONE);
					}
				}
			}
			holder.payButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For model "1", state "0" opens the Alipay/WeChat choice dialog. State "1"
					// sends a refund request and disables the button at once; the reload after a
					// successful request redraws it from the server state. Other model "1" states
					// do nothing on click.
					if (billItems.get((int) v.getTag()).getModel().equals("1")) {
						if (billItems.get((int) v.getTag()).getState().equals("0")) {
							showPayDialog();
						} else if (billItems.get((int) v.getTag()).getState().equals("1")) {
							requestRefund();
							setButtonDisabled((Button) v);
						}
					} else {
						// Any other model opens a POS payment screen with the order's acid.
						// orderVersion 3 picks PayPosNewActivity, and an empty or different value
						// picks PayPosActivity. Returning to this screen triggers onStart and so a
						// reload.
						if (!TextUtils.isEmpty(orderVersion) && Integer.parseInt(orderVersion) == 3) {
							Bundle bundle = new Bundle();
							bundle.putString("order_id", orderAcid);
							CommonUtils.startActivity(MyBillActivity.this, PayPosNewActivity.class, bundle);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("order_id", orderAcid);
							CommonUtils.startActivity(MyBillActivity.this, PayPosActivity.class, bundle);
						}
					}
				}
			});

			// The vertical line beside the row is sized to the right-hand content's natural height
			// plus 60 pixels, as returned by measureLayoutHeight.
			holder.rightLayout.setTag(i);
			int height = measureLayoutHeight(holder.rightLayout);
			ViewGroup.LayoutParams params = holder.lineLayout.getLayoutParams();
			params.height = height;
			holder.lineLayout.setLayoutParams(params);
			// Divider rules: a single bill hides both dividers, the last row keeps only the top
			// one, the first keeps only the bottom one, and middle rows show both. With three
			// bills, row 0 shows only the bottom divider, row 1 shows both, and row 2 shows only
			// the top one.
			if (billItems.size() == 1) {
				holder.topDivider.setVisibility(View.GONE);
				holder.bottomDivider.setVisibility(View.GONE);
			} else if ((int) holder.rightLayout.getTag() == billItems.size() - 1) {
				holder.topDivider.setVisibility(View.VISIBLE);
				holder.bottomDivider.setVisibility(View.GONE);
			} else if (billItems.size() > 1 && (int) holder.rightLayout.getTag() == 0) {
				holder.topDivider.setVisibility(View.GONE);
				holder.bottomDivider.setVisibility(View.VISIBLE);
			} else {
				holder.topDivider.setVisibility(View.VISIBLE);
				holder.bottomDivider.setVisibility(View.VISIBLE);
			}
			// Numbers are shown one-based, so position 0 displays "1".
			holder.numberText.setText(i + 1 + "");
			return view;
		}
	}

	/**
	 * Caches one row's child views so that getView can skip repeated lookups on recycled rows.
	 */
	static class BillViewHolder {
		TextView numberText;
		TextView dateText;
		TextView amountText;
		TextView stateText;
		TextView moneyText;
		TextView auditText;
		Button payButton;
		RelativeLayout rightLayout;
		RelativeLayout lineLayout;
		View topDivider, bottomDivider;
	}

	/**
	 * Sends the user's uid and acid to the refund endpoint. Only state "0" reloads the list, so
	 * the row picks up its new state. States "1", "7" and "8" show a message (failed, contract
	 * already signed, no refundable deposit), and any other state is ignored.
	 */
	private void requestRefund() {
		OkHttpUtils.post().url(URLContants.REFUNDMONEY).addParams("uid", LoginUtils.getUId(this)).addParams("acid",
				orderAcid).build().execute(new ResponseCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}

			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				if (response != null) {
					JSONObject object = JSON.parseObject(response);
					if (object.getString("state").equals("0")) {
						ToastUtils.showToast(MyBillActivity.this, "申请退款请求已发送，请稍等");
						loadBills();
					} else if (object.getString("state").equals("1")) {
						ToastUtils.showToast(MyBillActivity.this, "申请失败，请重试");
					} else if (object.getString("state").equals("7")) {
						ToastUtils.showToast(MyBillActivity.this, "已签订合同，不可退订金");
					} else if (object.getString("state").equals("8")) {
						ToastUtils.showToast(MyBillActivity.this, "无可退订金");
					}
				}
			}
		});
	}

	/**
	 * Disabled look: white background and grey text, with setEnabled(false) so clicks are ignored
	 * until setButtonEnabled runs again.
	 */
	private void setButtonDisabled(Button button) {
		button.setEnabled(false);
		button.setBackgroundResource(R.drawable.btn_order_background_white);
		button.setTextColor(getResources().getColor(R.color.gray_7b7b7b));
	}

	private void setButtonEnabled(Button button) {
		button.setEnabled(true);
		button.setBackgroundResource(R.drawable.btn_case_background);
		button.setTextColor(getResources().getColor(R.color.blue_54babb));
	}

	/**
	 * Measures the layout with UNSPECIFIED specs on both axes, which gives its natural size
	 * without parent limits, then adds a fixed 60 pixels. Example: a natural height of 120 returns
	 * 180.
	 */
	private int measureLayoutHeight(RelativeLayout layout) {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		layout.measure(w, h);
		return layout.getMeasuredHeight() + 60;
	}

	/**
	 * Bottom sheet that offers both payment channels for the same acid. The right button fetches
	 * an Alipay order string and the left one starts WeChat Pay.
	 */
	private void showPayDialog() {
		ShowPayDialog dialog = new ShowPayDialog(this, R.style.info_dialog);
		dialog.setRightButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkOrderInfos(orderAcid);
			}
		}).setLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payByWeChat(orderAcid);
			}
		});
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);  //添加动画
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/**
	 * 获取支付宝的订单信息
	 */
	private void checkOrderInfos(String acid) {
		// On state "0" the result string is the order info, passed straight to payByAlipay. States
		// 5, 7, 8 and 9 explain why payment is refused (deposit already paid, contract signed,
		// payment in progress, refund under review), and other states are ignored.
		OkHttpUtils.post().url(URLContants.GET_ORDER_INFOS).addParams("acid", acid).build().execute(new ResponseCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}

			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				if (response != null) {
					JSONObject object = JSONObject.parseObject(response);
					if (object.getString("state").equals("0")) {
						String orderInfo = object.getString("result");
						payByAlipay(orderInfo);
					} else if (object.getString("state").equals("5")) {
						ToastUtils.showToast(MyBillActivity.this, "您已经支付订金了");
					} else if (object.getString("state").equals("7")) {
						ToastUtils.showToast(MyBillActivity.this, "已签订合同，不可交订金");
					} else if (object.getString("state").equals("8")) {
						ToastUtils.showToast(MyBillActivity.this, "订金支付中，不可再次支付");
					} else if (object.getString("state").equals("9")) {
						ToastUtils.showToast(MyBillActivity.this, "订金退款审核中，不可再次支付");
					}
				}
			}
		});
	}

	/**
	 * 调用支付宝支付
	 */
	private void payByAlipay(final String orderInfo) {
		// payV2 blocks until the Alipay flow returns, so it runs on a new thread and hands its
		// result map to payHandler instead of touching views from the worker.
		final Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(MyBillActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				LogUtils.log("msp", result.toString());

				Message msg = new Message();
				msg.what = MSG_PAY_RESULT;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Handler结果数据
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is created along with the activity on the main thread, so this runs
			// there and may show toasts and start requests.
			switch (msg.what) {
				case MSG_PAY_RESULT:
					PayResult2 payResult = new PayResult2((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();
					Log.e("支付同步通知结果=======", resultInfo.toString());
					String resultStatus = payResult.getResultStatus();
					// Status 6001 is reported as cancelled and 6002 as a network failure. 9000
					// with a non-empty result string goes to server confirmation through
					// checkOrderState. Anything else asks the user to refresh and pay again, and
					// the bill list is reloaded only after the server confirms.
					if (TextUtils.equals(resultStatus, "6001")) {
						ToastUtils.showToast(MyBillActivity.this, "取消支付！");
					} else if (TextUtils.equals(resultStatus, "6002")) {
						ToastUtils.showToast(MyBillActivity.this, "支付失败，网络连接出错！");
					} else if (TextUtils.equals(resultStatus, "9000")) {
						if (TextUtils.isEmpty(resultInfo)) {
							ToastUtils.showToast(MyBillActivity.this, "支付失败，请稍后再试！");
						} else {
							checkOrderState(resultInfo);
						}
					} else {
						ToastUtils.showToast(MyBillActivity.this, "支付失败，请您刷新订单重新支付！");
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 截取url中的参数值
	 */
	private Map<String, String> parseParams(String paramsUrl) {
		List<String> keyList = new ArrayList<>();
		List<String> valueList = new ArrayList<>();
		// Splits the query-style string on '&', then splits each pair on its first '=' only (limit
		// 2), so a value that itself contains '=' stays whole. Example: "a=1&b=x=y" gives a=1 and
		// b=x=y.
		String[] strs = paramsUrl.split("&");
		for (int j = 0; j < strs.length; j++) {
			String[] strs2 = strs[j].split("=", 2);
			keyList.add(strs2[0]);
			// For the pair at index 11, the value is built by joining every piece after the key
			// instead of taking piece 1 directly.
			if (j != 11) {
				valueList.add(strs2[1]);
			} else {
				StringBuffer buffer = new StringBuffer();
				for (int k = 1; k < strs2.length; k++) {
					buffer.append(strs2[k]);
				}
				valueList.add(buffer.toString());
			}
		}
		// Keys and values are collected in parallel lists and then put into a HashMap in order, so
		// a repeated key keeps its last value.
		Map<String, String> params = new HashMap<>();
		for (int k = 0; k < keyList.size(); k++) {
			params.put(keyList.get(k), valueList.get(k));
		}
		LogUtils.log("111", "提交多个参数========" + keyList.toString() + "========" + valueList.toString());
		return params;
	}

	/**
	 * 请求订单确认支付状态
	 */
	private void checkOrderState(String response) {
		// The Alipay result string is sent back to the server as form parameters. State "0"
		// reloads the bills and state "1" reports failure.
		Map<String, String> params = parseParams(response);
		OkHttpUtils.post().url(URLContants.GET_ORDER_STATE).params(params).build().execute(new ResponseCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}

			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				if (response != null) {
					JSONObject object = JSON.parseObject(response);
					if (object.getString("state").equals("0")) {
						loadBills();
					} else if (object.getString("state").equals("1")) {
						ToastUtils.showToast(MyBillActivity.this, "支付失败！");
					}
				}
			}
		});
	}

	/**
	 * Requests WeChat prepay data for acid and stores the order number under order_payid in
	 * preferences. It then fills a PayReq field by field from the response, with packageValue set
	 * to a fixed string. This method only launches the WeChat request and never sees the payment
	 * outcome. Refusal states 5, 7, 8 and 9 show the same messages as the Alipay path.
	 */
	private void payByWeChat(final String acid) {
		OkHttpUtils.post().url(URLContants.WXPAY).addParams("acid", acid).build().execute(new ResponseCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}

			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				if (response != null) {
					JSONObject object = JSON.parseObject(response);
					if (object.getString("state").equals("0")) {
						WXBean wxBean = JSON.parseObject(object.getString("result"), WXBean.class);
						SPUtils.put(MyBillActivity.this, "order_payid", wxBean.getOrdernum());
						PayReq request = new PayReq();
						request.appId = wxBean.getAppid();
						request.partnerId = wxBean.getMch_id();
						request.prepayId = wxBean.getPrepay_id();
						request.nonceStr = wxBean.getNonce_str();
						request.timeStamp = wxBean.getTimestamp();
						request.packageValue = "Sign=WXPay";
						request.sign = wxBean.getSign();
						wxApi.sendReq(request);
					} else if (object.getString("state").equals("5")) {
						ToastUtils.showToast(MyBillActivity.this, "您已经支付订金了");
					} else if (object.getString("state").equals("7")) {
						ToastUtils.showToast(MyBillActivity.this, "已签订合同，不可交订金");
					} else if (object.getString("state").equals("8")) {
						ToastUtils.showToast(MyBillActivity.this, "订金支付中，不可再次支付");
					} else if (object.getString("state").equals("9")) {
						ToastUtils.showToast(MyBillActivity.this, "订金退款审核中，不可再次支付");
					}
				}
			}
		});
	}

	/**
	 * 请求订单支付信息
	 */
	private void requestRbPay(final String acid) {
		// On state "0" the server's pay info fills the FirstPaymentDialog. Any other state shows
		// nothing.
		OkHttpUtils.post().url(URLContants.ORDERPAY).addParams("acid", acid).build().execute(new ResponseCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}

			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				if (response != null) {
					JSONObject object = JSON.parseObject(response);
					if (object.getString("state").equals("0")) {
						RBPayInfoBean payInfoBean = JSON.parseObject(object.getString("result"), RBPayInfoBean.class);
						showFirstPaymentDialog(payInfoBean.getTitle(), payInfoBean.getPrice(), payInfoBean.getDesc(), payInfoBean
								.getError(), acid, payInfoBean.getReapalpay_url());
					}
				}
			}
		});
	}

	private void showFirstPaymentDialog(String title, String money, String payMsg, String payContract, final String acid, final String baseUrl) {
		FirstPaymentDialog dialog = new FirstPaymentDialog(this, R.style.info_dialog);
		dialog.setPayTitle(title).setMoneyNumber(money).setPayMsg(payMsg).setPayContract(payContract).setSureButton(new View
				.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The page URL is baseUrl with uid and acid appended as a query. For example,
				// "base" with uid 7 and acid 42 becomes "base?uid=7&acid=42".
				bundle.putString("loadurl", baseUrl + "?uid=" + LoginUtils.getUId(MyBillActivity.this) + "&acid=" + acid);
				bundle.putString(RBPayActivity.ACID, acid);
				CommonUtils.startActivity(MyBillActivity.this, RBPayActivity.class, bundle);
			}
		});
		// Shown at the bottom with the same action-sheet animation as the pay dialog.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);  //添加动画
		dialog.show();
	}

}
