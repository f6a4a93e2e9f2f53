package com.jaltator.mimibox.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Adapter.FragmentViewPagerAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Fragment.Private_Fragment;
import com.jaltator.mimibox.Fragment.Public_Fragment;
import com.jaltator.mimibox.Fragment.VideoArchivesFragment;
import com.jaltator.mimibox.Layout.Chat_Layout;
import com.jaltator.mimibox.Layout.SendBar_Layout;
import com.jaltator.mimibox.Service.RedHandler;
import com.jaltator.mimibox.Service.RedTimerService;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.CountDownTimerPausable;
import com.jaltator.mimibox.Util.NetworkChangeReceiver;
import com.jaltator.mimibox.View.CircleImageView;
import com.jaltator.mimibox.View.ProperListView;
import com.jaltator.mimibox.View.StarView;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import tv.fenlera.giraffe.R;

/**
 * Live-room screen: video surface, host header, share/report panels and a pager of public chat,
 * private chat and video archives. Sensor, network and Weibo receivers are registered in
 * onStart/onResume and released in the matching onStop/onPause.
 */
public class Chat_Activity extends BaseActivity implements View.OnClickListener,SurfaceHolder.Callback, SensorEventListener, IWeiboHandler.Response{

    enum ChatType {
        Public_Chat,
        Preivate_Chat,
        Video_History
    }

    public static IWXAPI mIWXAPI;

    private int currIndex;
    private Private_Fragment privateChatFragment;
    private ViewPager viewPager;
    private Public_Fragment publicChatFragment;
    private VideoArchivesFragment videoArchivesFragment;

    private FreeTextButton public_Chat_Btn,private_Chat_Btn,videoArchivesBtn;

    private FreeLayout videoLayout,shareWindow,txtAnimationLayout;
    public FreeLayout reportLayout;
    private ImageView hostCoverImg,hostProfileImg,shareImg,reportImg,ivEnterRoom;
    private CircleImageView hostImg;
    private ImageView hostLikeImg;
    private FreeTextView hostNameText;

    private FreeTextView selectChatUserBtn;
    private ImageButton shop_Btn,emotionBtn,likeBtn;
    private FreeEditText inputEdit;
    private FreeTextButton sendMsgBtn;

    private ProperListView chatUserListView;
    private ViewPager emotionPager;

    private Chat_Layout mChat_Layout;
    private Sensor accelerometor;
    private SelectLiveData selectLiveData;

    public SendBar_Layout mSendBar;

    private SurfaceView mSurfaceView;
    private SurfaceHolder holder;

    private SensorManager mSensorManager;

    private RedHandler mUIHandler;
    private boolean isCheckRoomInfo;
    private AppData appData;

    private FreeTextView starCount;

    private UserInfor_Pref mUserInfor_Pref;

    private FreeTextButton weiboBtn,qqBtn,wechatBtn,weFriendBtn,copyBtn;
    private Tencent mTencent;
    private IWeiboShareAPI mWeiboShareAPI;

    private StarView starView;

    private FreeTextView tvName;

    private Handler mainHandler;

    private CountDownTimerPausable mCountDownTimer;

    private int videoLayoutPortraitWidth;
    private int videoLayoutPortraitHeight;
    private boolean IsVideoSizeRetrieved;
    private NetworkChangeReceiver.NetworkStatusListener mNetworkStatusListener;
    private View.OnClickListener mGiftClickEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.d("lifeCycle", "Chat Activity onCreate : " + this);

        mIWXAPI = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
        Context ctxContext = getApplicationContext();
        mTencent = Tencent.createInstance(ChinaVerConstant.QQ_APP_ID, ctxContext);
        mContext=this;

        mainHandler = new Handler(mContext.getMainLooper());
        mUserInfor_Pref = new UserInfor_Pref(mContext);

        // Both values are fetched only when still null. onResume repeats the same guard, so a
        // value already held is never reloaded from preferences.
        if(selectLiveData==null){
            selectLiveData=mServerData_Pref.getSelectLiveData();
        }

        if(appData==null){
            appData=mServerData_Pref.getAppData();
        }

        // The timer service is started before any layout exists. onResume later attaches
        // mUIHandler whether or not the service reports Running.
        starTimerService(RedTimerService.Action_Type.Inintial);

        readEmoticons();

        getDataFromBundle();

