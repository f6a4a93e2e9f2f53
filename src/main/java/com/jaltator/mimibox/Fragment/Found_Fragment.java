/*
 * Shows a paged, pull-to-refresh list of users in a RecyclerView, loaded through
 * GetDiscorveyMoreDataUtil for the type id passed in as the fragment argument. onResume,
 * resetView, the scroll listener's bottom callback and onRefresh each start a request for the
 * current page. onTaskCompleted receives the result, steps the page counter back when nothing came
 * back, and on the main thread either replaces the adapter's list (page 0) or appends to it. The
 * isCalling flag is shared by these paths: the resume, reset and bottom-scroll paths check it so a
 * second request is not started while one is pending. Tapping a user's picture enters that user's
 * room, and the follow button updates the follow state at once and then reports it through
 * AttentionAnchorUtils.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Adapter.FoundAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.UserListData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.AttentionAnchorUtils;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.GetDiscorveyMoreDataUtil;
import com.jaltator.mimibox.Util.JoinChatUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.OnRcvScrollListener;
import com.jaltator.mimibox.Util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class Found_Fragment extends MenuBaseFragment implements SwipeRefreshLayout.OnRefreshListener, GetDiscorveyMoreDataUtil.OnTaskCompleted, FoundAdapter.ItemClick
{
    private Context mContext;
    private Handler mainHandler;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FoundAdapter mFoundAdapter;
    private ImageView noData;
    private static final String ARG_POSITION = "position";
    private int vjTypeId;
    private ServerData_Pref mServerData_Pref;
    private CustomProgressDialogUtil mCustomProgressDialogUtil;
    private AppData mAppData;
    private UserInfor_Pref mUserInfor_Pref;
    private String userId;
    private final String TAG = "Found_Fragment";
    /**
     * Zero-based page index sent with each request; it is raised before a bottom-scroll fetch and
     * lowered again in onTaskCompleted when that page comes back null or empty, and it never goes
     * below 0.
     */
    private int page = 0;
    private boolean isCalling = false;//对listView滑动事件的处理,当一次请求未完成时不能进行下一次请求
    /**
     * When true, onResume reloads through resetView instead of loading only when the list is
     * empty; onCreateView sets it back to false.
     */
    private boolean isLoginStatusChange = false;
    /**
     * Cleared when a picture tap starts entering a room and set back 2000 ms after the server
     * callback, so repeated taps cannot start several entries at once.
     */
    private boolean isAllItemClickable = true;

    /**
     * onCreate reads the position back from the arguments as vjTypeId, so instances are meant to
     * be built through this method.
     */
    public static Found_Fragment newInstance(int position)
    {
        Found_Fragment f = new Found_Fragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }

    /**
     * Set by the scroll listener: 0 when the list is at the top, 5 anywhere else.
     */
    int firstPos;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Bound to the main looper so request callbacks can post adapter and view changes onto the
        // main thread.
        mainHandler = new Handler(mContext.getMainLooper());
        // Relies on the bundle set by newInstance; a fragment created without arguments has no
        // bundle to read here.
        vjTypeId = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.foundand_layout, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.found_swipeRefreshLayout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.found_recyclerView);
        mRecyclerView.setVerticalScrollBarEnabled(false);//去掉滚动条
        mRecyclerView.setHorizontalScrollBarEnabled(false);
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);//禁止滑到边会有阴影效果
        noData = (ImageView) rootView.findViewById(R.id.iv_noData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty, and this fragment changes its listData directly before calling
        // the notify methods.
        mFoundAdapter = new FoundAdapter(mContext, new ArrayList<UserListData>(), this);
        mRecyclerView.setAdapter(mFoundAdapter);
        setRecyclerViewRefreshListener();
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Cleared on each new view so the next onResume takes the empty-list branch rather than
        // resetView.
        isLoginStatusChange = false;

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Everything below needs a context and is skipped while the fragment has no activity.
        if (mContext == null)
        {
            mContext = getActivity();
        }
        if (mContext != null)
        {
            TCAgent.onPageStart(mContext, TAG);
            if (mServerData_Pref == null)
            {
                mServerData_Pref = new ServerData_Pref(mContext);
            }
            if (mCustomProgressDialogUtil == null)
            {
                mCustomProgressDialogUtil = new CustomProgressDialogUtil(mContext);
            }
            // App data is read again on every resume so userId reflects the current login state;
            // when logged out, userId is empty, which also blocks picture taps in userPicOnClick.
            mAppData = mServerData_Pref.getAppData();
            if (!MimiApplication.getInstance().isLoginServer)
            {
                userId = "";
            }
            else
            {
                userId = mAppData.getUserInfo().userId;
            }
            if (isLoginStatusChange)
            {
                resetView();
            }
            else
            {
                // A fetch is made only when the list is empty, so returning to a list that already
                // has items keeps its content.
                if (mFoundAdapter.listData.size() == 0)
                {
                    page = 0;
                    // The placeholder is shown while the first page loads; onTaskCompleted hides
                    // it after any response.
                    if (noData.getVisibility() == View.GONE)
                    {
                        noData.setVisibility(View.VISIBLE);
                    }
                    if (!isCalling)
                    {
                        new GetDiscorveyMoreDataUtil().disCoverDataMore(mContext, page, "", userId, vjTypeId, this);
                        isCalling = true;
                    }
                }
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mContext == null)
        {
            mContext = getActivity();
        }
        if (mContext != null)
        {
            TCAgent.onPageEnd(mContext, TAG);
        }
    }

    /**
     * Clears the list and requests the page the counter currently holds; page is not reset here,
     * and only a page-0 result clears the list again on arrival.
     */
    public void resetView()
    {
        if (mFoundAdapter != null)
        {
            mFoundAdapter.listData.clear();
            if (!MimiApplication.getInstance().isLoginServer)
            {
                userId = "";
            }
            else
            {
                userId = mAppData.getUserInfo().userId;
            }
            if (!isCalling)
            {
                new GetDiscorveyMoreDataUtil().disCoverDataMore(mContext, page, "", userId, vjTypeId, this);
                isCalling = true;
            }
        }
    }


    /**
     * Pull-to-refresh is enabled only while the list is at the top, and reaching the bottom loads
     * the next page.
     */
    private void setRecyclerViewRefreshListener()
    {
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener(new OnRcvScrollListener.DetectListener()
        {

            @Override
            public void onOther()
            {
                firstPos = 5;
                mSwipeRefreshLayout.setEnabled(false);//当位置不在顶部时去掉下拉更新功能
            }

            @Override
            public void onTop()
            {
                firstPos = 0;
                mSwipeRefreshLayout.setEnabled(true);//到顶时才加入下拉更新功能
            }

            @Override
            public void onBottom()
            {
                // Refresh is turned off at the bottom so a swipe there cannot start a page-0
                // reload during paging.
                mSwipeRefreshLayout.setEnabled(false);
                if (!MimiApplication.getInstance().isLoginServer)
                {
                    userId = "";
                }
                else
                {
                    userId = mAppData.getUserInfo().userId;
                }
                if (!isCalling)
                {
                    // Raised before the request; for example, page 2 becomes 3, and if page 3
                    // comes back empty, onTaskCompleted sets it back to 2.
                    page++;
                    new GetDiscorveyMoreDataUtil().disCoverDataMore(mContext, page, "", userId, vjTypeId, Found_Fragment.this);
                    isCalling = true;
                }
            }
        }));
    }

    @Override
    public void onRefresh()
    {
        // Resetting to 0 makes onTaskCompleted clear the list before adding the new items; unlike
        // the other paths, this one does not check isCalling first.
        page = 0;
        new GetDiscorveyMoreDataUtil().disCoverDataMore(mContext, page, "", userId, vjTypeId, Found_Fragment.this);
        isCalling = true;
    }

    @Override
    public void onTaskCompleted(final ArrayList<UserListData> userList)
    {
        // Results that arrive after the fragment is being removed or has lost its activity are
        // dropped, and in that case isCalling stays set.
        if (!isRemoving())
        {
            if (getActivity() != null)
            {
                // A null or empty result means no page was added, so the counter steps back to the
                // last loaded page, but not below 0.
                if (userList == null)
                {
                    if (page <= 0)
                    {
                        page = 0;
                    }
                    else
                    {
                        page--;
                    }
                }
                else
                {
                    if (userList.size() == 0)
                    {
                        if (page <= 0)
                        {
                            page = 0;
                        }
                        else
                        {
                            page--;
                        }
                    }
                }

                if (userList != null)
                {
                    // List changes and notifyDataSetChanged run on the main thread through
                    // mainHandler.
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // An empty page leaves the current content unchanged.
                            if (userList.size() != 0)
                            {
                                if (mFoundAdapter != null)
                                {
                                    // Page 0 means a fresh load or refresh, so the old items are
                                    // replaced rather than appended.
                                    if (page == 0 && mFoundAdapter != null)
                                    {
                                        mFoundAdapter.listData.clear();
                                    }
                                    if (mFoundAdapter != null)
                                    {
                                        for (int i = 0; i < userList.size(); i++)
                                        {
                                            mFoundAdapter.listData.add(userList.get(i));
                                        }
                                    }
                                }

                                if (mFoundAdapter != null)
                                {
                                    mFoundAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The placeholder is hidden after every response, including a null or
                        // empty one.
                        if (noData.getVisibility() == View.VISIBLE)
                        {
                            noData.setVisibility(View.GONE);
                        }
                        if (mFoundAdapter != null && mFoundAdapter.listData.size() != 0)
                        {
                            if (noData.getVisibility() == View.VISIBLE)
                            {
                                noData.setVisibility(View.GONE);
                            }
                        }
                        // Stops the refresh spinner that a pull-to-refresh started.
                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing())
                        {
                            mSwipeRefreshLayout.setRefreshing(false);//去掉刷新圈标志位
                        }
                    }
                });
                // Cleared right away on the calling thread, before the posted runnables run, so
                // the next scroll can already start a request.
                isCalling = false;//恢复到可再一次请求的状态
            }
        }
    }

    @Override
    public void userPicOnClick(UserListData userData)
    {
        // Entering a room needs a logged-in user id that is neither empty nor "0"; a live user
        // plays liveUrl, and any other user plays videoURL.
        if (userId != null && userId.length() != 0 && !userId.equalsIgnoreCase("0") && isAllItemClickable)
        {
            isAllItemClickable = false;
            String playUrl;
            if (userData.userInfo.isLive == 1)
            {
                playUrl = userData.userInfo.liveUrl;
            }
            else
            {
                playUrl = userData.userInfo.videoURL;
            }
            new JoinChatUtil(getActivity(), mainHandler, false, false).enterRoomFlow(userData.userInfo.userId, userData.userInfo.roomTitle, userData.userInfo.userPic, playUrl, userData.userInfo.roomTypeId, userData.userInfo.roomPassword, new JoinChatUtil.AnchorApiCallBack()
            {
                @Override
                public void callServerCallBack()
                {
                    Activity activity = getActivity();
                    // Taps are enabled again 2000 ms after the callback unless the activity is
                    // finishing.
                    if (mainHandler != null && (activity == null || !activity.isFinishing()))
                    {
                        mainHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                isAllItemClickable = true;
                            }
                        }, 2000);
                    }
                }
            });
        }
    }

    /**
     * When logged out, only errorFollowThread is started; when logged in, the tapped item's isFans
     * is flipped and its button redrawn at once, and then the previous isFans value is passed to
     * the local preference update and to toLikeAnchor.
     */
    @Override
    public void isFnasOnClick(final String vjUserId, final int isFans, final int position, final ImageView view)
    {
        if (!MimiApplication.getInstance().isLoginServer)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    errorFollowThread thread = new errorFollowThread();
                    new Thread(thread).start();
                }
            });
        }
        else
        {
            // 0 becomes 1 and 1 becomes 0; any other value leaves the item unchanged but is still
            // sent on below.
            if (isFans == 0)
            {
                view.setBackground(mContext.getResources().getDrawable(R.drawable.concernno));//点击时立即改变点击元素的背景
                mFoundAdapter.listData.get(position).isFans = 1;
            }
            if (isFans == 1)
            {
                view.setBackground(mContext.getResources().getDrawable(R.drawable.concernyes));
                mFoundAdapter.listData.get(position).isFans = 0;
            }
            // Only the tapped row is rebound, not the whole list.
            mFoundAdapter.notifyItemChanged(position);//只刷新所点击的布局
            String clientUserId = mAppData.getUserInfo().userId;
            AttentionAnchorUtils attentionAnchorUtils = new AttentionAnchorUtils(mContext, null);
            attentionAnchorUtils.saveLocalUserInforPref(vjUserId, isFans);
            attentionAnchorUtils.toLikeAnchor(clientUserId, vjUserId, isFans, position);
        }
    }

    /**
     * Shows a progress dialog and calls toggleLikeUser; on a successful response it flips isFans
     * of the first item whose user id matches vjUserId (ignoring case), updates the saved like map
     * and the stored follow data, and redraws the list.
     */
    private void toggleLikeUserApi(final String vjUserId, final int isGuanzu)
    {
        String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);
        ChinaHttpApi.toggleLikeUser(mContext, mAppData.getUserInfo().getUserId(), vjUserId, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                final String result = responseInfo.result;
                LogUtil.i("ToggleUser", "result : " + result);
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                        {
                            mProgressDialog.dismiss();
                        }
                        boolean isSuccess = false;
                        try
                        {
                            // A response that cannot be parsed leaves isSuccess false, so nothing
                            // is changed.
                            isSuccess = new JSONObject(result).optBoolean("isSuccessFlag");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        if (isSuccess)
                        {
                            for (int i = 0; i < mFoundAdapter.listData.size(); i++)
                            {
                                if (mFoundAdapter.listData.get(i).userInfo.getUserId().equalsIgnoreCase(vjUserId))
                                {
                                    if (isGuanzu == 0)
                                    {
                                        mFoundAdapter.listData.get(i).isFans = 1;
                                    }
                                    else
                                    {
                                        mFoundAdapter.listData.get(i).isFans = 0;
                                    }
                                    break;
                                }
                            }
                            mUserInfor_Pref = new UserInfor_Pref(getActivity());
                            HashMap<String, Boolean> mLikeMap = mUserInfor_Pref.getUserLikeMap();//读取本地保存的喜欢列表
                            if (mLikeMap != null)
                            {
                                // isGuanzu 0 means the user is now followed, so the id is stored
                                // as true; 1 means the user is no longer followed, so the id is
                                // removed.
                                if (mLikeMap.containsKey(vjUserId))//若包含当前主播
                                {
                                    if (isGuanzu == 0)
                                    {
                                        mLikeMap.remove(vjUserId);
                                        mLikeMap.put(vjUserId, true);
                                    }
                                    else
                                    {
                                        mLikeMap.remove(vjUserId);
                                    }
                                }
                                else
                                {
                                    if (isGuanzu == 0)
                                    {
                                        mLikeMap.put(vjUserId, true);
                                    }
                                }
                            }
                            else
                            {
                                // With no saved map, a new one is created so the save below always
                                // writes a map.
                                mLikeMap = new HashMap<String, Boolean>();
                                if (isGuanzu == 0)
                                {
                                    mLikeMap.put(vjUserId, true);
                                }
                            }
                            mUserInfor_Pref.saveUserLikeMap(mLikeMap);//保存本地关注对象列表
                            mServerData_Pref.changeSaveGuanzuData(vjUserId,isGuanzu);//更改所有存储中的#关注#状态
                            mFoundAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException e, String msg)
            {
                e.printStackTrace();
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                        {
                            mProgressDialog.dismiss();
                        }
                        // The toast is shown only while the fragment is still attached and not
                        // being removed.
                        if (getActivity() != null && !isRemoving())
                        {
                            ToastUtil.showToast("网络不稳定");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView()
    {
        // The view and adapter references are dropped here; the runnables posted by
        // onTaskCompleted check the adapter and refresh layout for null, and onCreateView builds
        // new ones.
        super.onDestroyView();
        mRecyclerView = null;
        mSwipeRefreshLayout = null;
        if (mFoundAdapter != null)
        {
            mFoundAdapter.clearResource();
        }
        mFoundAdapter = null;
        System.gc();
        LogUtil.i("onDestroyView", "onDestroyView");
    }
}
