/*
 * Lists the packages an order can switch to and hands the chosen one to
 * ReselectPackageDetailActivity. onCreate takes the order id from the "acid" extra, builds the
 * list with PackageAdapter over the packages field, and posts the id to URLContants.PACKAGE_LIST.
 * A reply with state "0" appends its result array to packages and refreshes the adapter, which
 * renders each entry's name and image. Tapping an entry sends its page_url, the acid and the
 * stored order state to the detail screen, then closes this one.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.bean.PackageDetailItem;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 变更套餐列表界面
 */
public class PackageListActivity extends BaseActivity {
    private String acid;
    /**
     * Shared by the adapter and the click handler; list positions map directly to indexes here.
     */
    private List<PackageDetailItem> packages = new ArrayList<>();
    private PackageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_list);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            acid = bundle.getString("acid");
        }
        initViews();
        loadPackages();
    }

    private void initViews() {
        ImageView leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("变更套餐");
        ListView listView = (ListView) findViewById(R.id.lv_package);
        adapter = new PackageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("url", packages.get(position).getPage_url());
                bundle.putString("acid", acid);
                // 订单状态由MyDynamicActivity存储
                bundle.putInt("orderstate", (Integer) SPUtils.get(PackageListActivity.this, MyDynamicActivity.ORDERSTATE, 0));
                CommonUtils.startActivity(PackageListActivity.this, ReselectPackageDetailActivity.class, bundle);
                // 详情界面关闭时会重新打开本界面
                finish();
            }
        });
    }

    /**
     * 加载可变更的套餐
     */
    private void loadPackages() {
        OkHttpUtils.post().url(URLContants.PACKAGE_LIST).addParams("acid", acid).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (response != null) {
                    JSONObject obj = JSON.parseObject(response);
                    if (obj.getString("state").equals("0")) {
                        // addAll appends rather than replaces, so each response adds its entries
                        // after any already shown.
                        packages.addAll(JSON.parseArray(obj.getString("result"), PackageDetailItem.class));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * An inner class, so getView can read packages and inflate rows with the activity as context.
     */
    class PackageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return packages.size();
        }

        @Override
        public Object getItem(int position) {
            return packages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already has tv_pakage hidden, so it is hidden only when the row is
            // first inflated.
            if (convertView == null) {
                convertView = View.inflate(PackageListActivity.this, R.layout.item_home_package2, null);
                convertView.findViewById(R.id.tv_pakage).setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(R.id.tv_item_title)).setText(packages.get(position).getPackage_name());
            // Title and image are set on every call, because a recycled row would otherwise still
            // show its previous entry.
            ImageLoader.getInstance().displayImage(packages.get(position).getPackage_image(),
                    (ImageView) convertView.findViewById(R.id.iv_item_package));
            return convertView;
        }
    }
}