        // setLayout must run before findView, and findView before every later step. They all read
        // views out of mChat_Layout and mSendBar, which are null until these two calls.
        setLayout();

        findView();

        // Joining the room before the fragments and pager exist.
        checkJoinRoom();

        initFragmentList();

        // initViewPager needs the list from initFragmentList and the selectLiveData loaded above.
        // Its final setCurrentItem fires the page listener, which touches the chat buttons that
        // findView has already assigned.
        initViewPager();

        setKeyboardListener(mChat_Layout);

        initHostData();

        setButton();

        attentionBtnClick();

        toVjProfilePage();

        shareWindowClick();

        copyBtnClick();

        weiboShareBtnClick();

        qqShareBtnClick();

        wechatShareBtnClick();

        weFriendBtnClick();

        reportBtnClick();

        startProcessThread();

        initEmtions();

        initGiftWindow();

        inintChatType();

        setMsgSendBtn();

        setRedEnvelopeBtn();

        setEmotionWindowBtn();

        setEditTextClick();

        setChatUserWindowBtn();

        selectUserListClick();

        setHostDataLayoutClick();

        if(!checkSeverLogin()){
            Toast.makeText(mContext,mContext.getResources().getString(R.string.MIMICAM_STRING_177),Toast.LENGTH_LONG).show();
        }

