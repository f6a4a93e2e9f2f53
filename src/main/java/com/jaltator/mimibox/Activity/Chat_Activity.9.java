package com.jaltator.mimibox.Activity;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Data.RoomInfo;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Layout.Chat_Layout;
import com.jaltator.mimibox.Layout.SendBar_Layout;
import com.jaltator.mimibox.SharePrefence.TicketPrefence;
import com.jaltator.mimibox.SharePrefence.UserInfor_Pref;
import com.jaltator.mimibox.Util.CheckDateUtil;
import com.jaltator.mimibox.Util.CountDownTimerPausable;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.mimicamviewerjar.constants.Street_Star_Constants;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import tv.fenlera.giraffe.R;

public class Chat_Activity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, SensorEventListener, IWeiboHandler.Response {
    private Chat_Layout mChat_Layout;

    public SendBar_Layout mSendBar;

    public FreeLayout reportLayout ;
    
    private boolean wasKeyboardOpen ;
    
    private boolean IsAnchorBarShowed ;

    private UserInfor_Pref mUserInfor_Pref ;
    
    private SelectLiveData selectLiveData ;
    
    private TicketPrefence mTicketPrefence ;
    
    private CountDownTimerPausable mCountDownTimer; 
    
    private boolean isNeedToConnectXmpp ;


    private ImageView hostCoverImg;

    private String hostProfileString;

    private SurfaceView mSurfaceView;


    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener ;

    private FreeLayout videoLayout ;
    private int videoLayoutPortraitWidth;
    private int videoLayoutPortraitHeight ;

    private FreeEditText inputEdit ;

    private int mVideoWidth ;

    private int mVideoHeight ;
    
        
    private FreeLayout shareWindow;

    private boolean backToMain = false ;



