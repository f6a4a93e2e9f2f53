/*
 * Shows the signed-in user's list of followed users in a RecyclerView, with pull-to-refresh and
 * paging when the list is scrolled to the bottom. onResume loads page 0 when the list is empty,
 * onRefresh reloads page 0 and onBottom asks for the next page, all through GetFollowListDataUtil,
 * which hands results back to FollowCall. FollowCall posts list and spinner updates to mainHandler
 * and saves the follow count through ServerData_Pref. Tapping a user's picture enters their room
 * through JoinChatUtil, and tapping the follow button either confirms an unfollow or follows
 * through AttentionAnchorUtils. The page and isCalling fields are shared by these paths: isCalling
 * blocks overlapping onResume and onBottom loads until FollowCall clears it.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

import com.jaltator.mimibox.Adapter.MyFollowAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.MyFollowData;
import com.jaltator.mimibox.Data.UserSimpleData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.AlertRunableUtil;
import com.jaltator.mimibox.Util.Alert_Dialog;
import com.jaltator.mimibox.Util.AttentionAnchorUtils;
import com.jaltator.mimibox.Util.GetFollowListDataUtil;
import com.jaltator.mimibox.Util.JoinChatUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.OnRcvScrollListener;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class MyFollowFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        GetFollowListDataUtil.FollowServerCall, MyFollowAdapter.MyFollowItemOnclick,
        AttentionAnchorUtils.onRequestServerCallBackListener {
    private static final String TAG = "MyFollowFragment";
    /**
     * Zero-based index of the page last requested; FollowCall reads it to choose between replacing
     * the list (0) and appending to it, so it must match the request in flight.
     */
    private int page = 0;
    private SwipeRefreshLayout mFansRefresh;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private MyFollowAdapter mFollowAdapter;
    private Handler mainHandler;
    private ImageView iv_my_work_defaultpic;
    private ProgressBar progressBar;
    private AppData mAppData;
    private UserSimpleData userSimpleData;
    private ServerData_Pref mServerData_Pref;
    /**
     * Set to true when onResume or onBottom starts a load and cleared at the end of every
     * FollowCall; onRefresh neither checks nor sets it.
     */
    private boolean isCalling = false;
    /**
     * Stays -1 until the first scroll callback, then onTop sets 0 and onOther sets 1; onResume
     * turns swipe refresh off only when the last reported position was neither top nor bottom.
     */
    private int isFirst = -1;
    /**
     * Tap lock for userPicClick: cleared on a tap and set back 2000 ms after JoinChatUtil calls
     * back.
     */
    private boolean isAllItemClickable=true;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mContext and mainHandler are cleared in onDestroyView, and onCreateView sets them again
        // when the view is recreated.
        mContext = getActivity();
        mainHandler = new Handler(mContext.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fans_page, container, false);
        mFansRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_fans_refresh);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.id_fans_recyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.id_mywork_load_progress);
        iv_my_work_defaultpic = (ImageView) rootView.findViewById(R.id.iv_my_work_defaultpic);
        // After clearResource has run, the recreated view needs the context and handler again
        // before the adapter can be built.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mainHandler == null && mContext != null) {
            mainHandler = new Handler(mContext.getMainLooper());
        }
        // Both helpers use the views found above, so they must run after the findViewById calls.
        setRecyclerView();
        setRecyclerViewScroll();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mContext != null) {
            TCAgent.onPageStart(mContext, TAG);
            // clearResource nulls the preferences and app data, so they are rebuilt here;
            // userSimpleData is read again on every resume, so FollowCall updates the latest
            // stored follow count.
            if(mServerData_Pref==null){mServerData_Pref=new ServerData_Pref(mContext);}
            userSimpleData=mServerData_Pref.getSimpleData();
            if(mAppData==null){mAppData=mServerData_Pref.getAppData();}
            // Only an empty list starts a load; a list kept from before is shown as it is, with
            // the default image hidden.
            if (mFollowAdapter.followDatas.size() == 0) {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Resetting to 0 makes FollowCall replace the list rather than append to it.
                page = 0;
                String userId = mAppData.getUserInfo().userId;
                // Skips the load while another request is in flight or the stored user has no id.
                if (!isCalling && userId != null) {
                    GetFollowListDataUtil getFollowListDataUtil = new GetFollowListDataUtil();
                    getFollowListDataUtil.getFollowList(mContext, page, userId, this);
                    isCalling = true;
                }
            } else {
                if (iv_my_work_defaultpic != null && iv_my_work_defaultpic.getVisibility() == View.VISIBLE)
                    iv_my_work_defaultpic.setVisibility(View.GONE);
            }
            // isFirst > 0 means the list was last reported mid-scroll, so the pull gesture stays
            // off until onTop turns it on.
            if (isFirst > 0) {
                if (mFansRefresh != null) {
                    mFansRefresh.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same context fallback as onResume, so TCAgent can close the page it opened.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mContext != null) {
            TCAgent.onPageEnd(mContext, TAG);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearResource();
    }

    @Override
    public void onRefresh() {
        // mAppData is set in onResume, so a pull before that does nothing; page 0 makes FollowCall
        // clear the list before adding the new results.
        if (mContext != null && mAppData != null&&mAppData.userInfo!=null) {
            String userId = mAppData.getUserInfo().userId;
            page = 0;
            GetFollowListDataUtil getFollowListDataUtil = new GetFollowListDataUtil();
            getFollowListDataUtil.getFollowList(mContext, page, userId, this);
        }
    }

    @Override
    public void FollowCall(final ArrayList<MyFollowData.GuanZhuData> mData) {
        // Results are delivered off the main thread, so adapter and view changes are posted to
        // mainHandler. mainHandler is null once clearResource has run after the view is destroyed,
        // and in that case the result is dropped, but isCalling is still reset.
        if (mainHandler != null) {
            if (getActivity() != null && !isRemoving()) {
                // A non-empty result updates the list and the stored count; an empty one only
                // moves page back.
                if (mData != null && mData.size() != 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mFollowAdapter != null && mFollowAdapter.followDatas != null) {
                                // page is read when this Runnable runs on the main thread, not
                                // when the result arrived.
                                if (page == 0) mFollowAdapter.followDatas.clear();
                                for (int i = 0; i < mData.size(); i++) {
                                    mFollowAdapter.followDatas.add(mData.get(i));
                                }
                                mFollowAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    if(userSimpleData!=null&&mServerData_Pref!=null){
                        // Page 0 sets the follow count to the size of that page, and each later
                        // page adds its size to the count.
                        if (page == 0) {
                            userSimpleData.data.baseInfo.guanzCount=mData.size();
                        } else {
                            userSimpleData.data.baseInfo.guanzCount+=mData.size();
                        }
                        mServerData_Pref.saveSimpleData(userSimpleData);
                    }
                } else {
                    // An empty page undoes the increment from onBottom so the same page is asked
                    // for again; for example, if page 3 comes back empty, page becomes 2 and the
                    // next bottom scroll requests 3 again, while 0 stays 0.
                    if (page <= 0) {
                        page = 0;
                    } else {
                        page--;
                    }
                }
                // Runs for empty and non-empty results alike; because it is posted to the same
                // handler after the data Runnable, it sees the list after the new items were
                // added.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isRemoving() && mContext != null && mFansRefresh != null && progressBar != null && mFollowAdapter != null && mFollowAdapter.followDatas != null) {
                            if (mFansRefresh.isRefreshing()) {
                                mFansRefresh.setRefreshing(false);
                            }
                            if (progressBar.getVisibility() == View.VISIBLE)
                                progressBar.setVisibility(View.GONE);
                            // The default image appears only when no items are left after the
                            // update.
                            if (mFollowAdapter.followDatas.size() == 0) {
                                if (iv_my_work_defaultpic != null)
                                    iv_my_work_defaultpic.setVisibility(View.VISIBLE);
                            } else {
                                if (iv_my_work_defaultpic != null)
                                    iv_my_work_defaultpic.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }
        // Cleared even when the result was dropped, so a later onResume or onBottom can start a
        // new load.
        isCalling = false;
    }

    @Override
    public void userPicClick(final MyFollowData.GuanZhuData userData) {
        if(userData!=null){
            final Activity activity =getActivity();
            if (isAllItemClickable&&activity!=null) {
                // Locking before the room flow starts means a second tap cannot start a second
                // flow.
                isAllItemClickable=false;
                String url ="";
                // isLive == 1 plays the live stream URL; any other value uses the video URL.
                if (userData.userInfo.isLive == 1) {
                    url = userData.userInfo.liveUrl;
                } else {
                    url = userData.userInfo.videoURL;
                }
                if (activity != null && mainHandler != null) {
                    JoinChatUtil joinChatUtil = new JoinChatUtil(activity, mainHandler, false, false);
                    joinChatUtil.enterRoomFlow(userData.userInfo.userId, userData.userInfo.roomTitle, userData.userInfo.userPic, url, userData.userInfo.roomTypeId,
                            userData.userInfo.roomPassword, new JoinChatUtil.AnchorApiCallBack() {
                                @Override
                                public void callServerCallBack() {
                                    // The lock is released only if the activity is still running
                                    // when the callback arrives; otherwise isAllItemClickable
                                    // stays false.
                                    if(activity!=null&&mainHandler!=null&&!activity.isFinishing()){
                                        mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isAllItemClickable=true;
                                            }
                                        },2000);

                                    }
                                }
                            });
                }
            }
        }
    }

    @Override
    public void isFansOnClick(String userId, int isFans, int position, ImageView view) {
        LogManagers.d(String.format("isFansOnClick :%s ",userId));
        // A user who is not logged in gets the login prompt and no request is sent.
        if (!MimiApplication.getInstance().isLoginServer) {
            AlertRunableUtil.showDialog(getActivity(), AlertRunableUtil.AlertType.NonLogin);
        } else {
            if (mFollowAdapter != null) {
                // The preferences may have been nulled by clearResource, so they are rebuilt
                // before the client user id is read.
                if(mServerData_Pref==null){mServerData_Pref=new ServerData_Pref(mContext);}
                if(mAppData==null){mAppData=mServerData_Pref.getAppData();}
                String clientUserId = mAppData.getUserInfo().userId;
                AttentionAnchorUtils attentionAnchorUtils = new AttentionAnchorUtils(mContext, this);
                // isFans == 1 means the user is already followed, so the unfollow goes through a
                // confirmation dialog; any other value sends the follow request at once.
                if (isFans == 1) {
                    showToggleLikeDialog(clientUserId,userId, isFans, position, attentionAnchorUtils);
                }else {
                    attentionAnchorUtils.toLikeAnchor(clientUserId,userId,isFans,position);
                }
            }
        }
    }

    /**
     * 点击关注按钮，请求网络数据回调函数
     *
     * @param isLiked  是否点赞成功
     * @param position 点击的item
     */
    @Override
    public void isRequestSuccess(final boolean isLiked, int value, final int position) {
    }

    private void setRecyclerView() {
        if(mContext!=null){
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // The adapter exists only if mContext was set in onAttach or onCreateView. onResume reads followDatas
            // without a null check, so it depends on this having run.
            mFollowAdapter = new MyFollowAdapter(mContext, new ArrayList<MyFollowData.GuanZhuData>(), this);
            mRecyclerView.setAdapter(mFollowAdapter);
        }
    }

    private void setRecyclerViewScroll() {
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener(new OnRcvScrollListener.DetectListener() {
            @Override
            public void onTop() {
                // Swipe refresh is on only at the top of the list, so the pull gesture does not
                // start a reload from the middle or the bottom.
                isFirst = 0;
                if (mFansRefresh != null) {
                    mFansRefresh.setEnabled(true);
                }
                LogManagers.d("RecyclerViewScroll onTop ");
            }

            @Override
            public void onBottom() {
                // At the bottom, swipe refresh is turned off and the next page is loaded; page is
                // incremented before the request so FollowCall sees the new index.
                if (mFansRefresh != null) {
                    mFansRefresh.setEnabled(false);
                }
                LogManagers.d("RecyclerViewScroll onBottom ");
                // mAppData is set in onResume, so this assumes a resume has happened before the
                // user scrolls.
                String userId = mAppData.getUserInfo().userId;
                if (!isCalling&&mContext!=null&&userId != null) {
                    page++;
                    GetFollowListDataUtil getFollowListDataUtil = new GetFollowListDataUtil();
                    getFollowListDataUtil.getFollowList(mContext, page, userId, MyFollowFragment.this);
                    isCalling = true;
                }
            }

            @Override
            public void onOther() {
                isFirst = 1;
                if (mFansRefresh != null) {
                    mFansRefresh.setEnabled(false);
                }
                LogManagers.d("RecyclerViewScroll onOther ");
            }
        }));
        mFansRefresh.setOnRefreshListener(this);
    }
    /**
     * Builds a confirm dialog for unfollowing; the negative button only dismisses it, and the
     * positive button updates the list, stores the change locally and then sends the request with
     * the original isFans value.
     */
    private void showToggleLikeDialog(final String clientUserId, final String userId, final int isFans, final int position, final AttentionAnchorUtils attentionAnchorUtils) {
        Alert_Dialog.Builder builder = new Alert_Dialog.Builder(mContext);
        builder.setbackground(R.drawable.alert_button);
        builder.setMessage("您确定要取消关注");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mFollowAdapter != null && mFollowAdapter.followDatas != null) {
                    if (isFans == 1) {
                        // position is the adapter index from the tap; the item is marked
                        // unfollowed and then removed, so the rows after it shift up by one.
                        mFollowAdapter.followDatas.get(position).isFans = 0;
                        mFollowAdapter.followDatas.remove(position);
                        mFollowAdapter.notifyDataSetChanged();
                    } else if (isFans == 0) {
                        mFollowAdapter.followDatas.get(position).isFans = 1;
                    }
                    // The local preference is written before the network request is made.
                    attentionAnchorUtils.saveLocalUserInforPref(userId,isFans);
                    attentionAnchorUtils.toLikeAnchor(clientUserId, userId, isFans, position);
                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Called from onDestroyView; nulling mContext and mainHandler makes a late FollowCall drop its
     * result, and nulling the adapter makes onCreateView build a new one.
     */
    private void clearResource() {
        mContext = null;
        mainHandler = null;
        ReleaseViewHelper.releaseViewResource(mFansRefresh);
        ReleaseViewHelper.releaseViewResource(mRecyclerView);
        ReleaseViewHelper.releaseViewResource(progressBar);
        ReleaseViewHelper.releaseViewResource(iv_my_work_defaultpic);
        mAppData = null;
        userSimpleData=null;
        mServerData_Pref = null;
        if (mFollowAdapter != null) {
            mFollowAdapter.clearResource();
            mFollowAdapter = null;
        }
    }
}
