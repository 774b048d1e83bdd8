/*
 * Base for wheel items: subclasses supply the count and each item's text, and getItem inflates or
 * reuses a view and writes that text into it. WheelView calls getItem with a null convertView once
 * per index and keeps the result itself.
 */
package com.zaldator.flexiblespace.views.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮文字适配器：每项从 itemResource 布局生成，文字写入 itemTextResource（为 0 时布局本身是 TextView）
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            // Out-of-range indexes give null rather than a view.
            return null;
        }
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the new view layout params from parent
            // without adding it to parent.
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        // The view chosen here must be a TextView, otherwise the cast throws ClassCastException.
        TextView textView = (TextView) (itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId));
        textView.setText(getItemText(index));
        return convertView;
    }
}
