/*
 * Shows the paged list of users a given anchor follows, fetched through GetVJFollowListDataUtil.
 * It supports pull-to-refresh at the top and loading the next page at the bottom. onResume loads
 * the cached anchor room, user and app data, and asks for page 0 while the adapter is empty. The
 * scroll listener asks for the next page at the bottom, and onRefresh asks for page 0 again.
 * FollowCall posts all view work to a main-looper handler: it replaces the rows on page 0, appends
 * otherwise, steps the page back on an empty result, then hides the spinners and toggles the
 * placeholder image. Follow buttons reach isFansOnClick, which flips the row's state and icon and
 * sends the change through AttentionAnchorUtils.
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

import com.jaltator.mimibox.Adapter.MyFollowAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.MyFollowData;
import com.jaltator.mimibox.Data.UserSimpleData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.AlertRunableUtil;
import com.jaltator.mimibox.Util.AttentionAnchorUtils;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.GetVJFollowListDataUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.OnRcvScrollListener;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class VJAttentionListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        GetVJFollowListDataUtil.FollowServerCall, MyFollowAdapter.MyFollowItemOnclick, AttentionAnchorUtils.onRequestServerCallBackListener {

    /**
     * Index of the most recently requested page, 0 being the first. It goes up on each bottom
     * load, is reset on refresh and first load, and steps back when a page comes back empty.
     */
    private int page = 0;
    /**
     * 0 = 允许下拉， 1 = 锁定下拉
     **/
    private int isFirst = -1;
    /**
     * True while a request started by onResume or onBottom is outstanding; FollowCall sets it
     * false. onRefresh neither checks nor sets it.
     */
    private boolean isCalling = false;
    private static final String TAG = "MyFollowFragment";
    private boolean isAllItemClickable = true;
    private CustomProgressDialogUtil mCustomProgressDialogUtil;

    private Context mContext;
    /**
     * Created in onAttach on the main looper so that runnables from FollowCall touch views on the
     * UI thread.
     */
    private Handler mainHandler;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mFansRefresh;
    private MyFollowAdapter mFollowAdapter;
    private UserInfor_Pref mUserInfor_Pref;
    private ServerData_Pref mServerData_Pref;
    private UserSimpleData userSimpleData;
    private AppData mAppData;
    private ImageView iv_my_work_defaultpic;
    private AnchorRoomData mAnchorRoomData;

    private ProgressBar progressBar;

    /**
     * Handler and progress dialog helper are created here, before onCreateView, from the attached
     * activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = getActivity();

        mainHandler = new Handler(mContext.getMainLooper());

        mCustomProgressDialogUtil = new CustomProgressDialogUtil(getActivity());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fans_page, container, false);
        mFansRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_fans_refresh);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.id_fans_recyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.id_mywork_load_progress);
        iv_my_work_defaultpic = (ImageView) rootView.findViewById(R.id.iv_my_work_defaultpic);

        setRecyclerView();
        setRecyclerViewScroll();



        return rootView;
    }

    private void setRecyclerView() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty, and a zero followDatas size is what makes onResume start the
        // first load.
        mFollowAdapter = new MyFollowAdapter(mContext, new ArrayList<MyFollowData.GuanZhuData>(), this);
        mRecyclerView.setAdapter(mFollowAdapter);
    }


    private void setRecyclerViewScroll() {
        // onTop enables pull-to-refresh, onBottom disables it and loads the next page, and onOther
        // disables it.
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener(new OnRcvScrollListener.DetectListener() {
            @Override
            public void onTop() {
                isFirst = 0;//启用下拉
                mFansRefresh.setEnabled(true);
                LogManagers.d("RecyclerViewScroll onTop ");

            }

            @Override
            public void onBottom() {
                mFansRefresh.setEnabled(false);
                LogManagers.d("RecyclerViewScroll onBottom ");

                // Relies on mAppData and mAnchorRoomData having been loaded in onResume.
                String clientUserId = mAppData.getUserInfo().userId;
                String vjUserId = mAnchorRoomData.anchorInfo.userInfo.userId;

                // The page goes up only when no request is pending. For example, page 0 becomes 1
                // and page 1 is requested; if it returns nothing, FollowCall steps it back to 0.
                if(!isCalling) {
                    page ++;
                    (new GetVJFollowListDataUtil()).getVJFollowList(mContext, vjUserId, clientUserId, page, VJAttentionListFragment.this);
                    isCalling = true;
                }
            }

            @Override
            public void onOther() {
                isFirst = 1;//不能下拉
                mFansRefresh.setEnabled(false);
                LogManagers.d("RecyclerViewScroll onOther ");
            }
        }));
        mFansRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mContext == null) {
            mContext = getActivity();
        }

        if(mContext != null) {
            TCAgent.onPageStart(mContext, TAG);

            if(mServerData_Pref == null) {
                mServerData_Pref = new ServerData_Pref(mContext);
            }

            // Reloaded on every resume and written back by FollowCall when a non-empty page
            // arrives.
            userSimpleData = mServerData_Pref.getSimpleData();

            if (mAnchorRoomData == null) {
                mAnchorRoomData = mServerData_Pref.getAnchorRoomData();
            }

            if( mAppData == null ) {
                mAppData = mServerData_Pref.getAppData();
            }

            // Only an empty list triggers a load here; otherwise rows exist and the placeholder
            // image is hidden.
            if(mFollowAdapter.followDatas.size() == 0) {
                if(progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // Page 0 makes FollowCall replace the rows rather than append them.
                page = 0;
                String clientUserId = mAppData.getUserInfo().userId;
                String vjUserId = mAnchorRoomData.anchorInfo.userInfo.userId;

                if(!isCalling) {
                    (new GetVJFollowListDataUtil()).getVJFollowList(mContext, vjUserId, clientUserId, page, this);
                    isCalling = true;
                }
            } else {
                if(iv_my_work_defaultpic.getVisibility() == View.VISIBLE) {
                    iv_my_work_defaultpic.setVisibility(View.GONE);
                }
            }

            // isFirst is 1 when onOther last saw the list away from the top, so refresh stays
            // disabled after resuming.
            if (isFirst > 0) { //-1 或者 0时都是可以下拉的，>0时不可下拉
                mFansRefresh.setEnabled(false);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if(mContext == null) {
            mContext = getActivity();
        }

        if(mContext != null) {
            TCAgent.onPageEnd(mContext, TAG);
        }

    }

    /**
     * Requests page 0, whose result replaces all rows in FollowCall; the spinner stops in
     * FollowCall's second runnable.
     */
    @Override
    public void onRefresh() {
        String clientUserId = mAppData.getUserInfo().userId;
        String vjUserId = mAnchorRoomData.anchorInfo.userInfo.userId;

        page = 0;

        (new GetVJFollowListDataUtil()).getVJFollowList(mContext, vjUserId, clientUserId, page, this);

    }

    @Override
    public void FollowCall(final ArrayList<MyFollowData.GuanZhuData> mData) {
        // Results that arrive after detach or during removal are dropped, but isCalling is still
        // reset below.
        if(getActivity() != null && !isRemoving()) {

            if(mData != null && mData.size() != 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the fragment can be removed between posting and
                        // running.
                        if(isRemoving() || mContext == null) {
                            return;
                        }

                        // page is read when the runnable runs: 0 replaces the rows, and any other
                        // value appends to them.
                        if(page == 0) {
                            mFollowAdapter.followDatas.clear();
                        }

                        for(int i = 0; i < mData.size(); i++) {
                            mFollowAdapter.followDatas.add(mData.get(i));
                        }

                        mFollowAdapter.notifyDataSetChanged();
                    }
                });

                // Writes the user data read in onResume back to preferences.
                mServerData_Pref.saveSimpleData(userSimpleData);
            } else {
                // Undoes the increment from onBottom. For example, page 3 with no rows goes back
                // to 2, so the next bottom scroll asks for 3 again, while page 0 stays at 0.
                if(page <= 0) {
                    page = 0;
                } else {
                    page--;
                }
            }

            // Posted after the append runnable on the same handler, which runs them in order, so
            // this placeholder check sees the updated rows.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!isRemoving() && mContext != null) {
                        if (mFansRefresh.isRefreshing()) {
                            mFansRefresh.setRefreshing(false);
                        }

                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }

                        if (mFollowAdapter.followDatas.size() == 0) {
                            if (iv_my_work_defaultpic != null) {
                                iv_my_work_defaultpic.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (iv_my_work_defaultpic != null) {
                                iv_my_work_defaultpic.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }

        // Cleared even when the result was dropped, so later loads are not blocked.
        isCalling = false;
    }

    @Override
    public void userPicClick(MyFollowData.GuanZhuData mGuanZhuData) {
    }





    @Override
    public void isFansOnClick(final String userId,final int isFans,final int position, final ImageView iv_follow) {

        LogManagers.d(String.format("isFansOnClick : %s", userId));

        // Without a server login only the login dialog is shown and nothing changes.
        if (MimiApplication.getInstance().isLoginServer) {
            if (mServerData_Pref == null) {
                mServerData_Pref = new ServerData_Pref(mContext);
            }

            if (mAppData == null) {
                mAppData = mServerData_Pref.getAppData();
            }

            if (mAppData != null) {
                String clientUserId = mAppData.getUserInfo().userId;
                // Following yourself is refused with a toast before any row or icon changes.
                if (clientUserId.equals(userId)) {
                    ToastUtil.showToast("亲，自己不能关注自己哦!");
                    return;
                }

            }

            if (mFollowAdapter != null) {
                // Both checks read the final parameter, not the row, so a row set to 1 here is not
                // flipped back by the second check. A value other than 0 or 1 leaves the row and
                // icon as they are but is still sent.
                if (isFans == 0) {
                    mFollowAdapter.followDatas.get(position).isFans = 1;
                    iv_follow.setImageResource(R.drawable.concernno);
                }
                if (isFans == 1) {
                    mFollowAdapter.followDatas.get(position).isFans = 0;
                    iv_follow.setImageResource(R.drawable.concernyes);
                }

                String clientUserId = mAppData.getUserInfo().userId;
                // Passing this registers the fragment for isRequestSuccess, whose body here is
                // empty.
                AttentionAnchorUtils attentionAnchorUtils = new AttentionAnchorUtils(mContext, this);
                // The pre-click isFans value is what gets saved and sent.
                attentionAnchorUtils.saveLocalUserInforPref(userId, isFans);
                attentionAnchorUtils.toLikeAnchor(clientUserId, userId, isFans, position);
            }
        } else {
            AlertRunableUtil.showDialog(getActivity(), AlertRunableUtil.AlertType.NonLogin);
        }





    }

    @Override
    public void isRequestSuccess(boolean isSuccess, final int isFans, final int position) {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReleaseViewHelper.releaseViewResource(mFansRefresh);
        ReleaseViewHelper.releaseViewResource(mRecyclerView);
        ReleaseViewHelper.releaseViewResource(iv_my_work_defaultpic);
        ReleaseViewHelper.releaseViewResource(progressBar);

        if(mFollowAdapter != null) {
            mFollowAdapter.clearResource();
            mFollowAdapter = null;
        }
        mContext = null;
        mCustomProgressDialogUtil =null;
        mainHandler= null;
        mServerData_Pref= null;
        userSimpleData= null;
        mAppData= null;
        mServerData_Pref= null;
        mUserInfor_Pref= null;
        mAnchorRoomData= null;


    }


}
