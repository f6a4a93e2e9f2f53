/*
 * Lists a user's recorded videos and plays the chosen one in the host Chat_Activity's player.
 * onAttach builds the layout and a main-looper Handler, and onActivityCreated gives the
 * RecyclerView its layout manager. onResume reloads the selected room from ServerData_Pref and
 * fetches the video list through OkHttpApi while none is held yet. The response is parsed on the
 * main thread, and an adapter is set only when the room's user type id is 2. A click stops and
 * resets the activity's IjkMediaPlayer, points it at the chat surface and starts the clip, with
 * listeners that hide or show the activity's base image.
 */
package com.jaltator.mimibox.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jaltator.mimibox.Activity.Chat_Activity;
import com.jaltator.mimibox.Adapter.VideoRecycelerAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.RoomInfo;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Data.VodData;
import com.jaltator.mimibox.Layout.Chat_Layout;
import com.jaltator.mimibox.Layout.VideoArchivesLayout;
import com.jaltator.mimibox.Server.ChinaHttpApi;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.Service.IjkMediaPlayerService;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.LogUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fenlera.giraffe.R;

public class VideoArchivesFragment extends Fragment implements VideoRecycelerAdapter.VideoArchivesRecycelerItemClick {

    private Activity mActivity;
    private Context mContext;

    private VideoArchivesLayout mVideoArchivesLayout;
    public RecyclerView mVodRecyclerView;

    private MimiApplication mApp;
    /**
     * Stays null until a response has been parsed; onResume fetches while it is null, so a failed
     * request is retried on the next resume.
     */
    private ArrayList<VodData> vodData;
    private ArrayList<VodData> videoArchivesList;

    private RoomInfo mRoomInfo;
    private ServerData_Pref mServerData_Pref;
    private SelectLiveData mSelectLiveData;
    private AppData appData;

    private VideoRecycelerAdapter mAdapter;
    /**
     * OkHttp callbacks arrive off the main thread, so parsing and adapter work are posted through
     * this handler.
     */
    private Handler mainHandler;


    public VideoArchivesFragment() {

    }

    /**
     * The layout is built here, once per attach, and onCreateView returns that same view.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The application context is what the adapter later receives.
        mContext = activity.getApplicationContext();
        mVideoArchivesLayout = new VideoArchivesLayout(mActivity);
        mainHandler = new Handler(mActivity.getMainLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return mVideoArchivesLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * findView must come before initVodRecyclerView, which uses the RecyclerView it stores.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAppVariable();
        findView();
        initVodRecyclerView();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    private void initAppVariable(){
        mApp = (MimiApplication) mContext.getApplicationContext();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Preferences are read on every resume so mRoomInfo follows the current selection; the list
     * itself is fetched only once.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(mActivity);
        }
        mSelectLiveData = mServerData_Pref.getSelectLiveData();
        mRoomInfo = mSelectLiveData.getRoomInfo();

        appData = mServerData_Pref.getAppData();
        if(vodData == null){
            getVodData();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearResource();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    private void findView(){
        mVodRecyclerView = mVideoArchivesLayout.mRecyclerView;
    }

    private void initVodRecyclerView(){
        mVodRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mVodRecyclerView.setId(R.id.vodrecyclerview);
    }

    /**
     * Requests the video list for the selected room's userId; the callback posts its work to the
     * main thread.
     */
    private void getVodData(){
        String useId = mRoomInfo.userId;
        OkHttpApi.getUserVOD(mActivity, useId, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The posted runnable is empty, so a failure shows nothing and vodData stays null
                // for a retry on the next resume.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read on the callback thread before posting, since it is a network
                // read.
                final String result = response.body().string().toString();
                LogUtil.i("getVodData","getVodData : "+ result);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        vodData = parseVodList(result);

                        // A blank userTypeId counts as 0. Example: "2" becomes 2 and the adapter
                        // is set; "" stays 0 and nothing is shown, though vodData is set, so no
                        // refetch follows.
                        int userTypeId = 0;
                        if(mRoomInfo.userTypeId.length()>0) {
                            userTypeId = Integer.valueOf(mRoomInfo.userTypeId);
                        }

                        if(userTypeId == 2){
                            mAdapter = new VideoRecycelerAdapter(mContext, vodData, VideoArchivesFragment.this);
                            mVodRecyclerView.setAdapter(mAdapter);
                        }
                    }
                });
            }
        });
    }

    /**
     * Expects a JSON object whose "userVodList" member holds the VodData array; the top level is
     * read as a map first to reach that member.
     */
    private ArrayList<VodData> parseVodList(String data) {
        ArrayList<VodData> temp = new ArrayList<VodData>();
        Gson gson = new Gson();

        Map<String, JsonObject> map = gson.fromJson(data.toString(), new TypeToken<HashMap<String, JsonObject>>() {}.getType());

        temp = gson.fromJson(map.get("userVodList"), new TypeToken<ArrayList<VodData>>(){}.getType());
        return temp;
    }


    /**
     * Acts only while attached and not being removed; the host must be a Chat_Activity. Stopping
     * and resetting the shared player comes before setDisplay and startPlayer so the new clip
     * starts from a clean state.
     */
    @Override
    public void RecycelerItemClick(VodData data) {

        if(getActivity()!=null) {
            if (!isRemoving()) {
                IjkMediaPlayerService mediaPlayerService = ((Chat_Activity) getActivity()).getIjkMediaPlayerService();
                mediaPlayerService.mIjkMediaPlayer.stop();
                mediaPlayerService.mIjkMediaPlayer.reset();
                ((Chat_Activity) getActivity()).setIsVideoReSizeRetrived(false);
                Chat_Layout chatLayout = ((Chat_Activity) getActivity()).getmChatLayout();

                SurfaceView surfaceView = chatLayout.mSurfaceView;
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                mediaPlayerService.mIjkMediaPlayer.setDisplay(surfaceHolder);
                // vdoName is passed as the source to play.
                mediaPlayerService.startPlayer(data.vdoName, new VideoArchivePlayingOnPrepareListener(), new VideoArchovePlayingOnCompletionListener(), new VideoArchivePlayingOnErrorListener(), new VideoArchivePlayingOnBufferingUpdateListener());
            }
        }
    }


    public class VideoArchivePlayingOnPrepareListener implements IMediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(IMediaPlayer mp) {

        }
    }

    /**
     * Each buffering update hides the activity's base image over the video.
     */
    public class VideoArchivePlayingOnBufferingUpdateListener implements IMediaPlayer.OnBufferingUpdateListener {
        boolean IsVideoSizeRetrieved;

        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            ((Chat_Activity) mActivity).controlBaseImage("gone");
        }
    }

    /**
     * The base image is shown again when playback ends.
     */
    public class VideoArchovePlayingOnCompletionListener implements IMediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            LogUtil.i("getVodData","Video Completion");
            ((Chat_Activity) mActivity).controlBaseImage("visible");
        }

    }


    /**
     * Returns true to report the error as handled; nothing else is done.
     */
    public class VideoArchivePlayingOnErrorListener implements IMediaPlayer.OnErrorListener {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            return true;
        }
    }

    public void clearResource(){

    }

}
