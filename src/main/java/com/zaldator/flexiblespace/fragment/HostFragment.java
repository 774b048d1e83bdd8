/*
 * Shows the home list of packages for the saved city. onCreateView builds the list with
 * PackageAdapter over the shared packages list and starts the first loadPackages. onHiddenChanged
 * calls loadPackages again each time the fragment is shown, so a city chosen elsewhere takes
 * effect on return. loadPackages posts the city id read through SPUtils and, on state "0", refills
 * the list in place and notifies the adapter. Tapping a row opens FenzhanActivity with that
 * package's page_url.
 */
package com.zaldator.flexiblespace.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.activity.FenzhanActivity;
import com.zaldator.flexiblespace.bean.HomePackageBean;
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

import pl.droidsonroids.gif.GifImageView;

/**
 * 首页：当前城市的装修包列表
 */
public class HostFragment extends Fragment {
    /**
     * The adapter and the click listener both read this list. It is cleared and refilled rather
     * than replaced, so the adapter always sees the same object.
     */
    private List<HomePackageBean> packages = new ArrayList<>();
    /**
     * Created in onCreateView before loadPackages runs, so the response callback always has an
     * adapter to notify.
     */
    private PackageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_host, null);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText("首页");
        ListView listView = (ListView) view.findViewById(R.id.lv_host);
        adapter = new PackageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // No header views are added here, so the click position is the index into
                // packages.
                bundle.putString("url_us", packages.get(position).getPage_url());
                CommonUtils.startActivity(getActivity(), FenzhanActivity.class, bundle);
            }
        });
        // Runs on every view creation. Rows appear only once the response arrives.
        loadPackages();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible through a show; hiding it does nothing.
        if (!hidden) {
            loadPackages();
        }
    }

    /**
     * 加载当前城市的装修包
     */
    private void loadPackages() {
        OkHttpUtils.post().url(URLContants.HOME_PACKAGES)
                .addParams("cid", (String) SPUtils.get(getActivity(), "cityid", "1"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged, so the previously loaded rows stay on screen.
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (response != null) {
                    JSONObject obj = JSON.parseObject(response);
                    // Any state other than "0" leaves the current rows untouched.
                    if (obj.getString("state").equals("0")) {
                        // Clearing first means repeated reloads replace the rows. Without it, each
                        // reshow would append a duplicate set.
                        packages.clear();
                        packages.addAll(JSON.parseArray(obj.getString("result"), HomePackageBean.class));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Binds packages rows to item_home_package2. The item id is simply the position.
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
            PackageViewHolder holder;
            // A row is inflated and its views cached in the tag only when no recycled view is
            // offered. Otherwise the cached holder is reused, so every field must be set again
            // below.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_home_package2, null);
                holder = new PackageViewHolder();
                holder.packageImage = (GifImageView) convertView.findViewById(R.id.iv_item_package);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_item_title);
                holder.descText = (TextView) convertView.findViewById(R.id.tv_item_desc);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_pakage);
                convertView.setTag(holder);
            } else {
                holder = (PackageViewHolder) convertView.getTag();
            }
            HomePackageBean bean = packages.get(position);
            holder.titleText.setText(bean.getPackage_name());
            holder.descText.setText(bean.getPackage_desc());
            // Visibility is set on every bind, so the price shows no matter how the row layout or
            // a recycled row left it.
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setText(bean.getPackage_price());
            // The gif wins when present. A null or empty gif_url falls back to package_image; for
            // example, gif "" and image "a.png" loads a.png.
            ImageLoader.getInstance().displayImage(TextUtils.isEmpty(bean.getGif_url())
                    ? bean.getPackage_image() : bean.getGif_url(), holder.packageImage);
            return convertView;
        }
    }

    static class PackageViewHolder {
        GifImageView packageImage;
        TextView titleText, descText, priceText;
    }
}
