/*
 * Shows a list of case items loaded page by page from a POST endpoint, with a detail screen opened
 * on tap. When the view is created, the first page saved from an earlier response is shown right
 * away, and then a fresh copy is requested. Pull-to-refresh and re-showing the fragment both reset
 * the page counter to zero. Load-more keeps the current counter. The response handler appends
 * items to the shared caseItems list, which feeds the adapter and the click listener, and sets the
 * next page from the server's reply. On page zero it first clears the list and stores the raw
 * response as the cache.
 */
package com.zaldator.flexiblespace.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.activity.CaseDetailActivity;
import com.zaldator.flexiblespace.bean.CaseItemBean;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.pulltorefreshload.CusPtrClassicFrameLayout;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrLoadMoreHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CaseFragment extends BaseFragement {

    /**
     * The full raw JSON of the last page-zero response is stored under this key, so the items sit
     * under its "result" field.
     */
    private static final String CASE_DATA_KEY = "case_data";
    private TextView titleView;
    private CusPtrClassicFrameLayout refreshLayout;
    private CaseAdapter adapter;
    /**
     * Holds the next page to request. It is 0 for a full reload; otherwise it is the server's
     * "page" value plus one.
     */
    private int page = 0;
    /**
     * Stored in onAttach; the page-zero cache write in the response callback uses this reference.
     */
    private Activity activity;
    /**
     * Rows in the list view map directly to indices here, so the click listener and the adapter
     * read the same list.
     */
    private List<CaseItemBean> caseItems = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_case, null);
        // initViews must run before loadCacheData, because loadCacheData calls
        // notifyDataSetChanged on the adapter created there. Cached items stay visible until the
        // page-zero response clears and replaces them.
        initViews(view);
        loadCacheData();
        page = 0;
        loadCaseList();

        return view;
    }

    private void loadCacheData() {
        // The default "no" marks that nothing is cached yet. Any other value is parsed as a full
        // response.
        String caseData= (String) SPUtils.get(getActivity(),CASE_DATA_KEY,"no");
        if(! caseData.equals("no")){
            JSONObject obj=JSON.parseObject(caseData);
            List<CaseItemBean> tempCase=JSON.parseArray(obj.getString("result"),CaseItemBean.class);
            caseItems.addAll(tempCase);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reloads from page zero, which replaces the list and the
        // cache.
        if(! hidden){
            page = 0;
            loadCaseList();
        }
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText("精选案例");
        refreshLayout = (CusPtrClassicFrameLayout) view.findViewById(R.id.refreshlayout);
        ListView lvCase = (ListView) view.findViewById(R.id.lv_case);
        adapter = new CaseAdapter();
        lvCase.setAdapter(adapter);
        refreshLayout.setLastUpdateTimeRelateObject(getActivity());
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(new PtrLoadMoreHandler() {
            // loads the next page
            @Override
            public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
                loadCaseList();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // With the counter at zero, the response clears the list and overwrites the cache
                // instead of appending.
                page = 0;
                loadCaseList();
            }
        });

        lvCase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("pager_type",1);
                // The position indexes caseItems directly; the list has no header rows, so no
                // offset is needed.
                bundle.putString("caseurl",caseItems.get(position).getCase_url());
                bundle.putString("cid",caseItems.get(position).getId());
                CommonUtils.startActivity(getActivity(),CaseDetailActivity.class,bundle);
            }
        });
    }


    private void loadCaseList() {
        // The page is sent as a string. The city id comes from the stored "cityid" value and falls
        // back to "1".
        OkHttpUtils.post().url(URLContants.CASELIST).addParams("page", "" + page)
                .addParams("cid", (String) SPUtils.get(getActivity(), "cityid", "1"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // This stops the refresh or load-more indicator. The page counter is left as it
                // was, so the next attempt asks for the same page.
                refreshLayout.refreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                refreshLayout.refreshComplete();
                if (response != null) {
                    JSONObject obj = JSON.parseObject(response);
                    // Only state "0" changes data. Any other state leaves the list and the counter
                    // as they are.
                    if (obj.getString("state").equals("0")) {
                        List<CaseItemBean> tempCase = JSON.parseArray(obj.getString("result"), CaseItemBean.class);
                        // For example, a refresh sends page 0. The reply is cached, the list is
                        // cleared, its items are appended, and a reply page of "0" makes the next
                        // load-more send 1, whose items are appended.
                        if (page == 0) {
                            SPUtils.put(activity,CASE_DATA_KEY,response);
                            caseItems.clear();}
                        caseItems.addAll(tempCase);
                        adapter.notifyDataSetChanged();
                        // The next page is derived from the page number the server sends back, not
                        // from a local increment.
                        page = Integer.parseInt(obj.getString("page")) + 1;
                    } else if (obj.getString("state").equals("1")) {
                    }
                }
            }
        });
    }

    class CaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return caseItems.size();
        }

        @Override
        public Object getItem(int position) {
            return caseItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CaseViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered. Its child views are
            // looked up once and kept in the holder stored as the tag.
            if (convertView == null) {
                holder = new CaseViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_case, null);
                holder.areaView = (TextView) convertView.findViewById(R.id.tv_item_area);
                holder.modelView = (TextView) convertView.findViewById(R.id.tv_item_casenmodel);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_casename);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_case);
                convertView.setTag(holder);
            } else {
                holder = (CaseViewHolder) convertView.getTag();
            }
            // Every field is set on each call, since a recycled row still holds the previous
            // item's image and text.
            ImageLoader.getInstance().displayImage(caseItems.get(position).getMain_image(), holder.imageView);
            holder.areaView.setText(caseItems.get(position).getArea());
            holder.modelView.setText(caseItems.get(position).getArea_model());
            holder.nameView.setText(caseItems.get(position).getArea_name());
            return convertView;
        }
    }

    /**
     * Caches the four child views of one row so getView avoids repeated findViewById lookups.
     */
    static class CaseViewHolder {
        TextView areaView;
        TextView modelView;
        TextView nameView;
        ImageView imageView;
    }
}
