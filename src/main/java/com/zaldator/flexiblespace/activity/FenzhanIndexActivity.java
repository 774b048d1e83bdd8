/*
 * Builds a home screen for one community store, whose id comes from the launching intent. onCreate
 * wires the views first. It then starts five independent GET requests keyed by that id, and their
 * callbacks fill a notice bar, a banner carousel, a horizontal image list, the city title and two
 * package lists. Below these sits a three-page ViewPager with a matching indicator. The first two
 * page fragments receive the split package lists when that reply arrives, and the third gets the
 * store id directly. The activity also registers itself in ListenerConstans, so other code can
 * switch its page through onPageSelected2.
 */
package com.zaldator.flexiblespace.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.bean.BannerBean;
import com.zaldator.flexiblespace.bean.HlistBean;
import com.zaldator.flexiblespace.bean.TaocanBean;
import com.zaldator.flexiblespace.fragment.fragment_fenzhan1;
import com.zaldator.flexiblespace.fragment.fragment_fenzhan2;
import com.zaldator.flexiblespace.fragment.fragment_fenzhan3;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.listener.ListenerConstans;
import com.zaldator.flexiblespace.listener.PageChangeListener;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.NetworkUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.HListView;
import com.zaldator.flexiblespace.views.LoadingDialog;
import com.zaldator.flexiblespace.views.SimpleViewPagerIndicator;
import com.zaldator.flexiblespace.views.StickyNavLayout;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 类说明：分站首页
 */
public class FenzhanIndexActivity extends FragmentActivity implements PageChangeListener{
	/**
	 *广告数据
	 */
	private List<BannerBean> bannerList = new ArrayList<BannerBean>();
	/**
	 * 横向展示数据
	 */
	private List<HlistBean>   hlistItems = new ArrayList<>();
	/**
	 * 整装套餐
	 */
	private List<TaocanBean> decorationPackages = new ArrayList<>();
	/**
	 * 快装套餐
	 */
	private List<TaocanBean> quickPackages = new ArrayList<TaocanBean>();
	/**
	 * These are the ViewPager pages created in setupPager. decorationFragment and quickFragment
	 * later receive the package lists split in loadTaocans, so they must exist before that reply
	 * is handled.
	 */
	private fragment_fenzhan1 decorationFragment;
	private fragment_fenzhan2 quickFragment;
	private fragment_fenzhan3 caseFragment;

	private FenzhanBannerAdapter bannerAdapter;
	private HlistAdapter hostAdapter;

	private LinearLayout consultLayout;//辅站资讯标题栏整体布局
	private TextView cityText;//标题部分，当前所在分站
	private TextView noticeText;//辅站资讯标题文字展示
	private ImageView noticeImage;

	/**
	 * This is the link for the notice bar, set only from a successful loadNotice reply; while it
	 * is null or empty, a tap on the bar opens nothing.
	 */
	private String noticeUrl;
	/**
	 * These are the tab titles. getCount returns their size, so there must be one entry in
	 * pageFragments at the same index for each title.
	 */
	private List<String> titles = new ArrayList<>();
	private List<Fragment> spareFragments = new ArrayList<>();
	private FragmentPagerAdapter pagerAdapter;
	/**
	 * The pager adapter returns these fragments by position, in the same order as titles.
	 */
	private List<Fragment> pageFragments = new ArrayList<>();
	private ViewPager viewPager;
	private SimpleViewPagerIndicator indicator;
	private RelativeLayout consultRootLayout;
	private FenzhanAutoSwitchView bannerSwitchView;

