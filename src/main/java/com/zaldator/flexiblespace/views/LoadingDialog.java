/*
 * Keeps at most one ProgressDialog per Context in a static map. showDialog creates the dialog on
 * first use and otherwise only updates its message. dismiss removes the entry, so the next show
 * builds a new dialog.
 */
package com.zaldator.flexiblespace.views;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载中对话框：每个界面（Context）一个，showDialog 显示，dismiss 关闭（没有显示时什么也不做）
 */
public class LoadingDialog {

    private static final Map<Context, ProgressDialog> dialogs = new HashMap<Context, ProgressDialog>();

    public static void showDialog(Context context) {
        showDialog(context, "正在加载中...");
    }

    public static void showDialog(Context context, String msg) {
        ProgressDialog dialog = dialogs.get(context);
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            // Only outside taps are blocked. Back may still cancel the dialog, which leaves its
            // entry in the map to be shown again.
            dialog.setCanceledOnTouchOutside(false);
            dialogs.put(context, dialog);
        }
        dialog.setMessage(msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Context context) {
        ProgressDialog dialog = dialogs.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
