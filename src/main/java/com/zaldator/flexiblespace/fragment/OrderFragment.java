/*
 * Drives a booking screen. It fills labels and a province/city/district tree from the server, and
 * caches both raw JSON strings in SPUtils under "orderdata" and "orderdistrict" so the next view
 * creation can show them before the reply arrives. Confirming a city in the cascading area wheels
 * stores its id in cityId and reloads that city's operators; confirming an operator rebuilds the
 * community wheel from that operator's stores. Wheel scroll listeners write the shared index
 * fields and the confirm buttons read them. Submitting validates the form, posts the reservation,
 * and opens AppointmentActivity with the returned order id.
 */
package com.zaldator.flexiblespace.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.activity.AppointmentActivity;
import com.zaldator.flexiblespace.activity.RulesActivity;
import com.zaldator.flexiblespace.bean.DistrictBean;
import com.zaldator.flexiblespace.bean.OperaCommnuityBean;
import com.zaldator.flexiblespace.bean.OrderInfoBean;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.utils.NetworkUtils;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.LoadingDialog;
import com.zaldator.flexiblespace.views.SelectCityAndDistrictPopWindow;
import com.zaldator.flexiblespace.views.wheel.AbstractWheelTextAdapter;
import com.zaldator.flexiblespace.views.wheel.OnWheelScrollListener;
import com.zaldator.flexiblespace.views.wheel.WheelView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

/**
 * 功能：预约的Fragment
 */
public class OrderFragment extends Fragment {

    /**
     * 城市编号
     */
    private String cityId = "1";
    /**
     * Used both to clear the edit boxes and to test whether a cached preference string is present.
     */
    private static final String EMPTY_TEXT = "";

