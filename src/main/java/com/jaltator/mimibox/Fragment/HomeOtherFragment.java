/*
 * Shows a scrolling list of hosts for one host type ID, filled from a copy cached in
 * HomeOtherDataSharePref or from GetHomePageDataUtil. onResume loads the cache or starts a page-0
 * request when the adapter list is empty, and it refreshes on its own once more than three minutes
 * have passed since the last stamp; pull-to-refresh also requests page 0. Every request's result
 * arrives in onGetHomePageOtherCompleted, which caches it, reorders it through getDataList and
 * posts the list, empty-image and spinner updates to the main handler. apiPage and isApiCalling
 * are shared across these paths, and apiPage is stepped back when a page comes back null or empty.
 * Item taps enter a room through JoinChatUtil, with a lockout against repeated taps.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltator.mimibox.Adapter.HomeOtherRecyclerAdapter;
import com.jaltator.mimibox.Data.HomePageOtherData;
import com.jaltator.mimibox.Data.UserInforData;
import com.jaltator.mimibox.SharePrefence.HomeOtherDataSharePref;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.GetHomePageDataUtil;
import com.jaltator.mimibox.Util.JoinChatUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.OnRcvScrollListener;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.GeneralSwipeRefreshLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Date;

import tv.fenlera.giraffe.R;

public class HomeOtherFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        HomeOtherRecyclerAdapter.HomeOtherFragmentItemClick, GetHomePageDataUtil.OnTaskOtherDataCompleted {

    /**
     * Argument key under which newInstance stores the type ID that onCreateView reads back.
     */
    private static final String TYPE_ID = "typeId";
    /**
     * Multiplied by UPDATE_MIN to give the auto-refresh interval: 3 × 60000 = 180000 ms.
     */
    private final long ONE_MINUTE_IN_MILLIS = 60000;
    private final int UPDATE_MIN = 3;
    private String TAG = "HomeOtherFragment";

    private Context mContext;
    private Handler mainHandler;
    private ServerData_Pref mServerData_Pref;
    /**
     * Sent with every request and used as the cache key; it stays 0 when the fragment has no
     * arguments.
     */
    private int typeId = 0;
    private HomeOtherDataSharePref mHomeOtherDataSharePref;

    private GeneralSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView contentRecyclerView;
    private HomeOtherRecyclerAdapter homeRecyclerAdapter;
    private ImageView noDataImg;

    /**
     * Page index sent with each request; page 0 replaces the list contents and higher pages append
     * to them.
     */
    private int apiPage = 0;
    /**
     * Set true before a request starts and false when onGetHomePageOtherCompleted runs; onResume
     * and autoUpdateData start a request only while it is false.
     */
    private boolean isApiCalling = false;
    /**
     * Time of the last auto-refresh stamp; it is null until the first onResume.
     */
    private Date dateNow;
    /**
     * Cleared on a tap and restored from the room-entry callback, so only one room entry runs at a
     * time.
     */
    private boolean isAllItemClickable = true;

    public static HomeOtherFragment newInstance(int typeId) {
        HomeOtherFragment f = new HomeOtherFragment();
        Bundle b = new Bundle();
        b.putInt(TYPE_ID, typeId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // clearResource nulls mContext and mainHandler in onDestroyView, so later callbacks take
        // their null-guarded paths.
        mContext = getActivity();
        mainHandler = new Handler(mContext.getMainLooper());

        mServerData_Pref = new ServerData_Pref(mContext);
        mHomeOtherDataSharePref = new HomeOtherDataSharePref(mContext);
        if (getArguments() != null) {
            typeId = getArguments().getInt(TYPE_ID);
        }
        View rootView = inflater.inflate(R.layout.home_other_fragment_layout, container, false);
        noDataImg = (ImageView) rootView.findViewById(R.id.other_no_data_img);
        // The adapter starts empty; onResume uses that emptiness to decide whether data must be
        // loaded.
        homeRecyclerAdapter = new HomeOtherRecyclerAdapter(mContext, new ArrayList<UserInforData>(), this);
        contentRecyclerView = (RecyclerView) rootView.findViewById(R.id.other_content_recyclerview);
        contentRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        contentRecyclerView.setAdapter(homeRecyclerAdapter);
        mSwipeRefreshLayout = (GeneralSwipeRefreshLayout) rootView.findViewById(R.id.home_other_swiperefreshlayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setMyScrollableView(contentRecyclerView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mContext may have been nulled by clearResource, so it falls back to the current
        // activity.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mContext != null) {
            TCAgent.onPageStart(mContext, TAG);

            if (mServerData_Pref == null || null == mServerData_Pref) {
                mServerData_Pref = new ServerData_Pref(mContext);
            }
            if (mHomeOtherDataSharePref == null || null == mHomeOtherDataSharePref) {
                mHomeOtherDataSharePref = new HomeOtherDataSharePref(mContext);
            }
            /***初始化数据**/
            if (homeRecyclerAdapter != null && homeRecyclerAdapter.userInforDataList != null &&
                    homeRecyclerAdapter.userInforDataList.size() == 0) {
                // Loading happens only while the list is empty, so a page that already shows data
                // keeps it. A cached response is used before any network request.
                HomePageOtherData tempData = mHomeOtherDataSharePref.getOtherHomeData(typeId);
                if (tempData == null) {
                    // With nothing cached, a first-page request is started.
                    apiPage = 0;
                    if (!isApiCalling) {
                        isApiCalling = true;
                        GetHomePageDataUtil.getHomePageOtherData(mContext, apiPage, typeId, this);
                    }
                } else {
                    final ArrayList<UserInforData> dataList = getDataList(tempData);
                    // getDataList returns an empty list only when the cached response has no
                    // liveList entries. In that case nothing is added and noDataImg is shown
                    // below.
                    if (dataList.size() != 0) {
                        for (UserInforData data : dataList) {
                            homeRecyclerAdapter.userInforDataList.add(data);
                        }
                        homeRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            }
            noDataImg.setVisibility(homeRecyclerAdapter.userInforDataList.size() == 0 ? View.VISIBLE : View.GONE);
            LogUtil.i("NODATA", String.format("@ noDataImg is visible  : %b",
                    noDataImg.getVisibility() == View.VISIBLE));
        }

        // Runs even when mContext is null, because autoUpdateData makes its own activity checks.
        autoUpdateData();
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
    public void onDestroyView() {
        super.onDestroyView();
        clearResource();
    }

    @Override
    public void onRefresh() {
        if (mContext != null) {
            apiPage = 0;
            isApiCalling = true;
            GetHomePageDataUtil.getHomePageOtherData(mContext, apiPage, typeId, this);
        }
    }

    @Override
    public void onGetHomePageOtherCompleted(final HomePageOtherData aHomePageOtherData) {
        // Cleared before the lifecycle checks, so later requests can start even if this result's
        // UI work is skipped.
        isApiCalling = false;
        // The result can arrive after the view is destroyed or the activity is finishing; these
        // checks skip all UI work then.
        if (!isRemoving() && getActivity() != null && !getActivity().isFinishing() &&
                mainHandler != null && homeRecyclerAdapter != null && mSwipeRefreshLayout != null &&
                noDataImg != null) {
            if (aHomePageOtherData == null) {
                // A failed request steps apiPage back so the next bottom load asks for the same
                // page again. For example, page 2 fails, apiPage becomes 1, and the next onBottom
                // raises it back to 2. The value never goes below 0.
                if (apiPage <= 0) {
                    apiPage = 0;
                } else {
                    apiPage--;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            } else {
                if (mHomeOtherDataSharePref != null) {
                    // Every non-null response is stored under typeId, whatever its page, so the
                    // cache that onResume reads holds the latest response.
                    mHomeOtherDataSharePref.saveHomeDataMap(typeId, aHomePageOtherData);
                }
                final ArrayList<UserInforData> dataList = getDataList(aHomePageOtherData);

                // An empty result from getDataList means the response had no liveList entries, so
                // the page is stepped back just as for a failed request.
                if (dataList.size() == 0) {
                    if (apiPage <= 0) {
                        apiPage = 0;
                    } else {
                        apiPage--;
                    }
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // apiPage is read when the Runnable runs, not when it is posted. Page
                            // 0 clears the list before the new entries are appended.
                            if (apiPage == 0 && homeRecyclerAdapter != null &&
                                    homeRecyclerAdapter.userInforDataList != null) {
                                homeRecyclerAdapter.userInforDataList.clear();
                            }
                            if (homeRecyclerAdapter != null && homeRecyclerAdapter.userInforDataList != null) {
                                for (UserInforData data : dataList) {
                                    homeRecyclerAdapter.userInforDataList.add(data);
                                }
                            }
                            if (homeRecyclerAdapter != null) {
                                homeRecyclerAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                // The handler runs posts in order, so this runs after the list update above and
                // sees the new size.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (noDataImg != null && homeRecyclerAdapter != null && homeRecyclerAdapter.userInforDataList != null) {
                            noDataImg.setVisibility(homeRecyclerAdapter.userInforDataList.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });

                // The spinner is stopped for both empty and non-empty responses.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRecyclerItemClick(UserInforData aUserInforData) {
        String hostId = aUserInforData.userId;
        // Taps are ignored when there is no host ID, after the view is destroyed, or while another
        // room entry is in progress.
        if (hostId == null || hostId.length() == 0 || null == mainHandler || !isAllItemClickable)
            return;

        isAllItemClickable = false;
        // Live rooms (isLive == 1) use liveUrl; all others use the recorded videoURL.
        String videoURL = aUserInforData.isLive == 1 ? aUserInforData.liveUrl : aUserInforData.videoURL;
        String title = aUserInforData.roomTitle;
        String vjPic = aUserInforData.userPic;

        JoinChatUtil mJoinChatUtil = new JoinChatUtil(getActivity(), mainHandler, false, false);
        mJoinChatUtil.enterRoomFlow(hostId, title, vjPic, videoURL, 0, "", new JoinChatUtil.AnchorApiCallBack() {
            @Override
            public void callServerCallBack() {
                Activity mActivity = getActivity();
                if (null != mainHandler && null != mActivity && !mActivity.isFinishing()) {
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

    /**
     * 若有直播，則顯示（直播未結束）；接著顯示已結束
     *
     * @param aHomePageOtherData
     */
    private ArrayList<UserInforData> getDataList(HomePageOtherData aHomePageOtherData) {
        // Entries with isLive == 1 come first, then all others, in their original order within
        // each group. For example, [A live, B not, C live] becomes [A, C, divider, B].
        ArrayList<UserInforData> allList;
        if (aHomePageOtherData == null || aHomePageOtherData.liveList == null || aHomePageOtherData.liveList.size() == 0) {
            allList = new ArrayList<>();
            return allList;
        }
        ArrayList<UserInforData> allUserList = aHomePageOtherData.liveList;
        ArrayList<UserInforData> liveList = new ArrayList<>();
        ArrayList<UserInforData> rePlayList = new ArrayList<>();
        allList = new ArrayList<>();
        for (UserInforData tempData : allUserList) {
            if (tempData.isLive == 1) {
                liveList.add(tempData);
            } else {
                rePlayList.add(tempData);
            }
        }
        allList.addAll(liveList);
        // A default UserInforData is inserted between the groups even when either group is empty,
        // so a non-empty input always yields at least two entries.
        UserInforData dividerData = new UserInforData();
        allList.add(dividerData);
        allList.addAll(rePlayList);
        return allList;
    }

    /**
     * The first call only records the time. Later calls refresh once the current time is after the
     * stamp plus 180000 ms; for example, a resume 181000 ms after the stamp triggers a page-0
     * request.
     */
    private void autoUpdateData() {
        if (dateNow == null) {
            dateNow = new Date();
        } else {
            Date oldDate = new Date(dateNow.getTime() + ONE_MINUTE_IN_MILLIS * UPDATE_MIN);
            Date currentDate = new Date(new Date().getTime());

            if (currentDate.after(oldDate) &&
                    getActivity() != null && !getActivity().isFinishing() &&
                    !isRemoving() && !isHidden() && null != mainHandler) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isApiCalling) {
                            isApiCalling = true;
                            apiPage = 0;
                            GetHomePageDataUtil.getHomePageOtherData(getActivity(), apiPage, typeId, HomeOtherFragment.this);
                            // The stamp moves only when a request actually starts, so a refresh
                            // skipped because a request was in flight is tried again on the next
                            // resume.
                            dateNow = new Date();
                        }
                    }
                });

            }
        }
    }

    /**
     * Pull-to-refresh is enabled only while the list is scrolled to the top. Reaching the bottom
     * requests the next page.
     */
    private void setRecyclerViewScrollListener() {
        contentRecyclerView.addOnScrollListener(new OnRcvScrollListener(new OnRcvScrollListener.DetectListener() {
            @Override
            public void onOther() {
                mSwipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onTop() {
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onBottom() {
                mSwipeRefreshLayout.setEnabled(false);
                if (!isApiCalling) {
                    // apiPage is raised before the request; onGetHomePageOtherCompleted lowers it
                    // again if that page comes back null or empty.
                    apiPage++;
                    GetHomePageDataUtil.getHomePageOtherData(mContext, apiPage, typeId, HomeOtherFragment.this);
                    isApiCalling = true;
                }
            }
        }));
    }

    /**
     * Nulls the context, handler and adapter so that callbacks arriving after the view is gone
     * fail the null checks and do nothing, and releases the two views through ReleaseViewHelper.
     */
    private void clearResource() {
        TAG = null;
        mContext = null;
        mainHandler = null;
        mServerData_Pref = null;
        if (homeRecyclerAdapter != null) {
            homeRecyclerAdapter.clearResource();
            homeRecyclerAdapter = null;
        }
        dateNow = null;

        ReleaseViewHelper.releaseViewResource(mSwipeRefreshLayout);
        ReleaseViewHelper.releaseViewResource(contentRecyclerView);
    }
}
