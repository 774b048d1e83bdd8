/*
 * Shows a cached list of progress entries, each with a date, text, a picture grid and a share
 * button, and shares an entry as a web page through the Umeng share dialog. On every start it
 * reads the JSON stored under "progressFragment", takes the first inner array, turns its elements
 * into ProgressStateItem objects and sets a new ProgressItemAdapter on the list. Each row builds
 * its own ProgressImageAdapter from the entry's comma-separated picture urls and sizes its
 * timeline line to the measured content height. A tap on share passes the entry's id, date and
 * text to showShareDialog, whose two buttons share to the WEIXIN or WEIXIN_CIRCLE platform and
 * report through shareListener.
 */
package com.zaldator.flexiblespace.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.bean.ProgressStateItem;
import com.zaldator.flexiblespace.utils.ImageScaleUtils;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.SPUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.zaldator.flexiblespace.views.DialogShare;
import com.zaldator.flexiblespace.views.GridViewExtent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ProgressFragment extends BaseFragement {

    /**
     * Base page for shared links; showShareDialog appends userid and logid query parameters to it.
     */
    private static final String SHARE_URL = "https://cdn.app.example/app/html/appShare.html";
    private static final String TAG = "ProgressFragment";

    private RelativeLayout emptyLayout;
    private ListView listView;

    private List<String> rawItems = new ArrayList<>();
    /**
     * Parsed entries, replaced on each bind; the row adapter and share clicks index into it by
     * position.
     */
    private List<ProgressStateItem> items;
    private List<String> imageUrls = new ArrayList<>();

    public ProgressFragment() {
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_progress,
                null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        emptyLayout = view.findViewById(R.id.rl_empty);
        listView = view.findViewById(R.id.lv_progress);
    }

    @Override
    public void onStart() {
        super.onStart();
        String jsonStr = (String) SPUtils.get(getActivity(), "progressFragment", "");
        // The exact text "[[]]" means an outer array holding one empty array, which shows the
        // empty view and skips binding.
        if (jsonStr.equals("[[]]")) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            // When parsing gives null, nothing is bound and the list keeps its last adapter.
            JSONArray jsonArray = JSON.parseArray(jsonStr);
            if (jsonArray != null) {
                if (rawItems.size() != 0) {
                    rawItems.clear();
                }
                // Only the first inner array is read; each of its elements is kept as JSON text.
                JSONArray array = JSON.parseArray(jsonArray.get(0).toString());
                for (int i = 0; i < array.size(); i++) {
                    rawItems.add(array.get(i).toString());
                }
                bindItems(rawItems);
            }
        }
    }

    /**
     * Row adapter with no list of its own; it reads items, so bindItems must set items before
     * attaching it.
     */
    class ProgressItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProgressItemHolder holder;
            View view;
            if (convertView == null) {
                holder = new ProgressItemHolder();
                view = View.inflate(getActivity(), R.layout.item_lv_progress,
                        null);
                holder.lineLayout = view.findViewById(R.id.line_progress);
                holder.shareLayout = view.findViewById(R.id.ll_share);
                holder.contentLayout = view.findViewById(R.id.ll_layout);
                holder.dateText = view.findViewById(R.id.tv_plan_1);
                holder.contentText = view.findViewById(R.id.tv_content);
                holder.picGrid = view.findViewById(R.id.gv);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ProgressItemHolder) view.getTag();
            }
            // The last row hides its line with INVISIBLE, so the timeline stops at the final entry
            // without changing row height.
            if (position == items.size() - 1) {
                holder.lineLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.lineLayout.setVisibility(View.VISIBLE);
            }
            // The position is stored on the share view and read back at click time, so a recycled
            // row shares the entry it now shows.
            holder.shareLayout.setTag(position);
            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //分享
                    int tag = (int) v.getTag();
                    showShareDialog(items.get(tag).getId(),
                            items.get(tag).getCreatetime(),
                            items.get(tag).getContent());
                }
            });
            holder.dateText.setText(items.get(position).getCreatetime());
            holder.contentText.setText(items.get(position).getContent());
            holder.picGrid.setTag(position);
            int positionInt = (int) holder.picGrid.getTag();
            if (position == positionInt) {
                String picurl = items.get(position).getPicurl();
                // "" or "error" clears the grid, which a recycled row may still fill.
                if (!picurl.equals("") && !picurl.equals("error")) {
                    // each row's grid keeps its own list of picture urls
                    imageUrls = new ArrayList<>();
                    // A picurl like "a.jpg,b.jpg" gives two urls, and one without a comma gives
                    // one.
                    if (picurl.contains(",")) {
                        String[] split = picurl.split(",");
                        for (int i = 0; i < split.length; i++) {
                            imageUrls.add(split[i]);
                        }
                    } else {
                        imageUrls.add(picurl);
                    }
                    holder.picGrid.setAdapter(new ProgressImageAdapter(imageUrls));
                } else {
                    holder.picGrid.setAdapter(null);
                }
            }

            // Measured after the date and text are set, so the line follows this entry's content;
            // for example 300 px of content gives a 450 px line.
            int layHeight = computeLayoutHeight(holder.contentLayout, 150);
            ViewGroup.LayoutParams layoutParams = holder.lineLayout.getLayoutParams();
            layoutParams.height = layHeight;
            holder.lineLayout.setLayoutParams(layoutParams);
            return view;
        }
    }

    static class ProgressItemHolder {
        LinearLayout shareLayout;
        LinearLayout contentLayout;
        LinearLayout lineLayout;
        TextView     dateText;
        TextView     contentText;
        GridViewExtent picGrid;
    }

    /**
     * 绑定项目数据
     */
    private void bindItems(List<String> jsonData) {
        // The list's toString joins the stored JSON texts inside brackets with commas, for example
        // "[{...}, {...}]", which is parsed back as one array of entries.
        items = JSON.parseArray(jsonData.toString(), ProgressStateItem.class);
        listView.setAdapter(new ProgressItemAdapter());
    }

    class ProgressImageAdapter extends BaseAdapter {

        private List<String> urls;

        public ProgressImageAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object getItem(int position) {
            return urls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ProgressImageHolder holder;
            if (convertView == null) {
                holder = new ProgressImageHolder();
                view = View.inflate(getActivity(), R.layout.item_gv_amount,
                        null);
                holder.imageView = view.findViewById(R.id.iv_item_gv);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ProgressImageHolder) view.getTag();
            }
            // The shown image loads the url with a fixed query suffix added, while a tap opens the
            // url as stored.
            ImageLoader.getInstance().displayImage(urls.get(position) + "?imageView2/1/w/100/h/100/interlace/1", holder.imageView);
            // Copied into a final local so the click handler opens this cell's url even after the
            // cell is reused.
            final String url = urls.get(position);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageScaleUtils.openImageDetail(url, getActivity(), v);
                }
            });
            return view;
        }
    }

    static class ProgressImageHolder {
        ImageView imageView;
    }

    /**
     * Measures with no size limit on either axis and returns the natural height plus value pixels.
     */
    private int computeLayoutHeight(LinearLayout layout, int value) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredHeight = layout.getMeasuredHeight();
        return measuredHeight + value;
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog(String logid, String title, String content) {
        // 创建图片
        UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher);
        //创建网页
        final UMWeb web = new UMWeb(SHARE_URL + "?userid=" + LoginUtils.getUId(getActivity()) + "&logid=" + logid);
        // The entry's creation time is the shared title and its text the description, with the app
        // icon as thumbnail.
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(content);
        DialogShare dialogShare = new DialogShare(getActivity(), R.style.info_dialog);
        // Both buttons share the same web object and report through shareListener; only the target
        // platform differs.
        dialogShare.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }
        }).setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }
        });
        // The animation and bottom gravity are set on the dialog's window before show so the first
        // display uses them.
        Window window = dialogShare.getWindow();
        //设置窗口弹出动画
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        //设置窗口显示在底部
        window.setGravity(Gravity.BOTTOM);
        dialogShare.show();
    }

    /**
     * 分享回调事件
     */
    private UMShareListener shareListener = new UMShareListener() {
        // Starting a share has no visible effect; only result, error and cancel show a toast.
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showToast(getActivity(), "分享成功！");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showToast(getActivity(), "分享失败！请重试");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showToast(getActivity(), "分享取消！");
        }
    };
}
