/*
 * Shows the signed-in user's own videos in a two-column grid that is loaded from the server one
 * page at a time. onResume loads the first page when the list is empty, a pull at the top reloads
 * page 0, and scrolling to the bottom asks for the next page. All three go through
 * GetWorkListDataUtil.getWorkData, which answers in onWorkCall; that method corrects the page
 * counter and posts the grid and placeholder updates to the main thread. The page and isCalling
 * fields are shared by these paths, and isCalling keeps the resume and bottom-scroll loads from
 * overlapping. Tapping a video opens a bottom sheet that either deletes the video on the server
 * and removes it from the grid, or replays it in a video dialog.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Adapter.MyWorksAdapter;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.UserSimpleData;
import com.jaltator.mimibox.Data.VodData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.GetWorkListDataUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.OnRcvScrollListener;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.MyVideoViewDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

/**
 * Acts as the refresh listener, the receiver of work-list results and the grid's item-click
 * handler.
 */
public class MyWorksFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, GetWorkListDataUtil.WorkServerCall, MyWorksAdapter.MyWorksItemClick {
    private final String TAG = "MyWorksFragment";
    private SwipeRefreshLayout mWorkRefreshLayout;       //刷新布局
    private RecyclerView mRecyclerView;                     //RecyclerView
    private MyWorksAdapter mWorksAdapter;               //Adapter
    private Context mContext;
    private Handler mainHandler;
    private UserSimpleData userSimpleData;
    private AppData mAppData;
    private ServerData_Pref mServerData_Pref;
    /**
     * Zero-based index of the page most recently asked for. onBottom raises it before the request,
     * onRefresh and setRecyclerView set it back to 0, and onWorkCall steps it back when a page
     * comes back null or empty.
     */
    private int page = 0;
    /**
     * Set true when onResume or onBottom starts a request and cleared in onWorkCall; onRefresh
     * neither reads nor sets it.
     */
    private boolean isCalling = false;
    private CustomProgressDialogUtil mCustomProgressDialogUtil;
    /**
     * The action sheet currently shown; dialogListener dismisses it after each button.
     */
    private Dialog dialog;
    private ImageView iv_my_work_defaultpic;
    private ProgressBar mProgress;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = getActivity();
        mServerData_Pref = new ServerData_Pref(mContext);
        // Bound to the main looper so the results and HTTP callbacks can post view changes to the
        // UI thread.
        mainHandler = new Handler(mContext.getMainLooper());
        mCustomProgressDialogUtil = new CustomProgressDialogUtil(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fans_page, container, false);
        mWorkRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_fans_refresh);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.id_fans_recyclerView);
        iv_my_work_defaultpic = (ImageView) rootView.findViewById(R.id.iv_my_work_defaultpic);
        mProgress = (ProgressBar) rootView.findViewById(R.id.id_mywork_load_progress);
        setRecyclerView();
        setRecyclerViewScroll();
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
            if (mServerData_Pref == null) {
                mServerData_Pref = new ServerData_Pref(mContext);
            }

            // App data is read once and then kept; clearResource nulls it, so it is read again
            // after the view is rebuilt.
            if (mAppData == null) {
                mAppData = mServerData_Pref.getAppData();
            }

            // Read again on every resume so that a later delete lowers the latest cached video
            // count.
            userSimpleData = mServerData_Pref.getSimpleData();

            String userId = mAppData.getUserInfo().userId;

            // Loads only when the grid is empty, so coming back to a filled list does not fetch
            // again. A new adapter always starts empty, so the first resume after a view is
            // created triggers the load.
            if (mWorksAdapter != null && mWorksAdapter.mDataList != null && mWorksAdapter.mDataList.size() == 0) {
                if (mProgress != null) {
                    if (mProgress.getVisibility() == View.GONE) {
                        mProgress.setVisibility(View.VISIBLE);
                    }
                }
                if (!isCalling) {
                    LogManagers.d("WorkFlow onResume isCalling");
                    // The new instance is not kept; getWorkData is called statically and reports
                    // back to onWorkCall.
                    new GetWorkListDataUtil();
                    GetWorkListDataUtil.getWorkData(mContext, page, userId, this);
                    isCalling = true;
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
    public void onDestroyView() {
        super.onDestroyView();
        clearResource();
    }

    @Override
    public void onRefresh() {
        try {
            String userId = mAppData.getUserInfo().userId;
            // Resetting to 0 makes onWorkCall replace the whole list rather than append to it.
            page = 0;
            // Unlike onResume and onBottom, this neither checks nor sets isCalling.
            if (mContext != null && userId != null) {
                new GetWorkListDataUtil();
                GetWorkListDataUtil.getWorkData(mContext, page, userId, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWorkCall(final ArrayList<VodData> videoData) {
        if (videoData == null) {
            if (page <= 0) {
                page = 0;
            } else {
                page--;
            }
        } else if (videoData.size() == 0) {
            if (page <= 0) {
                page = 0;
            } else {
                page--;
            }
        }

        // clearResource nulls mContext and mainHandler, so no UI work is posted once the view is
        // gone.
        if (!isRemoving() && mContext != null && mainHandler != null) {
            if (mWorksAdapter != null && mWorksAdapter.mDataList != null) {
                if (videoData != null && videoData.size() > 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // page is read when the runnable runs on the main thread. Page 0
                            // empties the old list and takes the new list object in its place;
                            // later pages are appended item by item.
                            if (page == 0) {
                                mWorksAdapter.mDataList.clear();
                                mWorksAdapter.mDataList = videoData;
                                LogManagers.d("MyWorkFragment  page == 0");
                            } else {
                                for (int i = 0; i < videoData.size(); i++) {
                                    mWorksAdapter.mDataList.add(videoData.get(i));
                                }
                                LogManagers.d("MyWorkFragment  page != 0");
                            }
                            mWorksAdapter.notifyDataSetChanged();
                        }
                    });
                }
                // The handler runs posts in order, so this one sees the list after the update
                // above has been applied.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (!isRemoving() && mContext != null) {
                            if (mWorkRefreshLayout != null && mWorkRefreshLayout.isRefreshing()) {
                                mWorkRefreshLayout.setRefreshing(false);
                            }

                            if (mProgress != null) {
                                if (mProgress.getVisibility() == View.VISIBLE) {
                                    mProgress.setVisibility(View.GONE);
                                }
                            }

                            // A null or empty answer leaves the old items in place, so the
                            // placeholder appears only when nothing was loaded before.
                            if (mWorksAdapter.mDataList.size() == 0) {
                                LogManagers.d("MyWorkFragment (mWorksAdapter.mDataList.size() == 0");
                                if (iv_my_work_defaultpic != null && iv_my_work_defaultpic.getVisibility() == View.GONE) {
                                    iv_my_work_defaultpic.setVisibility(View.VISIBLE);
                                    LogManagers.d("MyWorkFragment  noDataText.setVisibility(View.VISIBLE);");
                                }
                            } else {
                                LogManagers.d("MyWorkFragment (mWorksAdapter.mDataList.size() != 0");
                                if (iv_my_work_defaultpic != null && iv_my_work_defaultpic.getVisibility() == View.VISIBLE) {
                                    iv_my_work_defaultpic.setVisibility(View.GONE);
                                    LogManagers.d("MyWorkFragment   noDataText.setVisibility(View.GONE);");
                                }
                            }
                        }
                    }
                });
            }
        }
        // Cleared for every answer, also when the view is gone, so the recreated view can ask
        // again.
        isCalling = false;
    }

    @Override
    public void workItemClick(VodData data, int dataPosition) {
        LogManagers.d("WorkFlow workItemClick");
        showControlDialog(data, dataPosition);
    }

    private void setRecyclerView() {
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mContext != null) {
            if (mainHandler == null) {
                mainHandler = new Handler(mContext.getMainLooper());
            }
            page = 0;
            // Two columns per row.
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_4)));
            // The adapter starts with an empty list, which is the condition onResume uses to start
            // the first load.
            mWorksAdapter = new MyWorksAdapter(mContext, new ArrayList<VodData>(), this);
            mRecyclerView.setAdapter(mWorksAdapter);
        }
    }

    private void setRecyclerViewScroll() {
        // Pull-to-refresh is enabled only while the list is at its top, so a swipe in the middle
        // of the grid scrolls instead of refreshing.
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener(new OnRcvScrollListener.DetectListener() {
            @Override
            public void onOther() {
                //其他
                if (mWorkRefreshLayout != null) {
                    mWorkRefreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onTop() {
                //顶部
                if (mWorkRefreshLayout != null) {
                    mWorkRefreshLayout.setEnabled(true);
                }
            }

            @Override
            public void onBottom() {
                //底部
                if (mWorkRefreshLayout != null) {
                    mWorkRefreshLayout.setEnabled(false);
                }
                // The user id is read before the isCalling check, on every bottom callback.
                String userId = mAppData.getUserInfo().userId;
                if (!isCalling) {
                    // The counter is raised before the request, so the page value onWorkCall sees
                    // is the one that was asked for.
                    page++;
                    if (mContext != null && userId != null) {
                        new GetWorkListDataUtil();
                        GetWorkListDataUtil.getWorkData(mContext, page, userId, MyWorksFragment.this);
                        isCalling = true;
                    }
                }
            }
        }));
        mWorkRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Shows a progress dialog and asks the server to delete the video with this key. If the reply
     * has no "error" object, the item at position is removed on the main thread and the cached
     * video count is lowered and saved. An error reply, a failed request or unparsable JSON
     * removes nothing; the first two only dismiss the progress dialog.
     */
    private void deletVideoList(final Context context, String videoKey, final int position) {
        LogManagers.d("WorkFlow deletVideoList");
        if (mCustomProgressDialogUtil == null) {
            mCustomProgressDialogUtil = new CustomProgressDialogUtil(context);
        }

        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(context);
        }

        if (mAppData == null) {
            mAppData = mServerData_Pref.getAppData();
        }

        // This local dialog is the progress indicator and is separate from the action-sheet field
        // of the same name.
        final Dialog dialog = mCustomProgressDialogUtil.getCustomProgressDialog("刪除中...");

        ChinaHttpApi.deletMyVideoList(context, mAppData.userInfo.userId, videoKey, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String result = responseInfo.result;
                try {
                    JSONObject mjsonObject = new JSONObject(result);
                    // A reply is treated as a failure only when it holds an "error" object; any
                    // other valid JSON counts as success.
                    JSONObject errorObject = mjsonObject.optJSONObject("error");
                    if (errorObject != null) {
                        LogManagers.d(String.format("MessageError :%s", result));
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else {
                        if (mainHandler != null && mWorksAdapter != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The position is the one captured when the action sheet was
                                    // opened.
                                    mWorksAdapter.removeItem(getActivity(), position);
                                    if (userSimpleData != null && mServerData_Pref != null) {
                                        // Keeps the cached profile count in step with the removed
                                        // video; it is skipped when the cached data or the
                                        // preferences helper is missing.
                                        userSimpleData.data.baseInfo.videoCount--;
                                        mServerData_Pref.saveSimpleData(userSimpleData);
                                    }
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            LogUtil.i("deletVideoList", "deletVideoList result : " + result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    LogUtil.i("deletVideoList", "onErrorResponse  : " + s);
                }
            }
        });
    }

    /**
     * Builds the bottom action sheet for one video and gives every Button directly inside
     * layout_dialog the same click listener, which picks the action by view id.
     */
    private void showControlDialog(VodData data, int position) {
        if (mContext != null) {
            dialog = new Dialog(mContext, R.style.photo_dialog_style);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewDialog = inflater.inflate(
                    (R.layout.bottom_dialog_layout), null);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(viewDialog);
            Button delete = (Button) viewDialog.findViewById(R.id.id_openCamera);
            delete.setText("删除历史影片");
            // The order matters: dialogListener reads index 0 as the VodData and index 1 as the
            // Integer position.
            ArrayList<Object> allData = new ArrayList<>();
            allData.add(data);
            allData.add(position);
            delete.setTag(allData);
            Button open = (Button) viewDialog.findViewById(R.id.id_openPhtots);
            open.setText("重播历史影片");
            // The replay button carries only the video, since replaying needs no position.
            open.setTag(data);
            LinearLayout linearLayout = (LinearLayout) viewDialog.findViewById(R.id.layout_dialog);
            int count = linearLayout.getChildCount();
            View sView;
            dialogListener listener = new dialogListener();
            for (int i = 0; i < count; i++) {
                sView = linearLayout.getChildAt(i);
                if (sView instanceof Button) {
                    sView.setOnClickListener(listener);
                }
            }
            // The window gravity, animation, transparency and width are set after show().
            dialog.show();

            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.personal_info_bottom_dialog);

            WindowManager.LayoutParams lp = window.getAttributes();
            // 0.8 makes the sheet slightly see-through; the width below stretches it across the
            // whole display.
            lp.alpha = 0.8f;

            WindowManager wm = getActivity().getWindowManager();
            Display d = wm.getDefaultDisplay();
            lp.width = d.getWidth();
            window.setAttributes(lp);
        }
    }

    /**
     * Nulling mContext and mainHandler stops onWorkCall from posting once the view is destroyed,
     * and nulling mAppData makes the next onResume read it again.
     */
    private void clearResource() {
        mContext = null;
        mainHandler = null;
        dialog = null;
        ReleaseViewHelper.releaseViewResource(mWorkRefreshLayout);
        ReleaseViewHelper.releaseViewResource(mRecyclerView);
        ReleaseViewHelper.releaseViewResource(iv_my_work_defaultpic);
        ReleaseViewHelper.releaseViewResource(mProgress);
        userSimpleData = null;
        mAppData = null;
        mServerData_Pref = null;
        mCustomProgressDialogUtil = null;
        mWorksAdapter.clearResource();
    }

    /**
     * Gives each cell half the spacing on its left, right and top sides and nothing at the bottom.
     * Two cells side by side add up to the full spacing: with a space of 8, each side gets 4, the
     * gap between columns is 8 and the outer edges get 4. Rows are separated only by the 4 at the
     * top of each cell.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.left = space / 2;
            outRect.right = space / 2;
            outRect.top = space / 2;
        }

    }

    /**
     * Chooses the action from the id of the clicked button. As labelled in showControlDialog,
     * id_openCamera is the delete action, id_openPhtots replays, and id_hide only closes the
     * sheet.
     */
    class dialogListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_openCamera:
                    VodData data = null;
                    int position = 0;
                    ArrayList<Object> allData = new ArrayList<Object>();
                    // The tag is the two-element list built in showControlDialog.
                    ArrayList<Object> myTag = (ArrayList<Object>) v.getTag();
                    if (myTag != null && myTag.size() > 0) {
                        data = (VodData) myTag.get(0);
                        // Unboxes the Integer position stored at index 1.
                        position = (int) myTag.get(1);
                    }
                    if (data != null) {
                        // The key identifies the video on the server; the position says which grid
                        // item to remove once the delete succeeds.
                        deletVideoList(getActivity(), data.key, position);
                    }
                    // The sheet closes right away; the delete's progress dialog shows its own
                    // state.
                    dialog.dismiss();
                    break;
                case R.id.id_openPhtots:
                    VodData videoData = (VodData) v.getTag();
                    FragmentManager fm = getFragmentManager();
                    // Opens the player dialog with the video's name.
                    MyVideoViewDialog.newInstance(videoData.getVdoName()).show(fm, "dialog");
                    dialog.dismiss();
                    break;
                case R.id.id_hide:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
