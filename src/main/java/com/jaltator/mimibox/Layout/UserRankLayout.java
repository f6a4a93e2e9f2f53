/*
 * Stacks a 100-unit-high title area at the top and a RecyclerView filling the space below it. The
 * list is exposed publicly so callers can attach its adapter and layout manager.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;

import tv.fenlera.giraffe.R;

public class UserRankLayout extends FreeLayout {

	public RecyclerView rankRecyclerView;
	private Context mContext;
	private FreeLayout titleLayout;
	
	public UserRankLayout(Context context) {
		super(context);
		mContext = context;
		
		titleLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), -1,100,new int[]{RelativeLayout.ALIGN_PARENT_TOP});
		// The BELOW rule anchors the list under titleLayout, and -1 lets it take the remaining
		// width and height.
		rankRecyclerView = (RecyclerView)addFreeView(new RecyclerView(mContext),-1,-1,titleLayout,new int[]{RelativeLayout.BELOW});
		rankRecyclerView.setId(R.id.user_rank_recyclerview);
	}

}