    /**
     * Reassigned whenever the area or operator picker is rebuilt, so they always point at the
     * wheels of the latest popup content view.
     */
    private WheelView cityWheel,districtWheel,operatorsWheel, provinceWheel;
    /**
     * A fresh popup window is created on every tap of its label, and the cancel/confirm handlers
     * dismiss whichever window these fields last received.
     */
    private SelectCityAndDistrictPopWindow areaPopWindow,operatorsPopWindow,communityPopWindow;
    /**
     * Content views are inflated once per picker rebuild and reused by every popup window opened
     * until the next rebuild.
     */
    private View areaPopupView,operatorsPopupView;
    private TextView titleView,orderNameView,orderPhoneView,orderAreaView,areaView, orderOperatorsView,operatorsView,orderCommunityView
    ,communityView,questionView;
    private ImageView topImage;
    private Button orderButton;
    private EditText nameEdit,phoneEdit;
    /**
     * The "= 0" initializer applies only to communityIndex; the other four start at 0 as int field
     * defaults. Scroll-finished listeners write these indices and confirm buttons read them.
     */
    private int provinceIndex,cityIndex,districtIndex,operatorIndex,communityIndex = 0;
    /**
     * Set by fillOrderInfo and handed to RulesActivity under "terms_gotourl"; it stays null until
     * cached or fetched order info has been filled in.
     */
    private String termsUrl;
    /**
     * Counts onStart calls for this instance, so requestAppointment fires only on the first start,
     * when the value is still 1.
     */
    private int startCount = 1;
    /**
     * Filled by the operator and community pickers; submitOrder refuses to post while operatorId
     * is empty, and both are sent as request parameters.
     */
    private String operatorId,communityId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before the two requests, because their callbacks write into the views
        // it looks up. Both requests run at once and their replies may arrive in either order.
        // loadOperators uses whatever cityId holds now, which on first creation is "1".
        View view = inflater.inflate(R.layout.fragment_order, null);
        initViews(view);
        loadOrderData();
        loadOperators();
        return view;
    }


    /**
     * 切换回本Fragment时重新加载运营商数据
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fires when a FragmentTransaction hides or shows this fragment. Only showing triggers a
        // reload, and it uses the current cityId, so the last confirmed city is kept.
        super.onHiddenChanged(hidden);

        if(!hidden){
            loadOperators();
        }
    }


    @Override
    public void onStart() {
        // Runs each time the fragment becomes visible, so the name box is cleared and the phone
        // box is reset on every return to this screen.
        super.onStart();

        //首次显示该界面时请求一次预约接口
        if(startCount == 1){
            requestAppointment();
        }
        startCount++;

        nameEdit.setText(EMPTY_TEXT);
        //是否登录，如果已经登录则自动填入手机号，关闭手机号编辑项
        if(LoginUtils.isLogin(getActivity())){
            // A logged-in user's phone is filled in and made unfocusable, so it can't be edited.
            // Otherwise the box is made editable again, focused and emptied, which undoes a lock
            // left from an earlier start.
            phoneEdit.setText(LoginUtils.getPhone(getActivity()));
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
        }else{
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.requestFocus();
            phoneEdit.setText(EMPTY_TEXT);
        }
    }

    /**
     * 请求从服务器预约的数据
     */
    void requestAppointment(){
        // Sends a GET to GO_YUYUE; both callbacks only delegate to StringCallback and the reply is
        // not used here.
        OkHttpUtils.get().url(URLContants.GO_YUYUE).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
            }
        });
    }


    /**
     * 初始化控件
     */
    private void initViews(View view) {
        // Besides looking up views, this attaches click handlers and pre-fills the screen from
        // preferences before any network reply.
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText("预约");
        topImage = (ImageView) view.findViewById(R.id.iv_order);
        orderNameView = (TextView) view.findViewById(R.id.tv_order_name);
        nameEdit = (EditText) view.findViewById(R.id.et_name);
        orderPhoneView = (TextView) view.findViewById(R.id.tv_order_phone);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        orderAreaView = (TextView) view.findViewById(R.id.tv_order_area);
        areaView = (TextView) view.findViewById(R.id.tv_area);
        // Shows the "district" preference at once; if cached district data exists below,
        // showAreaPicker overwrites it with the first province, city and district.
        String district = (String) SPUtils.get(getActivity(),"district","");
        areaView.setText(district);
        orderOperatorsView = (TextView) view.findViewById(R.id.tv_order_operators);
        operatorsView = (TextView) view.findViewById(R.id.tv_operators);
        orderCommunityView = (TextView) view.findViewById(R.id.tv_order_community);
        communityView = (TextView) view.findViewById(R.id.tv_community);
        orderButton = (Button) view.findViewById(R.id.bt_order);
        // The network check comes first, so with no connection a toast appears and no validation
        // runs.
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查网络
                if(!NetworkUtils.isNetworkAvailable(getActivity())){
                    ToastUtils.showToast(getActivity(),R.string.net_no_internet);
                    return;
                }
                submitOrder();
            }
        });
        questionView = (TextView) view.findViewById(R.id.tv_question);
        questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key "terms_gotourl" is what the rules screen receives; termsUrl may still be
                // null if no order info has been filled yet.
                Bundle bundle = new Bundle();
                bundle.putString("terms_gotourl",termsUrl);
                CommonUtils.startActivity(getActivity(),RulesActivity.class,bundle);
            }
        });

        //填入缓存中的预约数据
        if(!SPUtils.get(getActivity(),"orderdata","").equals(EMPTY_TEXT)){
            String orderData = (String) SPUtils.get(getActivity(),"orderdata","");
            OrderInfoBean orderInfoBean = JSON.parseObject(orderData,OrderInfoBean.class);
            fillOrderInfo(orderInfoBean);
        }

        //填入缓存中的城市数据
        if(!SPUtils.get(getActivity(),"orderdistrict","").equals("")){
            // Parsed into the same bean list that loadOrderData passes to showAreaPicker, so the
            // area picker works from the cache before the server replies.
            String orderDistrict = (String) SPUtils.get(getActivity(),"orderdistrict","");
            List<DistrictBean> districtBeans = JSON.parseArray(orderDistrict,DistrictBean.class);
            showAreaPicker(districtBeans);
        }
    }


    /**
     * 提交预约信息
     */
    private void submitOrder() {

        // Checks run in order and the first failure shows its toast and returns. For example, a
        // valid name with an empty phone stops at "请输入您的手机号" and never reaches the area check.
        // Name and phone are trimmed; the area text is checked untrimmed.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtils.showToast(getActivity(), "请输入您的名字");
            return;
        } else if (CommonUtils.containsEmoji(nameEdit.getText().toString().trim())) {
            ToastUtils.showToast(getActivity(), "姓名不能含有表情符号！");
            return;
        } else if (CommonUtils.containsSpecialChars(nameEdit.getText().toString().trim())){
            ToastUtils.showToast(getActivity(), "姓名不能含有特殊符号！");
            return;
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            ToastUtils.showToast(getActivity(), "请输入您的手机号");
            return;
        } else if (!CommonUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
            ToastUtils.showToast(getActivity(), "手机号格式不对！");
            return;
        } else if (TextUtils.isEmpty(areaView.getText().toString())) {
            ToastUtils.showToast(getActivity(), "请选择地区！");
            return;
        } else if (TextUtils.isEmpty(operatorId)) {
            ToastUtils.showToast(getActivity(), "请选择运营商！");
            return;
        } else if (operatorsView.getText().toString().equals("尚未开通") || communityView.getText().toString().equals("尚未开通")){
            ToastUtils.showToast(getActivity(), "该城市暂无开通服务！");
            return;
        }else{
            // The dialog shown here is dismissed in onError, or in onResponse once a non-null
            // reply arrives while attached.
            LoadingDialog.showDialog(getActivity(),"正在提交..");

            // Posts the identity fields from LoginUtils, the trimmed name and phone, the area
            // label as "location", and the picker ids operatorId and communityId.
            OkHttpUtils.post()
                    .url(URLContants.RESERVATION)
                    .addParams("uid", LoginUtils.getUId(getActivity()))
                    .addParams("deviceidentification",LoginUtils.getPhoneID(getActivity()))
                    .addParams("name",nameEdit.getText().toString().trim())
                    .addParams("mobile", phoneEdit.getText().toString().trim())
                    .addParams("location",areaView.getText().toString())
                    .addParams("operators_id",operatorId)
                    .addParams("community_id",communityId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            super.onError(call, e, id);
                            LoadingDialog.dismiss(getActivity());
                            ToastUtils.showToast(getActivity(), "预约失败，请重试！");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            super.onResponse(response, id);
                            // The loading dialog is dismissed here for a non-null response, and in
                            // onError when the request fails.
                            if(response != null && getActivity() != null){
                                LoadingDialog.dismiss(getActivity());
                                // State "0" carries the new order id in "result", which is passed
                                // to AppointmentActivity as "orderid"; state "1" shows the failure
                                // toast; any other state does nothing further.
                                JSONObject jsonObject = JSON.parseObject(response);
                                if(jsonObject.getString("state").equals("0")){
                                    String orderid= jsonObject.getString("result");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderid", orderid);
                                    CommonUtils.startActivity(getActivity(), AppointmentActivity.class, bundle);
                                }else if(jsonObject.getString("state").equals("1")){
                                    ToastUtils.showToast(getActivity(), "预约失败，请重试！");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 获取预约信息的数据
     */
    private void loadOrderData() {
        // Posts to ORDER. On state "0", "data" holds the page labels and "result" holds the
        // province/city/district tree; each is applied to the screen and then cached as raw JSON
        // for the next initViews.
        OkHttpUtils.post().url(URLContants.ORDER).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if(response != null && getActivity() != null){
                    JSONObject jsonObject = JSON.parseObject(response);
                    if(jsonObject.getString("state").equals("0")){
                        // Only JSON parsing sits between the reply and the screen. fillOrderInfo
                        // runs before caching, so the saved string is exactly what was just shown.
                        OrderInfoBean orderInfoBean = JSON.parseObject(jsonObject.getString("data"), OrderInfoBean.class);
                        //填入预约界面数据
                        fillOrderInfo(orderInfoBean);
                        SPUtils.put(getActivity(),"orderdata",jsonObject.getString("data"));
                        //获取城市数据
                        List<DistrictBean> districtBeans = JSON.parseArray(jsonObject.getString("result"),DistrictBean.class);
                        showAreaPicker(districtBeans);
                        SPUtils.put(getActivity(),"orderdistrict",jsonObject.getString("result"));
                    }
                }
            }
        });
    }

    /**
     * Requires a non-empty list whose first province has a city with a district, because the
     * preset label and initial wheels all read index 0. For example, provinces [P1,P2] with
     * P1→[C1→[D1]] label the area "P1 C1 D1". The popup content is built here once, and each tap
     * on areaView wraps it in a new window.
     */
    private void showAreaPicker(final List<DistrictBean> districtBeans) {

        areaView.setText(districtBeans.get(0).getProvinceName()+" "+districtBeans.get(0).getCitys().get(0).getName_android()+" "+districtBeans.get(0).getCitys().get(0).getDistricts().get(0).getDistrictName());

        areaPopupView = View.inflate(getActivity(), R.layout.wheel_view, null);
        TextView titleName = (TextView) areaPopupView.findViewById(R.id.tv_pop_name);
        titleName.setText("选择城市");
        TextView cancel = (TextView) areaPopupView.findViewById(R.id.bt_left_cancle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaPopWindow.dismiss();
            }
        });

        TextView sure = (TextView) areaPopupView.findViewById(R.id.bt_right_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is built from the three shared indices, joined by single spaces.
                // cityId takes the chosen city's id, and loadOperators then refetches operators
                // and communities for it.
                areaView.setText(districtBeans.get(provinceIndex).getProvinceName()+" "+districtBeans.get(provinceIndex).getCitys().get(cityIndex).getName_android() + " "
                        + districtBeans.get(provinceIndex).getCitys().get(cityIndex).getDistricts().get(districtIndex).getDistrictName());
                cityId = districtBeans.get(provinceIndex).getCitys().get(cityIndex).getId();

                //重新请求该城市的运营商和社区资料
                loadOperators();
                areaPopWindow.dismiss();
            }
        });

        // The operator and community pickers inflate the same wheel_view layout but use only
        // wheel_left; here the middle and right wheels are made visible explicitly.
        provinceWheel = (WheelView)areaPopupView.findViewById(R.id.wheel_left);
        styleWheel(provinceWheel);
        cityWheel = (WheelView)areaPopupView.findViewById(R.id.wheel_middle);
        styleWheel(cityWheel);
        cityWheel.setVisibility(View.VISIBLE);
        districtWheel = (WheelView)areaPopupView.findViewById(R.id.wheel_right);
        styleWheel(districtWheel);
        districtWheel.setVisibility(View.VISIBLE);

        provinceWheel.setViewAdapter(new ProvinceWheelAdapter(getActivity(),districtBeans));
        provinceWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // A province change rebuilds the city wheel for that province and the district
                // wheel for its first city, then zeroes both lower indices. For example, scrolling
                // to province 2 shows province 2's cities and city 0's districts, with cityIndex=0
                // and districtIndex=0.
                provinceIndex = wheel.getCurrentItem();
                updateCityWheel(districtBeans.get(provinceIndex).getCitys());
                updateDistrictWheel(districtBeans.get(provinceIndex).getCitys().get(0).getDistricts());
                cityIndex = 0;
                districtIndex = 0;
            }
        });

        // Starts from province 0's cities and city 0's districts, matching the preset label above.
        cityWheel.setViewAdapter(new CityWheelAdapter(getActivity(),districtBeans.get(0).getCitys()));
        cityWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // A city change resets the district index and wheel to that city's first district,
                // so confirm never reads an index from the previous city's list.
                cityIndex = wheel.getCurrentItem();
                districtIndex = 0;
                updateDistrictWheel(districtBeans.get(provinceIndex).getCitys().get(cityIndex).getDistricts());
            }
        });

        districtWheel.setViewAdapter(new DistrictWheelAdapter(getActivity(),districtBeans.get(0).getCitys().get(0).getDistricts()));
        districtWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // The district wheel has no dependent wheel, so only its index is recorded.
                districtIndex = wheel.getCurrentItem();
            }
        });

        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查网络
                if(!NetworkUtils.isNetworkAvailable(getActivity())){
                    ToastUtils.showToast(getActivity(),R.string.net_no_internet);
                    return;
                }

                // Each tap builds a new popup window around the same areaPopupView, so the wheel
                // positions chosen earlier are still shown.
                areaPopWindow = new SelectCityAndDistrictPopWindow(getActivity(),areaPopupView);
                areaPopWindow.showAtLocation(areaView,Gravity.BOTTOM|Gravity.RIGHT,0,0);
            }
        });
    }

    private void updateCityWheel(List<DistrictBean.CitysBean> citys) {
        // A new adapter is set and the selection is moved back to 0, keeping the wheel in step
        // with the indices the listeners reset.
        cityWheel.setViewAdapter(new CityWheelAdapter(getActivity(),citys));
        cityWheel.setCurrentItem(0);
    }

    private void updateDistrictWheel(List<DistrictBean.CitysBean.DistrictsBean> districts) {
        districtWheel.setViewAdapter(new DistrictWheelAdapter(getActivity(),districts));
        districtWheel.setCurrentItem(0);
    }

    private void styleWheel(WheelView wheel) {
        wheel.setWheelBackground(R.color.white);
        wheel.setWheelForeground(R.drawable.wheel_val_holo);
        // All three colors have a 00 alpha byte, so the wheel's shadow gradient is fully
        // transparent.
        wheel.setShadowColor(0x00FF00FF, 0x00FFFFFF, 0x00000000);
    }

    /**
     * 填入预约界面数据
     */
    private void fillOrderInfo(OrderInfoBean orderInfoBean) {
        // Copies server-provided texts onto the labels and the order button; ImageLoader fetches
        // the top image asynchronously into topImage.
        ImageLoader.getInstance().displayImage(orderInfoBean.getTop_img(),topImage);
        orderNameView.setText(orderInfoBean.getName());
        orderPhoneView.setText(orderInfoBean.getPhone());
        orderAreaView.setText(orderInfoBean.getWhere());
        orderOperatorsView.setText(orderInfoBean.getOperators());
        orderCommunityView.setText(orderInfoBean.getCommunity());
        questionView.setText(orderInfoBean.getTerms());
        orderButton.setText(orderInfoBean.getToactivity());
        //完整版预约说明的url
        termsUrl = orderInfoBean.getTerms_gotourl();
    }


    /**
     * 加载运营商数据
     */
    private void loadOperators(){
        // Sends cityId as "cid". State "0" builds the operator picker from "result". State "1"
        // writes the order_error string into both labels; the tap handlers compare against that
        // string and refuse to open their pickers.
        OkHttpUtils.post().url(URLContants.OPERANDCOMM).addParams("cid",cityId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if(response != null && getActivity() != null){
                    JSONObject jsonObject = JSON.parseObject(response);
                    if(jsonObject.getString("state").equals("0")){
                        List<OperaCommnuityBean> operaCommnuityBeans = JSON.parseArray(jsonObject.getString("result"),OperaCommnuityBean.class);
                        setupOperatorPicker(operaCommnuityBeans);
                    }else if(jsonObject.getString("state").equals("1")){
                        operatorsView.setText(getResources().getString(R.string.order_error));
                        communityView.setText(getResources().getString(R.string.order_error));
                    }
                }
            }
        });
    }

    /**
     * 初始化运营商控件
     */
    private void setupOperatorPicker(final List<OperaCommnuityBean> operaCommnuityBeans){
        // The first operator is preselected as soon as the list arrives, so it must not be empty.
        // Each reload puts operatorId and operatorIndex back to the first entry.
        operatorIndex = 0;
        operatorId = operaCommnuityBeans.get(0).getId();
        operatorsView.setText(operaCommnuityBeans.get(0).getOperator_name());
        // A new popup view is inflated on every reload, so the wheel and confirm handler always
        // close over the latest operator list.
        operatorsPopupView = View.inflate(getActivity(), R.layout.wheel_view, null);
        TextView titleName = (TextView) operatorsPopupView.findViewById(R.id.tv_pop_name);
        titleName.setText("选择运营商");
        TextView cancel = (TextView) operatorsPopupView.findViewById(R.id.bt_left_cancle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatorsPopWindow.dismiss();
            }
        });
        TextView sure = (TextView) operatorsPopupView.findViewById(R.id.bt_right_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming an operator updates its name and operatorId and rebuilds the community
                // picker from that operator's stores.
                operatorsView.setText(operaCommnuityBeans.get(operatorIndex).getOperator_name());
                operatorId = operaCommnuityBeans.get(operatorIndex).getId();
                setupCommunityPicker(operaCommnuityBeans.get(operatorIndex).getCommunity());
                operatorsPopWindow.dismiss();
            }
        });

        //设置社区资料
        setupCommunityPicker(operaCommnuityBeans.get(operatorIndex).getCommunity());

        // The community picker above was built for operatorIndex, which was just reset to 0, so it
        // matches the preselected first operator.
        operatorsWheel = (WheelView)operatorsPopupView.findViewById(R.id.wheel_left);
        styleWheel(operatorsWheel);
        operatorsWheel.setViewAdapter(new OperatorWheelAdapter(getActivity(),operaCommnuityBeans));
        operatorsWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Scrolling only records the index; the label, operatorId and the community list
                // change only when confirm is tapped.
                operatorIndex = wheel.getCurrentItem();
            }
        });

        // Replaces the listener set on the previous reload, so taps open the popup built from the
        // latest list.
        operatorsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查网络
                if(!NetworkUtils.isNetworkAvailable(getActivity())){
                    ToastUtils.showToast(getActivity(),R.string.net_no_internet);
                    return;
                }

                // The popup opens only while the label does not show the order_error string set by
                // a state "1" reply.
                if(!operatorsView.getText().equals(getResources().getString(R.string.order_error))){
                    operatorsPopWindow = new SelectCityAndDistrictPopWindow(getActivity(),operatorsPopupView);
                    operatorsPopWindow.showAtLocation(operatorsView,Gravity.BOTTOM|Gravity.RIGHT,0,0);
                }
            }
        });
    }


    /**
     * 设置社区资料的选择
     */
    private void setupCommunityPicker(final List<OperaCommnuityBean.CommunityBean> communityBeans) {
        // The index is reset on every call so that it never exceeds the size of the new list. An
        // empty list only writes the order_error string into the label and returns before building
        // a popup.
        communityIndex = 0;
        /**
         * 如果社区数量为 0
         */
        if(communityBeans.size() == 0){
            communityView.setText(getResources().getString(R.string.order_error));
            return;
        }

        communityId = communityBeans.get(0).getId();
        communityView.setText(communityBeans.get(0).getStore_name());
        // The popup view is local and captured by the listeners below, so each call's handlers act
        // on that call's list and wheel.
        final View communityPopupView = View.inflate(getActivity(), R.layout.wheel_view, null);
        TextView titleName = (TextView) communityPopupView.findViewById(R.id.tv_pop_name);
        titleName.setText("选择社区店");
        TextView cancel = (TextView) communityPopupView.findViewById(R.id.bt_left_cancle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communityPopWindow.dismiss();
            }
        });
        TextView sure = (TextView) communityPopupView.findViewById(R.id.bt_right_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the index last recorded by this picker's scroll listener; for example,
                // scrolling to the third store and confirming stores communityBeans.get(2)'s id.
                communityView.setText(communityBeans.get(communityIndex).getStore_name());
                communityId = communityBeans.get(communityIndex).getId();
                communityPopWindow.dismiss();
            }
        });

        WheelView communityWheel = (WheelView)communityPopupView.findViewById(R.id.wheel_left);
        styleWheel(communityWheel);
        communityWheel.setViewAdapter(new CommunityWheelAdapter(getActivity(),communityBeans));
        communityWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Scrolling only records the index; the label and communityId change on confirm.
                communityIndex = wheel.getCurrentItem();
            }
        });

        communityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查网络
                if(!NetworkUtils.isNetworkAvailable(getActivity())){
                    ToastUtils.showToast(getActivity(),R.string.net_no_internet);
                    return;
                }

                // The label is converted with toString before the comparison, so the popup stays
                // closed while it shows the order_error string.
                if(!communityView.getText().toString().equals(getResources().getString(R.string.order_error))){
                    communityPopWindow = new SelectCityAndDistrictPopWindow(getActivity(),communityPopupView);
                    communityPopWindow.showAtLocation(communityView,Gravity.BOTTOM|Gravity.RIGHT,0,0);
                }
            }
        });
    }

    /**
     * Provides the text for each province row, with getItemsCount bounding the wheel to the list
     * size; rows use city_holo_layout with the text placed in R.id.moneyInfos.
     */
    class ProvinceWheelAdapter extends AbstractWheelTextAdapter {
        private List<DistrictBean> districtBeans;

        protected ProvinceWheelAdapter(Context context,List<DistrictBean> districtBean) {
            super(context, R.layout.city_holo_layout, 0);
            setItemTextResource(R.id.moneyInfos);
            districtBeans = districtBean;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Any index below getItemsCount is valid here, since the wheel asks only for rows it
            // counts.
            return districtBeans.get(index).getProvinceName();
        }

        @Override
        public int getItemsCount() {
            return districtBeans.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }
    }

    /**
     * Provides the text for each city row from getName_android, over whichever list
     * updateCityWheel last passed in.
     */
    class CityWheelAdapter extends AbstractWheelTextAdapter {
        private List<DistrictBean.CitysBean> citysBeans;

        protected CityWheelAdapter(Context context,List<DistrictBean.CitysBean> citysBean) {
            super(context, R.layout.city_holo_layout, 0);
            setItemTextResource(R.id.moneyInfos);
            citysBeans = citysBean;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return citysBeans.get(index).getName_android();
        }

        @Override
        public int getItemsCount() {
            return citysBeans.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }
    }

    /**
     * Provides the text for each district row, rebuilt whenever the province or city selection
     * changes.
     */
    class DistrictWheelAdapter extends AbstractWheelTextAdapter {
        private List<DistrictBean.CitysBean.DistrictsBean> districtsBeans;

        protected DistrictWheelAdapter(Context context,List<DistrictBean.CitysBean.DistrictsBean> districtsBean) {
            super(context, R.layout.city_holo_layout, 0);
            setItemTextResource(R.id.moneyInfos);
            districtsBeans = districtsBean;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns the district name for the row; the same value appears in the area label on
            // confirm.
            return districtsBeans.get(index).getDistrictName();
        }

        @Override
        public int getItemsCount() {
            return districtsBeans.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }
    }

    /**
     * Provides the operator name for each row, using city_holo_layout_more instead of the layout
     * used by the area wheels.
     */
    class OperatorWheelAdapter extends AbstractWheelTextAdapter {
        List<OperaCommnuityBean> operaCommnuityBeans;

        protected OperatorWheelAdapter(Context context, List<OperaCommnuityBean> operaCommnuityBean) {
            super(context, R.layout.city_holo_layout_more, 0);
            setItemTextResource(R.id.moneyInfos);
            operaCommnuityBeans = operaCommnuityBean;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // The row text equals the label text that the operator confirm handler writes for the
            // same index.
            return operaCommnuityBeans.get(index).getOperator_name();
        }

        @Override
        public int getItemsCount() {
            return operaCommnuityBeans.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }
    }

    /**
     * Provides the store name for each community row; like the operator adapter, it uses
     * city_holo_layout_more.
     */
    class CommunityWheelAdapter extends AbstractWheelTextAdapter {
        List<OperaCommnuityBean.CommunityBean> communityBeans;

        protected CommunityWheelAdapter(Context context, List<OperaCommnuityBean.CommunityBean> communityBean) {
            super(context, R.layout.city_holo_layout_more, 0);
            setItemTextResource(R.id.moneyInfos);
            communityBeans = communityBean;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return communityBeans.get(index).getStore_name();
        }

        @Override
        public int getItemsCount() {
            // Is never zero in practice, because setupCommunityPicker returns early for an empty
            // list before building this adapter.
            return communityBeans.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }
    }

}
