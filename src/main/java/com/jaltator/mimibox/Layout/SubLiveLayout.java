/*
 * Places a full-size RecyclerView over the shared background image. The owner sets the layout
 * manager and adapter on the public mRecyclerView before any rows appear.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.evlavan.views.FreeLayout;

import tv.fenlera.giraffe.R;

public class SubLiveLayout extends FreeLayout {
    private Context mContext;
    public RecyclerView mRecyclerView;
    public SubLiveLayout(Context context) {
        super(context);
        mContext = context;
        setBackgroundResource(R.drawable.public_background);
        mRecyclerView = (RecyclerView) addFreeView( new RecyclerView(mContext), -1, -1, new int[]{
                CENTER_IN_PARENT,
        });
    }
}
