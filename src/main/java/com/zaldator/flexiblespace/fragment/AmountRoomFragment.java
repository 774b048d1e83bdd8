/*
 * Shows a three-step timeline built from a JSON array cached in shared preferences under
 * "amountRoomFragment", with no network call of its own. Each time the fragment starts it reads
 * that text, shows an empty view when the text is exactly "[]", and otherwise rebuilds stateList
 * and passes it to renderStates. The first step fills designer details and makes a row dial the
 * stored phone number. The second fills a date, and the third fills an image grid. That grid's
 * adapter holds the same imageUrls list object, so edits made while rendering reach the grid.
 */
package com.zaldator.flexiblespace.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.bean.AmountRoomState_1;
import com.zaldator.flexiblespace.bean.ReturnVisitState_2;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.ImageScaleUtils;
import com.zaldator.flexiblespace.utils.LogUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.views.GridViewExtent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AmountRoomFragment extends BaseFragement {
	private static final String TAG = "AmountRoomFragment";
	private TextView amountTitle1;
	private TextView projectNameText;
	private TextView projectNameValue;
	private TextView projectTelText;
	private TextView projectTelValue;
	private TextView projectIdeaText;
	private TextView projectIdeaValue;
	private TextView schoolText;
	private TextView schoolValue;
	private TextView hobbyText;
	private TextView hobbyValue;
	private TextView styleText;
	private TextView styleValue;
	private RelativeLayout emptyLayout;
	private LinearLayout stepOneLayout;
	private View stepOneLine;
	private LinearLayout stepTwoLayout;
	private LinearLayout stepTwoStateLayout;
	private RelativeLayout stepTwoRelative;
	private LinearLayout stepThreeLayout;
	private View stepTwoLine;
	private TextView amountTitle2;
	private TextView amountTitle3;
	private TextView dateText;
	private LinearLayout tellLayout;
	private TextView picTipText;

	private TextView picText;
	private GridAdapter imageAdapter;
	private GridViewExtent imageGrid;
	/**
	 * Raw JSON text of each step; the entry's index decides which bean it is parsed into.
	 */
	private List<String> stateList = new ArrayList<>();
	/**
	 * The adapter holds this very list object, so it must be changed in place with clear and add,
	 * never reassigned, for the grid to see new URLs.
	 */
	private List<String> imageUrls = new ArrayList<>();

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_amount_room,
				null);
		bindViews(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		String amountJson = (String) SPUtils.get(getActivity(),
				"amountRoomFragment", "");
		// Only the exact text "[]" counts as empty; a missing value ("") takes the parse branch
		// instead.
		if (amountJson.equals("[]")) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			JSONArray array = JSON.parseArray(amountJson);
			// A null parse result skips rendering and leaves earlier steps on screen.
			if (array != null) {
				if (stateList.size() != 0) {
					stateList.clear();
				}
				for (int i = 0; i < array.size(); i++) {
					stateList.add(array.get(i).toString());
				}
				renderStates(stateList);
			}
		}
		LogUtils.log(TAG, "量房服务===" + stateList.toString());
	}

	/**
	 * Entry i fills step i+1, and each later entry reveals the previous connector line. Unlike the
	 * reveals, nothing here hides steps two or three, so their starting visibility comes from the
	 * layout. Entries after the third are ignored.
	 */
	private void renderStates(List<String> states) {
		for (int i = 0; i < states.size(); i++) {
			if (i == 0) {
				final AmountRoomState_1 state = JSON.parseObject(
						states.get(0), AmountRoomState_1.class);
				amountTitle1.setText(state.getTitle());
				projectNameText.setText(state.getDesigner());
				projectNameValue.setText(state.getDesigner_val());
				projectTelText.setText(state.getPhone());
				projectTelValue.setText(state.getPhone_val());
				projectIdeaText.setText(state.getIdea());
				projectIdeaValue.setText(state.getIdea_val());
				schoolText.setText(state.getSchool());
				schoolValue.setText(state.getSchool_val());
				hobbyText.setText(state.getHobby());
				hobbyValue.setText(state.getHobby_val());
				styleText.setText(state.getStyle());
				styleValue.setText(state.getStyle_val());
				// The connector stays hidden until a second entry exists, and is sized to step
				// one's natural height plus 30 px.
				stepOneLine.setVisibility(View.INVISIBLE);
				int height = measureHeight(stepOneLayout, 30);
				ViewGroup.LayoutParams params = stepOneLine.getLayoutParams();
				params.height = height;
				stepOneLine.setLayoutParams(params);
				// The listener captures this render's state, so a tap dials the phone value from
				// the latest data.
				tellLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonUtils.dialPhone(getActivity(),
								state.getPhone_val());
					}
				});
			}
			if (i == 1) {
				stepTwoStateLayout.setVisibility(View.VISIBLE);
				stepTwoRelative.setVisibility(View.VISIBLE);
				stepOneLine.setVisibility(View.VISIBLE);
				// Step two reuses ReturnVisitState_2; only its title and body are read, and the
				// body is shown as the date.
				final ReturnVisitState_2 state = JSON.parseObject(
						states.get(1), ReturnVisitState_2.class);
				amountTitle2.setText(state.getTitle());
				dateText.setText(state.getBody());
				stepTwoLine.setVisibility(View.INVISIBLE);
				int height = measureHeight(stepTwoLayout, 30);
				ViewGroup.LayoutParams params = stepTwoLine.getLayoutParams();
				params.height = height;
				stepTwoLine.setLayoutParams(params);
			}
			if (i == 2) {
				stepTwoLine.setVisibility(View.VISIBLE);
				stepThreeLayout.setVisibility(View.VISIBLE);
				final ReturnVisitState_2 state = JSON.parseObject(
						states.get(2), ReturnVisitState_2.class);
				// The tip text is set whether or not images exist.
				picTipText.setText(state.getMsg1());
				amountTitle3.setText(state.getTitle());
				String body = state.getBody();
				// An empty or "error" body only hides the label, and INVISIBLE keeps its space;
				// the grid and imageUrls keep whatever they held before.
				if (body.equals("") || body.equals("error")) {
					picText.setVisibility(View.INVISIBLE);
				} else {
					imageGrid.setVisibility(View.VISIBLE);
					if (imageUrls.size() != 0) {
						imageUrls.clear();
					}
					// A comma-separated body becomes several URLs, so "a,b" gives two cells;
					// without commas the whole body is one URL.
					if (body.contains(",")) {
						String[] strSplit = body.split(",");
						for (int j = 0; j < strSplit.length; j++) {
							imageUrls.add(strSplit[j]);
						}
					} else {
						imageUrls.add(body);
					}
					imageAdapter.notifyDataSetChanged();
					picText.setVisibility(View.VISIBLE);
				}
				// msg2 is applied in both branches, even when the label is hidden.
				picText.setText(state.getMsg2());
			}
		}
	}

	private void bindViews(View view) {
		emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_empty);
		amountTitle1 = (TextView) view.findViewById(R.id.tv_amount_1);
		projectNameText = (TextView) view.findViewById(R.id.tv_project_name);
		projectNameValue = (TextView) view
				.findViewById(R.id.tv_project_name_1);
		projectTelText = (TextView) view.findViewById(R.id.tv_project_tel);
		projectTelValue = (TextView) view.findViewById(R.id.tv_project_tel_1);
		projectIdeaText = (TextView) view.findViewById(R.id.tv_project_idea);
		projectIdeaValue = (TextView) view.findViewById(R.id.tv_project_idea_1);
		schoolText = (TextView) view.findViewById(R.id.tv_project_school);
		schoolValue = (TextView) view.findViewById(R.id.tv_project_school_1);
		hobbyText = (TextView) view.findViewById(R.id.tv_project_hobby);
		hobbyValue = (TextView) view.findViewById(R.id.tv_project_hobby_1);
		styleText = (TextView) view.findViewById(R.id.tv_project_style);
		styleValue = (TextView) view.findViewById(R.id.tv_project_style_1);
		stepOneLayout = (LinearLayout) view.findViewById(R.id.ll_layout_1);
		tellLayout = (LinearLayout) view.findViewById(R.id.ll_tell);
		stepOneLine = view.findViewById(R.id.line_amount_1);
		amountTitle2 = (TextView) view.findViewById(R.id.tv_amount_2);
		dateText = (TextView) view.findViewById(R.id.tv_date);
		stepTwoLayout = (LinearLayout) view.findViewById(R.id.ll_layout_2);
		stepTwoStateLayout = (LinearLayout) view.findViewById(R.id.ll_state_2);
		stepTwoRelative = (RelativeLayout) view.findViewById(R.id.rl_state_2);
		stepTwoLine = view.findViewById(R.id.line_amount_2);
		amountTitle3 = (TextView) view.findViewById(R.id.tv_amount_3);
		picTipText = (TextView) view.findViewById(R.id.tv_amount_msg);
		picText = (TextView) view.findViewById(R.id.tv_amount_pic);
		imageGrid = (GridViewExtent) view.findViewById(R.id.gv_amount);
		stepThreeLayout = (LinearLayout) view.findViewById(R.id.ll_state_3);
		// Gives the adapter the same list this fragment edits in renderStates.
		imageAdapter = new GridAdapter(imageUrls);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// The tapped position indexes the shared list, so it matches the cell the adapter
				// drew.
				ImageScaleUtils.openImageDetail(imageUrls.get(pos), getActivity(), v);
			}
		});
	}

	/**
	 * Measures with an UNSPECIFIED spec to get the layout's natural height, then adds the margin
	 * in pixels; 200 px with margin 30 returns 230.
	 */
	private int measureHeight(LinearLayout layout, int margin) {
		int measureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		layout.measure(measureSpec, measureSpec);
		return layout.getMeasuredHeight() + margin;
	}

	class GridAdapter extends BaseAdapter {

		/**
		 * Shadows the fragment's field of the same name but refers to the same list, passed in by
		 * the constructor.
		 */
		private List<String> imageUrls;

		public GridAdapter(List<String> imageUrls) {
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return imageUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemHolder holder;
			if (convertView == null) {
				holder = new GridItemHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_gv_amount, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.iv_item_gv);
				convertView.setTag(holder);
			} else {
				holder = (GridItemHolder) convertView.getTag();
			}
			// Loads the stored URL as is, with no extra query string.
			ImageLoader.getInstance().displayImage(imageUrls.get(position),
					holder.imageView);
			return convertView;
		}

	}

	/**
	 * Cached in each cell's tag so recycled cells skip findViewById.
	 */
	static class GridItemHolder {
		ImageView imageView;
	}
}
