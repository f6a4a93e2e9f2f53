/*
 * Hosts a MyFansFragment under a header with a fixed title, a back button that finishes the
 * activity and a hidden done button. The fragment is added from onResume only when the
 * fragment_fans container holds none, so a fragment restored after recreation is kept rather than
 * joined by another. Page visits are reported to TCAgent.
 */
package com.jaltator.mimibox.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltator.mimibox.Fragment.MyFansFragment;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.tendcloud.tenddata.TCAgent;

import tv.fenlera.giraffe.R;

public class MyFansActivity extends BaseActivity {
    /**
     * Fully qualified class name, used as the TCAgent page name in both onPageStart and onPageEnd.
     */
    private static final String TAG = MyFansActivity.class.getName();

    private TextView mDone, mTitle;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_fans_list);
        mContext = this;
        initView();
    }

    private void initView() {
        mDone = (TextView) findViewById(R.id.top_done);
        mBack = (ImageView) findViewById(R.id.top_back);
        mTitle = (TextView) findViewById(R.id.top_title);
        mTitle.setText("我的粉丝");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFansActivity.this.finish();
            }
        });
        mDone.setVisibility(View.GONE);
    }

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null && fm.findFragmentById(R.id.fragment_fans) == null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            MyFansFragment mMyFansFragment = new MyFansFragment();
            // commitAllowingStateLoss lets the add go through even if state has already been
            // saved; such a commit is then not part of the saved state.
            fragmentTransaction.add(R.id.fragment_fans, mMyFansFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(MyFansActivity.this, TAG);
        // Called on every resume; a MyFansFragment is added only when the container holds none yet.
        addFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(MyFansActivity.this, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearResource();
    }
    private void clearResource() {
        // Runs after super.onDestroy to drop mContext and release the three header views found in
        // initView.
        mContext = null;
        ReleaseViewHelper.releaseViewResource(mDone);
        ReleaseViewHelper.releaseViewResource(mTitle);
        ReleaseViewHelper.releaseViewResource(mBack);
    }

}
