/*
 * Shows a full-screen dialog with two pages, event information and ranking, in a ViewPager with
 * swiping turned off, switched by two top buttons. The constructor loads AppData and LiveMenuData
 * from preferences. onCreate then builds the layout, pads it for an on-screen navigation bar, sets
 * the title from the first promote entry and creates both pages. On dismiss it pushes the stored
 * money value to MainActivity's left menu, if that is the host, and notifies the listener.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Activity.MainActivity;
import com.jaltator.mimibox.Adapter.EventContentPagerAdapter;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.LiveMenuData;
import com.jaltator.mimibox.Data.PromoteData;
import com.jaltator.mimibox.Layout.EventViewLayout;
import com.jaltator.mimibox.Layout.TopBar_Layout;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class EventView extends Dialog{

    private Context                         mContext ;
    private MimiApplication                 mApp ;
    private ServerData_Pref                 mServerData_Pref ;
    private AppData                         appData ;
    private LiveMenuData                    menuData ;
    /**
     * Optional; invoked from dismiss() after the dialog closes and the menu money text has been
     * updated.
     */
    private EventViewDissMissListener       dissmissListener ;

    private EventViewLayout                 mEventViewLayout ;
    private TopBar_Layout                   mTopBar_Layout ;
    private FreeTextButton                  eventInfBtn , rankBtn ;
    private NonSwipViewPager                contentViewPager ;
    private ArrayList<View>                 contentsList ;
    private EventContentPagerAdapter        mContentPagerAdapter ;
    private EventInforView                  mEventInforView ;
    private EventRankView                   mEventRankView ;

    public interface EventViewDissMissListener{
        public void dissmiss();
    }

    public EventView(Context context ,  EventViewDissMissListener listener) {
        super(context, R.style.base_dialog_style);
        setCancelable(true);
        // From Lollipop on, the status bar is tinted to match the dialog.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.rgb(0,187,233));
        }
        mContext = context ;
        dissmissListener = listener ;
        mServerData_Pref = new ServerData_Pref(mContext);
        if (appData == null) appData = mServerData_Pref.getAppData();
        if (menuData == null) menuData = mServerData_Pref.getLiveMenuData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventViewLayout = new EventViewLayout(mContext) ;
        // When an on-screen navigation bar is likely on API 21 or higher, bottom padding of its
        // height keeps the content from being drawn under it.
        if (hasNavBar() && android.os.Build.VERSION.SDK_INT >= 21) {
            int navBarHeight = getNavigationBarHeight() ;
            mEventViewLayout.setPadding(0,0,0,navBarHeight);
        }
        setContentView(mEventViewLayout);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // ADJUST_NOTHING stops the soft keyboard, opened by the rank page's serial field, from
        // resizing or panning the full-screen layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        mApp = (MimiApplication) mContext.getApplicationContext();
        findView();
        initTopBar();
        setContentViewPager();
        setButtonClick();
    }

    /**
     * Guesses that a software navigation bar exists when the device reports no hardware back key
     * or no hardware home key.
     */
    public boolean hasNavBar () {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        return !hasBackKey || !hasHomeKey;
    }

    private int getNavigationBarHeight() {
        Resources resources = mContext.getResources();
        // Looks up the platform dimension by name; if it does not exist, the height is 0 and no
        // padding is added.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }



    @Override
    public void dismiss() {
        super.dismiss();
        // Only a MainActivity host gets its left-menu money text refreshed, using the balance in
        // the AppData this dialog loaded at construction.
        if (mContext instanceof MainActivity){
            ((MainActivity) mContext).mLeftMenu_Fragment.setUserMoney(mContext.getResources().getString(R.string.MIMICAM_STRING_33) + appData.userInfo.geteMoney());
        }
        if (dissmissListener != null) dissmissListener.dissmiss();
    }

    private void findView(){
        mTopBar_Layout = mEventViewLayout.mTopBar_Layout ;
        
        eventInfBtn = mEventViewLayout.eventInfBtn ;
        eventInfBtn.setTag(Button.Information);
        rankBtn  = mEventViewLayout.rankBtn;
        rankBtn.setTag(Button.Rank);
        
        contentViewPager = mEventViewLayout.contentViewPager;

    }

    private enum Button{
        Information ,
        Rank
    }

    private void initTopBar(){
        if (mApp != null && menuData != null){
            // The title comes from the first entry of the promote list in the stored menu data.
            PromoteData data = menuData.getPromote().get(0) ;
            mTopBar_Layout.titleText.setText(data.getTitle());
        }
    }

    /**
     * The order of addition sets the page indices: information at 0 and rank at 1, matching
     * setCurrentItem in the button handlers. Each page view is created only once.
     */
    private void setContentsList(){
        if (contentsList == null) contentsList = new ArrayList<>() ;
        if (mEventInforView == null){
            mEventInforView = new EventInforView(mContext);
        }
        if (mEventRankView == null){
            mEventRankView = new EventRankView(mContext);
        }
        contentsList.add(mEventInforView);
        contentsList.add(mEventRankView);
    }

    private void setContentViewPager(){
        setContentsList();
        if (mContentPagerAdapter == null) mContentPagerAdapter = new EventContentPagerAdapter(contentsList);
        if (contentViewPager != null){
            contentViewPager.setEnabledSwipe(false);
            contentViewPager.setAdapter(mContentPagerAdapter);
        }
    }

    private void setButtonClick(){
        // The information tab starts selected, matching page 0, which the ViewPager shows first.
        eventInfBtn.setSelected(true);
        eventInfBtn.setFocusableInTouchMode(true);
        eventInfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler acts only when the other tab is selected, so tapping the tab that
                // is already active does nothing.
                if (rankBtn.isSelected()){
                    eventInfBtn.setSelected(true);
                    eventInfBtn.setFocusableInTouchMode(true);
                    rankBtn.setSelected(false);
                    rankBtn.setFocusableInTouchMode(false);
                    if (mEventInforView != null){
                        // The information page's URL is loaded again each time the user switches
                        // back to it.
                        mEventInforView.setWebViewUrl();
                        contentViewPager.setCurrentItem(0);
                    }
                }
            }
        });

        rankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventInfBtn.isSelected()){
                    rankBtn.setSelected(true);
                    rankBtn.setFocusableInTouchMode(true);
                    eventInfBtn.setSelected(false);
                    eventInfBtn.setFocusableInTouchMode(false);
                    if (mEventRankView != null){
                        contentViewPager.setCurrentItem(1);
                    }

                    if (mEventRankView != null){
                        // The stock text is refreshed from the rank view's own AppData each time
                        // the rank tab is selected.
                        mEventRankView.inintUserOwnCount();
                    }
                }
            }
        });

    }
}
