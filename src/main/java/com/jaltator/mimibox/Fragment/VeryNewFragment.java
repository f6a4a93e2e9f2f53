/*
 * Shows a two-column grid of live entries that come either from a cached copy in
 * HomeOtherDataSharePref or from ChinaHttpApi.getLiveAll, with pull-to-refresh and a refresh on
 * resume once a minute has passed. onCreateView builds the grid and calls initData. initData fills
 * the adapter from the cache when the cache holds a list, and otherwise calls the server and posts
 * parsing and adapter updates to mainHandler. onRefresh and autoUpdateData clear the cache first
 * so that initData has to go to the server. clearResource, run from onDestroyView, nulls the
 * context, handler and adapter, and the async callbacks check these before touching views.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Adapter.NewAdapter;
import com.jaltator.mimibox.Data.HotListData;
import com.jaltator.mimibox.Data.UserInforData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.HomeOtherDataSharePref;
import com.jaltator.mimibox.Util.JoinChatUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.GeneralSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * Fragment Category
 * 选单中「最新」。
 *
 */
public class VeryNewFragment extends MenuBaseFragment implements SwipeRefreshLayout.OnRefreshListener, NewAdapter.ItemClick{

    //Set fields
    //Context
    private Context mContext;
    /**
     * Handler on the main looper; network callbacks post every view update through it, and it is
     * set to null in clearResource so that late callbacks stop at their null checks.
     */
    private Handler mainHandler;
    //Adpater
    private NewAdapter mNewadapter;
    //RecyclerView
    private RecyclerView mRecyclerView;
    //resource
    private ImageView nodata;
    /**
     * Owns the refresh spinner; each server result path, success, error or failure, turns the
     * spinner off through mainHandler.
     */
    private GeneralSwipeRefreshLayout nowrefresh;
    //Auto update
    private Date dateNow;
    /**
     * Multiplied by UPDATE_MIN in autoUpdateData: 1 * 60000 = 60000 ms between automatic
     * refreshes.
     */
    private final long ONE_MINUTE_IN_MILLIS = 60000;
    private final int UPDATE_MIN = 1;

