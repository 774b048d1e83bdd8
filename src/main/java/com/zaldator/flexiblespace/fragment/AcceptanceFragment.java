/*
 * Shows a staged acceptance timeline for one record, whose id is read from shared preferences, and
 * fetches its steps from the server each time the fragment starts. loadAcceptanceInfo posts the
 * id, rebuilds stateList from the response's result array and hands it to renderStates.
 * renderStates reveals one step per entry and sizes the connector lines between them. The confirm
 * button posts an update through confirmAcceptance and then reloads, while the commit button opens
 * the evaluation screen with the same id. The image grid and its click handler both index the
 * shared imageUrls list, so grid positions line up with URLs.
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
import com.zaldator.flexiblespace.activity.EvaluationActivity;
import com.zaldator.flexiblespace.bean.AcceptanceState_1;
import com.zaldator.flexiblespace.bean.AcceptanceState_2;
import com.zaldator.flexiblespace.bean.AcceptanceState_3;
import com.zaldator.flexiblespace.bean.AcceptanceState_4;
import com.zaldator.flexiblespace.http.HttpCallback;
import com.zaldator.flexiblespace.utils.CommonUtils;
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

public class AcceptanceFragment extends BaseFragement{
    
    private  final static String TAG="AcceptanceFragment";
    private LinearLayout stepOneLayout;
    private View stepOneLine;
    
    private LinearLayout stepTwoLayout;
    private LinearLayout stepTwoStateLayout;
    private View stepTwoLine;
    private LinearLayout stepThreeLayout;
    private TextView acceptTitle1;
    private TextView finishTimeLabel;
    private TextView finishTimeValue;
    private TextView acceptTitle2;
    private TextView circleAccept2;
    private TextView nameText;
    private TextView contentText;
    private TextView endText;
    private Button sureButton;
    private TextView acceptTitle3;
    /**
     * Reads the fragment's imageUrls directly, so edits to that list appear after
     * notifyDataSetChanged.
     */
    private GridAdapter gridAdapter;
    private Button commitButton;
	/**
	 * Raw JSON text of each step in server order; an entry's index decides which step bean
	 * renderStates parses it into.
	 */
	private List<String> stateList = new ArrayList<>();
	private List<String> imageUrls = new ArrayList<>();
	/**
	 * Sent as acid by both requests and passed to the evaluation screen; it is read once in
	 * onCreateView, so a later change to the stored value is seen only when the view is rebuilt.
	 */
	private String everyAcid;
	private LinearLayout rootLayout;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
    		@Nullable Bundle savedInstanceState) {
    	View view=View.inflate(getActivity(),R.layout.fragment_acceptance,null);
        // If nothing is stored, an empty acid is sent.
        everyAcid = (String) SPUtils.get(getActivity(), "everyacid", "");
    	bindViews(view);
    	return view;
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// Loading in onStart refreshes the timeline each time the fragment is started again, such
    	// as after coming back from the evaluation screen.
    	loadAcceptanceInfo();
    }

	private void loadAcceptanceInfo() {
		OkHttpUtils.post().url(URLContants.ACCEPTANCEINFO).addParams("acid", everyAcid).build().execute(new HttpCallback() {
			
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}
			
			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				// The callback can arrive after the fragment is detached; the getActivity check
				// skips all view updates in that case.
				if (response != null && getActivity() != null) {
					JSONObject object = JSON.parseObject(response);
					// Only state "0" touches the button and the steps; any other state leaves the
					// earlier content in place.
					if (object.getString("state").equals("0")) {
						int orderState = Integer.parseInt(object.getString("orderstate"));
						// Order states of 19 and above hide the confirm button: 18 shows it, 19
						// hides it. orderstate must be numeric text or parseInt throws.
						if (orderState>=19) {
							hideButton(sureButton);
						} else {
							showButton(sureButton);
						}
						JSONArray array = JSON.parseArray(object.getString("result"));
						if (array != null) {
							// Cleared before refilling so repeated loads do not append duplicate
							// steps.
							if (stateList.size() != 0) {
								stateList.clear();
							}
							for (int i = 0; i < array.size(); i++) {
								// Each element is turned back into JSON text so renderStates can
								// parse it into the bean type for its position.
								stateList.add(array.get(i).toString());
							}
							renderStates(stateList);
						}
					}
					// Shown for any non-null response while attached, even when state is not "0".
					rootLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}
   
	/**
	 * Walks the entries in order; entry i fills step i+1 and reveals what earlier steps hid, so
	 * the entry count sets how far the timeline reaches. With two entries, i=0 hides steps two and
	 * three, then i=1 shows step two but keeps step three hidden and its own line invisible.
	 * Entries after the fourth are ignored.
	 */
	private void renderStates(List<String> list) {
		for (int i = 0; i <list.size(); i++) {
			if (i == 0) {
				final AcceptanceState_1 state = JSON.parseObject(list.get(0), AcceptanceState_1.class);
				acceptTitle1.setText(state.getTitle());
				finishTimeLabel.setText(state.getBody());
				finishTimeValue.setText(state.getCheckdate());
				// The connector is sized to step one's measured height plus 30 px so it can reach
				// the next step, and it stays invisible until a second entry exists.
				int height = measureHeight(stepOneLayout, 30);
				ViewGroup.LayoutParams params = stepOneLine.getLayoutParams();
				params.height = height;
				stepOneLine.setLayoutParams(params);
				stepOneLine.setVisibility(View.INVISIBLE);
				stepTwoStateLayout.setVisibility(View.INVISIBLE);
				stepTwoLayout.setVisibility(View.INVISIBLE);
				stepThreeLayout.setVisibility(View.INVISIBLE);
			}
			if (i == 1) {
				stepTwoStateLayout.setVisibility(View.VISIBLE);
				stepTwoLayout.setVisibility(View.VISIBLE);
				stepOneLine.setVisibility(View.VISIBLE);
				final AcceptanceState_2 state = JSON.parseObject(list.get(1), AcceptanceState_2.class);
				acceptTitle2.setText(state.getTitle());
				nameText.setText(state.getBody().getH());
				contentText.setText(state.getBody().getP());
				endText.setText(state.getBody().getF());
				sureButton.setText(state.getYes());
				int height = measureHeight(stepTwoLayout, 270);
				ViewGroup.LayoutParams params = stepTwoLine.getLayoutParams();
				params.height = height;
				stepTwoLine.setLayoutParams(params);
				stepTwoLine.setVisibility(View.INVISIBLE);
				stepThreeLayout.setVisibility(View.INVISIBLE);
			}
			if (i == 2) {
				stepThreeLayout.setVisibility(View.VISIBLE);
				stepTwoLine.setVisibility(View.VISIBLE);
				final AcceptanceState_3 state = JSON.parseObject(list.get(2), AcceptanceState_3.class);
				acceptTitle3.setText(state.getTitle());
				String body = state.getBody();
				// An empty or "error" body leaves imageUrls and the grid as they were from any
				// earlier load.
				if (!body.equals("") && !body.equals("error")) {
					if (imageUrls.size()!=0) {
						imageUrls.clear();
					}
					// A comma-separated body becomes several URLs, so "a,b" gives two grid cells;
					// a body without commas becomes one URL.
					if (body.contains(",")) {
						String[] strSplit = body.split(",");
						for (int j = 0; j <strSplit.length; j++) {
							imageUrls.add(strSplit[j]);
						}
					} else {
						imageUrls.add(body);
					}
					gridAdapter.notifyDataSetChanged();
				}
			}
			if (i == 3) {
				// The fourth entry reveals the commit button, labelled with its body; nothing in
				// this method hides it again.
				commitButton.setVisibility(View.VISIBLE);
				final AcceptanceState_4 state = JSON.parseObject(list.get(3), AcceptanceState_4.class);
				commitButton.setText(state.getBody());
			}
		}
	}
	
	
    
    private void bindViews(View view) {
    	rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
    	acceptTitle1 = (TextView) view.findViewById(R.id.tv_accept_1);
    	finishTimeLabel = (TextView) view.findViewById(R.id.tv_finish_time);
    	finishTimeValue = (TextView) view.findViewById(R.id.tv_finish_timeval);
    	stepOneLayout = (LinearLayout) view.findViewById(R.id.ll_layout_1);
        stepOneLine = view.findViewById(R.id.line_accept_1);
        acceptTitle2 = (TextView) view.findViewById(R.id.tv_accept_2);
        circleAccept2 = (TextView) view.findViewById(R.id.cir_accept_2);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        endText = (TextView) view.findViewById(R.id.tv_end);
        sureButton = (Button) view.findViewById(R.id.btn_sure);
        stepTwoLayout = (LinearLayout) view.findViewById(R.id.ll_layout_2);
        stepTwoStateLayout = (LinearLayout) view.findViewById(R.id.ll_state_2);
        stepTwoLine = view.findViewById(R.id.line_accept_2);
        sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmAcceptance();			
			}
		});
        stepThreeLayout = (LinearLayout) view.findViewById(R.id.ll_state_3);
        acceptTitle3 = (TextView) view.findViewById(R.id.tv_accept_3);
        GridViewExtent gridView = (GridViewExtent) view.findViewById(R.id.gv_accept);
    	gridAdapter = new GridAdapter();
    	gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the stored URL as is, without the query string the grid appends for its
				// thumbnails.
				ImageScaleUtils.openImageDetail(imageUrls.get(position), getActivity(), view);
			}
		});
        commitButton = (Button) view.findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The evaluation screen receives the same acid this fragment loaded.
				bundle.putString("acid", everyAcid);
				CommonUtils.startActivity(getActivity(), EvaluationActivity.class, bundle);
			}
		});
    }    
    
    /**
     * Posts the logged-in user id with acid; on state "0" it shows a toast, reloads the steps and
     * hides the button at once. The reload's response later sets the button again from the
     * returned orderstate.
     */
    private void confirmAcceptance() {
    	OkHttpUtils.post().url(URLContants.UPDATESTATE)
    	.addParams("uid", LoginUtils.getUId(getActivity())).addParams("acid",everyAcid).build()
    	.execute(new HttpCallback() {
			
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
						ToastUtils.showToast(getActivity(), "确认验收完毕！");
						loadAcceptanceInfo();
						hideButton(sureButton);
					}
				}
			}
		});
    }
    
	/**
	 * Measures with an UNSPECIFIED spec so the layout reports its natural height without parent
	 * limits, then adds the margin; a 120 px layout with margin 30 returns 150, used directly as a
	 * pixel height.
	 */
	private int measureHeight(LinearLayout layout,int margin) {
		int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		layout.measure(measureSpec, measureSpec);
		return layout.getMeasuredHeight() + margin;
	}

	private void hideButton(Button b) {
		// GONE removes the button from layout so it takes no space.
		b.setVisibility(View.GONE);
	}
	
	/**
	 * Besides making the button visible, it restores the enabled state, background and text colour
	 * so it looks active whatever was set before.
	 */
	private void showButton(Button b) {
		b.setVisibility(View.VISIBLE);
		b.setEnabled(true);
		b.setBackgroundResource(R.drawable.btn_case_background);
		b.setTextColor(getResources().getColor(R.color.blue_54babb));
	}
    
    class GridAdapter extends BaseAdapter {
    	
		@Override
		public int getCount() {
			// Cell count follows imageUrls, so the grid is empty until a third step supplies image
			// URLs.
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
				convertView = View.inflate(getActivity(), R.layout.item_gv_amount, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_gv);
				convertView.setTag(holder);
			} else {
				holder = (GridItemHolder) convertView.getTag();
			}
			// Appends a fixed image-processing query to each URL so cells request a smaller
			// version than the one opened on click.
			ImageLoader.getInstance().displayImage(imageUrls.get(position)+"?imageView2/1/w/100/h/100/interlace/1", holder.imageView);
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
