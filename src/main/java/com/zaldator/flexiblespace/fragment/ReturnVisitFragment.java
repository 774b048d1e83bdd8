/*
 * Shows up to three return-visit stages as a vertical timeline from JSON cached under
 * "returnVisitFragment". On every start onStart copies each element of the stored array as JSON
 * text and passes them to bindItems. Index 0 fills the first stage, with styled contact text and a
 * connecting line sized to its content; index 1 fills the second stage and sizes a second line but
 * hides it; index 2 shows that second line and the third stage. So the second line appears only
 * when a third stage exists.
 */
package com.zaldator.flexiblespace.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.bean.ReturnVisitState_1;
import com.zaldator.flexiblespace.bean.ReturnVisitState_2;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ReturnVisitFragment extends BaseFragement {

    private static final String TAG = "ReturnVisitFragment";

    private TextView titleOneText;
    private TextView contractMsgText;
    private TextView     successMsgText;
    private LinearLayout layoutOne;
    private View         lineOne;
    private TextView     titleTwoText;
    private TextView     operatorsText;
    private LinearLayout layoutTwo;
    private View         lineTwo;
    private TextView      titleThreeText;
    private TextView      communityText;
    private LinearLayout stateThreeLayout;

    private List<String> items = new ArrayList<>();

    public ReturnVisitFragment() {
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_return_visit,
                null);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        String jsonStr = (String) SPUtils.get(getActivity(), "returnVisitFragment", "");
        JSONArray jsonArray = JSON.parseArray(jsonStr);
        // When parsing gives null, nothing is bound and the views keep their state.
        if (jsonArray != null) {
            // Clearing first stops a restart from appending the same elements a second time.
            if (items.size() != 0) {
                items.clear();
            }
            for (int i = 0; i < jsonArray.size(); i++) {
                items.add(jsonArray.get(i).toString());
            }
            bindItems(items);
        }
    }

    /**
     * 绑定项目数据
     */
    private void bindItems(List<String> collection) {
        // Only indexes 0 to 2 are handled; extra elements are skipped and an empty list changes
        // nothing.
        for (int i = 0; i < collection.size(); i++) {
            if (i == 0) {
                ReturnVisitState_1 visitStateInfo = JSON.parseObject(collection.get(0), ReturnVisitState_1.class);
                titleOneText.setText(visitStateInfo.getTitle());
                successMsgText.setText(visitStateInfo.getHead());
                // The text is body, then tel, then advisory; for a 10-character body and
                // 11-character tel, style2 covers 0 to 10, style1 covers 10 to 21 and the advisory
                // keeps the default style.
                SpannableString spannableString = new SpannableString(visitStateInfo.getBody() + visitStateInfo.getTel() + visitStateInfo.getAdvisory());
                spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.style2), 0, visitStateInfo.getBody().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.style1), visitStateInfo.getBody().length(), visitStateInfo.getBody().length() + visitStateInfo.getTel().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contractMsgText.setText(spannableString, TextView.BufferType.SPANNABLE);
                // Measured after the texts are set, so the line spans the first stage's content
                // plus 90 px.
                int height = computeLayoutHeight(layoutOne, 90);
                ViewGroup.LayoutParams layoutParams = lineOne.getLayoutParams();
                layoutParams.height = height;
                lineOne.setLayoutParams(layoutParams);
            }
            if (i == 1) {
                ReturnVisitState_2 visitStateInfo = JSON.parseObject(collection.get(1), ReturnVisitState_2.class);
                titleTwoText.setText(visitStateInfo.getTitle());
                operatorsText.setText(visitStateInfo.getBody());
                // The second line is sized here but kept INVISIBLE until a third element shows it.
                lineTwo.setVisibility(View.INVISIBLE);
                int height = computeLayoutHeight(layoutTwo, 30);
                ViewGroup.LayoutParams layoutParams = lineTwo.getLayoutParams();
                layoutParams.height = height;
                lineTwo.setLayoutParams(layoutParams);
            }
            if (i == 2) {
                lineTwo.setVisibility(View.VISIBLE);
                stateThreeLayout.setVisibility(View.VISIBLE);
                communityText.setVisibility(View.VISIBLE);
                ReturnVisitState_2 visitStateInfo = JSON.parseObject(collection.get(2), ReturnVisitState_2.class);
                titleThreeText.setText(visitStateInfo.getTitle());
                communityText.setText(visitStateInfo.getBody());
            }
        }
    }

    private void initViews(View view) {
        titleOneText = view.findViewById(R.id.tv_visit_1);
        contractMsgText = view.findViewById(R.id.tv_contract_msg);
        successMsgText = view.findViewById(R.id.tv_success_msg);
        layoutOne = view.findViewById(R.id.ll_layout_1);
        lineOne = view.findViewById(R.id.line_visit_1);
        titleTwoText = view.findViewById(R.id.tv_visit_2);
        operatorsText = view.findViewById(R.id.tv_operators);
        layoutTwo = view.findViewById(R.id.ll_layout_2);
        lineTwo = view.findViewById(R.id.line_visit_2);
        titleThreeText = view.findViewById(R.id.tv_visit_3);
        communityText = view.findViewById(R.id.tv_community);
        stateThreeLayout = view.findViewById(R.id.ll_state_3);
    }

    /**
     * Measures with no size limit on either axis and returns the natural height plus value pixels.
     */
    private int computeLayoutHeight(LinearLayout layout, int value) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = layout.getMeasuredHeight();
        return measuredHeight + value;
    }
}
