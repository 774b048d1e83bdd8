/*
 * Shows the current user's design plan as up to two timeline stages and lets the user answer
 * whether they are satisfied with it. Each time the fragment starts, loadPlanInfo posts the stored
 * acid to the plan endpoint, and bindPlanStates fills the first stage and, if present, the second
 * stage from the returned array. The second stage's comma-separated image urls go into imageUrls,
 * which is the same list object that PlanImageAdapter reads, so in-place edits plus a change
 * notification refresh the grid. The satisfaction buttons call submitSatisfaction, whose reply
 * hides the buttons or collapses the second stage.
 */
package com.zaldator.flexiblespace.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zaldator.flexiblespace.bean.PlanState_1;
import com.zaldator.flexiblespace.bean.PlanState_2;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.utils.ImageScaleUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.GridViewExtent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PlanFragment extends BaseFragement {

    public PlanFragment() {
    }

    private static final String TAG = "PlanFragment";
    private TextView    titleText;
    private TextView    dateText;
    private LinearLayout stateTwoLayout;
    private TextView     designerNameText;
    private TextView     designerTelText;
    private LinearLayout layoutPlanOne;
    private View         linePlanOne;
    private LinearLayout layoutTwo;
    private TextView  planTwoTitleText;
    private TextView  numText;
    private GridViewExtent planGrid;
    private Button         satisfiedButton;
    private Button         unsatisfiedButton;
    private LinearLayout rootLayout;
    /**
     * Built once in initViews around imageUrls; it keeps that list reference, so imageUrls must be
     * cleared and refilled rather than reassigned.
     */
    private PlanImageAdapter imageAdapter;

    private int stateFlag;
    private String acid;
    /**
     * Raw JSON text of each element of the server's result array, in order; index 0 is the first
     * stage and index 1 the second.
     */
    private List<String> planItems = new ArrayList<>();
    private List<String> imageUrls = new ArrayList<>();

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_plan,
                null);
        // The acid is read once when the view is created and reused by both requests, so a change
        // in preferences is seen only after the view is rebuilt.
        acid = (String) SPUtils.get(getActivity(), "everyacid", "");
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The request runs on every start, so returning to the fragment reloads and rebinds the
        // plan.
        loadPlanInfo();
    }

    /**
     * 获取方案信息
     */
    private void loadPlanInfo() {
        OkHttpUtils.post().url(URLContants.PLANINFO)
                .addParams("acid", acid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (response != null) {
                    // The reply must be JSON with a string state; "0" marks success, and any other
                    // state leaves the views as they were apart from showing the root layout.
                    JSONObject object = JSON.parseObject(response);
                    if (object.getString("state").equals("0")) {
                        // 判断是否大于8
                        if (Integer.parseInt(object.getString("orderstate")) > 8) {
                            hideActionButtons();
                        } else {
                            satisfiedButton.setVisibility(View.VISIBLE);
                            unsatisfiedButton.setVisibility(View.VISIBLE);
                        }
                        JSONArray jsonArray = JSON.parseArray(object.getString("result"));
                        if (jsonArray != null) {
                            // Clearing first stops a reload from appending to the previous result.
                            if (planItems.size() != 0) {
                                planItems.clear();
                            }
                            for (int i = 0; i < jsonArray.size(); i++) {
                                planItems.add(jsonArray.get(i).toString());
                            }
                            bindPlanStates(planItems);
                        }
                    }
                    // The root layout is shown for any non-null reply, whether or not state was
                    // "0".
                    rootLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 绑定方案状态信息
     */
    private void bindPlanStates(List<String> jsonDatas) {
        // Only indexes 0 and 1 are handled; any further elements are skipped, and an empty list
        // changes nothing.
        for (int i = 0; i < jsonDatas.size(); i++) {
            if (i == 0) {
                PlanState_1 planStateInfo = JSON.parseObject(jsonDatas.get(0), PlanState_1.class);
                titleText.setText(planStateInfo.getTitle());
                designerNameText.setText(planStateInfo.getName());
                designerTelText.setText(planStateInfo.getPhone());
                dateText.setText(planStateInfo.getIndatetime());
                //计算布局长度
                int height = computeLayoutHeight(layoutPlanOne, 30);
                ViewGroup.LayoutParams layoutParams = linePlanOne.getLayoutParams();
                layoutParams.height = height;
                linePlanOne.setLayoutParams(layoutParams);
                // INVISIBLE keeps the line's space while hiding it; it and the second stage stay
                // hidden until a second element arrives.
                linePlanOne.setVisibility(View.INVISIBLE);
                layoutTwo.setVisibility(View.GONE);
                stateTwoLayout.setVisibility(View.GONE);
            }
            if (i == 1) {
                linePlanOne.setVisibility(View.VISIBLE);
                stateTwoLayout.setVisibility(View.VISIBLE);
                layoutTwo.setVisibility(View.VISIBLE);
                PlanState_2 planStateInfo = JSON.parseObject(jsonDatas.get(1), PlanState_2.class);
                // The button captions come from the server's yes and no fields, while the answers
                // sent on click stay "yes" and "no".
                satisfiedButton.setText(planStateInfo.getYes());
                unsatisfiedButton.setText(planStateInfo.getNo());
                planTwoTitleText.setText(planStateInfo.getTitle());
                numText.setText(planStateInfo.getSubtitle());
                String body = planStateInfo.getBody();
                // An empty body or the text "error" leaves the grid and its list untouched.
                if (!body.equals("") && !body.equals("error")) {
                    planGrid.setVisibility(View.VISIBLE);
                    if (imageUrls.size() != 0) {
                        imageUrls.clear();
                    }
                    // A body like "a.jpg,b.jpg" yields two urls; "a.jpg" alone yields one.
                    if (body.contains(",")) {
                        String[] split = body.split(",");
                        for (int j = 0; j < split.length; j++) {
                            imageUrls.add(split[j]);
                        }
                    } else {
                        imageUrls.add(body);
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.ll_root);
        titleText = view.findViewById(R.id.tv_plan_1);
        dateText = view.findViewById(R.id.tv_date);
        designerNameText = view.findViewById(R.id.tv_desginer_name);
        designerTelText = view.findViewById(R.id.tv_desginer_tel);
        layoutPlanOne = view.findViewById(R.id.ll_layout_1);
        linePlanOne = view.findViewById(R.id.line_plan_1);
        stateTwoLayout = view.findViewById(R.id.ll_state_2);
        layoutTwo = view.findViewById(R.id.ll_layout_2);
        numText = view.findViewById(R.id.tv_num);
        planTwoTitleText = view.findViewById(R.id.tv_plan_2);
        planGrid = view.findViewById(R.id.gv_plan);
        // The adapter must exist before bindPlanStates can notify it; it is created here, ahead of
        // any reply.
        imageAdapter = new PlanImageAdapter(imageUrls);
        planGrid.setAdapter(imageAdapter);
        planGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes imageUrls directly, which matches the adapter
                // because both use the same list.
                ImageScaleUtils.openImageDetail(imageUrls.get(position),getActivity(),view);
            }
        });
        satisfiedButton = view.findViewById(R.id.btn_satisfied);
        unsatisfiedButton = view.findViewById(R.id.btn_unsatisfied);
        //实例化按钮监听事件
        satisfiedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSatisfaction("yes");
            }
        });
        unsatisfiedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSatisfaction("no");
            }
        });
    }

    /**
     * 提交是否满意的选择
     */
    private void submitSatisfaction(final String answer) {
        // Posts the user id, the acid and the answer; the answer is captured as final so the
        // callback can branch on it.
        OkHttpUtils.post().url(URLContants.ISSATISFIED)
                .addParams("uid", LoginUtils.getUId(getActivity()))
                .addParams("acid", acid)
                .addParams("isok", answer)
                .build().execute(new StringCallback() {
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
                        // 如果是满意
                        if (answer.equals("yes")) {
                            // After a successful "yes" the buttons are removed so the choice
                            // cannot be sent again.
                            ToastUtils.showToast(getActivity(), "该方案不可修改");
                            hideActionButtons();
                        }
                        //如果不满意
                        else if (answer.equals("no")) {
                            // A successful "no" hides the second stage and its connecting line but
                            // keeps their space with INVISIBLE.
                            layoutTwo.setVisibility(View.INVISIBLE);
                            stateTwoLayout.setVisibility(View.INVISIBLE);
                            linePlanOne.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * GONE removes both buttons from the layout; the buttons appear again only when a later load
     * sees orderstate of 8 or less.
     */
    private void hideActionButtons() {
        unsatisfiedButton.setVisibility(View.GONE);
        satisfiedButton.setVisibility(View.GONE);
    }

    /**
     * Grid adapter over the url list given at construction; it reads the list live, so its count
     * follows every change to that list.
     */
    class PlanImageAdapter extends BaseAdapter {

        private List<String> urls;

        public PlanImageAdapter(List<String> urls) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            PlanImageHolder holder;
            // Rows are inflated once and reused; the holder kept in the view's tag saves the
            // lookup on reuse.
            if (convertView == null) {
                holder = new PlanImageHolder();
                view = View.inflate(getActivity(), R.layout.item_gv_amount,
                        null);
                holder.imageView = view.findViewById(R.id.iv_item_gv);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (PlanImageHolder) view.getTag();
            }
            ImageLoader.getInstance().displayImage(urls.get(position), holder.imageView);
            return view;
        }
    }

    static class PlanImageHolder {
        ImageView imageView;
    }

    /**
     * Both measure specs are UNSPECIFIED, so the layout reports its natural height regardless of
     * parent limits; value is added to that height in pixels.
     */
    private int computeLayoutHeight(LinearLayout layout, int value) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = layout.getMeasuredHeight();
        return measuredHeight + value;
    }
}
