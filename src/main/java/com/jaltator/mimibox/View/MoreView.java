/*
 * newInstance stores the anchor type id in the arguments and onCreate reads it back. onCreateView
 * builds the layout, sets the title from the cached recommend data and starts loading the type's
 * rooms through GetLiveListDataUtil. onTaskCompleted hides the loading bar and fills the list, and
 * a tapped room goes to JoinChatUtil.enterRoomFlow. onDestroyView nulls the layout and the
 * handler, so callbacks that arrive late find them gone and return.
 */
package com.jaltator.mimibox.View;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltator.mimibox.Adapter.MoreViewAdapter;
import com.jaltator.mimibox.Data.LiveListData;
import com.jaltator.mimibox.Data.RecommendLiveListData;
import com.jaltator.mimibox.Data.RecommendPageData;
import com.jaltator.mimibox.Layout.MoreViewLayout;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.GetLiveListDataUtil;
import com.jaltator.mimibox.Util.JoinChatUtil;

import java.util.ArrayList;

/**
 * Full-screen list of all rooms of one anchor type, opened by a category's "more" button on the
 * recommend page. The type's name from the stored recommend data is the title; tapping a room
 * enters it.
 */
public class MoreView extends DialogFragment implements GetLiveListDataUtil.OnTaskCompleted, MoreViewAdapter.UserPhotoClick {

    private static final String BUNDLE_PARAM = "vjTypeId";

    private int vjTypeId;
    private MoreViewLayout mMoreViewLayout;
    private Handler mainHandler;

    /**
     * Only one room entry runs at a time; set back 2000 ms after the server answered.
     */
    private boolean isAllItemClickable = true;

    public static MoreView newInstance(int vjTypeId) {
        MoreView f = new MoreView();
        Bundle args = new Bundle();
        // Keeping the id in the arguments rather than only in a field lets the framework restore
        // it when it recreates the fragment.
        args.putInt(BUNDLE_PARAM, vjTypeId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        // Without arguments vjTypeId stays 0.
        if (getArguments() != null) {
            vjTypeId = getArguments().getInt(BUNDLE_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bound to the main looper, so the delayed re-enabling of taps runs on the UI thread.
        mainHandler = new Handler(getActivity().getMainLooper());
        mMoreViewLayout = new MoreViewLayout(getActivity());
        mMoreViewLayout.mTopNaviBar.titleText.setText(getTypeName());
        mMoreViewLayout.mTopNaviBar.backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mMoreViewLayout.mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The result comes back through onTaskCompleted with this fragment as the callback, so it
        // may arrive after the view is gone.
        new GetLiveListDataUtil().getLiveByAnchorTypeId(getActivity(), String.valueOf(vjTypeId), this);
        return mMoreViewLayout;
    }

    private String getTypeName() {
        RecommendPageData data = new ServerData_Pref(getActivity()).getRecommendPageData();
        if (data != null && data.liveList != null) {
            for (RecommendLiveListData liveListData : data.liveList) {
                // The first entry of the matching type with a non-null name wins; no match, or no
                // cached data, leaves the title empty.
                if (liveListData.getVjTypeId() == vjTypeId && liveListData.getVjTypeName() != null) {
                    return liveListData.getVjTypeName();
                }
            }
        }
        return "";
    }

    @Override
    public void onTaskCompleted(ArrayList<LiveListData> returnList) {
        // Guards against a load that finishes after onDestroyView or after the fragment has left
        // its activity.
        if (mMoreViewLayout == null || getActivity() == null) {
            return;
        }
        mMoreViewLayout.lodingBar.setVisibility(View.GONE);
        // A null list leaves the list empty, with the loading bar already hidden.
        if (returnList != null) {
            mMoreViewLayout.mRecyclerView.setAdapter(new MoreViewAdapter(getActivity(), returnList, this));
        }
    }

    @Override
    public void photoClick(LiveListData data) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A missing, empty or "0" user id is treated as no room, so the tap is dropped before the
        // click lock is taken.
        if (data.userId == null || data.userId.length() == 0 || data.userId.equalsIgnoreCase("0")) {
            return;
        }
        if (!isAllItemClickable) {
            return;
        }
        isAllItemClickable = false;
        // A live room (isLive == 1) is entered with its stream URL; any other value uses the
        // recorded video URL.
        String url = (data.isLive == 1) ? data.liveUrl : data.videoURL;
        new JoinChatUtil(activity, mainHandler, false, false).enterRoomFlow(data.userId, data.roomTitle,
                data.userPic, url, data.roomTypeId, data.roomPassword,
                new JoinChatUtil.AnchorApiCallBack() {
                    @Override
                    public void callServerCallBack() {
                        // Once the view is destroyed there is no handler to post on, so taps are
                        // re-enabled at once.
                        if (mainHandler == null) {
                            isAllItemClickable = true;
                            return;
                        }
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isAllItemClickable = true;
                            }
                        }, 2000);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMoreViewLayout = null;
        mainHandler = null;
    }
}
