/*
 * Lists an anchor's past videos in one column, starting from the videoList in the AnchorRoomData
 * held by ServerData_Pref and loading more pages when the list is scrolled to the bottom. The host
 * activity must implement PlayVideoCallBackListener. Tapping an item plays it through that
 * listener and closes the dialog through CloseDialogCallBack. Pages are requested through
 * GetHistoryVideo, whose getHistoryVOD callback appends results on the main handler and updates
 * the no-data image. isCalling blocks further requests until a page of 30 or more items arrives,
 * and onDestroy nulls the references so that late callbacks return early.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltator.mimibox.Adapter.VideosRecycelerAdapter;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.VodData;
import com.jaltator.mimibox.Listener.PlayVideoCallBackListener;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.GetHistoryVideo;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.OnRcvScrollListener;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

/**
 * CategoryRight Fragment
 * 主播資料頁面 點進去後「歷史直播」
 *
 */
public class VideoListFragment extends Fragment implements
        VideosRecycelerAdapter.VideoArchivesRecycelerItemClick, GetHistoryVideo.GetHistoryVideoCallBack {

    //Set fields
    private PlayVideoCallBackListener listener;
    //Dialog Close Call Back
    private CloseDialogCallBack mCloseDialogCallBack;
    //Adapter
    private VideosRecycelerAdapter mAdapter;
    //Activity
    private Activity mActivity;
    //Anchor Custom Class - 主播頁HostPage
    private ServerData_Pref mServerData_Pref;
    /**
     * Loaded in onAttach only when not yet set and reloaded on every onResume; it supplies the
     * first page and the anchor user id used for paging.
     */
    private AnchorRoomData anchorRoomData;
    //App
    private AppData appData;
    //RecyclerView
    private RecyclerView mRecyclerView;
    private final String TAG="VideoListFragment";
    private ImageView noDataImg;
    /**
     * Incremented before each request, so the first load-more asks for page 1.
     */
    private int page=0;
    //Context
    private Context mContext;
    private Handler mainHandler;
    // 限制載入歷史紀錄次數
    private boolean isCalling = false;

    //Set Interface
    //Dialog Close Call Back
    public interface CloseDialogCallBack{
        void onCloseDialog();
    }

    /**
     * A null argument is ignored and the previous callback is kept.
     */
    public void setCloseDialogCallBack(CloseDialogCallBack aCloseDialogCallBack) {
        if (aCloseDialogCallBack != null) {
            mCloseDialogCallBack = aCloseDialogCallBack;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        // The application context, not the activity, is used for the adapter, the prefs and the
        // paging requests.
        this.mContext = activity.getApplicationContext();
        // Throws ClassCastException if the host activity does not implement
        // PlayVideoCallBackListener.
        this.listener = (PlayVideoCallBackListener) activity;
        mainHandler = new Handler(mActivity.getMainLooper());
        mServerData_Pref = new ServerData_Pref(mContext);
        if (anchorRoomData==null){
            anchorRoomData=mServerData_Pref.getAnchorRoomData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live_history_movie, container, false);
        //RecyclerView
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.id_movie_recyclerView);
        noDataImg = (ImageView) rootView.findViewById(R.id.iv_move_nodatapic);
        //GridLayoutManager
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
        //setDivider
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_3)));
        //主播頁資料
        if(anchorRoomData.videoList != null && anchorRoomData.videoList.size() != 0) {
            // The anchor's stored videoList is the first page; later pages are appended to the
            // adapter's itemsData.
            mAdapter = new VideosRecycelerAdapter(mContext, anchorRoomData.videoList, this);
        } else {
            mAdapter = new VideosRecycelerAdapter(mContext, new ArrayList<VodData>(), this);
        }
        mRecyclerView.setAdapter(mAdapter);
        setRecyclerViewScroll();
        return rootView;
    }

    //setDivideItem
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Half the spacing on each side, with no top or bottom offset; padding_3 is the
            // source.
            outRect.left = space/2;
            outRect.right = space/2;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mContext != null) {
            // Paired with onPageEnd in onPause for TalkingData page tracking.
            TCAgent.onPageStart(mContext, "VideoListFragment");
            if(mServerData_Pref == null) {
                mServerData_Pref = new ServerData_Pref(mContext);
            }
            anchorRoomData=mServerData_Pref.getAnchorRoomData();
            // appData is assigned only here, and onBottom reads its user id, so paging depends on
            // onResume having run.
            appData = mServerData_Pref.getAppData();
            //Show最新影片資訊
            if(mAdapter != null) {
                // Shows the empty image only if it is currently hidden and the adapter has no
                // items.
                if (mAdapter.itemsData.size() == 0 && noDataImg != null && noDataImg.getVisibility() == View.GONE) {
                    noDataImg.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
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
            TCAgent.onPageEnd(mContext, "VideoListFragment");
        }
    }


    //Interface Method VideosRecycelerAdapter
    @Override
    public void RecycelerItemClick(VodData aVodData, int position) {
        // Plays the video and closes the dialog only when both callbacks are present; otherwise
        // the tap does nothing.
        if(listener != null && mCloseDialogCallBack != null) {
            listener.playVideo(aVodData);
            mCloseDialogCallBack.onCloseDialog();
        }
    }

    //Interface Method GetHistoryVideo
    @Override
    public void getHistoryVOD(final ArrayList<VodData> mVodData) {
        // Also stops when onDestroy has already nulled the activity, handler or adapter.
        if (mActivity == null || mActivity.isFinishing() || mainHandler == null || mVodData == null || mAdapter == null || noDataImg == null) {
            return;
        }
        if(mVodData != null){
            if(mVodData.size() != 0) {
                // Appends on the main thread; an empty page adds nothing.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mAdapter == null) {
                            return;
                        }

                        for(int i = 0; i < mVodData.size(); i++) {
                            mAdapter.itemsData.add(mVodData.get(i));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            LogUtil.i("VOD", "获取资料失败");
        }

        // Posted after the append runnable on the same handler, so the size check sees the newly
        // added items.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mAdapter != null && mAdapter.itemsData.size()==0){
                    if (noDataImg.getVisibility()==View.GONE){
                        noDataImg.setVisibility(View.VISIBLE);
                        LogUtil.i("VOD", "VISIBLE");

                    }
                }else {
                    noDataImg.setVisibility(View.GONE);
                    LogUtil.i("VOD", "GONE");

                }
            }
        });

        //如果有取到資料才再次打開，避免還沒取得就二次呼叫其他頁面資料
        if (mVodData.size() > 29) {
            // A page of 30 or more items reopens loading; a shorter page, for example 12 items,
            // leaves isCalling true, so no further page is requested.
            isCalling = false;
        }
    }

    private void setRecyclerViewScroll() {
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener(new OnRcvScrollListener.DetectListener() {
            @Override
            public void onTop() { }
            @Override
            public void onBottom() {
                // The viewer id from appData and the anchor id from anchorRoomData are both sent
                // with each page request.
                String clientUserId = appData.getUserInfo().userId;
                String vjUserId=anchorRoomData.anchorInfo.userInfo.userId;
                if (!isCalling) {
                    page++;
                    //LoadMore
                    new GetHistoryVideo().getVodData(mContext, vjUserId, clientUserId, page, VideoListFragment.this);
                    // Set after the request starts and cleared only in getHistoryVOD, which
                    // prevents repeated requests while scrolling at the bottom.
                    isCalling = true;
                }
            }
            @Override
            public void onOther() { }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls these references so that a late getHistoryVOD call fails its guard and returns.
        mContext = null;
        mActivity = null;
        mServerData_Pref = null;
        appData = null;
        anchorRoomData = null;
        listener = null;
        mCloseDialogCallBack = null;
        ReleaseViewHelper.releaseViewResource(noDataImg);
        ReleaseViewHelper.releaseViewResource(mRecyclerView);
        if (mAdapter != null) {
            mAdapter.clearResource();
            mAdapter = null;
        }
        mainHandler = null;
    }

}
