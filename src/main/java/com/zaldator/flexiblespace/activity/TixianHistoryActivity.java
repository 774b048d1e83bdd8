/*
 * Shows the user's withdrawal records, fetching them a page at a time. onCreate sets up the list
 * and requests page 1, and each time scrolling stops with the last row visible the next page is
 * requested. Each reply with ret_code "0" appends its result objects to records, clearing them
 * first while the page counter is still 1. It then refreshes HistoryAdapter and increments the
 * counter. Rows show the type name, account, amount with a minus sign, and the record time.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.http.HttpCallback;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 提现记录，分页加载
 */
public class TixianHistoryActivity extends BaseActivity {
    /**
     * Indexed by a record's type: 1, 2 and 3 match the type values the WeChat, Alipay and
     * bank-card screens send; index 0 is an empty label.
     */
    private static final String[] TYPE_NAMES = {"", "微信提现", "支付宝提现", "银行卡提现"};
    private List<JSONObject> records = new ArrayList<>();
    private HistoryAdapter adapter;
    /**
     * The next page to request. It advances only after a successful reply, so a failed page is
     * requested again on the next scroll to the bottom.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian_history);
        initView();
        loadPage(pageNo);
    }

    private void initView() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_left);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("提现记录");
        final ListView listView = (ListView) findViewById(R.id.lv_history);
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount() - 1 is the index of the final row, so with 20 rows the load fires
                // when row 19 is visible and scrolling stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                    loadPage(pageNo);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 分页加载数据
     */
    void loadPage(int pageNo) {
        // The parameter, not the field, goes into the request. The callback reads and advances the
        // field, which is why it names TixianHistoryActivity.this.pageNo.
        OkHttpUtils.get().url(URLContants.TIXIAN_HISTORY)
                .addParams("pageNo", "" + pageNo)
                .addParams("userid", LoginUtils.getUId(this))
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            if (jsonObject.getString("ret_code").equals("0")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // Page 1 replaces whatever is listed and later pages append. For
                                // example, after pages 1 and 2 of 10 records each, the list holds
                                // 20 and the counter is 3.
                                if (TixianHistoryActivity.this.pageNo == 1) {
                                    records.clear();
                                }
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    records.add(jsonArray.getJSONObject(i));
                                }
                                adapter.notifyDataSetChanged();
                                TixianHistoryActivity.this.pageNo++;
                            }
                        }
                    }
                });
    }

    class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A row is inflated only when none is recycled. All four texts are set on every call,
            // so a reused row shows only its new record.
            if (convertView == null) {
                convertView = View.inflate(TixianHistoryActivity.this, R.layout.item_luru, null);
            }
            // A type of 2 shows the Alipay label, and the amount gets a minus prefix, so "100"
            // appears as -100.
            JSONObject record = records.get(i);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(TYPE_NAMES[record.getIntValue("type")]);
            ((TextView) convertView.findViewById(R.id.tv_phone)).setText(record.getString("account"));
            ((TextView) convertView.findViewById(R.id.tv_price)).setText("-" + record.getString("amount"));
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(record.getString("intime"));
            return convertView;
        }
    }
}
