/*
 * Shows a pull-to-refresh list of grouped anchors for the discovery page. The list is loaded
 * either from the server through DiscorveyFristDataUtil or from a copy cached in ServerData_Pref.
 * onCreate reads app data and the category list from preferences, and onCreateView wires up the
 * list and the refresh layout. onResume then chooses between a network fetch and the cache, and
 * onTaskCompleted hops to the main thread to rebuild the adapter and rewrite the cache. Adapter
 * callbacks send avatar taps into room entry, "more" taps to a TypeSelectListener, and follow taps
 * into a local isFans flip plus AttentionAnchorUtils calls, all using the shared mainHandler.
 */
package com.jaltator.mimibox.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Adapter.FoundListAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.DisListData;
import com.jaltator.mimibox.Data.HomePageFirstData;
import com.jaltator.mimibox.Data.UserListData;
import com.jaltator.mimibox.Data.VjTypeListData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.AttentionAnchorUtils;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.DiscorveyFristDataUtil;
import com.jaltator.mimibox.Util.JoinChatUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class DisCoverFirstFragment extends MenuBaseFragment implements SwipeRefreshLayout.OnRefreshListener, DiscorveyFristDataUtil.OnTaskCompleted, FoundListAdapter.ItemClickCallBack {
    /**
     * Used as the page name passed to TCAgent in onResume and onPause, so start and end events
     * pair up.
     */
    private final String TAG = "DisCoverFirstFragment";

    /**
     * Key under which newInstance stores the position; nothing in this class reads it back.
     */
    private static final String ARG_POSITION = "position";

    private ListView mListView;

    /**
     * Bound to the main looper in onCreate; every callback posts its UI work through it, so it
     * must exist before any callback can arrive.
     */
    private Handler mainHandler;

    private FoundListAdapter mFoundListAdapter;

    private UserInfor_Pref mUserInfor_Pref;
    private ServerData_Pref mServerData_Pref;
    private HomePageFirstData mHomePageFirstData;

    private AppData mAppData;

    private Context mContext;// 取得目前頁面

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private CustomProgressDialogUtil mCustomProgressDialogUtil;

    /**
     * Category list from HomePageFirstData; it is handed to every FoundListAdapter built in
     * setListView.
     */
    private ArrayList<VjTypeListData> userTapeName;// 篩選列內容

    /**
     * Refreshed from MimiApplication in onResume and isFansOnClick; onRefresh reuses whatever
     * value was stored last.
     */
    private boolean isLogin;

    /**
     * Holds the last non-empty server result; while it is null, onResume always fetches from the
     * server instead of the cache.
     */
    private ArrayList<DisListData> discoverData;

    // TypeSelectListener
    public interface TypeSelectListener {
        /**
         * Called by morePeopleClick with the vjTypeId of the tapped category.
         */
        public void changeFragment(int vjTypeId);
    }

    private TypeSelectListener mTypeSelectListener;

    // * 接值
    public void setTypeSelectListener(TypeSelectListener typeSelectListener) {
        this.mTypeSelectListener = typeSelectListener;
    }

    /**
     * Creates the fragment with its position stored in the arguments bundle, so the value survives
     * re-creation by the framework.
     */
    public static DisCoverFirstFragment newInstance(int position) {
        DisCoverFirstFragment f = new DisCoverFirstFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // user info get
        mContext = getActivity();
        // Must run after mContext is set, since the preference helpers are built from it, and
        // before onResume, which reads mAppData when logged in.
        initVjName();

        // Posting through the main looper lets network callbacks touch views no matter which
        // thread they arrive on.
        mainHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * Blocks repeated avatar taps while a room entry is in progress; it is set back to true 2
     * seconds after the room-entry callback.
     */
    private boolean isAllItemClickable = true;

    private void initVjName() {
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(mContext);
        }
        mAppData = mServerData_Pref.getAppData();

        //起播，取類別
        if (mHomePageFirstData == null) {
            mHomePageFirstData = mServerData_Pref.getHomePageFirstData();
            userTapeName = mHomePageFirstData.vjTypeList;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_found_first_2, container, false);

        mListView = (ListView) rootView.findViewById(R.id.frist_lv);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setVerticalScrollBarEnabled(false);//垂直
        mListView.setHorizontalScrollBarEnabled(false);//水平
        //內層刷新動畫
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.discover_swiperefreshlayout);
        // A swipe gesture calls onRefresh, which starts a new server fetch.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        setListView();

        return rootView;
    }

    //移搖下拉更新
    private void setListView() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Offset of the first visible row from the list's top edge; an empty list counts
                // as 0, so refresh stays possible with no rows.
                int topRowVerticalPosition = (mListView == null || mListView.getChildCount() == 0) ? 0 : mListView.getChildAt(0).getTop();

                // Refresh is enabled only when the list is scrolled fully to the top. For example,
                // firstVisibleItem 0 with a top of -12 means the row is partly hidden, so refresh
                // is disabled and a downward drag scrolls the list instead.
                mSwipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity can return null while detached; in that case the tracking and loading below
        // are skipped.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mContext != null) {
            TCAgent.onPageStart(mContext, TAG);

            if (mUserInfor_Pref == null) {
                mUserInfor_Pref = new UserInfor_Pref(mContext);
            }
            if (mCustomProgressDialogUtil == null) {
                mCustomProgressDialogUtil = new CustomProgressDialogUtil(mContext);
            }
            isLogin = MimiApplication.getInstance().isLoginServer;
            String userId;
            if (!isLogin) {
                // Logged-out users are fetched with an empty user id.
                userId = "";
            } else {
                userId = (mAppData.getUserInfo()).userId;
            }

            //如果遊戲大廳資料還沒取得或快取在去抓一次
            if (discoverData == null) {
                new DiscorveyFristDataUtil().getDisvoverData(mContext, "", userId, this);
            } else {
                if (mServerData_Pref.getDisCoveFrist() == null) {//快取
                    new DiscorveyFristDataUtil().getDisvoverData(mContext, "", userId, this);
                    LogUtil.i("onResume", "Dis first onResume server");
                } else {
                    ArrayList<DisListData> saveList = mServerData_Pref.getDisCoveFrist();
                    // Rebuilds the adapter from the cache so changes saved by the follow flow show
                    // up on return to this page.
                    setListView(saveList, userTapeName);
                    LogUtil.i("onResume", "Dis first onResume 存擋");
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
    }

    @Override
    public void onRefresh() {
        //刷新頁面
        String userId;
        // Uses the login state stored by the last onResume or isFansOnClick rather than reading it
        // again.
        if (!isLogin) {
            userId = "";
        } else {
            userId = (mAppData.getUserInfo()).userId;
        }

        // The spinner is stopped only in onTaskCompleted, whichever way the fetch turns out.
        new DiscorveyFristDataUtil().getDisvoverData(mContext, "", userId, this);
    }

    // 遊戲大廳資料
    @Override
    public void onTaskCompleted(final ArrayList<DisListData> disListDatas) {

        // The callback thread isn't known, so view updates are posted to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty result leaves the current list as it is and only stops the
                // refresh animation.
                if (disListDatas != null && disListDatas.size() != 0) {
                    // When the activity is gone or finishing, nothing is updated, not even the
                    // spinner.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        discoverData = disListDatas;
                        setListView(discoverData, userTapeName);
                        //快取
                        if (mServerData_Pref == null) {
                            mServerData_Pref = new ServerData_Pref(getActivity());
                        }
                        // Overwrites the cache so the next onResume can show this list without a
                        // fetch.
                        mServerData_Pref.saveDisCoveFristData(discoverData);
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } else {
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    /**
     * Builds a new adapter each time instead of updating the old one; isFansOnClick and
     * toggleLikeUserApi then change data through this adapter's disListDatas.
     */
    protected void setListView(ArrayList<DisListData> disListDatas, ArrayList<VjTypeListData> userTapeName) {
        mFoundListAdapter = new FoundListAdapter(getActivity(), disListDatas, userTapeName, this);
        mListView.setAdapter(mFoundListAdapter);
    }

    // OnClick
    @Override
    public void userPicOnClick(UserListData userData) {

        // Anchors with an empty id, a null id or the id "0" are ignored.
        if (userData.userInfo.userId == null || userData.userInfo.userId.length() == 0 ||
                userData.userInfo.userId.equalsIgnoreCase("0")) {
            return;
        }
        if (isAllItemClickable) {
            isAllItemClickable = false;
            // isLive 1 picks the live stream URL; any other value picks the recorded video URL.
            String liveOrVideoUrl = userData.userInfo.isLive == 1 ? userData.userInfo.liveUrl : userData.userInfo.videoURL;

            new JoinChatUtil(getActivity(), mainHandler, false, false).enterRoomFlow(userData.userInfo.userId,
                    userData.userInfo.roomTitle, userData.userInfo.userPic, liveOrVideoUrl,
                    userData.userInfo.roomTypeId, userData.userInfo.roomPassword,
                    new JoinChatUtil.AnchorApiCallBack() {
                        @Override
                        public void callServerCallBack() {
                            // If the activity is gone or finishing when the callback arrives, the
                            // click guard stays false for this instance.
                            if (mainHandler != null && getActivity() != null && !getActivity().isFinishing()) {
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


    @Override
    public void morePeopleClick(int vjTypeId) {
        // Does nothing when no listener has been set.
        if (mTypeSelectListener != null) {
            mTypeSelectListener.changeFragment(vjTypeId);
        }
    }

    @Override
    public void isFansOnClick(String userId_And_isFansFlag, final Button Fans) {
        isLogin = MimiApplication.getInstance().isLoginServer;
        if (!isLogin) {
            // Logged-out users get MenuBaseFragment's errorFollowThread, run on a new thread,
            // instead of a follow request.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MenuBaseFragment.errorFollowThread thread = new errorFollowThread();
                    new Thread(thread).start();// 去login Pop最底下顯示
                }
            });
        } else {
            // Expects "userId,flag,section,item". For example, "123,0,2,5" gives anchor "123",
            // flag 0, section 2 and item 5, so that row's isFans becomes 1. Fewer than four parts
            // makes the indexing below throw.
            String[] strarray = userId_And_isFansFlag.split(",", 4);

            String vjUserId = strarray[0];
            Integer isGuanzuFlag = Integer.valueOf(strarray[1]);
            Integer position = Integer.valueOf(strarray[2]);
            Integer itemPosition = Integer.valueOf(strarray[3]);

            // Flips the shown state before any server reply, so the button changes at once; a flag
            // other than 0 or 1 changes nothing here.
            if (isGuanzuFlag == 0) {
                mFoundListAdapter.disListDatas.get(position).userList.get(itemPosition).isFans = 1;
                mFoundListAdapter.notifyDataSetChanged();
            }
            if (isGuanzuFlag == 1) {
                mFoundListAdapter.disListDatas.get(position).userList.get(itemPosition).isFans = 0;
                mFoundListAdapter.notifyDataSetChanged();
            }

            final String clientUserId;
            clientUserId = (mAppData.getUserInfo()).userId;
            // The local preference is updated first, then the server request is made with the
            // section position.
            AttentionAnchorUtils attentionAnchorUtils = new AttentionAnchorUtils(mContext, null);
            attentionAnchorUtils.saveLocalUserInforPref(vjUserId, isGuanzuFlag);
            attentionAnchorUtils.toLikeAnchor(clientUserId, vjUserId, isGuanzuFlag, position);


        }
    }

    /**
     * Shows a progress dialog and asks the server to toggle following. On success it flips isFans
     * on the first matching row, updates the stored like map and the discovery cache, then
     * refreshes the list.
     */
    private void toggleLikeUserApi(final String vjUserId, final int isGuanzu) {
        String dialogText = mContext.getResources().getString(R.string.server_loading);
        // Dismissed in both the success and failure posts, whichever way the request ends.
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);//顯示進度條
        ChinaHttpApi.toggleLikeUser(mContext, mAppData.getUserInfo().getUserId(), vjUserId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String result;
                result = responseInfo.result;
                LogManagers.d(String.format("FansProcess result:%s ", result));

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        // A malformed body or a missing isSuccessFlag counts as failure: nothing
                        // is updated and no message is shown.
                        boolean isSuccess = false;
                        try {
                            isSuccess = new JSONObject(result).optBoolean("isSuccessFlag", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (isSuccess) {
                            if (isLogin) {
                                final String userId;
                                userId = (mAppData.getUserInfo()).userId;
                            }
                            LogManagers.d(String.format("FansProcessresultisGuanzu 比對:%s", String.valueOf(vjUserId)));

                            //主播加粉絲: 只更新第一個相符的主播
                            outer:
                            for (int i = 0; i < mFoundListAdapter.disListDatas.size(); i++) {
                                for (int j = 0; j < mFoundListAdapter.disListDatas.get(i).userList.size(); j++) {
                                    if (mFoundListAdapter.disListDatas.get(i).userList.get(j).userInfo.getUserId().equals(vjUserId)) {
                                        LogManagers.d(String.format("result isGuanzu :%s", String.valueOf(vjUserId)));
                                        if (isGuanzu == 0) {//isGuanzu == 0//未關注
                                            LogManagers.d("result: isGuanzu: 0 加關注");//加關注成功
                                            mFoundListAdapter.disListDatas.get(i).userList.get(j).isFans = 1;
                                        } else {//isGuanzu == 1//已關注
                                            LogManagers.d("result: isGuanzu: 1 減關注");
                                            mFoundListAdapter.disListDatas.get(i).userList.get(j).isFans = 0;//取消關注成功
                                        }
                                        break outer;
                                    }
                                }
                            }

                            // 同步: 更新userLikeMap
                            LogManagers.d("FansProcess 更新 sharedPreference");
                            if (mUserInfor_Pref == null) {
                                mUserInfor_Pref = new UserInfor_Pref(getActivity());
                            }
                            // Maps an anchor id to true when followed; unfollowing removes the key
                            // instead of storing false.
                            HashMap<String, Boolean> mLikeMap = mUserInfor_Pref.getUserLikeMap();
                            if (mLikeMap != null) {
                                LogManagers.d("FansProcesspreference: mLikeMap != null");
                                if (mLikeMap.containsKey(vjUserId)) {
                                    if (isGuanzu == 0) {//isGuanzu == 0//未關注
                                        LogManagers.d("FansProcess preference: not contain isGuanzu: 0 加關注");//加關注成功
                                        // Remove followed by put leaves the same result as a
                                        // single put of true.
                                        mLikeMap.remove(vjUserId);
                                        mLikeMap.put(vjUserId, true);
                                    } else {//isGuanzu == 1//已關注
                                        // Unfollowing an anchor that isn't in the map needs no
                                        // change, so that branch has no else.
                                        LogManagers.d("FansProcess preference: not containis Guanzu: 1 減關注");
                                        mLikeMap.remove(vjUserId);
                                    }
                                } else {
                                    if (isGuanzu == 0) {//isGuanzu == 0//未關注
                                        LogManagers.d("FansProcess preference: not contain isFans: 0 加粉絲");//加關注成功
                                        mLikeMap.put(vjUserId, true);
                                    }
                                }
                            } else {
                                LogManagers.d("FansProcess preference: mLikeMap == null");

                                // With no stored map, a fresh one is created and holds the anchor
                                // only when following.
                                mLikeMap = new HashMap<>();
                                if (isGuanzu == 0) {//isGuanzu == 0//未關注
                                    mLikeMap.put(vjUserId, true);
                                }
                            }

                            // Persists the like map, the per-anchor cached flag and the whole
                            // discovery list, so a later onResume from the cache shows the new
                            // state.
                            mUserInfor_Pref.saveUserLikeMap(mLikeMap);
                            mServerData_Pref.changeSaveGuanzuData(vjUserId, isGuanzu);
                            mServerData_Pref.saveDisCoveFristData(mFoundListAdapter.disListDatas);
                            mFoundListAdapter.notifyDataSetChanged();


                        }
                    }
                });

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                LogManagers.d(String.format("FansProcessonFailure: %s", msg));

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // The toast is shown only while the fragment is still attached and not
                        // being removed.
                        if (getActivity() != null && !isRemoving()) {
                            ToastUtil.showToast("網絡不穩定");
                        }
                    }
                });

            }
        });
    }

}
