/*
 * Hosts a MyFollowFragment beneath a header with a fixed title, a back button that finishes the
 * activity and a hidden done button. onResume reports the page to TCAgent and then calls
 * addFragment. addFragment adds a fragment only while the fragment_follow container is empty, so
 * one restored after recreation is kept rather than duplicated.
 */
package com.jaltator.mimibox.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltator.mimibox.Fragment.MyFollowFragment;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.tendcloud.tenddata.TCAgent;

import tv.fenlera.giraffe.R;

public class MyFollowActivity extends BaseActivity {
    /**
     * Short class name used as the TCAgent page name; the same value goes to onPageStart and
     * onPageEnd so the two calls pair.
     */
    private static final String TAG = MyFollowActivity.class.getSimpleName();

    private TextView mDone, mTitle;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_follow);
        mContext = this;
        initView();
    }

    private void initView() {
        mDone = (TextView) findViewById(R.id.top_done);
        mBack = (ImageView) findViewById(R.id.top_back);
        mTitle = (TextView) findViewById(R.id.top_title);
        mTitle.setText("我的关注");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFollowActivity.this.finish();
            }
        });
        mDone.setVisibility(View.GONE);
    }

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // The container lookup finds a fragment the manager restored after recreation, as well as
        // one added on an earlier resume.
        if (fm != null && fm.findFragmentById(R.id.fragment_follow) == null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            MyFollowFragment mMyFollowFragment = new MyFollowFragment();
            // Allows the add even after the state has been saved; the transaction is then not part
            // of the saved state.
            fragmentTransaction.add(R.id.fragment_follow, mMyFollowFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, TAG);
        // Called on every resume; MyFollowFragment is added only while the container holds none.
        addFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, TAG);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearResource();
    }

    private void clearResource() {
        // Runs after super.onDestroy; it nulls mContext and releases the header views found in
        // initView.
        mContext = null;
        ReleaseViewHelper.releaseViewResource(mDone);
        ReleaseViewHelper.releaseViewResource(mTitle);
        ReleaseViewHelper.releaseViewResource(mBack);
    }

}
