/*
 * Shows a full-screen dialog that lists a ranking fetched page by page from
 * ChinaHttpApi.getRemunerationRank, using the logged-in user's id. onCreateView reads that id and
 * requests page 0. A response without an "error" object is parsed with Gson and posted to
 * mHandler, which appends the rows to allRankData and creates or refreshes the adapter. Scrolling
 * to the end requests the next page only when every page so far came back full, with 30 rows each.
 * A failed request steps the page counter back, and onDestroyView clears views, adapter and list.
 */
package com.jaltator.mimibox.View;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Adapter.RankListAdapter;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.RemRankData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.pullrefreshview.PullToRefreshBase;
import com.jaltator.mimibox.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class VJStarRankDialogOf extends DialogFragment implements View.OnClickListener {
    private String clientUserId = "";
    /**
     * Zero-based index of the last requested page, sent to the server as a string.
     */
    private int page = 0;
    private static final int SUCCEES = 0;
    private Context mContext;
    private FontTextView top_title;
    private ServerData_Pref mServerData_Pref;
    private ImageView top_back, tv_noPay;
    private AppData appData;
    private PullToRefreshListView ptrlv;
    private List<RemRankData.RankList> allRankData;
    private RankListAdapter adapter;
    private boolean isLoadMore = false;
    private Gson gson;
    /**
     * Created on the thread that constructs the fragment, the main thread, so the list and adapter
     * are changed there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCEES:
                    List<RemRankData.RankList> rankList = (List<RemRankData.RankList>) msg.obj;
                    // A non-empty page is appended. An empty page 0 swaps the list for the
                    // tv_noPay image and turns off scroll loading. An empty later page only marks
                    // that there is no more data.
                    if (rankList != null && rankList.size() > 0) {
                        processData(rankList, false);
                    } else {
                        if (page == 0) {//在第一页刷新结果为空
                            if (tv_noPay != null && ptrlv != null) {
                                tv_noPay.setVisibility(View.VISIBLE);
                                ptrlv.setVisibility(View.GONE);
                                ptrlv.setHasMoreData(false);
                                ptrlv.setScrollLoadEnabled(false);
                            }
                        } else {
                            if (ptrlv != null) ptrlv.setHasMoreData(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static VJStarRankDialogOf newInstance() {
        return new VJStarRankDialogOf();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setStatusBarColor only applies when the window draws system bar backgrounds and is not
        // translucent, so the flags are set first and only on API 21 and up.
        if (getDialog() != null && Build.VERSION.SDK_INT >= 21) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getDialog().getWindow().setStatusBarColor(getActivity().getResources().getColor(R.color.black));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_rank, null);
        // Must run after mContext is assigned and before initData, so clientUserId is filled in
        // for the first request.
        initLocalData();
        tv_noPay = (ImageView) view.findViewById(R.id.tv_noPay);
        View noTitle = view.findViewById(R.id.top_done);
        noTitle.setVisibility(View.GONE);

        top_back = (ImageView) view.findViewById(R.id.top_back);
        top_title = (FontTextView) view.findViewById(R.id.top_title);
        top_title.setText("爱豆排行");
        ptrlv = (PullToRefreshListView) view.findViewById(R.id.lv_rank);

        top_back.setOnClickListener(this);
        // With both pulls disabled, loading only starts when the list is scrolled to the bottom,
        // through onPullUpToRefresh.
        ptrlv.setPullLoadEnabled(false);//禁用上拉刷新
        ptrlv.setPullRefreshEnabled(false);//禁用下拉刷新
        ptrlv.setScrollLoadEnabled(true);
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (allRankData != null && ptrlv != null && mContext != null) {
                    // Requests the next page only if every page so far was full. With page 1 and
                    // 60 rows, 60 < 60 is false, so page 2 is requested; with 45 rows the list is
                    // marked finished.
                    if (allRankData.size() < (page + 1) * 30) {
                        ptrlv.setHasMoreData(false);
                    } else {
                        page += 1;
                        isLoadMore = true;
                        // Passes clientUserId as the anchor id and an empty user id.
                        initData(mContext, clientUserId, "", String.valueOf(page));
                    }
                }
            }
        });

        // Requests page 0, since page is still 0 at this point.
        if (mContext != null) initData(mContext, clientUserId, "", String.valueOf(page));
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light);
        // The list exists before any request is sent, so the first response always has somewhere
        // to append.
        allRankData = new ArrayList<>();
    }

    private void initLocalData() {
        if (mContext != null) {
            if (mServerData_Pref == null) mServerData_Pref = new ServerData_Pref(mContext);
            appData = mServerData_Pref.getAppData();
            // If there is no userInfo, clientUserId keeps its empty-string default.
            if (appData.userInfo != null) {
                clientUserId = appData.getUserInfo().getUserId();
            }
        }
    }

    //处理下载完毕的排行列表
    protected void processData(List<RemRankData.RankList> mDatas, boolean refresh) {
        // With refresh set, the list is replaced; otherwise the new rows are appended, and the
        // handler always appends. The adapter is built once around allRankData itself, so later
        // pages only need notifyDataSetChanged.
        if (mDatas != null) {
            if (allRankData != null) {
                if (refresh) {
                    allRankData.clear();
                    allRankData.addAll(mDatas);
                } else {
                    allRankData.addAll(mDatas);
                }
            }
            if (adapter == null) {
                if (mContext != null && allRankData != null && ptrlv != null) {
                    adapter = new RankListAdapter(mContext, allRankData);
                    ptrlv.getRefreshableView().setAdapter(adapter);
                }
            } else {
                if (adapter != null) adapter.notifyDataSetChanged();
            }
            if (ptrlv != null) {
                // A page shorter than 30 rows is the last one: 12 rows ends loading, while exactly
                // 30 keeps the footer active for one more request.
                if (mDatas.size() < 30) {
                    ptrlv.setHasMoreData(false);
                } else {
                    ptrlv.setHasMoreData(true);
                }
                // Ends both pull states so the loading footer stops spinning.
                ptrlv.onPullDownRefreshComplete();
                ptrlv.onPullUpRefreshComplete();
            }
        }
    }

    /**
     * page is the zero-based index already turned into a string.
     */
    private void initData(Context context, String anchorUserId, String userId, String page) {
        LogUtil.i("VJStarRankDialogOf", String.format("anchorUserId : %s  , userId : %s ", anchorUserId, userId));
        ChinaHttpApi.getRemunerationRank(context, anchorUserId, userId, page, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result;
                LogUtil.i("VJStarRankDialogOf", "RemunerationRank Api result :" + data.toString());
                try {
                    JSONObject obj = new JSONObject(data);
                    JSONObject errorObject = obj.optJSONObject("error");
                    // A response carrying an "error" object is ignored, and so is a body that is
                    // not JSON, which is caught below.
                    if (errorObject == null) {
                        // Skips parsing if the dialog is already being removed.
                        if (!isRemoving()) processedData(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // Step the page counter back so the next scroll to the end requests the same page again.
                if (VJStarRankDialogOf.this.page > 0) VJStarRankDialogOf.this.page -= 1;
                // Stops the footer spinner so another scroll to the end can try again.
                if (ptrlv != null) ptrlv.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * Expects the body to have a data.rankList array. The list is handed over as a Message so the
     * merge in mHandler happens on the handler's thread.
     */
    private void processedData(String s) {
        gson = new Gson();
        RemRankData remRankData = gson.fromJson(s, RemRankData.class);
        List<RemRankData.RankList> rankList = remRankData.data.rankList;
        android.os.Message msg = android.os.Message.obtain();
        msg.what = SUCCEES;
        msg.obj = rankList;
        if (mHandler != null) mHandler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleanup runs with the view. Later responses then find ptrlv and allRankData null, and
        // the null checks in the handler and processData skip their work.
        clearResource();
    }

    public void clearResource() {
        mServerData_Pref = null;
        appData = null;
        clientUserId = null;
        ReleaseViewHelper.releaseViewResource(top_back);
        ReleaseViewHelper.releaseViewResource(top_title);
        ReleaseViewHelper.releaseViewResource(tv_noPay);
        if (ptrlv != null) {
            ptrlv.getRefreshableView().setAdapter(null);
            ptrlv = null;
        }
        adapter = null;
        gson = null;
        if (allRankData != null) {
            allRankData.clear();
            allRankData = null;
        }
        mContext = null;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
