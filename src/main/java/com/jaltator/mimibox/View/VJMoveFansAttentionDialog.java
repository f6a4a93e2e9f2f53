/*
 * Shows a dialog about the current anchor: name, fan count, video count and followed count, above
 * a three-tab pager of child fragments for past videos, fans and follows. Lifecycle order matters:
 * onAttach stores the context, onCreate loads AnchorRoomData from ServerData_Pref with it,
 * onCreateView binds views and builds the pager, and onResume writes the counts into the text
 * views. The fragment tag chooses the opening tab. The video-list page closes the dialog through
 * the CloseDialogCallBack. onDestroy drops the dialog's references to views, fragments, adapter,
 * handler and context.
 */
package com.jaltator.mimibox.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Fragment.VJAttentionListFragment;
import com.jaltator.mimibox.Fragment.VJFansListFragment;
import com.jaltator.mimibox.Fragment.VideoListFragment;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.DensityUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class VJMoveFansAttentionDialog extends DialogFragment implements VideoListFragment.CloseDialogCallBack {
    private AnchorRoomData mAnchorRoomData;//房间信息的基本信息
    /**
     * Set in onAttach and used by initData in onCreate, so the preference store gets a context
     * before any view exists; cleared to null in clearResource.
     */
    private Context mContext;
    private TextView tv_fans, tv_history_move, tv_attention_number, tv_vj_name;
    private ServerData_Pref mServerData_Pref;//信息管理类
    /**
     * Index of the tab to open, parsed from the fragment tag in onCreateView and applied in a
     * posted runnable.
     */
    private int mPosition = 0;
    private MyPagerAdapter mMyPagerAdapter;
    public ViewPager viewpager;
    private PagerSlidingTabStrip tab;//3个vp对应的tab
    private Handler mHandler;

    private ImageView iv_close;

    public static VJMoveFansAttentionDialog newInstance() {
        VJMoveFansAttentionDialog vjMoveFansAttentionDialog = new VJMoveFansAttentionDialog();
        return vjMoveFansAttentionDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() already returns the attached activity here, and onCreate runs after this,
        // so mContext is ready for initData.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bound to the main looper so the tab selection in initView runs as a later message on the
        // UI thread, after onCreateView has returned the view.
        mHandler = new Handler(mContext.getMainLooper());
        View view = inflater.inflate(R.layout.layout_move_fans_attention_list, null);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_vj_name = (TextView) view.findViewById(R.id.tv_vj_name);
        tv_fans = (TextView) view.findViewById(R.id.tv_fans);
        tv_history_move = (TextView) view.findViewById(R.id.tv_history_move);
        tv_attention_number = (TextView) view.findViewById(R.id.tv_attention_number);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        tab = (PagerSlidingTabStrip) view.findViewById(R.id.pager_sliding_tab_strip);
        mPosition = 0;
        // The tag passed to show() doubles as the start page: a tag of "2" opens the third tab,
        // while a null tag or a non-numeric one such as "abc" falls back to 0.
        String positionTag = getTag();
        if (positionTag != null) {
            try {
                mPosition = Integer.parseInt(positionTag);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mPosition = 0;
            }
        }
        initView();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        initData();
    }

    private void initData() {
        if (mServerData_Pref == null) {
            mServerData_Pref = new ServerData_Pref(mContext);//信息管理类
        }
        mAnchorRoomData = mServerData_Pref.getAnchorRoomData();//房间信息的基本信息
    }

    private void initView() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The font is loaded from the app assets each time the view is created, and the asset must
        // exist for the tab strip to get its typeface.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/mimicam.ttf");
        tab.setTypeface(typeFace, Typeface.NORMAL);
        setTabsValue();
        // Child fragment manager, so the page fragments belong to this dialog rather than to the
        // host activity.
        mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewpager.setAdapter(mMyPagerAdapter);
        try {
            // The strip reads its titles and page count from the pager's adapter, so it is linked
            // only after setAdapter.
            if (tab != null && viewpager != null && viewpager.getAdapter() != null) {
                tab.setViewPager(viewpager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The page switch is deferred to a later message and skipped if the dialog is already
        // being removed; the runnable checks viewpager again because the dialog may be gone by the
        // time it runs.
        if (mHandler != null && !isRemoving() && viewpager != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (viewpager != null) {
                        viewpager.setCurrentItem(mPosition, true);
                    }
                }
            });
        }
    }

    /**
     * Lets callers switch tabs after the dialog is shown; it does nothing before onCreateView has
     * bound the pager.
     */
    public void setViewPagerCurrentPage(int position) {
        if (viewpager != null) viewpager.setCurrentItem(position, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes anchorInfo and its userInfo are non-null. The "" + int concatenation turns a
        // count such as 1200 into the text "1200".
        int VJFansCount = mAnchorRoomData.anchorInfo.fansCount;
        int VJHistoryMoveCount = mAnchorRoomData.anchorInfo.videoCount;
        int VJAttention = mAnchorRoomData.anchorInfo.guanzCount;
        String VJName = mAnchorRoomData.anchorInfo.userInfo.getUserAlias();
        tv_fans.setText("" + VJFansCount);
        tv_history_move.setText("" + VJHistoryMoveCount);
        tv_attention_number.setText("" + VJAttention);
        tv_vj_name.setText(VJName);
    }

    //指示器的属性
    private void setTabsValue() {
        // 底部横线的高度和颜色
        tab.setUnderlineHeight(DensityUtil.dip2px(mContext, 6));
        // Underline and indicator are both 6 dp, converted to pixels for the device density by
        // DensityUtil.
        tab.setUnderlineColor(mContext.getResources().getColor(R.color.color5));
        // 底部游标的高度
        tab.setIndicatorHeight(DensityUtil.dip2px(mContext, 6));
        // 游标颜色
        tab.setIndicatorColor(mContext.getResources().getColor(R.color.tab_red));
        // tab的字体大小
        tab.setTextSize(16);
        // tab的字体颜色
        tab.setTextColor(mContext.getResources().getColor(R.color.tab_red));
        // tab背景
        tab.setBackgroundResource(R.drawable.background);
    }

    /**
     * Fixes the page count at three through the title array. getItem reuses the fragment instances
     * cached in the dialog's fields, so repeated calls for a position return the same object. A
     * position outside 0 to 2 returns null.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private String[] title = {"历史影片", "我的粉丝 ", "我的关注"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (videoFragment == null) {
                        videoFragment = new VideoListFragment();
                        // Registers the dialog so the video list can close it through
                        // onCloseDialog.
                        videoFragment.setCloseDialogCallBack(VJMoveFansAttentionDialog.this);
                    }
                    fragment = videoFragment;
                    break;
                case 1:
                    if (mVJFansFragment == null) {
                        mVJFansFragment = new VJFansListFragment();
                    }
                    fragment = mVJFansFragment;
                    break;
                case 2:
                    if (mVJAttentionFragment == null) {
                        mVJAttentionFragment = new VJAttentionListFragment();
                    }
                    fragment = mVJAttentionFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }

    /**
     * These fields are filled lazily by MyPagerAdapter.getItem and set back to null in
     * clearResource.
     */
    private VJAttentionListFragment mVJAttentionFragment;//关注
    private VJFansListFragment mVJFansFragment;//粉丝
    private VideoListFragment videoFragment;//影片

    @Override
    public void onCloseDialog() {
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the views and references are released only once the
        // fragment is finished.
        clearResource();
    }

    /**
     * Releases each bound view through ReleaseViewHelper, then nulls the dialog's own references
     * to fragments, adapter, handler and context. After this, none of the lifecycle methods above
     * can run again on this instance.
     */
    public void clearResource() {
        ReleaseViewHelper.releaseViewResource(viewpager);
        ReleaseViewHelper.releaseViewResource(tv_fans);
        ReleaseViewHelper.releaseViewResource(tv_history_move);
        ReleaseViewHelper.releaseViewResource(tv_attention_number);
        ReleaseViewHelper.releaseViewResource(iv_close);
        ReleaseViewHelper.releaseViewResource(tv_vj_name);
        ReleaseViewHelper.releaseViewResource(viewpager);
        ReleaseViewHelper.releaseViewResource(tab);
        if (mVJAttentionFragment != null) {
            mVJAttentionFragment = null;
        }
        if (mVJFansFragment != null) {
            mVJFansFragment = null;
        }
        if (videoFragment != null) {
            videoFragment = null;
        }
        mContext = null;
        mMyPagerAdapter = null;
        mHandler = null;
    }
}
