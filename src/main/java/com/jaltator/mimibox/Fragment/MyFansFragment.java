/*
 * Shows the signed-in user's fans as a paged vertical list with pull-to-refresh, lets each row
 * follow or unfollow that user, and opens a room when a row is tapped. onCreateView builds the
 * list with an empty adapter and a scroll listener, and onResume then asks GetFansListDataUtil for
 * the current page whenever that list is empty. Reaching the bottom asks for the next page, and a
 * pull-to-refresh asks for page 0 again. Every answer arrives in onFansCall, which posts its UI
 * work to mainHandler and clears isCalling so the next page can be requested. onDestroyView nulls
 * the context, handler, views and adapter, so the callbacks check each of them before use.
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
import com.jaltator.mimibox.Util.AlertRunableUtil;
import com.jaltator.mimibox.Util.AttentionAnchorUtils;
import com.jaltator.mimibox.Util.GetFansListDataUtil;
import com.jaltator.mimibox.Util.JoinChatUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.OnRcvScrollListener;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class MyFansFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
            GetFansListDataUtil.FansServerCall, MyFansAdapter.OnFansClickListener, MyFansAdapter.OnFansItemClickListener,
                AttentionAnchorUtils.onRequestServerCallBackListener {
    private final String TAG = "MyFansFragment";
    private Context mContext;
    /**
     * Handler on the main looper: onFansCall and the room-entry callback post view changes through
     * it, and once it is nulled in clearResource those callbacks skip all UI work.
     */
    private Handler mainHandler;
    private SwipeRefreshLayout mFansRefresh;
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;
    private MyFansAdapter mFansAdapter;

    /**
     * Index of the page last requested; 0 makes onFansCall replace the list instead of appending,
     * and an empty answer steps it back by one.
     */
    private int page = 0;
    /**到底第一条数据时是0 不到是1*/
    private int isFirst = -1;
    /**
     * True while a load started by onResume or onBottom is pending, so repeated resumes or bottom
     * hits send only one request; onRefresh neither checks nor sets it.
     */
    private boolean isCalling = false;
    /**
     * Cleared on a row tap so a second tap cannot start another room entry, and set again 2000 ms
     * after the room callback fires.
     */
    private boolean isAllItemClickable = true;
    private ImageView iv_my_work_defaultpic;
    private UserSimpleData userSimpleData;
    private AnchorRoomData anchorRoomData;
    private AppData mAppData;
    private ServerData_Pref mServerData_Pref;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
        this.mainHandler = new Handler(mContext.getMainLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // clearResource nulls the context and handler in onDestroyView, and a fragment can build a
        // new view without a new onAttach, so both are restored here.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mainHandler == null && mContext != null) {
            this.mainHandler = new Handler(mContext.getMainLooper());
        }
        View rootView = inflater.inflate(R.layout.fragment_fans_page, container, false);
        mFansRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_fans_refresh);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.id_fans_recyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.id_mywork_load_progress);
        iv_my_work_defaultpic = (ImageView) rootView.findViewById(R.id.iv_my_work_defaultpic);
        // Both helpers need the views found above; if no context is available, no adapter is
        // created and onResume will not load anything.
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
            TCAgent.onPageStart(mContext,TAG);
            if (mServerData_Pref == null) {
                mServerData_Pref = new ServerData_Pref(mContext);
            }
            // The cached user data is reread on every resume, because onFansCall writes its fan
            // count back to the same preference store.
            userSimpleData = mServerData_Pref.getSimpleData();
            if (anchorRoomData == null) {
                anchorRoomData = mServerData_Pref.getAnchorRoomData();
            }
            mAppData = mServerData_Pref.getAppData();
            // Loads only when the list is empty, which covers both the first show and a view
            // rebuilt with a fresh adapter; a non-empty list just hides the empty-state picture.
            if (mFansAdapter != null && mFansAdapter.mFansData.size() == 0) {
                String userId = mAppData.getUserInfo().userId;
                if (progressBar != null && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (!isCalling) {
                    new GetFansListDataUtil().getFansList(mContext, page, userId,this);
                    isCalling = true;
                }
            } else {
                if (iv_my_work_defaultpic != null && iv_my_work_defaultpic.getVisibility() == View.VISIBLE) {
                    iv_my_work_defaultpic.setVisibility(View.GONE);
                }
            }
            // isFirst is -1 before any scroll, so refresh stays enabled; if the last scroll left
            // the list away from the top, it stays disabled on return.
            if (isFirst > 0 && mFansRefresh != null) {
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
            TCAgent.onPageEnd(mContext,TAG);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearResource();
    }

    @Override
    public void onRefresh() {
        if (mContext != null && mAppData != null && mAppData.userInfo != null) {
            String userId = mAppData.getUserInfo().userId;
            // Resetting to page 0 makes onFansCall replace the list with the fresh first page
            // instead of appending it.
            page = 0;
            new GetFansListDataUtil().getFansList(mContext, page, userId,this);
        }
    }

    /**
     * 关注或取消关注主播
     * @param userId userId
     * @param isFans 是否是粉丝
     * @param position position
     * @param view ImageView
     */
    @Override
    public void isFansOnClick(String userId, int isFans, int position, ImageView view) {
        // isFans is the state before the tap: 0 becomes 1 and shows concernno, and 1 becomes 0 and
        // shows concernyes; any other value changes nothing locally but is still sent on.
        LogManagers.d(String.format("isFans :%d",isFans));
        if (!MimiApplication.getInstance().isLoginServer) {
            AlertRunableUtil.showDialog(getActivity(),AlertRunableUtil.AlertType.NonLogin);
        } else {
            if (mFansAdapter != null && mFansAdapter.mFansData != null) {
                if (isFans == 0) {
                    mFansAdapter.mFansData.get(position).isFans = 1;
                    view.setImageResource(R.drawable.concernno);
                } else if (isFans == 1) {
                    mFansAdapter.mFansData.get(position).isFans = 0;
                    view.setImageResource(R.drawable.concernyes);
                }
                if (mAppData != null && mAppData.userInfo != null && mContext != null) {
                    String clientUserId = mAppData.getUserInfo().userId;
                    AttentionAnchorUtils attentionAnchor = new AttentionAnchorUtils(mContext, this);
                    // The row is changed and stored locally before the server call, with the old
                    // isFans value passed on; the answer reaches isRequestSuccess, which does
                    // nothing, so the row is never restored.
                    attentionAnchor.saveLocalUserInforPref(userId,isFans);
                    attentionAnchor.toLikeAnchor(clientUserId, userId, isFans, position);
                }
            }
        }
    }

    /**
     * 关注主播没用回调
     * @param isSuccess isSuccess
     * @param isAttenState isAttenState
     * @param position position
     */
    @Override
    public void isRequestSuccess(boolean isSuccess, int isAttenState, int position) {

    }

    @Override
    public void itemClick(final String anchorId, String roomName, String roomIcon,
                              String imgUrl, String hlsUrl, int PeopleLimit, String filePath, int isFans, int isLive) {
        // Empty ids and the id "0" are ignored, so such rows open nothing and do not lock the
        // other rows.
        if (anchorId != null && anchorId.length() != 0 && !anchorId.equalsIgnoreCase("0")) {
            if (isAllItemClickable) {
                isAllItemClickable = false;
                String myUrl;
                // For a live anchor (isLive 1) the value passed as imgUrl is used as the room
                // address; otherwise hlsUrl is used.
                if (isLive == 1) {
                    myUrl = imgUrl;
                } else {
                    myUrl = hlsUrl;
                }
                if (getActivity() != null && mainHandler != null) {
                    new JoinChatUtil(getActivity(), mainHandler, false, false).
                            enterRoomFlow(anchorId, roomName, roomIcon, myUrl, PeopleLimit, filePath,new JoinChatUtil.AnchorApiCallBack() {
                        @Override
                        public void callServerCallBack() {
                            // Rows become tappable again only if this callback fires while the
                            // activity is still running; otherwise isAllItemClickable stays false.
                            if (mainHandler != null && !getActivity().isFinishing()) {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAllItemClickable = true;
                                    }
                                }, 2000);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onFansCall(final ArrayList<MyFansData.FansData> fansData) {
        // A null handler means the view is gone, so only the isCalling reset at the end still
        // takes effect.
        if (mainHandler != null) {
            if (getActivity() != null && !isRemoving()) {
                if (fansData != null && fansData.size() != 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mFansAdapter != null && mFansAdapter.mFansData != null) {
                                // Page 0 replaces the list and later pages append: 20 fans on page
                                // 0 and then 20 on page 1 leave 40 rows.
                                if (page == 0) {
                                    mFansAdapter.mFansData.clear();
                                    for (int i = 0; i < fansData.size(); i++) {
                                        mFansAdapter.mFansData.add(fansData.get(i));
                                    }
                                } else {
                                    for (int i = 0; i < fansData.size(); i++) {
                                        mFansAdapter.mFansData.add(fansData.get(i));
                                    }
                                }
                                mFansAdapter.notifyDataSetChanged();
                                if (userSimpleData != null && mServerData_Pref != null) {
                                    // fansCount is set to the number of fans loaded so far, across
                                    // every page received.
                                    userSimpleData.data.baseInfo.fansCount = mFansAdapter.mFansData.size();
                                    mServerData_Pref.saveSimpleData(userSimpleData);
                                }
                            }
                        }
                    });
                } else {
                    LogManagers.d("onFansCall  onFansCall网络请求失败，无数据：");
                    // An empty or null answer steps page back so the next bottom hit asks for the
                    // same index again: page 3 empty becomes 2, and the next scroll asks for 3
                    // again; page 0 stays 0.
                    if (page <= 0) {
                        page = 0;
                    } else {
                        page --;
                    }
                }
                // Posted for every answer, empty or not, after the list update, so this runs after
                // it and sees the new row count when choosing between the list and the empty-state
                // picture.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mFansRefresh != null && mFansRefresh.isRefreshing()) {
                            mFansRefresh.setRefreshing(false);
                        }
                        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (mFansAdapter != null &&
                                mFansAdapter.mFansData != null && mFansAdapter.mFansData.size() == 0) {
                            if (iv_my_work_defaultpic != null && iv_my_work_defaultpic.getVisibility() == View.GONE) {
                                iv_my_work_defaultpic.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (iv_my_work_defaultpic != null && iv_my_work_defaultpic.getVisibility() == View.VISIBLE) {
                                iv_my_work_defaultpic.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }
        // isCalling is cleared for every response, even when the fragment is detached, removing
        // or its view has been destroyed, so a later onResume or onBottom can start a new request.
        isCalling = false;
    }

    /**
     * The adapter owns the list that onFansCall fills; it starts empty so onResume can tell that
     * no page has arrived yet.
     */
    private void setRecyclerView() {
        if (mContext != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            ArrayList<MyFansData.FansData> arrayList = new ArrayList<MyFansData.FansData>();
            mFansAdapter = new MyFansAdapter(mContext, arrayList, this, this);
            mRecyclerView.setAdapter(mFansAdapter);
        }
    }

    private void setRecyclerViewScroll() {
        // Swipe-refresh is enabled only while the list is at its top, which keeps a pull gesture
        // from competing with scrolling inside the list.
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener(new OnRcvScrollListener.DetectListener() {

            @Override
            public void onOther() {
                isFirst = 1;
                if (mFansRefresh != null) {
                    mFansRefresh.setEnabled(false);
                }
            }

            @Override
            public void onTop() {
                isFirst = 0;
                if (mFansRefresh != null) {
                    mFansRefresh.setEnabled(true);
                }
            }

            @Override
            public void onBottom() {
                if (mFansRefresh != null) {
                    mFansRefresh.setEnabled(false);
                }
                String userId = mAppData.getUserInfo().userId;
                if (!isCalling && mContext != null && userId != null) {
                    // page advances only when a request actually starts, so bottom hits during a
                    // pending load do not skip pages.
                    page++;
                    new GetFansListDataUtil().getFansList(mContext, page, userId,MyFansFragment.this);
                    isCalling = true;
                }
            }
        }));
        mFansRefresh.setOnRefreshListener(this);
    }

    /**
     * page and isFirst are kept, while everything else is dropped, so answers that arrive after
     * this point find null fields and change no views.
     */
    private void clearResource() {
        mContext = null;
        mainHandler = null;
        ReleaseViewHelper.releaseViewResource(mFansRefresh);
        ReleaseViewHelper.releaseViewResource(mRecyclerView);
        ReleaseViewHelper.releaseViewResource(progressBar);
        ReleaseViewHelper.releaseViewResource(iv_my_work_defaultpic);
        mAppData = null;
        userSimpleData = null;
        mServerData_Pref = null;
        anchorRoomData = null;
        if (mFansAdapter != null) {
            mFansAdapter.clearResource();
            mFansAdapter = null;
        }
    }
}
