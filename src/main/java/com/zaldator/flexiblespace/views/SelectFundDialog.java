/*
 * Reuses ShowPayDialog's title and two rows with other texts. It renames the row setters as up and
 * down and returns this type for chaining.
 */
package com.zaldator.flexiblespace.views;

import android.content.Context;
import android.view.View;

/**
 * 获取基金：上方按钮分享应用，下方按钮推荐好友
 */
public class SelectFundDialog extends ShowPayDialog {

    public SelectFundDialog(Context context, int themeResId) {
        super(context, themeResId, "获取基金", "分享应用获取基金", "推荐好友获取基金");
    }

    public SelectFundDialog setUpButton(View.OnClickListener listener) {
        // The upper row is ShowPayDialog's left one, so it also closes the dialog after the
        // listener runs.
        setLeftButton(listener);
        return this;
    }

    public SelectFundDialog setDownButton(View.OnClickListener listener) {
        setRightButton(listener);
        return this;
    }
}
