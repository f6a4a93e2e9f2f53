/*
 * Builds a full-screen page stacked from the top: a top bar, a MyCardDialog_Layout centered under
 * it, and a WebView filling the rest below that, all over a grey background. Above these sit a
 * centered point text, a red close button in the top-right corner with a blue button to its left,
 * and a hidden input block. The input block holds two text fields and an OK button. Every part is
 * a public field for outside code to wire up, and clearResource passes each field to
 * ReleaseViewHelper.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class MyCardViewLayout extends FreeLayout{

	public FreeLayout bgLayout;
	
	public TopBar_Layout mTopBar_Layout;
	public FreeTextButton backBtn;
	public FreeTextButton myCardBtn;
	
	public ListView cashListView;
	
	public MyCardDialog_Layout mMyCardDialog_Layout;
	public WebView mWebView;
	
	public FreeTextView userCoinText;
	public FreeTextView userPointText;
	public FreeTextView userAccountText;
	
	public FreeTextButton closeBtn;
	public FreeTextButton otherBtn;
	
	//兑换
	public FreeLayout inputLayout;
	public EditText inputEdit_1;
	public EditText inputEdit_2;
	public FreeTextButton okBtn;
	
	
	public MyCardViewLayout(Context context) {
		super(context);
		setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        
        // bgLayout is added first with no rules, so it fills the page and every later child draws
        // over it.
        bgLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), -1, -1);
        bgLayout.setBackgroundColor(Color.rgb(232, 232, 232));
        
        //顶部条
        mTopBar_Layout = (TopBar_Layout) addFreeView(new TopBar_Layout(mContext), -1, -2, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        mTopBar_Layout.titleText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_91));
        
        // These are the top bar's own leftBtn and rightBtn, not new views, so a change made
        // through either name affects the same button.
        backBtn = mTopBar_Layout.leftBtn;
        myCardBtn = mTopBar_Layout.rightBtn;
        
        // The dialog names the top bar as its BELOW anchor. The WebView in turn anchors BELOW this
        // dialog, so the dialog must be added before the WebView.
        mMyCardDialog_Layout = (MyCardDialog_Layout) addFreeView(new MyCardDialog_Layout(mContext), -2, -2, mTopBar_Layout, new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        
        mWebView = (WebView) addFreeView(new WebView(mContext), -1, -1, mMyCardDialog_Layout, new int[]{RelativeLayout.BELOW});
        
        userPointText = (FreeTextView) addFreeView(new FreeTextView(mContext), -2, -2, new int[]{RelativeLayout.CENTER_IN_PARENT});
        userPointText.setTextColor(0xFF000000);
        
        // 80x80 in the top-right corner, over the right end of the top bar. otherBtn has only a
        // LEFT_OF rule, so it also falls to the top edge beside this button.
        closeBtn = (FreeTextButton) addFreeView(new FreeTextButton(mContext), 80, 80, new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT});
        closeBtn.setBackgroundColor(0xFFFF0000);
        closeBtn.setText(" X ");
        closeBtn.setTextColor(0xFFFFFFFF);
        
        otherBtn = (FreeTextButton) addFreeView(new FreeTextButton(mContext), 80, 80, closeBtn, new int[]{RelativeLayout.LEFT_OF});
        otherBtn.setBackgroundColor(0xFF0000FF);
        otherBtn.setText(" OTHER ");
        otherBtn.setTextColor(0xFFFFFFFF);
        
        // With no position rules the 350-tall block starts at the top, and the 450 margin set
        // below pushes it down. Its three 100-tall rows stack to 300, leaving 50 empty at the
        // bottom.
        inputLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), -1, 350);
        
        inputEdit_1 = (EditText) inputLayout.addFreeView(new EditText(mContext), -1, 100, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        inputEdit_1.setTextColor(0xFF000000);
        inputEdit_1.setHint(mContext.getResources().getString(R.string.MIMICAM_STRING_111));
        
        inputEdit_2 = (EditText) inputLayout.addFreeView(new EditText(mContext), -1, 100, inputEdit_1, new int[]{RelativeLayout.BELOW});
        inputEdit_2.setTextColor(0xFF000000);
        inputEdit_2.setHint(mContext.getResources().getString(R.string.MIMICAM_STRING_112));
        
        okBtn = (FreeTextButton) inputLayout.addFreeView(new FreeTextButton(mContext), -1, 100, inputEdit_2, new int[]{RelativeLayout.BELOW});
        okBtn.setGravity(Gravity.CENTER);
        okBtn.setText("OK");
        inputLayout.setVisibility(View.GONE);
        
        // The margin is stored while the block is GONE, so it applies as soon as outside code
        // makes inputLayout visible.
        setMargin(inputLayout, 0, 450, 0, 0);
	}

	/**
	 * Each field is handed to ReleaseViewHelper in turn, and no field is nulled afterwards.
	 */
	public void clearResource(){
		ReleaseViewHelper.ReleaseViewResource(bgLayout);
		ReleaseViewHelper.ReleaseViewResource(backBtn);
		ReleaseViewHelper.ReleaseViewResource(cashListView);
		ReleaseViewHelper.ReleaseViewResource(closeBtn);
		ReleaseViewHelper.ReleaseViewResource(inputEdit_1);
		ReleaseViewHelper.ReleaseViewResource(inputEdit_2);
		ReleaseViewHelper.ReleaseViewResource(inputLayout);
		ReleaseViewHelper.ReleaseViewResource(mMyCardDialog_Layout);
		ReleaseViewHelper.ReleaseViewResource(mTopBar_Layout);
		ReleaseViewHelper.ReleaseViewResource(mWebView);
		ReleaseViewHelper.ReleaseViewResource(myCardBtn);
		ReleaseViewHelper.ReleaseViewResource(okBtn);
		ReleaseViewHelper.ReleaseViewResource(otherBtn);
		ReleaseViewHelper.ReleaseViewResource(userAccountText);
		ReleaseViewHelper.ReleaseViewResource(userCoinText);
		ReleaseViewHelper.ReleaseViewResource(userPointText);
	}

}