        setCurrentRoomId();

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            accelerometor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        // The portrait video size is remembered even when the activity starts in landscape. In
        // landscape the screen height is used as the portrait width. Height is width × 0.75; for
        // example, 1080 px gives 810 px.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            videoLayoutPortraitWidth=getResources().getDisplayMetrics().heightPixels;
            videoLayoutPortraitHeight=(int)(videoLayoutPortraitWidth*0.75f);
            // 39320 is passed as given to both layout helpers.
            resizeVideoLayout(39320);
            setViewVisibility(39320);
            mChat_Layout.setBackgroundResource(0);
            mChat_Layout.setBackgroundColor(Color.BLACK);
            setSendGiftForLandscapeLayout();
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            videoLayoutPortraitWidth=getResources().getDisplayMetrics().widthPixels;
            videoLayoutPortraitHeight=(int)(videoLayoutPortraitWidth*0.75f);
            // In portrait, the landscape gift button is hidden only if an earlier landscape pass
            // created it.
            if(btnSendGiftForLand != null) {
                btnSendGiftForLand.setVisibility(View.GONE);
            }
        }

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        initGooglePlayEvulatedTimer(this);

        // Only "1" (any case) counts as live for isCheckRoomInfo. initHostData tests the same flag
        // against "Y", and initViewPager tests it against "0", so the three checks can disagree
        // for one value.
        if(selectLiveData.roomInfo.isLive.equalsIgnoreCase("1")){
            isCheckRoomInfo=true;
        }else{
            isCheckRoomInfo=false;
        }

        // Initialize weibo
        initializeWeibo();

        // Weibo responses are handled here only when the activity is being recreated.
        // initializeWeibo must have set mWeiboShareAPI first.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }

        checkIapDataUploaded();
    }

    private FreeTextButton btnSendGiftForLand;
    /**
     * The button is created once and added to mChat_Layout at 225×225 layout units, in the
     * bottom-right corner. Later calls only make it visible again. The click listener is reset on
     * every call, so a replaced mGiftClickEvent takes effect.
     */
    public void setSendGiftForLandscapeLayout() {
        if(btnSendGiftForLand == null) {
            btnSendGiftForLand = new FreeTextButton(this);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-2, -2);
            param.width = mChat_Layout.getFreeLayoutLength(225);
            param.height = mChat_Layout.getFreeLayoutLength(225);
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            btnSendGiftForLand.setBackgroundResource(R.drawable.btn_vjroom_fullgift);
            mChat_Layout.addView(btnSendGiftForLand, param);
            mChat_Layout.invalidate();
        } else {
            btnSendGiftForLand.setVisibility(View.VISIBLE);
        }
        btnSendGiftForLand.setOnClickListener(mGiftClickEvent);
    }

    @Override
    public void onStart() {
    	super.onStart();
        Log.d("lifeCycle", "onStart");

        // Cleared on every start so the video size is read again after the activity returns from
        // the background.
        IsVideoSizeRetrieved = false;
        // The accelerometer is registered in onStart and released in onStop. Devices without one
        // have a null sensor and skip both steps.
        if (null != mSensorManager && accelerometor != null) {
            mSensorManager.registerListener(this, accelerometor,
                    SensorManager.SENSOR_DELAY_UI);
        }
        registerInternetReceiver(this, mNetworkStatusListener);
        MimiApplication.sendScreenView(getString(R.string.ga_screen_vj_room) + selectLiveData.roomInfo.getUserId(),this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tv.fenlera.giraffe");
        MobclickAgent.onPause(this);
        Log.d("lifeCycle", "onPause  : " + this);
        if(starView != null){
            starView.pause();
        }

        // The countdown is paused only if it is running; onPause shows no matching resume.
        if(mCountDownTimer != null && mCountDownTimer.isPaused() == false){
            mCountDownTimer.pause();
        }


        // Paired with registerWeiboCustomReciever in onResume, so the receiver is live only while
        // the activity is in the foreground.
        unregisterWeiboCustomReciever();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("lifeCycle", "onStop ");
        unregisterInternetReceiver(mContext);
        if (null != mSensorManager && null != accelerometor) {
            mSensorManager.unregisterListener(this, accelerometor);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("lifeCycle", "onRestart");
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("tv.fenlera.giraffe");
        MobclickAgent.onResume(this);
        Log.d("lifeCycle", "onResume");

        if(selectLiveData==null){
            selectLiveData=mServerData_Pref.getSelectLiveData();
        }

        if(appData==null){
            appData=mServerData_Pref.getAppData();
        }

        // Both branches register the same reused mUIHandler. Only a service already running also
        // has its thread handler reset.
        if (RedTimerService.getServiceState().equals(RedTimerService.Service_State.Running)) {
            if (mUIHandler == null) {
                mUIHandler = new RedHandler(this);
            }
            RedTimerService.registerHandler(mUIHandler);
            RedTimerService.resetServiceThreadHandler();
        }else{
            if (mUIHandler == null) {
                mUIHandler = new RedHandler(this);
            }
            RedTimerService.registerHandler(mUIHandler);
        }

        // The host header and like icon are refreshed on every resume, so a like changed on
        // another screen is shown here.
        initHostData();
        if (starView != null) {
            starView.startAnimation();
        }

        registerWeiboCustomReciever();
        checkNeedBuyTicket();

        setStarCountView();
    }

    public void checkJoinRoom(){
        //check user login state
        if(checkSeverLogin()){
            joinRoom();
        }else {
            joinRoomAnonymous();
        }
    }

    private void setLayout() {
        mChat_Layout = new Chat_Layout(mContext);
        setContentView(mChat_Layout);
    }

    private void findView() {
        mSurfaceView = mChat_Layout.mSurfaceView;
        holder = mSurfaceView.getHolder();
        holder.addCallback(this);

        hostCoverImg=mChat_Layout.hostCoverImg;
        videoLayout=mChat_Layout.videoLayout;
        public_Chat_Btn=mChat_Layout.public_Chat_Btn;
        private_Chat_Btn=mChat_Layout.private_Chat_Btn;
        videoArchivesBtn=mChat_Layout.videoArchivesBtn;
        viewPager=mChat_Layout.viewPager;

        hostImg=mChat_Layout.hostImg;
        hostNameText=mChat_Layout.hostName;
        hostLikeImg=mChat_Layout.hostLikeImg;
        hostProfileImg=mChat_Layout.hostProfileImg;

        reportImg=mChat_Layout.reportImg;
        reportLayout=mChat_Layout.reportLayout;

        shareImg=mChat_Layout.shareImg;
        shareWindow=mChat_Layout.shareWindow;
        copyBtn=mChat_Layout.copyBtn;
        weiboBtn=mChat_Layout.weiboBtn;
        qqBtn=mChat_Layout.qqBtn;
        wechatBtn=mChat_Layout.wechatBtn;
        weFriendBtn=mChat_Layout.weFriendBtn;

        mSendBar=mChat_Layout.mSendBar;
        sendMsgBtn=mSendBar.sendBtn;
        inputEdit=mSendBar.inputEdit;
        selectChatUserBtn=mSendBar.chatWhoText;
        starCount=mSendBar.starCount;
        shop_Btn=mSendBar.shop_Btn;
        emotionBtn=mSendBar.emotionBtn;

        emotionPager=mChat_Layout.mEmotionWindow.emotionPager;

        likeBtn=mSendBar.redEnvelope_Btn;

        chatUserListView=mChat_Layout.mChatUserWindow.chatUserListView;
        txtAnimationLayout=mChat_Layout.txtAnimationLayout;

        ivEnterRoom=mChat_Layout.ivEnterRoom;
        tvName=mChat_Layout.tvName;

        starView=mChat_Layout.starView;
    }

    private List<Fragment> fragments;

    /**
     * Order fixes the pager positions: 0 is public chat, 1 is private chat, 2 is archives. onClick
     * and the page listener rely on these indices.
     */
    private void initFragmentList() {
        fragments = new ArrayList<Fragment>();
        publicChatFragment=new Public_Fragment();
        privateChatFragment=new Private_Fragment();
        videoArchivesFragment=new VideoArchivesFragment();
        fragments.add(publicChatFragment);
        fragments.add(privateChatFragment);
        fragments.add(videoArchivesFragment);
    }

    private void initViewPager() {

        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, fragments);
        adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                currIndex=i;
                // Every case sets the same grey on all three tab labels, so the selected tab
                // differs only in background.
                switch (currIndex) {
                    case 0:
                        public_Chat_Btn.setTextColor(Color.parseColor("#666666"));
                        private_Chat_Btn.setTextColor(Color.parseColor("#666666"));
                        videoArchivesBtn.setTextColor(Color.parseColor("#666666"));
                        break;
                    case 1:
                        public_Chat_Btn.setTextColor(Color.parseColor("#666666"));
                        private_Chat_Btn.setTextColor(Color.parseColor("#666666"));
                        videoArchivesBtn.setTextColor(Color.parseColor("#666666"));
                        break;
                    case 2:
                        public_Chat_Btn.setTextColor(Color.parseColor("#666666"));
                        private_Chat_Btn.setTextColor(Color.parseColor("#666666"));
                        videoArchivesBtn.setTextColor(Color.parseColor("#666666"));
                        break;

                }

                // Tab styling is taken from the pager's current item, not from i. Only one tab
                // keeps the highlight drawable; the other two get a white background.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        setChatType(ChatType.Public_Chat);
                        selectChatUserBtn.setClickable(true);
                        selectChatUserBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_67));
                        public_Chat_Btn.setBackgroundResource(R.drawable.vjroom_midbg_on);

                        private_Chat_Btn.setBackgroundResource(0);
                        videoArchivesBtn.setBackgroundResource(0);

                        private_Chat_Btn.setBackgroundColor(Color.WHITE);
                        videoArchivesBtn.setBackgroundColor(Color.WHITE);
                        break;
                    case 1:
                        setChatType(ChatType.Preivate_Chat);
                        // Private chat always targets the host: the recipient label is fixed to
                        // the host alias and cannot be clicked, and the user picker is hidden.
                        selectChatUserBtn.setClickable(false);
                        selectChatUserBtn.setText(selectLiveData.roomInfo.getUserAlias());
                        public_Chat_Btn.setBackgroundResource(0);
                        private_Chat_Btn.setBackgroundResource(R.drawable.vjroom_midbg_on);
                        videoArchivesBtn.setBackgroundResource(0);

                        public_Chat_Btn.setBackgroundColor(Color.WHITE);
                        videoArchivesBtn.setBackgroundColor(Color.WHITE);

                        mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);

                        break;
                    case 2:
                        // The archives tab leaves the chat type unchanged and only disables the
                        // recipient selector.
                        selectChatUserBtn.setClickable(false);
                        public_Chat_Btn.setBackgroundResource(0);
                        private_Chat_Btn.setBackgroundResource(0);
                        videoArchivesBtn.setBackgroundResource(R.drawable.vjroom_midbg_on);

                        public_Chat_Btn.setBackgroundColor(Color.WHITE);
                        private_Chat_Btn.setBackgroundColor(Color.WHITE);

                        break;
                }

            }
        });

        // Opening tab depends on the live flag, but only "0" means not live: any other value,
        // including a different spelling, opens the public chat. getIsLive() must not return null
        // here or equals throws.
        if(selectLiveData.getRoomInfo().getIsLive().equals("0")){//not live

            viewPager.setCurrentItem(2);

        }else{//is live

            viewPager.setCurrentItem(0);

        }
    }

    private void initHostData() {
        // Both calls clear the cover, so an image from a previous onResume pass is not left
        // showing while the new one loads.
        hostCoverImg.setImageBitmap(null);
        hostCoverImg.setImageResource(0);
        String tempUrl1=null;
        // User type "2" builds photo URLs from a size-specific prefix plus the stored picture
        // name. Any other type treats getUserPic() as a complete URL and always shows the loading
        // placeholder as the cover.
        if (selectLiveData.roomInfo.getUserTypeId().equalsIgnoreCase("2")) {
            tempUrl1 = Street_Star_Constants.ImageLoader_VjPhoto_Small + selectLiveData.roomInfo.getUserPic();
            mAqImageLoader.loadUrlImage(tempUrl1, hostImg, mContext, false, false, false);

            // For type "2", a live room keeps the placeholder cover and only a non-live room loads
            // the big photo into it.
            if(selectLiveData.roomInfo.getIsLive().equalsIgnoreCase("Y")){
                hostCoverImg.setImageResource(R.drawable.vjroom_loading_defult);
            }else{
                tempUrl1 = Street_Star_Constants.ImageLoader_VjPhoto_Big + selectLiveData.roomInfo.getUserPic();
                mAqImageLoader.loadUrlImage(tempUrl1, hostCoverImg, mContext, false, false, false);
            }

        } else {
            mAqImageLoader.loadUrlImage(selectLiveData.roomInfo.getUserPic(), hostImg, mContext, false, false, false);
            hostCoverImg.setImageResource(R.drawable.vjroom_loading_defult);
        }
        hostNameText.setText(selectLiveData.roomInfo.getUserAlias());

        //check this vj liked or not liked
        mUserInfor_Pref = new UserInfor_Pref(this);
        HashMap<String, Boolean> mLikeMap;
        // getUserLikeMap is called twice. A null result is replaced with an empty map, so the
        // lookups below never see null.
        if (mUserInfor_Pref.getUserLikeMap() == null) {
            mLikeMap = new HashMap<String, Boolean>();
        } else {
            mLikeMap = mUserInfor_Pref.getUserLikeMap();
        }

        if (mApp == null) {
            mApp = MimiApplication.getInstance();
        }
        // The liked icon is shown only when logged in and the stored map holds true for this host.
        // A missing key, a false value or being logged out all fall back to the unliked icon. A
        // key mapped to null would throw when unboxed.
        if (mApp.isLoginServer) {
            if (mLikeMap.containsKey(selectLiveData.roomInfo.getUserId())) {
                if (mLikeMap.get(selectLiveData.roomInfo.getUserId())) {//true for liked
                    hostLikeImg.setBackgroundResource(R.drawable.vjroom_favorite_1);
                } else {
                    hostLikeImg.setBackgroundResource(R.drawable.vjroom_favorite);
                }

            } else {
                hostLikeImg.setBackgroundResource(R.drawable.vjroom_favorite);
            }
        } else {
            hostLikeImg.setBackgroundResource(R.drawable.vjroom_favorite);
        }

    }

    private void setButton() {
        public_Chat_Btn.setTag(ChatType.Public_Chat);
        private_Chat_Btn.setTag(ChatType.Preivate_Chat);
        // This tag is an Integer, not a ChatType, so onClick must handle this button before it
        // casts the tag.
        videoArchivesBtn.setTag(2);

        public_Chat_Btn.setOnClickListener(this);
        private_Chat_Btn.setOnClickListener(this);
        videoArchivesBtn.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        // Long-press on the input is disabled, while a short click is routed to onClick.
        inputEdit.setLongClickable(false);
    }

    @Override
    public void onClick(View view) {
        if(view==videoArchivesBtn){
            viewPager.setCurrentItem(2);
        }else{
            // Only public_Chat_Btn, private_Chat_Btn and inputEdit reach this branch; the two chat
            // buttons carry ChatType tags. inputEdit has no tag set in setButton, so its tag is
            // null and switching on a null enum throws NullPointerException. videoArchivesBtn is
            // tested by identity above because its tag is the Integer 2, which would fail the
            // ChatType cast.
            switch ((ChatType) view.getTag()) {

                case Public_Chat:
                    viewPager.setCurrentItem(0);
                    break;
                case Preivate_Chat:
                    viewPager.setCurrentItem(1);
                    break;
                case Video_History:
                    viewPager.setCurrentItem(2);
                    break;
            }
        }
    }

}
