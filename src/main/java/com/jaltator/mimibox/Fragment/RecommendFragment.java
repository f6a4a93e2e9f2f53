/*
 * Shows the recommend screen: a banner pager of ads, a horizontal row of hosts and one grid of
 * live rooms per host type, all built from a RecommendPageData. That data starts as the copy kept
 * in ServerData_Pref and is replaced by each successful server fetch. onCreateView builds a
 * RecommendLayout, then onActivityCreated pulls its child views out and binds adapters, so
 * findView must run before the init methods. Fetches start from pull-to-refresh or, on resume or
 * when shown, from autoUpdateRecommendData at most once per five minutes; results are parsed on
 * the main thread, saved back to preferences and pushed into the grids and host row. Ad, host and
 * room clicks share one isAllItemClickable flag, and a Timer advances the banner every five
 * seconds while the fragment is resumed.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evlavan.views.FreeTextButton;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Activity.ProgramActivity;
import com.jaltator.mimibox.Activity.ShowAdActivity;
import com.jaltator.mimibox.Adapter.RecommendAdAdapter;
import com.jaltator.mimibox.Adapter.RecommendCategoryAdapter;
import com.jaltator.mimibox.Adapter.RecommendMasterAdapter;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.DoyenData;
import com.jaltator.mimibox.Data.RecommendAdData;
import com.jaltator.mimibox.Data.RecommendLiveListData;
import com.jaltator.mimibox.Data.RecommendPageData;
import com.jaltator.mimibox.Data.ViewData;
import com.jaltator.mimibox.Data.VjTypeListData;
import com.jaltator.mimibox.Layout.RecommendAdView;
import com.jaltator.mimibox.Layout.RecommendLayout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.CustomGrideLayoutManager;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.JoinChatUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.View.DotView;
import com.jaltator.mimibox.View.GeneralSwipeRefreshLayout;
import com.jaltator.mimibox.View.MoreView;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class RecommendFragment extends MenuBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
    RecommendAdAdapter.AdClickListener, RecommendMasterAdapter.MasterHeadClick,
    RecommendCategoryAdapter.VjPhotoClick {

    /**
     * Public tag string, taken from the class's simple name.
     */
    public static String FRAGMENT_TAG = RecommendFragment.class.getSimpleName();
    /**
     * Page name passed to TCAgent.onPageStart and onPageEnd, so the two calls pair up under the
     * same name.
     */
    private final String TAG = "RecommendFragment";
    private Context mContext;
    /**
     * Bound to the main looper in onAttach; network results and click resets are posted through it
     * so views are touched on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Created lazily by startPageAutoScroll and set back to null by stopPageAutoScroll, so each
     * resume gets a fresh Timer after the previous one was cancelled.
     */
    private Timer timer;
    private CustomProgressDialogUtil mCustomProgressDialogUtil;
    private ServerData_Pref mServerData_Pref;
    private ArrayList<View> adViewList;
    private GeneralSwipeRefreshLayout mSwipeRefreshLayout;
    private DotView mDotView;
    private ViewPager bannerViewPager;
    private RecyclerView masterRecyclerView;
    private RecommendAdAdapter mRecommendAdAdapter;
    private RecommendMasterAdapter mRecommendMasterAdapter;
    private RecommendLayout mRecommendLayout;
    private ScrollView mScrollView;
    /**
     * The data every section renders; read from preferences when null and replaced wholesale by
     * parseRecommendPageData after a fetch.
     */
    private RecommendPageData mRecommendPageData;
    /**
     * Time the last automatic fetch started, or the first check time; manual refreshes do not move
     * it.
     */
    private Date dateNow;
    private RemindTask remindTask;
    private final long ONE_MINUTE_IN_MILLIS = 60000;
    private AppData appData;
    public ArrayList<FreeTextButton> recommendMoreBtnList = new ArrayList<>();
    /**
     * Index of the next banner page RemindTask will show; wraps to 0 once it reaches the ad count.
     */
    private int adCurrentPage = 0;
    /**
     * Replaced in findView by the layout's own list, so the grids handled here are the ones
     * RecommendLayout created.
     */
    private ArrayList<RecyclerView> recyclerViewsList = new ArrayList<RecyclerView>();

    /**
     * True while an automatic fetch is pending; read and written only inside runnables on the main
     * handler.
     */
    private boolean isAutoUpdate = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            autoUpdateRecommendData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() is already set during onAttach, so mContext is the hosting activity;
        // RemindTask later casts it to Activity.
        mContext = getActivity();
        mainHandler = new Handler(mContext.getMainLooper());
        // The preferences helper is created once and kept across later attaches.
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(mContext);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // Without a context no view is built and null is returned.
        if (null != mContext) {
            rootView = inflater.inflate(R.layout.recommend_fragment_layout, container, false);
            mSwipeRefreshLayout = (GeneralSwipeRefreshLayout) rootView.findViewById(R.id.recommend_fragment_swiperefreshlayout);
            mSwipeRefreshLayout.setOnRefreshListener(this);

            //init Data
            if (mRecommendPageData == null) {
                // Cached data from a previous fetch is used first so the layout can be filled
                // before any network call.
                mRecommendPageData = mServerData_Pref.getRecommendPageData();
            }
            // RecommendLayout builds its sections from the data passed here, so mRecommendPageData
            // must be set before this line.
            mRecommendLayout = new RecommendLayout(mContext, mRecommendPageData);
            mSwipeRefreshLayout.addView(mRecommendLayout);
            mScrollView = mRecommendLayout.mScrollView;
            mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The swipe layout is told which view scrolls, so it can tell a scroll inside the
            // ScrollView from a pull-to-refresh gesture.
            mSwipeRefreshLayout.setMyScrollableView(mScrollView);
        }
        return rootView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView copies references out of mRecommendLayout; the three init calls after it depend
        // on those fields.
        findView();
        initAdView();
        initMasterView();
        initRecommendCategoryView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The context is re-read here in case onAttach ran before the activity was available.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mContext != null) {
            // Starts page tracking for this screen; onPause ends it with the same TAG.
            TCAgent.onPageStart(mContext, TAG);
            if (mCustomProgressDialogUtil == null) {
                mCustomProgressDialogUtil = new CustomProgressDialogUtil(mContext);
            }
            if (mServerData_Pref == null) {
                mServerData_Pref = new ServerData_Pref(mContext);
            }

            if (mRecommendPageData == null) {
                mRecommendPageData = mServerData_Pref.getRecommendPageData();
            }

            // The banner only auto-scrolls when ads exist; onPause cancels the timer, and the next
            // resume schedules a new one.
            if (mRecommendPageData.adList != null)
                startPageAutoScroll(5);

            // App-wide data is reloaded from preferences on every resume.
            appData = mServerData_Pref.getAppData();
        }

        // Runs on every resume, even when no context was found, but it only fetches when the
        // five-minute window has passed.
        autoUpdateRecommendData();
    }

    /**
     * The first call only stamps dateNow. Later calls post a fetch when more than five minutes
     * have passed since that stamp and the fragment is attached, not finishing, not being removed
     * and visible. For example, with a stamp at time t, a call at t+4 min does nothing and a call
     * at t+6 min fetches and moves the stamp to t+6 min.
     */
    private void autoUpdateRecommendData() {
        if (dateNow == null) {
            dateNow = new Date();
        } else {
            Date newDate = new Date(new Date().getTime());
            // 5 * 60000 ms = 300000 ms, so the window is exactly five minutes.
            Date datePlusFiveMinute = new Date(dateNow.getTime() + 5 * ONE_MINUTE_IN_MILLIS);
            // after() is strict, so a call exactly five minutes later does not fetch.
            if (newDate.after(datePlusFiveMinute)) {
                if (getActivity() != null && !getActivity().isFinishing()
                    && !isRemoving() && !isHidden()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // isAutoUpdate stops a second automatic fetch while one is in flight.
                            // It is cleared after a successful parse or an error response, so a
                            // failed request leaves automatic refresh off until a later response
                            // from a manual refresh.
                            if (!isAutoUpdate) {
                                isAutoUpdate = true;
                                getRecommendData();
                                // The stamp moves when the request starts, not when it succeeds.
                                dateNow = new Date();
                                LogUtil.i("@@@@@@", " autoUpdateRecommendData ");
                            }
                        }
                    });
                }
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
        // The banner timer stops whenever the fragment is paused, so RemindTask never runs against
        // a paused screen.
        stopPageAutoScroll();
    }

    private void findView() {
        bannerViewPager = mRecommendLayout.bannerViewPager;
        masterRecyclerView = mRecommendLayout.masterRecyclerView;
        recyclerViewsList = mRecommendLayout.mRecommendSubView.recyclerViewsList;
        // The "more" buttons come from the layout, replacing the empty list the field started
        // with.
        recommendMoreBtnList = mRecommendLayout.mRecommendSubView.recommendMoreBtnList;
        // The dot indicator is passed to the ad adapter so it can follow the banner page.
        mDotView = mRecommendLayout.dotView;
    }

    private void initAdView() {
        if (mRecommendPageData != null) {

            // One RecommendAdView is built per ad, in list order, so banner page i shows
            // adList.get(i) and viewClick(i) can look up the same entry.
            adViewList = new ArrayList<View>();
            ArrayList<RecommendAdData> tempAdList = mRecommendPageData.adList;
            if (tempAdList != null) {
                for (int i = 0; i < tempAdList.size(); i++) {
                    RecommendAdData data = tempAdList.get(i);
                    adViewList.add(new RecommendAdView(mContext, data));
                }

                // The adapter is created once; later calls only set the existing adapter on the
                // pager again.
                if (mRecommendAdAdapter == null) {
                    mRecommendAdAdapter = new RecommendAdAdapter(mContext, bannerViewPager, adViewList, mDotView, this);
                }
                bannerViewPager.setAdapter(mRecommendAdAdapter);
            }
        }
    }


    @Override
    public void viewClick(int index) {
        // 1: join the host's room, 2: show the ad detail dialog
        RecommendAdData data = mRecommendPageData.adList.get(index);

        switch (data.banner_ads_type_id) {
            case 1:
                // For this ad type, the host id travels in the content_pic field.
                final String hostId = data.content_pic;
                // Empty ids and "0" mean no host, so nothing happens for them.
                if (hostId != null && hostId.length() != 0 && !hostId.equalsIgnoreCase("0")) {
                    if (isAllItemClickable) {
                        isAllItemClickable = false;
                        // A live host plays liveUrl; anything other than isLive == 1 plays the
                        // recorded videoURL.
                        String playUrl = data.isLive == 1 ? data.liveUrl : data.videoURL;

                        // Banner entries carry no room title, picture, type or password, so blanks
                        // and a room type of 0 are passed.
                        new JoinChatUtil(getActivity(), mainHandler, false, false).enterRoomFlow(hostId,
                            "",
                            "",
                            playUrl,
                            0,
                            "",
                            new JoinChatUtil.AnchorApiCallBack() {
                                @Override
                                public void callServerCallBack() {
                                    Activity activity = getActivity();
                                    // Clicks are re-enabled 2 s after the room flow reports back;
                                    // if the activity is gone, the flag is reset at once instead.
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
                }
                break;
            case 2:
                FragmentTransaction ft = getFragmentManager()
                    .beginTransaction();
                // The ad's index is handed to the dialog so it can find the same entry.
                AdDetailView.newInstance(index).show(ft, "addialog");
                break;
            default:
                break;
        }
    }

    private void initMasterView() {
        if (mRecommendPageData != null) {
            // A new layout manager is built each time but is only attached on the first call;
            // later calls keep the one already set.
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
            if (mRecommendMasterAdapter == null) {
                mRecommendMasterAdapter = new RecommendMasterAdapter(mContext, mRecommendPageData.doyen, this);
                masterRecyclerView.setLayoutManager(mLinearLayoutManager);
                // Hosts scroll horizontally in a single row.
                mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                masterRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                masterRecyclerView.setAdapter(mRecommendMasterAdapter);

            } else {
                // The master adapter holds the doyen list it was given. After a refresh,
                // mRecommendPageData.doyen is a new list, so a new adapter is set for it.
                mRecommendMasterAdapter = new RecommendMasterAdapter(mContext, mRecommendPageData.doyen, this);
                masterRecyclerView.setAdapter(mRecommendMasterAdapter);
            }
        }
    }

    @Override
    public void masterHeadClick(DoyenData data) {
        // Ids that are empty or "0" are ignored, matching the banner check.
        final String hostId = data.userId;
        if (hostId != null && hostId.length() != 0 && !hostId.equalsIgnoreCase("0")) {
            if (isAllItemClickable) {
                // The shared flag blocks every other ad, host and room click until the callback
                // below re-enables it.
                isAllItemClickable = false;
                String playUrl = data.isLive == 1 ? data.liveUrl : data.videoURL;
                // Host entries pass their own room title, picture, room type and password on to
                // the room flow.
                new JoinChatUtil(getActivity(), mainHandler, false, false).enterRoomFlow(hostId,
                    data.roomTitle,
                    data.userPic,
                    playUrl,
                    data.getRoomTypeId(),
                    data.roomPassword,
                    new JoinChatUtil.AnchorApiCallBack() {
                        @Override
                        public void callServerCallBack() {
                            Activity activity = getActivity();
                            // Clicks are re-enabled 2 s after the callback when the activity is
                            // still running.
                            if (mainHandler != null && activity != null && !activity.isFinishing()) {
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

    private void initRecommendCategoryView() {

        // Each grid's tag holds a host type id, which selects that grid's rooms from liveList; the
        // cast assumes the tag is an Integer.
        for (int i = 0; i < recyclerViewsList.size(); i++) {
            final int tag = (Integer) recyclerViewsList.get(i).getTag();

            // Two columns per row; SpacesItemDecoration below assumes this, using even and odd
            // positions for the left and right columns.
            CustomGrideLayoutManager mGridLayoutManager = new CustomGrideLayoutManager(mContext, 2);
            recyclerViewsList.get(i).setLayoutManager(mGridLayoutManager);
            recyclerViewsList.get(i)
                .setAdapter(new RecommendCategoryAdapter(mContext
                    , getRecommendCategoryData(tag)
                    , this));

            recyclerViewsList.get(i)
                .addItemDecoration(new SpacesItemDecoration(mContext.getResources()
                    .getDimensionPixelSize(R.dimen.padding_60)));


            recyclerViewsList.get(i).setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerViewsList.get(i).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Glide image loads pause while a fling settles and resume when scrolling
                    // stops; a drag leaves requests as they are.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            Glide.with(RecommendFragment.this).resumeRequests();
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            Glide.with(RecommendFragment.this).pauseRequests();
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }

        // Each "more" button opens a MoreView dialog chosen by the button's tag.
        for (int i = 0; i < recommendMoreBtnList.size(); i++) {
            recommendMoreBtnList.get(i).setOnClickListener(new RecommendCilckListener());
        }

    }

    /**
     * Shared by viewClick, masterHeadClick and vjPhotoClick: set false when a room entry starts
     * and set true again from the room flow's callback.
     */
    private boolean isAllItemClickable = true;

    @Override
    public void vjPhotoClick(ViewData data, int i) {

        if (data != null) {

            // Reads data.userId without a null check, unlike the banner and host paths.
            if (data.userId.length() != 0 && !data.userId.equalsIgnoreCase("0")) {
                if (isAllItemClickable) {
                    isAllItemClickable = false;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uId", data.userId.toString());
                    map.put("uName", data.getUserAlias());
                    // sort records the tapped position i as a string.
                    map.put("sort", "" + i);
                    // A room with isLive == 1 plays liveUrl; any other value plays videoURL.
                    String playUrl = data.isLive == 1 ? data.liveUrl : data.videoURL;
                    new JoinChatUtil(getActivity(), mainHandler, false, false).enterRoomFlow(data.userId,
                        data.roomTitle,
                        data.userPic,
                        playUrl,
                        data.roomTypeId,
                        data.getRoomPassword(),
                        new JoinChatUtil.AnchorApiCallBack() {
                            @Override
                            public void callServerCallBack() {
                                Activity activity = getActivity();
                                if (mainHandler != null && activity != null && !activity.isFinishing()) {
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

    /**
     * Scans the whole liveList and keeps the view list of the last entry whose type id equals tag.
     * It returns an empty list when liveList is null or no entry matches. The returned list is the
     * one inside the data, so adapters share it.
     */
    private ArrayList<ViewData> getRecommendCategoryData(int tag) {
        ArrayList<ViewData> tempList = new ArrayList();
        for (int i = 0; mRecommendPageData.liveList != null && i < mRecommendPageData.liveList.size(); i++) {
            if (mRecommendPageData.liveList.get(i).getVjTypeId() == tag) {
                tempList = mRecommendPageData.liveList.get(i).getView();
            }
        }
        return tempList;
    }

    @Override
    public void onRefresh() {
        // The fetch starts from the main thread. The swipe spinner is cleared in the success,
        // error and failure paths.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                getRecommendData();
                LogManagers.d("onRefresh onRefresh");
            }
        });
    }


    /**
     * limitTime is in seconds; a value of 5 gives a period of 5000 ms, with the first run at once.
     */
    private void startPageAutoScroll(int limitTime) {
        if (timer == null)
            timer = new Timer();
        // A new TimerTask is made for each schedule, since a task cannot be scheduled twice.
        remindTask = new RemindTask();
        timer.scheduleAtFixedRate(remindTask, 0, limitTime * 1000);
    }

    private void stopPageAutoScroll() {
        if (timer != null) {
            // cancel() also drops the scheduled RemindTask; the field is cleared so the next start
            // builds a new Timer.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's own thread and moves the pager change onto the UI thread, since views
     * may only change there.
     */
    class RemindTask extends TimerTask {
        @Override
        public void run() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Wraps the index so the banner cycles; with 3 ads the pages shown are 0, 1,
                    // 2, 0 and so on.
                    if (adCurrentPage >= adViewList.size()) {
                        adCurrentPage = 0;
                    }
                    bannerViewPager.setCurrentItem(adCurrentPage, true);
                    // The index moves forward after each shown page, so it always points at the
                    // next page to show.
                    adCurrentPage++;
                }
            });
        }
    }


    /**
     * Opens ShowAdActivity with the chosen display type and the ad index under the keys adShowType
     * and dataIndex.
     */
    public void goToShowAdActivity(String selectType, int adDataindex) {
        Intent intent = new Intent(mContext, ShowAdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("adShowType", selectType);
        bundle.putInt("dataIndex", adDataindex);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void goToProgramActivity() {
        Intent intent = new Intent(mContext, ProgramActivity.class);
        startActivity(intent);
    }

    class RecommendCilckListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Every tag takes the default branch, so each button opens MoreView with its own tag;
            // the cast needs an Integer tag.
            switch ((int) view.getTag()) {
                default:
                    FragmentTransaction ft = getFragmentManager()
                        .beginTransaction();
                    MoreView.newInstance((int) view.getTag()).show(ft, "dialog");
                    break;

            }


        }
    }

    private void getRecommendData() {
        // Shared by manual refresh and automatic update; the callbacks post UI work to the main
        // handler before touching views or fields.
        ChinaHttpApi.getRecommend(mContext, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject error = jsonObject.optJSONObject("error");
                    // A response with an error object keeps the current data and only stops the
                    // spinner and clears the auto-update flag.
                    if (error != null) {
                        LogManagers.d(String.format("RecommendErr:%s", result));
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mSwipeRefreshLayout.isRefreshing()) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                                isAutoUpdate = false;
                            }
                        });
                    } else {
                        LogManagers.d(String.format("getRecommand response:%s ", result));
                        // The raw response is written to a file before parsing.
                        saveLog(result);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Parsing runs on the main thread; the parsed object replaces the
                                // old data, including any lists it leaves null.
                                mRecommendPageData = parseRecommendPageData(result);
                                // Data update finish save it
                                mServerData_Pref.saveRecommedData(mRecommendPageData);
                                if (mSwipeRefreshLayout.isRefreshing()) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                                for (int i = 0; i < recyclerViewsList.size(); i++) {
                                    final int tag = (Integer) recyclerViewsList.get(i).getTag();
                                    getRecommendCategoryData(tag);
                                    if (recyclerViewsList.get(i).getAdapter() != null) {
                                        ((RecommendCategoryAdapter) recyclerViewsList.get(i).getAdapter()).viewList = getRecommendCategoryData(tag);
                                        recyclerViewsList.get(i).getAdapter().notifyDataSetChanged();
                                    }
                                }
                                // The host row gets a new adapter for the new doyen list.
                                initMasterView();
                                isAutoUpdate = false;
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                LogManagers.d(String.format("onRefresh onErrorResponse error:%s ", s));
                // A failed request stops the spinner but leaves isAutoUpdate as it was.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Writes the whole response to /Logmore.txt, overwriting earlier content; any exception while
     * writing is ignored, so it never affects response handling.
     */
    private void saveLog(String log) {

        try {
            File myFile = new File("/Logmore.txt");
            myFile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(myFile);
            OutputStreamWriter myOutWriter =
                new OutputStreamWriter(fOut);
            myOutWriter.append(log.toString());

            myOutWriter.close();

            fOut.close();
        } catch (Exception e) {
        }

    }

    /**
     * Reads the response twice: Gson builds a map of top-level objects to pull typed lists from,
     * and org.json checks whether a "data" object exists. When it does, each of the four lists
     * comes from the matching key, and a missing key gives a null list. Without "data", the new
     * RecommendPageData is returned as its constructor left it.
     */
    private RecommendPageData parseRecommendPageData(String result) {

        RecommendPageData data = new RecommendPageData();
        Gson gson = new Gson();
        Map<String, JsonObject> allData =
            gson.fromJson(result.toString(), new TypeToken<HashMap<String, JsonObject>>() {
            }.getType());
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonData = jsonObject.optJSONObject("data");
            if (jsonData != null) {
                data.adList = gson.fromJson(allData.get("data")
                    .get("adList"), new TypeToken<ArrayList<RecommendAdData>>() {
                }.getType());

                data.doyen = gson.fromJson(allData.get("data")
                    .get("doyen"), new TypeToken<ArrayList<DoyenData>>() {
                }.getType());

                data.liveList = gson.fromJson(allData.get("data")
                    .get("liveList"), new TypeToken<ArrayList<RecommendLiveListData>>() {
                }.getType());

                data.vjTypeList = gson.fromJson(allData.get("data")
                    .get("vjTypeList"), new TypeToken<ArrayList<VjTypeListData>>() {
                }.getType());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Spacing for the two-column room grids, derived from one pixel size: a twentieth for the gaps
     * between cells and a tenth for the outer edges.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            // first row gets no top spacing
            if (parent.getChildPosition(view) == 0
                || parent.getChildPosition(view) == 1) {

            } else
                outRect.top = space / 20;

            // For example, a space of 60 px gives 3 px below every cell.
            outRect.bottom = space / 20;

            // Even positions are the left column and odd ones the right. With a space of 60 px, a
            // left cell gets 6 px on its outer left and 3 px on its right, and a right cell gets
            // the mirror, so the inner gap is 6 px.
            if (parent.getChildPosition(view) % 2 == 0) {
                outRect.right = space / 20;
                outRect.left = space / 10;
            } else if (parent.getChildPosition(view) % 2 == 1) {
                outRect.left = space / 20;
                outRect.right = space / 10;
            }

        }
    }


    private long exitTime = 0;


}
