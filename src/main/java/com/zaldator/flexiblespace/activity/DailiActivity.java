/*
 * Collects an agent application (name, phone, area, operator and community store) and posts it to
 * the server. onCreate builds the views, then requests the province/city/district tree and the
 * operators for cityId. The raw area list is cached in SPUtils under "orderdistrict", so a later
 * launch can build the area picker from the cache before the network reply. Confirming an area
 * stores that city's id in cityId and reloads the operators. Confirming an operator rebuilds the
 * community picker from that operator's stores. Each wheel's scroll listener records its position
 * in an index field, and each picker's confirm button reads that field. submitOrder sends userid,
 * name, mobile and communitystoreid; on success it sets result 99 and closes the screen.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.bean.DistrictBean;
import com.zaldator.flexiblespace.bean.OperaCommnuityBean;
import com.zaldator.flexiblespace.http.AppStringCallback;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.NetworkUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.LoadingDialog;
import com.zaldator.flexiblespace.views.SelectCityAndDistrictPopWindow;
import com.zaldator.flexiblespace.views.wheel.AbstractWheelTextAdapter;
import com.zaldator.flexiblespace.views.wheel.OnWheelScrollListener;
import com.zaldator.flexiblespace.views.wheel.WheelView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

//代理申请
public class DailiActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView areaView;
    private TextView operatorView;
    private TextView communityView;
    /**
     * Each picker window is created again every time its label is tapped; the field holds the
     * latest one so the cancel and confirm handlers can dismiss it.
     */
    private SelectCityAndDistrictPopWindow areaPopWindow;
    private SelectCityAndDistrictPopWindow operatorPopWindow;
    private SelectCityAndDistrictPopWindow communityPopWindow;
    /**
     * Inflated once in each setupAreaPicker call and reused by every area popup until the area
     * list is rebuilt.
     */
    private View areaPopView;
    private Button orderButton;
    /**
     * Set to the first operator's id by setupOperatorPicker and replaced on operator confirm;
     * submitOrder refuses to send while it is empty or null.
     */
    private String operatorId;
    /**
     * Sent as "communitystoreid"; set to the first store of the current operator by
     * setupCommunityPicker and replaced on community confirm.
     */
    private String communityId;
    /**
     * Sent as "cid" by loadOperators; starts as "1" so the operator request in onCreate has a city
     * before any area is picked, and is replaced by the id of the city confirmed in the area
     * picker.
     */
    private String cityId = "1";
    private View operatorPopView;
    private WheelView operatorWheel;
    private WheelView leftWheel;
    private WheelView middleWheel;
    private WheelView rightWheel;
    /**
     * Positions of the three area wheels, written when a scroll finishes and read by the area
     * confirm button; a parent wheel's change resets the child indexes to 0 so they stay inside
     * the newly shown lists.
     */
    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;
    /**
     * Position of the operator wheel, read by the operator confirm button.
     */
    private int operatorIndex;
    /**
     * Position of the community wheel; setupCommunityPicker resets it to 0 each time it rebuilds
     * the list.
     */
    private int communityIndex = 0;
    private static final String EMPTY_STRING = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daili);
        // Must run before the two loads, because their callbacks write into the views it looks up.
        initViews();

        //加载地区省市区数据
        loadDistricts();

        //加载运营商数据
        loadOperators();
    }

    //初始化操作
    private void initViews(){
        ImageView imgBack = (ImageView)findViewById(R.id.iv_left);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameEdit = (EditText)findViewById(R.id.et_name);
        phoneEdit = (EditText)findViewById(R.id.et_phone);
        // Pre-fills the phone field with the logged-in user's number; the user may still edit it.
        phoneEdit.setText(LoginUtils.getPhone(this));
        areaView = (TextView)findViewById(R.id.tv_area);
        // The area label first shows the stored "district" preference; setupAreaPicker replaces it
        // with the first province, city and district once a list is available.
        String areastring = (String) SPUtils.get(this, "district", EMPTY_STRING);
        areaView.setText(areastring);
        operatorView = (TextView)findViewById(R.id.tv_operators);
        communityView = (TextView)findViewById(R.id.tv_community);
        orderButton = (Button)findViewById(R.id.bt_order);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection only a toast is shown; the field checks live in
                // submitOrder.
                if (!NetworkUtils.isNetworkAvailable(DailiActivity.this)){
                    ToastUtils.showToast(DailiActivity.this,R.string.net_no_internet);
                    return;
                }
                submitOrder();
            }
        });
        // When an earlier district response was cached, the picker is built from it right away, so
        // the area wheel works before loadDistricts answers; a successful reply builds it again
        // from fresh data.
        if (!SPUtils.get(DailiActivity.this, "orderdistrict", "").equals("")){
            String orderDistrict = (String) SPUtils.get(DailiActivity.this, "orderdistrict", "");


            // The cached string is the raw "result" JSON array saved by loadDistricts, so it
            // parses to the same bean list.
            List<DistrictBean> districts = JSON.parseArray(orderDistrict, DistrictBean.class);
            setupAreaPicker(districts);
        }
    }

    //加载地区省市区数据
    private void loadDistricts(){
        // The loading dialog shown here is dismissed in both the error and the response callback.
        LoadingDialog.showDialog(this);
        OkHttpUtils
                .post()
                .url(URLContants.ORDER)
                .build()
                .execute(new AppStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LoadingDialog.dismiss(DailiActivity.this);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        LoadingDialog.dismiss(DailiActivity.this);
                        // Only "state" equal to "0" is handled; any other state leaves the picker
                        // as it was, built from the cache or not built at all.
                        if (response!=null){
                            JSONObject resultObject = JSON.parseObject(response);
                            if (resultObject.getString("state").equals("0")){
                                List<DistrictBean> districts = JSON.parseArray(resultObject.getString("result"), DistrictBean.class);
                                setupAreaPicker(districts);
                                // Saved after the picker is built, so the next launch's initViews
                                // can rebuild it without waiting for the network.
                                SPUtils.put(DailiActivity.this, "orderdistrict", resultObject.getString("result"));
                            }
                        }
                    }
                });
    }

    //设置地区省市区数据
    private void setupAreaPicker(final List<DistrictBean> districts) {

        //获取默认数据
        areaView.setText(districts.get(0).getProvinceName()+" " +
                districts.get(0).getCitys().get(0).getName_android() + " " +
                districts.get(0).getCitys().get(0).getDistricts().get(0).getDistrictName());


        //准备弹出显示的视图
        areaPopView = View.inflate(DailiActivity.this, R.layout.wheel_view, null);
        //取消与确定按钮
        TextView textCancle = (TextView) areaPopView.findViewById(R.id.bt_left_cancle);
        // By this point the area label shows the first province, first city and first district,
        // which needs every level of the list to have at least one entry. The same popup view
        // serves every tap on the area label.
        TextView textPopTitle = (TextView) areaPopView.findViewById(R.id.tv_pop_name);
        textPopTitle.setText("选择城市");
        textCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the window created by the latest tap on the area label.
                areaPopWindow.dismiss();
            }
        });
        TextView textSure = (TextView) areaPopView.findViewById(R.id.bt_right_sure);
        textSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is built from the index fields, not read from the wheels, so it
                // matches the positions the scroll listeners recorded. Example: provinceIndex 1,
                // cityIndex 2, districtIndex 0 gives "<province 1> <city 2 of it> <district 0 of
                // that city>", joined by single spaces.
                areaView.setText(districts.get(provinceIndex).getProvinceName()+" " +
                        districts.get(provinceIndex).getCitys().get(cityIndex).getName_android() + " " +
                        districts.get(provinceIndex).getCitys().get(cityIndex).getDistricts().get(districtIndex).getDistrictName());
                // Only the city id is kept; the chosen district affects just the label text.
                // Reloading operators for the new city also rebuilds the community picker.
                cityId = districts.get(provinceIndex).getCitys().get(cityIndex).getId();
                loadOperators();
                areaPopWindow.dismiss();
            }
        });
        //三级联动
        leftWheel = (WheelView) areaPopView.findViewById(R.id.wheel_left);
        styleWheel(leftWheel);
        middleWheel = (WheelView) areaPopView.findViewById(R.id.wheel_middle);
        styleWheel(middleWheel);
        // The single-wheel operator and community pickers use the same wheel_view layout and leave
        // these two wheels alone; here they are shown for the three-level selection.
        middleWheel.setVisibility(View.VISIBLE);
        rightWheel = (WheelView) areaPopView.findViewById(R.id.wheel_right);
        styleWheel(rightWheel);
        rightWheel.setVisibility(View.VISIBLE);

        leftWheel.setViewAdapter(new ProvinceWheelAdapter(DailiActivity.this, districts));
        leftWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // A new province refills the city wheel and the district wheel from that
                // province's first city, and both child indexes go back to 0. Without the reset,
                // moving from province 0 with cityIndex 5 to a province with three cities would
                // read past its city list.
                provinceIndex = wheel.getCurrentItem();
                refreshCityWheel(districts.get(provinceIndex).getCitys());
                refreshDistrictWheel(districts.get(provinceIndex).getCitys().get(0).getDistricts());
                cityIndex = 0;
                districtIndex = 0;

            }
        });
        // The starting city and district lists belong to province 0 and its first city, matching
        // the default label text set above.
        middleWheel.setViewAdapter(new CityWheelAdapter(DailiActivity.this, districts.get(0).getCitys()));
        middleWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // A new city keeps the province, resets the district to the first entry, and
                // refills the district wheel for that city.
                cityIndex = wheel.getCurrentItem();
                districtIndex = 0;
                refreshDistrictWheel(districts.get(provinceIndex).getCitys().get(cityIndex).getDistricts());
            }
        });
        rightWheel.setViewAdapter(new DistrictWheelAdapter(DailiActivity.this, districts.get(0).getCitys().get(0).getDistricts()));
        rightWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                districtIndex = wheel.getCurrentItem();
            }
        });




        // Every tap builds a new window around the same areaPopView, so wheel positions carry over
        // between openings.
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(DailiActivity.this)){
                    ToastUtils.showToast(DailiActivity.this,R.string.net_no_internet);
                    return;
                }
                areaPopWindow = new SelectCityAndDistrictPopWindow(DailiActivity.this, areaPopView);
                areaPopWindow.showAtLocation(areaView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
            }
        });
    }

    //提交代理申请
    private void submitOrder(){
        // Checks run in this order and the first failure shows a toast and stops: trimmed name,
        // trimmed phone, phone format, area label, then operatorId.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())){
            ToastUtils.showToast(this,"请输入您的名字");
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
            ToastUtils.showToast(this,"请输入您的手机号");
            return;
        }
        if (!CommonUtils.isPhoneNumber(phoneEdit.getText().toString().trim())){
            ToastUtils.showToast(this,"手机号格式不对！");
            return;
        }
        if (TextUtils.isEmpty(areaView.getText().toString())){
            ToastUtils.showToast(this,"请选择地区！");
            return;
        }
        if (TextUtils.isEmpty(operatorId)){
            ToastUtils.showToast(this,"请选择运营商！");
            return;
        }
        // Blocks sending while the operator or community label holds this literal text.
        if (operatorView.getText().toString().equals("尚未开通") || communityView.getText().toString().equals("尚未开通")){
            ToastUtils.showToast(this,"该城市暂无开通服务！");
            return;
        }

        LoadingDialog.showDialog(DailiActivity.this,"正在提交..");
        OkHttpUtils
                .post()
                .url(URLContants.GO_DAILIREN)
                .addParams("userid", LoginUtils.getUId(this))
                .addParams("name", nameEdit.getText().toString().trim())
                .addParams("mobile", phoneEdit.getText().toString().trim())
                .addParams("communitystoreid", communityId)
                .build()
                .execute(new AppStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        LoadingDialog.dismiss(DailiActivity.this);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        LoadingDialog.dismiss(DailiActivity.this);
                        if (response!=null){
                            JSONObject resultObject = JSON.parseObject(response);
                            // "ret_code" "0" shows a success toast, hands result code 99 to the
                            // caller and closes; "1" shows the server's "ret_msg"; any other code
                            // only dismisses the dialog.
                            if (resultObject.getString("ret_code").equals("0")){
                                //提交成功
                                ToastUtils.showToast(DailiActivity.this,"提交成功，请耐心等待审核！");
                                setResult(99);
                                finish();
                            }else if (resultObject.getString("ret_code").equals("1")){
                                //提交失败
                                ToastUtils.showToast(DailiActivity.this,resultObject.getString("ret_msg"));
                            }
                        }
                    }
                });
    }

    //刷新wheel市
    private void refreshCityWheel(List<DistrictBean.CitysBean> citys) {
        // Each refresh installs a new adapter over the given list and moves the wheel to the first
        // item, so the wheel shows the same position as the index that was reset to 0.
        middleWheel.setViewAdapter(new CityWheelAdapter(DailiActivity.this, citys));
        middleWheel.setCurrentItem(0);
    }

    //刷新wheel区域
    private void refreshDistrictWheel(List<DistrictBean.CitysBean.DistrictsBean> districts) {
        // Same pattern as the city wheel: new adapter over the given districts, positioned at the
        // first item.
        rightWheel.setViewAdapter(new DistrictWheelAdapter(DailiActivity.this, districts));
        rightWheel.setCurrentItem(0);
    }
    /**
     * Applied to every wheel in this screen so the pickers share one look.
     */
    private void styleWheel(WheelView wheelView){
        wheelView.setWheelBackground(R.color.white);
        wheelView.setWheelForeground(R.drawable.wheel_val_holo);
        wheelView.setShadowColor(0xFF00FF, 0xFFFFFF, 0);
    }

    //加载运营商数据
    private void loadOperators(){
        // Runs without a loading dialog. "state" "0" builds the operator picker; "1" puts the
        // order_error text into both labels, and since both labels' click handlers compare against
        // that text, their pickers then stay closed.
        OkHttpUtils
                .post()
                .url(URLContants.OPERANDCOMM)
                .addParams("cid", cityId)
                .build().execute(new AppStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response!=null){
                            JSONObject resultObject = JSON.parseObject(response);
                            if (resultObject.getString("state").equals("0")){
                                List<OperaCommnuityBean> operatorBeans = JSON.parseArray(resultObject.getString("result"), OperaCommnuityBean.class);
                                setupOperatorPicker(operatorBeans);
                            }else if (resultObject.getString("state").equals("1")){
                                operatorView.setText(getResources().getString(R.string.order_error));
                                communityView.setText(getResources().getString(R.string.order_error));
                            }

                        }
                    }
                });
    }
    //设置运营商数据
    private void setupOperatorPicker(final List<OperaCommnuityBean> operators){
        // Expects a non-empty list. The first operator is preselected so operatorId is set even if
        // the wheel is never opened; operatorIndex goes back to the first entry with it.
        operatorIndex = 0;
        operatorId = operators.get(0).getId();
        operatorView.setText(operators.get(0).getOperator_name());
        // A new popup view is inflated on each call and replaces the field, so later operator
        // popups show the current city's list.
        operatorPopView = View.inflate(DailiActivity.this, R.layout.wheel_view, null);
        //取消与确定按钮
        TextView textCancle = (TextView) operatorPopView.findViewById(R.id.bt_left_cancle);
        TextView textPopTitle = (TextView) operatorPopView.findViewById(R.id.tv_pop_name);
        textPopTitle.setText("选择运营商");
        textCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatorPopWindow.dismiss();
            }
        });
        TextView textSure = (TextView) operatorPopView.findViewById(R.id.bt_right_sure);
        textSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming reads operatorIndex from the scroll listener; rebuilding the
                // community picker for that operator resets communityIndex and communityId to its
                // first store.
                operatorView.setText(operators.get(operatorIndex).getOperator_name());
                operatorId = operators.get(operatorIndex).getId();
                setupCommunityPicker(operators.get(operatorIndex).getCommunity());
                operatorPopWindow.dismiss();
            }
        });
        // The community picker is built here from the first operator, and again by the confirm
        // button above for the operator confirmed.
        setupCommunityPicker(operators.get(operatorIndex).getCommunity());
        // The operator picker uses only the left wheel of the shared layout.
        operatorWheel = (WheelView) operatorPopView.findViewById(R.id.wheel_left);
        styleWheel(operatorWheel);
        operatorWheel.setViewAdapter(new OperatorWheelAdapter(DailiActivity.this, operators));
        operatorWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Recorded here and read only when the confirm button is pressed, so scrolling
                // alone changes nothing on screen.
                operatorIndex = wheel.getCurrentItem();
            }
        });

        // Set again on every call, replacing the previous handler. No popup opens while the label
        // shows the order_error text.
        operatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(DailiActivity.this)){
                    ToastUtils.showToast(DailiActivity.this,R.string.net_no_internet);
                    return;
                }
                if (!operatorView.getText().equals(getResources().getString(R.string.order_error))){
                    operatorPopWindow = new SelectCityAndDistrictPopWindow(DailiActivity.this, operatorPopView);
                    operatorPopWindow.showAtLocation(operatorView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                }
            }
        });
    }

    //设置社区店数据
    private void setupCommunityPicker(final List<OperaCommnuityBean.CommunityBean> communities){
        // Reset before the empty check, so it is 0 even when the list has no stores.
        communityIndex = 0;
        // With no stores the label shows the order_error text and the method returns before
        // building a popup or new listeners, so any click handler already installed on the label
        // declines to open its popup.
        if (communities.size() == 0){
            communityView.setText(getResources().getString(R.string.order_error));
            return;
        }
        communityId = communities.get(0).getId();
        communityView.setText(communities.get(0).getStore_name());
        // Kept in a local final variable captured by the click listener below, unlike the area and
        // operator popup views held in fields.
        final View communityPopView = View.inflate(DailiActivity.this, R.layout.wheel_view, null);
        //取消与确定按钮
        TextView textCancle = (TextView) communityPopView.findViewById(R.id.bt_left_cancle);
        TextView textPopTitle = (TextView) communityPopView.findViewById(R.id.tv_pop_name);
        textPopTitle.setText("选择社区店");
        textCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                communityPopWindow.dismiss();
            }
        });
        TextView textSure = (TextView) communityPopView.findViewById(R.id.bt_right_sure);
        textSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses communityIndex from the scroll listener; it is 0 if the wheel has not been
                // scrolled since this picker was built.
                communityView.setText(communities.get(communityIndex).getStore_name());
                communityId = communities.get(communityIndex).getId();
                communityPopWindow.dismiss();
            }
        });

        // The community picker, like the operator picker, uses only the left wheel.
        WheelView communityWheel = (WheelView) communityPopView.findViewById(R.id.wheel_left);
        styleWheel(communityWheel);
        communityWheel.setViewAdapter(new CommunityWheelAdapter(DailiActivity.this, communities));
        communityWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                communityIndex = wheel.getCurrentItem();
            }
        });
        // Set on every call with a non-empty list, replacing the previous handler and its popup
        // view.
        communityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(DailiActivity.this)){
                    ToastUtils.showToast(DailiActivity.this,R.string.net_no_internet);
                    return;
                }
                if (!communityView.getText().toString().equals(getResources().getString(R.string.order_error))){
                    communityPopWindow = new SelectCityAndDistrictPopWindow(DailiActivity.this, communityPopView);
                    communityPopWindow.showAtLocation(communityView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
                }
            }
        });
    }

    /**
     * 省适配器
     */
    class ProvinceWheelAdapter extends AbstractWheelTextAdapter {

        /**
         * The wheel asks getItemsCount for the number of rows and getItemText for each index from
         * 0 to size minus one; the text goes into the moneyInfos view of city_holo_layout.
         */
        private List<DistrictBean> provinces;
        protected ProvinceWheelAdapter(Context context,List<DistrictBean> provinces) {
            super(context, R.layout.city_holo_layout, 0);
            setItemTextResource(R.id.moneyInfos);
            this.provinces = provinces;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Index comes from the wheel and stays below getItemsCount.
            return provinces.get(index).getProvinceName();
        }

        @Override
        public int getItemsCount() {
            return provinces.size();
        }

        /**
         * Adds nothing to the parent's item view.
         */
        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }
    }
    /**
     * 市适配器
     */
    class CityWheelAdapter extends AbstractWheelTextAdapter {

        /**
         * One row per city of the province currently selected; refreshCityWheel installs a new
         * adapter when the province changes.
         */
        private List<DistrictBean.CitysBean> cities;
        protected CityWheelAdapter(Context context,List<DistrictBean.CitysBean> cities) {
            super(context, R.layout.city_holo_layout, 0);
            setItemTextResource(R.id.moneyInfos);
            this.cities = cities;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return cities.get(index).getName_android();
        }

        @Override
        public int getItemsCount() {
            return cities.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }
    }
    /**
     * 区适配器
     */
    class DistrictWheelAdapter extends AbstractWheelTextAdapter {

        /**
         * One row per district of the city currently selected; refreshDistrictWheel installs a new
         * adapter when the city changes.
         */
        private List<DistrictBean.CitysBean.DistrictsBean> districts;
        protected DistrictWheelAdapter(Context context,List<DistrictBean.CitysBean.DistrictsBean> districts) {
            super(context, R.layout.city_holo_layout, 0);
            setItemTextResource(R.id.moneyInfos);
            this.districts = districts;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return districts.get(index).getDistrictName();
        }

        @Override
        public int getItemsCount() {
            return districts.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }
    }


    /**
     * 运营商适配器
     */
    class OperatorWheelAdapter extends AbstractWheelTextAdapter {

        /**
         * Uses the city_holo_layout_more row layout, as does the community adapter, with text in
         * moneyInfos.
         */
        List<OperaCommnuityBean> operators;
        protected OperatorWheelAdapter(Context context,List<OperaCommnuityBean> operators) {
            super(context, R.layout.city_holo_layout_more, 0);
            setItemTextResource(R.id.moneyInfos);
            this.operators = operators;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return operators.get(index).getOperator_name();
        }

        @Override
        public int getItemsCount() {
            return operators.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }
    }


    /**
     * 社区店适配器
     */
    class CommunityWheelAdapter extends AbstractWheelTextAdapter {

        /**
         * One row per community store of the operator whose picker is current, labelled with the
         * store name.
         */
        List<OperaCommnuityBean.CommunityBean> communities;
        protected CommunityWheelAdapter(Context context,List<OperaCommnuityBean.CommunityBean> communities) {
            super(context, R.layout.city_holo_layout_more, 0);
            setItemTextResource(R.id.moneyInfos);
            this.communities = communities;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return communities.get(index).getStore_name();
        }

        @Override
        public int getItemsCount() {
            return communities.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }
    }
}
