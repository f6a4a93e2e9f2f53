/*
 * Builds the messages screen on the same 640x960 canvas: the bar at the top, the list filling the
 * rest below it, and the no-data picture centred over the whole layout. Nothing here watches the
 * list, so callers fill messageListView and switch noDataImg between VISIBLE and GONE themselves.
 * clearResource releases the three views.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

/**
 * Messages screen: a top bar with back button and title, the message list below it and a
 * no-data picture in the middle while the list is empty.
 */
public class MyMessageLayout extends FreeLayout {
    private Context mContext;
    public TopNaviBar mTopNaviBar;
    public ListView messageListView;
    public ImageView noDataImg;

    public MyMessageLayout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        mContext = context;
        setBackgroundColor(0xffffffff);

        mTopNaviBar = (TopNaviBar) addFreeView(new TopNaviBar(mContext), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        mTopNaviBar.setBackgroundColor(mContext.getResources().getColor(R.color.main_color_style));
        mTopNaviBar.backImg.setVisibility(View.VISIBLE);
        mTopNaviBar.titleText.setVisibility(View.VISIBLE);
        mTopNaviBar.titleText.setText("消息");
        mTopNaviBar.doneText.setVisibility(View.GONE);

        // MATCH_PARENT height together with BELOW makes the list take all the height left under
        // the bar.
        messageListView = (ListView) addFreeView(new ListView(mContext), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, mTopNaviBar, new int[]{BELOW});

        // The picture is centred in the parent rather than placed below the list, and it is added
        // after the list so it draws on top of it when shown.
        noDataImg = (ImageView) addFreeView(new ImageView(mContext), 300, 300, new int[]{CENTER_IN_PARENT});
        noDataImg.setImageResource(R.drawable.nodatapic);
        // Hidden at first; a caller shows it once the list turns out to be empty.
        noDataImg.setVisibility(View.GONE);
    }

    public void clearResource() {
        mContext = null;
        ReleaseViewHelper.releaseViewResource(mTopNaviBar);
        ReleaseViewHelper.releaseViewResource(messageListView);
        ReleaseViewHelper.releaseViewResource(noDataImg);
    }
}
