/*
 * Shows one tab of live listings for an anchor type id, fetched through GetLiveListDataUtil into a
 * RecyclerView that sits inside a SwipeRefreshLayout. newInstance packs the arguments and onCreate
 * reads them back, parsing the optional JSON of sub-categories into CategoryItemData. onResume
 * starts the first fetch, and onTaskCompleted keeps an unfiltered copy in originalDataList, builds
 * the adapter and installs it on the UI thread. Sub-category clicks rebuild the adapter's
 * totaldata from that copy, and the selected button follows currentCategoryTag. Scroll callbacks
 * allow pull-to-refresh only while the list is at its top.
 */
package com.jaltator.mimibox.Fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltator.mimibox.Activity.LiveMenuActivity;
import com.jaltator.mimibox.Adapter.SubLiveAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.CategoryItemData;
import com.jaltator.mimibox.Data.LiveListData;
import com.jaltator.mimibox.Layout.SubLiveLayout;
import com.jaltator.mimibox.Util.GetLiveListDataUtil;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.OnRcvScrollListener;
import com.jaltator.mimibox.XmppUtil.XmppUtils;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class SubLiveFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, GetLiveListDataUtil.OnTaskCompleted
        , SubLiveAdapter.RecyclerViewItemClickListener, SubLiveAdapter.HeaderSubCategoryClickListener {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String Position = "position";
    private static final String AnchorTypeId = "anchorTypeId";
    private static final String SubTitleData = "subtitleData";

    private int index;
    private RecyclerView mRecyclerView;
    /**
     * Unfiltered copy of the last successful fetch; filtering always reads from here, so rows
     * dropped from the adapter's list by one sub-category can come back under another.
     */
    private ArrayList<LiveListData> originalDataList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String anchorTypeId;

    private MimiApplication mApp;
    private Context mContext;
    private SubLiveAdapter mSubLiveAdapter;
    private ArrayList<LiveListData> liveDataList;

    /**
     * "-1" means no sub-category chosen; the comparison in SubCategoryClick ignores case, so
     * clicking the tag already chosen does nothing.
     */
    public String currentCategoryTag = "-1";
    private ArrayList<CategoryItemData> subItemList;
    /**
     * Used only as a flag: 5 once scrolled away from the top, 0 at the top; onResume checks it
     * against zero to keep refresh disabled.
     */
    int firstPos;

    private SubLiveLayout mSubLiveLayout;

    /**
     * itemsData is the JSON text of the sub-category list and may be null, in which case
     * subItemList stays null.
     */
    public static SubLiveFragment newInstance(int position, String anchorTypeId, String itemsData) {
        SubLiveFragment f = new SubLiveFragment();

        Bundle b = new Bundle();

        // store the values
        b.putInt(Position, position);
        b.putString(AnchorTypeId, anchorTypeId);
        b.putString(SubTitleData, itemsData);

        // set Fragmentclass Arguments
        f.setArguments(b);
        return f;
    }

    /**
     * Reapplies the button highlight whenever this tab becomes visible; before the adapter exists
     * the call does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            updateSubItemHightlight(currentCategoryTag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the fragment to have been built through newInstance; without arguments
        // getArguments() returns null and these reads throw.
        index = getArguments().getInt(Position);
        anchorTypeId = getArguments().getString(AnchorTypeId);

        if (this.getArguments().getString(SubTitleData) != null) {
            Gson gson = new Gson();
            subItemList = gson.fromJson(this.getArguments().getString(SubTitleData)
                    , new TypeToken<ArrayList<CategoryItemData>>() {
                    }.getType());
        }

        Log.i("CCC", "Index : " + index + ", anchorTypeId : " + anchorTypeId + " , subItemList size : " + (subItemList == null ? 0 : subItemList.size()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View rootView = inflater.inflate(R.layout.sublivefragment_layout, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout);
        if (mContext != null) {
            // The code-built layout becomes the refresh layout's child and supplies the
            // RecyclerView that findView picks up.
            mSubLiveLayout = new SubLiveLayout(mContext);
            mSwipeRefreshLayout.addView(mSubLiveLayout);
        }
        return rootView;
    }

    /**
     * Runs after onCreateView, so mSubLiveLayout is set; the scroll and refresh listeners are
     * attached before any data arrives.
     */
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView();
        setRecyclerViewRefreshListener();
    }

    private void findView() {
        mRecyclerView = mSubLiveLayout.mRecyclerView;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Each item gets a third of padding_10 as side and top spacing; see SpacesItemDecoration.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_10)));
        mRecyclerView.setId(R.id.recyclerview_sub);
    }

    /**
     * Fills context and application lazily; onResume calls it before initListView so the fetch has
     * a context.
     */
    private void initApplicationVariable() {
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mApp == null) {
            mApp = (MimiApplication) mContext.getApplicationContext();
        }
    }

    private void setRecyclerViewRefreshListener() {

        // Enables the refresh gesture only at the top, so an upward drag in mid-list scrolls
        // rather than refreshing.
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener(new OnRcvScrollListener.DetectListener() {
            @Override
            public void onOther() {

                firstPos = 5;
                mSwipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onBottom() {
            }

            @Override
            public void onTop() {

                firstPos = 0;
                mSwipeRefreshLayout.setEnabled(true);
            }
        }));


        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * The first resume fetches; later resumes reuse the loaded list and only reattach the adapter
     * when a recreated RecyclerView has none.
     */
    private void initListView() {
        if (liveDataList == null) {
            new GetLiveListDataUtil().getLiveByAnchorTypeId(mContext, anchorTypeId, this);
        } else {
            if (mRecyclerView != null && mSubLiveAdapter != null && mRecyclerView.getAdapter() == null) {
                mRecyclerView.setAdapter(mSubLiveAdapter);
            }
        }
    }

    /**
     * May be called off the main thread, so view changes go through runOnUiThread. A null or empty
     * result only stops the spinner and keeps the old list and adapter.
     */
    @Override
    public void onTaskCompleted(ArrayList<LiveListData> dataArrayList) {

        if (dataArrayList == null || dataArrayList.size() == 0) {
            if (!isRemoving() && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
            return;
        }

        // The copy is replaced, not appended, so a refresh never duplicates rows.
        if (originalDataList.size() != 0) {
            originalDataList.clear();
        }

        for (int i = 0; i < dataArrayList.size(); i++) {
            originalDataList.add(dataArrayList.get(i));
        }

        // A non-null liveDataList marks the data as loaded, so initListView does not fetch again.
        liveDataList = dataArrayList;

        mSubLiveAdapter = new SubLiveAdapter(mContext, liveDataList, subItemList, this, this);
        // Skipped once the fragment is detached or being removed; the adapter is still built and
        // is attached on the next resume.
        if (!isRemoving() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setAdapter(mSubLiveAdapter);

                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
        // Clearing the tag lets the next click filter the fresh list, even for the tag chosen
        // before the refresh.
        currentCategoryTag = "-1";
    }

    @Override
    public void onRefresh() {
        // The result goes through onTaskCompleted, which rebuilds the adapter and stops the
        // spinner.
        new GetLiveListDataUtil().getLiveByAnchorTypeId(mContext, anchorTypeId, this);
    }

    @Override
    public void RecyclerItemClick(LiveListData data) {//liveListItemClick

        // With the XMPP connection up, the host opens the room; otherwise it is asked to log in.
        // The host must be a LiveMenuActivity for either cast.
        XmppUtils tmpUtils = XmppUtils.getInstance(mContext);
        if (tmpUtils.getConnectionStatus()) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((LiveMenuActivity) getActivity()).userGetRoomData(data.getUserId(), data.getProfilePic());
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((LiveMenuActivity) getActivity()).xmppLogin();
                LogUtil.i("XmppFlowUtil", "connection is false");
            }
        }
    }


    /**
     * Example: originalDataList holds four items with subtype ids "1", "2", "1", "3"; clicking "1"
     * leaves totaldata as [blank, item 0, item 2], size 3.
     */
    @Override
    public void SubCategoryClick(View view, String subTag) {

        LogUtil.i("currentCategoryTag", "currentCategoryTag : " + currentCategoryTag + " , subTag : " + subTag);

        if (!currentCategoryTag.equalsIgnoreCase(subTag)) {
            currentCategoryTag = subTag;

            ArrayList<LiveListData> filterList = new ArrayList<LiveListData>();
            if (mSubLiveAdapter.totaldata != null && originalDataList != null) {

                for (int i = 0; i < originalDataList.size(); i++) {

                    if (originalDataList.get(i).getVjSubtypeId().equalsIgnoreCase(subTag)) {
                        filterList.add(originalDataList.get(i));
                    }
                }

                mSubLiveAdapter.totaldata.clear();
                // A blank entry stays at index 0 and the matches fill indices 1 to n behind it.
                mSubLiveAdapter.totaldata.add(new LiveListData());
                for (int i = 0; i < filterList.size(); i++) {
                    mSubLiveAdapter.totaldata.add(i + 1, filterList.get(i));
                }
            }
            mSubLiveAdapter.notifyDataSetChanged();
            updateSubItemHightlight(currentCategoryTag);
        }
    }

    /**
     * Updates buttons only while the adapter holds fewer rows than the full list; in the example
     * above 3 is less than 4, so the "1" button is selected and the others cleared.
     */
    public void updateSubItemHightlight(String tag) {
        LogUtil.i("currentCategoryTag", "updateSubItemHeight : " + tag);
        if (mSubLiveAdapter != null && tag != null) {
            if (mSubLiveAdapter.totaldata.size() < originalDataList.size()) {
                // categoryBtnList is read by the same index as subItemList, so the two lists must
                // line up one to one.
                for (int i = 0; i < mSubLiveAdapter.subItemList.size(); i++) {
                    if (mSubLiveAdapter.subItemList.get(i).getVjSubtypeId().equalsIgnoreCase(tag)) {
                        mSubLiveAdapter.categoryBtnList.get(i).setSelected(true);
                        LogUtil.i("currentCategoryTag", "in for  : " + tag + " Type id : " + mSubLiveAdapter.subItemList.get(i).getVjSubtypeId());
                    } else {
                        mSubLiveAdapter.categoryBtnList.get(i).setSelected(false);
                    }
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        initApplicationVariable();
        initListView();

        LogUtil.i("currentCategoryTag", "onResume ");

        updateSubItemHightlight(currentCategoryTag);

        // Restores the disabled refresh when the tab comes back while scrolled away from the top.
        if (firstPos > 0) {
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adds a third of the given space to the left, right and top of each item, except the top of
     * the first.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Example: a space of 30 px gives 10 px on each side and 10 px above every item but
            // the first.
            if (parent.getChildPosition(view) != 0)
                outRect.top = space / 3;

            outRect.left = space / 3;
            outRect.right = space / 3;

        }
    }
}
