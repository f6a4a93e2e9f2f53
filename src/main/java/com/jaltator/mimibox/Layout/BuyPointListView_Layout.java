/*
 * Builds a grey panel holding one list view. The list is centred horizontally and public, so the
 * owning screen can attach an adapter.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.widget.ListView;

import com.evlavan.views.FreeLayout;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class BuyPointListView_Layout extends FreeLayout {

	private Context mContext;
	public ListView pointListView;

	public BuyPointListView_Layout(Context context) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		setBackgroundColor(0xFFCCCCCC);
		mContext = context;
		// WRAP_CONTENT height lets the list take only the height its rows need inside the panel.
		pointListView = (ListView) addFreeView(new ListView(mContext),LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,new int[]{CENTER_HORIZONTAL});
		// This id lets other code find the list by resource id.
		pointListView.setId(R.id.telCompany_listview);
	}

	public void clearResource() {
		mContext = null;
		ReleaseViewHelper.releaseViewResource(pointListView);
	}
}
