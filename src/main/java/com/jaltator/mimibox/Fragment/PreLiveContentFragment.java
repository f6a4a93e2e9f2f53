/*
 * Shows a pull-to-refresh list of upcoming live broadcasts for the signed-in user, and lets the
 * user follow or unfollow an anchor, enter a room or share an item. GetPreLiveUtil fetches the
 * list on resume, until one non-empty result has arrived, and again on each refresh.
 * onTaskCompleted then builds a new PreLiveAdapter on the UI thread, and the adapter reports
 * button presses back through the ButtonCallBack methods. A follow change goes through
 * ChinaHttpApi, then updates the adapter rows, the saved like map and the saved follow data
 * together. The isAllItemClickAble flag lets only one follow or room-entry action run at a time,
 * until a callback sets it back.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlavan.views.FreeTextButton;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaltator.mimibox.Adapter.PreLiveAdapter;
import com.jaltator.mimibox.ApiPaser.ParseLiveListData;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AdVideoListData;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.CustomProgressDialogUtil;
import com.jaltator.mimibox.Util.EnterRoomUtil;
import com.jaltator.mimibox.Util.GetPreLiveUtil;
import com.jaltator.mimibox.Util.JoinChatUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.OnRcvScrollListener;
import com.jaltator.mimibox.Util.ToastUtil;
import com.jaltator.mimibox.Util.UmengShareUtil;
import com.jaltator.mimibox.View.HintToast;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class PreLiveContentFragment extends MenuBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, GetPreLiveUtil.OnTaskCompleted,PreLiveAdapter.ButtonCallBack{

    /**
     * Read once in onAttach; onResume, onRefresh and the request methods all take the user id from
     * this instance, and skip the request when its userInfo is null.
     */
    private AppData appData;

    private Context mContext;

    private PreLiveAdapter mPreLiveAdapter;

    private ImageView noDataImg;

    /**
     * Null until the first non-empty result; onResume fetches again on every resume while it stays
     * null.
     */
    private ArrayList<AdVideoListData> listData;

    private ServerData_Pref mServerData_Pref;

    private UserInfor_Pref mUserInfor_Pref;

    /**
     * Bound to the main looper so request callbacks can post view and dialog work onto the UI
     * thread.
     */
    private Handler mainHandler;

    private CustomProgressDialogUtil mCustomProgressDialogUtil;

    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;

    private final String TAG="PreLiveContentFragment";

    /**
     * Set to 0 when the list reaches the top and to 5 otherwise; nothing in this class reads it.
     */
    int firstPos=0;

    /**
     * Shared gate for follow and enter-room clicks: cleared when an action starts, and set back by
     * the toggle callbacks, the dialog's cancel button or the room-entry callback.
     */
    private boolean isAllItemClickAble=true;

    public PreLiveContentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so every helper built here exists by the time views
        // or callbacks use them.
        mContext=activity;
        mainHandler=new Handler(mContext.getMainLooper());
        mUserInfor_Pref = new UserInfor_Pref(mContext);
        mServerData_Pref = new ServerData_Pref(mContext);
        mCustomProgressDialogUtil = new CustomProgressDialogUtil(getActivity());
        appData=mServerData_Pref.getAppData();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.prflive_content_layout, container, false);

        noDataImg = (ImageView) rootView.findViewById(R.id.iv_prelive_defaultpic);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.prelive_recycler);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The decoration gets the padding_10 dimension in pixels and itself uses only a third of
        // it as the gap between items.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(getActivity().getResources().getDimensionPixelSize(R.dimen.padding_10)));

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mRecyclerView and mSwipeRefreshLayout are already bound when
        // the listeners are attached.
        setSwipeRefreshLayout();
    }

    public void shareWindow(final AdVideoListData data, String liveTime ){
        String title = data.getTitle();
        String userAlias = data.getUserInfo().getUserAlias();
        String userId = data.getUserInfo().getUserId();
        String userPic = data.getUserInfo().getUserPic();
        // The anchor's id is passed twice, once read as a field and once through getUserId(); the
        // Viewer copy type and the live time decide the shared text inside UmengShareUtil.
        new UmengShareUtil(getActivity(), mController, UmengShareUtil.CopyType.Viewer,data.getUserInfo().userId,title,userAlias, userId, userPic,"")
                .sharePreLiveByUmeng(liveTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mContext == null) {
            mContext = getActivity();
        }
        if(mContext != null) {
            // Opens a TCAgent page session keyed by TAG; onPause closes it with the same key.
            TCAgent.onPageStart(mContext,TAG);
            if (listData == null) {
                // The placeholder shows while the first fetch is pending; if userInfo is null no
                // request starts and it stays visible.
                if(noDataImg.getVisibility()==View.GONE){
                    noDataImg.setVisibility(View.VISIBLE);
                }
               if(appData.userInfo!=null){
                   String userId=appData.userInfo.userId;
                   // The fragment is the OnTaskCompleted listener, so the result comes back
                   // through onTaskCompleted.
                   new GetPreLiveUtil().getPreLiveData(mContext, userId, this);
               }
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
            TCAgent.onPageEnd(mContext,TAG);
        }
    }

    private void setSwipeRefreshLayout(){
        // Pull-to-refresh works only while the list is at its top; scrolling anywhere else turns
        // it off, so a downward drag mid-list scrolls instead of refreshing.
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener(new OnRcvScrollListener.DetectListener() {
            @Override
            public void onBottom() {

            }

            @Override
            public void onTop() {
                firstPos=0;
                mSwipeRefreshLayout.setEnabled(true);

            }

            @Override
            public void onOther() {
                firstPos = 5;
                mSwipeRefreshLayout.setEnabled(false);

            }
        }));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }
    @Override
    public void onRefresh() {
        // With no user info no request starts, so the spinner is stopped here; otherwise
        // onTaskCompleted stops it.
        if(appData.userInfo!=null){
            String userId=appData.userInfo.userId;
            new GetPreLiveUtil().getPreLiveData(mContext, userId, this);
        }else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onTaskCompleted(final ArrayList<AdVideoListData> dataArrayList) {
        // An empty or null result keeps the current listData and adapter, so a failed refresh
        // leaves the old rows on screen and only stops the spinner.
        if(dataArrayList==null||dataArrayList.size()==0){
            if(!isRemoving()&&getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mSwipeRefreshLayout.isRefreshing()){
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        }else {
            if(!isRemoving()&&getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each non-empty result replaces the whole adapter rather than updating
                        // the existing one.
                        listData = dataArrayList;
                        setRecyclerView(listData);
                        if(mSwipeRefreshLayout.isRefreshing()){
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        }

        // runOnUiThread either runs inline on the UI thread or queues in call order, so this check
        // always sees the adapter set just above. For example, an empty first response leaves
        // mPreLiveAdapter null and shows the placeholder, while an empty refresh after a full list
        // hides it.
        if(!isRemoving()&&getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(noDataImg.getVisibility()==View.VISIBLE){
                        noDataImg.setVisibility(View.GONE);
                    }
                    if(mPreLiveAdapter==null){
                        noDataImg.setVisibility(View.VISIBLE);
                    }else {
                        if(mPreLiveAdapter.dataList.size()==0){
                            noDataImg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

    }

    private void setRecyclerView(ArrayList<AdVideoListData> data){
        // The adapter keeps this list as its dataList, which toggleLikeUserApi later edits in
        // place.
        mPreLiveAdapter = new PreLiveAdapter(mContext, data,this);
        mRecyclerView.setAdapter(mPreLiveAdapter);
    }

    @Override
    public void userLikeBtnClick(final FreeTextButton button, final AdVideoListData data) {
        // When not logged in, the gate is left alone and the click only starts errorFollowThread
        // on a new thread posted through mainHandler.
        if(MimiApplication.getInstance().isLoginServer) {
            if(isAllItemClickAble){
                isAllItemClickAble=false;
                // Passes the row's current isFans, which decides whether toggleLikeUserApi marks
                // the anchor as followed or unfollowed.
                changeAttentionStatus(button, data.userInfo.userId, data.isFans);
            }
        }else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    errorFollowThread thread = new errorFollowThread();
                    new Thread(thread).start();
                }
            });
        }
    }

    @Override
    public void enterRoomClick(AdVideoListData data) {
        // An id that is null, empty or "0" does nothing, and the click gate stays open.
        if(data.userInfo.userId==null||data.userInfo.userId.length()==0
                ||data.userInfo.userId.equalsIgnoreCase("0")){
            // invalid anchor id, nothing to enter
        }else {
            if(isAllItemClickAble){
                isAllItemClickAble=false;
                String roomUrl = "";
                // Any isLive other than 1, for example 0, selects the recorded videoURL instead of
                // the live stream URL.
                if (data.userInfo.isLive == 1) {
                    roomUrl = data.userInfo.liveUrl;
                } else if (data.userInfo.isLive != 1){
                    roomUrl = data.userInfo.videoURL;
                }
                new JoinChatUtil(getActivity(), mainHandler, false, false)
                        .enterRoomFlow(data.userInfo.userId, data.userInfo.roomTitle, data.userInfo.userPic, roomUrl, data.getUserInfo().roomTypeId,
                                data.getUserInfo().roomPassword, new JoinChatUtil.AnchorApiCallBack() {
                            @Override
                            public void callServerCallBack() {
                                // This callback is the only place that reopens the gate after a
                                // room entry starts.
                                isAllItemClickAble=true;
                            }
                        });
            }
        }
    }

    @Override
    public void shareBtnClick(AdVideoListData data) {
        shareWindow(data, data.getStartedTime());
    }

    /**
     * isGuanzu is the state before the toggle: 0 means the user is not following yet, so a success
     * marks the anchor as followed, and any other value marks it as unfollowed.
     */
    private void toggleLikeUserApi(final String vjUserId,final int isGuanzu) {
        final String dialogText = mContext.getResources().getString(R.string.server_loading);
        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

        // The request itself carries no direction; the server toggles, and the local state is
        // changed to match isGuanzu only after a success.
        ChinaHttpApi.toggleLikeUser(mContext, appData.userInfo.getUserId(), vjUserId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String result = responseInfo.result;
                LogUtil.i("ToggleUser", "result : " + result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                        boolean isSuccess = false;
                        try {
                            // A body that is not JSON, or that lacks the flag, counts as failure,
                            // so the local state stays as it was.
                            isSuccess = new JSONObject(result).optBoolean("isSuccessFlag");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (isSuccess == true) {

                            // Every row for the same anchor is updated, since one anchor can have
                            // several upcoming broadcasts in the list; ids are compared ignoring
                            // case.
                            for (int i = 0; i < mPreLiveAdapter.dataList.size(); i++) {
                                if (mPreLiveAdapter.dataList.get(i).userInfo.userId.equalsIgnoreCase(vjUserId)) {
                                    if (isGuanzu == 0) {
                                        mPreLiveAdapter.dataList.get(i).isFans=1;
                                    } else {
                                        mPreLiveAdapter.dataList.get(i).isFans=0;
                                    }
                                }
                            }

                            LogManagers.d("FocusManager toggleLikeUser: ");
                            HashMap<String, Boolean> mLikeMap = mUserInfor_Pref.getUserLikeMap();
                            if (mLikeMap != null) {
                                LogManagers.d("FocusManager toggleLikeUser: mLikeMap!=null ");

                                // Following leaves the key mapped to true, and unfollowing removes
                                // the key, so the key's presence alone means "followed" to
                                // changeAttentionStatus.
                                if (mLikeMap.containsKey(vjUserId)) {
                                    LogManagers.d(String.format("FocusManager toggleLikeUser: %s", vjUserId));
                                    if (isGuanzu == 0) {
                                        LogManagers.d("FocusManager toggleLikeUser: containsKey isFans == 0: ");
                                        mLikeMap.remove(vjUserId);
                                        mLikeMap.put(vjUserId, true);
                                    } else {
                                        mLikeMap.remove(vjUserId);
                                    }
                                } else {
                                    if (isGuanzu == 0) {
                                        LogManagers.d("FocusManager toggleLikeUser: not containkey isFans == 0: ");
                                        mLikeMap.put(vjUserId, true);
                                    }
                                }
                            } else {
                                LogManagers.d("FocusManager toggleLikeUser: mLikeMap null ");
                                // No saved map yet: a new one is created, holding the anchor only
                                // when this was a follow.
                                mLikeMap = new HashMap<>();
                                if (isGuanzu == 0) mLikeMap.put(vjUserId, true);
                            }
                            // The saved map, the saved follow data and the adapter rows are all
                            // changed on success, so the list and later confirmation checks agree.
                            mUserInfor_Pref.saveUserLikeMap(mLikeMap);
                            mServerData_Pref.changeSaveGuanzuData(vjUserId,isGuanzu);

                            mPreLiveAdapter.notifyDataSetChanged();
                            isAllItemClickAble=true;
                        } else {
                            isAllItemClickAble=true;
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure changes no state; the gate reopens so the user can try
                        // again, and the toast shows only while the fragment is still attached.
                        isAllItemClickAble=true;
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                        if(getActivity()!=null&&!isRemoving()){
                            ToastUtil.showToast("网络不稳定");
                        }
                    }
                });
            }
        });
    }

    private void showHintDialog(final String vjUserId, final int isFans){
        HintToast.Builder builder = new HintToast.Builder(mContext);
        // Shown only before an unfollow; the cancel button reopens the gate, and the confirm
        // button sends the toggle with the row's current isFans.
        builder.setMessage("取消關注後則收不到任何主播開播的訊息，是否確定取消?");
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isAllItemClickAble=true;
                    }
                });

        builder.setPositiveButton("確定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 请求关注/取消关注api
                        toggleLikeUserApi(vjUserId, isFans);
                    }
                });
        HintToast hintToast = builder.create();
        hintToast.show();
    }

    /**
     * Whether to ask for confirmation depends on the saved like map, not on the row's isFans; an
     * anchor found in the map is treated as followed. The button parameter is not used.
     */
    private void changeAttentionStatus(FreeTextButton button,final String vjUserId, final int isFans) {
        if (mUserInfor_Pref == null) {
            mUserInfor_Pref = new UserInfor_Pref(getActivity());
        }

        HashMap<String, Boolean> mLikeMap = null;

        // A missing map is treated as empty, so the toggle is sent without a dialog.
        if (mUserInfor_Pref.getUserLikeMap() == null) {
            mLikeMap = new HashMap<>();
        } else {
            mLikeMap = mUserInfor_Pref.getUserLikeMap();
        }

        if (mLikeMap.containsKey(vjUserId) == true) {
            showHintDialog(vjUserId, isFans);
        } else {
            toggleLikeUserApi(vjUserId, isFans);
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Every item except the first gets a top gap of a third of the space; integer division
            // means a space of 30 or 31 pixels both give 10 pixels.
            if (parent.getChildPosition(view) != 0)
                outRect.top = space/3;
        }
    }

    public void getAnchorInfo(String vjUserId) {
        String dialogText = mContext.getResources().getString(R.string.server_loading);
        // Stays empty when there is no signed-in user, and the request is still sent with the
        // empty id.
        String userId = "";

        if (appData.userInfo != null && appData.userInfo.getUserId() != null) {
            userId = appData.userInfo.getUserId();
        } else {
            LogUtil.i("userGetRoomData", "appData.getUserId = null");
        }

        LogUtil.i("userGetRoomData", "userId : " + userId + " , hostId : " + vjUserId);

        final ProgressDialog mProgressDialog = mCustomProgressDialogUtil.getCustomProgressDialog(dialogText);

        ChinaHttpApi.getAnchorInfo(mContext, "0", vjUserId, userId, "0", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                try {
                    JSONObject jobj = new JSONObject(result);
                    JSONObject errorObject = jobj.optJSONObject("error");
                    // A response with an "error" object only closes the dialog; no room is
                    // entered.
                    if(errorObject!=null){
                        LogManagers.d(String.format("MessageError:%s",result));
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    }else {
                        LogUtil.i("getAnchorInfo", "result : " + result);

                        ParseLiveListData mParseLiveListData = new ParseLiveListData(mContext);
                        // Parsing and saving run on the request callback's thread; only the dialog
                        // dismissal and room entry are posted to the main thread.
                        final AnchorRoomData anchorRoomData = mParseLiveListData.parseGetAnchorRoomData(result);

                        mServerData_Pref.saveAnchorRoomData(anchorRoomData);

                        mainHandler.post(new Runnable() {//转换到UI线程
                            @Override
                            public void run() {
                                if (mProgressDialog != null) {
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }

                                EnterRoomUtil mEnterRoomUtil = new EnterRoomUtil(getActivity(), false,false);
                                // Enters the room using the anchor info from the fresh response
                                // rather than from a list row.
                                mEnterRoomUtil.enterRoomFlow(anchorRoomData.anchorInfo);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                LogUtil.i("getAnchorInfo", "error : " + msg);
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }
        });
    }

}
