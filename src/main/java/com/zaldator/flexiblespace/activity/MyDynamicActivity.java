/*
 * Shows the progress of one order, identified by the acid extra: header image, package and payment
 * texts, user details, and a tab strip over a lazy pager of stage fragments. onStart asks for
 * progress info each time the screen becomes visible. Only the first successful response posts
 * Handler message 9, which asks for per-stage data and builds up to six stage fragments in the
 * fixed order a to f, enabling the matching tab indices. Order state, acid and each stage's values
 * are also written to shared preferences under the public keys. Clicks open the package view, the
 * bill, the listing detail or a call dialog that dials the phone from the progress response,
 * asking for CALL_PHONE permission on Android 6.0 and up.
 */
package com.zaldator.flexiblespace.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.bean.DynamicBean;
import com.zaldator.flexiblespace.callback.BaseStringCallback;
import com.zaldator.flexiblespace.fragment.AcceptanceFragment;
import com.zaldator.flexiblespace.fragment.AmountRoomFragment;
import com.zaldator.flexiblespace.fragment.ContractFragment;
import com.zaldator.flexiblespace.fragment.PlanFragment;
import com.zaldator.flexiblespace.fragment.ProgressFragment;
import com.zaldator.flexiblespace.fragment.ReturnVisitFragment;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.LogUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.CallDialog;
import com.zaldator.flexiblespace.views.CategoryTabStrip;
import com.zaldator.flexiblespace.views.CircleImageView;
import com.zaldator.flexiblespace.views.LazyViewPager;
import com.zaldator.flexiblespace.views.LoadingDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的动态
 */
public class MyDynamicActivity extends BaseActivity implements View.OnClickListener {
    private ImageView topImage;
    private ImageView packageLogo;
    private LinearLayout packageLayout;
    private LinearLayout paymentLayout;
    private TextView packageText;
    private String listUrl;
    private String bigImageUrl;
    private String htmlUrl;
    private String acid;
    private String orderVersion;
    private LinearLayout containerLayout;
    /**
     * Counts successful progress responses; only the first one (zero) starts loadProgressState, so
     * fragments are not added again when onStart runs later.
     */
    private int loadCount;
    private TextView payInfoText;
    private String chooseState;
    private String phone;
    /**
     * Cleared on the first call, so the loading dialog and the hidden container happen only once.
     */
    private boolean firstLoad = true;
    /**
     * Created with no Looper argument while the activity is built, so messages run on the main
     * thread; message 9 starts the stage-data request.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9) {
                loadProgressState();
            }
        }
    };

    private static final String TAG = "MyDynamicActivity";

    private CategoryTabStrip categoryTab;
    private LazyViewPager viewPager;

    private DynamicPagerAdapter pagerAdapter;
    /**
     * A single list reused by every addFragmentGroup call and cleared at the start of each.
     */
    private List<String> groupValues = new ArrayList<>();

    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Each key both picks the stage fragment type in addFragmentGroup and names the preference
     * under which that stage's values are stored.
     */
    public static final String KEY_1 = "returnVisitFragment";
    public static final String KEY_2 = "amountRoomFragment";
    public static final String KEY_3 = "planFragment";
    public static final String KEY_4 = "contractFragment";
    public static final String KEY_5 = "progressFragment";
    public static final String KEY_6 = "acceptanceFragment";
    /**
     * Preference key under which the acid is stored once stage data loads.
     */
    public static final String EVERYACID = "everyacid";


    /**
     * Order state from the extras; 11 and above enables the alternate listing logo and the listing
     * detail screen.
     */
    private int orderState;
    public static final String ORDERSTATE = "orderstate";
    private ReturnVisitFragment returnVisitFragment;
    private AmountRoomFragment amountRoomFragment;
    private PlanFragment planFragment;
    private ContractFragment contractFragment;
    private ProgressFragment progressFragment;
    private AcceptanceFragment acceptanceFragment;

