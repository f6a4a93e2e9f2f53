/*
 * Hosts a MyWorksFragment under a fixed-title header, where back finishes the activity and the
 * done button is hidden. Before the layout is inflated, the window is set up for hardware
 * acceleration, a hidden keyboard and a screen that stays on. The fragment is added in onCreate
 * only on a fresh start, and TCAgent records page start and end on resume and pause.
 */
package com.jaltator.mimibox.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltator.mimibox.Fragment.MyWorksFragment;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.tendcloud.tenddata.TCAgent;

import tv.fenlera.giraffe.R;

public class MyWorksActivity extends BaseActivity {
    private static final String TAG = MyWorksActivity.class.getSimpleName();

    private TextView mDone, mTitle;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window settings are made before setContentView, so they are in place when the
        // layout is inflated; the screen stays on while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.my_works);
        mContext = this;
        initView();
        // On recreation the fragment manager restores the earlier fragment itself, so adding only
        // when savedInstanceState is null keeps fragment_work from getting a second copy.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private void initView() {
        mDone = (TextView) findViewById(R.id.top_done);
        mBack = (ImageView) findViewById(R.id.top_back);
        mTitle = (TextView) findViewById(R.id.top_title);
        mTitle.setText("我的作品");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWorksActivity.this.finish();
            }
        });
        mDone.setVisibility(View.GONE);
    }

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Unlike the fans and follow screens, no container lookup is done here; the
        // savedInstanceState check in onCreate is the only guard against a duplicate.
        if (fm != null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            MyWorksFragment mMyWorksFragment = new MyWorksFragment();
            // commitAllowingStateLoss lets the add run even after state is saved, at the cost of
            // that transaction not being recorded in the saved state.
            fragmentTransaction.add(R.id.fragment_work, mMyWorksFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearResource();
    }

    private void clearResource() {
        mContext = null;
        ReleaseViewHelper.releaseViewResource(mDone);
        ReleaseViewHelper.releaseViewResource(mTitle);
        ReleaseViewHelper.releaseViewResource(mBack);
    }
}
