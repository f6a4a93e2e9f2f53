/*
 * Shows the fans of the anchor whose room data is cached in ServerData_Pref, as a paged vertical
 * list with pull-to-refresh and a follow toggle on each row. onResume loads the cached user and
 * room data and, when the adapter list is empty, requests page 0. Scrolling to the bottom requests
 * the next page, and pulling down at the top requests page 0 again. Every request goes through
 * GetAnchorFansListDataUtil and comes back to onFansCall, which replaces the list for page 0,
 * appends for later pages, and then updates the refresh spinner, progress bar and empty-state
 * image on the main looper. The isCalling flag stops onResume and the bottom-scroll path from
 * starting a second request before the callback clears it.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jaltator.mimibox.Adapter.MyFansAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.MyFansData;
import com.jaltator.mimibox.Data.UserSimpleData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.AlertRunableUtil;
import com.jaltator.mimibox.Util.AttentionAnchorUtils;
import com.jaltator.mimibox.Util.GetAnchorFansListDataUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.OnRcvScrollListener;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

/**
 * 名称： VJFansListFragment.java
 * 用途： VJ粉丝页面
 */
public class VJFansListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, GetAnchorFansListDataUtil.FansServerCall, MyFansAdapter.OnFansClickListener, MyFansAdapter.OnFansItemClickListener, AttentionAnchorUtils.onRequestServerCallBackListener {
    /**
     * Also used as the page name passed to TCAgent on page start and end.
     */
    private final String TAG = "VJFansListFragment";
    private UserSimpleData userSimpleData;               //  用户登录信息
    private AppData mAppData;                            //  本地登录用户数据
    private AnchorRoomData anchorRoomData;               //  主播直播间数据
    private ServerData_Pref mServerData_Pref;            //  服务器返回的数据
    private Context mContext;
    private UserInfor_Pref mUserInfor_Pref;
    private SwipeRefreshLayout mFansRefresh;             //  下拉刷新控件
    private RecyclerView mRecyclerView;
    /**
     * Zero-based page index: incremented on bottom scroll, reset to 0 on refresh, and stepped back
     * when a page comes back empty.
     */
    private int page = 0;                                //  当前页面（请求粉丝第几页）
    private MyFansAdapter mFansAdapter;                  //  粉丝列表
    private Handler mainHandler;
    /**
     * Stays -1 until the first scroll event; onResume disables pull-to-refresh only when it is
     * greater than 0.
     */
    private int isFirst = -1;                            //  列表滚动位置：0 顶部，1 其他位置
    /**
     * Set when a request is sent and cleared at the end of onFansCall.
     */
    private boolean isCalling = false;                   //  判断是否正在请求服务器
    private boolean isAllItemClickable = true;           //  判断是否可以快速多次点击
    private ProgressBar progressBar;                     //  进度条
    private ImageView iv_my_work_defaultpic;             //  默认图片


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
        // The handler is bound to the main looper so the runnables posted from onFansCall change
        // the adapter and views on the UI thread.
        mainHandler = new Handler(mContext.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化页面控件
        View view = inflater.inflate(R.layout.fragment_fans_page, container, false);
        mFansRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_fans_refresh);  //  下拉刷新控件
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_fans_recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.id_mywork_load_progress);
        iv_my_work_defaultpic = (ImageView) view.findViewById(R.id.iv_my_work_defaultpic);
        // The adapter must exist before onResume, which reads its mFansData to decide whether to
        // load page 0.
        setRecyclerView();
        setRecyclerViewScroll();
        return view;
    }

    private void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts with an empty list that onFansCall fills in place; this fragment is passed as
        // both the follow-click and the item-click listener.
        mFansAdapter = new MyFansAdapter(mContext, new ArrayList<MyFansData.FansData>(), this, this);
        mRecyclerView.setAdapter(mFansAdapter);
    }

    private void setRecyclerViewScroll() {
        // Pull-to-refresh is enabled only while the list is at its top, so a pull gesture further
        // down the list does not reload page 0.
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener(new OnRcvScrollListener.DetectListener() {
            @Override
            public void onOther() {
                isFirst = 1;
                mFansRefresh.setEnabled(false);

            }

            @Override
            public void onTop() {
                isFirst = 0;
                mFansRefresh.setEnabled(true);

            }

            @Override
            public void onBottom() {
                mFansRefresh.setEnabled(false);
                // Relies on mAppData and anchorRoomData having been loaded in onResume.
                String aClientUserId = mAppData.getUserInfo().userId;
                String aVjUserId = anchorRoomData.anchorInfo.userInfo.getUserId();
                // While a request is in flight, bottom events neither advance the page nor send
                // anything; for example, after page 1 is requested, further bottom events leave
                // page at 1 until onFansCall clears isCalling.
                if (!isCalling) {
                    page += 1;
                    GetAnchorFansListDataUtil mGetAnchorFansListDataUtil = new GetAnchorFansListDataUtil();
                    mGetAnchorFansListDataUtil.getFansList(mContext, aVjUserId, aClientUserId, page, VJFansListFragment.this);
                    isCalling = true;

                }
            }
        }));
        mFansRefresh.setOnRefreshListener(this);

    }


    @Override
    public void onResume() {
        super.onResume();

        if (mContext == null) {
            // mContext is nulled in onDestroy, so it is fetched again here.
            mContext = getActivity();
        }

        if (mContext != null) {
            TCAgent.onPageStart(mContext, TAG);
            if (mServerData_Pref == null) {
                mServerData_Pref = new ServerData_Pref(mContext);
            }

            // User and app data are reread on every resume, but the anchor room is loaded only
            // once, so the list keeps showing the room first loaded.
            userSimpleData = mServerData_Pref.getSimpleData();

            if (anchorRoomData == null) {
                anchorRoomData = mServerData_Pref.getAnchorRoomData();
            }

            mAppData = mServerData_Pref.getAppData();

            // Only an empty list triggers a load; a non-empty list is kept across resumes and just
            // has the empty-state image hidden.
            if (mFansAdapter.mFansData.size() == 0) {
                String aClientUserId = mAppData.getUserInfo().userId;
                String aVjUserId = anchorRoomData.anchorInfo.userInfo.getUserId();
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (!isCalling) {
                    GetAnchorFansListDataUtil mGetAnchorFansListDataUtil = new GetAnchorFansListDataUtil();
                    mGetAnchorFansListDataUtil.getFansList(mContext, aVjUserId, aClientUserId, page, this);
                    isCalling = true;
                }
            } else {
                if (iv_my_work_defaultpic.getVisibility() == View.VISIBLE) {
                    iv_my_work_defaultpic.setVisibility(View.GONE);
                }
            }
            // Keeps pull-to-refresh off if the last scroll event left the list away from its top.
            if (isFirst > 0) {
                mFansRefresh.setEnabled(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mContext == null) {
            mContext = getActivity();
        }

        if (mContext != null) {
            TCAgent.onPageEnd(mContext, TAG);
        }

    }


    @Override
    public void onRefresh() {
        String aClientUserId = mAppData.getUserInfo().userId;
        String aVjUserId = anchorRoomData.anchorInfo.userInfo.getUserId();
        page = 0;
        GetAnchorFansListDataUtil mGetAnchorFansListDataUtil = new GetAnchorFansListDataUtil();
        mGetAnchorFansListDataUtil.getFansList(mContext, aVjUserId, aClientUserId, page, VJFansListFragment.this);

    }

    @Override
    public void onFansCall(final ArrayList<MyFansData.FansData> fansData) {
        // A result that arrives after the fragment is detached or while it is being removed is
        // dropped, but the flag is still cleared so later requests can start.
        if (getActivity() == null || isRemoving()) {
            isCalling = false;
            return;
        }
        // An empty page undoes the increment made in onBottom, with a floor of 0; for example, if
        // page 3 comes back empty, page becomes 2 and the next bottom scroll asks for page 3
        // again.
        if (fansData == null || fansData.size() == 0) {
            LogManagers.d("onFansCall  onFansCall网络请求失败，无数据：");
            if (page <= 0) {
                page = 0;
            } else {
                page -= 1;
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // page is read when the runnable runs on the main looper, not when the
                    // callback arrived.
                    if (page == 0) {
                        if (mFansAdapter != null && mFansAdapter.mFansData != null) {
                            mFansAdapter.mFansData.clear();
                        }
                        for (int i = 0; i < fansData.size(); i++) {
                            if (mFansAdapter != null && mFansAdapter.mFansData != null) {
                                mFansAdapter.mFansData.add(fansData.get(i));
                            }
                        }
                    } else {
                        if (mFansAdapter != null && mFansAdapter.mFansData != null) {
                            for (int i = 0; i < fansData.size(); i++) {
                                mFansAdapter.mFansData.add(fansData.get(i));
                            }
                        }
                    }
                    if (mFansAdapter != null) {
                        mFansAdapter.notifyDataSetChanged();
                    }
                }
            });
            // Writes the user data read in onResume back to the preferences, and only after a
            // non-empty result.
            mServerData_Pref.saveSimpleData(userSimpleData);
        }

        // Runs for both empty and non-empty results; it is posted after the list update on the
        // same looper, so it sees the updated list size.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (isRemoving() || mContext == null) {
                    return;
                }
                if (mFansRefresh.isRefreshing()) {
                    mFansRefresh.setRefreshing(false);
                }
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                // The empty-state image is shown when the list is null or empty and hidden when it
                // has entries; the progress bar and spinner are stopped either way.
                if (mFansAdapter.mFansData == null) {
                    if (iv_my_work_defaultpic.getVisibility() == View.GONE) {
                        if (iv_my_work_defaultpic != null) {
                            iv_my_work_defaultpic.setVisibility(View.VISIBLE);
                            LogManagers.d("onFansCall noDataText VISIBLE");
                        }
                    }
                } else {
                    if (mFansAdapter.mFansData.size() == 0) {
                        if (iv_my_work_defaultpic.getVisibility() == View.GONE) {
                            if (iv_my_work_defaultpic != null) {
                                iv_my_work_defaultpic.setVisibility(View.VISIBLE);
                                LogManagers.d("onFansCall noDataText VISIBLE");
                            }
                        }
                    } else {
                        if (iv_my_work_defaultpic.getVisibility() == View.VISIBLE) {
                            if (iv_my_work_defaultpic != null) {
                                iv_my_work_defaultpic.setVisibility(View.GONE);
                                LogManagers.d("onFansCall noDataText GONE");
                            }
                        }
                    }
                }
            }
        });


        // Cleared right after posting, so a new request can start before the posted runnables have
        // run.
        isCalling = false;
    }



    @Override
    public void itemClick(String userId, String roomTitle, String userPic, String liveUrl, String videoUrl, int roomType, String roomPw, int isFans, int isLive) {

    }

    @Override
    public void isFansOnClick(final String userId, final int isFans, final int position, final ImageView mImageView) {

        // A user who is not logged in only gets the login dialog; no state changes.
        if (MimiApplication.getInstance().isLoginServer == false) {
            AlertRunableUtil.showDialog(getActivity(), AlertRunableUtil.AlertType.NonLogin);
        } else {
            if (mServerData_Pref == null) {
                mServerData_Pref = new ServerData_Pref(mContext);
            }
            if (mAppData == null) {
                mAppData = mServerData_Pref.getAppData();
            }
            if (mAppData != null) {
                String myUserId = mAppData.getUserInfo().userId;
                // Tapping one's own entry shows a toast and returns before anything changes.
                if (myUserId.equals(userId)) {
                    ToastUtil.showToast("亲，自己不能关注自己哦!");
                    return;
                }
            }

            // isFans is the state before the tap: 0 becomes 1 with the concernno icon, 1 becomes 0
            // with the concernyes icon; the old value is what gets passed to
            // saveLocalUserInforPref and toLikeAnchor.
            if (isFans == 0) {
                mFansAdapter.mFansData.get(position).isFans = 1;
                mImageView.setImageResource(R.drawable.concernno);
            }

            if (isFans == 1) {
                mFansAdapter.mFansData.get(position).isFans = 0;
                mImageView.setImageResource(R.drawable.concernyes);
            }

            String aClientUserId = mAppData.getUserInfo().userId; //  客户端登入用户id
            // This fragment is the callback, and isRequestSuccess below does nothing, so the local
            // flip stays whatever the server replies.
            AttentionAnchorUtils mAttentionAnchorUtils = new AttentionAnchorUtils(mContext, this);//  向服务器 请求关注主播
            mAttentionAnchorUtils.saveLocalUserInforPref(userId, isFans);
            mAttentionAnchorUtils.toLikeAnchor(aClientUserId, userId, isFans, position);


        }

    }

    @Override
    public void isRequestSuccess(boolean isSuccess, int isFans, int position) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are released and shared references nulled; the adapter is cleared before being
        // dropped, and the posted list-update runnable checks mFansAdapter for null.
        ReleaseViewHelper.releaseViewResource(mFansRefresh);
        ReleaseViewHelper.releaseViewResource(mRecyclerView);
        ReleaseViewHelper.releaseViewResource(progressBar);
        ReleaseViewHelper.releaseViewResource(iv_my_work_defaultpic);

        mUserInfor_Pref = null;
        mAppData = null;
        mContext = null;
        mServerData_Pref = null;
        anchorRoomData = null;
        mainHandler = null;
        userSimpleData = null;
        if (mFansAdapter != null) {
            mFansAdapter.clearResource();
            mFansAdapter = null;
        }

    }
}