    private LinearLayout llLayoutList;
    private LinearLayout llLayoutAdvice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
        // Extras are read before initViews because initViews picks the listing logo from
        // orderState; with no extras, acid stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderVersion = bundle.getString("order_version");
            acid = bundle.getString("acid");
            orderState = bundle.getInt("orderstate");
            SPUtils.put(this, ORDERSTATE, orderState);//存储状态索引
        }

        initViews();
        LogUtils.debug(TAG,"onCreate=======");

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, so the header data refreshes each time.
        loadProgressInfo(acid);
        LogUtils.debug(TAG,"onStart====" + loadCount);

    }

    /**
     * Shows the loading dialog only on the first call and keeps the container invisible until a
     * state "0" response arrives.
     */
    private void loadProgressInfo(String acid) {
        if (firstLoad) {
            LoadingDialog.showDialog(this, "\u6b63\u5728\u52a0\u8f7d\u4e2d...");
            firstLoad = false;
            containerLayout.setVisibility(View.INVISIBLE);
        }
        OkHttpUtils.post().url(URLContants.PROGRESSINFO).addParams("acid", acid).build().execute(new BaseStringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (response != null) {
                    // The dialog is dismissed on any non-null response, even when the state is not
                    // "0" and the container stays invisible.
                    LoadingDialog.dismiss(MyDynamicActivity.this);
                    JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject.getString("state").equals("0")) {
                        containerLayout.setVisibility(View.VISIBLE);
                        DynamicBean dynamicBean = JSON.parseObject(jsonObject.getString("result"), DynamicBean.class);
                        ImageLoader.getInstance().displayImage(dynamicBean.getBgimg_url(), topImage);//顶部图片
                        //商品清单
                        listUrl = dynamicBean.getList_url();
                        // Titles are replaced on each refresh; they feed both the tab strip and
                        // getPageTitle.
                        if (titles.size() != 0) {
                            titles.clear();
                        }
                        titles.addAll(dynamicBean.getGroup_str());//标题
                        categoryTab.setTitleText(titles);
                        categoryTab.setViewPager(viewPager);


                        showDynamicInfo(dynamicBean);
                        //首次加载时再获取各阶段数据
                        if (loadCount == 0) {
                            handler.sendEmptyMessage(9);
                        }
                        loadCount++;
                    }
                }
            }
        });
    }


    /**
     * Stores ischoose, the big image and HTML URLs and the phone for later clicks; ischoose "yes2"
     * picks the alternate package logo.
     */
    private void showDynamicInfo(DynamicBean dynamicBean) {
        packageText.setText(dynamicBean.getOne_desc());
        chooseState = dynamicBean.getIschoose();
        if (chooseState.equals("yes2")) {
            packageLogo.setImageResource(R.mipmap.package_logo_1);
        } else {
            packageLogo.setImageResource(R.mipmap.package_logo);
        }
        payInfoText.setText(dynamicBean.getTwo_desc());
        bigImageUrl = dynamicBean.getBigimg_url();
        htmlUrl = dynamicBean.getImgtohtml_url();
        phone = dynamicBean.getPhone();
    }

    /**
     * 获取各阶段的进度数据并生成对应的fragment
     */
    private void loadProgressState() {

        // The response carries a result object of named values and a group object whose arrays a
        // to f list the names for each stage. Each array is handled in order a to f, so fragments
        // are appended in stage order.
        OkHttpUtils.post().url(URLContants.PROGRESSSTATE)
                .addParams("acid", acid)
                .build()
                .execute(new BaseStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            JSONObject jsonObject = JSON.parseObject(response);
                            if (jsonObject.getString("state").equals("0")) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                // Stored only on a state "0" response, alongside the per-stage
                                // values written by addFragmentGroup.
                                SPUtils.put(MyDynamicActivity.this, EVERYACID, acid);
                                JSONObject group = jsonObject.getJSONObject("group");

                                JSONArray returnVisit = JSON.parseArray(group.getString("a"));
                                addFragmentGroup(returnVisit, result, KEY_1);

                                JSONArray amountRoom = JSON.parseArray(group.getString("b"));
                                addFragmentGroup(amountRoom, result, KEY_2);

                                JSONArray plan = JSON.parseArray(group.getString("c"));
                                addFragmentGroup(plan, result, KEY_3);

                                JSONArray contract = JSON.parseArray(group.getString("d"));
                                addFragmentGroup(contract, result, KEY_4);

                                JSONArray progress = JSON.parseArray(group.getString("e"));
                                addFragmentGroup(progress, result, KEY_5);

                                JSONArray acceptance = JSON.parseArray(group.getString("f"));
                                addFragmentGroup(acceptance, result, KEY_6);
                            }

                        }

                    }
                });

    }

    /**
     * Gathers the result values named in jsonArray, skipping names with no value, and for the
     * contract stage also skipping the text "[]". Only a non-empty group makes a fragment, appends
     * it and enables its tab index 1 to 6. For example, contract names ["x","y"] with x "[]" and y
     * a filled array give one value, so a ContractFragment is made and tab 4 enabled.
     */
    private void addFragmentGroup(JSONArray jsonArray, JSONObject result, String fragmentKey) {
        if (groupValues.size() != 0) {
            groupValues.clear();
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            // getString turns non-string values into their JSON text, which is why an empty array
            // compares equal to "[]".
            if (result.getString((String) jsonArray.get(i)) != null) {
                if (fragmentKey.equals(KEY_4)) {//合同特殊处理！如果[]不要加入组中
                    if (!result.getString((String) jsonArray.get(i)).equals("[]")) {
                        groupValues.add(result.getString((String) jsonArray.get(i)));
                    }
                } else {
                    groupValues.add(result.getString((String) jsonArray.get(i)));
                }
            }
        }
        // Only the return-visit and contract fragments get the gathered values here; the other
        // stage fragments are created without data.
        if (fragmentKey.equals(KEY_1)) {
            if (groupValues.size() != 0) {
                returnVisitFragment = new ReturnVisitFragment();
                fragments.add(returnVisitFragment);
                returnVisitFragment.setItems(groupValues);
                categoryTab.setCanIndex(1);
            }
        } else if (fragmentKey.equals(KEY_2)) {
            if (groupValues.size() != 0) {
                amountRoomFragment = new AmountRoomFragment();
                fragments.add(amountRoomFragment);
                categoryTab.setCanIndex(2);
            }
        } else if (fragmentKey.equals(KEY_3)) {
            if (groupValues.size() != 0) {
                planFragment = new PlanFragment();
                fragments.add(planFragment);
                categoryTab.setCanIndex(3);
            }
        } else if (fragmentKey.equals(KEY_4)) {
            if (groupValues.size() != 0) {
                contractFragment = new ContractFragment();
                contractFragment.setData(groupValues, orderVersion, orderState);
                fragments.add(contractFragment);
                categoryTab.setCanIndex(4);
            }
        } else if (fragmentKey.equals(KEY_5)) {
            if (groupValues.size() != 0) {
                progressFragment = new ProgressFragment();
                fragments.add(progressFragment);
                categoryTab.setCanIndex(5);
            }
        } else if (fragmentKey.equals(KEY_6)) {
            if (groupValues.size() != 0) {
                acceptanceFragment = new AcceptanceFragment();
                fragments.add(acceptanceFragment);
                categoryTab.setCanIndex(6);
            }
        }
        // Runs for every group, even an empty one; with getItemPosition returning POSITION_NONE
        // the pager rebuilds its pages.
        pagerAdapter.notifyDataSetChanged();
        // Written even when the group is empty, in which case the stored text is "[]".
        SPUtils.put(this, fragmentKey, groupValues.toString());
    }

    private void initViews() {
        topImage = (ImageView) findViewById(R.id.iv_top);
        ImageView listingLogo = (ImageView) findViewById(R.id.iv_listing);//清单logo
        packageLogo = (ImageView) findViewById(R.id.iv_package_logo);
        // Uses the same threshold of 11 that gates the listing click in onClick.
        if (orderState >= 11) {
            listingLogo.setImageResource(R.mipmap.listing_logo_1);
        } else {
            listingLogo.setImageResource(R.mipmap.listing_logo);
        }
        containerLayout = (LinearLayout) findViewById(R.id.ll_layout_container);
        packageLayout = (LinearLayout) findViewById(R.id.ll_package);
        packageLayout.setOnClickListener(this);
        packageText = (TextView) findViewById(R.id.tv_package);
        payInfoText = (TextView) findViewById(R.id.tv_pay_info);
        paymentLayout = (LinearLayout) findViewById(R.id.ll_payment);
        paymentLayout.setOnClickListener(this);
        llLayoutList = (LinearLayout) findViewById(R.id.ll_list);
        llLayoutList.setOnClickListener(this);
        llLayoutAdvice = (LinearLayout) findViewById(R.id.ll_advice);
        llLayoutAdvice.setOnClickListener(this);
        CircleImageView head = (CircleImageView) findViewById(R.id.cir_head);//头像
        ImageLoader.getInstance().displayImage(LoginUtils.getImgUri(this), head);
        TextView name = (TextView) findViewById(R.id.tv_name_dynamic);
        name.setText(LoginUtils.getUserName(this));//名字
        TextView phone = (TextView) findViewById(R.id.tv_phone);
        phone.setText(LoginUtils.getPhone(this));//电话
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        categoryTab = (CategoryTabStrip) findViewById(R.id.category_tab);

        viewPager = (LazyViewPager) findViewById(R.id.viewPager);


        // The adapter starts with no pages; fragments appear only after loadProgressState
        // succeeds.
        pagerAdapter = new DynamicPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * Pages come from fragments and titles from titles, two separate lists that getPageTitle
     * indexes with the same position.
     */
    class DynamicPagerAdapter extends FragmentPagerAdapter {


        public DynamicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {


            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged treat each page as
            // changed, so the pager refreshes them all.
            return POSITION_NONE;
        }
    }

    @Override
    public void onClick(View v) {
        // One bundle is shared by all branches; only the branches that start an activity fill it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_package:
                // chooseState is set only by a progress response. "no" does nothing, "yes1" opens
                // the package view with the image and HTML URLs, and any other value, including
                // "yes2", shows a toast.
                if (chooseState.equals("no")) {
                    doNothing();
                } else if (chooseState.equals("yes1")) {//看包
                    bundle.putString("img", bigImageUrl);
                    bundle.putString("htmlurl", htmlUrl);
                    CommonUtils.startActivity(this, LookPackageActivity.class, bundle);
                } else {
                    ToastUtils.showToast(this, "\u4e2a\u6027\u5b9a\u5236\uff0c\u8be6\u60c5\u8bf7\u8054\u7cfb\u8bbe\u8ba1\u5e08\uff01");
                }
                break;
            case R.id.ll_payment://我的账单
                bundle.putInt("orderstate", orderState);
                bundle.putString("acid", acid);
                bundle.putString("order_version", orderVersion);
                CommonUtils.startActivity(this, MyBillActivity.class, bundle);
                break;
            case R.id.ll_list://清单
                // The listing opens only at order state 11 or above; below that a toast is shown.
                if (orderState >= 11) {
                    bundle.putString("listurl", listUrl);
                    CommonUtils.startActivity(this, ListlingDetailActivity.class, bundle);
                } else {
                    ToastUtils.showToast(this, "\u6682\u65e0\u6e05\u5355");
                }
                break;
            case R.id.ll_advice:
                showCallDialog();
                break;
            default:
                break;

        }

    }

    /**
     * 打电话对话框
     */
    private void showCallDialog() {
        // The number shown and dialed is the phone from the last progress response.
        new CallDialog(this, R.style.info_dialog)
                .setCallMsg(phone)
                .setSureButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone();
                    }
                })
                .setCancleButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Links the permission request in callPhone to its result in onRequestPermissionsResult.
     */
    private static final int REQUEST_CALL_PHONE = 13;

    /**
     * Below Android 6.0 the permission is granted at install, so it dials at once. On 6.0 and up
     * it dials if granted; otherwise it requests the permission, first showing a dialog that
     * cannot be cancelled when the system says a rationale should be shown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void callPhone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0及以上
            int hasCallPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
            if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                    new AlertDialog.Builder(this).setTitle(R.string.app_name)
                            .setMessage("\u8bf7\u5f00\u542f\u6253\u7535\u8bdd\u6743\u9650\uff08\u4e0d\u5f00\u542f\u53ef\u80fd\u5bfc\u81f4\u529f\u80fd\u5f02\u5e38\uff01\uff09")
                            .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                                }
                            })
                            .setCancelable(false)//不可取消
                            .show();

                } else {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);

                }
            } else {
                //打电话
                CommonUtils.dialPhone(this, phone);

            }
        } else {//6.0以前
            CommonUtils.dialPhone(this, phone);
        }
    }

    /**
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 请求结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults can be empty when the request is interrupted, so the length is checked
        // before reading the first entry.
        if (requestCode == REQUEST_CALL_PHONE) {
            //判断请求结果
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                CommonUtils.dialPhone(this, phone);
            } else {
                showPermissionHelp();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 显示权限帮助
     */
    private void showPermissionHelp() {
        // Cannot be cancelled; its only button opens this app's system settings.
        new AlertDialog.Builder(this)
                .setTitle("\u5e2e\u52a9")
                .setMessage(R.string.string_help_text)
                .setPositiveButton("\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtils.openAppSettings(MyDynamicActivity.this);
                    }
                })
                .setCancelable(false)
                .show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the fragment list when the activity is destroyed.
        if (fragments.size() != 0) {//清空fragment
            fragments.clear();
        }
    }

    /**
     * Called for ischoose "no", where the package click has no effect.
     */
    private void doNothing() {
    }

}
