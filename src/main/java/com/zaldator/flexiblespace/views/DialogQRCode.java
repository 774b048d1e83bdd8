/*
 * Full-screen dialog that loads an image from a URL into its center view and closes when the root
 * area is tapped. The URL is loaded once in the constructor through the Universal Image Loader
 * singleton. The content view is sized to the values of CommonUtils.getScreenWidth and
 * getScreenHeight.
 */
package com.zaldator.flexiblespace.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DialogQRCode extends Dialog {

    private Context context;
    private ImageView iv_center;
    private String url;

    public DialogQRCode(Context context, int themeResId, String url) {
        super(context, themeResId);
        this.context = context;
        intView(url);
    }

    public void setData(String url) {
        this.url = url;
    }

    private void intView(String url) {
        View view = getLayoutInflater().inflate(R.layout.dialog_qrcode, null);
        RelativeLayout rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
        iv_center = (ImageView) view.findViewById(R.id.iv_center);
        // The image loads asynchronously, so the dialog can appear before the image does.
        ImageLoader.getInstance().displayImage(url, iv_center);
        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view, new ViewGroup.LayoutParams(CommonUtils.getScreenWidth(context), CommonUtils.getScreenHeight(context)));


    }


}