    /**
     * Cleared when an item is tapped and set back by the JoinChatUtil callback, so a second tap
     * during room entry is ignored.
     */
    private boolean isAllItemClickable = true; //限制是否連點
    /**
     * Set by the runnable that autoUpdateData posts just before it calls initData, which resets it
     * to false on entry.
     */
    private boolean isApiCalling = false;
    private HomeOtherDataSharePref mHomeOtherDataSharePref;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mHomeOtherDataSharePref = new HomeOtherDataSharePref(mContext);
        mainHandler = new Handler(mContext.getMainLooper());
        View rootView = inflater.inflate(R.layout.layout_verynow, container, false);
        nodata = (ImageView) rootView.findViewById(R.id.nodata);
        nowrefresh = (GeneralSwipeRefreshLayout) rootView.findViewById(R.id.nowfresh);
        nowrefresh.setOnRefreshListener(this);
        // Starts with an empty list; initData later fills mNewadapter.liveList in place and calls
        // notifyDataSetChanged.
        mNewadapter = new NewAdapter(mContext, new ArrayList<UserInforData>(),this);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rl_new);
        // Two columns, which is why SpacesItemDecoration1 splits offsets by even and odd position.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration1(mContext.getResources().getDimensionPixelSize(R.dimen.padding_20)));
        mRecyclerView.setAdapter(mNewadapter);
        nowrefresh.setMyScrollableView(mRecyclerView);
        // Must run after the adapter and nodata exist, because the cached-data path writes into
        // both straight away.
        initData();
        return rootView;
    }

    //setDivideItem
    public class SpacesItemDecoration1 extends RecyclerView.ItemDecoration {

        /**
         * Base spacing in pixels from R.dimen.padding_20; fifths of it are used vertically and
         * tenths horizontally.
         */
        private int space;

        public SpacesItemDecoration1(int space) {
            this.space = space;
        }

        /**
         * With space = 40: positions 0 and 1 (the first row) get top 0 and every later item gets
         * top 8; even positions get right 4 and left 0, odd positions get left 4 and right 0, so
         * the two columns sit 8 px apart.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            //Set item vertical height
            if (parent.getChildPosition(view)!=0&&parent.getChildPosition(view)!=1){
                outRect.top = space/5;
            }else {
                outRect.top = 0;
            }
            //set item horizonal height
            if (parent.getChildPosition(view)%2==0){
                outRect.right=space/10;
                outRect.left=0;
            }else if (parent.getChildPosition(view)%2==1){
                outRect.left = space/10;
                outRect.right=0;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mContext may be null after clearResource if the view is rebuilt, so it is taken from the
        // activity again.
        if (mContext == null) {
            mContext = getActivity();
        }
        // Re-syncs the empty-state image with the adapter list each time the fragment resumes.
        if (mNewadapter != null && mNewadapter.liveList != null) {
            if (mNewadapter.liveList.size() == 0) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.GONE);
            }
        }
        // Called on every resume; the first call only records the time, and later calls may
        // trigger a server refresh.
        autoUpdateData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearResource();
    }

    //Method GeneralSwipeRefreshLayout
    @Override
    public void onRefresh() {
        if (mContext != null) {
            if (mHomeOtherDataSharePref == null) {
                mHomeOtherDataSharePref = new HomeOtherDataSharePref(mContext);
            }
            // Emptying the cache makes the cache check in initData fail, so a pull always fetches
            // from the server.
            mHomeOtherDataSharePref.clearNewListData();
            initData();
        }
    }

    //Method NewAdapter ItemClick
    @Override
    public void onItemclick(UserInforData aUserInforData) {
        LogUtil.i("Category", "onItemClick : " + aUserInforData.userId);
        String hostId = aUserInforData.userId;
        // Ignores entries without a user id, and any tap while a previous room entry is still in
        // progress.
        if (hostId == null || hostId.length() == 0 || !isAllItemClickable) {
            return;
        }
        isAllItemClickable = false;
        // isLive == 1 plays liveUrl; any other value, such as 0, plays the recorded videoURL.
        String vjPlaybackUrl = (aUserInforData.isLive == 1) ? aUserInforData.liveUrl : aUserInforData.videoURL;
        String vjStudioTtile = aUserInforData.roomTitle;
        String vjPic = aUserInforData.userPic;

        JoinChatUtil mJoinChatUtil = new JoinChatUtil(getActivity(), mainHandler, false, false);
        mJoinChatUtil.enterRoomFlow(hostId, vjStudioTtile, vjPic, vjPlaybackUrl, 0, "", new JoinChatUtil.AnchorApiCallBack() {
            @Override
            public void callServerCallBack() {
                Activity activity = getActivity();
                // If the activity is still alive, taps are re-enabled after a 2000 ms delay;
                // otherwise the flag is reset at once, because the handler may already be gone.
                if (mainHandler != null && activity != null && !activity.isFinishing()) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAllItemClickable = true;
                        }
                    }, 2000);
                } else {
                    isAllItemClickable = true;
                }
            }
        });
    }


    //Method Net
    //start
    private void initData() {
        // Resets the flag that autoUpdateData set, so later automatic refreshes are not blocked.
        isApiCalling = false;
        if (mContext == null) {
            return;
        }
        if (mHomeOtherDataSharePref == null) {
            mHomeOtherDataSharePref = new HomeOtherDataSharePref(mContext);
        }
        HotListData mLiveListData = mHomeOtherDataSharePref.getNewListData();
        // The cache counts only when the object, its data and its liveList are all present;
        // otherwise the list is requested from the server with "0".
        if (mLiveListData == null || mLiveListData.data == null || mLiveListData.data.liveList == null) {
            //沒有資料，才重新取得Server資料
            ChinaHttpApi.getLiveAll(mContext, "0", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Final so that the posted runnable can parse the same response text on the
                    // main thread.
                    final String result = responseInfo.result;
                    LogUtil.i("Category", String.format("Very New Result : %s", result));
                    // Stops if the fragment is leaving or clearResource has already nulled the
                    // handler or the adapter.
                    if (isRemoving() || getActivity() == null || getActivity().isFinishing() || mainHandler == null || nowrefresh == null || mNewadapter == null) {
                        return;
                    }
                    JSONObject jsonObject = null;
                    try {
                        // The response counts as an error only when it has a top-level "error"
                        // object; if the text cannot be parsed, jsonObject stays null and Gson
                        // below gets the chance to reject it.
                        jsonObject = new JSONObject(result);
                        jsonObject = jsonObject.optJSONObject("error");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mNewadapter == null) {
                                    return;
                                }
                                // The spinner is stopped before parsing, so it also stops when
                                // Gson fails or the data is empty.
                                if (nowrefresh.isRefreshing()) {
                                    nowrefresh.setRefreshing(false);
                                }
                                Gson gson = new Gson();
                                HotListData data;
                                try {
                                    data = gson.fromJson(result, HotListData.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                                if (data == null || data.data == null) {
                                    return;
                                }
                                // Caches the parsed result so that the next initData, for example
                                // after the view is recreated, skips the network.
                                mHomeOtherDataSharePref.saveNewListData(data);
                                ArrayList<UserInforData> mLiveList = data.data.liveList;
                                // A missing liveList leaves the grid and the empty-state image as
                                // they were.
                                if (mLiveList != null) {
                                    //實際添加
                                    if (mNewadapter.liveList.size() != 0) {
                                        // Clears the old entries so that a refresh replaces the
                                        // list instead of appending to it.
                                        mNewadapter.liveList.clear();
                                    }
                                    for (UserInforData aUserInforData : mLiveList) {
                                        mNewadapter.liveList.add(aUserInforData);
                                    }
                                    mNewadapter.notifyDataSetChanged();
                                    if (mNewadapter.liveList.size() == 0) {
                                        nodata.setVisibility(View.VISIBLE);
                                    } else {
                                        nodata.setVisibility(View.GONE);
                                    }
                                }

                            }
                        });
                    } else {
                        // Server-reported error: only the spinner is stopped, and the grid keeps
                        // its previous contents.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (nowrefresh != null && nowrefresh.isRefreshing()) {
                                    nowrefresh.setRefreshing(false);
                                }
                            }
                        });
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtil.i("Category",String.format("New onFailure : %s", error.toString()));
                    // The same liveness checks as onSuccess; a failure changes nothing except the
                    // spinner.
                    if (isRemoving() || getActivity() == null || getActivity().isFinishing() || mainHandler == null || nowrefresh == null) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (nowrefresh != null && nowrefresh.isRefreshing()) {
                                nowrefresh.setRefreshing(false);
                            }
                        }
                    });
                }
            });
        } else {
            // Appends the cached entries to liveList; when reached from onCreateView the adapter
            // list is still empty.
            if (!isRemoving() && getActivity() != null && !getActivity().isFinishing() && mNewadapter != null && mNewadapter.liveList != null && nodata != null) {
                ArrayList<UserInforData> mLiveList = mLiveListData.data.liveList;
                for (UserInforData aUserInforData : mLiveList) {
                    mNewadapter.liveList.add(aUserInforData);
                }
                mNewadapter.notifyDataSetChanged();
                if (mNewadapter.liveList.size() == 0) {
                    nodata.setVisibility(View.VISIBLE);
                } else {
                    nodata.setVisibility(View.GONE);
                }
            }
            LogUtil.i("Category", String.format("initData from NewListData"));
        }

    }

    /**
     * The first call stores the time; later calls refresh only when more than one minute has
     * passed and the fragment is visible. Example: resumed 59000 ms after dateNow, nothing
     * happens; resumed 61000 ms after, a refresh is posted.
     */
    private void autoUpdateData() {
        if (dateNow == null) {
            dateNow = new Date();
        } else {
            //判別一分鐘是否通過
            Date current = new Date(new Date().getTime());
            Date afterAdding = new Date(dateNow.getTime() + (UPDATE_MIN * ONE_MINUTE_IN_MILLIS));
            if (current.after(afterAdding) && getActivity() != null && !getActivity().isFinishing() && !isRemoving() && !isHidden()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against a second posted refresh while one is being started.
                        if (!isApiCalling) {
                            isApiCalling = true;
                            if (mHomeOtherDataSharePref == null) {
                                mHomeOtherDataSharePref = new HomeOtherDataSharePref(getActivity());
                            }
                            // Clears the cache so that initData fetches fresh data instead of
                            // reusing the stored list.
                            mHomeOtherDataSharePref.clearNewListData();
                            initData();
                            // The timer restarts only here; pull-to-refresh does not move it.
                            dateNow = new Date();
                        }
                    }
                });
            }
        }
    }

    /**
     * Nulling mContext, mainHandler and mNewadapter is what makes the pending network callbacks
     * and posted runnables return early.
     */
    private void clearResource() {
        mContext = null;
        mainHandler = null;
        if (mNewadapter != null) {
            mNewadapter.clearResource();
            mNewadapter = null;
        }
        //resource
        ReleaseViewHelper.releaseViewResource(mRecyclerView);
        ReleaseViewHelper.releaseViewResource(nowrefresh);
        ReleaseViewHelper.releaseViewResource(nodata);
    }
}
