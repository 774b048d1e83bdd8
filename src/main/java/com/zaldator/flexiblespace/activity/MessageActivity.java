/*
 * Shows the logged-in user's message records as a paged list and lets the user delete single
 * messages. Pages come from the server by phone number and are added to one shared list that backs
 * the adapter; scrolling to the last row asks for the next page. A long press opens a confirm
 * dialog, and a confirmed delete resets the page counter to zero and reloads, so the next response
 * replaces the list instead of extending it. The page field is shared by loading and deleting, and
 * both ways out of the screen post the string "MyBell" on the default EventBus.
 */
package com.zaldator.flexiblespace.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.URLContants;
import com.zaldator.flexiblespace.bean.MessageItemBean;
import com.zaldator.flexiblespace.callback.BaseStringCallback;
import com.zaldator.flexiblespace.utils.LoginUtils;
import com.zaldator.flexiblespace.utils.ToastUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 消息页面
 */
public class MessageActivity extends BaseActivity {

    /**
     * Shown only when the first page comes back with state "1"; hidden when a later page reports
     * state "1".
     */
    private LinearLayout emptyLayout;
    /**
     * Backing data for MessageAdapter, also indexed by long-press position; each change is
     * followed by notifyDataSetChanged.
     */
    private List<MessageItemBean> messages = new ArrayList<>();
    private MessageAdapter adapter;
    /**
     * Page index sent with the next request; zero means the response replaces the list rather than
     * appending to it.
     */
    private int page = 0;//当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // initViews must run before loadMessages, because the response callback uses adapter and
        // emptyLayout.
        initViews();
        loadMessages();
    }

    /**
     * 获取消息记录
     */
    private void loadMessages() {
        // Sends the phone number and current page. A null response is ignored; otherwise the state
        // field picks the branch, state "0" carrying a result array plus the page number the
        // server served.
        OkHttpUtils.post().url(URLContants.MESSAGERECORD)
                .addParams("mobile", LoginUtils.getPhone(this))
                .addParams("page", page + "")
                .build()
                .execute(new BaseStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            JSONObject json = JSON.parseObject(response);
                            if (json.getString("state").equals("0")) {
                                List<MessageItemBean> beans = JSON.parseArray(json.getString("result"), MessageItemBean.class);
                                // On page zero the old rows are dropped first, so a reload after a
                                // delete shows only fresh rows; later pages are appended.
                                if (page == 0) {
                                    messages.clear();
                                }
                                messages.addAll(beans);
                                adapter.notifyDataSetChanged();
                                // The next page comes from the server's reported page, not a local
                                // counter: a response with page "2" makes the next request send 3.
                                page = Integer.parseInt(json.getString("page")) + 1;

                            } else if (json.getString("state").equals("1")) {
                                // State "1" on page zero means an empty list, so the rows are
                                // cleared and the empty layout shown; on later pages the existing
                                // rows stay and only a toast appears.
                                if (page == 0) {
                                    messages.clear();
                                    adapter.notifyDataSetChanged();
                                    emptyLayout.setVisibility(View.VISIBLE);
                                } else {
                                    emptyLayout.setVisibility(View.GONE);
                                    ToastUtils.showToast(MessageActivity.this, "\u6ca1\u6709\u6570\u636e\u4e86");
                                }

                            }
                        }


                    }
                });
    }

    /**
     * Wires the back icon, title, list adapter, end-of-list paging and long-press delete; must run
     * before any response arrives.
     */
    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        ImageView backView = (ImageView) findViewById(R.id.iv_left);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Posts the same event as onBackPressed, so both ways of leaving send it.
                EventBus.getDefault().post("MyBell");

            }
        });
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("\u6d88\u606f");
        ListView listView = (ListView) findViewById(R.id.lv_message);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Loads only when scrolling stops with the last row in view; for example with ten
                // rows, last visible position 9 equals getCount() - 1 and the next page is
                // requested.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadMessages();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes messages directly, since no header rows are added to this
                // list.
                final String messageId = messages.get(position).getId();
                confirmDelete(messageId);
                return true;
            }
        });
    }

    /**
     * Only the positive button leads to deleteMessage; the negative button just closes the dialog.
     */
    private void confirmDelete(final String messageId) {

        new AlertDialog.Builder(this).setMessage("\u786e\u5b9a\u8981\u5220\u9664\u8be5\u6761\u6d88\u606f").setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMessage(messageId);
            }
        }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();

    }

    /**
     * 消息删除
     *
     * @param messageId 消息id
     */
    private void deleteMessage(String messageId) {
        // Deletes by the message id sent as logid. State "0" reloads from page zero so the list
        // matches the server; state "1" only shows a toast; other states and null responses change
        // nothing.
        OkHttpUtils.post().url(URLContants.DELNOTIFIACTION)
                .addParams("logid", messageId)
                .build()
                .execute(new BaseStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            JSONObject jsonObject = JSON.parseObject(response);
                            if (jsonObject.getString("state").equals("0")) {
                                // Reset before loadMessages so the reload clears the list instead
                                // of adding a duplicate page.
                                page = 0;
                                loadMessages();
                                ToastUtils.showToast(MessageActivity.this, "\u5220\u9664\u6210\u529f\uff01");
                            } else if (jsonObject.getString("state").equals("1")) {
                                ToastUtils.showToast(MessageActivity.this, "\u5220\u9664\u5931\u8d25\uff01");
                            }

                        }
                    }
                });
    }

    /**
     * Caches the three row TextViews, stored in the row view's tag so recycled views skip
     * findViewById.
     */
    private static class MessageItemViewHolder {
        TextView titleView;
        TextView dateView;
        TextView contentView;
    }

    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they shift after a delete and reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MessageItemViewHolder holder = null;
            // Inflates only when no recycled view is given; otherwise the holder saved in the tag
            // is reused.
            if (convertView == null) {
                holder = new MessageItemViewHolder();
                convertView = View.inflate(MessageActivity.this, R.layout.message_item, null);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            } else {
                holder = (MessageItemViewHolder) convertView.getTag();
            }
            // Every row shows title, creation time and alert text from the message at that
            // position.
            holder.titleView.setText(messages.get(position).getTitle());
            holder.dateView.setText(messages.get(position).getCreatetime());
            holder.contentView.setText(messages.get(position).getAlert());

            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after super.onBackPressed, as the back icon does.
        EventBus.getDefault().post("MyBell");
    }
}
