/*
 * Runs the first home tab: it shows cached home-page data at once, then refreshes it from the
 * server on pull-to-refresh or on resume once the data is more than three minutes old. The home
 * data feeds two views: active ads fill a banner pager that a Timer pages every five seconds, and
 * room entries fill a recycler list with live rooms first, then a divider entry, then replays.
 * Clicking a banner or a room opens the room through JoinChatUtil, with a shared flag that blocks
 * further clicks until the join call returns. A pulsing prize icon opens a lottery dialog when the
 * stored gift data allows it. onDestroyView cancels the timer and drops handler, data and adapter
 * references, and the timer task and delayed callbacks check for those nulls.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.jaltator.mimibox.Adapter.HomeRecyclerAdapter;
import com.jaltator.mimibox.Adapter.RecommendAdAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.HomePageFirstData;
import com.jaltator.mimibox.Data.RecommendAdData;
import com.jaltator.mimibox.Data.SignBoardData;
import com.jaltator.mimibox.Data.UserInforData;
import com.jaltator.mimibox.Layout.RecommendAdView;
import com.jaltator.mimibox.SharePrefence.GiftDataPreference;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.CustomGrideLayoutManager;
import com.jaltator.mimibox.Util.GetHomePageDataUtil;
import com.jaltator.mimibox.Util.JoinChatUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.Lottery_Dialog;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.DotView;
import com.jaltator.mimibox.View.FontCorsivaTextView;
import com.jaltator.mimibox.View.GeneralSwipeRefreshLayout;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import tv.fenlera.giraffe.R;

public class HomeFirstFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        RecommendAdAdapter.AdClickListener, HomeRecyclerAdapter.HomeItemClick, GetHomePageDataUtil.OnTaskFirstDataCompleted {
    private ScrollView mScrollView;
    private GeneralSwipeRefreshLayout mSwipeRefreshLayout;
    private ViewPager bannerViewPager;
    private ImageView noDataImg;
    private RecyclerView contentRecyclerView;

    private RelativeLayout relativeLayout;
    private ArrayList<View> adViewList;
    private ArrayList<RecommendAdData> adDataList;

    private ImageView prizeImg;
    private FontCorsivaTextView textView;

    /**
     * With UPDATE_MIN this gives the auto-refresh threshold: 3 × 60000 = 180000 ms.
     */
    private final long ONE_MINUTE_IN_MILLIS = 60000;
    private final int UPDATE_MIN = 3;
    private String TAG = "HomeFirstFragment";

    private DotView dotView;
    /**
     * Index of the next banner page the timer will show; onPageSelected keeps it in step with
     * manual swipes.
     */
    private int adCurrentPage = 0;
    /**
     * Time of the last auto-refresh request; null until the first onResume, which only records it.
     */
    private Date dateNow;

    private RecommendAdAdapter mRecommendAdAdapter;
    private HomeRecyclerAdapter homeRecyclerAdapter;
    private ServerData_Pref mServerData_Pref;
    private GiftDataPreference mGiftDataPreference;
    private HomePageFirstData mHomePageFirstData;
    private Context mContext;
    private Handler mainHandler;
    private RemindTask remindTask;
    private Timer timer;
    private String adsURL = "";
    /**
     * Shared click gate for banner and room clicks, so only one room join runs at a time.
     */
    private boolean isAllItemClickable = true;
    /**
     * True while an auto-refresh request is pending; the completion callback clears it.
     */
    private boolean isAutoUpdate = false;
    /**
     * Empty until initData builds it, and while empty the prize icon click does nothing.
     */
    private String lotteryURL = "";

    public HomeFirstFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preference helpers are created lazily here, in initData and in onResume, because any
        // of these may run first after the view is rebuilt.
        mContext = getActivity();
        mainHandler = new Handler(getActivity().getMainLooper());
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(getActivity());
        }
        if (mGiftDataPreference == null) {
            mGiftDataPreference = new GiftDataPreference(getActivity());
        }

        // Cached data is read before the views are built, so initAdView and
        // initContentRecyclerView can show the last saved content before any network call.
        mHomePageFirstData = mServerData_Pref.getHomePageFirstData();

        View rootView = inflater.inflate(R.layout.home_first_fragment_layout, container, false);
        relativeLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);
        prizeImg = (ImageView) rootView.findViewById(R.id.Iv_prize);
        // The pulse starts on every view creation; initData right after may clear it and hide the
        // icon.
        setAlpha(prizeImg);
        mScrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        mScrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setHorizontalScrollBarEnabled(false);
        noDataImg = (ImageView) rootView.findViewById(R.id.home_first_no_data_img);
        bannerViewPager = (ViewPager) rootView.findViewById(R.id.banner_viewpager);
        dotView = (DotView) rootView.findViewById(R.id.dotview);
        contentRecyclerView = (RecyclerView) rootView.findViewById(R.id.content_recyclerview);
        contentRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mSwipeRefreshLayout = (GeneralSwipeRefreshLayout) rootView.findViewById(R.id.home_first_swiperefreshlayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Tells the refresh layout which scrollable view to watch, so a pull starts a refresh only
        // when that view is at its top.
        mSwipeRefreshLayout.setMyScrollableView(mScrollView);

        // Order matters: initData and lotteryClick need prizeImg already found, and the ad and
        // list setup need mHomePageFirstData loaded above.
        initData();
        initAdView();
        initContentRecyclerView();
        lotteryClick();
        return rootView;
    }

    /**
     * Despite the name, applies a pulsing fade plus scale: each part runs 2000 ms and reverses
     * forever, going from 0.3 alpha at half size to full alpha at 1.2× size around the view's
     * center and back, a 4000 ms cycle.
     */
    private void setAlpha(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);


        ScaleAnimation scale = new ScaleAnimation(0.5f, 1.2f, 0.5f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(2000);
        scale.setRepeatCount(Animation.INFINITE);
        scale.setRepeatMode(Animation.REVERSE);

        // Passing true makes both animations share one interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scale);

        view.setAnimation(animationSet);
        animationSet.start();

    }

    private void initData() {
        if (getActivity() != null) {
            if (mServerData_Pref == null) {
                mServerData_Pref = new ServerData_Pref(getActivity());
            }

            if (mGiftDataPreference == null) {
                mGiftDataPreference = new GiftDataPreference(getActivity());
            }
            String isLottery = "";
            String lotteryTime = "";
            SignBoardData signBoardData = mGiftDataPreference.getGiftData();
            AppData appData = mServerData_Pref.getAppData();
            // All four objects must be present; otherwise isLottery and lotteryTime stay empty and
            // the icon is hidden below.
            if (signBoardData != null && signBoardData.data != null && appData != null && appData.userInfo != null) {
                isLottery = String.valueOf(signBoardData.data.isLottery);
                lotteryTime = String.valueOf(signBoardData.data.lotteryTime);
                // lotteryURL is used as a format template with the user id filled in, so a
                // template with no placeholder is used as it stands.
                lotteryURL = String.format(signBoardData.data.lotteryURL, appData.getUserInfo().getUserId());
            }
            LogUtil.d("LotteryDATA", "isLottery=" + isLottery + "^LotteryTime=" + lotteryTime + "^appid=5" + "^aduri=" + lotteryURL);
            if (prizeImg != null) {
                // The icon is shown only when isLottery reads "0" and lotteryTime reads "1"; any
                // other value, including the empty default, stops the pulse and removes the icon.
                if (isLottery.equals("0") && lotteryTime.equals("1")) {
                    prizeImg.setVisibility(View.VISIBLE);
                } else {
                    prizeImg.clearAnimation();
                    prizeImg.setVisibility(View.GONE);
                }
            }
        }
    }

    private void lotteryClick() {
        prizeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prizeImg != null) {
                    if (lotteryURL.length() == 0) {
                        return;
                    }
                    // The icon is hidden once opened, and it stays hidden until initData runs
                    // again on the next view creation.
                    prizeImg.clearAnimation();
                    prizeImg.setVisibility(View.GONE);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Lottery_Dialog.newInstace(lotteryURL).show(ft, "dialog");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mContext != null) {
            TCAgent.onPageStart(mContext, TAG);
            if (mServerData_Pref == null) {
                mServerData_Pref = new ServerData_Pref(mContext);
            }
            if (mHomePageFirstData == null) {
                mHomePageFirstData = mServerData_Pref.getHomePageFirstData();
            }
            // adViewList is non-null only after initAdView got past its first guard; the timer is
            // restarted here because onPause cancels it.
            if (adViewList != null) {
                startPageAutoScroll(5);
            }

            // Resyncs the empty-state image with the list, which a refresh may have changed while
            // the fragment was paused.
            if (noDataImg != null && homeRecyclerAdapter != null) {
                if (homeRecyclerAdapter.viewList.size() == 0) {
                    noDataImg.setVisibility(View.VISIBLE);
                } else {
                    noDataImg.setVisibility(View.GONE);
                }
            }

        }
        // Runs even when no context is present; autoUpdateData makes its own activity checks.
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
        // Stops the banner timer while the page is not visible; onResume starts a new one.
        stopPageAutoScroll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases adapters, views and the timer once the view hierarchy is gone, so late
        // callbacks find null fields and return.
        clearResource();
    }

    @Override
    public void onRefresh() {
        getHomeFirstData();
    }

    /**
     * Completion callback for both pull-to-refresh and auto-refresh.
     */
    @Override
    public void onGetHomePageFirsDataCompleted(HomePageFirstData aHomePageFirstData) {
        // Cleared before the guards, so even an early return lets the next auto-refresh run.
        isAutoUpdate = false;
        if (isRemoving() || getActivity() == null || getActivity().isFinishing() ||
                mainHandler == null || homeRecyclerAdapter == null ||
                mSwipeRefreshLayout == null || noDataImg == null || mSwipeRefreshLayout == null) {
            return;
        }
        // A null result keeps the old list and only stops the refresh spinner.
        if (aHomePageFirstData == null) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            return;
        }

        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(getActivity());
        }

        // The fresh data is saved as the new cache and replaces the in-memory copy before getData,
        // which reads it.
        mServerData_Pref.saveHomePageFirstData(aHomePageFirstData);
        mHomePageFirstData = aHomePageFirstData;

        // The adapter's list is refilled in place rather than swapped; getData also resizes the
        // content layout to fit the new count.
        homeRecyclerAdapter.viewList.clear();
        ArrayList<UserInforData> tempList = getData();

        if (tempList != null) {
            for (UserInforData data : tempList) {
                homeRecyclerAdapter.viewList.add(data);
            }
        }
        homeRecyclerAdapter.notifyDataSetChanged();
        // Posted to the main handler so the visibility change runs on the UI thread after the
        // data-set change.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (noDataImg != null && homeRecyclerAdapter != null && homeRecyclerAdapter.viewList != null) {
                    noDataImg.setVisibility((homeRecyclerAdapter.viewList.size() == 0) ? View.VISIBLE : View.GONE);
                }
            }
        });

       if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds the banner pages only from ads whose is_active_flag is "Y" (case ignored); adDataList
     * keeps the same order, so a page position indexes both lists.
     */
    private void initAdView() {
        if (mHomePageFirstData == null || getActivity() == null || bannerViewPager == null || dotView == null) {
            return;
        }

        Context context = getActivity();
        // The lists are created before the empty check, so with no ads they are empty but
        // non-null, and onResume still starts the timer.
        adViewList = new ArrayList<View>();
        adDataList = new ArrayList<>();
        ArrayList<RecommendAdData> tempAdList = mHomePageFirstData.adList;
        if (tempAdList == null || tempAdList.size() == 0) {
            return;
        }
        for (RecommendAdData adData : tempAdList) {
            if (adData.is_active_flag.equalsIgnoreCase("Y")) {
                adViewList.add(new RecommendAdView(context, adData));
                adDataList.add(adData);
            }
        }

        // An adapter kept from before is reused; clearResource nulls it, so a rebuilt view gets a
        // new one.
        if (mRecommendAdAdapter == null) {
            mRecommendAdAdapter = new RecommendAdAdapter(context, bannerViewPager, adViewList, dotView, this);
        }
        bannerViewPager.setAdapter(mRecommendAdAdapter);
        bannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                adCurrentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // One dot per active ad, e.g. 3 dots for 3 active ads.
        dotView.setDotNum(adViewList.size());


    }

    /**
     * The first tick fires at once and then every seconds × 1000 ms, e.g. every 5000 ms for 5.
     */
    private void startPageAutoScroll(int seconds) {
        // A cancelled java.util.Timer cannot schedule again, which is why stopPageAutoScroll nulls
        // it and a new one is made here.
        if (timer == null) {
            timer = new Timer();
        }
        remindTask = new RemindTask();
        timer.scheduleAtFixedRate(remindTask, 0, seconds * 1000);
    }

    private void stopPageAutoScroll() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts the page change to the main handler, where
     * the ViewPager can be touched.
     */
    class RemindTask extends TimerTask {
        @Override
        public void run() {
            if (isRemoving() || mainHandler == null || bannerViewPager == null || adViewList == null)
                return;

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Wraps the counter: with 3 ads the pages go 0, 1, 2, and at 3 it resets to 0.
                    if (adViewList != null && adCurrentPage >= adViewList.size()) {
                        adCurrentPage = 0;
                    }
                    if (bannerViewPager != null) {
                        bannerViewPager.setCurrentItem(adCurrentPage, true);
                        adCurrentPage++;
                    }
                }
            });

        }

    }

    @Override
    public void viewClick(int position) {
        // position is a banner page index; anything beyond the active-ad list is ignored.
        if (adDataList == null || adDataList.size() <= position) {
            return;
        }

        RecommendAdData data = adDataList.get(position);
        // Type 1 joins a room, type 2 opens the ad detail dialog, and any other type does nothing.
        switch (data.banner_ads_type_id) {
            case 1:
                // For room ads the host id is read from content_pic; empty, null or "0" means no
                // room to join.
                String hostId = data.content_pic;
                if (mainHandler == null || hostId == null || hostId.length() == 0 ||hostId.equalsIgnoreCase("0") || isAllItemClickable == false)
                    return;

                // Closed before the join starts and reopened 2000 ms after the server callback, or
                // at once if the activity is gone and no delayed post is possible.
                isAllItemClickable = false;
                // isLive == 1 picks the live stream URL; any other value picks the recorded video
                // URL.
                String streamUrl = (data.isLive == 1) ? data.liveUrl : data.videoURL;

                new JoinChatUtil(getActivity(), mainHandler, false, false)
                        .enterRoomFlow(hostId, "", "", streamUrl, 0,"", new JoinChatUtil.AnchorApiCallBack() {
                            @Override
                            public void callServerCallBack() {
                                android.app.Activity activity = getActivity();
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
                break;
            case 2:
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // The dialog gets the page position, not the ad data itself.
                AdDetailView.newInstance(position).show(ft, "addialog");
                break;
        }
    }

    @Override
    public void onRecyclerItemClick(UserInforData aUserInforData) {

        // Entries with no userId, such as a divider entry left without one, are ignored by the
        // guard below.
        String hostId = aUserInforData.userId;

        if (mainHandler == null || hostId == null || hostId.length() == 0 ||isAllItemClickable == false)
            return;

        // Same click gate and 2000 ms reopen as banner room clicks, so a banner and a list item
        // cannot start joins together.
        isAllItemClickable = false;
       String streamUrl = (aUserInforData.isLive == 1) ? aUserInforData.liveUrl : aUserInforData.videoURL;
              String title = aUserInforData.roomTitle;
        String liveUserName = aUserInforData.userPic;


        new JoinChatUtil(getActivity(), mainHandler, false, false)
                .enterRoomFlow(hostId, title, liveUserName, streamUrl, 0,"", new JoinChatUtil.AnchorApiCallBack() {
                    @Override
                    public void callServerCallBack() {
                        android.app.Activity activity = getActivity();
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

    private void initContentRecyclerView() {
        CustomGrideLayoutManager layoutManager = new CustomGrideLayoutManager(getActivity(), 1);
        contentRecyclerView.setLayoutManager(layoutManager);
        homeRecyclerAdapter = new HomeRecyclerAdapter(getActivity(), getData(), this);
        contentRecyclerView.setAdapter(homeRecyclerAdapter);


    }

    /**
     * Returns null when there is no cached data or no liveList; otherwise live rooms (isLive == 1)
     * come first, then one blank divider entry, then every other entry. An empty liveList still
     * yields one entry, the divider.
     */
    private ArrayList<UserInforData> getData() {

        if (mHomePageFirstData == null || mHomePageFirstData.liveList == null) {
            return null;
        }
        ArrayList<UserInforData> liveList = new ArrayList<>();
        final ArrayList<UserInforData> rePlayList = new ArrayList<>();
        final ArrayList<UserInforData> connectList = new ArrayList<>();
        ArrayList<UserInforData> allUserList = mHomePageFirstData.liveList;
        for (UserInforData tempData : allUserList) {
            if (tempData.isLive == 1) {
                liveList.add(tempData);
            } else {
                rePlayList.add(tempData);
            }
        }

        // live rooms first, then an empty divider entry, then replays
        connectList.addAll(liveList);
        UserInforData dividerData = new UserInforData();
        connectList.add(dividerData);
        connectList.addAll(rePlayList);

        // total includes the divider, so total - 1 room rows are sized at item height and one at
        // divider height.
        int total = connectList.size();

        int dividerHeight = getFreeLayoutLength(80);
        int itemHeight = getFreeLayoutLength(400);
        if (relativeLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            // Sets the container height by hand so the list can sit inside the ScrollView. With a
            // screen width of 1080, dividerHeight is 135 and itemHeight 675; 3 live rooms and 2
            // replays give total 6, so the height is 5 × 675 + 135 = 3510.
            params.height = (total - 1) * itemHeight + 1 * dividerHeight;
            relativeLayout.setLayoutParams(params);
            // Not focusable, so focus does not jump the ScrollView to the list when the layout
            // changes.
            relativeLayout.setFocusable(false);
            contentRecyclerView.setFocusable(false);

        }
        return connectList;
    }

    /**
     * The first call only records the time; a later call refreshes when more than 180000 ms have
     * passed since then, e.g. a resume 200000 ms after the last request refreshes, one at 100000
     * ms does not.
     */
    private void autoUpdateData() {
        if (dateNow == null) {
            dateNow = new Date();
        } else {
            Date nowDate = new Date();
            nowDate = new Date(nowDate.getTime());
            if (nowDate.after(new Date(dateNow.getTime() + UPDATE_MIN * ONE_MINUTE_IN_MILLIS))) {
                // Skipped while hidden or being removed; dateNow is then left alone, so the next
                // resume checks again.
                if (mainHandler != null && getActivity() != null && !getActivity().isFinishing() && !isRemoving() && !isHidden()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // isAutoUpdate blocks a second request while one is pending, and
                            // dateNow is reset only when a request really starts.
                            if (!isAutoUpdate) {
                                isAutoUpdate = true;
                                getHomeFirstData();
                                dateNow = new Date();
                            }
                        }
                    });

                }
            }
        }

    }

    /**
     * The result arrives through onGetHomePageFirsDataCompleted, since this fragment is passed as
     * the listener.
     */
    private void getHomeFirstData() {
        GetHomePageDataUtil.getHomePageFirstData(getActivity(), this);
    }

    // scales a length given for a 640px-wide design to the current screen width
    private int getFreeLayoutLength(int length) {
        // A result of int type rounded to the nearest pixel; e.g. for 1080 pixels wide, 400
        // becomes 1080 × 400 / 640 = 675.
        return (int) (MimiApplication.screenWidth * length / 640 + 0.5f);
    }

    private void clearResource() {

        mContext = null;
        // With mainHandler null, RemindTask and the refresh and click callbacks stop at their null
        // checks.
        mainHandler = null;
        mServerData_Pref = null;
        mHomePageFirstData = null;

        if (adViewList != null) {
            adViewList.clear();
            adViewList = null;
        }

        if (adDataList != null) {
            adDataList.clear();
            adDataList = null;
        }

        // Canceling the timer stops future ticks; the task is also canceled so a tick already
        // running does not repeat.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (remindTask != null) {
            remindTask.cancel();
            remindTask = null;
        }

        if (mRecommendAdAdapter != null) {
            mRecommendAdAdapter.clearResource();
            mRecommendAdAdapter = null;
        }

        if (homeRecyclerAdapter != null) {
            homeRecyclerAdapter.clearResource();
            homeRecyclerAdapter = null;
        }

        ReleaseViewHelper.releaseViewResource(relativeLayout);
        ReleaseViewHelper.releaseViewResource(mSwipeRefreshLayout);
        ReleaseViewHelper.releaseViewResource(bannerViewPager);
        ReleaseViewHelper.releaseViewResource(dotView);
        ReleaseViewHelper.releaseViewResource(contentRecyclerView);
        ReleaseViewHelper.releaseViewResource(noDataImg);
        ReleaseViewHelper.releaseViewResource(mScrollView);

    }
}
