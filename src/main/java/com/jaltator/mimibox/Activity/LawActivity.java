/*
 * Shows Law_Layout as a dialog-style screen over a half-transparent black window, with TCAgent
 * page start and end events on resume and pause. onDestroy lets the layout clear its resources,
 * releases it and drops the references.
 */
package com.jaltator.mimibox.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.jaltator.mimibox.Layout.Law_Layout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.tendcloud.tenddata.TCAgent;

public class LawActivity extends Activity {

    private static final String TAG = ForgotPassTwoActivity.class.getName();
    /**
     * Set when the object is constructed, which is early enough for setLayout in onCreate; nulled
     * in onDestroy.
     */
    private Context mContext = this;
    private Law_Layout mLaw_Layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window styling is applied before the content view is set.
        setDialogStyle();
        setLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, TAG);
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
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
        mContext = null;
        if(mLaw_Layout != null){
            // clearResource runs before the layout is released and dropped.
            mLaw_Layout.clearResource();
            ReleaseViewHelper.releaseViewResource(mLaw_Layout);
            mLaw_Layout = null;
        }
    }

    private void setLayout() {
        mLaw_Layout = new Law_Layout( mContext );
        setContentView( mLaw_Layout );
    }

    private void setDialogStyle(){
        if(Build.VERSION.SDK_INT >= 11){
            // Alpha 128 of 255 puts black at about half opacity behind the layout, on API 11 and
            // above only.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
        }
        if(Build.VERSION.SDK_INT >= 14){
            // Hardware acceleration is requested only on API 14 and above.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }
}
