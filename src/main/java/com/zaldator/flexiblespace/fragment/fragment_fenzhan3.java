/*
 * Loads the cases of one community store from the server and lists them, each with its image,
 * area, layout and name, and opens CaseDetailActivity with the case's detail URL when its image is
 * tapped. The owner must call setCommunityId before the view is first created, because the request
 * is sent only once, right after the list and adapter are built in the first onCreateView. The
 * fragment and its adapter share one list object: the network callback appends parsed results to
 * it and then notifies the adapter.
 */
package com.zaldator.flexiblespace.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.activity.CaseDetailActivity;
import com.zaldator.flexiblespace.bean.FenzhanCaseBean;
import com.zaldator.flexiblespace.http.HttpCallback;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class fragment_fenzhan3 extends Fragment {
    private View rootView;
    private CaseAdapter adapter;
    /**
     * This same list instance is handed to CaseAdapter, so items added here appear in the list
     * after notifyDataSetChanged.
     */
    private List<FenzhanCaseBean> cases = new ArrayList<>();
    private String communityId;
    private ListView listView;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("222","onCreateView");
        // Building the list and sending the request are both guarded by the cached root view, so
        // later onCreateView calls reuse the loaded rows without a second request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab, container, false);
            initListView(rootView);
            loadCases();
        }

        return rootView;
    }

    private void initListView(View view) {
        listView = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        adapter = new CaseAdapter(cases);
        listView.setAdapter(adapter);
    }

    /**
     * Only stored; it takes effect in the request sent on the first onCreateView, and later calls
     * do not trigger a reload.
     */
    public void setCommunityId(String communityId) {
        this.communityId=communityId;
    }

    private void loadCases(){
        // Sends a GET with the stored id as the communitystoreid parameter; the adapter it updates
        // already exists, since initListView runs just before this.
        OkHttpUtils.get().url(URLContants.FENZHAN_CASE).addParams("communitystoreid",communityId).build().
                execute(new HttpCallback(){
                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response!=null){
                            JSONObject object = (JSONObject) JSONObject.parse(response);
                            // A ret_code of 0 marks success: the result array is mapped to
                            // FenzhanCaseBean objects and appended, so a reply with three entries
                            // takes the count from 0 to 3. Any other code leaves the list
                            // unchanged.
                            if (object.getInteger("ret_code")==0){
                                List<FenzhanCaseBean> list = JSONArray.parseArray(object.getJSONArray("result").toString(),FenzhanCaseBean.class);
                                cases.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // Failures are only passed to the base callback, and the list stays as it was.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }
                });
    }

    /**
     * Holds the list given to its constructor; the fragment fills that same list, and item ids are
     * row positions.
     */
    class CaseAdapter extends BaseAdapter {

        private List<FenzhanCaseBean> cases;

        public CaseAdapter( List<FenzhanCaseBean> cases ) {
            this.cases=cases;
        }

        @Override
        public int getCount() {
            return cases.size();
        }

        @Override
        public Object getItem(int position) {
            return cases.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CaseViewHolder viewHolder = null;
            // New rows get a holder stored as their tag; recycled rows reuse it and skip the
            // lookups.
            if (convertView == null) {
                viewHolder = new CaseViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_case, null);
                viewHolder.areaText = (TextView) convertView.findViewById(R.id.tv_item_area);
                viewHolder.areaModelText = (TextView) convertView.findViewById(R.id.tv_item_casenmodel);
                viewHolder.areaNameText = (TextView) convertView.findViewById(R.id.tv_item_casename);
                viewHolder.caseImage = (ImageView) convertView.findViewById(R.id.iv_item_case);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CaseViewHolder) convertView.getTag();
            }
            ImageLoader.getInstance().displayImage(cases.get(position).getMainImage(), viewHolder.caseImage);
            // The area is made into a String by concatenation before it is set on the text view.
            viewHolder.areaText.setText("" + cases.get(position).getArea());
            viewHolder.areaModelText.setText(cases.get(position).getAreaModel());
            viewHolder.areaNameText.setText(cases.get(position).getAreaName());
            // The tag gives the click handler the row's current position and is replaced each time
            // a recycled row is bound.
            viewHolder.caseImage.setTag(position);

            viewHolder.caseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail screen with a fixed pager_type of 2, the case's detail URL
                    // and an empty cid.
                    Bundle bundle = new Bundle();
                    bundle.putInt("pager_type",2);
                    bundle.putString("caseurl", cases.get((Integer) view.getTag()).getCaseDetail());
                    bundle.putString("cid","");
                    CommonUtils.startActivity(getActivity(), CaseDetailActivity.class,bundle);
                }
            });
            return convertView;
        }
    }

    static class CaseViewHolder {
        TextView areaText, areaModelText, areaNameText;
        ImageView caseImage;
    }

}
