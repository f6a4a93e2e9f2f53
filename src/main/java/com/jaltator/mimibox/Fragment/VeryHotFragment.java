/*
 * Shows the hot live list in a vertical RecyclerView, filled from a HotListData cached in
 * HomeOtherDataSharePref or, when no usable cache exists, from ChinaHttpApi.getLiveAll with a
 * count of "50". A successful response is parsed with Gson on the main looper, saved to the cache
 * and copied into the adapter's liveList. Pull-to-refresh and the one-minute check in onResume
 * both clear the cache before calling initData, which forces the network path. Tapping a row
 * enters the room through JoinChatUtil, while isAllItemClickable blocks more taps until the
 * callback turns it back on. The nodata image is shown whenever liveList is empty.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Adapter.HotAdapter;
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
 * 名称： VeryHotFragment.java
 * 用途： 热门直播列表
 */
public class VeryHotFragment extends MenuBaseFragment implements SwipeRefreshLayout.OnRefreshListener, HotAdapter.ItemClickCallBack {

    private GeneralSwipeRefreshLayout hotrefresh;
    private RecyclerView mRecyclerView;
    private HotAdapter mHotAdapter;
    private Context mContext;
    private HomeOtherDataSharePref mHomeOtherDataSharePref;
    /**
     * Time of the last load check: null until the first onResume, then reset each time an
     * automatic reload is started.
     */
    private Date dateNow;
    /**
     * Interval that autoUpdateData compares against dateNow.
     */
    private final long ONE_MINUTE_IN_MILLIS = 60000;// 毫秒
    private final int UPDATE_MIN = 1;// 分钟
    private ImageView nodata;                               //  无数据图片
    private boolean isAllItemClickable = true;              //  判断是否可以快速多次点击
    /**
     * Set by autoUpdateData before it reloads, and cleared at the start of every initData call.
     */
    private boolean isApiCalling = false;                   //  判断API是否加载中
    private Handler mainHandler;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_veryhot, container, false);
        mContext = getActivity();
        // Main-looper handler used for UI updates from the network callbacks and for the delayed
        // re-enabling of row taps.
        mainHandler = new Handler(mContext.getMainLooper());
        mHomeOtherDataSharePref = new HomeOtherDataSharePref(mContext);
        nodata = (ImageView) view.findViewById(R.id.nodata);
        hotrefresh = (GeneralSwipeRefreshLayout) view.findViewById(R.id.hotrefresh);
        hotrefresh.setOnRefreshListener(this);
        mHotAdapter = new HotAdapter(new ArrayList<UserInforData>(), mContext, this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.hotlist);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mHotAdapter);
        hotrefresh.setMyScrollableView(mRecyclerView);
        // The first load happens here and uses the cache when one exists.
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the context, handler and adapter; the network callbacks check for those nulls
        // before touching views.
        clearResource();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContext == null) {
            mContext = getActivity();
        }
        // Brings the nodata image in line with the list on every resume.
        if (mHotAdapter != null && mHotAdapter.liveList != null) {
            if (mHotAdapter.liveList.size() == 0) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.GONE);
            }
        }
        // On the first resume this only records the time; later resumes reload when more than a
        // minute has passed.
        autoUpdateData();
    }

    @Override
    public void onRefresh() {
        if (mContext != null) {
            if (mHomeOtherDataSharePref == null) {
                mHomeOtherDataSharePref = new HomeOtherDataSharePref(mContext);
            }
            // Clearing the cache makes initData take the network path instead of re-adding cached
            // entries.
            mHomeOtherDataSharePref.clearHotListData();
            initData();
        }

    }

    @Override
    public void onItemClick(UserInforData aInfo, View view, int position) {
        String aRoomId;
        String aOtherMsg;
        String vjPic;
        LogUtil.i("GetLiveAll", "onItemClick : " + aInfo.userId);
        if (aInfo.userId != null && aInfo.userId.length() != 0) {
            // Blocks a second tap while room entry is in progress.
            if (isAllItemClickable) {
                isAllItemClickable = false;
                aRoomId = aInfo.userId;
                // A live room uses its live stream URL; any other room uses its video URL.
                aOtherMsg = aInfo.isLive == 1 ? aInfo.liveUrl : aInfo.videoURL;
                String roomTitle = aInfo.roomTitle;
                vjPic = aInfo.userPic;
                JoinChatUtil aJoinChatUtil = new JoinChatUtil(getActivity(), mainHandler, false, false);
                aJoinChatUtil.enterRoomFlow(aRoomId, roomTitle, vjPic, aOtherMsg, 0, "", new JoinChatUtil.AnchorApiCallBack() {
                    @Override
                    public void callServerCallBack() {
                        final Activity aActivity = getActivity();
                        // If the handler is gone or the activity is finishing, taps are re-enabled
                        // at once; otherwise they are re-enabled 2000 ms later.
                        if (mainHandler != null && aActivity != null && !aActivity.isFinishing()) {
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
        }
    }

    private void initData() {
        isApiCalling = false;
        if (mContext == null) {
            LogUtil.i("GetLiveAll", String.format("initData return"));
            return;
        }
        if (mHomeOtherDataSharePref == null) {
            mHomeOtherDataSharePref = new HomeOtherDataSharePref(mContext);
        }
        HotListData aHotListData = mHomeOtherDataSharePref.getHotListData();
        // A cache missing at any level, whether the object, its data or its liveList, sends the
        // request to the network.
        if (aHotListData == null || aHotListData.data == null || aHotListData.data.liveList == null) {
            ChinaHttpApi.getLiveAll(mContext, "50", new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Responses that arrive after clearResource has nulled the handler or adapter,
                    // or while the activity is finishing, are dropped without touching the
                    // spinner.
                    if (isRemoving() || getActivity() == null || getActivity().isFinishing() || mainHandler == null || hotrefresh == null || mHotAdapter == null) {
                        return;
                    }
                    final String result = responseInfo.result;
                    JSONObject errorCode = null;
                    try {
                        // A reply containing an "error" object is ignored, as is a reply that
                        // cannot be parsed.
                        errorCode = (new JSONObject(result)).optJSONObject("error");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (errorCode == null) {

                        LogUtil.i("Category", String.format("Hot Get Live All Result : %s ", result));
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because clearResource can run between the post and
                                // the run.
                                if (mHotAdapter == null) {
                                    return;
                                }
                                if (hotrefresh.isRefreshing()) {
                                    hotrefresh.setRefreshing(false);
                                }
                                Gson gson = new Gson();
                                final HotListData aHotListData = gson.fromJson(result, HotListData.class);
                                // The spinner is already stopped at this point; an unusable parse
                                // just leaves the list and cache unchanged.
                                if (aHotListData == null || aHotListData.data == null) {
                                    return;
                                }

                                ArrayList<UserInforData> liveList = aHotListData.data.liveList;
                                // The whole response is cached even when liveList is null; in that
                                // case the next initData finds no liveList and goes to the network
                                // again.
                                mHomeOtherDataSharePref.saveHotListData(aHotListData);
                                if (liveList != null) {
                                    // The adapter keeps the same list object, whose contents are
                                    // replaced with the new entries.
                                    if (mHotAdapter.liveList.size() != 0) {
                                        mHotAdapter.liveList.clear();
                                    }
                                    for (UserInforData mUserInforData : liveList) {
                                        mHotAdapter.liveList.add(mUserInforData);

                                    }
                                    mHotAdapter.notifyDataSetChanged();
                                    if (mHotAdapter.liveList.size() == 0) {
                                        nodata.setVisibility(View.VISIBLE);
                                    } else {
                                        nodata.setVisibility(View.GONE);
                                    }
                                }

                            }
                        });
                    } else {
                        // A reply with an error object only stops the spinner; the list stays as
                        // it was.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (hotrefresh != null && hotrefresh.isRefreshing()) {
                                    hotrefresh.setRefreshing(false);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtil.i("Category", String.format("Hot onFailure : %s", error.toString()));
                    if (isRemoving() || getActivity() == null || getActivity().isFinishing() || mainHandler == null || hotrefresh == null) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (hotrefresh != null && hotrefresh.isRefreshing()) {
                                hotrefresh.setRefreshing(false);
                            }
                        }
                    });
                }
            });
        } else {

            if (!isRemoving() && getActivity() != null && !getActivity().isFinishing()) {
                if (mHotAdapter != null && mHotAdapter.liveList != null && nodata != null) {
                    // The cached entries are added to whatever liveList already holds; on the call
                    // from onCreateView that list is new and empty.
                    ArrayList<UserInforData> aLiveList = aHotListData.data.liveList;
                    for (UserInforData mUserInforData : aLiveList) {
                        mHotAdapter.liveList.add(mUserInforData);

                    }
                    mHotAdapter.notifyDataSetChanged();
                    if (mHotAdapter.liveList.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                    } else {
                        nodata.setVisibility(View.GONE);
                    }
                }
            }
            LogUtil.i("Category", String.format("initData from HotListData"));
        }

    }

    /**
     * 进入页面的时候超过一分钟自动更新数据
     */
    private void autoUpdateData() {
        // The first call only stamps the time.
        if (dateNow == null) {

            dateNow = new Date();
        } else {

            Date dateTmp = new Date(new Date().getTime());

            // Reloads only if the current time is later than dateNow plus 60000 ms; for example, a
            // resume 59000 ms after the stamp does nothing, while one 61000 ms after it reloads.
            if (dateTmp.after(new Date(dateNow.getTime() + ONE_MINUTE_IN_MILLIS))) {

                // A hidden or finishing fragment is skipped and keeps its old stamp, so the next
                // qualifying resume checks again.
                if (getActivity() != null && !getActivity().isFinishing() &&
                        !isRemoving() && !isHidden()) {

                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (!isApiCalling) {
                                isApiCalling = true;
                                if (mHomeOtherDataSharePref == null) {
                                    mHomeOtherDataSharePref = new HomeOtherDataSharePref(getActivity());
                                }
                                mHomeOtherDataSharePref.clearHotListData();
                                initData();
                                // The stamp is reset only after a reload has been started.
                                dateNow = new Date();
                            }

                        }
                    });
                }
            }
        }

    }

    /**
     * 清理数据
     */
    private void clearResource() {
        // Nulling the handler and adapter makes pending network callbacks return early instead of
        // touching released views.
        mContext = null;
        mainHandler = null;
        if (mHotAdapter != null) {
            mHotAdapter.clearResource();
            mHotAdapter = null;
        }
        ReleaseViewHelper.releaseViewResource(mRecyclerView);
        ReleaseViewHelper.releaseViewResource(hotrefresh);
        ReleaseViewHelper.releaseViewResource(nodata);

    }

}
