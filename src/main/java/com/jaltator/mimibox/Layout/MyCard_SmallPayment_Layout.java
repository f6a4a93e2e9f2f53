/*
 * Builds a full-screen light-gray page whose content area holds two layouts: a centered carrier
 * layout and a buy-point list that starts hidden. An 80-high top bar with a back button sits above
 * them. The constructor creates all views through toCreateView, and only the carrier layout is
 * visible at first. Showing the list is left to callers through the public field.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

public class MyCard_SmallPayment_Layout extends FreeLayout
{	

	//Layout
	public FreeLayout contentLayout;
	//電信業者UI
	public TelCompany_Layout mTelCompany_Layout;
	//點數充值
	public BuyPointListView_Layout mBuyPointListView_Layout;
	public FreeLayout topLayout;
	public FreeLayout btnLayout;
	public FreeTextButton  backBtn;

	public MyCard_SmallPayment_Layout(Context context) 
	{
		super(context);		
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		setBackgroundColor(Color.LTGRAY);
		toCreateView();
	}

	/**
	 * Each nested layout clears its own resources and is then nulled, so a second call skips both.
	 * The plain views are released after them.
	 */
	public void clearResource()
	{
		if(mBuyPointListView_Layout != null)
		{
			mBuyPointListView_Layout.clearResource();
			mBuyPointListView_Layout = null;
		}
		if(mTelCompany_Layout != null)
		{
			mTelCompany_Layout.clearResource();
			mTelCompany_Layout = null;
		}
		ReleaseViewHelper.ReleaseViewResource(backBtn);
		ReleaseViewHelper.ReleaseViewResource(topLayout);
		ReleaseViewHelper.ReleaseViewResource(btnLayout);
		ReleaseViewHelper.ReleaseViewResource(contentLayout);
	}

	private void toCreateView()
	{
		//contentLayout
		contentLayout = (FreeLayout) addFreeView(new FreeLayout(mContext),
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				new int[] {FreeLayout.CENTER_IN_PARENT});
		//電信業者UI
		mTelCompany_Layout = (TelCompany_Layout) contentLayout.addFreeView(new TelCompany_Layout(mContext),
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				new int[] {FreeLayout.CENTER_IN_PARENT});
		setMargin(mTelCompany_Layout, 0, 50, 0, 0);
		//點數充值
		mBuyPointListView_Layout = (BuyPointListView_Layout) contentLayout.addFreeView(new BuyPointListView_Layout(mContext), 
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				new int[]{FreeLayout.ALIGN_PARENT_TOP});
		setMargin(mBuyPointListView_Layout, 0, 80, 0, 0);
		// Starts GONE so only the carrier layout shows. Its top margin of 80 matches the top bar's
		// height for when a caller makes it visible.
		mBuyPointListView_Layout.setVisibility(View.GONE);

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
