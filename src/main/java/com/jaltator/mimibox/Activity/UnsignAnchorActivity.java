/*
 * Builds the whole screen in code, with no XML layout: a white FreeLayout holding a top bar and a
 * centred hint below it.
 */
package com.jaltator.mimibox.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Layout.TopBar_Layout;

/**
 * Shown by the older lobby and broadcast screens to a user who wants to go live but is not a
 * signed anchor (userTypeId below 2): it tells him so; back returns.
 */
public class UnsignAnchorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is the last step of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FreeLayout layout = new FreeLayout(this);
        layout.setFreeLayoutFF();
        layout.setPicSize(640, 960, 4096);
        layout.setBackgroundColor(Color.WHITE);
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, so the bar spans the width
        // and sits at the top.
        TopBar_Layout topBar = layout.addFreeView(new TopBar_Layout(this), -1, -2, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        topBar.titleText.setText("开启直播");
        topBar.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The BELOW rule with topBar as anchor keeps the hint under the bar, whatever the bar's
        // height.
        FreeTextView hintText = layout.addFreeView(new FreeTextView(this), -1, -2, topBar, new int[]{RelativeLayout.BELOW});
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextColor(Color.DKGRAY);
        hintText.setTextSizeFitSp(30);
        hintText.setText("您还不是签约主播,暂时不能开启直播");
        FreeLayout.setMargin(hintText, 40, 120, 40, 0);
        setContentView(layout);
    }
}
