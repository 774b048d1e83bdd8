/*
 * Renders package entries in a ListView built from the fragment_tab layout, binding each entry's
 * name, description and image, and starts FenzhanActivity with the entry's page URL under the
 * "url_us" key when the image is tapped. The fragment keeps one root view for its lifetime and
 * creates the list and adapter only on the first onCreateView. Data arrives from outside through
 * setPackages, and the inner adapter reads the fragment's packages field on each call rather than
 * keeping its own copy.
 */
package com.zaldator.flexiblespace.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.activity.FenzhanActivity;
import com.zaldator.flexiblespace.bean.TaocanBean;
import com.zaldator.flexiblespace.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Same package tab as fragment_fenzhan1.
 */
public class fragment_fenzhan2 extends Fragment {

    /**
     * Null until the first onCreateView; afterwards the same view is returned, so initListView
     * runs once.
     */
    private View rootView;
    private PackageAdapter adapter;
    /**
     * Empty until setPackages is called, giving a row count of zero.
     */
    private List<TaocanBean> packages = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab, container, false);
            initListView(rootView);
        }
        return rootView;
    }


    /**
     * Before onCreateView the list is only stored; the adapter shows it once it is created.
     * The list reference is stored as is and must not be null, since getCount calls size().
     */
    public void setPackages( List<TaocanBean> packages ) {
       this.packages =packages;if (adapter!=null) adapter.notifyDataSetChanged();
    }
    /**
     * Finds the list inside the inflated layout and attaches a new adapter; from this point on,
     * setPackages can trigger a refresh.
     */
    private void initListView( View view ) {
        ListView listView = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        adapter = new PackageAdapter();
        listView.setAdapter(adapter);
    }



    /**
     * getCount and getItem go straight to the packages field, so swapping that field changes what
     * the list shows after the next refresh; item ids are the row positions.
     */
    class PackageAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return packages.size();
        }

        @Override
        public Object getItem(int position) {
            return packages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PackageViewHolder viewHolder = null;
            // New rows are inflated and their child views are stored in a holder saved as the
            // row's tag; recycled rows skip the lookups and read that holder back.
            if (convertView==null) {
                convertView = View.inflate(getActivity(), R.layout.item_home_package2, null);
                viewHolder = new PackageViewHolder();
                viewHolder.titleLayout= (LinearLayout) convertView.findViewById(R.id.ll_taocan_title);
                viewHolder.taocanLeftImage= (ImageView) convertView.findViewById(R.id.iv_taocan_left);
                viewHolder.taocanRightImage= (ImageView) convertView.findViewById(R.id.iv_taocan_right);
                viewHolder.numLeftImage= (ImageView) convertView.findViewById(R.id.iv_num_left);
                viewHolder.numRightImage= (ImageView) convertView.findViewById(R.id.iv_num_right);
                viewHolder.packageImage= (GifImageView) convertView.findViewById(R.id.iv_item_package);
                viewHolder.descText= (TextView) convertView.findViewById(R.id.tv_item_desc);
                viewHolder.titleText= (TextView) convertView.findViewById(R.id.tv_item_title);
                viewHolder.packageTagText= (TextView) convertView.findViewById(R.id.tv_pakage);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (PackageViewHolder) convertView.getTag();
            }
            // Hidden on every bind because a recycled row may arrive with any visibility.
            viewHolder.packageTagText.setVisibility(View.GONE);
            viewHolder.titleText.setText(packages.get(position).getPackageName());
            viewHolder.descText.setText(packages.get(position).getPackageDesc());
            ImageLoader.getInstance().displayImage(packages.get(position).getPackageImage(),viewHolder.packageImage);
            // Tagging the image with its position lets the listener find the item when clicked; on
            // a recycled view the tag is replaced, so a click reaches the row now shown, not the
            // one shown earlier.
            viewHolder.packageImage.setTag(position);
            viewHolder.packageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url_us",packages.get((Integer) view.getTag()).getPageUrl());
                    CommonUtils.startActivity(getActivity(), FenzhanActivity.class,bundle);
                }
            });
            return convertView;
        }

    }

    /**
     * Row view cache for the item_home_package2 layout.
     */
    static class PackageViewHolder{
        LinearLayout titleLayout;
        ImageView taocanLeftImage,taocanRightImage;
        ImageView numLeftImage,numRightImage;
        GifImageView packageImage;
        TextView descText,titleText,packageTagText;
    }
}