    private void resizeVideoLayout(final int nowOrientation) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)videoLayout.getLayoutParams();
        switch (nowOrientation) {
            // Landscape branch: the video fills the screen height and takes 75% of the width, for
            // example 1920x1080 gives 1440x1080. If the reported metrics are still taller than
            // wide, the height is scaled instead.
            case 39320:
                int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
                int mScreenHeigth = getResources().getDisplayMetrics().heightPixels;
                if (mScreenWidth > mScreenHeigth) {
                    mVideoHeight = mScreenHeigth ;
                    mVideoWidth =(int)(mScreenWidth*0.75f);
                    if (mVideoWidth > mScreenWidth) {
                        mVideoWidth = mScreenWidth ;
                    }
                } else {
                    mVideoWidth = mScreenWidth ;
                    mVideoHeight =(int)(mScreenHeigth*0.75f);
                    if (mVideoHeight > mScreenHeigth) {
                        mVideoHeight = mScreenHeigth ;
                    }
                }

                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            // Portrait restores the size recorded in videoLayoutPortraitWidth and
            // videoLayoutPortraitHeight; the CENTER_IN_PARENT rule added for landscape is not
            // removed here.
            case 39321:
                mVideoWidth = videoLayoutPortraitWidth;
                mVideoHeight = videoLayoutPortraitHeight ;
                break;
        }
        // Any other orientation value reapplies the last computed mVideoWidth and mVideoHeight
        // unchanged.
        params.width = mVideoWidth ;
        params.height = mVideoHeight;
        videoLayout.setLayoutParams(params);
        videoLayout.invalidate();
    }


    Animator.AnimatorListener functionAnimationListener;



    private void setViewVisibility(final int nowOrientation) {
        switch (nowOrientation) {
            // Entering landscape hides the send bar and fades the anchor info and function bars,
            // and resets IsAnchorBarShowed so the next portrait tap shows them again.
            case 39320:
                mSendBar.setVisibility(View.GONE);
                IsAnchorBarShowed = false ;
                mChat_Layout.liveProfileLayout.animate().alpha(0f).setDuration(300L).start();
                mChat_Layout.functionLayout.animate().alpha(0f).setListener(functionAnimationListener).setDuration(300L).start() ;
                reportLayout.setVisibility(View.GONE);
                shareWindow.setVisibility(View.GONE);
                break;
            case 39321:
                mSendBar.setVisibility(View.VISIBLE);
                break;
        }

        // Pop-up panels are closed on every orientation change whichever branch ran.
        if (mChat_Layout.selectChatUserLayout.getVisibility() == View.VISIBLE) {
            mChat_Layout.selectChatUserLayout.setVisibility(View.GONE);
        }
        if (mChat_Layout.emotionWindowLayout.getVisibility() == View.VISIBLE) {
            mChat_Layout.emotionWindowLayout.setVisibility(View.GONE);
        }
        if (shareWindow.getVisibility() == View.VISIBLE){
                shareWindow.setVisibility(View.GONE);
        }
        if (mChat_Layout.sendGiftLayout.getVisibility() == View.VISIBLE) {
            mChat_Layout.sendGiftLayout.setVisibility(View.GONE);
        }
    }
    
    public boolean hasNavBar() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // A navigation bar is assumed whenever either hardware Back or Home key is missing.
        if (hasBackKey && hasHomeKey) {
            return false ;
        } else {
            return true  ;
        }
    }    

    private void setKeyboardListener(final View v) {
        final View view = v ;
        final Resources resources = this.getResources();
        final int resourceId = resources
                        .getIdentifier("navigation_bar_height", "dimen", "android");
        // The listener is kept in a field so removeKeyboardListener can detach the same instance
        // later; registering again without removing replaces the field and leaves the earlier
        // listener attached.
        this.mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                try {

                    Rect r = new Rect();
                    view.getWindowVisibleDisplayFrame(r);
                    
                    // height hidden by the soft keyboard
                    int diff ;
                    // Fallback to the full root height when the device has hardware Back and Home
                    // keys or the platform has no "navigation_bar_height" resource; otherwise the
                    // navigation bar height is added back to the visible frame so it is not
                    // mistaken for keyboard height.
                    if (!hasNavBar() || resourceId <= 0 ) {
                        diff = mChat_Layout.getRootView().getHeight() - (r.bottom - r.top);
                    } else {
                        int naviHeight = resources.getDimensionPixelSize(resourceId);
                        diff = mChat_Layout.getRootView().getHeight()
                                        - (r.bottom + naviHeight - r.top);
                    }

                    // A difference above 100 pixels is treated as the keyboard being open; smaller
                    // differences come from status or navigation bars. For example, a 1920 root
                    // with a 1200-pixel visible frame gives 720, which counts as open.
                    if (diff > 100) {
                        wasKeyboardOpen = true;
                        if(mChat_Layout.naigationLayout.getVisibility() == View.VISIBLE){
                            mChat_Layout.naigationLayout.setVisibility(View.INVISIBLE);
                        }
                    } else if (wasKeyboardOpen) {
                        if(mChat_Layout.naigationLayout.getVisibility() == View.INVISIBLE){
                            wasKeyboardOpen = false;
                            mChat_Layout.naigationLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                        mOnGlobalLayoutListener);

    }

    public void removeKeyboardListener(View v) {
        // removeGlobalOnLayoutListener is the only removal method below Jelly Bean; either branch
        // clears the field so a second call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if (mOnGlobalLayoutListener != null) {
                v.getViewTreeObserver().removeGlobalOnLayoutListener(
                                mOnGlobalLayoutListener);
                mOnGlobalLayoutListener = null;
            }
        } else {
            if (mOnGlobalLayoutListener != null) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(
                                mOnGlobalLayoutListener);
                mOnGlobalLayoutListener = null;
            }
        }
    }
    
        private void getDataFromBundle() {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                hostProfileString = bundle.getString("vjProfileImg");
                backToMain = bundle.getBoolean("backToMainActivity", false);
            }
        }

    private void setHostDataLayoutClick() {
        hostCoverImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext == null) {
                    mContext = Chat_Activity.this;
                }
                // Taps toggle the anchor bars only in portrait; in landscape the tap is ignored
                // and IsAnchorBarShowed stays as it is.
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // functionLayout may be GONE after a fade-out, so it must be made visible
                    // before its alpha animation can show it.
                    if (mChat_Layout.functionLayout.getVisibility() == View.GONE)
                        mChat_Layout.functionLayout.setVisibility(View.VISIBLE);

                    Log.i("CLICK","mSurfaceView click");
                    if ( IsAnchorBarShowed) {
                        mChat_Layout.liveProfileLayout.animate().alpha(0f).setDuration(300L).start();
                        mChat_Layout.functionLayout.animate().alpha(0f).setListener(functionAnimationListener).setDuration(300L).start() ;
                        reportLayout.setVisibility(View.GONE);
                        shareWindow.setVisibility(View.GONE);
                        Log.i("CLICK","收 - 主播資訊bar " + IsAnchorBarShowed);
                    } else {
                        Log.i("CLICK","打開 - 主播資訊bar " + IsAnchorBarShowed);
                        mChat_Layout.liveProfileLayout.animate().alpha(1f).setDuration(300L).start();
                        mChat_Layout.functionLayout.animate().alpha(1f).setListener(functionAnimationListener).setDuration(300L).start() ;
                    }

                    if (inputEdit != null) {
                        hideKeyboard(inputEdit);
                    }
                    // The flag flips after the animation starts, so it describes the state the
                    // bars are moving toward.
                    IsAnchorBarShowed = !IsAnchorBarShowed ;
                }
            }
        });
        // Same toggle as the host cover image, so a tap on the video and a tap on the cover behave
        // the same way.
        mSurfaceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext == null) {
                    mContext = Chat_Activity.this;
                }
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (mChat_Layout.functionLayout.getVisibility() == View.GONE)
                        mChat_Layout.functionLayout.setVisibility(View.VISIBLE);

                    Log.i("CLICK","mSurfaceView click");
                    if ( IsAnchorBarShowed) {
                        mChat_Layout.liveProfileLayout.animate().alpha(0f).setDuration(300L).start();
                        mChat_Layout.functionLayout.animate().alpha(0f).setListener(functionAnimationListener).setDuration(300L).start() ;
                        reportLayout.setVisibility(View.GONE);
                        shareWindow.setVisibility(View.GONE);
                        Log.i("CLICK","收 - 主播資訊bar " + IsAnchorBarShowed);
                    } else {
                        Log.i("CLICK","打開 - 主播資訊bar " + IsAnchorBarShowed);
                        mChat_Layout.liveProfileLayout.animate().alpha(1f).setDuration(300L).start();
                        mChat_Layout.functionLayout.animate().alpha(1f).setListener(functionAnimationListener).setDuration(300L).start() ;
                    }

                    if (inputEdit != null) {
                        hideKeyboard(inputEdit);
                    }
                    IsAnchorBarShowed = !IsAnchorBarShowed ;
                }
            }
        });
    }

    private void toVjProfileActivity(String hostName, String hostId,String fbId,String fbFansId) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(mContext, VjProfileActivity.class);
            bundle.putString("hostName", hostName);
            bundle.putString("hostId", hostId);
            bundle.putString("fbId", fbId);
            bundle.putString("fbFansId", fbFansId);
            bundle.putString("vjProfileImg", hostProfileString);
            intent.putExtras(bundle);
            startActivity(intent);
    }

    private boolean isAppInstalled(String packageName) {
        // This scans every installed application and returns true on the first exact package-name
        // match; an empty list gives false.
        List<ApplicationInfo> m_appList = getPackageManager().getInstalledApplications(0);
        boolean lineInstallFlag = false ;
        for (ApplicationInfo ai : m_appList) {
            if (ai.packageName.equals(packageName)) {
                lineInstallFlag = true;
                break;
            }
        }

        return lineInstallFlag ;
    }

    private void sendTextViaLine (String shareURL) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This targets a specific activity class in the LINE app; startActivity throws if that app
        // or class is absent, so callers check isAppInstalled first.
        intent.setClassName("jp.naver.line.android",
                "jp.naver.line.android.activity.selectchat.SelectChatActivity");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "最即時、便利、並富有互動性線上的直播平台，隨時隨地與各地朋友及關注者分享你的生活體驗。" + "\n" + shareURL.toString());
        startActivity(intent);
    }

    private void sendTextViaWhatsApp (String shareURL) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "最即時、便利、並富有互動性線上的直播平台，隨時隨地與各地朋友及關注者分享你的生活體驗。" + "\n" + shareURL.toString());
        startActivity(intent);
    }
    
    private void sendTextToGmail (String shareURL) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("text/plain");
        sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "MimiCam");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Enjoy the live show : "+shareURL);
        startActivity(sendIntent);
    }
    
    boolean isKeyboardShowed ;
    @Override
    public void onSensorChanged(SensorEvent event) {
        
        float[] g = event.values.clone();
     
        // normalize the g vector
        double norm_Of_g = Math.sqrt(g[0]*g[0] + g[1]*g[1] + g[2]*g[2]);
        g[0] = (float) (g[0]/norm_Of_g);
        g[1] = (float) (g[1]/norm_Of_g);
        g[2] = (float) (g[2]/norm_Of_g);
        
        // The angle between the normalized vector and the device z axis: near 0 or 180 degrees
        // means the screen faces up or down. A reading of (0, 9.8, 0) gives 90 degrees, which is
        // upright.
        int inclination = (int) Math.round(Math.toDegrees(Math.acos(g[2])));
        // Within 25 degrees of flat, the rotation around z is unreliable, so no action is taken.
        if (inclination < 25 || inclination > 155)
        {
            // device is flat
        }
        else
        {
            // we need bearing information, and need to know what's rotation of the device..
            int rotation = (int) Math.round(Math.toDegrees(Math.atan2(g[0],g[1])));

            // Hiding the keyboard once the tilt reaches 40 degrees clears it before a landscape
            // switch.
            if (Math.abs(rotation) >= 40){
                if(isKeyboardShowed){
                    hideKeyboard(inputEdit);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void initCountDownTimer(){
        if (mCountDownTimer == null){
            // The timer runs for Street_Star_Constants.CountDownTimer milliseconds and ticks each
            // second; onTick does nothing and only onFinish matters.
            mCountDownTimer = new CountDownTimerPausable(Street_Star_Constants.CountDownTimer, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The paid-room dialog is skipped when isNeedToConnectXmpp is set. Clearing
                    // the field lets the next initCountDownTimer build a new timer.
                    if (!isNeedToConnectXmpp) {
                        Log.i("TICKET", "Tick Finish");
                        if (mCountDownTimer != null) {
                            mCountDownTimer = null;
                        }
                        RoomInfo data = selectLiveData.getRoomInfo();

                        saveTicketPrefence();
                        showTicketDialog(data.getPayment() + mContext.getResources().getString(R.string.MIMICAM_STRING_55), mContext.getResources().getString(R.string.MIMICAM_STRING_186), mContext.getResources().getString(R.string.MIMICAM_STRING_103), mContext.getResources().getString(R.string.MIMICAM_STRING_142));
                    }
                }
            };
        }

        // start is called even when a timer already exists, so calling this again restarts the
        // same instance.
        mCountDownTimer.start();
    }

    private void checkNeedBuyTicket(){

        HashMap<String , String> mTicketMap ;
        if (mUserInfor_Pref.getUserTicketMap() == null) {
            mTicketMap = new HashMap<String , String>();
            LogUtil.i("TICKET", "checkNeedBuyTicket new HashMap");
        } else {
            mTicketMap = mUserInfor_Pref.getUserTicketMap();
            LogUtil.i("TICKET", "checkNeedBuyTicket from mUserInfor_Pref");
        }

        boolean isNeedToCheck = false ;

        // Only room types "2" and "3" that are currently live ("1") need a ticket check; other
        // rooms return without action.
        if (selectLiveData.getRoomInfo().getRoomTypeId().equalsIgnoreCase("2") || selectLiveData.getRoomInfo().getRoomTypeId().equalsIgnoreCase("3")) {
            isNeedToCheck = true ;
        }

        if (selectLiveData.getRoomInfo().getIsLive().equalsIgnoreCase("1") && isNeedToCheck) {
            // The saved ticket map is keyed by the host user id; if the entry is missing or
            // CheckDateUtil rejects its time, the ticket flow runs.
            if (mTicketMap.containsKey(selectLiveData.roomInfo.getUserId())) {
                if (!CheckDateUtil.checkEventTime(mTicketMap.get(selectLiveData.roomInfo.getUserId()))) {
                    checkTicketPrefenceFlow();
                    LogUtil.i("TICKET", "有存檔 , 過期");
                } else {
                    LogUtil.i("TICKET", "有存檔 , 未過期");
                }
            } else {
                checkTicketPrefenceFlow();
                LogUtil.i("TICKET", "無存檔 , 未過期");
            }
        }

    }


    private void checkTicketPrefenceFlow (){
        RoomInfo data = selectLiveData.roomInfo ;
        if (mTicketPrefence == null ) {
            mTicketPrefence = new TicketPrefence(mContext);
        }

        // The clear time is stored as yyyyMMdd for tomorrow, for example "20240102" when today is
        // the 1st, so saved ticket state lasts until the next calendar day.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();

        Date today = new Date();
        fmt.format(today);
        c.setTime(today);
        c.add(Calendar.DATE, 1);
        Date tomorrow = c.getTime();

        // An empty clear time means nothing was saved yet, so the timer starts and tomorrow is
        // recorded as the clear date.
        if (mTicketPrefence.getClearTime().length() == 0) {
            initCountDownTimer();
            mTicketPrefence.saveClearTime(fmt.format(tomorrow).toString());
            Log.i("TICKET", "沒有 TicketPrefence");
        } else if (checkPrefenceIsNeedToClear()){
            mTicketPrefence.clearTicketPrefence();
            mTicketPrefence.saveClearTime(fmt.format(tomorrow).toString());
            initCountDownTimer();
            Log.i("TICKET", "有 TicketPrefence , 重新寫入刪除時間");
        } else if (checkPrefenceAvailable(data.getUserId())) {
            initCountDownTimer();
            Log.i("TICKET", "有 TicketPrefence , 未超過刪除時間 , 第一次進入");
        } else {
            showTicketDialog(data.getPayment() + mContext.getResources().getString(R.string.MIMICAM_STRING_55), mContext.getResources().getString(R.string.MIMICAM_STRING_186), mContext.getResources().getString(R.string.MIMICAM_STRING_103), mContext.getResources().getString(R.string.MIMICAM_STRING_142));
            Log.i("TICKET", "有 TicketPrefence , 未超過刪除時間 , 重複進入");
        }
    }

    private boolean checkPrefenceIsNeedToClear(){
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        boolean clearPrefence ;
        Date availableDate ;
        try {
            // The parsed date is midnight of the stored day, so clearing starts from that
            // midnight. A string that cannot be parsed forces a clear.
            availableDate = fmt.parse(mTicketPrefence.getClearTime());
            Log.i("TICKET", "checkPrefence availableDate : " + availableDate);

            Date today = new Date();
            fmt.format(today);
            if (today.before(availableDate)) {
                clearPrefence = false;
                Log.i("TICKET", "today.before(availableDate)");

            } else {
                clearPrefence = true;
                Log.i("TICKET", "clearPrefence = true");
            }
        } catch (ParseException e) {
            clearPrefence = true ;
            Log.i("TICKET", "ParseException = true");
        }
        return clearPrefence ;
    }

}
