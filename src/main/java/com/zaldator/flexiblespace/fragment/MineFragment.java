/*
 * Shows the signed-in user's profile page: avatar, phone number, fund balance, a message bell and
 * a four-tile grid for orders, getting fund, the agent role and calling customer service. Each
 * time the fragment starts, it reloads the agent state and fund figures from the server if a user
 * is logged in. The agent state string alone decides how the third tile looks and what tapping it
 * opens. Withdrawal runs as a chain of async steps: a fund check, a channel choice, a password
 * check on the server, then WeChat auth, an Alipay auth round trip or a bank-card screen. Sharing
 * fetches share data, posts it through Umeng to WeChat and reports success back with the saved
 * recommend number.
 */
package com.zaldator.flexiblespace.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.flexiblespace.App;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.pay.PayResult;
import com.zaldator.flexiblespace.activity.DailiActivity;
import com.zaldator.flexiblespace.activity.LoginActivity;
import com.zaldator.flexiblespace.activity.LuruActivity;
import com.zaldator.flexiblespace.activity.MessageActivity;
import com.zaldator.flexiblespace.activity.MyInfosActivity;
import com.zaldator.flexiblespace.activity.MyOrderActivity;
import com.zaldator.flexiblespace.activity.RecommendFriendActivity;
import com.zaldator.flexiblespace.activity.TixianActivity;
import com.zaldator.flexiblespace.activity.TixianHistoryActivity;
import com.zaldator.flexiblespace.activity.WithDrawalActivity;
import com.zaldator.flexiblespace.bean.GridViewItemBean;
import com.zaldator.flexiblespace.bean.ShareAppBean;
import com.zaldator.flexiblespace.http.StringCallback;
import com.zaldator.flexiblespace.utils.HashUtils;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.CallDialog;
import com.zaldator.flexiblespace.views.CircleImageView;
import com.zaldator.flexiblespace.views.DialogPassword;
import com.zaldator.flexiblespace.views.DialogShare;
import com.zaldator.flexiblespace.views.DialogTixian;
import com.zaldator.flexiblespace.views.SelectFundDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MineFragment extends Fragment {

    /**
     * Preference keys under which loadFundInfo stores the total and usable fund strings it
     * receives.
     */
    public static final String FUND_AMOUNT="fund_amount";
    public static final String FUND_USEABLE="fund_able";

    private GridView gridView;
    private TextView phoneText;
    private TextView fundText;
    private TextView withdrawText;
    private ImageView alarmIcon;
    private CircleImageView avatarView;
    private GridAdapter gridAdapter;
    private MyReceiverForGss receiver;
    private DialogPassword passwordDialog;

    /**
     * Parallel to gridIcons: initGridItems pairs entry i of each array, and the click handler
     * relies on this order (0 orders, 1 fund, 2 agent, 3 call). gridIcons must be at least as long
     * as gridTitles, or initGridItems throws.
     */
    private String[] gridTitles={"我的订单","获取基金","成为代理人","联系客服"};
    private int[] gridIcons={R.mipmap.item_gridview_3,R.mipmap.item_gridview_2,R.mipmap.iv_daili_shenqing,R.mipmap.item_gridview_4};
    /**
     * Stays "no_data" until the server answers. The values "0", "1", "2" and "3" each select a
     * look for tile 2 in getView and an action in the click handler.
     */
    private String agentState="no_data";//3正在审核
    /**
     * Filled once in onCreate and read by GridAdapter. Tile 2's title and icon here are used only
     * for the states that show the plain agent tile.
     */
    private List<GridViewItemBean> gridItems=new ArrayList<>();
    /**
     * Null until the first successful FUNDS response. useableFund gates the withdraw button.
     */
    private String fundAmount,useableFund;
    /**
     * Set by requestShareApp just before the share dialog opens, so reportShareSuccess can send
     * the same code back.
     */
    private String recommendNum;

    /**
     * Both share buttons use this listener. Only onResult reports to the server. Errors and
     * cancels only show a toast.
     */
    private UMShareListener shareListener=new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showToast(getActivity(), "分享成功！");
            reportShareSuccess();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showToast(getActivity(),"分享失败！请重试");

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showToast(getActivity(),"分享取消！");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };
    /**
     * Request code matched in onRequestPermissionsResult to tell the call permission apart from
     * other requests.
     */
    private static final int REQUEST_CALL_PHONE =0x85;
    /**
     * Message code used to carry the Alipay auth result from the worker thread in authV2 to
     * handler.
     */
    private static final int MSG_AUTH_RESULT = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate rather than onCreateView, so the items are added once per fragment
        // instance even when the view is rebuilt.
        initGridItems();

        // Registered with the host activity here and unregistered in onDestroy, so the two calls
        // must stay in these matching lifecycle methods.
        registerDailiReceiver();
    }

    /**
     * Listens for the "dailiren" action. MyReceiverForGss reloads the agent state when it arrives,
     * so other screens can refresh tile 2.
     */
    void registerDailiReceiver(){

        receiver=new MyReceiverForGss();
        IntentFilter filter=new IntentFilter();
        filter.addAction("dailiren");
        getActivity().registerReceiver(receiver,filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_mine,null);
        // Paired with unregister in onDestroyView, so each new view registers once.
        // onEventMainThread writes to alarmIcon, which exists only while the view does.
        EventBus.getDefault().register(this);

        // Must run before onStart, which writes to the view fields set up here.
        initViews(view);
        return view;
    }

    /**
     * Posts the user id. When state is "0" it keeps "result" as the total and "useablefund" as the
     * usable amount, saves both, shows the total with a suffix (result "12.5" gives "12.5元基金") and
     * reveals the withdraw button.
     */
    private void loadFundInfo(){
        OkHttpUtils.post().url(URLContants.FUNDS)
                .addParams("uid", LoginUtils.getUId(getActivity()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // Skips responses that arrive after the fragment has left its activity,
                        // since getActivity is then null and the views may be gone.
                        if (response!=null&&getActivity()!=null){
                            JSONObject object= JSON.parseObject(response);
                            // Any state other than "0" leaves the earlier values, the saved
                            // preferences and the views unchanged.
                            if (object.getString("state").equals("0")){
                                fundAmount=object.getString("result");
                                useableFund=object.getString("useablefund");
                                SPUtils.put(getActivity(), FUND_AMOUNT, fundAmount);
                                SPUtils.put(getActivity(),FUND_USEABLE,useableFund);
                                fundText.setText(fundAmount + "元基金");
                                withdrawText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Asks whether the user is an agent. ret_code "0" takes the state of the first result entry.
     * ret_code "1" is mapped to state "1". Any other code keeps the current agentState.
     */
    void loadAgentStatus(String userid){
        OkHttpUtils.get().url(URLContants.IS_DAILIREN)
                .addParams("userid",userid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response!=null){
                            JSONObject object= JSON.parseObject(response);
                            if (object.getString("ret_code").equals("0")){
                                JSONArray jsonArray=object.getJSONArray("result");
                                // Reads only the first array element, so an empty result array
                                // would throw here.
                                agentState=((JSONObject)jsonArray.get(0)).getString("state");
                                // Re-runs getView so tile 2 redraws with the new state.
                                gridAdapter.notifyDataSetChanged();

                            }
                            if (object.getString("ret_code").equals("1")){
                                // State "1" draws and behaves like "0": plain agent tile, and a
                                // tap opens DailiActivity.
                                agentState="1";
                                gridAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                });
    }

    /**
     * Runs each time the fragment becomes visible, so returning from login, profile or withdrawal
     * screens refreshes the header and the agent tile.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(LoginUtils.isLogin(getActivity())){
            loadAgentStatus(LoginUtils.getUId(getActivity()));
            ImageLoader.getInstance().displayImage(LoginUtils.getImgUri(getActivity()),avatarView);
            phoneText.setText(LoginUtils.getPhone(getActivity()));

            loadFundInfo();

        }else {
            // Logged-out reset: placeholder avatar, hidden withdraw button and empty phone and
            // fund texts.
            avatarView.setImageResource(R.mipmap.iv_headimg_logout);
            withdrawText.setVisibility(View.GONE);
            phoneText.setText("");
            fundText.setText("");
        }

        // The "MyReceiver" preference flag swaps the bell to bell_1 once. It is cleared right
        // away, so the icon changes only once per time the flag is set.
        if((boolean)SPUtils.get(getActivity(),"MyReceiver",false)){
            alarmIcon.setImageResource(R.mipmap.bell_1);
            SPUtils.put(getActivity(),"MyReceiver",false);
        }

    }

    /**
     * EventBus delivers any posted String here on the main thread. The value is ignored and the
     * bell is reset to the plain icon.
     */
    public void onEventMainThread(String value){
        alarmIcon.setImageResource(R.mipmap.bell);
    }


    /**
     * Sends a WeChat OAuth request with the user-info scope and a fixed state string through the
     * app-wide API instance. It is reached only after a type-1 password check passes.
     */
    void requestWeChatAuth(){
        SendAuth.Req req=new SendAuth.Req();
        req.scope="snsapi_userinfo";
        req.state="none";
        App.getWXAPIInstance().sendReq(req);
    }

    private void initViews(View root){
        // Same view id as fundText, found again at the end of this method. Tapping the fund text
        // opens the withdrawal history.
        TextView fundTv= (TextView) root.findViewById(R.id.tv_fund);
        fundTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.startActivity(getActivity(), TixianHistoryActivity.class,null);
            }
        });
        // Hidden while logged out and shown only after loadFundInfo succeeds.
        withdrawText= (TextView) root.findViewById(R.id.tv_tixian);
        withdrawText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtils.isLogin(getActivity())){
                    // Blocks withdrawal when the usable fund is unknown or below 1: "0.5" shows
                    // the toast, "1" passes. A non-numeric string makes parseFloat throw
                    // NumberFormatException.
                    if (TextUtils.isEmpty(useableFund)||Float.parseFloat(useableFund)<1.0){
                        ToastUtils.showToast(getActivity(),"可用基金小于1元，不能提现！");
                        return;
                    }
                    DialogTixian dialogTixian=new DialogTixian(getActivity(),R.style.info_dialog);
                    // Maps the chosen channel to a type code carried through the password step: 1
                    // WeChat, 2 Alipay, 3 bank card.
                    dialogTixian.setICallBack(new DialogTixian.ICallBack() {
                        @Override
                        public void wx() {
                            showWithdrawPasswordDialog(1);
                        }

                        @Override
                        public void ali() {
                            showWithdrawPasswordDialog(2);
                        }

                        @Override
                        public void card() {
                            showWithdrawPasswordDialog(3);
                        }
                    });
                    // Shows the channel picker as a bottom sheet with the sheet animation.
                    Window window=dialogTixian.getWindow();
                    window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
                    window.setGravity(Gravity.BOTTOM);
                    dialogTixian.show();

                }else {
                    CommonUtils.startActivity(getActivity(), LoginActivity.class,null);
                }

            }
        });
        alarmIcon= (ImageView) root.findViewById(R.id.iv_alarm);
        alarmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginUtils.isLogin(getActivity()))
                     CommonUtils.startActivity(getActivity(), MessageActivity.class,null);
                else
                    CommonUtils.startActivity(getActivity(), LoginActivity.class,null);
            }
        });
        avatarView= (CircleImageView) root.findViewById(R.id.civ_mine);
        avatarView.setBorderColor(getResources().getColor(R.color.white));
        avatarView.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.DIMEN_5PX));
        // An empty image URI shows the logged-out placeholder. onStart loads the avatar again when
        // a user is logged in.
        if (LoginUtils.getImgUri(getActivity()).equals("")){
            avatarView.setImageResource(R.mipmap.iv_headimg_logout);
        }else {
            ImageLoader.getInstance().displayImage(LoginUtils.getImgUri(getActivity()),avatarView);
        }
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginUtils.isLogin(getActivity())){
                    Intent intent=new Intent(getActivity(), MyInfosActivity.class);
                    // Request code 1. onActivityResult acts only on result code 99, so the refresh
                    // on return comes from onStart.
                    startActivityForResult(intent,1);
                }else {
                    CommonUtils.startActivity(getActivity(), LoginActivity.class,null);
                }

            }
        });
        gridView= (GridView) root.findViewById(R.id.gridview);

        gridAdapter=new GridAdapter();
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the gridTitles order.
                if(position==0){
                    if(LoginUtils.isLogin(getActivity())){
                        Intent intent=new Intent(getActivity(), MyOrderActivity.class);
                        startActivity(intent);
                    }else {
                        CommonUtils.startActivity(getActivity(), LoginActivity.class,null);
                    }

                }else if(position==1){

                    if(LoginUtils.isLogin(getActivity())){
                        showSelectFundDialog();
                    }else {
                        CommonUtils.startActivity(getActivity(), LoginActivity.class,null);
                    }

                }else if(position==2){
                    if(LoginUtils.isLogin(getActivity())){
                        // The "no_data" and "3" states make the tap do nothing. "2" opens customer
                        // entry. "0" and "1" open the agent application. Any other value also does
                        // nothing.
                        if(agentState.equals("no_data")){

                        }else if(agentState.equals("3")){

                        }else if(agentState.equals("2")){
                            CommonUtils.startActivity(getActivity(), LuruActivity.class,null);
                        }else if (agentState.equals("0")||agentState.equals("1")){
                            Intent intent=new Intent(getActivity(), DailiActivity.class);
                            // onActivityResult checks the result code 99, not this request code,
                            // before reloading the agent state.
                            startActivityForResult(intent,99);
                        }
                    }else {
                        CommonUtils.startActivity(getActivity(), LoginActivity.class,null);
                    }

                }else if(position==3){
                    // The call tile is the only tile that works without login.
                    showCallDialog();
                }

            }
        });
        phoneText= (TextView) root.findViewById(R.id.tv_cell_phone);
        // Same view as fundTv above, kept as a field so async responses and onStart can set its
        // text.
        fundText= (TextView) root.findViewById(R.id.tv_fund);
    }

    /**
     * The dialog is kept in a field so the async password response can dismiss it. Each call
     * replaces the last one. An empty password is rejected before any request is sent.
     */
    private void showWithdrawPasswordDialog(final int type){
        passwordDialog = new DialogPassword(getActivity(), R.style.info_dialog);
        passwordDialog.setICallBack(new DialogPassword.ICallBack() {
            @Override
            public void sure(String pass) {
                if (TextUtils.isEmpty(pass)){
                   ToastUtils.showToast(getActivity(),"密码不能为空！");
                   return;
                }
                verifyPasswordAndWithdraw(pass,type);
            }
        });
        passwordDialog.show();
    }

    /**
     * Sends the lowercased HashUtils hash of the password with the user id. On ret_code 0 it
     * closes the dialog and branches on type. Otherwise it shows a toast and leaves the dialog
     * open for another try.
     */
    private void verifyPasswordAndWithdraw(String pass,final int type){

        String hash= HashUtils.hash(pass);
        OkHttpUtils.post().url(URLContants.PASSWORD_AUTH)
                .addParams("userid",LoginUtils.getUId(getActivity()))
                .addParams("passcode",hash.toLowerCase())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response!=null&&getActivity()!=null){
                            JSONObject object= (JSONObject) JSONObject.parse(response);
                            // getInteger returns an Integer that is unboxed here, so a response
                            // without ret_code throws NullPointerException.
                            int result=object.getInteger("ret_code");
                            if (result==0){
                                passwordDialog.dismiss();
                                // The checks are independent, but type comes only from the three
                                // DialogTixian callbacks, so exactly one branch runs.
                                if (type==1)
                                    requestWeChatAuth();//wechat withdraw
                                if (type==2)
                                     fetchAliAuthInfo();
                                if (type==3)
                                    CommonUtils.startActivity(getActivity(), WithDrawalActivity.class,null);
                            }else {
                                ToastUtils.showToast(getActivity(),"密码有误请重试！");
                            }
                        }
                    }
                });
    }

    /**
     * The top button starts the share flow. The bottom button opens the recommend-friend screen.
     */
    private void showSelectFundDialog() {
        new SelectFundDialog(getActivity(), R.style.info_dialog)
                .setUpButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestShareApp();
                    }
                })
                .setDownButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.startActivity(getActivity(), RecommendFriendActivity.class,null);
                    }
                }).show();
    }

    /**
     * The "result" field holds a nested JSON string that is parsed into ShareAppBean. Its
     * recommend number is stored before the dialog opens so a later share success can report it.
     */
    private void requestShareApp() {
        OkHttpUtils.post().url(URLContants.SHAREAPP)
                .addParams("uid", LoginUtils.getUId(getActivity()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response!=null&&getActivity()!=null){
                            JSONObject object=JSON.parseObject(response);
                            if (object.getString("state").equals("0")){
                                ShareAppBean bean=JSON.parseObject(object.getString("result"),ShareAppBean.class);
                                recommendNum=bean.getRemdnum();
                                showShareDialog(bean.getTitle(), bean.getUrl(), bean.getRemdnum());
                            }
                        }
                    }
                });
    }

    /**
     * Only the result code is checked, so any started activity that finishes with code 99 triggers
     * an agent-state reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==99){
            loadAgentStatus(LoginUtils.getUId(getActivity()));
        }

    }

    /**
     * Shows the support number saved under "call_phone", or an empty string if none is saved. The
     * cancel listener does nothing, so cancelling only leaves the dialog to its own closing.
     */
    private void showCallDialog() {
      new CallDialog(getActivity(),R.style.info_dialog)
              .setCallMsg((String)SPUtils.get(getActivity(),"call_phone",""))
              .setSureButton(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      callServicePhone();
                  }
              }).setCancleButton(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

          }
      }).show();
    }

    /**
     * Below API 23 the permission is granted at install, so it dials at once. On 23 and up it
     * dials if the permission is granted. Otherwise it requests it, first showing a non-cancelable
     * explanation when the system advises a rationale.
     */
    private void callServicePhone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CALL_PHONE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.CALL_PHONE)){
                   new AlertDialog.Builder(getActivity()).setTitle(R.string.app_name)
                           .setMessage("请开启打电话权限（不开启可能导致功能异常！）")
                           .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   // Fragment.requestPermissions routes the answer to this
                                   // fragment's onRequestPermissionsResult instead of the
                                   // activity's.
                                   requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                               }
                           }).setCancelable(false).show();
                }else {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                }

            }else {
                CommonUtils.dialPhone(getActivity(),(String)SPUtils.get(getActivity(),"call_phone",""));
            }
        } else {
            CommonUtils.dialPhone(getActivity(),(String)SPUtils.get(getActivity(),"call_phone",""));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PHONE:
                // An empty grantResults array, as when the request is interrupted, is treated like
                // a denial and opens the help dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CommonUtils.dialPhone(getActivity(),(String) SPUtils.get(getActivity(),"call_phone",""));
                } else {
                    showCallPermissionHelp();
                }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Non-cancelable help dialog whose only button opens this app's system settings so the user
     * can grant the call permission by hand.
     */
    private void showCallPermissionHelp() {
        new AlertDialog.Builder(getActivity()).setTitle("帮助").setMessage(R.string.string_help_text)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtils.openAppSettings(getActivity());
                    }
                }).setCancelable(false).show();
    }

    /**
     * Builds one GridViewItemBean per title with the icon at the same index.
     */
    private void initGridItems() {
        for (int i=0;i<gridTitles.length;i++){
            gridItems.add(new GridViewItemBean(gridTitles[i],gridIcons[i]));
        }
    }

    /**
     * Builds one web card used by both buttons: the app icon as thumbnail and the recommend code
     * as description (msg "A12" gives "推荐码:A12"). Left shares to a WeChat chat, right to WeChat
     * Moments.
     */
    private void showShareDialog(String title, String url,String msg) {
        UMImage umImage=new UMImage(getActivity(), R.mipmap.ic_launcher);
        final UMWeb media=new UMWeb(url);
        media.setTitle(title);
        media.setThumb(umImage);
        media.setDescription("推荐码:"+msg);
        DialogShare dialogShare=new DialogShare(getActivity(),R.style.info_dialog);
        dialogShare.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity())
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(media).setCallback(shareListener).share();
            }
        })
        .setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity())
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(media).setCallback(shareListener).share();
            }
        });
        Window window=dialogShare.getWindow();
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        window.setGravity(Gravity.BOTTOM);

        dialogShare.show();
    }

    /**
     * Tells the server a share succeeded, using the recommend number saved by requestShareApp. The
     * response is ignored.
     */
    private void reportShareSuccess() {
        OkHttpUtils.post().url(URLContants.SHAREAPPSUCCESS)
                .addParams("remdnum",recommendNum)
                .addParams("uid",LoginUtils.getUId(getActivity()))
                .build()
                .execute(new StringCallback() {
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
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * handleMessage runs there and can show toasts and start requests.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_AUTH_RESULT:

                    // Success needs both the status "9000" and the result code "200". Any other
                    // pair, such as 9000 with a different code, shows the failure toast.
                    PayResult payResult=new PayResult((Map<String,String>)msg.obj,true);
                    String resultStatus=payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus,"9000")&& TextUtils.equals(payResult.getResultCode(),"200")){
                       // The auth result string is passed on as the authorization code to exchange
                       // for the account details.
                       fetchAliUserInfo(payResult.getResult());

                    }else {
                        ToastUtils.showToast(getActivity(), "授权失败！请稍后再试");
                    }
                    break;
                default:
                    break;
            }
        }
    };

   /**
    * AuthTask.authV2 blocks until the Alipay flow ends, so it runs on a new thread and sends its
    * result map back through handler with MSG_AUTH_RESULT.
    */
   public void authV2(final String authInfo) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(getActivity());
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = MSG_AUTH_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // 异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Step two of the Alipay path after the password check: fetches the auth info string for this
     * user from the first result entry and starts authV2 with it. A non-zero ret_code ends the
     * flow silently.
     */
    void fetchAliAuthInfo(){
        OkHttpUtils.get().url(URLContants.TIXIAN_ALI_AUTH_INFOS)
                .addParams("userid",LoginUtils.getUId(getActivity()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response!=null&&getActivity()!=null){
                            JSONObject object= (JSONObject) JSONObject.parse(response);
                            int result=object.getInteger("ret_code");
                            if (result==0){
                                JSONArray array=object.getJSONArray("result");
                                JSONObject firstResult= (JSONObject) array.get(0);
                                String authInfo=firstResult.getString("authInfo");//alipay info
                               authV2(authInfo);
                            }
                        }
                    }
                });
    }

    /**
     * Last Alipay step: exchanges the code for the first account's id, nickname and avatar, then
     * opens TixianActivity with type_tixian 2 and those values in the bundle.
     */
    private void fetchAliUserInfo(String authCode){
               OkHttpUtils.get()
               .url(URLContants.TIXIAN_ALI_USER_INFOS)
               .addParams("authorization_code",authCode)
               .build()
               .execute(new StringCallback() {
                   @Override
                   public void onError(Call call, Exception e, int id) {
                       super.onError(call, e, id);
                   }

                   @Override
                   public void onResponse(String response, int id) {
                       super.onResponse(response, id);
                       if (response!=null&&getActivity()!=null){
                           JSONObject object= (JSONObject) JSONObject.parse(response);
                           int result=object.getInteger("ret_code");
                           if (result==0){
                               JSONObject account= (JSONObject) object.getJSONArray("result").get(0);
                               String user_id=account.getString("userId");
                               String nickName=account.getString("nickName");
                               String avatar=account.getString("avatar");
                               Bundle bundle=new Bundle();
                               bundle.putInt("type_tixian",2);
                               bundle.putString("userId",user_id);
                               bundle.putString("username",nickName);
                               bundle.putString("userpic",avatar);
                               CommonUtils.startActivity(getActivity(), TixianActivity.class,bundle);
                           }

                       }
                   }
               });

    }


    /**
     * Matches the register call in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches registerDailiReceiver in onCreate. Unregistering a receiver that is not
        // registered would throw, so the two must stay paired.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Renders gridItems and reads agentState on each redraw. Views are reused through
     * GridViewHolder tags.
     */
    class GridAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return gridItems.size();
        }

        @Override
        public Object getItem(int position) {
            return gridItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder=null;
            if (convertView==null){
                holder=new GridViewHolder();
                convertView=View.inflate(getActivity(), R.layout.item_grid_view,null);
                holder.title= (TextView) convertView.findViewById(R.id.tv_item_gridview);
                holder.subtitle= (TextView) convertView.findViewById(R.id.tv_item_gridview2);
                holder.icon= (ImageView) convertView.findViewById(R.id.iv_item_gridview);
                convertView.setTag(holder);
            }else {
                holder= (GridViewHolder) convertView.getTag();
            }
            // Tile 2 takes its title, subtitle and icon from agentState instead of gridItems for
            // the review state "3" and the customer-entry state "2".
            if (position==2){
                if(agentState.equals("0")||agentState.equals("1")||agentState.equals("no_data")){
                    holder.title.setText("成为代理人");
                    holder.subtitle.setText("");
                    holder.icon.setImageResource(gridItems.get(2).getImageId());
                }else if(agentState.equals("3")){//审核中
                    holder.title.setText("成为代理人");
                    holder.subtitle.setText("(审核中)");
                    holder.icon.setImageResource(R.mipmap.iv_daili_shenhe);
                }else if(agentState.equals("2")){
                    holder.title.setText("录入客户");
                    holder.subtitle.setText("");
                    holder.icon.setImageResource(R.mipmap.iv_daili_luru_s);
                }
            }else {
                holder.title.setText(gridItems.get(position).getTitle());
                holder.icon.setImageResource(gridItems.get(position).getImageId());
                // Cleared on every bind because a reused view may still carry the review subtitle
                // from tile 2.
                holder.subtitle.setText("");
            }
            return  convertView;
        }
    }

     /**
      * Caches the three child views as the row's tag so getView skips findViewById on reused
      * views.
      */
     static class GridViewHolder{
        TextView title;
        TextView subtitle;
        ImageView icon;
    }

    /**
     * Any "dailiren" broadcast reloads the agent state for the logged-in user id, which redraws
     * tile 2 when the reply arrives.
     */
    public class MyReceiverForGss extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            loadAgentStatus(LoginUtils.getUId(getActivity()));
        }
    }


}