	/**
	 * This id is sent as communitystoreid on every request and forwarded to the booking screen and
	 * the third page. It is "no" when extras exist without that key, and null when the intent has
	 * no extras.
	 */
	private String communityStoreId;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_fenzhan);
		Bundle bundle= getIntent().getExtras();
		if (bundle != null){
			communityStoreId = bundle.getString("communitystoreid","no");
		}
		// initViews must run before the loads because their callbacks write to the views and
		// adapters it creates; the five requests may answer in any order.
		initViews();
		loadNotice();
		loadBanners();
		loadHlist();
		loadTaocans();
		loadCityName();
		// This publishes the activity as the shared page switcher; onDestroy clears it only if it
		// still points here.
		ListenerConstans.mQunZuPager = FenzhanIndexActivity.this;
		// setupPager creates the fragments that loadTaocans' reply fills, and it runs here, still
		// inside onCreate, before any reply is delivered.
		setupPager();
		bindPageListener();
	}

	private void loadCityName(){
		// The dialog belongs to this request alone, and both the error path and the response path
		// dismiss it, even when the reply fails the ret_code check.
		LoadingDialog.showDialog(FenzhanIndexActivity.this);
		OkHttpUtils.get()
				.url(URLContants.SHEQU_NAME)
				.addParams("communitystoreid", communityStoreId)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				LoadingDialog.dismiss(FenzhanIndexActivity.this);
			}

			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				LoadingDialog.dismiss(FenzhanIndexActivity.this);
				if (response != null) {
					JSONObject jsonObject = (JSONObject) JSONObject.parse(response);
					if (jsonObject.getInteger("ret_code") == 0 && !jsonObject.getJSONArray("result").isEmpty()){
						JSONArray arrays = jsonObject.getJSONArray("result");
						// A ret_code of 0 with a non-empty result marks success, and only the first
						// element of result is read.
						JSONObject obj = (JSONObject) arrays.get(0);
						String city = obj.getString("cityOperatorName");
						cityText.setText(city);
					}
				}
			}
		});
	}
	/**
	 * This keeps the indicator in step with swipes: it slides with the drag offset and recolours
	 * its titles when a page is selected.
	 */
	private void bindPageListener(){
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int position, float positionOffset, int
					positionOffsetPixels) {
				indicator.scroll(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				indicator.setTextColor(position);

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	private void setupPager(){
		titles.add("整装");
		titles.add("快装");
		titles.add("案例");
		indicator.setTitles(titles);

		decorationFragment = new fragment_fenzhan1();
		quickFragment = new fragment_fenzhan2();
		caseFragment = new fragment_fenzhan3();
		caseFragment.setCommunityId(communityStoreId);
		pageFragments.add(decorationFragment);
		pageFragments.add(quickFragment);
		pageFragments.add(caseFragment);
		// getCount follows titles while getItem reads pageFragments by position, so the two lists
		// must stay the same length.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()){

			@Override
			public int getCount() {
				return titles.size();
			}

			@Override
			public Fragment getItem(int position) {
				return pageFragments.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
	}

	private void initViews() {
		StickyNavLayout mStickyNavLayout = (StickyNavLayout)findViewById(R.id.snl);

		Button yuyueBtn = (Button) findViewById(R.id.btn_yuyue);
		yuyueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The booking screen receives the store id under the key shequ_id.
				bundle.putString("shequ_id",communityStoreId);
				CommonUtils.startActivity(FenzhanIndexActivity.this,YuYueActivity.class,bundle);
			}
		});

		consultRootLayout = (RelativeLayout) findViewById(R.id.rl_zixun);
		indicator = (SimpleViewPagerIndicator)findViewById(R.id.id_stickynavlayout_indicator);
		viewPager = (ViewPager)findViewById(R.id.id_stickynavlayout_viewpager);

		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.ll_header);
		cityText = (TextView) headerLayout.findViewById(R.id.tv_title);

		ImageView leftIcon = (ImageView)findViewById(R.id.iv_left);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//辅站资讯
		consultLayout = (LinearLayout) findViewById(R.id.ll_zixun);
		consultLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network connection the tap only shows a toast. Otherwise it opens the
				// detail screen, passing the link under gourl, but only once loadNotice has stored
				// a non-empty link.
				if (!NetworkUtils.isNetworkAvailable(FenzhanIndexActivity.this)){
					ToastUtils.showToast(FenzhanIndexActivity.this,R.string.net_no_internet);
					return;
				}
				if (!TextUtils.isEmpty(noticeUrl)){
					Bundle bundle = new Bundle();
					bundle.putString("gourl", noticeUrl);
					CommonUtils.startActivity(FenzhanIndexActivity.this, BannerDetailActivity.class, bundle);
				}
			}
		});
		noticeText = (TextView) findViewById(R.id.tv_infos);
		noticeImage = (ImageView)findViewById(R.id.iv_right1);

		bannerSwitchView = (FenzhanAutoSwitchView)findViewById(R.id.loopswitch);
		bannerAdapter = new FenzhanBannerAdapter(this,bannerList);
		bannerAdapter.setItemClickListener(new FenzhanBannerAdapter.ItemClickListener() {
			@Override
			public void onClick(int position) {
				if (!NetworkUtils.isNetworkAvailable(FenzhanIndexActivity.this)){
					ToastUtils.showToast(FenzhanIndexActivity.this,R.string.net_no_internet);
					return;
				}
				// position indexes bannerList, the same list the adapter was built on. A null or
				// empty goto URL makes the tap do nothing.
				String url = (String) bannerList.get(position).getGotoUrl();
				if (!TextUtils.isEmpty(url)){
					Bundle bundle = new Bundle();
					bundle.putString("gourl", url);
					CommonUtils.startActivity(FenzhanIndexActivity.this, BannerDetailActivity.class, bundle);
				}
			}
		});
		bannerSwitchView.setAdapter(bannerAdapter);


		HListView host = (HListView) findViewById(R.id.hz_host);
		// The adapter keeps a reference to hlistItems itself, so loadHlist only has to append and
		// notify.
		hostAdapter = new HlistAdapter(hlistItems);
		host.setAdapter(hostAdapter);
		host.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!NetworkUtils.isNetworkAvailable(FenzhanIndexActivity.this)){
					ToastUtils.showToast(FenzhanIndexActivity.this,R.string.net_no_internet);
					return;
				}
				// This list passes its link under gotourl to HZDetailActivity, while the notice
				// and banner taps pass gourl to BannerDetailActivity.
				if (!TextUtils.isEmpty(hlistItems.get(position).getUrl())){
					Bundle bundle = new Bundle();
					bundle.putString("gotourl", hlistItems.get(position).getUrl());
					CommonUtils.startActivity(FenzhanIndexActivity.this, HZDetailActivity.class, bundle);
				}
			}
		});
	}



	/**
	 * 辅站资讯
	 */
	private void loadNotice(){

		OkHttpUtils.get()
				.url(URLContants.ZI_XUN)
				.addParams("communitystoreid", communityStoreId)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}
			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				if (response != null) {
					JSONObject jsonObject = (JSONObject) JSONObject.parse(response);
					// Success needs ret_code 0 and a non-empty result. Only the first entry
					// supplies the text, icon and link, and only in that case are the notice bar
					// and its container made visible.
					if (jsonObject.getInteger("ret_code") == 0 && !jsonObject.getJSONArray("result").isEmpty()){
						JSONArray arrays = jsonObject.getJSONArray("result");
						JSONObject obj = (JSONObject) arrays.get(0);
						String content = obj.getString("notice");
						String imgUrl = obj.getString("img");
						noticeUrl = obj.getString("url");
						noticeText.setText(content);
						ImageLoader.getInstance().displayImage(imgUrl, noticeImage);
						consultLayout.setVisibility(View.VISIBLE);
						consultRootLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	/**
	 * 获取banner
	 */
	private void loadBanners(){

		OkHttpUtils.get()
				.url(URLContants.FENZHAN_BANNER)
				.addParams("communitystoreid", communityStoreId)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}
			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				if (response != null) {
					JSONObject jsonObject = (JSONObject) JSONObject.parse(response);
					if (jsonObject.getInteger("ret_code") ==0){
						JSONArray arrays = jsonObject.getJSONArray("result");
						// The result is re-parsed into beans and appended to the list the adapter
						// holds. Nothing is cleared, so each successful reply adds to what is
						// shown, and an empty result leaves the carousel unchanged.
						List<BannerBean> list  = JSONArray.parseArray(arrays.toString(),BannerBean.class);
						bannerList.addAll(list);
						bannerAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * 獲取橫向展示列表
	 */
	private void loadHlist(){
		OkHttpUtils.get()
				.url(URLContants.FENZHAN_HLIST)
				.addParams("communitystoreid", communityStoreId)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}
			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				if (response != null) {
					JSONObject jsonObject = (JSONObject) JSONObject.parse(response);
					if (jsonObject.getInteger("ret_code") ==0){
						JSONArray arrays = jsonObject.getJSONArray("result");
						// The new items are appended to hlistItems, the list HlistAdapter reads,
						// before it is redrawn.
						List<HlistBean> list  = JSONArray.parseArray(arrays.toString(),HlistBean.class);
						hlistItems.addAll(list);
						hostAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	/**
	 * 套餐列表
	 */
	private void loadTaocans(){
		OkHttpUtils.get()
				.url(URLContants.FENZHAN_ANLI)
				.addParams("communitystoreid", communityStoreId)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
			}
			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				if (response != null) {
					JSONObject jsonObject = (JSONObject) JSONObject.parse(response);
					if (jsonObject.getInteger("ret_code") ==0){
						JSONArray arrays = jsonObject.getJSONArray("result");
						List<TaocanBean> list  = JSONArray.parseArray(arrays.toString(), TaocanBean.class);
						//非快装包的为整装，其余为快装
						for (int i= 0 ;i<list.size();i++){
							if (list.get(i).getIskuaizhaungbao() == 0){
								decorationPackages.add(list.get(i));
							}else{
								quickPackages.add(list.get(i));
							}
						}
						// The whole lists go to the first two pages; the third page receives only
						// the store id, in setupPager.
						decorationFragment.setPackages(decorationPackages);
						quickFragment.setPackages(quickPackages);
					}
				}
			}
		});
	}


	@Override
	public void onPageSelected2(int position) {
		viewPager.setCurrentItem(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared switcher lets go of this screen once it is gone.
		if (ListenerConstans.mQunZuPager == this) {
			ListenerConstans.mQunZuPager = null;
		}
	}

	/**
	 * This adapter shows one image per HlistBean from the shared hlistItems list.
	 */
	class HlistAdapter extends BaseAdapter {

		private List<HlistBean> items;

		public  HlistAdapter(List<HlistBean> items){
			this.items = items;
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated, with its children cached in a ViewHolder tag, only when
			// no recycled view is passed in.
			if (convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(FenzhanIndexActivity.this, R.layout.item_hz_home,null);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_item_hz);
				holder.divider = convertView.findViewById(R.id.view_hz);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage(items.get(position).getImg(), holder.image);
			// Only the last item shows its divider. Both branches set the visibility because a
			// recycled view keeps the state of its previous row. With four items, position 3 shows
			// the divider and positions 0 to 2 hide it.
			if (position == items.size() - 1){
				holder.divider.setVisibility(View.VISIBLE);
			}else{
				holder.divider.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * These child views are cached on each row view's tag, so getView skips repeated lookups.
	 */
	static class ViewHolder{
		ImageView image;
		View divider;
	}


}
