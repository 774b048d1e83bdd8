/*
 * Shows a view built by the caller as a full-width, content-high popup animated with
 * ActionSheetDialogAnimation.
 */
package com.zaldator.flexiblespace.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaldator.flexiblespace.R;

/**
 * 底部弹出的选择窗口，内容（标题、取消/确定、滚轮）由调用者的视图提供；点外部或返回键关闭
 */
public class SelectCityAndDistrictPopWindow extends PopupWindow {

    public SelectCityAndDistrictPopWindow(Context context, View contentView) {
        // The last argument makes the popup focusable, so the back key closes it.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background, here fully transparent, works together with setOutsideTouchable to let an
        // outside tap close the window.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
    }
}
