/*
 * Shows a ranked list of users, passed in as a JSON string, and lets the logged-in user follow or
 * unfollow an entry. newInstance stores the JSON, and onCreateView parses it with Gson into
 * StarRankData objects. It copies them into the adapter, and onResume shows the no-data text when
 * the adapter holds no rows. Follow clicks come back from the adapter through onLikeClick. It
 * blocks following yourself, flips the row's isFans flag at once and hands the change to
 * AttentionAnchorUtils to save and send. Without a login it shows a login prompt. onDestroyView
 * drops references and releases views.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltator.mimibox.Adapter.StarRankAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.StarRankData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.AlertRunableUtil;
import com.jaltator.mimibox.Util.AttentionAnchorUtils;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.Util.ToastUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class StarRankFragment extends Fragment implements
        StarRankAdapter.LikeClickListener {

    /**
     * Page name reported to TCAgent and used in logs; clearResource sets it to null.
     */
    private String TAG = "StarRankFragment";
    private Context mContext;
    private ServerData_Pref mServerData_Pref;

    /**
     * Parsed from the arguments only to copy rows into the adapter; cleared in clearResource.
     */
    private ArrayList<StarRankData> rankDataList;

    private RecyclerView starRecyclerView;
    private TextView noDataText;
    private StarRankAdapter starRankAdapter;

    private static final String BUNDLE_DATA = "data";
    private AppData mAppData;

    /**
     * data is the JSON text of an array of StarRankData objects.
     */
    public static StarRankFragment newInstance(String data) {
        StarRankFragment f = new StarRankFragment();
        Bundle b = new Bundle();
        b.putString(BUNDLE_DATA, data);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();
        mServerData_Pref = new ServerData_Pref(mContext);
        // Cached app data holding the current user's info, which onLikeClick compares and sends.
        mAppData = mServerData_Pref.getAppData();

        Gson gson = new Gson();
        // Precondition: the fragment must come from newInstance, because getArguments() is used
        // without a null check.
        String tempString = getArguments().getString(BUNDLE_DATA);

        // A missing or empty string leaves rankDataList null. A string such as "[]" parses to an
        // empty list, which the size check below also skips. Either way the list stays empty.
        if (tempString != null && tempString.length() > 0) {
            rankDataList = gson.fromJson(tempString,
                    new TypeToken<ArrayList<StarRankData>>() {
                    }.getType());
        }

        View rootView = inflater.inflate(R.layout.star_rank_fragment_layout,
                container, false);
        noDataText = (TextView) rootView.findViewById(R.id.no_data_textview);
        noDataText.setTextColor(Color.BLACK);

        // The adapter starts with its own empty list; parsed rows are added to adapter.dataList
        // one by one.
        starRankAdapter = new StarRankAdapter(mContext,
                new ArrayList<StarRankData>(), this);
        starRecyclerView = (RecyclerView) rootView
                .findViewById(R.id.star_rank_recyclerview);
        starRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        starRecyclerView.setAdapter(starRankAdapter);

        if (rankDataList != null && rankDataList.size() > 0) {
            for (StarRankData data : rankDataList) {
                starRankAdapter.dataList.add(data);
            }

            // One full refresh after all rows are added, not one per row.
            starRankAdapter.notifyDataSetChanged();
        }

        LogUtil.i(TAG, "StarRankFragment onCreateView : " + this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mContext == null) {
            mContext = getActivity();
        }

        if (mContext != null) {
            TCAgent.onPageStart(mContext, TAG);
        }

        // Views are checked because clearResource sets the adapter to null; the text is shown only
        // when no rows are present.
        if (noDataText != null && starRankAdapter != null) {
            if (starRankAdapter.dataList.size() == 0) {
                noDataText.setVisibility(View.VISIBLE);
            } else {
                noDataText.setVisibility(View.GONE);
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
    public void onDestroyView() {
        super.onDestroyView();

        clearResource();

        LogUtil.i("StarRankFragment", "StarRankFragment onDestroyView : " + this);
    }



    /**
     * Called by the adapter with the clicked row's data and its position in dataList.
     */
    @Override
    public void onLikeClick(final StarRankData rankData, final int position) {
        // Clicks are ignored unless the adapter, the cached app data and the activity are all
        // present.
        if (starRankAdapter != null && mAppData != null
                && getActivity() != null) {
            if (mServerData_Pref == null) {
                mServerData_Pref = new ServerData_Pref(mContext);
            }

            if (mAppData == null) {
                mAppData = mServerData_Pref.getAppData();
            }

            if (mAppData != null) {
                String clientUserId = mAppData.getUserInfo().userId;
                // Clicking your own entry shows a toast and stops before any state change.
                if (clientUserId.equals(rankData.userId)) {
                    ToastUtil.showToast("亲，自己不能关注自己哦!");
                    return;
                }
            }

            // The login flag comes from the application instance; when false only the login dialog
            // is shown.
            if (MimiApplication.getInstance().isLoginServer) {
                // The old value is kept and sent on. For example, a row with isFans 0 becomes 1 in
                // the list, while 0 goes to saveLocalUserInforPref and toLikeAnchor. Any nonzero
                // value flips to 0.
                final int isFans = rankData.isFans;
                if (isFans == 0) {
                    starRankAdapter.dataList.get(position).isFans = 1;
                } else {
                    starRankAdapter.dataList.get(position).isFans = 0;
                }

                // Redraws only the clicked row.
                starRankAdapter.notifyItemChanged(position);

                // This is the current user's id, not the ranked user's id. It goes to
                // toLikeAnchor as the follower.
                final String userId = mAppData.getUserInfo().userId;
                // A null listener means no request result comes back to this fragment.
                AttentionAnchorUtils attentionAnchorUtils = new AttentionAnchorUtils(getActivity(), null);
                attentionAnchorUtils.saveLocalUserInforPref(rankData.userId, isFans);
                attentionAnchorUtils.toLikeAnchor(userId, rankData.userId, isFans, position);
            } else {
                AlertRunableUtil.showDialog(getActivity(), AlertRunableUtil.AlertType.NonLogin);
            }
        }
    }

    /**
     * Runs from onDestroyView; the adapter keeps its own rows, so clearing rankDataList leaves
     * dataList as it was.
     */
    private void clearResource() {
        mContext = null;
        TAG = null;
        starRankAdapter = null;

        if (rankDataList != null) {
            rankDataList.clear();
            rankDataList = null;
        }

        ReleaseViewHelper.releaseViewResource(starRecyclerView);
        ReleaseViewHelper.releaseViewResource(noDataText);
    }
}
