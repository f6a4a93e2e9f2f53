/*
 * Loads the current user's messages one page at a time into a single list that the adapter renders
 * directly. onCreate builds the layout, connects the adapter and the scroll listener, and sends
 * the request for page 0. When the list comes to rest on its last row, the scroll listener
 * advances page and requests again. Each reply appends to messageList. isCalling stops a second
 * request from starting while one is still out. An empty or failed page moves the counter back, so
 * the next scroll asks for that same page again.
 */
package com.jaltator.mimibox.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.evlavan.views.FreeAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.MyMessageData;
import com.jaltator.mimibox.Item.MyMessageItem;
import com.jaltator.mimibox.Layout.MyMessageLayout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.Util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The user's messages: the Q-coin messages (each with its code) and the system messages of the
 * Me page's message part (CSQ_UserInfoV2 cmdType "1"), one page at a time; scrolling to the end
 * asks for the next page.
 */
public class MyMessageActivity extends BaseActivity {

    private MyMessageLayout mMyMessageLayout;
    private MessageAdapter mMessageAdapter;
    /**
     * This is the same instance MessageAdapter holds, so appending here and calling
     * notifyDataSetChanged is all a refresh needs. It mixes qbsysMeg and sysMeg objects, in the
     * order they arrived.
     */
    private final ArrayList<Object> messageList = new ArrayList<>();
    /**
     * Read once in onCreate. Its userInfo supplies the user id for every request, so it must be
     * loaded before getMessageData runs.
     */
    private AppData appData;

    /**
     * Zero-based page of the last request; stepped back when that page comes back empty.
     */
    private int page = 0;
    /**
     * Set when a request is sent and cleared in either callback. The scroll listener checks it, so
     * two pages are never requested at the same time.
     */
    private boolean isCalling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyMessageLayout = new MyMessageLayout(this);
        setContentView(mMyMessageLayout);
        appData = mServerData_Pref.getAppData();

        mMyMessageLayout.mTopNaviBar.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMessageAdapter = new MessageAdapter(this, messageList);
        mMyMessageLayout.messageListView.setAdapter(mMessageAdapter);
        mMyMessageLayout.messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when scrolling has stopped, nothing is pending, the list has rows and
                // the last visible position is the last index. For example, with 20 messages that
                // is position 19. Without the size check, an empty list would match, because -1
                // equals 0 - 1.
                if (scrollState == SCROLL_STATE_IDLE && !isCalling && messageList.size() > 0
                        && view.getLastVisiblePosition() == messageList.size() - 1) {
                    // Advanced before the request so getMessageData sends the new page number.
                    // Both callbacks undo this when nothing comes back.
                    page++;
                    getMessageData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // First load, with page still 0.
        getMessageData();
    }

    private void getMessageData() {
        isCalling = true;
        ChinaHttpApi.getMySelfPage(this, "1", String.valueOf(page), appData.userInfo.getUserId(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isCalling = false;
                // Counts the rows this reply added. It stays 0 when the reply carries an error
                // object, fails to parse or holds no lists.
                int count = 0;
                try {
                    String result = responseInfo.result;
                    // A reply with a top-level "error" object counts as no data. Only other
                    // replies are parsed into MyMessageData.
                    if (new JSONObject(result).optJSONObject("error") == null) {
                        MyMessageData myMessageData = new Gson().fromJson(result, MyMessageData.class);
                        if (myMessageData != null && myMessageData.data != null) {
                            if (myMessageData.data.qbSysMsgList != null) {
                                // Within each page, Q-coin messages are appended before the system
                                // messages. Pages follow one another at the end of the list.
                                messageList.addAll(myMessageData.data.qbSysMsgList);
                                count += myMessageData.data.qbSysMsgList.size();
                            }
                            if (myMessageData.data.sysMsgList != null) {
                                messageList.addAll(myMessageData.data.sysMsgList);
                                count += myMessageData.data.sysMsgList.size();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty page steps back, so the next scroll asks for the same page instead of
                // skipping ahead. For example, if page 3 comes back empty it becomes 2, and the
                // next scroll asks for 3 again. Page 0 is never taken below zero.
                if (count == 0 && page > 0) {
                    page--;
                }
                mMessageAdapter.notifyDataSetChanged();
                // The empty-state image depends on the whole list, not on this page. It shows only
                // while nothing has loaded at all.
                mMyMessageLayout.noDataImg.setVisibility(messageList.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                isCalling = false;
                // Same rollback as an empty page, so retrying by scrolling asks for the page that
                // failed.
                if (page > 0) {
                    page--;
                }
                ToastUtil.showToast("您的网络有问题,请检查网络!");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMyMessageLayout.clearResource();
    }

    /**
     * Rows are created in initView and filled in setView. dataList is the activity's own
     * messageList, so positions match the list directly.
     */
    class MessageAdapter extends FreeAdapter<Object, MyMessageItem> {
        private Context mContext;
        private ArrayList<Object> dataList;

        public MessageAdapter(Context context, ArrayList<Object> list) {
            super(context, list);
            mContext = context;
            dataList = list;
        }

        @Override
        public MyMessageItem initView(int position) {
            MyMessageItem item = new MyMessageItem(mContext);
            item.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            return item;
        }

        /**
         * A Q-coin message shows its code after the text.
         */
        @Override
        public void setView(int position, MyMessageItem item) {
            Object message = dataList.get(position);
            // Anything that is not a qbsysMeg is cast to sysMeg, because only these two types are
            // ever added to the list.
            if (message instanceof MyMessageData.qbsysMeg) {
                MyMessageData.qbsysMeg qbMessage = (MyMessageData.qbsysMeg) message;
                item.timeText.setText(qbMessage.createdTime);
                item.messageText.setText(qbMessage.sysMsg + " " + qbMessage.code);
            } else {
                MyMessageData.sysMeg sysMessage = (MyMessageData.sysMeg) message;
                item.timeText.setText(sysMessage.createdTime);
                item.messageText.setText(sysMessage.sysMsg);
            }
        }
    }
}
