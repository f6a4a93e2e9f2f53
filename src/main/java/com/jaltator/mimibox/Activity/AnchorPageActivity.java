/*
 * Builds its whole view tree in code on a FreeLayout: a top bar whose left button finishes the
 * activity, then a 300 by 300 picture, the anchor's name and the room title stacked below it. Once
 * the content is set, it fills these views from the RoomInfo of the SelectLiveData stored in
 * ServerData_Pref. If nothing is stored, or it has no RoomInfo, the texts stay empty and the
 * picture is left blank.
 */
package com.jaltator.mimibox.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Data.RoomInfo;
import com.jaltator.mimibox.Data.SelectLiveData;
import com.jaltator.mimibox.Layout.TopBar_Layout;

import tv.fenlera.giraffe.R;

/**
 * The anchor's page, opened from the older room's host picture: the anchor of the room being
 * watched (the stored SelectLiveData): picture, name and room title; back returns to the room.
 */
public class AnchorPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FreeLayout layout = new FreeLayout(this);
        layout.setFreeLayoutFF();
        layout.setPicSize(640, 960, 4096);
        layout.setBackgroundColor(Color.WHITE);
        TopBar_Layout topBar = layout.addFreeView(new TopBar_Layout(this), -1, -2, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        topBar.titleText.setText(R.string.MIMICAM_STRING_135);
        topBar.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each view is placed BELOW the one before it (bar, picture, name, title), with top
        // margins of 60, 30 and 20.
        ImageView anchorImg = layout.addFreeView(new ImageView(this), 300, 300, topBar, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        FreeLayout.setMargin(anchorImg, 0, 60, 0, 0);
        FreeTextView nameText = layout.addFreeView(new FreeTextView(this), -1, -2, anchorImg, new int[]{RelativeLayout.BELOW});
        nameText.setGravity(Gravity.CENTER);
        nameText.setTextColor(Color.BLACK);
        nameText.setTextSizeFitSp(32);
        FreeLayout.setMargin(nameText, 0, 30, 0, 0);
        FreeTextView titleText = layout.addFreeView(new FreeTextView(this), -1, -2, nameText, new int[]{RelativeLayout.BELOW});
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.DKGRAY);
        titleText.setTextSizeFitSp(26);
        FreeLayout.setMargin(titleText, 0, 20, 0, 0);
        setContentView(layout);

        // Read after setContentView, so the empty layout is already in place when no room is
        // stored.
        SelectLiveData selectLiveData = mServerData_Pref.getSelectLiveData();
        if (selectLiveData != null && selectLiveData.getRoomInfo() != null) {
            RoomInfo roomInfo = selectLiveData.getRoomInfo();
            nameText.setText(roomInfo.getUserAlias());
            titleText.setText(roomInfo.getRoomTitle());
            // A null or empty picture URL shows the local profile drawable instead of loading from
            // the network.
            if (roomInfo.getUserPic() != null && roomInfo.getUserPic().length() > 0) {
                mAqImageLoader.loadUrlImage(roomInfo.getUserPic(), anchorImg, this, false, true, true);
            } else {
                anchorImg.setImageResource(R.drawable.leftmenu_profile);
            }
        }
    }
}
