/*
 * Builds a full-screen light-gray screen. It has an 80-high top bar with a back button, a
 * buy-point list below that bar, and a hidden form with a title, an account field, a password
 * field and a send button. The constructor sets up the root and then calls toCreateView, which
 * creates every view once. Callers reach the widgets through the public fields and show the form
 * by changing inPutWindowLayout's visibility. clearResource releases the views and leaves
 * mBuyPointListView_Layout null.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class MyCard_GameCard_Layout extends FreeLayout
{	
	//返回鈕Layout
	public FreeLayout btnLayout;
	//使用者
	public FreeLayout textLayout;
	public FreeTextView titleText;
	//兌換鈕Layout
	public FreeLayout sendBtnLayout;
	public FreeTextButton sendBtn;
	//輸入帳密Layout
	public FreeLayout inPutWindowLayout;
	private int inPutLayoutHeight = 260;
	private int inputWindowPaddingTop = 60;
	/**
	 * Shared left margin for the title, both edit boxes and the send button, so all four start at
	 * the same offset; changing it moves them together.
	 */
	private int inputWindowPaddingLeft = 100;
	//上方Layout
	public FreeLayout topLayout;
	//帳號
	public FreeLayout accLayout;
	public FreeEditText accountEdit;
	//密碼
	public FreeLayout pwLayout;
	public FreeEditText pwEdit;
	//點數充值
	public BuyPointListView_Layout mBuyPointListView_Layout;
	//返回鈕
	public FreeTextButton  backBtn;
	public MyCard_GameCard_Layout(Context context) 
	{
		super(context);
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);
		setBackgroundColor(Color.LTGRAY);
		toCreateView();
	}
	
	/**
	 * The buy-point list clears its own resources first and is then nulled, so a repeated call
	 * skips it instead of clearing it twice. The plain views are released after that, and
	 * System.gc only requests a collection without waiting for one.
	 */
	public void clearResource()
	{
		if(mBuyPointListView_Layout != null)
		{
			mBuyPointListView_Layout.clearResource();
			mBuyPointListView_Layout = null;
		}
		ReleaseViewHelper.ReleaseViewResource(backBtn);
		ReleaseViewHelper.ReleaseViewResource(accountEdit);
		ReleaseViewHelper.ReleaseViewResource(pwEdit);
		ReleaseViewHelper.ReleaseViewResource(sendBtn);
		ReleaseViewHelper.ReleaseViewResource(inPutWindowLayout);
		ReleaseViewHelper.ReleaseViewResource(topLayout);
		ReleaseViewHelper.ReleaseViewResource(btnLayout);
		ReleaseViewHelper.ReleaseViewResource(sendBtnLayout);
		ReleaseViewHelper.ReleaseViewResource(pwLayout);
		ReleaseViewHelper.ReleaseViewResource(accLayout);
		ReleaseViewHelper.ReleaseViewResource(titleText);
		ReleaseViewHelper.ReleaseViewResource(textLayout);
		System.gc();
	}
	
	private void toCreateView()
	{
		//輸入帳密
		inPutWindowLayout = (FreeLayout) addFreeView(new FreeLayout(mContext),
				ViewGroup.LayoutParams.MATCH_PARENT,
				inPutLayoutHeight,
				new int[] {FreeLayout.ALIGN_PARENT_TOP});
		// Offsets the form by inputWindowPaddingTop from the top edge. It starts GONE, so the
		// fields inside take no space and cannot be used until a caller makes the form visible.
		this.setMargin(inPutWindowLayout, 0, inputWindowPaddingTop, 0, 0);
		inPutWindowLayout.setVisibility(View.GONE);

		//使用者
		textLayout = (FreeLayout) inPutWindowLayout.addFreeView(new FreeLayout(mContext),
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				new int[] {FreeLayout.ALIGN_PARENT_TOP});
		titleText = (FreeTextView) textLayout.addFreeView(new FreeTextView(mContext),
				ViewGroup.LayoutParams.WRAP_CONTENT, 50);
		titleText.setTextSizeFitSp(25);
		titleText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		titleText.setTextColor(Color.BLACK);
		titleText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_79));
		this.setMargin(titleText, inputWindowPaddingLeft, 0, 0, 0);
		//帳號
		accLayout = (FreeLayout) inPutWindowLayout.addFreeView(new FreeLayout(mContext),
				ViewGroup.LayoutParams.MATCH_PARENT,
				80,
				textLayout,
				new int[] {FreeLayout.BELOW});
		// accLayout is the first of three 80-high rows chained with BELOW: account under the title
		// row, password under account, and send under password. Removing or moving a row means
		// re-pointing the next row's anchor.
		accountEdit = (FreeEditText) accLayout.addFreeView(new FreeEditText(mContext),
				430,
				50,
				new int[] {FreeLayout.CENTER_VERTICAL});
		accountEdit.setTextSizeFitSp(25);
		accountEdit.setBackgroundResource(R.drawable.vjroom_input);
		accountEdit.setHint(mContext.getResources().getString(R.string.MIMICAM_STRING_77));
		accountEdit.setTextColor(Color.BLACK);
		accountEdit.setPadding(10, 0, 0, 0);
		this.setMargin(accountEdit, inputWindowPaddingLeft, 0, 0, 0);
		//密碼
		pwLayout = (FreeLayout) inPutWindowLayout.addFreeView(new FreeLayout(mContext),
				ViewGroup.LayoutParams.MATCH_PARENT,
				80,
				accLayout,
				new int[] {FreeLayout.BELOW});
		pwEdit = (FreeEditText) pwLayout.addFreeView(new FreeEditText(mContext),
				430,
				50,
				new int[] {FreeLayout.CENTER_VERTICAL});
		pwEdit.setTextSizeFitSp(25);
		pwEdit.setBackgroundResource(R.drawable.vjroom_input);
		pwEdit.setHint(mContext.getResources().getString(R.string.MIMICAM_STRING_78));
		pwEdit.setTextColor(Color.BLACK);
		pwEdit.setPadding(10, 0, 0, 0);
		this.setMargin(pwEdit, inputWindowPaddingLeft, 0, 0, 0);
		//兌換鈕
		sendBtnLayout = (FreeLayout) inPutWindowLayout.addFreeView(new FreeLayout(mContext),
				ViewGroup.LayoutParams.MATCH_PARENT,
				80,
				pwLayout,
				new int[] {FreeLayout.BELOW});
		sendBtn = (FreeTextButton) sendBtnLayout.addFreeView(new FreeTextButton(mContext),
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				new int[] {FreeLayout.CENTER_VERTICAL});
		sendBtn.setBackgroundResource(R.drawable.vjroom_giftbox_dispoint);
		this.setMargin(sendBtn, inputWindowPaddingLeft, 0, 0, 0);
		//點數充值
		mBuyPointListView_Layout = (BuyPointListView_Layout) addFreeView(new BuyPointListView_Layout(mContext), 
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				new int[]{FreeLayout.ALIGN_PARENT_TOP});
		// The 80 top margin equals the top bar's height, so the list begins just under the back
		// button bar.
		setMargin(mBuyPointListView_Layout, 0, 80, 0, 0);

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
		// The top bar and its button are added last, so as later children of this layout they draw
		// over the form and the list. No background, text or listener is set on the button here.
		backBtn = (FreeTextButton) btnLayout.addFreeView(new FreeTextButton(mContext), 
				50, 
				50, 
				new int[]{FreeLayout.CENTER_IN_PARENT});

	}
}
