/*
 * Offers a closing screen with two actions: going to MainActivity, or sharing a link tied to the
 * id passed in the "acid" extra. Sharing asks the server for share data and stores its remdNum. It
 * then opens a bottom dialog with two share targets. After a successful share, reportShareSuccess
 * sends acid and remdNum back. The back key is swallowed, so it cannot close this screen.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaldator.flexiblespace.MainActivity;
import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.http.HttpCallback;
import com.zaldator.flexiblespace.bean.ShareChangeBean;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.DialogShare;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class CommitFinishActivity extends BaseActivity {
    private TextView finishView;
    private Button shareButton;

    /**
     * Comes from the "acid" extra; it stays null when no extras were passed and is sent as it is
     * in both requests.
     */
    private String acId;
    /**
     * Set from the share-data reply and reused by reportShareSuccess, so a share is reported with
     * the code the server handed out for it.
     */
    private String remdNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_finish);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            acId = bundle.getString("acid");
        }
        initViews();
    }

    private void initViews() {
        finishView = (TextView) findViewById(R.id.tv_finish);
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity and then finishes this screen, so this screen does not stay
                // behind MainActivity in the back stack.
                CommonUtils.startActivity(CommitFinishActivity.this, MainActivity.class, null);
                finish();
            }
        });
        shareButton = (Button) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request uses whatever user id LoginUtils returns; no login check is made
                // first.
                requestShare();
            }
        });
    }

    private void requestShare() {
        // Only a reply whose "state" is "0" opens the dialog; its "result" string is parsed a
        // second time into ShareChangeBean.
        OkHttpUtils.post().url(URLContants.SHAREFINISH)
                .addParams("uid", LoginUtils.getUId(this))
                .addParams("acid", acId).build().execute(new HttpCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (response != null) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    String state = jsonObject.getString("state");
                    if (state.equals("0")) {
                        ShareChangeBean shareBean = JSON.parseObject(jsonObject.getString("result"), ShareChangeBean.class);
                        remdNum=shareBean.getRemdnum();
                        showShareDialog(remdNum, shareBean.getUrl(), shareBean.getTitle());
                    }
                }
            }
        });
    }

    private void showShareDialog(String num, String url, String title) {
        UMImage image = new UMImage(this, R.mipmap.ic_launcher);
        final UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image);
        // The description is a fixed label directly followed by the code, so code "88" gives the
        // label then 88, with no separator.
        web.setDescription("推荐码" + num);
        DialogShare dialog = new DialogShare(this, R.style.info_dialog);
        // The left button shares to WEIXIN and the right one to WEIXIN_CIRCLE; both use
        // shareListener.
        dialog.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(CommitFinishActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                        .setCallback(shareListener).share();
            }
        }).setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(CommitFinishActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                        .setCallback(shareListener).share();
            }
        });
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are handed to the share SDK, which is how shareListener receives the
        // outcome of a share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 友盟分享回调
     */
    private UMShareListener shareListener = new UMShareListener() {

        // onResult triggers the server report; onError and onCancel only show a toast.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            //统计分享成功
            reportShareSuccess();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.showToast(CommitFinishActivity.this, "分享失败！请重试");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast(CommitFinishActivity.this, "分享取消！");
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

    private void reportShareSuccess() {
        // Reports the share with uid, acid and the stored remdNum; a toast follows only when the
        // reply's "state" is "0".
        OkHttpUtils.post().url(URLContants.SHAREFINISHSUCCESS)
                .addParams("uid", LoginUtils.getUId(this))
                .addParams("acid", acId)
                .addParams("remdnum", remdNum).build().execute(new HttpCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);

            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                if (response != null) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    String state = jsonObject.getString("state");
                    if (state.equals("0")) {
                        ToastUtils.showToast(CommitFinishActivity.this, "分享成功");
                    }
                }
            }
        });
    }

    /**
     * The back key returns true and is consumed. Every other key returns false, so it is marked
     * unhandled, and super is never called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
