/*
 * Builds a full-screen light-gray page whose content area shows the buy-point list, plus an
 * 80-high top bar with a back button. The constructor creates everything through toCreateView, and
 * callers work with the public fields. clearResource leaves mBuyPointListView_Layout null and
 * releases the remaining views.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

public class MyCard_Member_Layout extends FreeLayout
{

	//Layout
	public FreeLayout contentLayout;
	//點數充值
	public BuyPointListView_Layout mBuyPointListView_Layout;
	public FreeLayout topLayout;
	public FreeLayout btnLayout;
	public FreeTextButton  backBtn;
	
	public MyCard_Member_Layout(Context context)
	{
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		setBackgroundColor(Color.LTGRAY);
		toCreateView();
	}
	
	/**
	 * The list clears its own resources before the field is nulled, and the null check makes a
	 * repeated call skip it. The other views are released afterwards, and System.gc only requests
	 * a collection.
	 */
	public void clearResource()
	{
		if(mBuyPointListView_Layout != null)
		{
			mBuyPointListView_Layout.clearResource();
			mBuyPointListView_Layout = null;
		}
		ReleaseViewHelper.ReleaseViewResource(contentLayout);
		ReleaseViewHelper.ReleaseViewResource(backBtn);
		ReleaseViewHelper.ReleaseViewResource(topLayout);
		ReleaseViewHelper.ReleaseViewResource(btnLayout);
		System.gc();
	}
	
	private void toCreateView()
	{
		//contentLayout
		contentLayout = (FreeLayout) addFreeView(new FreeLayout(mContext),
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				new int[] {FreeLayout.CENTER_IN_PARENT});
		//點數充值
		mBuyPointListView_Layout = (BuyPointListView_Layout) contentLayout.addFreeView(new BuyPointListView_Layout(mContext), 
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				new int[]{FreeLayout.ALIGN_PARENT_TOP});
		// The 80 top margin matches the top bar's height. The bar is added later and so draws over
		// this area, which keeps the list starting just under it rather than behind it.
		setMargin(mBuyPointListView_Layout, 0, 80, 0, 0);
		mBuyPointListView_Layout.setVisibility(View.VISIBLE);

		//上方
		topLayout = (FreeLayout) addFreeView(new FreeLayout(mContext),
				ViewGroup.LayoutParams.MATCH_PARENT,
				80,
				new int[] {FreeLayout.ALIGN_PARENT_TOP});
		//返回鈕
		btnLayout = (FreeLayout) topLayout.addFreeView(new FreeLayout(mContext), 
				80, 
				80, 
				new int[]{FreeLayout.ALIGN_PARENT_LEFT});
		backBtn = (FreeTextButton) btnLayout.addFreeView(new FreeTextButton(mContext), 
				50, 
				50, 
				new int[]{FreeLayout.CENTER_IN_PARENT});
		
	}
}
