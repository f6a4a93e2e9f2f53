/*
 * Shows a pull-to-refresh list of live rooms for one anchor type. Type 0 uses a two-column card
 * grid and any other type a single column. onResume starts the fetch through GetLiveListDataUtil,
 * and its onTaskCompleted callback keeps the whole result in totalDataList. The result is then
 * moved in pages of up to 30 items into the list the adapter shows, one page more each time the
 * list hits its bottom. Pulling down fetches again and is only enabled while the list sits at its
 * top. Tapping an item enters that room through JoinChatUtil, and further taps are blocked until
 * two seconds after the room flow calls back.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltator.mimibox.Adapter.CategoryToXiaoKaAdapter;
import com.jaltator.mimibox.Adapter.MainLiveAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.LiveListData;
import com.jaltator.mimibox.Layout.MainLiveLayout;
import com.jaltator.mimibox.Util.GetLiveListDataUtil;
import com.jaltator.mimibox.Util.JoinChatUtil;
import com.jaltator.mimibox.Util.OnRcvScrollListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class MainLiveFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		GetLiveListDataUtil.OnTaskCompleted, MainLiveAdapter.RecyclerViewItemClickListener {
	/**
	 * Key under which newInstance stores the anchor type id in the arguments bundle.
	 */
	private static final String AnchorTypeId = "AnchorTypeId";
	private Handler mainHandler;
	private Context mContext;
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	public ImageView noDataImg;
	/**
	 * Page size: how many items one load moves from totalDataList into the shown list.
	 */
	final int addCount = 30;
	private MainLiveLayout mMainLiveLayout;
	/**
	 * Set to 0 while the list is at its top and to 5 once scrolled away; onResume only checks
	 * whether it is above zero.
	 */
	int firstPos;
	private String anchorTypeId;
	/**
	 * Fetched items not yet shown; each load removes from its front, so it shrinks page by page.
	 * It stays null until the first non-empty fetch result, and initListView uses that null to
	 * decide whether to fetch.
	 */
	private ArrayList<LiveListData> totalDataList;
	private MimiApplication mApp;
	private MainLiveAdapter mMainLiveAdapter;
	private CategoryToXiaoKaAdapter mCategoryToXiaoKaAdapter;
	private int vjTypeid;
	private final String TAG = "MainLiveFragment";
	/**
	 * Handed to the adapters built in onTaskCompleted and filled there with the first page.
	 */
	private ArrayList<LiveListData> liveDataList = new ArrayList<LiveListData>();
	/**
	 * Click lock: the first accepted tap clears it, and it is set again two seconds after the room
	 * flow calls back.
	 */
	private boolean isAllItemClickable = true;

	public MainLiveFragment() {
	}

	public static MainLiveFragment newInstance(int anchorTypeId) {
		MainLiveFragment fragment = new MainLiveFragment();
		Bundle args = new Bundle();
		// Stored as text and parsed back with Integer.valueOf in findView, so it must remain a
		// decimal number.
		args.putString(AnchorTypeId, String.valueOf(anchorTypeId));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mainlivefragment_layout, container, false);

		// 找到swipeRefreshLayout,用于监听下拉刷新操作
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.main_swiperefreshlayout);

		// 从Bundle中取出anchortypeId,其值为0时为小卡
		anchorTypeId = getArguments().getString(AnchorTypeId);

		mContext = getActivity();
		mainHandler = new Handler(mContext.getMainLooper());

		if (mContext != null) {
			// Built in code and added into the SwipeRefreshLayout. findView reads the RecyclerView
			// and empty image from it, so it must exist before onViewCreated runs.
			mMainLiveLayout = new MainLiveLayout(mContext);
			mSwipeRefreshLayout.addView(mMainLiveLayout);
		}

		return rootView;
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 查找控件
		findView();
		// 设置下拉刷新和加载更多的监听
		setRecyclerViewRefreshListener();

	}

	/**
	 * 查找控件
	 */
	private void findView() {
		noDataImg = mMainLiveLayout.noDataImg;
		mRecyclerView = mMainLiveLayout.mRecyclerView;
		mRecyclerView.setId(R.id.recyclerview_main);
		vjTypeid = Integer.valueOf(anchorTypeId);
		if (vjTypeid == 0)// 小卡
		{
			// Two columns, matching SpacesItemDecoration1, which treats even positions as the left
			// column.
			mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
			mRecyclerView.addItemDecoration(new SpacesItemDecoration1(
					mContext.getResources().getDimensionPixelSize(R.dimen.padding_40)));
		} else// 单列列表
		{
			mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			mRecyclerView.addItemDecoration(new SpacesItemDecoration(
					mContext.getResources().getDimensionPixelSize(R.dimen.padding_40)));
		}
	}

	/**
	 * 初始化应用中的一些变量，防止空对象
	 */
	private void initApplicationVariable() {
		if (mContext == null) {
			mContext = getActivity();
		}
		if (mApp == null) {
			mApp = ((MimiApplication) mContext.getApplicationContext());
		}
	}

	/**
	 * 数据尚未加载时从服务器获取，否则在未设置Adapter时设置Adapter
	 */
	private void initListView() {
		// Still null after an empty fetch result, so each onResume asks the server again until
		// data arrives.
		if (totalDataList == null) {
			if (noDataImg != null && noDataImg.getVisibility() == View.GONE) {
				noDataImg.setVisibility(View.VISIBLE);
			}

			// 调用GetLiveListDataUtil工具类，通过回调函数处理子线程返回的数据。
			new GetLiveListDataUtil().getLiveByAnchorTypeId(mContext, anchorTypeId, this);
			Log.i("initListView", "initListView totalDataList == null");
		} else {
			// 已有数据时，如果RecyclerView还没有Adapter，就设置对应的Adapter
			if (vjTypeid == 0) {
				// Only attaches an adapter when none is set, so an attached adapter and the pages
				// it already holds are kept.
				if (totalDataList != null && mRecyclerView != null && mRecyclerView.getAdapter() == null) {
					mRecyclerView.setAdapter(mCategoryToXiaoKaAdapter);
				}
			} else {
				if (totalDataList != null && mRecyclerView != null && mRecyclerView.getAdapter() == null) {
					mRecyclerView.setAdapter(mMainLiveAdapter);
				}
			}
		}
	}

	/**
	 * 设置recyclerview刷新监听函数
	 */
	private void setRecyclerViewRefreshListener() {
		// 根据滑动位置控制下拉刷新是否可用，并在滑到底部时加载更多。
		mRecyclerView.addOnScrollListener(new OnRcvScrollListener(new OnRcvScrollListener.DetectListener() {
			@Override
			public void onOther() {
				// Any value above zero tells onResume the list is scrolled away from its top.
				firstPos = 5;
				mSwipeRefreshLayout.setEnabled(false);
			}

			@Override
			public void onTop() {
				firstPos = 0;
				mSwipeRefreshLayout.setEnabled(true);
			}

			@Override
			public void onBottom() {
				// Passing false takes the paging branch, which appends to the adapter's list
				// instead of liveDataList.
				recyclerViewLoadMore(false);
			}
		}));

		// 监听SwipeRefreshLayout,下拉刷新
		mSwipeRefreshLayout.setOnRefreshListener(this);
	}

	/**
	 * 当异步任务完成后，所调用的函数，回调函数
	 */
	@Override
	public void onTaskCompleted(ArrayList<LiveListData> dataArrayList) {
		// 从远端服务器端获取到了数据，把它传递给总数据源
		if (dataArrayList != null && dataArrayList.size() != 0) {
			// Replaces rather than appends, so a refresh drops whatever was left unshown from the
			// previous result.
			totalDataList = dataArrayList;// 获取回来的所有数据（包括已展示的和未展示的）
			liveDataList.clear();// 将展示列表里的对象全部删掉
			// Runs before the adapters are built, since the isInitView branch touches only
			// liveDataList.
			recyclerViewLoadMore(true);// 将总数据源里的数据取一些出来，放入另一的数据列表中予以展示。
			if(vjTypeid == 0){
				mCategoryToXiaoKaAdapter = new CategoryToXiaoKaAdapter(mContext,liveDataList,this);
			}else {
				mMainLiveAdapter = new MainLiveAdapter(mContext, liveDataList, this);

			}
			// 创建小卡adapter
			mCategoryToXiaoKaAdapter = new CategoryToXiaoKaAdapter(mContext,liveDataList,this);
			// A fragment being removed or without an activity has no activity to run UI work on,
			// so the callback stops here.
			if(isRemoving() || getActivity() == null){
				return;
			}
			noDataImg.setVisibility(View.GONE);

			// The adapter swap and stopping the refresh spinner are posted to the UI thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(vjTypeid == 0){
						mRecyclerView.setAdapter(mCategoryToXiaoKaAdapter);
					}else {
						mRecyclerView.setAdapter(mMainLiveAdapter);
					}
				
					if (mSwipeRefreshLayout.isRefreshing())
						mSwipeRefreshLayout.setRefreshing(false);
				}
			});
		} else {
			// 没有获取到数据时，停止刷新动画
			if(isRemoving() || getActivity() == null){
				return;
			}
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mSwipeRefreshLayout.isRefreshing())
						mSwipeRefreshLayout.setRefreshing(false);
				}
			});
		}
		if(isRemoving() || getActivity() == null){
			return;
		}
		if(vjTypeid == 0){
			// Shows the empty image when the adapter's list holds no items.
			if(mCategoryToXiaoKaAdapter != null && mCategoryToXiaoKaAdapter.viewList.size() == 0 && noDataImg.getVisibility() == View.GONE) {
				noDataImg.setVisibility(View.VISIBLE);
			}
		}else {
			if (mMainLiveAdapter != null && mMainLiveAdapter.totaldata.size() == 0
					&& noDataImg.getVisibility() == View.GONE) {
				noDataImg.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * recyclerview刷新加载数据
	 */
	@Override
	public void onRefresh() {
		// The result replaces the data in onTaskCompleted, which also stops the spinner whether or
		// not data came back.
		new GetLiveListDataUtil().getLiveByAnchorTypeId(mContext, anchorTypeId, this);

	}

	/**
	 * recyclerview点击事件
	 */
	@Override
	public void RecyclerItemClick(LiveListData data) {
		if(getActivity() == null || getActivity().isFinishing())
			return;

		//如果点击进入的房间ID不存在，就不做任何处理，直接返回
		if(data.userId == null || data.userId.length() == 0|| data.userId.equalsIgnoreCase("0"))
			return;

		// The first accepted tap takes the lock; any tap while it is held is ignored.
		if(isAllItemClickable){
			isAllItemClickable = false;
		}else{
			return;
		}

		// An isLive of 1 plays the live stream URL; any other value plays the recorded video URL.
		String url = (data.isLive == 1) ? data.liveUrl : data.videoURL;
		JoinChatUtil quickJoinChatUtil = new JoinChatUtil(getActivity(), mainHandler,false,false);
		quickJoinChatUtil.enterRoomFlow(data.userId, data.roomTitle,
				data.userPic, url, data.roomTypeId, data.roomPassword,
				new JoinChatUtil.AnchorApiCallBack() {
					@Override
					public void callServerCallBack() {
						Activity activity = getActivity();
						if (mainHandler == null
								|| activity == null
								|| activity.isFinishing())
							return;

						// The lock is released only from this callback; if the activity is gone or
						// finishing when it runs, the lock stays set.
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// 间隔2000ms后，才允许再次点击。
								isAllItemClickable = true;
							}
						}, 2000);
					}
				});
	}

	/**
	 * recyclerview加载更多函数
	 */
	private void recyclerViewLoadMore(boolean isInitView) {
		// The size is read once before the loops. Each step removes index 0, which keeps the
		// server's order. With 75 items, the first load shows 30 and leaves 45.
		int size = totalDataList.size();

		// 初次加载时，需要对liveDataList赋初值，这里要注意的是liveDataList赋初值时
		// mCategoryToXiaoKaAdapter还为null，不要调用其notify函数
		if (isInitView) {
			for (int i = 0; i < addCount && i < size; i++) {
				liveDataList.add(totalDataList.get(0));
				totalDataList.remove(0);
			}
		} else {
			// 如果是更新数据，mCategoryToXiaoKaAdapter、mRecyclerView已经初始化。
			// 这时使用mCategoryToXiaoKaAdapter.notifyDataSetChanged();对数据进行更新。
			if (vjTypeid == 0) {
				if (mCategoryToXiaoKaAdapter != null) {
					// Both branches move min(size, 30) items. Continuing from 45, the first bottom
					// moves 30 and leaves 15, the next moves 15 and leaves 0, and later bottoms
					// move nothing.
					if (addCount >= size) {
						for (int i = 0; size > 0 && i < size; i++) {
							mCategoryToXiaoKaAdapter.viewList.add(totalDataList.get(0));
							totalDataList.remove(0);
						}
					} else {
						for (int i = 0; i < addCount && i < size; i++) {
							mCategoryToXiaoKaAdapter.viewList.add(totalDataList.get(0));
							totalDataList.remove(0);
						}
					}

					// No refresh is requested once nothing is left to add.
					if (size > 0) {
						mCategoryToXiaoKaAdapter.notifyDataSetChanged();
					}
				}
			} else {
				if (mMainLiveAdapter != null) {
					if (addCount >= size) {
						for (int i = 0; size > 0 && i < size; i++) {
							mMainLiveAdapter.totaldata.add(totalDataList.get(0));
							totalDataList.remove(0);
						}
					} else {
						for (int i = 0; i < addCount && i < size; i++) {
							mMainLiveAdapter.totaldata.add(totalDataList.get(0));
							totalDataList.remove(0);
						}
					}

					if (size > 0) {
						mMainLiveAdapter.notifyDataSetChanged();
					}
				}
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mContext == null) {
			mContext = getActivity();
		}
		if (mContext != null) {
			TCAgent.onPageStart(mContext, TAG);// TCAgent

			initApplicationVariable();// 初始化一些Application变量
			initListView();// 初始化列表

			// Keeps pull-to-refresh disabled after a resume if the list was last reported scrolled
			// away from its top.
			if (firstPos > 0) {
				mSwipeRefreshLayout.setEnabled(false);
			}

			// Syncs the empty image with whether the adapter's list has items.
			if (vjTypeid == 0) {
				if (mCategoryToXiaoKaAdapter != null) {
					if (mCategoryToXiaoKaAdapter.viewList.size() > 0) {
						if (noDataImg.getVisibility() == View.VISIBLE) {
							noDataImg.setVisibility(View.GONE);
						}
					} else {
						if (noDataImg.getVisibility() == View.GONE) {
							noDataImg.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				if (mMainLiveAdapter != null) {
					if (mMainLiveAdapter.totaldata.size() > 0) {
						if (noDataImg.getVisibility() == View.VISIBLE) {
							noDataImg.setVisibility(View.GONE);
						}
					} else {
						if (noDataImg.getVisibility() == View.GONE) {
							noDataImg.setVisibility(View.VISIBLE);
						}
					}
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
			// Paired with the onPageStart call in onResume under the same TAG.
			TCAgent.onPageEnd(mContext, TAG);// TCAgent
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.gc();
	}

	/**
	 * Spacing for the two-column card grid.
	 */
	public class SpacesItemDecoration1 extends RecyclerView.ItemDecoration {
		private int space;

		public SpacesItemDecoration1(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

			// Positions 0 and 1 form the first row and get twice the top gap. For a space of 40 px
			// that is 8 px, against 4 px for later rows.
			if (parent.getChildPosition(view) != 0 && parent.getChildPosition(view) != 1) {

				outRect.top = space / 10; // item top
				outRect.bottom = space / 10;

			} else {
				outRect.top = space / 5;
			}
			// Applies to every item, so the bottom gap is space / 10 in all cases.
			outRect.bottom = space / 10;
			// Even positions sit in the left column. For 40 px this gives left 8 and right 4, and
			// odd positions mirror it. The inner gap between two cards is then 4 + 4 = 8, matching
			// the outer edges.
			if (parent.getChildPosition(view) % 2 == 0) {
				outRect.right = space / 10;
				outRect.left = space / 5;
			} else if (parent.getChildPosition(view) % 2 == 1) {
				outRect.left = space / 10;
				outRect.right = space / 5;
			}

		}

	}

	/**
	 * Spacing for the single-column list: only a top gap of space / 10 per item.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private int space;

		public SpacesItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.top = space / 10; // item top

		}

	}
}
