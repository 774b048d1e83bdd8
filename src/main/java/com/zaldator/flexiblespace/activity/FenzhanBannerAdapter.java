/*
 * Supplies one ImageView per BannerBean for a ViewPager. Each page is built on demand, loads the
 * bean's bannerImg through ImageLoader and is added to the container. The view itself is the page
 * key, which isViewFromObject compares by identity, and destroyItem removes it again. Clicks
 * report the list position to the listener set through setItemClickListener.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldator.flexiblespace.bean.BannerBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 分站广告适配器：按列表顺序显示 bannerImg，点击回调该项在列表中的位置
 */
public class FenzhanBannerAdapter extends PagerAdapter {

    public interface ItemClickListener {
        void onClick(int position);
    }

    private Context context;
    /**
     * The list is kept as given, not copied, so its size at each getCount call decides the page
     * count.
     */
    private List<BannerBean> list;
    private ItemClickListener itemClickListener;

    public FenzhanBannerAdapter(Context context, List<BannerBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(list.get(position).getBannerImg(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after pages are built; with
                // none set, clicks do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onClick(position);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
