/*
 * Lists the customers this user has entered, a page at a time, with a status or amount on each
 * row. loadPage fetches a page for the stored user id and appends it to records, a list the
 * adapter shares, then advances the pageNo field. A scroll listener asks for the next page when
 * scrolling stops with the last row visible and no request is in flight. The loading flag is
 * cleared on both success and error, so later scrolls can try again.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.bean.LuKuhuHistoryBean;
import com.zaldator.flexiblespace.http.HttpCallback;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LuruHistoryActivity extends BaseActivity {
    /**
     * The adapter holds this same list object, so changes here show only after
     * notifyDataSetChanged.
     */
    private List<LuKuhuHistoryBean> records = new ArrayList<>();
    private HistoryAdapter adapter;

    /**
     * The next page to request. It starts at 1 and goes up by one only after a successful page.
     */
    private int pageNo = 1;
    // a page is on its way; scrolling asks for no other until it lands
    private boolean loading;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luru_history);
        initView();
        loadPage(pageNo);
    }

    private void initView() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_header);
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.iv_left);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView textView = (TextView) linearLayout.findViewById(R.id.tv_title);
        textView.setText("录入记录");
        final ListView listView = (ListView) findViewById(R.id.lv_history);
        adapter = new HistoryAdapter(records);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 20 rows the last visible position must be 19, which is getCount()
                // - 1, when the list comes to rest.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == listView.getCount() - 1 && !loading) {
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
        loading = true;

        OkHttpUtils.get().url(URLContants.LURU_KEHU_HISTORY)
                .addParams("pageNo", "" + pageNo)
                .addParams("userid", LoginUtils.getUId(LuruHistoryActivity.this))
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // Cleared on failure too. Otherwise the flag would stay set and no scroll
                        // could load another page.
                        loading = false;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        loading = false;
                        if (response != null) {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            String code = jsonObject.getString("ret_code");
                            if (code.equals("0")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                List<LuKuhuHistoryBean> list = JSONArray.parseArray(jsonArray.toString(), LuKuhuHistoryBean.class);
                                // Tests the field, not the parameter. The field equals 1 only
                                // until the first successful page, so only that page clears
                                // records and later pages append.
                                if (LuruHistoryActivity.this.pageNo == 1) {
                                    records.clear();
                                }
                                records.addAll(list);
                                adapter.notifyDataSetChanged();
                                // Advanced only when ret_code is "0", so a page that failed or was
                                // rejected is asked for again on the next qualifying scroll.
                                LuruHistoryActivity.this.pageNo++;
                            }
                        }
                    }
                });
    }

    class HistoryAdapter extends BaseAdapter {
        private List<LuKuhuHistoryBean> items;

        public HistoryAdapter(List<LuKuhuHistoryBean> list) {
            this.items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled. A new row is inflated, and its views cached in a ViewHolder tag,
            // only when the list offers no old row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(LuruHistoryActivity.this, R.layout.item_luru, null);

                viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.priceTv = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.phoneTv = (TextView) convertView.findViewById(R.id.tv_phone);
                viewHolder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameTv.setText(items.get(i).getNickName());
            viewHolder.phoneTv.setText(items.get(i).getMobile());
            viewHolder.dateTv.setText(items.get(i).getIntime());
            // State 3 shows the amount with a plus sign, so amount 50 shows "+50" in blue. States
            // 1 and 2 show review text in black or red. No other state writes priceTv.
            if (items.get(i).getState() == 3) {
                viewHolder.priceTv.setText("+" + items.get(i).getAmount());
                viewHolder.priceTv.setTextColor(getResources().getColor(R.color.blue_54babb));
            }
            if (items.get(i).getState() == 1) {
                viewHolder.priceTv.setText("审核中");
                viewHolder.priceTv.setTextColor(getResources().getColor(R.color.black_3b3b3b));
            }
            if (items.get(i).getState() == 2) {
                viewHolder.priceTv.setText("审核未通过");
                viewHolder.priceTv.setTextColor(getResources().getColor(R.color.red_eb6b6b));
            }

            return convertView;
        }
    }

    /**
     * Holds one row's four TextViews, so getView skips findViewById when it reuses a row.
     */
    static class ViewHolder {
        TextView nameTv, priceTv, phoneTv, dateTv;
    }
}
