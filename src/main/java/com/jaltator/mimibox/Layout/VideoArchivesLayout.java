/*
 * Holds one full-width RecyclerView for the caller to configure. No layout manager or adapter is
 * set here, so the owner must supply both before any rows appear.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.evlavan.views.FreeLayout;

public class VideoArchivesLayout extends FreeLayout {

    Context mContext;
    public RecyclerView mRecyclerView;

    public VideoArchivesLayout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);

        // This field hides the inherited mContext, so it must be assigned before the RecyclerView
        // is created with it.
        mContext = context;
        mRecyclerView = (RecyclerView) addFreeView(new RecyclerView(mContext), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
